package com.hp.vse.model;

/********************************************************************
 * VsMutableAttributeSet is the writable view of a live attribute
 * set: what is put here is put into the wrapped set at once, so the
 * view may be dropped after use.
 ********************************************************************/
public class VsMutableAttributeSet
{
    /** the live set written to */
    private final VsAttributeSet mySet;

    /****************************************************************
     * @param set - the live set of a container or workload
     ****************************************************************/
    public VsMutableAttributeSet(VsAttributeSet set)
    {
        mySet = set;
    }

    /****************************************************************
     * Puts the attribute into the wrapped set, replacing the
     * attribute of the same type.
     * @param attr - the attribute
     ****************************************************************/
    public void putAttribute(VsMutableAttribute attr)
    {
        mySet.putAttribute(attr);
    }

    /****************************************************************
     * @param type - the attribute type
     * @return the attribute of the wrapped set
     ****************************************************************/
    public VsAttribute getAttribute(VsAttribute_t type)
    {
        return mySet.getAttribute(type);
    }
}
