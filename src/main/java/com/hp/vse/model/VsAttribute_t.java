package com.hp.vse.model;

import com.hp.vse.util.vsenum.VsBasicEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/********************************************************************
 * VsAttribute_t is the base of the attribute type enumerations:
 * container, workload and license attribute types. Each value is
 * a single named instance, compared with <code>==</code>.
 ********************************************************************/
public abstract class VsAttribute_t extends VsBasicEnum
{
    static final long serialVersionUID = 1L;

    /** Every attribute type, in the order the types were created. */
    private static final List ourAll = new ArrayList();

    /**
     * All attribute types of the container, workload and license
     * enumerations. A null Collection of requested attributes implies
     * all attributes are to be collected: this is that collection.
     */
    public static final Collection ALL = Collections.unmodifiableCollection(ourAll);

    static
    {
        // Load the three enumerations so that ALL holds their values
        // whichever class is loaded first.
        Object[] loaded = { VsContainerAttribute_t.OS_TYPE,
                            VsWorkloadAttribute_t.CPU,
                            VsLicenseAttribute_t.CP_LICENSE };
    }

    /****************************************************************
     * @param name - the name of the attribute type
     ****************************************************************/
    protected VsAttribute_t(String name)
    {
        super(name);
        synchronized (ourAll)
        {
            ourAll.add(this);
        }
    }
}
