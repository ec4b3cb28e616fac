/*
 * Opens one CIM client over HTTPS to a server given by address, then runs instance lookups,
 * enumerations and method calls through it and wraps each returned property vector in a
 * VsWbemResult. A static block points the CIM library at a properties file when the class loads,
 * before any client is built. Both public constructors resolve a canonical host name and build an
 * https URL with SSL_PORT. They pass that URL to initConnection, which stores the shared myClient.
 * Each query or call returns null while myClient is null, which is the state after the protected
 * constructor or after close. A CIMException is logged with path details and rethrown as a
 * VsWbemException.
 */
package com.hp.vse.datamgr.wbem.util;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsInet;
import com.hp.vse.util.log.VsLog;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.VsDTFCIMClient;

/**
 *  Purpose:
 *  This class establishes an HTTPS connection to CIM Server and performs
 *  WBEM operations.
 */
public class VsDTFWbemConnection {
    private static final VsLog LOG = VsLog
	    .getInstance(com.hp.vse.datamgr.wbem.util.VsDTFWbemConnection.class);

    /**
     * The one client used by every operation. It is set by initConnection and reset to null by
     * close, and each operation checks it for null first.
     */
    private VsDTFCIMClient myClient = null;

    // default SSL port of the CIM Server
    public static final int SSL_PORT = VsServerProperty_t.CIM_HTTPS_PORT
	    .getIntValue();

    /**
     * Name of the system property the CIM library reads to find its properties file. Only the
     * static block sets it.
     */
    private static final String CIM_PROPERTY_TAG = "org.snia.wbem.cimom.properties";

    /**
     * Namespace used by the invokeMethod overloads that take no namespace argument.
     */
    private static final String ROOT_NAMESPACE = "root/cimv2";

    /**
     * These flags are passed by position to the client's getInstance and enumerateInstances, so
     * their order in those calls must match the client's parameter order.
     */
    private static final boolean LOCAL_ONLY = false;

    /**
     * Only enumerateInstancesList passes this flag, so enumeration also covers subclass instances.
     */
    private static final boolean DEEP = true;

    private static final boolean INCLUDE_QUALIFIERS = true;

    private static final boolean INCLUDE_CLASS_ORIGIN = false;

    /**
     * Gives the maximum time, in milliseconds, to wait for data to be received
     */
    private static final int NORMAL_TIMEOUT = 60000;

    /*
     * Points the CIM client at the configured CIM properties file, if it
     * exists; otherwise the client defaults are used.
     */
    static {
	// Runs once when the class loads, so the property is in place before initConnection builds any
	// client.
	String propertyFileLocation = null;
	File propertyFile = VsServerProperty_t.CIM_PROPS_FILE.getFileValue();
	if (propertyFile != null) {
	    // The property is set only for a file that exists. A missing file, or a null setting,
	    // leaves the library's defaults in effect.
	    if (propertyFile.exists()) {
		System.setProperty(CIM_PROPERTY_TAG, propertyFile
			.getAbsolutePath());
		if (LOG.isDebugEnabled()) {
		    propertyFileLocation = propertyFile.getAbsolutePath();
		    LOG.log("Set CIM property file location  = "
			    + propertyFileLocation);
		}
	    } else if (LOG.isDebugEnabled()) {
		LOG.log("Unable to locate specified CIM properties file: "
			+ propertyFile.getAbsolutePath() + ", using defaults");
	    }
	} else {
	    if (LOG.isDebugEnabled()) {
		LOG.log("Property file not found.");
	    }
	}
    }

    /**
     * Constructor to establish a wbem connection with the DTF server
     * 
     * @param inet -
     *            The server's internet address
     * @param user -
     *            The dtf user
     * @param password -
     *            The password for the specified user
     * @param factory -
     *            The object factory to use for the session
     */
    public VsDTFWbemConnection(VsInet inet, String user, String password,
	    VsSessionObjFactory factory) throws VsWbemException {
	LOG.enter();
	// A null address is rejected before any name lookup. LOG.exit is not reached on any throw from
	// this constructor.
	if (null == inet) {
	    final VsWbemException e = new VsWbemException("hostname == null");
	    LOG.exception(e);
	    throw e;
	}
	try {
	    // An UnknownHostException from resolving the address is wrapped in a VsWbemException.
	    final String address = inet.getInetAddress().getCanonicalHostName();
	    initConnection(getSSLUrl(address), user, password, factory);
	} catch (UnknownHostException e) {
	    throw new VsWbemException(e);
	}
	LOG.exit();
    }

