/*
 * Declares four workload-watching operations, each scoped by a VsAssociation, to start, replace,
 * stop one, or stop all watches.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsWorkload;

/**
This interface represents the operations to start, stop, and modify the
watching of a workload.
*/
public interface VsWatchWorkloadFacade{
	public void startWatchingWorkload( VsAssociation assoc, VsWorkload workload ) throws VsInvalidAttributeException, VsCollectionException;
	/**
	 * The existing watch is identified by its old name, and the new workload replaces it.
	 */
	public void modifyWatchedWorkload( VsAssociation assoc, VsWorkload newWorkload, String oldWorkloadName ) throws VsInvalidAttributeException, VsCollectionException;
	public void stopWatchingWorkload( VsAssociation assoc ) throws VsInvalidAttributeException, VsCollectionException;
	/**
	 * This operation declares only the collection exception, unlike the other three.
	 */
	public void stopWatchingAllWorkloads( VsAssociation assoc ) throws VsCollectionException;
}
