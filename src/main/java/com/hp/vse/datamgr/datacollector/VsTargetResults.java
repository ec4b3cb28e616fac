package com.hp.vse.datamgr.datacollector;

import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.soap.v5_0.server.MxpiTargetResults;
import com.hp.vse.util.log.VsLog;

/**
 * This holds the exit code, state and output of a tool run on a single target node.
 *
 */

public class VsTargetResults {

   /**
   * Logger for this class.
   */
   private static final VsLog LOG = VsLog.getInstance(VsTargetResults.class);

   private final int myExitCode;

   private final String[] myStdout;
   
   private final String[] myStderr;
   
   private final String myState;


   // the state represents the direct mapping of semantics to all the states in CE Gateway
   // for the job level states, please take a look at VsTaskResults
   public static final String PENDING = MxTargetState_t.PENDING.toString();
   /**
    * These hold MxTargetState_t values as strings for comparison with getState().
    */
   public static final String RUNNING = MxTargetState_t.RUNNING.toString();
   public static final String COPYING = MxTargetState_t.COPYING.toString();
   public static final String COMPLETE = MxTargetState_t.COMPLETE.toString();
   public static final String FAILED = MxTargetState_t.FAILED.toString();
   public static final String CANCELLED = MxTargetState_t.CANCELLED.toString();
   public static final String KILLED = MxTargetState_t.KILLED.toString();
   

   public VsTargetResults(MxpiTargetResults results) {
		// A null result becomes a placeholder: exit code -1, state PENDING, and stdout and stderr
		// each a single empty string.
		if (results == null) {
			myExitCode = -1;			
			myStdout = new String[] {""};			
			myStderr = new String[] {""};			
			myState = PENDING;
		} else {
		
		   myExitCode = results.getExitCode();
		   
		   myState = results.getTargetState();
		   
			LOG.log("EXIT AND STATE " + myExitCode + " " + myState);

		   String[] stdout = results.getStandardOutput();
		   if (stdout != null) {
				myStdout = new String[stdout.length];
				// Copied into a new array, so later changes to the array from results do not show
				// here. The getters hand out this array itself.
				System.arraycopy(stdout, 0, myStdout, 0, stdout.length);
				if (myStdout.length > 0) {
					// Only the first element is logged.
					LOG.log("STDOUT " + myStdout[0]);
				}
		   } else {
		   	// Unlike the null-results case, a missing stream gives null here, so callers must
		   	// handle both null and an empty-string array.
		   	myStdout = null;
		   }
		   
		   String[] stderr = results.getStandardError();
		   if (stderr != null) {
				myStderr = new String[stderr.length];
				System.arraycopy(stderr, 0, myStderr, 0, stderr.length);
				if (myStderr.length > 0) {
				  LOG.log("STDERR " + myStderr[0]);
				}
		   } else {
		   	myStderr = null;
		   }
		}
   }
   
   /**
    * This method gets the exit code for this service.
    * @return exit code for this service.
    */
   public int getExitCode() {
      return myExitCode;
   }
   
   /**
    * This method gets the state of the service.
    * @return state of this service.
    */
   public String getState() {
      return myState;
   }
   
   /**
    * This method gets the standard output text.
    * @return standard output text.
    */
   public String[] getStdout() {
      return myStdout;
   }
   
   /**
    * This method gets the standard error text.
    * @return standard error text.
    */
   public String[] getStderr() {
      return myStderr;
   }
}
