package com.hp.vse.model;

/********************************************************************
 * VsMutableAttribute is an attribute whose value may be set. It is
 * what writers put into a set through VsMutableAttributeSet.
 ********************************************************************/
public class VsMutableAttribute extends VsAttribute
{
    static final long serialVersionUID = 1L;

    /****************************************************************
     * An attribute without a value yet.
     * @param category - the attribute type
     ****************************************************************/
    public VsMutableAttribute(VsAttribute_t category)
    {
        super(category, null, null);
    }

    /****************************************************************
     * @param category - the attribute type
     * @param value - the value (primitives arrive boxed)
     ****************************************************************/
    public VsMutableAttribute(VsAttribute_t category, Object value)
    {
        super(category, value, null);
    }

    /****************************************************************
     * @param category - the attribute type
     * @param value - the value
     * @param altValue - the alternate value
     ****************************************************************/
    VsMutableAttribute(VsAttribute_t category, Object value, Object altValue)
    {
        super(category, value, altValue);
    }

    /****************************************************************
     * Sets the value. When this attribute is held by a set, the set
     * sees the new value.
     * @param value - the new value (primitives arrive boxed)
     ****************************************************************/
    public void setValue(Object value)
    {
        myValue = value;
    }

    /****************************************************************
     * @return the attribute's type, value type and value, for logs
     ****************************************************************/
    public String dump()
    {
        return "[" + myCategory + " ("
            + ((null == myValue) ? "null" : myValue.getClass().getName()) + ") = "
            + getAsString() + "]";
    }
}
