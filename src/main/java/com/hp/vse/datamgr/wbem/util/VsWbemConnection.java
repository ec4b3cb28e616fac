/*
 * Wraps a single CIM client connection to a WBEM object manager. It uses a local client when the
 * requested host name equals this machine's host name, and an HTTPS client with username and
 * password for any other host. A static initializer runs once at class load: it points the CIMOM
 * properties system property at a configured file and registers an SSL security provider, so both
 * are in place before any constructor builds a client. Each constructor stores its client in the
 * one instance field, myClient, and the query, enumeration, method-invocation and timeout methods
 * all go through that field. When myClient is null, those methods return null, return -1, or do
 * nothing. A CIMException is logged with the client namespace and the request details, then
 * rethrown wrapped in a VsWbemException.
 */
package com.hp.vse.datamgr.wbem.util;

import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsInet;
import com.hp.vse.util.log.VsLog;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMClient;
import org.snia.wbem.client.VsLocalCIMClient;
import org.snia.wbemcfg.GlobalConfig;
import org.snia.wbemcmd.utils.SimpleEnum;

/**
 * Connection to a CIM server.
 */
public class VsWbemConnection
{
    /**
     * Shared logger for the class; most methods bracket their work with enter and exit calls on
     * it.
     */
    private static final VsLog LOG = VsLog.getInstance(VsWbemConnection.class);

    /**
     * HTTPS port of the CIMOM.
     */
    public static final int SSL_PORT =  
        VsServerProperty_t.CIM_HTTPS_PORT.getIntValue();

    /**
     * System property key that the static block sets to the absolute path of the configured
     * properties file.
     */
    private static final String CIM_PROPERTY_TAG = 
        "org.snia.wbem.cimom.properties";

    static { 
        // Runs once when the class loads. If the configured file is null or does not exist on
        // disk, the system property is left unset and only a debug message is written.
        File fileName = VsServerProperty_t.CIM_PROPS_FILE.getFileValue();
        if(null!=fileName)
        {
            if(fileName.exists())
            {
                System.setProperty(CIM_PROPERTY_TAG, fileName.getAbsolutePath());
                if (LOG.isDebugEnabled())
                    LOG.log(new StringBuffer()
                            .append("Set CIM property file location  = ")
                            .append(fileName.getAbsolutePath()).toString());
            }
            else
                if (LOG.isDebugEnabled())
                    LOG.log(new StringBuffer()
                            .append("Unable to locate specified CIM properties file: ")
                            .append(fileName.getAbsolutePath())
                            .append(", using defaults").toString());
        } else {
            if(LOG.isDebugEnabled())
                LOG.log("Property file not found.");
        }
        // Registered whether or not the properties file was found, so the SSL provider is present
        // before any HTTPS client is created.
        Security.addProvider(new Provider());
    }

    /**
     * Namespace used by local connections and by the invokeMethod overloads that take no namespace
     * argument.
     */
    private static final String ROOT_NAMESPACE = "root/cimv2";
    /**
     * Null for the protected no-argument constructor and after close(). The public methods test it
     * first and skip the server call when it is null.
     */
    private CIMClient     myClient;

    /**
     * Fixed request flags passed on every getInstance and enumerateInstances call. DEEP is also
     * passed to enumerateClassNames.
     */
    private static final boolean LOCAL_ONLY = false;
    private static final boolean DEEP = true;
    private static final boolean INCLUDE_QUALIFIERS = true;
    private static final boolean INCLUDE_CLASS_ORIGIN= false;
    /**
     * Timeout in milliseconds (60 seconds) set on every newly created client, local or remote.
     */
    private static final int NORMAL_TIMEOUT = 60000;

