// Stand-in for HP gWLM's com.hp.gwlm.vse.VSEWorkload, written from the
// callers in this project (MockVSEWorkload implements it and wraps one;
// VsWorkloadManager and MockRepositoryManager call it).
package com.hp.gwlm.vse;

/**
 * A workload of the gWLM repository.
 */
public interface VSEWorkload
{
    /** @return the repository ID; 0 or less until stored */
    long getID();

    String getName();

    void setName(String name);

    String getHostname() throws VSERepositoryException;

    void setHostname(String hostname);

    String getDescription();

    void setDescription(String description);

    void addUser(String user);

    void removeUser(String user);

    /** @return the users (never null) */
    String[] listUsers();

    void addApplication(String path, String[] altNames) throws VSERepositoryException;

    void removeApplication(String path, String[] altNames) throws VSERepositoryException;

    /** @return the application paths (never null) */
    String[] listApplications();

    /** @return the alternate names of an application (never null) */
    String[] listAppAltNames(String path);

    VSEPolicy[] listPolicies() throws VSERepositoryException;

    /** @return true when gWLM manages the workload (it has a compartment type) */
    boolean isManagedByGwlm() throws VSERepositoryException;

    /** @return the gWLM compartment type, e.g. "", "npar", "fss", "pset", "hpvm" */
    String getCompartmentType() throws VSERepositoryException;

    String getCompartmentNativeID() throws VSERepositoryException;

    boolean isDeployed() throws VSERepositoryException;

    String getEditPageURL();

    String getDeletePageURL();

    String getPropertyPageURL();

    String getReportPageURL();

    String getPrimarySRDPageURL();

    void setIsOther(boolean isOther);

    boolean isOther();

    void setIsWholeOS(boolean isWholeOS);

    boolean isWholeOS();

    void setIsVMGuest(boolean isVMGuest);

    boolean isVMGuest();

    /** @param uuid - the VM guest UUID */
    void setUUID(String uuid);

    String getUUID() throws VSERepositoryException;
}
