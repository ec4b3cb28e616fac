/*
 * Stand-in for HP Systems Insight Manager's in-process SOAP API,
 * com.hp.mx.soap.v5_0.server.MxpiCredential. Written from its callers only; the data comes
 * from the HP SIM data file (see com.hp.mx.stub.MxDataFile).
 */
package com.hp.mx.soap.v5_0.server;

/**
 * The credential of a node's management agent: protocol, user and password.
 */
public class MxpiCredential {

    private final String myProtocol;
    private final String myUsername;
    private final String myPassword;

    MxpiCredential(String protocol, String username, String password) {
        myProtocol = protocol;
        myUsername = username;
        myPassword = password;
    }

    /** @return the protocol, e.g. "wbem" */
    public String getProtocol() {
        return myProtocol;
    }

    /** @return the user name */
    public String getUsername() {
        return myUsername;
    }

    /** @return the password */
    public String getPassword() {
        return myPassword;
    }
}