    /**
     * Create a wbem connection to the specified host.
     * If the host is localhost, then we will use a local client,
     * if not - we will use https.
     * @param host ip address of remote host
     * @param u username
     * @param pw password
     */
    public VsWbemConnection(VsInet host, String u, String pw)
        throws VsWbemException 
    {
        LOG.enter();
        // A null host is rejected before any name lookup; the exception is logged and then thrown.
        if (host == null)
        {
            VsWbemException ex = new VsWbemException("hostname == null");
            LOG.exception(ex);
            throw ex;
        }
        try 
        {
            // The local test compares host name strings only. A remote host is reached through the
            // canonical name of its resolved address, so the URL carries that name rather than the
            // name passed in.
            if (isLocalhost(host.getHostname()))
            {
                initConnection();
            } 
            else
            {
                // Resolving the address can throw UnknownHostException; the catch below rethrows
                // it wrapped in a VsWbemException, and the exit log is then skipped.
                initConnection(getSSLUrl(host.getInetAddress().getCanonicalHostName()), u ,pw);
            }
        } catch(UnknownHostException uhe)
        {
            throw new VsWbemException(uhe);
        }
        LOG.exit();
    } // end constr

    /**
     * Create a wbem connection to the specified host.
     * If the host is localhost, then we will use a local client,
     * if not - we will use https.
     * @param host ip address of remote host
     * @param u username
     * @param pw password
     */
    public VsWbemConnection(InetAddress host, String u, String pw)
        throws VsWbemException 
    {
        LOG.enter();
        if (host == null)
        {
            VsWbemException ex = new VsWbemException("hostname == null");
            LOG.exception(ex);
            throw ex;
        }
        // Same choice as the VsInet constructor, but InetAddress is already resolved, so there is
        // no UnknownHostException to convert here.
        if (isLocalhost(host.getHostName()))
        {
            initConnection();
        } 
        else
        {
            initConnection(getSSLUrl( host.getCanonicalHostName()), u ,pw);
        } 
        LOG.exit();
    } // end constr

    /**
     * Internal use only, to create a bogus connection -
     * used in constructor for inheritance.
     */
    protected VsWbemConnection()
        throws VsWbemException 
    {
    }

    /**
     * Is this host localhost??
     */
    private boolean isLocalhost(String host)
    {
        LOG.enter();
        boolean localhost = false;
        try
        {
            // This is an exact, case-sensitive string match. For example, "srv1.lan" does not
            // match a local name of "srv1", so that request takes the HTTPS path. If this
            // machine's name cannot be looked up, the method returns false, and the caller also
            // goes remote.
            if ((host.equals( InetAddress.getLocalHost().getHostName())))
            {
                LOG.log("host requested is localhost");
                localhost = true;
            }
        } catch (UnknownHostException uhe)
        {
            LOG.log("Unable to get localhost");
            LOG.exception(uhe);
        }
        LOG.exit();
        return localhost;        
    } // end isLocalhost

    /**
     * Key/value pairs in a wbem object path...
     */
    public VsWbemResult getInstance(String objectName, String nameSpace, 
                                    String key1, Object value1) 
        throws VsWbemException
    {
        LOG.enter();
        LOG.log(new StringBuffer().append("objectPath: ").append(objectName)
                .append(" nameSpace: ").append(nameSpace)               
                .append(" key: ").append(key1)
                .append(" value: ").append(value1).toString());
        // Builds a path with exactly one key and delegates to the CIMObjectPath overload, which
        // performs the null-client check.
        CIMObjectPath obj = new CIMObjectPath(objectName,nameSpace);
        obj.addKey(key1, new CIMValue(value1));
        VsWbemResult ret = this.getInstance(obj);
        LOG.exit();
        return ret;
    }

