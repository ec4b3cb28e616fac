/*
 * Stand-in for HP Systems Insight Manager's in-process SOAP API,
 * com.hp.mx.soap.v5_0.server.MxpiJobResults. Written from its callers only; the data comes
 * from the HP SIM data file (see com.hp.mx.stub.MxDataFile).
 */
package com.hp.mx.soap.v5_0.server;

/**
 * The results of a tool run: the job state (an MxJobState_t.Values string) and the
 * results of each target.
 */
public class MxpiJobResults {

    private String myJobState;
    private MxpiTargetResults[] myTargetResults;

    /** Creates an empty result. */
    public MxpiJobResults() {
    }

    /** @return the job state */
    public String getJobState() {
        return myJobState;
    }

    /** @param state the job state */
    public void setJobState(String state) {
        myJobState = state;
    }

    /** @return the results of each target (may be null) */
    public MxpiTargetResults[] getTargetResults() {
        return myTargetResults;
    }

    /** @param results the results of each target */
    public void setTargetResults(MxpiTargetResults[] results) {
        myTargetResults = results;
    }
}
