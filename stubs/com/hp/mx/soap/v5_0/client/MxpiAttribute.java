/*
 * Stand-in for HP Systems Insight Manager's SOAP client library,
 * com.hp.mx.soap.v5_0.client.MxpiAttribute. Written from its callers only; it works on the
 * HP SIM data file (see com.hp.mx.stub.MxDataFile) instead of a SIM server.
 */
package com.hp.mx.soap.v5_0.client;

/**
 * A node attribute: a name and a value.
 */
public class MxpiAttribute {

    private String myName;
    private String myValue;

    /** Creates an attribute with no name and no value. */
    public MxpiAttribute() {
    }

    /** @return the attribute name */
    public String getName() {
        return myName;
    }

    /** @param name the attribute name */
    public void setName(String name) {
        myName = name;
    }

    /** @return the attribute value */
    public String getValue() {
        return myValue;
    }

    /** @param value the attribute value */
    public void setValue(String value) {
        myValue = value;
    }
}
