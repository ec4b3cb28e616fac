package com.hp.vse.model;

import java.io.Serializable;
import java.util.Collection;

/********************************************************************
 * VsWorkload is a VSE or gWLM workload: its repository id, its
 * descriptor, its live attribute set (utilization data) and the
 * state of its data collection.
 ********************************************************************/
public class VsWorkload implements Serializable
{
    static final long serialVersionUID = 1L;

    /** The id of a workload not (yet) stored in the repository. */
    public static final Long INVALID_ID = new Long(-1L);

    private final Long myID;

    /** the live descriptor */
    private final VsWorkloadDescriptor myDescriptor;

    /** the live attribute set; also the monitor of data readiness */
    private final VsWorkloadAttributeSet myAttributeSet = new VsWorkloadAttributeSet();

    private boolean myManagedByGwlm;

    private boolean myDeployed;

    private boolean myVmHostOther;

    private boolean myWbemValid = true;

    /** the data is fresh until this time (ms) */
    private long myDataFreshUntil;

    /** the time (ms) by which the current collection should end */
    private long myCollectionEndTime;

    private boolean myDataReady;

    private long myAttributeTimeStamp;

    private Throwable myException;

    /** the VsPolicy of a gWLM workload */
    private Collection myPolicyList;

    /****************************************************************
     * @param id - the repository id, or INVALID_ID
     * @param descriptor - the workload's descriptor
     ****************************************************************/
    public VsWorkload(Long id, VsWorkloadDescriptor descriptor)
    {
        myID = id;
        myDescriptor = descriptor;
    }

    public Long getID()
    {
        return myID;
    }

    /****************************************************************
     * @return the live descriptor
     ****************************************************************/
    public VsWorkloadDescriptor getDescriptor()
    {
        return myDescriptor;
    }

    /****************************************************************
     * @return the live attribute set; WORKLOAD_NAME holds the
     *         workload's full name
     ****************************************************************/
    public VsWorkloadAttributeSet getAttributeSet()
    {
        myAttributeSet.putAttribute(
            new VsMutableAttribute(VsWorkloadAttribute_t.WORKLOAD_NAME, getFullName()));
        return myAttributeSet;
    }

    public String getFullName()
    {
        return myDescriptor.getFullName();
    }

    /****************************************************************
     * @return the name of the workload's association (and tree
     *         node): its full name
     ****************************************************************/
    public String getAssociation()
    {
        return getFullName();
    }

    public String getHostname()
    {
        return myDescriptor.getHostname();
    }

    public String getMgrHostname()
    {
        return myDescriptor.getMgrHostname();
    }

    public String getUUID()
    {
        return myDescriptor.getUUID();
    }

    public boolean hasHost()
    {
        return myDescriptor.hasHost();
    }

    /****************************************************************
     * @return true for the default workload of a host: a whole OS
     *         or VM guest workload
     ****************************************************************/
    public boolean isDefault()
    {
        return isWholeOS() || isVMGuest();
    }

    public boolean isOtherWorkload()
    {
        return VsWorkload_t.OTHER == myDescriptor.getWorkloadType();
    }

    public boolean isWholeOS()
    {
        return VsWorkload_t.WHOLE_OS == myDescriptor.getWorkloadType();
    }

    public boolean isVMGuest()
    {
        return VsWorkload_t.VM_GUEST == myDescriptor.getWorkloadType();
    }

    /****************************************************************
     * @return true for a workload inside a host OS: not a default
     ****************************************************************/
    public boolean isChildWorkload()
    {
        return !isDefault();
    }

    /****************************************************************
     * @return true for a workload VSE itself manages: neither a
     *         default workload nor one managed by gWLM
     ****************************************************************/
    public boolean isVmanWorkload()
    {
        return !isDefault() && !myManagedByGwlm;
    }

    /****************************************************************
     * @return true if gWLM manages the workload
     ****************************************************************/
    public boolean isGwlmWorkload()
    {
        return myManagedByGwlm;
    }

    public boolean isManagedByGwlm()
    {
        return myManagedByGwlm;
    }

    public void setManagedByGwlm(boolean managed)
    {
        myManagedByGwlm = managed;
    }

    public boolean isDeployed()
    {
        return myDeployed;
    }

    public void setDeployed(boolean deployed)
    {
        myDeployed = deployed;
    }

    /****************************************************************
     * @return true if the workload is in a gWLM shared resource domain
     ****************************************************************/
    public boolean isSRDMember()
    {
        return containerTypeIsA(VsContainer_t.SRDMEMBER);
    }

    /****************************************************************
     * @return true for the OTHER workload of an HP VM host
     ****************************************************************/
    public boolean isVMHostOther()
    {
        return myVmHostOther;
    }

    public void setIsVmHostOTHER(boolean vmHostOther)
    {
        myVmHostOther = vmHostOther;
    }

    /****************************************************************
     * @param type - a container type
     * @return true if the descriptor lists the type
     ****************************************************************/
    public boolean containerTypeIsA(VsContainer_t type)
    {
        return myDescriptor.getContainerTypeList().contains(type);
    }

    public void addContainerType(VsContainer_t type)
    {
        myDescriptor.addContainerType(type);
    }

    /****************************************************************
     * @param types - VsContainer_t types; may be null
     ****************************************************************/
    public void addContainerType(Collection types)
    {
        myDescriptor.addContainerType(types);
    }

    /****************************************************************
     * @param policies - the VsPolicy of the workload
     ****************************************************************/
    public void setPolicyList(Collection policies)
    {
        myPolicyList = policies;
    }

    public boolean isWbemValid()
    {
        return myWbemValid;
    }

    public void setIsWbemValid(boolean valid)
    {
        myWbemValid = valid;
    }

    /****************************************************************
     * Tells whether the utilization data is still fresh. If it is
     * not, the data counts as fresh from now until the collection
     * end time, while it is being collected.
     * @return true if the data is fresh (no collection is needed)
     ****************************************************************/
    public synchronized boolean testAndSetDataFresh()
    {
        if (System.currentTimeMillis() < myDataFreshUntil)
        {
            return true;
        }
        myDataFreshUntil = myCollectionEndTime;
        return false;
    }

    /****************************************************************
     * Makes the data stale, so the next collection gathers it.
     ****************************************************************/
    public synchronized void resetDataFreshTime()
    {
        myDataFreshUntil = 0;
    }

    /****************************************************************
     * @param millis - the time by which the collection should end
     ****************************************************************/
    public synchronized void setCollectionEndTime(long millis)
    {
        myCollectionEndTime = millis;
    }

    /****************************************************************
     * @param ready - true once the collected data is in the set
     ****************************************************************/
    public void setDataReady(boolean ready)
    {
        myDataReady = ready;
    }

    /****************************************************************
     * @param millis - the time the attributes were collected
     ****************************************************************/
    public void setAttributeTimeStamp(long millis)
    {
        myAttributeTimeStamp = millis;
    }

    /****************************************************************
     * @param e - the failure of the last collection
     ****************************************************************/
    public void setException(Throwable e)
    {
        myException = e;
    }

    public String toString()
    {
        return getFullName() + " (id " + myID + ")";
    }
}
