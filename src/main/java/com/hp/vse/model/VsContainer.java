package com.hp.vse.model;

import com.hp.vse.util.VsPlatformId_t;
import com.hp.vse.util.log.VsLog;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/********************************************************************
 * VsContainer is a managed system (an HP SIM node), a group of
 * systems or the container of a workload: its names, address,
 * types, attributes and licenses.
 ********************************************************************/
public class VsContainer implements Serializable
{
    static final long serialVersionUID = 1L;

    private static final VsLog LOG = VsLog.getInstance(VsContainer.class);

    private final String myName;

    /** the HP SIM node guid */
    private String myGUID;

    private String myHostname;

    private VsInet myAddress;

    /** the VsContainer_t types */
    private final Set myTypes = new HashSet();

    /** the live attribute set */
    private final VsAttributeSet myAttributeSet = new VsAttributeSet();

    /** the licenses, made when first asked for */
    private VsLicenseAttributeSet myLicenseAttributeSet;

    private boolean mySshValid;

    /****************************************************************
     * @param name - the container name
     * @param type - its type
     ****************************************************************/
    public VsContainer(String name, VsContainer_t type)
    {
        myName = name;
        myTypes.add(type);
    }

    /****************************************************************
     * @param name - the container name
     * @param types - its VsContainer_t types
     ****************************************************************/
    public VsContainer(String name, Collection types)
    {
        this(name, null, types);
    }

    /****************************************************************
     * @param name - the container (HP SIM node) name
     * @param guid - the HP SIM node guid
     * @param types - its VsContainer_t types
     ****************************************************************/
    public VsContainer(String name, String guid, Collection types)
    {
        myName = name;
        myGUID = guid;
        if (null != types)
        {
            myTypes.addAll(types);
        }
    }

    public String getName()
    {
        return myName;
    }

    public String getGUID()
    {
        return myGUID;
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
     * @return the address, or null if it is not known
     ****************************************************************/
    public VsInet getAddress()
    {
        return myAddress;
    }

    public void setAddress(VsInet address)
    {
        myAddress = address;
    }

    /****************************************************************
     * @return the live attribute set of the container
     ****************************************************************/
    public VsAttributeSet getAttributeSet()
    {
        return myAttributeSet;
    }

    /****************************************************************
     * @param type - an attribute type
     * @return the attribute; an empty one if it is not set
     ****************************************************************/
    public VsAttribute getAttribute(VsAttribute_t type)
    {
        return myAttributeSet.getAttribute(type);
    }

    /****************************************************************
     * @return the live license set of the container, never null
     ****************************************************************/
    public synchronized VsLicenseAttributeSet getLicenseAttributeSet()
    {
        if (null == myLicenseAttributeSet)
        {
            myLicenseAttributeSet = new VsLicenseAttributeSet();
        }
        return myLicenseAttributeSet;
    }

    /****************************************************************
     * @return the VsContainer_t types (read only)
     ****************************************************************/
    public synchronized Collection getTypes()
    {
        return new HashSet(myTypes);
    }

    public synchronized void addType(VsContainer_t type)
    {
        myTypes.add(type);
    }

    public synchronized void removeType(VsContainer_t type)
    {
        myTypes.remove(type);
    }

    /****************************************************************
     * @param type - a container type
     * @return true if the container has that type
     ****************************************************************/
    public synchronized boolean isA(VsContainer_t type)
    {
        return myTypes.contains(type);
    }

    /****************************************************************
     * @return true if the OS_TYPE attribute names Windows
     ****************************************************************/
    public boolean isWindows()
    {
        return VsPlatformId_t.WINDOWS == VsPlatformId_t.getInstance(
            getAttribute(VsContainerAttribute_t.OS_TYPE).getAsString());
    }

    /****************************************************************
     * @return true if the system runs an operating system: its
     *         OS_TYPE attribute is not empty
     ****************************************************************/
    public boolean hasOS()
    {
        String os = getAttribute(VsContainerAttribute_t.OS_TYPE).getAsString();
        return null != os && os.trim().length() > 0;
    }

    /****************************************************************
     * @param type - a license type
     * @return true if the system holds an active (permanent or not
     *         yet expired trial) license of that type
     ****************************************************************/
    public boolean isLicensedFor(VsLicenseAttribute_t type)
    {
        VsLicense license = getLicenseAttributeSet().getLicenseForProduct(type);
        return null != license && license.isActive();
    }

    public boolean isSshValid()
    {
        return mySshValid;
    }

    public void setIsSshValid(boolean sshValid)
    {
        mySshValid = sshValid;
    }

    /****************************************************************
     * Takes over the data of a newer copy of this container: guid,
     * host name, address, types, SSH flag and licenses are replaced;
     * the other's attributes replace those of the same type. This
     * object and its attribute set stay the ones in use.
     * @param other - the newer copy
     ****************************************************************/
    public void assume(VsContainer other)
    {
        LOG.enter();
        if (null == other || this == other)
        {
            LOG.exit();
            return;
        }
        Collection types = other.getTypes();
        synchronized (this)
        {
            myGUID = other.myGUID;
            myHostname = other.myHostname;
            myAddress = other.myAddress;
            mySshValid = other.mySshValid;
            myTypes.clear();
            myTypes.addAll(types);
            if (null != other.myLicenseAttributeSet)
            {
                myLicenseAttributeSet = other.myLicenseAttributeSet;
            }
        }
        myAttributeSet.putAll(other.myAttributeSet);
        LOG.exit();
    }

    /****************************************************************
     * @return the container's data, for logs
     ****************************************************************/
    public String dump()
    {
        return "Container " + myName + " host=" + myHostname + " guid=" + myGUID
            + " address=" + myAddress + " types=" + getTypes()
            + " attributes=" + myAttributeSet.dump()
            + " licenses=" + ((null == myLicenseAttributeSet) ? "none" : myLicenseAttributeSet.dump());
    }

    public String toString()
    {
        return myName;
    }
}
