/*
 * Stand-in for HP Systems Insight Manager's in-process SOAP API,
 * com.hp.mx.soap.v5_0.server.MxpiAttribute. Written from its callers only; the data comes
 * from the HP SIM data file (see com.hp.mx.stub.MxDataFile).
 */
package com.hp.mx.soap.v5_0.server;

/**
 * A node attribute: a name and a value.
 */
public class MxpiAttribute {

    /** The attribute name (callers read the field directly). */
    public String name;

    private String myValue;

    /** Creates an attribute with no name and no value. */
    public MxpiAttribute() {
    }

    /**
     * @param name the attribute name
     * @param value the attribute value
     */
    public MxpiAttribute(String name, String value) {
        this.name = name;
        myValue = value;
    }

    /** @return the attribute name */
    public String getName() {
        return name;
    }

    /** @param name the attribute name */
    public void setName(String name) {
        this.name = name;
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