    /**
     * Two-key form; the keys are added to the path in the order they are given.
     */
    public VsWbemResult getInstance(String objectName, String nameSpace,
                                    String key1,  Object value1, 
                                    String key2,  Object value2) 
        throws VsWbemException
    {
        LOG.enter();
        LOG.log(new StringBuffer().append("objectPath: ").append(objectName)
                .append(" nameSpace: ").append(nameSpace)               
                .append(" key1: ").append(key1)
                .append(" value1: ").append(value1)
                .append(" key2: ").append(key2)
                .append(" value2: ").append(value2).toString());
        CIMObjectPath obj = new CIMObjectPath(objectName,nameSpace);
        obj.addKey(key1, new CIMValue(value1));
        obj.addKey(key2, new CIMValue(value2));
        VsWbemResult ret = this.getInstance(obj);
        LOG.exit();
        return ret;
    }

    /**
     * Three-key form; it otherwise behaves the same as the one- and two-key versions.
     */
    public VsWbemResult getInstance(String objectName, String nameSpace,
                                    String key1,  Object value1, 
                                    String key2,  Object value2, 
                                    String key3,  Object value3) 
        throws VsWbemException
    {
        LOG.enter();
        LOG.log(new StringBuffer().append("objectPath: ").append(objectName)
                .append(" nameSpace: ").append(nameSpace)               
                .append(" key1: ").append(key1)
                .append(" value1: ").append(value1)
                .append(" key2: ").append(key2)
                .append(" value2: ").append(value2)
                .append(" key3: ").append(key3)
                .append(" value3: ").append(value3).toString());
        CIMObjectPath obj = new CIMObjectPath(objectName,nameSpace);
        obj.addKey(key1, new CIMValue(value1));
        obj.addKey(key2, new CIMValue(value2));
        obj.addKey(key3, new CIMValue(value3));
        VsWbemResult ret = this.getInstance(obj);
        LOG.exit();
        return ret;
    }

    /**
     * Get the instance identified by the path
     * @param obj the cim hierarchical location of an instance...
     * @return the instance's properties, or null if there is no client
     */
    public VsWbemResult getInstance(CIMObjectPath obj) 
        throws VsWbemException
    {
    	Vector props = null;
    	VsWbemResult result = null;
        LOG.enter();
        // Without a client this returns null without contacting any server, so callers must handle
        // a null result.
        if (myClient == null) 
        {
            LOG.exit();
            return result; /* ==> EARLY EXIT */
        }
        try
        {
        	// The last argument, null, is passed as the property list. The instance's property
        	// Vector becomes the VsWbemResult.
        	CIMInstance ci = myClient.getInstance(obj, LOCAL_ONLY, INCLUDE_QUALIFIERS, INCLUDE_CLASS_ORIGIN, null);
        	props=ci.getProperties();
             result = new VsWbemResult(props);
             return result;
            
        }catch (CIMException cimex)
        {
            // The extra diagnostics have their own try block, so a failure while building them
            // cannot replace the original error. The finally makes sure the CIMException itself is
            // always logged before it is wrapped and thrown.
            try
            {
                LOG.log(new StringBuffer().append("-->client namespace = ")
                        .append(myClient.getNameSpace().toString()).toString());
                LOG.log(new StringBuffer().append("-->objectPath: ")
                        .append(obj.getObjectName())
                        .append(" nameSpace: ").append(obj.getNameSpace())
                        .append("keys: ").append(obj.getKeys().toString()).toString());
                
            } catch (Throwable t)
            {
                // Ignore if throws - this is just a "nice-to-have" in the log
            } finally
            {
                LOG.exception(cimex);
            }
            throw new VsWbemException(cimex);
        } finally {
            // Runs on success, on the early return inside the try and on the thrown exception
            // alike, so every exit is paired with the enter.
            LOG.exit();
        }
    }
     
