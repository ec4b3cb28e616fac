/*
 * Stand-in for HP Systems Insight Manager's in-process SOAP API,
 * com.hp.mx.soap.v5_0.server.MxpiTargetResults. Written from its callers only; the data comes
 * from the HP SIM data file (see com.hp.mx.stub.MxDataFile).
 */
package com.hp.mx.soap.v5_0.server;

/**
 * The results of a tool run on one target: the target state (an MxTargetState_t
 * string), the exit code and the lines of standard output and standard error.
 */
public class MxpiTargetResults {

    private String myTargetState;
    private int myExitCode;
    private String[] myStandardOutput;
    private String[] myStandardError;

    /** Creates an empty result. */
    public MxpiTargetResults() {
    }

    /** @param name the target node (not kept: nothing reads it) */
    public void setTargetName(String name) {
    }

    /** @return the target state */
    public String getTargetState() {
        return myTargetState;
    }

    /** @param state the target state */
    void setTargetState(String state) {
        myTargetState = state;
    }

    /** @return the exit code */
    public int getExitCode() {
        return myExitCode;
    }

    /** @param code the exit code */
    public void setExitCode(int code) {
        myExitCode = code;
    }

    /** @return the lines of standard output (may be null) */
    public String[] getStandardOutput() {
        return myStandardOutput;
    }

    /** @param lines the lines of standard output */
    public void setStandardOutput(String[] lines) {
        myStandardOutput = lines;
    }

    /** @return the lines of standard error (may be null) */
    public String[] getStandardError() {
        return myStandardError;
    }

    /** @param lines the lines of standard error */
    public void setStandardError(String[] lines) {
        myStandardError = lines;
    }
}
