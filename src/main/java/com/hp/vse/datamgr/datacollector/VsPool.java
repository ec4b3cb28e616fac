package com.hp.vse.datamgr.datacollector;

/**
 * This is a pool of VsNodeCollectorThread.
 *
 */

public interface VsPool {

    /**
     *  This method checks if any of the VsNodeCollectorThread is free and if a thread is free then it
     *  notifies its to serve the VsNodeDataCollector that it was set to.
     */
    void newQueueEntry();

    /**
     *  This method can be used by the VsNodeCollectorThread to check for the next VsNodeDataCollector to be collected.
     * @param index Thread index that need to be checked for the availability any pending VsNodeDataCollector
     * @return   next VsNodeDataCollector that can be executed.
     */
    VsNodeDataCollector getNextCollector(int index);

    /**
     *  This method can be used by the VsNodeCollectorQueue to check if this NodeDataCollector is being executed
     * currently or not.
     * @param collector   dataCollector to be checked for whether any of the VsNodeCollectorThread is running this
     * collector
     * @return  true if any of the VsNodeCollectorThread is running this NodeDataCollector
     */
    boolean isThereActiveNodeDataCollector(VsNodeDataCollector collector);

    /**
     *  This method can be used to stop all the VsNodeCollectorThreads that belongs to this thread pool.
     */
    void stopThreads();
}
