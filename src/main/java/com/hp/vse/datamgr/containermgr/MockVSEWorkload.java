/*
 * A test double for VSEWorkload that wraps another workload and forwards most calls to it.
 * Hostname, GWLM-managed flag, compartment type, deployed flag and UUID are kept in this object
 * instead. Two static switches make the compartment-type and managed-by-GWLM getters throw
 * VSERepositoryException, so tests can drive failure paths. Setting the compartment type also
 * recomputes the managed flag.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.gwlm.vse.VSEPolicy;
import com.hp.gwlm.vse.VSERepositoryException;
import com.hp.gwlm.vse.VSEWorkload;

/**
 * Mock object for unit testing.
 */
public class MockVSEWorkload implements VSEWorkload
{
    /**
     * Every forwarding method dereferences this, so it must be non-null; the constructor does not
     * check it.
     */
    VSEWorkload myInnerWorkload;
    String myHostname;
    boolean myIsManagedByGwlm;
    String myCompartmentType;
    boolean myIsDeployed;
    boolean myIsOther;
    boolean myIsVMGuest;
    boolean myIsWholeOS;
    /**
     * Starts non-null, so getUUID returns a String even before setUUID is called.
     */
    String myUuid = "";
    
    static String ourCompartmentTypeError = "Compartment Type Error.";
    static String ourManagedByGWLMError = "Managed by gWLM error.";
    /**
     * Static, so a true value affects every instance at once until a test sets it back to false.
     */
    static boolean ourCompartmentTypeException;
    static boolean ourManagedByGwlmException;
    
    public MockVSEWorkload(VSEWorkload inner)
    {
        myInnerWorkload = inner;
    }

    public long getID()
    {
        return myInnerWorkload.getID();
    }

    public String getName()
    {
        return myInnerWorkload.getName();
    }

    public void setName(String newVal)
    {
        myInnerWorkload.setName(newVal);
    }

    /**
     * Reads only the local copy; it stays null until setHostname is called, whatever the inner
     * workload holds.
     */
    public String getHostname() throws VSERepositoryException
    {
        return myHostname;
    }

    public void setHostname(String newVal)
    {
        myHostname = newVal;
        // Also pushed to the inner workload so both copies hold the same hostname.
        myInnerWorkload.setHostname(newVal);
    }

    public String getDescription()
    {
        return myInnerWorkload.getDescription();
    }

    public void setDescription(String newVal)
    {
        myInnerWorkload.setDescription(newVal);
    }

    public boolean isManagedByGwlm() throws VSERepositoryException
    {
        // The switch is checked before the flag is read, so a raised switch hides any stored
        // value.
        if (ourManagedByGwlmException)
        {
            throw new VSERepositoryException(new Exception(ourManagedByGWLMError));
        }
        
        return myIsManagedByGwlm;
    }

    public void setManagedByGwlm(boolean newVal)
    {
        myIsManagedByGwlm = newVal;
    }

    public void addUser(String user)
    {
        myInnerWorkload.addUser(user);
    }

    public void removeUser(String user)
    {
        myInnerWorkload.removeUser(user);
    }

    public void addApplication(String app, String[] altNames) throws VSERepositoryException
    {
        myInnerWorkload.addApplication(app, altNames);
    }

    public void removeApplication(String app, String[] altNames) throws VSERepositoryException
    {
        myInnerWorkload.removeApplication(app, altNames);
    }

    public String[] listUsers()
    {
        return myInnerWorkload.listUsers();
    }

    public String[] listApplications()
    {
        return myInnerWorkload.listApplications();
    }

    public VSEPolicy[] listPolicies() throws VSERepositoryException
    {
        // Always returns exactly one policy, built with index 0: id 0, "name0", "description0".
        VSEPolicy[] retVals = new VSEPolicy[1];

        for (int x = 0; x < retVals.length; x++)
        {
            retVals[x] = new MockPolicy(x, "name" + x, "description" + x);
        }

        return retVals;
    }

    public String getCompartmentType() throws VSERepositoryException
    {
        // Checked first, so the stored compartment type is not returned while the switch is on.
        if (ourCompartmentTypeException)
        {
            throw new VSERepositoryException(new Exception(ourCompartmentTypeError));
        }
        
        return myCompartmentType;
    }

    public void setCompartmentType(String newVal)
    {
        // Overwrites any earlier setManagedByGwlm value, so call setManagedByGwlm afterwards to
        // get a managed flag that differs from the derived one.
        myCompartmentType = newVal;
        
        if (myCompartmentType == null)
        {
            myIsManagedByGwlm = false;
        }
        else if (myCompartmentType.trim().length() > 0)
        {
            myIsManagedByGwlm = true;
        }
        else
        {
            myIsManagedByGwlm = false;
        }
    }

    public String getCompartmentNativeID() throws VSERepositoryException
    {
        return myInnerWorkload.getCompartmentNativeID();
    }

    public String getEditPageURL()
    {
        return myInnerWorkload.getEditPageURL();
    }

    public String getDeletePageURL()
    {
        return myInnerWorkload.getDeletePageURL();
    }

    public String getPropertyPageURL()
    {
        return myInnerWorkload.getPropertyPageURL();
    }

    public String getReportPageURL()
    {
        return "/gwlm/monitor/workloadDetail.jsp";
    }
    
    public String[] getSRDPageURL()
    {
        // Returns null rather than an array, so callers that loop over it need a null check.
        return null;
    }
    
    public String getPrimarySRDPageURL()
    {
        return "www.product-vendor.example";
    }

    public String[] listAppAltNames(String app)
    {
        // Always empty, whatever application name is passed.
        return new String[0];
    }

    public boolean isDeployed() throws VSERepositoryException
    {
        return myIsDeployed;
    }

    public void setDeployed(boolean newVal)
    {
        myIsDeployed = newVal;
    }

    public void setIsOther(boolean isOther)
    {
        // Forwarded to the inner workload, and isOther reads it back from there, not from a local
        // field.
        myInnerWorkload.setIsOther(isOther);
    }

    public void setIsVMGuest(boolean isVMGuest)
    {
        myInnerWorkload.setIsVMGuest(isVMGuest);
    }

    public void setIsWholeOS(boolean isWholeOS)
    {
        myInnerWorkload.setIsWholeOS(isWholeOS);
    }

    public boolean isOther()
    {
        return myInnerWorkload.isOther();
    }

    public boolean isWholeOS()
    {
        return myInnerWorkload.isWholeOS();
    }

    public boolean isVMGuest()
    {
        return myInnerWorkload.isVMGuest();
    }

    public void setUUID(String newVal)
    {
        // Only checked when assertions are enabled; otherwise a null is stored and later returned
        // by getUUID.
        assert newVal != null : "In VSEWorkload, a uuid must not be null.";
        
        myUuid = newVal;
    }
    
    public String getUUID() throws VSERepositoryException
    {
        return myUuid;
    }



}