    /**
     * Enumerate the instances of a class.  
     * @param objectPath the cim hierarchical location of a class...
     * @param nameSpace the namespace of the class
     * @return a list of VsWbemResult, or null if there is no client
     */  
    public List enumerateInstancesList(String objectPath, String nameSpace)
    throws VsWbemException
    {
    	CIMInstance ci;
    	Vector props = null;
    	VsWbemResult result = null;
        // The list is created before the client check, but a missing client returns null, not this
        // empty list. Null therefore means "no client" and an empty list means "no instances".
        List objectList=new ArrayList();
    	LOG.enter();
        if (myClient == null) 
        {
            LOG.exit();
            return null;
        }
        try
        {
            CIMObjectPath obj = new CIMObjectPath(objectPath, nameSpace);
            Enumeration vInstances = myClient.enumerateInstances(obj,
                                                        DEEP,
                                                        LOCAL_ONLY,
                                                        INCLUDE_QUALIFIERS,
                                                        INCLUDE_CLASS_ORIGIN,
                                                        null);
            // Each enumerated instance becomes one VsWbemResult built from its properties, kept in
            // the order the client returns them.
            while (vInstances.hasMoreElements())
            {
            	ci=(CIMInstance)vInstances.nextElement();
            	props=ci.getProperties();
            	result = new VsWbemResult(props);
            	objectList.add( result);
            }
            
        }catch (CIMException cimex)
        {
            LOG.log(new StringBuffer().append("-->client namespace = ")
                    .append(myClient.getNameSpace().toString()).toString());
            LOG.log(new StringBuffer().append("-->objectPath: ").append(objectPath)
                    .append(" nameSpace: ").append(nameSpace).toString());
            LOG.exception(cimex);
            throw new VsWbemException(cimex);
        } finally {
            LOG.exit();
        }
        return objectList;
    }
    
    /**
     * Hands back the client's own Enumeration of instance paths unwrapped. Unlike
     * enumerateClassNames, it does not convert the elements.
     */
    public Enumeration enumerateInstanceNames(String objectPath, String nameSpace)
    throws VsWbemException
    {
        LOG.enter();
        if (myClient == null) 
        {
            LOG.exit();
            return null;
        }
        Enumeration vObjectPaths = null;
        try
        {
            CIMObjectPath obj = new CIMObjectPath(objectPath, nameSpace);
            vObjectPaths = myClient.enumerateInstanceNames(obj);
            return vObjectPaths;
        }catch (CIMException cimex)
        {
            LOG.log(new StringBuffer().append("-->client namespace = ")
                    .append(myClient.getNameSpace().toString()).toString());
            LOG.log(new StringBuffer().append("-->objectPath: ").append(objectPath)
                    .append(" nameSpace: ").append(nameSpace).toString());
            LOG.exception(cimex);
            throw new VsWbemException(cimex);
        } finally {
            LOG.exit();
        }
    }
    
    public Enumeration enumerateClassNames(String objectPath, String nameSpace)
    throws VsWbemException
    {
        LOG.enter();
        if (myClient == null) 
        {
            LOG.exit();
            return null;
        }
        // Filled eagerly. Every class path from the client is wrapped in a VsObjectPath before the
        // enumeration is returned, so callers receive VsObjectPath elements.
        SimpleEnum enumeration = new SimpleEnum();
        Enumeration vClassNames = null;
        try
        {
            CIMObjectPath obj = new CIMObjectPath(objectPath, nameSpace);
            vClassNames = myClient.enumerateClassNames(obj, DEEP);
            
            CIMObjectPath op;
            while (vClassNames.hasMoreElements()){
            	op=(CIMObjectPath)vClassNames.nextElement();
            	enumeration.addElement(new VsObjectPath(op));
            }
        }catch (CIMException cimex)
        {
            LOG.log(new StringBuffer().append("-->client namespace = ")
                    .append(myClient.getNameSpace().toString()).toString());
            LOG.log(new StringBuffer().append("-->objectPath: ").append(objectPath)
                    .append(" nameSpace: ").append(nameSpace).toString());
            LOG.exception(cimex);
            throw new VsWbemException(cimex);
        } finally {
            LOG.exit();
        }
        return enumeration;
    }

