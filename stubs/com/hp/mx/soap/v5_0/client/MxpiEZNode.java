/*
 * Stand-in for HP Systems Insight Manager's SOAP client library,
 * com.hp.mx.soap.v5_0.client.MxpiEZNode. Written from its callers only; it works on the
 * HP SIM data file (see com.hp.mx.stub.MxDataFile) instead of a SIM server.
 */
package com.hp.mx.soap.v5_0.client;

/**
 * A HP SIM node: its name, host name and attributes.
 */
public class MxpiEZNode {

    private String myName;
    private String myHostname;
    private MxpiAttribute[] myAttributes = new MxpiAttribute[0];

    MxpiEZNode() {
    }

    /** @return the SIM node name */
    public String getName() {
        return myName;
    }

    void setName(String name) {
        myName = name;
    }

    /** @return the host name */
    public String getHostname() {
        return myHostname;
    }

    void setHostname(String hostname) {
        myHostname = hostname;
    }

    /** @return the attributes (never null) */
    public MxpiAttribute[] getAttributes() {
        return myAttributes;
    }

    /** @param attributes the whole attribute set */
    public void setAttributes(MxpiAttribute[] attributes) {
        myAttributes = attributes != null ? attributes : new MxpiAttribute[0];
    }
}
