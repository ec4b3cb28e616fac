/*
 * Stand-in for HP Systems Insight Manager's in-process SOAP API,
 * com.hp.mx.soap.v5_0.server.MxpiEZNode. Written from its callers only; the data comes
 * from the HP SIM data file (see com.hp.mx.stub.MxDataFile).
 */
package com.hp.mx.soap.v5_0.server;

/**
 * A HP SIM node: its name, host name, guid and attributes.
 */
public class MxpiEZNode {

    private String myName;
    private String myHostname;
    private String myGuid;
    private MxpiAttribute[] myAttributes;

    /** Creates an empty node. */
    public MxpiEZNode() {
    }

    /** @return the SIM node name */
    public String getName() {
        return myName;
    }

    /** @param name the SIM node name */
    public void setName(String name) {
        myName = name;
    }

    /** @return the host name */
    public String getHostname() {
        return myHostname;
    }

    /** @param hostname the host name */
    public void setHostname(String hostname) {
        myHostname = hostname;
    }

    /** @return the node's object id, or null for a node not yet in SIM */
    public String getGuid() {
        return myGuid;
    }

    /** @param guid the node's object id */
    void setGuid(String guid) {
        myGuid = guid;
    }

    /** @return the attributes (may be null) */
    public MxpiAttribute[] getAttributes() {
        return myAttributes;
    }

    /** @param attributes the whole attribute set */
    public void setAttributes(MxpiAttribute[] attributes) {
        myAttributes = attributes;
    }
}
