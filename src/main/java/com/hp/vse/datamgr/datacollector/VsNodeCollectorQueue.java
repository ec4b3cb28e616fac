package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.prop.VsPreferences;
import com.hp.vse.util.log.VsLog;

import java.util.Iterator;
import java.util.Vector;

/**
 * This is a queue of NodeDataCollector. VsNodeCollectorQueue provides priority based collection of node info.
 *
 */

class VsNodeCollectorQueue implements VsQueue {

   /**
   * Logger for this class.
   */
   private static final VsLog LOG = VsLog.getInstance(VsNodeCollectorQueue.class);

   /**
    * A vector to store the NodeCollectorQueueEntries.
    */
   private Vector  nodeCollectorQueueVector = new Vector(1000, 100);

    /**
     * A collector thread pool which will allocate to each of VsNodeDataCollectors i.e One thread per Node
     */
    VsPool collectorThreadPool;

    /**
     * This is a default constructor which is creating the VsNodeCollectorQueue .The thread pool size is obtained from
     * the properties file. The VsNodeCollectorThread is set to "VsNodeCollectorThread-"
     */
    VsNodeCollectorQueue() {
        VsPreferences prefs = new VsPreferences();
        int threadPoolSize = prefs.getIntProperty("THREAD_POOL_SIZE");
        // A THREAD_POOL_SIZE below 1 is raised to 1, so this constructor always creates at least
        // one collector thread.
        if (threadPoolSize < 1) {
            threadPoolSize = 1;
        }
        collectorThreadPool = new VsCollectorThreadPool(this, threadPoolSize,
                "VsNodeCollectorThread-");
    }

    /**
     * This is constructor which creates the collector thread pool for the passed arguments.
     *
     * @param threadPoolSize The size of the thread pool to be started.
     * @param threadNamePrefix The thread name should be named with this prefix. I.e threadNamePrefix + threadCounter.
     */
    VsNodeCollectorQueue(int threadPoolSize, String threadNamePrefix) {
        // No lower bound is applied here; threadPoolSize goes to the pool as given.
        collectorThreadPool = new VsCollectorThreadPool(this, threadPoolSize,
            threadNamePrefix);
        
    }

    /**
     * This constructor creates a VsNodeCollectorQueue with the specified VsCollectThreadPool.
     *
     * @param collectThreadPool The thread pool with which the VsNodeCollectorQueue will be created.
     */
    VsNodeCollectorQueue(VsPool collectThreadPool) {
        // The given pool is used as is and is not linked back to this queue by this constructor.
        collectorThreadPool = collectThreadPool;
    }


   /**
   * The size of the queue.
   */
   public int size() {
      return nodeCollectorQueueVector.size();
   }

