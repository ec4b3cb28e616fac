package com.hp.vse.datamgr.datacollector;

import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.util.log.VsLog;

/**
 * This is a NodeCollectorThread to collect the associations.
 *
 */
class VsNodeCollectorThread extends Thread {

   /**
 * Logger for this class.
 */
   private static final VsLog LOG = VsLog.getInstance(VsNodeCollectorThread.class);

   private boolean keepGoing = true;
   private volatile boolean threadStarted = false;
   private volatile VsNodeDataCollector myNodeDataCollector = null; // collector that this thread will try to execute

   private VsCollectorThreadPool myCollectorThreadPool;
   private int myIndex;

    /**
     * This is a constructor for the VsNodeCOllectorThread
     * @param threadPool context in which this thread is being executed.
     * @param index index of this thread.
     * @param threadNamePrefix Name of the thread has this prefix.
     */
   public VsNodeCollectorThread(VsCollectorThreadPool threadPool, int index, String threadNamePrefix) {
      super(threadNamePrefix + index);
      myIndex = index;
      myCollectorThreadPool = threadPool;
      
   }

   /**
    * This method checks if the VsNodeDataCollector is available. If it is available then the thread is currently
    * is not executing any collection request. Else the thread is already running. 
    * @return true if the thread is available else false.
    */ 
   public boolean available() {
      LOG.enter();
      LOG.exit();
      // threadStarted is set inside the synchronized run, which holds the monitor until wait().
      // Once a thread reports available, a later proceed() cannot fire before it waits, so its
      // notify is not lost.
      return myNodeDataCollector == null && threadStarted;                     
   }
   
   /**
    * This method is called to notify the thread that it is time to collect the node data.
    */ 
   public synchronized void proceed() {
      LOG.enter();
      LOG.log("Proceeding for " + myIndex);
      notify();
      LOG.exit();
   }

    /**
     * This is a method to specify the instance of VsNodeDataCollector that this thread needs to run.
     * @param collector collector that this thread will try to execute
     */
   public synchronized void setNodeDataCollector(VsNodeDataCollector collector) {
      LOG.enter();
      // The field is volatile, so the unsynchronized available() sees the change.
      this.myNodeDataCollector = collector;
      LOG.exit();
   }
   
   /**
    * This is a thread code that need to be executed. This method executes the VsNodeDataCollector that this thread is
    * setup to handle.
    */
   public synchronized void run() {
      // This monitor is held for the whole run except inside wait(), so setNodeDataCollector and
      // proceed block while a collection is executing.
      LOG.enter();
      threadStarted = true;
      while (keepGoing) {
         while (myNodeDataCollector != null) {
            try {
               // Every failure, even an Error, is only logged, so one failing collector never ends
               // the thread; it goes on to the next one.
               myNodeDataCollector.execute();
            }
            catch (VsInvalidAttributeException e) {
               LOG.log("Exception " + e.toString() + " in VsNodeCollectorThread");
            } catch (VsCollectionException e) {
               LOG.log("Exception " + e.toString() + " in VsNodeCollectorThread");
            } catch (RuntimeException t) {
                LOG.log("RuntimeException " + t.toString() + " in VsNodeCollectorThread");
            } catch (Exception t) {
                LOG.log("Generic Exception " + t.toString() + " in VsNodeCollectorThread");
            }
            catch (Error e) {
               LOG.log("Error Exception " + e.toString() + " in VsNodeCollectorThread");
            } 
            if (!keepGoing)  {
               break;
            }
            // The thread keeps taking work from the pool. A null from getNextCollector ends the
            // inner loop, and the thread waits.
            myNodeDataCollector = myCollectorThreadPool.getNextCollector(myIndex); 

         }
         try {
            LOG.log("WAITED");
            // wait() releases this monitor and proceed() wakes the thread. An interrupt while
            // waiting ends the thread.
            wait();
         } catch (InterruptedException e) {
                keepGoing = false;
         }
      }
      LOG.exit();
   }

}
