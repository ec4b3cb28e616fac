package com.hp.vse.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/********************************************************************
 * VsAttributeSet holds the attributes of a container or workload,
 * one per attribute type. The owner hands out this very object, so
 * everybody sees the same, current attributes; writers change it
 * through a VsMutableAttributeSet.
 ********************************************************************/
public class VsAttributeSet implements Serializable
{
    static final long serialVersionUID = 1L;

    /** VsAttribute_t to VsAttribute */
    private final Map myAttributes = new LinkedHashMap();

    /****************************************************************
     * Reads an attribute. A missing attribute reads as an empty one:
     * its value is null.
     * @param type - the attribute type
     * @return the attribute, never null
     ****************************************************************/
    public synchronized VsAttribute getAttribute(VsAttribute_t type)
    {
        VsAttribute result = getStoredAttribute(type);
        return (null == result) ? new VsMutableAttribute(type) : result;
    }

    /****************************************************************
     * @return the attributes held, in the order they were first put
     ****************************************************************/
    public synchronized Collection getAttributeList()
    {
        return new ArrayList(myAttributes.values());
    }

    /****************************************************************
     * @return every attribute with its value, for logs
     ****************************************************************/
    public synchronized String dump()
    {
        StringBuffer buf = new StringBuffer("{");
        for (Iterator it = myAttributes.values().iterator(); it.hasNext();)
        {
            VsAttribute attr = (VsAttribute) it.next();
            buf.append(attr.getCategory()).append('=').append(attr.getAsString());
            if (it.hasNext())
            {
                buf.append(", ");
            }
        }
        return buf.append('}').toString();
    }

    public String toString()
    {
        return dump();
    }

    /** @return the stored attribute of the type, or null */
    synchronized VsAttribute getStoredAttribute(VsAttribute_t type)
    {
        return (VsAttribute) myAttributes.get(type);
    }

    /** Stores the attribute, replacing the one of the same type. */
    synchronized void putAttribute(VsAttribute attr)
    {
        myAttributes.put(attr.getCategory(), attr);
    }

    /** Takes over every attribute of the other set. */
    void putAll(VsAttributeSet other)
    {
        Collection attrs = other.getAttributeList();
        synchronized (this)
        {
            for (Iterator it = attrs.iterator(); it.hasNext();)
            {
                putAttribute((VsAttribute) it.next());
            }
        }
    }
}