    /**
     * Enumerate the instances of a class.  
     * @param objectPath the cim hierarchical location of a class...
     * @param nameSpace the namespace of the class
     * @return an array of VsWbemResult, or null if there is no client
     */                            
    public VsWbemResult[] enumerateInstances(String objectPath, String nameSpace)
    throws VsWbemException
    {
        // Delegates to enumerateInstancesList. A null list (no client) becomes a null array, and
        // any exception is logged again here before being rethrown.
        VsWbemException ex = null;
        VsWbemResult[] rc = null;
        LOG.enter();
        try
        {
            List lRet = this.enumerateInstancesList(objectPath, nameSpace);
            // Passing a zero-length array lets toArray allocate an array of exactly the list's
            // size with the VsWbemResult element type.
            rc = (lRet == null) ? null : (VsWbemResult[])lRet.toArray(new VsWbemResult[0]);
        } catch (VsWbemException vwe) 
        {
            ex = vwe;
            LOG.exception(ex);
            throw ex; /* ==> EARLY EXIT */
        } finally {
            LOG.exit();
        }
        return rc;
    }   

    /**
     * See other invokeMethod method.
     * Uses no key values.
     */
    public VsWbemResult invokeMethod(String ofip, String mofip, 
                                     Vector in, String nS) 
    throws VsWbemException{
        LOG.enter();
        // Empty key arrays make the full overload's key loop run zero times, so the path has no
        // keys.
        String[] ks = {}; Object[]  ko= {};
        LOG.exit();      
        return invokeMethod(ofip, ks, ko, mofip, in, nS);
    }


    /**
     * See other invokeMethod method.  Defaults to root/cimv2.
     * Uses no key values.
     */
    public VsWbemResult invokeMethod(String ofip, String mofip, Vector in) 
    throws VsWbemException {
        LOG.enter();
        // Same as above, with the namespace fixed to root/cimv2.
        String[] ks = {}; Object[]  ko= {};
        LOG.exit();        
        return invokeMethod(ofip, ks, ko, mofip, in, ROOT_NAMESPACE);
    }

    /**
     * Invokes a method.  Defaults to root/cimv2.
     */
    public VsWbemResult invokeMethod(String ofip, String[] ks, 
    		  Object[]  ko, String mofip, Vector in) 
    throws VsWbemException {     	
        // Keyed form with the default namespace; the arrays are passed through unchanged.
        LOG.enter();
        LOG.exit();                
        return invokeMethod(ofip, ks, ko, mofip, in, ROOT_NAMESPACE);
    }
    /**
     * Invokes a method. 
     * @param ofip object full instance path, in its' wbemmappath format.
     * @param keyNames names of the keys added to the object path
     * @param keyValues values of the keys, in the same order as keyNames
     * @param mofip name of the method to invoke
     * @param in vector of CIMArguments - input parameters to the method...
     * @param root_name namespace, like "root/cimv2"
     */   
    public VsWbemResult invokeMethod(String ofip, String[] keyNames, 
   		  Object[]  keyValues, String mofip, Vector in, String root_name) 
    throws VsWbemException{
        LOG.enter();
        // Without a client this returns null before any path is built or logged.
        if (myClient == null) 
        {
            LOG.exit();
            return null;
        }
        CIMValue cimVal;
        
        LOG.log(new StringBuffer().append("objectPath ").append(ofip)
                .append(" methodName ").append(mofip)
                .append(" ROOT_NAMESPACE ").append(root_name).toString());
        
        // Fresh vector handed to the client call as the output-argument parameter, then wrapped
        // together with the return value in the result.
        Vector out = new Vector();
        // The object path is logged before and after the keys are added, so both forms appear in
        // the log.
        CIMObjectPath obj = new CIMObjectPath(ofip, root_name);
        LOG.log(new StringBuffer().append("First path is ").append(obj.toString()).toString());
        // keyNames drives the loop, so keyValues must have at least as many entries. Any extra
        // values are ignored, and a shorter array throws ArrayIndexOutOfBoundsException. For
        // example, names {"A","B"} with values {1,2} add A=1 and then B=2.
        for(int i=0;i<keyNames.length;i++){
         obj.addKey(keyNames[i], new CIMValue(keyValues[i]));
        }
        LOG.log(new StringBuffer().append("Second path is ").append(obj.toString()).toString());
                
        LOG.log(new StringBuffer().append("in ").append(in).toString());
        LOG.log(new StringBuffer().append("out ").append(out).toString());
        LOG.log("tmp...");
        try
        {
        	// cimVal is assigned only here. The catch always throws, so cimVal is definitely set
        	// when the result is built below.
        	cimVal = myClient.invokeMethod(obj, mofip, in, out);
        	LOG.log(new StringBuffer().append("cimVal ").append(cimVal).toString());
        	
            } catch (CIMException cimex)
            {
                // Logs the namespace and request details, writes the exit log itself because there
                // is no finally block, then throws the wrapped exception.
                LOG.log(new StringBuffer().append("-->client namespace = ")
                        .append(myClient.getNameSpace().toString()).toString());
                LOG.log(new StringBuffer().append("--> objectPath ").append(ofip)
                        .append(" methodName ").append(mofip)
                        .append(" ROOT_NAMESPACE ").append(root_name).toString());
                LOG.exception(cimex);
                LOG.exit();
                throw new VsWbemException(cimex);
            }

            // Pairs the output-argument vector with the method's return value.
            VsWbemResult result = new VsWbemResult(out, cimVal);
            LOG.exit();
            return result;
    } // end invokeMethod

