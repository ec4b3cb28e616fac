/*
 * Stand-in for HP Systems Insight Manager's in-process SOAP API,
 * com.hp.mx.soap.v5_0.server.MxpiGetNodesResults. Written from its callers only; the data comes
 * from the HP SIM data file (see com.hp.mx.stub.MxDataFile).
 */
package com.hp.mx.soap.v5_0.server;

/**
 * The result of MxpiMain.getNodes: the nodes found and a fault for each name not found.
 */
public class MxpiGetNodesResults {

    /** The nodes found, or null if none (callers read the field directly). */
    public MxpiEZNode[] nodes;

    private String[] myFaults;

    /** Creates an empty result. */
    public MxpiGetNodesResults() {
    }

    /** @return the nodes found, or null if none */
    public MxpiEZNode[] getNodes() {
        return nodes;
    }

    /** @param nodes the nodes found */
    public void setNodes(MxpiEZNode[] nodes) {
        this.nodes = nodes;
    }

    /** @return one message per name not found, or null */
    public String[] getFaults() {
        return myFaults;
    }

    /** @param faults the fault messages */
    public void setFaults(String[] faults) {
        myFaults = faults;
    }
}
