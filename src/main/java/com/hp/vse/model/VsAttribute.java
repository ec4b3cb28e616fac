package com.hp.vse.model;

import java.io.Serializable;
import java.lang.reflect.Array;

/********************************************************************
 * VsAttribute is one attribute: its category (the attribute type),
 * its value and an optional alternate value. Values are kept as
 * they were given: boxed primitives, Strings, arrays, lists, maps
 * or model objects.
 ********************************************************************/
public class VsAttribute implements Serializable
{
    static final long serialVersionUID = 1L;

    /** the attribute type */
    protected final VsAttribute_t myCategory;

    /** the value; null when there is none */
    protected Object myValue;

    /** the alternate value; null when there is none */
    protected Object myAltValue;

    /****************************************************************
     * @param category - the attribute type
     * @param value - the value, may be null
     * @param altValue - the alternate value, may be null
     ****************************************************************/
    protected VsAttribute(VsAttribute_t category, Object value, Object altValue)
    {
        myCategory = category;
        myValue = value;
        myAltValue = altValue;
    }

    /****************************************************************
     * @return the attribute type
     ****************************************************************/
    public VsAttribute_t getCategory()
    {
        return myCategory;
    }

    /****************************************************************
     * @return the value as it was stored, or null
     ****************************************************************/
    public Object getAsObj()
    {
        return myValue;
    }

    /****************************************************************
     * @return the value as text, or null when there is no value
     ****************************************************************/
    public String getAsString()
    {
        return asString(myValue);
    }

    /****************************************************************
     * @param defaultIfNull - the text returned when there is no value
     * @return the value as text
     ****************************************************************/
    public String getAsString(String defaultIfNull)
    {
        String result = getAsString();
        return (null == result) ? defaultIfNull : result;
    }

    /****************************************************************
     * @return the alternate value as it was stored, or null
     ****************************************************************/
    public Object getAltValueAsObj()
    {
        return myAltValue;
    }

    /****************************************************************
     * @return the alternate value as text, or null
     ****************************************************************/
    public String getAltValueAsStr()
    {
        return asString(myAltValue);
    }

    public String toString()
    {
        return myCategory + "=" + getAsString();
    }

    /** Renders any value; arrays element by element. */
    private static String asString(Object value)
    {
        if (null == value)
        {
            return null;
        }
        if (!value.getClass().isArray())
        {
            return value.toString();
        }
        StringBuffer buf = new StringBuffer("[");
        int length = Array.getLength(value);
        for (int i = 0; i < length; i++)
        {
            if (i > 0)
            {
                buf.append(", ");
            }
            buf.append(asString(Array.get(value, i)));
        }
        return buf.append(']').toString();
    }
}
