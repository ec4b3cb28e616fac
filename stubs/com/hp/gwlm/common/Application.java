// Stand-in for HP gWLM's com.hp.gwlm.common.Application, written from the
// callers in this project (MockRepositoryManager, VSEWorkloadBuilder).
package com.hp.gwlm.common;

/**
 * An application of a workload: the path of its executable and the
 * alternate names under which it may run.
 */
public class Application
{
    private final String myPath;
    private final String[] myAltNames;

    /**
     * @param path - the path of the executable; must not be empty
     * @param altNames - the alternate names; null means none
     * @throws GwlmException when the path is null or empty
     */
    public Application(String path, String[] altNames) throws GwlmException
    {
        if (path == null || path.trim().length() == 0) {
            throw new GwlmException("An application needs a path.");
        }
        myPath = path;
        myAltNames = (altNames == null) ? new String[0] : (String[]) altNames.clone();
    }

    /**
     * @return the path of the executable
     */
    public String getPath()
    {
        return myPath;
    }

    /**
     * @return the alternate names (never null)
     */
    public String[] getAltNames()
    {
        return (String[]) myAltNames.clone();
    }
}