    /**
     * Get the namespace of this connection.
     */
    public String getNameSpace()
    {
        LOG.enter();
        if (myClient == null) 
        {
            LOG.exit();
            return null;
        }
        String st = null;
        // Either the client or its namespace may be absent; in both cases the method returns null
        // rather than throwing.
        CIMNameSpace ns = myClient.getNameSpace();
        if (ns != null)
        {
            st = ns.getNameSpace();
        }
        LOG.exit();
        return st;
    } // end getNameSpace


    /**
     * Set timeout for this connection to the CIMOM
     * @param timeout in milliseconds
     */
    public void setTimeout(int timeout)
    throws VsWbemException
    {
        // Without a client the new timeout is ignored and no error is raised.
        if (myClient == null) 
        {
            return;
        }
        try
        {
            // A CIMException from the client is logged with the current namespace and rethrown
            // wrapped in a VsWbemException.
            myClient.setTimeout(timeout);
        } catch (CIMException cimex)
        {
            LOG.log(new StringBuffer().append("-->client namespace = ")
                    .append(myClient.getNameSpace().toString()).toString());
            LOG.exception(cimex);
            LOG.exit();
            throw new VsWbemException(cimex);
        }
    }

    /**
     * Get timeout for this connection to the CIMOM
     * @return timeout in milliseconds
     */
    public int getTimeout()
    throws VsWbemException
    {
        LOG.enter();
    	// -1 is returned when there is no client, since a real timeout comes only from the client.
    	int timeout=-1;
        if (myClient == null) 
        {
            LOG.exit();
            return timeout;
        }
        try
        {
        	// Returns the client's current value in milliseconds, which is NORMAL_TIMEOUT unless
        	// setTimeout changed it.
        	timeout = myClient.getTimeout();
        } catch (CIMException cimex)
        {
            LOG.log(new StringBuffer().append("-->client namespace = ")
                    .append(myClient.getNameSpace().toString()).toString());
            LOG.exception(cimex);
            LOG.exit();
            throw new VsWbemException(cimex);
        }
        LOG.exit();
        return timeout;        
    }

