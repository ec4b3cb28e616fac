package com.hp.vse.util.vsenum;

import java.io.Serializable;

/********************************************************************
 * VsBasicEnum is the base class of the type-safe enumerations
 * (the <code>_t</code> classes). Each value is a single named
 * instance: values are compared with <code>==</code>.
 ********************************************************************/
public abstract class VsBasicEnum implements Serializable
{
    static final long serialVersionUID = 1L;

    /** The name of this value. */
    private final String myName;

    /****************************************************************
     * @param name - the name of the value being created
     ****************************************************************/
    protected VsBasicEnum(String name)
    {
        myName = name;
    }

    /****************************************************************
     * @return the name of this value
     ****************************************************************/
    public String getName()
    {
        return myName;
    }

    /****************************************************************
     * @return the name of this value
     ****************************************************************/
    public String toString()
    {
        return myName;
    }
}
