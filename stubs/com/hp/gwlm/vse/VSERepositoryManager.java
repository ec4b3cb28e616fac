// Stand-in for HP gWLM's com.hp.gwlm.vse.VSERepositoryManager, written from
// the callers in this project (MockRepositoryManager implements it;
// VsWorkloadManager and VsHpsimDataImportFacade call it).
package com.hp.gwlm.vse;

import java.util.Date;

/**
 * The gWLM workload repository: stores, finds and deletes workloads.
 */
public interface VSERepositoryManager
{
    String getDBURL() throws VSERepositoryException;

    String getDBUsername() throws VSERepositoryException;

    String getDBPassword() throws VSERepositoryException;

    /**
     * Inserts or updates a workload.
     * @return the ID of the stored workload (greater than 0)
     */
    long storeWorkload(VSEWorkload workload) throws VSERepositoryException;

    /**
     * Stores the workloads; the array elements are replaced with the stored ones.
     */
    void storeWorkload(VSEWorkload[] workloads) throws VSERepositoryException;

    /** @return a copy of the stored workload, or null */
    VSEWorkload findWorkloadByID(long workloadID) throws VSERepositoryException;

    /** @return all stored workloads (never null) */
    VSEWorkload[] findAllWorkloads() throws VSERepositoryException;

    void deleteWorkload(VSEWorkload workload) throws VSERepositoryException;

    /** @return the time of the last change to the repository */
    Date getLastUpdateTime() throws VSERepositoryException;

    /** Runs the action later on a repository worker thread. */
    void queueAction(Runnable action);
}