    /**
     * Disconnect from the CIM server.
     */
    public void close()
    {
        LOG.enter();
        try
        {
	        if ( myClient != null)
	        {
	            // Drops the timeout from its current value (normally 60000 ms) to 1000 ms just
	            // before closing the client.
	            myClient.setTimeout(1000);
	            myClient.close();
	        }
	} catch (RuntimeException e)
	{
            // Exceptions from closing are logged and swallowed, so close() itself never throws.
            LOG.exception(e);
	} catch (Exception e)
	{
            LOG.exception(e);
	}
        finally {
            // Clears the field even when close fails, so later calls take the no-client branches,
            // and a second close() only writes log entries.
            myClient=null;
        }
        LOG.exit();
    } // end close()

    /**
     * Make sure the cim record is gone, down the tubes, "outta here", closed,
     * etc. - calls close, which nullifies the myClient object
     * @see VsWbemConnection#close
     *
     */
    public void finalize()
    throws Throwable
    {
        // Runs close after the superclass finalizer, so a connection that was never closed
        // explicitly still releases its client.
        super.finalize();
        close();
    } // end finalze()


    /**
     * Make a local connection to the CIMOM on this host.
     */
    private void initConnection() 
    throws VsWbemException
    {
       LOG.enter();
       try
       {
    	   // The local client always targets host "localhost" in root/cimv2, whatever host name
    	   // the caller supplied.
    	   CIMNameSpace ns = new CIMNameSpace("localhost", ROOT_NAMESPACE);
    	   LOG.log(new StringBuffer().append("ns = ").append(ns.toString()).toString());
    	   // On success the new client is stored in myClient and given NORMAL_TIMEOUT.
    	   myClient=new VsLocalCIMClient(ns);
    	   LOG.log(new StringBuffer().append("myClient = ").append(myClient).toString());
    	   myClient.setTimeout(NORMAL_TIMEOUT);
       }
       catch(CIMException ex){
    	   LOG.exception(ex);
    	   throw new VsWbemException(ex);
       }
       LOG.exit();
    } // end initConnect
    
      /**
       * Factory style way to make the connection through https, 
       * using username/password and url
       */
      private void initConnection(String url, String u, String p)
      throws VsWbemException
      {
          LOG.enter();
          // Either credential being null aborts with error code 3 before any namespace or client
          // is created, and myClient stays null.
          if ((u == null) || (p == null))
          {
              LOG.log(new StringBuffer().append("NO VALID CREDENTIALS FOR ")
                      .append(url).toString());
              throw new VsWbemException(3);
          }
      	  try
      	  {
      		  LOG.log(new StringBuffer().append("url").append(url).toString());
      		  // The namespace is built from the full HTTPS URL, which already carries the host and
      		  // port.
      		  CIMNameSpace ns = new CIMNameSpace(url);
      		  LOG.log(new StringBuffer().append("ns = ").append(ns.toString()).toString());
      		  // The credentials are passed only to the client constructor; they are not stored in
      		  // this class.
      		  myClient = new CIMClient(ns, u, p);              
      		  LOG.log(new StringBuffer().append("myClient = ").append(myClient).toString());
      		  myClient.setTimeout(NORMAL_TIMEOUT);
      	  }
      	  catch(CIMException ex){
      		  LOG.exception(ex);
      		  throw new VsWbemException(ex);
      	  } catch(NullPointerException ex) {
      		  LOG.log(new StringBuffer().append("NullPointerException trying to connect to ")
                              .append(url).toString());
              LOG.exception(ex);
              throw new VsWbemException(ex);
          }
          LOG.exit();
      } // end initConnect
    

    private String getSSLUrl( String host)
    {
        StringBuffer buf = new StringBuffer();
        buf.append("https://").append(host).append(":")
           .append(Integer.toString(SSL_PORT));
        return buf.toString(); 
    }

    /**
     * Get the configured trust manager.
     */
    public static String getTrustManager() {
        // Returns GlobalConfig's static TrustManager setting unchanged; this does not require a
        // connection instance.
        return GlobalConfig.TrustManager;
    } // end getTrustManager()
}
