// Stand-in for JDK 1.4-8's JSSE provider class com.sun.net.ssl.internal.ssl.Provider,
// gone from JDK 17. It is named SunJSSE and adds no service: the platform
// already registers its own SunJSSE, so Security.addProvider(new Provider())
// finds the name taken and changes nothing, leaving the platform's SunJSSE
// to do the work.
package com.sun.net.ssl.internal.ssl;

/**
 * A service-less provider named SunJSSE.
 */
public final class Provider extends java.security.Provider
{
    static final long serialVersionUID = 1L;

    public Provider()
    {
        // Unlike the JDK 8 class, registers no SSLContext, KeyManagerFactory or
        // TrustManagerFactory.
        super("SunJSSE", "17", "Stand-in name for the platform's SunJSSE");
    }
}
