// Stand-in for HP gWLM's com.hp.gwlm.vse.VSELicenseManager, written from
// the callers in this project (VsLicenseDataCollector).
package com.hp.gwlm.vse;

/**
 * Gives the gWLM licence of a node.
 */
public interface VSELicenseManager
{
    /**
     * @param nodeName - the node
     * @return its licence
     * @throws VSERepositoryException when the repository holds no licence for the node
     */
    VSELicense getLicense(String nodeName) throws VSERepositoryException;
}
