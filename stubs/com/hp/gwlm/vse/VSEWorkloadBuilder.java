// Stand-in for HP gWLM's com.hp.gwlm.vse.VSEWorkloadBuilder, written from
// the callers in this project (VsWorkloadManager, MockRepositoryManager).
// The workload it creates keeps its data in the declared field "wkld"
// (a com.hp.gwlm.common.Workload), which MockRepositoryManager replaces
// by reflection when it stores the workload.
package com.hp.gwlm.vse;

import com.hp.gwlm.common.Application;
import com.hp.gwlm.common.GwlmException;
import com.hp.gwlm.common.Workload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds new, unsaved workloads. The builder is static and keeps state
 * between calls: set the values, then call create(), which also clears
 * them. Callers synchronize.
 */
public class VSEWorkloadBuilder
{
    private static String ourName;
    private static String ourHostname;
    private static String ourDescription;
    private static List ourUsers = new ArrayList();
    private static List ourApplications = new ArrayList();

    private VSEWorkloadBuilder()
    {
    }

    public static void setName(String name)
    {
        ourName = name;
    }

    public static void setHostname(String hostname)
    {
        ourHostname = hostname;
    }

    public static void setDescription(String description)
    {
        ourDescription = description;
    }

    public static void addUser(String user)
    {
        ourUsers.add(user);
    }

    /**
     * @param path - the application path
     * @param altNames - its alternate names; may be null
     * @throws VSERepositoryException when the path is empty
     */
    public static void addApplication(String path, String[] altNames) throws VSERepositoryException
    {
        try {
            ourApplications.add(new Application(path, altNames));
        } catch (GwlmException e) {
            throw new VSERepositoryException(e);
        }
    }

    /**
     * Creates an unsaved workload (ID 0) from the values set so far and
     * clears them for the next build.
     *
     * @return the new workload
     */
    public static VSEWorkload create()
    {
        Workload wkld = new Workload(ourName, 0);
        wkld.setHostname(ourHostname);
        wkld.setDescription(ourDescription);
        for (Iterator i = ourUsers.iterator(); i.hasNext(); ) {
            wkld.addUser((String) i.next());
        }
        for (Iterator i = ourApplications.iterator(); i.hasNext(); ) {
            wkld.addApplication((Application) i.next());
        }
        ourName = null;
        ourHostname = null;
        ourDescription = null;
        ourUsers = new ArrayList();
        ourApplications = new ArrayList();
        return new BuiltWorkload(wkld);
    }

    /**
     * The in-memory workload: name, ID, host, description, users and
     * applications live in {@link #wkld}; the kind flags and the UUID here.
     * A built workload has no gWLM compartment, policies or pages.
     */
    private static final class BuiltWorkload implements VSEWorkload
    {
        private Workload wkld;
        private boolean myIsOther;
        private boolean myIsWholeOS;
        private boolean myIsVMGuest;
        private String myUuid = "";

        BuiltWorkload(Workload w)
        {
            wkld = w;
        }

        public long getID()
        {
            return wkld.getID();
        }

        public String getName()
        {
            return wkld.getName();
        }

        public void setName(String name)
        {
            wkld.setName(name);
        }

        public String getHostname()
        {
            return wkld.getHostname();
        }

        public void setHostname(String hostname)
        {
            wkld.setHostname(hostname);
        }

        public String getDescription()
        {
            return wkld.getDescription();
        }

        public void setDescription(String description)
        {
            wkld.setDescription(description);
        }

        public void addUser(String user)
        {
            wkld.addUser(user);
        }

        public void removeUser(String user)
        {
            wkld.removeUser(user);
        }

        public String[] listUsers()
        {
            return wkld.getUsers();
        }

        public void addApplication(String path, String[] altNames) throws VSERepositoryException
        {
            try {
                wkld.addApplication(new Application(path, altNames));
            } catch (GwlmException e) {
                throw new VSERepositoryException(e);
            }
        }

        public void removeApplication(String path, String[] altNames)
        {
            wkld.removeApplication(path);
        }

        public String[] listApplications()
        {
            Application[] apps = wkld.getApplications();
            String[] paths = new String[apps.length];
            for (int i = 0; i < apps.length; i++) {
                paths[i] = apps[i].getPath();
            }
            return paths;
        }

        public String[] listAppAltNames(String path)
        {
            Application[] apps = wkld.getApplications();
            for (int i = 0; i < apps.length; i++) {
                if (apps[i].getPath().equals(path)) {
                    return apps[i].getAltNames();
                }
            }
            return new String[0];
        }

        public VSEPolicy[] listPolicies()
        {
            return new VSEPolicy[0];
        }

        public boolean isManagedByGwlm()
        {
            return getCompartmentType().length() > 0;
        }

        public String getCompartmentType()
        {
            return "";
        }

        public String getCompartmentNativeID()
        {
            return myIsVMGuest ? myUuid : null;
        }

        public boolean isDeployed()
        {
            return false;
        }

        public String getEditPageURL()
        {
            return null;
        }

        public String getDeletePageURL()
        {
            return null;
        }

        public String getPropertyPageURL()
        {
            return null;
        }

        public String getReportPageURL()
        {
            return null;
        }

        public String getPrimarySRDPageURL()
        {
            return null;
        }

        public void setIsOther(boolean isOther)
        {
            myIsOther = isOther;
        }

        public boolean isOther()
        {
            return myIsOther;
        }

        public void setIsWholeOS(boolean isWholeOS)
        {
            myIsWholeOS = isWholeOS;
        }

        public boolean isWholeOS()
        {
            return myIsWholeOS;
        }

        public void setIsVMGuest(boolean isVMGuest)
        {
            myIsVMGuest = isVMGuest;
        }

        public boolean isVMGuest()
        {
            return myIsVMGuest;
        }

        public void setUUID(String uuid)
        {
            myUuid = uuid;
        }

        public String getUUID()
        {
            return myUuid;
        }
    }
}
