/*
 * Stand-in for HP Systems Insight Manager's in-process SOAP API,
 * com.hp.mx.soap.v5_0.server.MxpiNodeRelationship. Written from its callers only; the data comes
 * from the HP SIM data file (see com.hp.mx.stub.MxDataFile).
 */
package com.hp.mx.soap.v5_0.server;

/**
 * A relationship between two nodes: nodeName1 has the relationship to nodeName2
 * (e.g. guest HPVMGuestToHPVMHost host).
 */
public class MxpiNodeRelationship {

    private String myNodeName1;
    private String myNodeName2;
    private String myRelationship;

    /** Creates an empty relationship. */
    public MxpiNodeRelationship() {
    }

    /** @return the source node */
    public String getNodeName1() {
        return myNodeName1;
    }

    /** @param name the source node */
    public void setNodeName1(String name) {
        myNodeName1 = name;
    }

    /** @return the target node */
    public String getNodeName2() {
        return myNodeName2;
    }

    /** @param name the target node */
    public void setNodeName2(String name) {
        myNodeName2 = name;
    }

    /** @return the relationship type */
    public String getRelationship() {
        return myRelationship;
    }

    /** @param relationship the relationship type */
    public void setRelationship(String relationship) {
        myRelationship = relationship;
    }
}
