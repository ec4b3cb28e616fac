/*
 * Stand-in for HP Systems Insight Manager's in-process SOAP API,
 * com.hp.mx.soap.v5_0.server.MxpiManagementAgent. Written from its callers only; the data comes
 * from the HP SIM data file (see com.hp.mx.stub.MxDataFile).
 */
package com.hp.mx.soap.v5_0.server;

/**
 * A management agent of a node, with the credential SIM uses for it.
 */
public class MxpiManagementAgent {

    private final MxpiCredential myCredential;

    MxpiManagementAgent(MxpiCredential credential) {
        myCredential = credential;
    }

    /** @return the agent's credential */
    public MxpiCredential getCredential() {
        return myCredential;
    }
}
