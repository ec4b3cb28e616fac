// Stand-in for the SNIA CIM client's CIMNameSpace (org.snia.wbem.cim): which
// CIM server (host) and which namespace a client talks to.
package org.snia.wbem.cim;

/**
 * Host and namespace of a CIM server.
 */
public class CIMNameSpace
{
    /** The namespace when only a URL is given. */
    private static final String DEFAULT_NAMESPACE = "root/cimv2";

    private final String myHost;
    private final String myNameSpace;

    /**
     * @param url the server URL, e.g. https://nodeA:5989
     */
    public CIMNameSpace(String url)
    {
        String host = url;
        int start = host.indexOf("://");
        if (start >= 0)
        {
            host = host.substring(start + 3);
        }
        int end = host.indexOf(':');
        if (end < 0)
        {
            end = host.indexOf('/');
        }
        myHost = end < 0 ? host : host.substring(0, end);
        myNameSpace = DEFAULT_NAMESPACE;
    }

    /**
     * @param host the server's host name
     * @param nameSpace the namespace, e.g. root/cimv2
     */
    public CIMNameSpace(String host, String nameSpace)
    {
        myHost = host;
        myNameSpace = nameSpace;
    }

    /**
     * @return the server's host name
     */
    public String getHost()
    {
        return myHost;
    }

    /**
     * @return the namespace
     */
    public String getNameSpace()
    {
        return myNameSpace;
    }

    public String toString()
    {
        return myHost + "/" + myNameSpace;
    }
}