    /**
     * Constructor to establish a wbem connection with Server
     * 
     * @param inet -
     *            The wbem server's internet address
     * @param user -
     *            The DTFuser
     * @param password -
     *            The password for the specified user
     */
    public VsDTFWbemConnection(InetAddress inet, String user, String password,
	    VsSessionObjFactory factory) throws VsWbemException {
	LOG.enter();
	if (null == inet) {
	    final VsWbemException e = new VsWbemException("hostname == null");
	    LOG.exception(e);
	    throw e;
	}
	// Same route as the VsInet constructor, minus the resolution step, because the address is
	// already an InetAddress.
	initConnection(getSSLUrl(inet.getCanonicalHostName()), user, password,
		factory);
	LOG.exit();
    }

    /**
     * Leaves myClient null, so each operation on this object returns null.
     */
    protected VsDTFWbemConnection() throws VsWbemException {

    }

    public VsWbemResult getInstance(String classname, String namespace,
	    String propertyName, Object value) throws VsWbemException {
	LOG.enter();
	LOG.log("objectPath: " + classname + " nameSpace: " + namespace
		+ " key: " + propertyName + " value: " + value);
	// For example, getInstance("C", ns, "Name", "a") builds a path to class C with the single key
	// Name="a", then fetches it through the private getInstance.
	final CIMObjectPath path = new CIMObjectPath(classname, namespace);
	path.addKey(propertyName, new CIMValue(value));
	final VsWbemResult rv = getInstance(path);
	LOG.exit();
	return rv;
    }

    public VsWbemResult getInstance(String classname, String namespace,
	    String propertyName, Object value, String propertyName2,
	    Object value2) throws VsWbemException {
	LOG.enter();
	LOG.log("objectPath: " + classname + " nameSpace: " + namespace
		+ " key1: " + propertyName + " value1: " + value
		+ " key2: " + propertyName2 + " value2: " + value2);
	final CIMObjectPath path = new CIMObjectPath(classname, namespace);
	// Keys are added in argument order. The three-key variant below works the same way.
	path.addKey(propertyName, new CIMValue(value));
	path.addKey(propertyName2, new CIMValue(value2));
	final VsWbemResult rv = getInstance(path);
	LOG.exit();
	return rv;
    }

    public VsWbemResult getInstance(String classname, String namespace,
	    String propertyName, Object value, String propertyName2,
	    Object value2, String propertyName3, Object value3)
	    throws VsWbemException {
	LOG.enter();
	LOG.log("objectPath: " + classname + " nameSpace: " + namespace
		+ " key1: " + propertyName + " value1: " + value
		+ " key2: " + propertyName2 + " value2: " + value2
		+ " key3: " + propertyName3 + " value3: " + value3);
	final CIMObjectPath path = new CIMObjectPath(classname, namespace);
	path.addKey(propertyName, new CIMValue(value));
	path.addKey(propertyName2, new CIMValue(value2));
	path.addKey(propertyName3, new CIMValue(value3));
	final VsWbemResult rv = getInstance(path);
	LOG.exit();
	return rv;
    }

    private VsWbemResult getInstance(CIMObjectPath path) throws VsWbemException {
	LOG.enter();
	VsWbemResult rv = null;
	// With no client this returns null rather than throwing.
	if (null == myClient) {
	    LOG.exit();
	    return rv;
	}
	try {
	    // The trailing null property list asks for all properties.
	    final CIMInstance instance = myClient.getInstance(path,
		    LOCAL_ONLY, INCLUDE_QUALIFIERS, INCLUDE_CLASS_ORIGIN, null);
	    final Vector data = instance.getProperties();
	    rv = new VsWbemResult(data);
	    return rv;
	} catch (CIMException e) {
	    // Diagnostic logging has its own try block, so a failure while logging cannot replace the
	    // CIMException that is rethrown.
	    try {
		LOG
			.log("-->client namespace = "
				+ myClient.getNameSpace().toString());
		LOG.log("-->objectPath: " + path.getObjectName() + " nameSpace: "
			+ path.getNameSpace() + "keys: "
			+ path.getKeys().toString());
	    } catch (Throwable t) {
		// extra diagnostic logging only; failures here are ignored
	    }
	    LOG.exception(e);
	    throw new VsWbemException(e);
	} finally {
	    LOG.exit();
	}
    }

