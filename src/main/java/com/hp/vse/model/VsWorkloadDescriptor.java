package com.hp.vse.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/********************************************************************
 * VsWorkloadDescriptor describes a workload: its name, description,
 * host, managing host, VM guest UUID, kind, container types and the
 * criteria (users and applications) of its processes.
 ********************************************************************/
public class VsWorkloadDescriptor implements Cloneable, Serializable
{
    static final long serialVersionUID = 1L;

    /**
     * The name a new whole OS default workload is built with: such
     * a workload is named after its host (see getFullName).
     */
    private static final String PLACEHOLDER_NAME = "vcm-xxx";

    /** suffix of default workload names */
    private static final String DEFAULT_SUFFIX = ".default";

    /** suffix of OTHER workload names */
    private static final String OTHER_SUFFIX = ".OTHER";

    private String myName;

    private String myDescription;

    /** the host the workload runs on; "" or null if it has none */
    private String myHostname;

    /** the host that manages the workload (the VM host of a guest) */
    private String myMgrHostname;

    /** the VM guest UUID, null for other workloads */
    private String myUUID;

    private VsWorkload_t myWorkloadType;

    /** the VsContainer_t types */
    private ArrayList myContainerTypeList = new ArrayList();

    /** the criteria, VsAttribute of WL_USER_NAME or WL_APPLICATION_NAME */
    private ArrayList myDescriptorList = new ArrayList();

    private String myDeleteURL;

    private String mySRDPageURL;

    private String myReportPageURL;

    /****************************************************************
     * @param name - the workload name
     * @param containerTypes - the VsContainer_t types, may be null
     * @param workloadType - the kind of workload
     ****************************************************************/
    public VsWorkloadDescriptor(String name, Collection containerTypes, VsWorkload_t workloadType)
    {
        myName = name;
        myWorkloadType = workloadType;
        addContainerType(containerTypes);
    }

    /****************************************************************
     * @param name - the workload name
     * @param containerType - the container type
     * @param workloadType - the kind of workload
     ****************************************************************/
    public VsWorkloadDescriptor(String name, VsContainer_t containerType, VsWorkload_t workloadType)
    {
        myName = name;
        myWorkloadType = workloadType;
        addContainerType(containerType);
    }

    /****************************************************************
     * @param hostname - a host name
     * @return the name of the host's default workload; it starts
     *         with the host name
     ****************************************************************/
    public static String buildDefaultName(String hostname)
    {
        return hostname + DEFAULT_SUFFIX;
    }

    /****************************************************************
     * @param hostname - a host name
     * @param counter - a number that makes the name unique
     * @return an alternate default workload name of the host
     ****************************************************************/
    public static String buildDefaultName(String hostname, String counter)
    {
        return buildDefaultName(hostname) + counter;
    }

    /****************************************************************
     * @param hostname - a host name
     * @return the name of the host's OTHER workload
     ****************************************************************/
    public static String buildOtherName(String hostname)
    {
        return hostname + OTHER_SUFFIX;
    }

    /****************************************************************
     * @param hostname - a host name
     * @param counter - a number that makes the name unique
     * @return an alternate OTHER workload name of the host
     ****************************************************************/
    public static String buildOtherName(String hostname, String counter)
    {
        return buildOtherName(hostname) + counter;
    }

    /****************************************************************
     * @return the workload name; a whole OS workload built with the
     *         placeholder name is the default workload of its host
     ****************************************************************/
    public String getFullName()
    {
        if (PLACEHOLDER_NAME.equals(myName) && VsWorkload_t.WHOLE_OS == myWorkloadType
            && hasHost())
        {
            return buildDefaultName(myHostname);
        }
        return myName;
    }

    public void setName(String name)
    {
        myName = name;
    }

    public String getDescription()
    {
        return myDescription;
    }

    public void setDescription(String description)
    {
        myDescription = description;
    }

    public String getHostname()
    {
        return myHostname;
    }

    public void setHostname(String hostname)
    {
        myHostname = hostname;
    }

    /****************************************************************
     * @return true if the workload runs on a host (it is neither
     *         parked nor an inactive VM guest)
     ****************************************************************/
    public boolean hasHost()
    {
        return null != myHostname && myHostname.length() > 0;
    }

    /****************************************************************
     * @return the managing host; the workload's own host if none was set
     ****************************************************************/
    public String getMgrHostname()
    {
        return null != myMgrHostname ? myMgrHostname : myHostname;
    }

    public void setMgrHostname(String mgrHostname)
    {
        myMgrHostname = mgrHostname;
    }

    public String getUUID()
    {
        return myUUID;
    }

    public void setUUID(String uuid)
    {
        myUUID = uuid;
    }

    public VsWorkload_t getWorkloadType()
    {
        return myWorkloadType;
    }

    public void setWorkloadType(VsWorkload_t workloadType)
    {
        myWorkloadType = workloadType;
    }

    /****************************************************************
     * @return the live list of VsContainer_t types
     ****************************************************************/
    public Collection getContainerTypeList()
    {
        return myContainerTypeList;
    }

    /****************************************************************
     * Adds a container type unless it is there already.
     * @param type - the container type
     ****************************************************************/
    public void addContainerType(VsContainer_t type)
    {
        if (null != type && !myContainerTypeList.contains(type))
        {
            myContainerTypeList.add(type);
        }
    }

    /****************************************************************
     * @param types - VsContainer_t types to add; may be null
     ****************************************************************/
    public void addContainerType(Collection types)
    {
        if (null == types)
        {
            return;
        }
        for (Iterator it = types.iterator(); it.hasNext();)
        {
            addContainerType((VsContainer_t) it.next());
        }
    }

    /****************************************************************
     * @param type - the container type to remove
     ****************************************************************/
    public void removeType(VsContainer_t type)
    {
        while (myContainerTypeList.remove(type))
        {
            // remove every copy
        }
    }

    /****************************************************************
     * @return the criteria: VsAttribute of category WL_USER_NAME or
     *         WL_APPLICATION_NAME
     ****************************************************************/
    public Collection getDescriptorList()
    {
        return myDescriptorList;
    }

    /****************************************************************
     * Adds a criterion.
     * @param category - WL_USER_NAME or WL_APPLICATION_NAME
     * @param value - the user or application name
     * @param altValue - the alternate application name, may be null
     ****************************************************************/
    public void addAttribute(VsWorkloadAttribute_t category, String value, String altValue)
    {
        myDescriptorList.add(new VsMutableAttribute(category, value, altValue));
    }

    public void setDeleteURL(String url)
    {
        myDeleteURL = url;
    }

    public void setSRDPageURL(String url)
    {
        mySRDPageURL = url;
    }

    public void setReportPageURL(String url)
    {
        myReportPageURL = url;
    }

    /****************************************************************
     * @return a copy with its own type and criteria lists
     ****************************************************************/
    public Object clone()
    {
        try
        {
            VsWorkloadDescriptor copy = (VsWorkloadDescriptor) super.clone();
            copy.myContainerTypeList = new ArrayList(myContainerTypeList);
            copy.myDescriptorList = new ArrayList(myDescriptorList);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }

    public String toString()
    {
        return getFullName() + " (" + myWorkloadType + " on " + myHostname + ")";
    }
}
