package com.hp.vse.datamgr.datacollector;

import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.soap.v5_0.server.MxpiJobResults;
import com.hp.mx.soap.v5_0.server.MxpiTargetResults;

/**
 * This holds the job state and the per-target results of a tool run.
 *
 */

public class VsTaskResults {

   // the state represents a simplification of states by
   // mapping all the semantics associated with states in CE Gateway
   // down to these.
   public static final String PENDING = MxJobState_t.Values.PENDING.toString();
   public static final String RUNNING = MxJobState_t.Values.RUNNING.toString();
   public static final String LAUNCHED = MxJobState_t.Values.LAUNCHED.toString();
   public static final String COMPLETE = MxJobState_t.Values.COMPLETE.toString();
   public static final String FAILED = MxJobState_t.Values.FAILED.toString();
   public static final String CANCELLED = MxJobState_t.Values.CANCELLED.toString();
   public static final String SOME_FAILURES = MxJobState_t.Values.SOME_FAILURES.toString();
   public static final String INVALID = MxJobState_t.Values.INVALID.toString();

   /**
    * This method will return true if this object represents a state
    * which could no longer change within this object.
    * Whether it remains terminal depends on how it is used by the engine that is processing the state.
    * @return true if this object represents a state
    * which could no longer change
    */
   public boolean isTerminal() {
      // Any state other than PENDING and RUNNING counts as terminal, including LAUNCHED and a null
      // state from null results.
      return !PENDING.equals(getState()) && !RUNNING.equals(getState());
   }

   private final String myState;

   private final VsTargetResults[] myTargetResults;
   
   public VsTaskResults(MxpiJobResults results) {
      if (null != results) {
         myState = results.getJobState();

         VsTargetResults[] targetResults = null;
         // Missing target results stay null rather than becoming an empty array.
         if (null != results.getTargetResults()) {
           int length = results.getTargetResults().length;
           MxpiTargetResults[] targets = results.getTargetResults();

           targetResults = new VsTargetResults[length];
           for (int i = 0; i < length; i++) {
              // A null element becomes a placeholder VsTargetResults with state PENDING and exit
              // code -1.
              targetResults[i] = new VsTargetResults(targets[i]);
           }
         }
        myTargetResults = targetResults;
      } else {
        // Both fields are null, and isTerminal() then returns true.
        myState = null;
        myTargetResults = null;
      }
   }

   /**
    * This method gets the state for this service.
    * @return state of this service.
    */
   public String getState() {
      return myState;
   }

   /**
    * This method gets the target results.
    * @return target results.
    */
   public VsTargetResults[] getTargetResults() {
      return myTargetResults;
   }
}
