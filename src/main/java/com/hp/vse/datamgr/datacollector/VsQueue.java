package com.hp.vse.datamgr.datacollector;

/**
 * This is a Queue Interface
 *
 */
public interface VsQueue {

    /**
     * This method returns the size of the queue
     * @return  size of the queue.
     */
    int size();

    /**
     * This method adds the VsNodeDataCollector to the queue.
     * @param collector VsNodeDataCollector to be added to the queue.
     * @param priority Priority with which the collector has to be inserted.
     */
    void add(VsNodeDataCollector collector, int priority);

    /**
     * This method removes the next VsNodeDataCollector from the Queue.
     * @return VsNodeDataCollector that has to be removed from the Queue.
     */
    VsNodeDataCollector remove();
}
