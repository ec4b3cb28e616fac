package com.hp.vse.datamgr.datacollector;

import com.hp.vse.util.log.VsLog;

/**
 * Get the data for a list of NodeDataCollectors and load the
 * objects into the respective Container Manager.
 */
class VsCollectorThreadPool 
        implements VsPool
{
    private static final VsLog LOG = VsLog.getInstance(VsCollectorThreadPool.class);        
   /*  
    * Member Data
    */  
    /* The thread pool */   
    private VsNodeCollectorThread[] nodeCollectorThread;
    /* Current NodeDataCollectors running */
    private VsNodeDataCollector[] activeNodeDataCollector;
    /* Number of threads in the pool */  
    private int thread_pool_size;
    /* Variable for keeping track of threads in use */ 
    private int threadsInUse = 0;
    /* Queue to be filled with NodeDataCollectors */
    private VsQueue myNodeCollectorQueue;
    
    /**
     * The CollectorThreadPool constructor.
     * 
     * @param queue The queue the threads take their NodeDataCollectors from.
     * @param inPoolSize The number of threads to be placed in the pool.
     * @param threadNamePrefix Each thread is named this prefix and its index.
     */
    VsCollectorThreadPool( VsQueue queue, int inPoolSize, String threadNamePrefix )
    {       
        this.thread_pool_size = inPoolSize;
        LOG.log( "MAKING THREAD POOL OF " + this.thread_pool_size );
        this.myNodeCollectorQueue = queue;
        this.nodeCollectorThread = new VsNodeCollectorThread[this.thread_pool_size];
        this.activeNodeDataCollector = new VsNodeDataCollector[this.thread_pool_size];

        // Create and start a new thread for each collector.
        for (int i = 0; i < this.thread_pool_size; i++) 
        {         
            // A null slot marks an idle thread; isThereActiveNodeDataCollector skips null slots.
            activeNodeDataCollector[i] = null;
            this.nodeCollectorThread[i] = new VsNodeCollectorThread(this, i, threadNamePrefix);
            this.nodeCollectorThread[i].start();
        }
   
        // Recheck the pool of threads until
        // at least one of the threads is available
        int startedThreads = 0;
        // Busy-waits without sleeping until at least one thread reports itself available, so the
        // pool can take work once the constructor returns. inPoolSize must be at least one: with
        // zero threads this loop never ends, and a negative size fails at the array allocation
        // above.
        while( startedThreads == 0 )
        {
            startedThreads = 0;
            for (int i = 0; i < this.thread_pool_size; i++) 
            {
                if( this.nodeCollectorThread[i].available() )
                {
                    startedThreads++;
                }
            }
            LOG.log( "THREADS STARTED: " + startedThreads + " of " + this.thread_pool_size );
        }
    }

    
    /**
     * Used by VsQueue to signal there is a new ndc 
     * in the Queue to collect data for. The first available
     * thread immediately grabs this ndc and collects.
     */
    public synchronized void newQueueEntry()
    {
        LOG.enter();
        // When every thread is busy the entry stays in the queue. A thread takes it later through
        // getNextCollector when it finishes its current work.
        if( this.threadsInUse < this.thread_pool_size )
        {
            for (int i = 0; i < this.thread_pool_size; i++) 
            {
                if( this.nodeCollectorThread[i].available() )
                {         
                    // The entry is removed only once a free thread is found, so no entry leaves
                    // the queue without a thread to run it.
                    VsNodeDataCollector ndc = myNodeCollectorQueue.remove();   
                    nodeCollectorThread[i].setNodeDataCollector(ndc);
                    activeNodeDataCollector[i] = ndc;
                    nodeCollectorThread[i].proceed();
                    // Counts threads handed work here. It goes down only in getNextCollector, when
                    // a thread finds the queue empty.
                    this.threadsInUse++;
                    break;
                }
            }
        }
        LOG.exit();           
    }
  
    
    /**
     * Called from VsNodeCollectorThread when it has complete the collection
     * of data for a ndc. 
     */
    public synchronized VsNodeDataCollector getNextCollector(int threadId) 
    {
        LOG.enter();
        // A finishing thread takes the next queued entry directly, so threadsInUse stays the same
        // while the queue still has work.
        VsNodeDataCollector ndc = myNodeCollectorQueue.remove();
        if( ndc != null ) {
           LOG.log( "Found a new ndc in getNextCollector" );
        }
        else {
           this.threadsInUse--;
        }
        LOG.log("Setting activeNodeDataCollector at "+threadId+" to "+ndc);
        // Storing null here clears the slot, so this collector no longer counts as active.
        activeNodeDataCollector[threadId] = ndc;
        LOG.exit();
        return ndc;
    }


    /**
     * Used to check whether a NodeDataCollector is active i.e. 
     * whether it has been collecting rawData in a different thread.
     * An active collector already collecting the data will not get
     * data again.
     */
    public synchronized boolean isThereActiveNodeDataCollector( VsNodeDataCollector matchNdc )
    {
        LOG.enter();
        for (int i = 0; i < this.thread_pool_size; i++) 
        {
            if( activeNodeDataCollector[i] != null && activeNodeDataCollector[i].isEquivalent(matchNdc) )
            {
                LOG.exit();
                return true;
            }
        }
        LOG.exit();
        return false;
    }
    
    
    /**
     * Used to stop all the threads in this pool.
     */
    public void stopThreads()
    {
         LOG.enter();      
         for (int i = 0; i < this.thread_pool_size; i++) 
         {        
             // Only interrupts each thread. It does not wait for the threads to end.
             nodeCollectorThread[i].interrupt();
         }
         LOG.exit();
    }
    
    /**
     * This method is called by garbage collector when the
     * collector thread pool no longer needs to exist.
     */
    public void finalize()
    {
        LOG.log("Killing thread pool for garbage collection.");
        this.stopThreads();
    }   
}
