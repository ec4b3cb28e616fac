/*
 * Stand-in for HP Systems Insight Manager's SOAP client library,
 * com.hp.mx.soap.v5_0.client.MxpiGetNodesResults. Written from its callers only; it works on the
 * HP SIM data file (see com.hp.mx.stub.MxDataFile) instead of a SIM server.
 */
package com.hp.mx.soap.v5_0.client;

/**
 * The result of MxpiPartnerLibrary.getNodes: the nodes found and a fault for each
 * name not found.
 */
public class MxpiGetNodesResults {

    private final MxpiEZNode[] myNodes;
    private final String[] myFaults;

    MxpiGetNodesResults(MxpiEZNode[] nodes, String[] faults) {
        myNodes = nodes;
        myFaults = faults;
    }

    /** @return the nodes found, or null if none */
    public MxpiEZNode[] getNodes() {
        return myNodes;
    }

    /** @return one message per name not found, or null */
    public String[] getFaults() {
        return myFaults;
    }
}