    /**
     * Returns null when there is no client. Otherwise it returns one VsWbemResult per instance,
     * which may be an empty list.
     */
    public List enumerateInstancesList(String classname, String namespace)
	    throws VsWbemException {
	LOG.enter();
	if (null == myClient) {
	    LOG.exit();
	    return null;
	}
	final List rv = new ArrayList();
	try {
	    final CIMObjectPath path = new CIMObjectPath(classname, namespace);
	    final Enumeration e = myClient.enumerateInstances(path, DEEP,
		    LOCAL_ONLY, INCLUDE_QUALIFIERS, INCLUDE_CLASS_ORIGIN,
		    null);
	    // Every instance is read before returning. A CIMException partway through discards the
	    // partial list.
	    while (e.hasMoreElements()) {
		final CIMInstance instance = (CIMInstance) e.nextElement();
		final Vector data = instance.getProperties();
		rv.add(new VsWbemResult(data));
	    }
	} catch (CIMException e) {
	    LOG.log("-->client namespace = " + myClient.getNameSpace().toString());
	    LOG.log("-->objectPath: " + classname + " nameSpace: " + namespace);
	    LOG.exception(e);
	    throw new VsWbemException(e);
	} finally {
	    LOG.exit();
	}
	return rv;
    }

    public Enumeration enumerateInstanceNames(String classname, String namespace)
	    throws VsWbemException {
	LOG.enter();
	if (null == myClient) {
	    LOG.exit();
	    return null;
	}
	Enumeration rv = null;
	try {
	    final CIMObjectPath path = new CIMObjectPath(classname, namespace);
	    // The client's enumeration is returned as is, without being converted to results.
	    rv = myClient.enumerateInstanceNames(path);
	} catch (CIMException e) {
	    LOG.log("-->client namespace = " + myClient.getNameSpace().toString());
	    LOG.log("-->objectPath: " + classname + " nameSpace: " + namespace);
	    LOG.exception(e);
	    throw new VsWbemException(e);
	} finally {
	    LOG.exit();
	}
	return rv;
    }

    public VsWbemResult[] enumerateInstances(String classname, String namespace)
	    throws VsWbemException {
	LOG.enter();
	try {
	    final List dataVec = enumerateInstancesList(classname, namespace);
	    // Null stays null, so callers can tell "no client" apart from "no instances", which gives
	    // an empty array.
	    return (null == dataVec) ? null
		    : (VsWbemResult[]) dataVec.toArray(new VsWbemResult[0]);
	} catch (VsWbemException e) {
	    LOG.exception(e);
	    throw e;
	} finally {
	    LOG.exit();
	}
    }

    public VsWbemResult invokeMethod(String objectName, String methodName,
	    Vector in) throws VsWbemException {
	LOG.enter();
	// Empty key arrays give a path that names only the class, with no keys.
	final String keys[] = new String[0];
	final Object values[] = new Object[0];
	LOG.exit();
	return invokeMethod(objectName, keys, values, methodName, in,
		ROOT_NAMESPACE);
    }

    public VsWbemResult invokeMethod(String objectName, String methodName,
	    Vector in, String nameSpace) throws VsWbemException {
	LOG.enter();
	final String keys[] = new String[0];
	final Object values[] = new Object[0];
	LOG.exit();
	return invokeMethod(objectName, keys, values, methodName, in, nameSpace);
    }

    /**
     * Uses ROOT_NAMESPACE as the namespace.
     */
    public VsWbemResult invokeMethod(String objectName, String keys[],
	    Object values[], String methodName, Vector in) throws VsWbemException {
	LOG.enter();
	LOG.exit();
	return invokeMethod(objectName, keys, values, methodName, in,
		ROOT_NAMESPACE);
    }

