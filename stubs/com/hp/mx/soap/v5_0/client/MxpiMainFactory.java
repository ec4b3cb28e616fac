/*
 * Stand-in for HP Systems Insight Manager's SOAP client library,
 * com.hp.mx.soap.v5_0.client.MxpiMainFactory. Written from its callers only; it works on the
 * HP SIM data file (see com.hp.mx.stub.MxDataFile) instead of a SIM server.
 */
package com.hp.mx.soap.v5_0.client;

/**
 * Creates the client library.
 */
public final class MxpiMainFactory {

    private MxpiMainFactory() {
    }

    /**
     * Creates a client library. The stand-in contacts no server: host, port and the
     * other arguments are not used, and the library works on the HP SIM data file.
     * @param kind not used
     * @param host not used
     * @param port not used
     * @param secure not used
     * @return the client library
     */
    public static MxpiPartnerLibrary create(int kind, String host, int port, boolean secure) {
        return new MxpiPartnerLibrary();
    }
}