   /**
   * This function inserts the node data collector into the queue by looking for the priority.
   * The node data collector with higher priority is stored in the queue location indicated by position.
   * If the node data collector to be inserted already exists in the queue then the priority
   * associated with that node data collector is compared. If it is less then it is removed from the queue.
   *
   * @param nodeDataCollector VsNodeDataCollector that needs to be added to the queue.
   * @param priority The priority associated with the node data collector to be added.
   */
   public void add(VsNodeDataCollector nodeDataCollector, int priority) {
      LOG.enter();

      // add and remove both lock the pool object. The active-collector check, the scan and the
      // insert therefore happen as one step with respect to remove and to other adds.
      synchronized (collectorThreadPool) {
        int position = 0;

        // If the pool reports this collector as active, the request is dropped and nothing is
        // queued.
        if (collectorThreadPool.isThereActiveNodeDataCollector(nodeDataCollector)) {

            // We will not allow the insertion of this new queue entry if the node is already being
            // processed/collected via DDT.
            LOG.log("ACTIVE THREAD CHECK RETURNS TRUE FOR " + nodeDataCollector.getAssociation().getName());
            LOG.exit();
            return;
        }

        /**
        * Create a new NodeCollectorQueueEntry for VsNodeDataCollector and priority.
        */
        NodeCollectorQueueEntry nodeCollectorQueueEntry =
            new NodeCollectorQueueEntry(nodeDataCollector, priority);

        /**
        * Iterate through the vector to check if the node data collector to be inserted already exists
        * in the vector. If it exists then compare the priorities of the node data collctors. If the
        * exisitng node data collector has less priority then remove it else return with out inserting
        * node data collctor in the queue. Insert the VsNodeCollectorQueueEntry into the appropriate position.
        */
         Iterator nodeCollectorQueueEntryIterator = nodeCollectorQueueVector.iterator();

         // The vector is kept sorted by ascending priority number, lower numbers first. position
         // counts the entries whose priority is less than or equal to the new one, so the new
         // entry goes after entries of equal priority. Example: priorities 1, 3, 3, 5 and a new 3
         // give position 3 and the order 1, 3, 3, 3(new), 5.
         while (nodeCollectorQueueEntryIterator.hasNext()) {
            NodeCollectorQueueEntry qEntry =
               (NodeCollectorQueueEntry)nodeCollectorQueueEntryIterator.next();

            // isEquivalent also copies the queued collector's listeners into nodeDataCollector, so
            // a replacing entry still notifies them.
            if (nodeDataCollector.isEquivalent(qEntry.storedNodeDataCollector)) {
               // entry for the node already exists in the queue
               if (priority >= qEntry.priority) {
                  // no need to re-queue, because higher or equal priority request already exists
                  LOG.log("Discarding duplicate lower priority queue request");
                  // A null entry marks the request as discarded for the insert step below.
                  nodeCollectorQueueEntry = null;
               } else {
                  // remove the equivalent collection request from the queue because it
                  // is being replaced by a higher priority request.
                  nodeCollectorQueueVector.remove(qEntry);
                  LOG.log("Removing duplicate existing lower priority queue entry, thus Node Collector Queue shrinks to " + nodeCollectorQueueVector.size());
               }
               // The break is required because the vector was changed behind the iterator, and
               // another next() would throw ConcurrentModificationException. Entries after a match
               // need no counting, since none of them is more important than the new one.
               break;
            } else if (priority >= qEntry.priority) {
               position++;
            }
         }

         // if nodeCollectorQueueEntry is null, it is an indicator to throw it away
         if (nodeCollectorQueueEntry != null) {
            nodeCollectorQueueVector.add(position, nodeCollectorQueueEntry);
            LOG.log("Node Collector Queue grows to " + nodeCollectorQueueVector.size());
            // The pool is told only when an entry was actually inserted.
            collectorThreadPool.newQueueEntry();
         }
      }
      LOG.exit();
   }

   /**
   * This function removes the VsNodeDataCollector from the queue.
   *
   * @return a node data collector from the queue.
   */
   public VsNodeDataCollector remove() {
      LOG.enter();
      synchronized (collectorThreadPool) {
        // Returns null on an empty queue. Otherwise it takes index 0, the lowest priority number,
        // oldest first among equal priorities.
        if (nodeCollectorQueueVector.size() > 0) {
            NodeCollectorQueueEntry removedEntry =
                (NodeCollectorQueueEntry)nodeCollectorQueueVector.remove(0);
            VsNodeDataCollector nodeDataCollector = removedEntry.storedNodeDataCollector;
            LOG.log("Node Collector Queue shrinks to " + nodeCollectorQueueVector.size());
            LOG.exit();
            return nodeDataCollector;
        }
      }
      LOG.exit();
      return null;
   }

 
   /**
   * This is an inner class of VsNodeCollectorQueue.
   */
   private class NodeCollectorQueueEntry {

      VsNodeDataCollector storedNodeDataCollector;   // VsNodeDataCollector stored in a queue.

      // Priority of the node data collector entry in the queue.
      int priority;   // integer specifying priority; lower means more important

      /**
      * Creates an nodeDataCollectorQueueEntry with given VsNodeDataCollector object and
      * its associated priority.
      *
      * @param nodeDataCollector Node Data collector that is to be added to the queue.
      * @param priority Priority associated with this node data collector.
      */
      NodeCollectorQueueEntry(VsNodeDataCollector nodeDataCollector,
                              int priority) {
         storedNodeDataCollector = nodeDataCollector;
         this.priority = priority;
      }
   }
}
