// Stand-in for HP gWLM's com.hp.gwlm.common.Workload, written from the
// callers in this project (MockRepositoryManager fills one and injects it
// into the field "wkld" of the workload that VSEWorkloadBuilder creates).
package com.hp.gwlm.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The repository record of a workload: ID, name, host, description,
 * users and applications.
 */
public class Workload
{
    private String myName;
    private final long myID;
    private String myHostname;
    private String myDescription;
    private final List myUsers = new ArrayList();
    private final List myApplications = new ArrayList();

    /**
     * @param name - the workload name
     * @param id - the repository ID; 0 or less for an unsaved workload
     */
    public Workload(String name, long id)
    {
        myName = name;
        myID = id;
    }

    public long getID()
    {
        return myID;
    }

    public String getName()
    {
        return myName;
    }

    public void setName(String name)
    {
        myName = name;
    }

    public String getHostname()
    {
        return myHostname;
    }

    public void setHostname(String hostname)
    {
        myHostname = hostname;
    }

    public String getDescription()
    {
        return myDescription;
    }

    public void setDescription(String description)
    {
        myDescription = description;
    }

    /**
     * Adds a user; a user already present is kept once.
     */
    public void addUser(String user)
    {
        if (!myUsers.contains(user)) {
            myUsers.add(user);
        }
    }

    public void removeUser(String user)
    {
        myUsers.remove(user);
    }

    /**
     * @return the users (never null)
     */
    public String[] getUsers()
    {
        return (String[]) myUsers.toArray(new String[0]);
    }

    /**
     * Adds an application; one with the same path is replaced.
     */
    public void addApplication(Application app)
    {
        removeApplication(app.getPath());
        myApplications.add(app);
    }

    /**
     * Removes the application with the given path, if any.
     */
    public void removeApplication(String path)
    {
        for (Iterator i = myApplications.iterator(); i.hasNext(); ) {
            if (((Application) i.next()).getPath().equals(path)) {
                i.remove();
            }
        }
    }

    /**
     * @return the applications (never null)
     */
    public Application[] getApplications()
    {
        return (Application[]) myApplications.toArray(new Application[0]);
    }
}
