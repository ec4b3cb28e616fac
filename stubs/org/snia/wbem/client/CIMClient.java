// Stand-in for the SNIA WBEM client's CIMClient (org.snia.wbem.client), and
// through it for the CIM server of each managed node: it opens no socket and
// answers from the repository folder named by the system property
// vse.cim.repository, one plain text file per host. The file format and the
// answers are described in CIMRepository, beside this class.
// Only the members that the VSE code calls.
package org.snia.wbem.client;

import java.util.Enumeration;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;

/**
 * A client of the CIM server of one host.
 */
public class CIMClient
{
    private final CIMNameSpace myNameSpace;
    private CIMRepository myServer;
    private int myTimeout;

    /**
     * Connect and log on to the CIM server of the namespace's host.
     * @param ns the server, e.g. new CIMNameSpace("https://nodeA:5989")
     * @param user the user
     * @param password its password
     * @throws CIMException CIM_ERR_FAILED if the host has no CIM server,
     *         CIM_ERR_ACCESS_DENIED if the server refuses the logon
     */
    public CIMClient(CIMNameSpace ns, String user, String password)
        throws CIMException
    {
        this(ns);
        myServer.logon(user, password);
    }

    /**
     * Connect to the CIM server of the namespace's host without logging on
     * (for a trusted local client).
     * @param ns the server
     * @throws CIMException CIM_ERR_FAILED if the host has no CIM server
     */
    protected CIMClient(CIMNameSpace ns)
        throws CIMException
    {
        myNameSpace = ns;
        myServer = CIMRepository.forHost(ns.getHost());
    }

    /**
     * @return the instance that the path names
     */
    public CIMInstance getInstance(CIMObjectPath path, boolean localOnly,
                                   boolean includeQualifiers,
                                   boolean includeClassOrigin,
                                   String[] propertyList)
        throws CIMException
    {
        return server().getInstance(path);
    }

    /**
     * @return an Enumeration of CIMInstance: the instances of the class
     */
    public Enumeration enumerateInstances(CIMObjectPath classPath, boolean deep,
                                          boolean localOnly,
                                          boolean includeQualifiers,
                                          boolean includeClassOrigin,
                                          String[] propertyList)
        throws CIMException
    {
        return server().enumerateInstances(classPath).elements();
    }

    /**
     * @return an Enumeration of CIMObjectPath: the names (key bindings) of
     *         the instances of the class
     */
    public Enumeration enumerateInstanceNames(CIMObjectPath classPath)
        throws CIMException
    {
        return server().enumerateInstanceNames(classPath).elements();
    }

    /**
     * @return an Enumeration of CIMObjectPath: the classes of the server
     */
    public Enumeration enumerateClassNames(CIMObjectPath path, boolean deep)
        throws CIMException
    {
        return server().enumerateClassNames(path).elements();
    }

    /**
     * Invoke a method.
     * @param path the instance (or class) path
     * @param methodName the method
     * @param in the in parameters, a Vector of CIMProperty
     * @param out receives the out parameters as CIMProperty
     * @return the method's return value
     */
    public CIMValue invokeMethod(CIMObjectPath path, String methodName,
                                 Vector in, Vector out)
        throws CIMException
    {
        return server().invokeMethod(path, methodName, in, out);
    }

    /**
     * @return the namespace this client was opened with
     */
    public CIMNameSpace getNameSpace()
    {
        return myNameSpace;
    }

    /**
     * @param millis the reply timeout (kept only: replies are immediate)
     */
    public void setTimeout(int millis)
        throws CIMException
    {
        server();
        myTimeout = millis;
    }

    /**
     * @return the reply timeout in milliseconds
     */
    public int getTimeout()
        throws CIMException
    {
        server();
        return myTimeout;
    }

    /**
     * Disconnect; later calls fail with CIM_ERR_FAILED.
     */
    public void close()
    {
        myServer = null;
    }

    public String toString()
    {
        return getClass().getName() + "[" + myNameSpace + "]";
    }

    private CIMRepository server()
        throws CIMException
    {
        CIMRepository server = myServer;
        if (server == null)
        {
            throw new CIMException("CIM_ERR_FAILED", "client closed: " + myNameSpace);
        }
        return server;
    }
}