    public VsWbemResult invokeMethod(String objectName, String keys[],
	    Object values[], String methodName, Vector in, String nameSpace)
	    throws VsWbemException {
	LOG.enter();
	// Returns null when there is no client, before any path is built.
	if (null == myClient) {
	    LOG.exit();
	    return null;
	}
	LOG.log("objectPath " + objectName + " methodName " + methodName
		+ " ROOT_NAMESPACE " + nameSpace);
	// The client fills this vector with the method's output parameters. The result then holds it
	// together with the return value cimVal.
	final Vector out = new Vector();
	final CIMObjectPath path = new CIMObjectPath(objectName, nameSpace);
	LOG.log("First path is " + path.toString());
	// Keys and values are paired by index. Values must have at least as many entries as keys, or
	// indexing throws.
	for (int i = 0; i < keys.length; i++) {
	    path.addKey(keys[i], new CIMValue(values[i]));
	}
	LOG.log("Second path is " + path.toString());
	LOG.log("in " + in);
	LOG.log("out " + out);
	LOG.log("tmp...");
	CIMValue cimVal = null;
	try {
	    cimVal = myClient.invokeMethod(path, methodName, in, out);
	    LOG.log("out = ");
	    LOG.log(out.toString());
	    LOG.log("cimVal " + cimVal);
	} catch (CIMException e) {
	    LOG.log("-->client namespace = " + myClient.getNameSpace().toString());
	    LOG.log("--> objectPath " + objectName + " methodName " + methodName
		    + " ROOT_NAMESPACE " + nameSpace);
	    LOG.exception(e);
	    LOG.exit();
	    throw new VsWbemException(e);
	}
	// Reached only when invokeMethod did not throw.
	final VsWbemResult rv = new VsWbemResult(out, cimVal);
	LOG.exit();
	return rv;
    }

    public String getNameSpace() {
	LOG.enter();
	if (null == myClient) {
	    LOG.exit();
	    return null;
	}
	String rv = null;
	final CIMNameSpace ns = myClient.getNameSpace();
	// A client with no namespace yields null.
	if (null != ns) {
	    rv = ns.getNameSpace();
	}
	LOG.exit();
	return rv;
    }

    /**
     * Closes the connection.
     */
    public void close() {
	LOG.enter();
	try {
	    if (myClient != null) {
		// The short timeout limits how long the close call may block.
		myClient.setTimeout(1000); // set the timeout to something
		// short
		// so logoff doesnt take a long
		// time
		myClient.close();
	    }
	} catch (RuntimeException e) {
	    LOG.exception(e);
	} catch (Exception e) {
	    LOG.exception(e);
	} finally {
	    // The client is cleared even if close throws, so later calls see null and a second close
	    // does nothing.
	    myClient = null;
	}
	LOG.exit();
    }

    /**
     * Finalization calls close, which tolerates a client that is already null.
     */
    public void finalize() throws Throwable {
	super.finalize();
	close();
    }

    /*
     * Initialization
     */
    private void initConnection(String url, String dtfUser, String password,
	    VsSessionObjFactory factory) throws VsWbemException {
	LOG.enter();

	try {
	    LOG.log("url" + url);
	    final CIMNameSpace ns = new CIMNameSpace(url);
	    LOG.log("ns = " + ns.toString());
	    myClient = new VsDTFCIMClient(ns, dtfUser, null, factory);
	    LOG.log("myClient = " + myClient);
	    // This sets the receive timeout for every later operation, until close shortens it.
	    myClient.setTimeout(NORMAL_TIMEOUT);
	} catch (CIMException e) {
	    LOG.exception(e);
	    throw new VsWbemException(e);
	} catch (NullPointerException e) {
	    LOG.log("NullPointerException trying to connect to " + url);
	    LOG.exception(e);
	    throw new VsWbemException(e);
	}
	LOG.exit();
    }

    private String getSSLUrl(String address) {
	return ("https://" + address + ":" + Integer.toString(SSL_PORT));
    }

}
