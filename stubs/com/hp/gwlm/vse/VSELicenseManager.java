// Stand-in for HP gWLM's com.hp.gwlm.vse.VSELicenseManager, written from
// the callers in this project (VsLicenseDataCollector).
package com.hp.gwlm.vse;

/**
 * Gives the gWLM license of a node.
 */
public interface VSELicenseManager
{
    /**
     * @param nodeName - the node
     * @return its license
     * @throws VSERepositoryException when the repository holds no license for the node
     */
    VSELicense getLicense(String nodeName) throws VSERepositoryException;
}
