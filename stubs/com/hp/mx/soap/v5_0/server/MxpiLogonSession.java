/*
 * Stand-in for HP Systems Insight Manager's in-process SOAP API,
 * com.hp.mx.soap.v5_0.server.MxpiLogonSession. Written from its callers only; the data
 * comes from the HP SIM data file (see com.hp.mx.stub.MxDataFile).
 */
package com.hp.mx.soap.v5_0.server;

/**
 * A logon session: its token, its user, where it came from and whether it is validated.
 */
public class MxpiLogonSession {

    private final String myToken;
    private final String myUser;
    private final String myIpaddress;
    private final String myUrl;
    private boolean myValidated;

    MxpiLogonSession(String token, String user, String ipaddress, String url) {
        myToken = token;
        myUser = user;
        myIpaddress = ipaddress;
        myUrl = url;
    }

    /** @param required whether the session needs SSL mutual authentication (not used: no socket is opened) */
    public void setSSLMutualAuthenticationRequired(boolean required) {
    }

    /** @param validated true marks the session as authenticated */
    public void setValidated(boolean validated) {
        myValidated = validated;
    }

    /** @return the logon token */
    public String getLogonToken() {
        return myToken;
    }

    /** @return the address the session came from, or null */
    public String getIpaddress() {
        return myIpaddress;
    }

    boolean isValidated() {
        return myValidated;
    }

    String getUser() {
        return myUser;
    }

    String getUrl() {
        return myUrl;
    }
}
