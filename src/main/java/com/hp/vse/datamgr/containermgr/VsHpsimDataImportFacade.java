package com.hp.vse.datamgr.containermgr;

import com.hp.gwlm.vse.VSEFactory;
import com.hp.gwlm.vse.VSERepositoryException;
import com.hp.gwlm.vse.VSERepositoryManager;
import com.hp.mx.soap.v5_0.server.MxpiAttribute;
import com.hp.mx.soap.v5_0.server.MxpiEZNode;
import com.hp.mx.soap.v5_0.server.MxpiGetNodesResults;
import com.hp.mx.soap.v5_0.server.MxpiJobResults;
import com.hp.mx.soap.v5_0.server.MxpiNodeRelationship;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.datamgr.datacollector.VsDataImportFactory;
import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsLicense;
import com.hp.vse.model.VsLicenseAttributeSet;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsServerProperty_t;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * This proxies the hpsim communication protocol to present a
 * data collection interface for collecting hpsim data.  This class
 * uses a vse command queue to identify nodes.
 */
public class VsHpsimDataImportFacade extends VsDataImportFacade {
  private static final VsLog LOG = VsLog.getInstance(VsHpsimDataImportFacade.class);

  private VsRawDataImporter myRawImporter;
  private VSERepositoryManager myRepositoryManager = null;

  public VsHpsimDataImportFacade() {
    super();
    try {
    	// A repository failure is logged and not rethrown, so the facade can still be built; a
    	// null manager only disables identifyNodes.
    	myRepositoryManager = VSEFactory.getFactory().create();
    } catch(VSERepositoryException e) {
    	// Without a repository manager, node identification is skipped.
    	VsRepositoryException vre = new VsRepositoryException(e);
    	LOG.exception(vre);
    	myRepositoryManager = null;
    }
  }

  /**
   * Sets the data importer to the default if it's not already set.
   */
  private void setImporter() {
    LOG.enter();
    // The default importer is created lazily, once. Later calls reuse it until
    // setImporter(VsRawDataImporter) replaces it.
    if (null == myRawImporter) {
      LOG.log("Creating a Raw Importer.");
      VsDataImportFactory importerFactory = new VsDataImportFactory();
      try {
        myRawImporter=importerFactory.createRawImporter();
      }
      catch (VsObjectCreationException voe) {
        LOG.exception(voe);
        LOG.log("Error setting data import facade");
        // This is unchecked, so every public method that reaches getRawDataImporter can throw
        // IllegalStateException when no importer can be created.
        throw new IllegalStateException(voe);
      }
    }
    LOG.exit();
  } // setImporter

  /**
   * Use the passed in raw data importer to get data.
   * @param importer - the _VsRawDataImporter_ to use.
   */
  public void setImporter(VsRawDataImporter importer) {
    // Passing null is allowed; the next getRawDataImporter call then creates the default importer
    // again.
    myRawImporter = importer;
  } // setImporter

  /**
   * returns the raw data importer that this instance is using.
   * @return the instance of the raw data importer
   */
  public VsRawDataImporter getRawDataImporter() {
    LOG.enter();
    setImporter();
    LOG.exit();
    return myRawImporter;
  } // getRawDataImporter

  // ------------------------------------------------------------
  /**
   * gets a collection of node names that represent the nodes contained
   * in the _nodeGroupName_.
   * @param authInfo the logon session authorization info object
   * @param nodeGroupName the name of the node group
   * @return a collection of the node names
   */
  public Collection getNodeNamesForNodeGroup(VsAuthInfo authInfo, String nodeGroupName) {
    LOG.enter();
    // A null group name gives an empty list without contacting the importer.
    if (null==nodeGroupName) {
      LOG.exit();
      return new ArrayList();
    }

    MxpiEZNode[] nameList = getRawDataImporter().getNodeList(authInfo, nodeGroupName);
    int size = 0;
    if (nameList != null) {
      size = nameList.length;
    }
    Collection result = new ArrayList(size);
    // Names keep the order the importer returned them in; a null node list gives an empty result.
    for (int i=0 ; i<size ; i++) {
      result.add(nameList[i].getName());
    }
    LOG.log("Returning nodenames : ");
    LOG.log(result);
    LOG.exit();
    return result;
  } // getNodeNamesForNodeGroup

  // ------------------------------------------------------------
  /**
   * gets a collection of node objects for the specified _nodeNames_.
   * @param authInfo the logon session authorization info object
   * @param nodeNames the names of the nodes
   * @return a collection of _VsAssociation_ objects
   * @throws VsRepositoryException
   */
  public Collection getNodeObjectsForName(VsAuthInfo authInfo, Collection nodeNames)
    throws VsRepositoryException {
    LOG.enter();
    LOG.log("Received these names:");
    LOG.log(nodeNames);

    if (null==nodeNames) {
      LOG.exit();
      return new ArrayList();
    }
    String[] nameList = new String[0];
    // toArray(new String[0]) yields a String[], so every element of nodeNames must be a String or
    // an ArrayStoreException is thrown.
    nameList = (String[])nodeNames.toArray(nameList);
    MxpiGetNodesResults nodeResults = 
      getRawDataImporter().getNodeObjectsByName(authInfo, nameList);

    if (nodeResults==null) {
      return new ArrayList(0);
    }

    LOG.log("Got Results.");
    
    // trace out any faults...
    String[] faults = nodeResults.getFaults();
    if (null != faults) {
      int numFaults = faults.length;
      for (int i=0 ; i<numFaults ; i++) {
        LOG.log("Fault : " + faults[i]);
      }
    }

    MxpiEZNode[] nodeList = nodeResults.getNodes();

    int num = 0;
    if (nodeList != null) {
      num = nodeList.length;
    }
    LOG.log("HPSIM returned " + num + " node objects");
    Collection result = new ArrayList(num);
    for (int i=0 ; i<num ; i++) {
      // for each node returned, create a VsAssociation object.
      VsAssociation vsassoc = VsModelConversion.convertToAssociation(authInfo, nodeList[i]);
      LOG.debug("Coverted node " + nodeList[i].getName() + " to a VsAssociation.");

      // Only nodes that run an OS get their license attributes checked or written.
      if(vsassoc.getContainer().hasOS()) {
	  LOG.debug("This node runs an OS, so we are checking its licenses.");
	  VsLicenseAttributeSet lAttrs = vsassoc.getContainer().getLicenseAttributeSet();

	  // License attributes are loaded from the repository
	  // in the container object only if the node is already in the repository.
	  if(!lAttrs.isRestoredFlag()) {
	      String nodeName = nodeList[i].getName();
	      LOG.debug("For node " + nodeName + " writing the initial license attributes.");
	      // This writes the node back through the admin connection while the conversion loop is
	      // still running, once for each unrestored node.
	      updateNodeLicense(authInfo, nodeList[i], lAttrs);
	  }    
      }
      
      result.add(vsassoc);
    }
      // Persist the workloads, then set each node's default workload
      // as determined from its container.
       VsWorkloadManager wm = VsWorkloadManager.getInstance();
       wm.persistWorkloads();

       // Default workloads are assigned only after every node has been converted and the workloads
       // persisted, so each lookup sees the full set.
       Iterator itr = result.iterator();

       while(itr.hasNext()) {
        VsAssociation node = (VsAssociation) itr.next();
        node.setWorkload(wm.determineDefaultWorkload(node.getContainer()));
       }
	
    
    
    LOG.exit();
    return result;
  } // getNodeObjectsForName

  // ------------------------------------------------------------
  /**
   * gets the relationships between the specified _nodeNames_ and return them in
   * a collection of relationship objects.
   * @param authInfo the logon session authorization info object
   * @param nodeNames a collection of node names as strings
   * @return a collection of relationship objects.
   */
  public Collection getRelationshipsForNodes(VsAuthInfo authInfo, Collection nodeNames) {
    LOG.enter();
    if (null==nodeNames)
      return new ArrayList();

    String[] nameList = new String[0];
    nameList = (String[])nodeNames.toArray(nameList);
    MxpiNodeRelationship[] rellist = getRawDataImporter().getNodeRelationships(authInfo, nameList);

    int num = 0;
    if (rellist != null) {
      num = rellist.length;
    }
    Collection result = new ArrayList(num);

    for (int i=0 ; i<num ; i++) {
      MxpiNodeRelationship nodeRelationship = rellist[i];

      result.add(VsModelConversion.convertToRelationship(nodeRelationship));
    }
    LOG.exit();
    return result;
  } // getRelationshipsForNodes

  // ------------------------------------------------------------
  /**
   * run the tool with the specified _taskDef_ parameters and immediately return
   * results.  If the tool can't be launched within the context of the HTTP
   * request, use a different method that can launch the tool asynchronously and
   * return results at a later time.
   * @param authInfo the logon session authorization info object
   * @param taskDef the VsTaskDefinition for the tool
   * @return the task task results for the tool.
   * @throws VsCollectionException if there is a collection error.
   */
  public VsTaskResults runToolAndReturnResults(VsAuthInfo authInfo,
                                               VsTaskDefinition taskDef)
    throws VsCollectionException {
    LOG.enter();

    try {
      VsRawDataImporter importer = getRawDataImporter();
      String toolName = taskDef.getToolName();
      String[] targetNodes = taskDef.getTargetNodes();
      String[] parameters = taskDef.getParameters();
      Locale locale = authInfo.getLocale();
      // The locale is passed as separate language and country codes; authInfo must carry a
      // non-null locale.
      MxpiJobResults results = importer.runToolAndReturnResults(authInfo, toolName, targetNodes, parameters, locale.getLanguage(), locale.getCountry());

      return new VsTaskResults(results);
    } catch (Exception e) {
	// Any failure, including a null taskDef or locale, is reported as a VsCollectionException with
	// code 3.
	throw new VsCollectionException(3, e);
    } finally {
	LOG.exit();
    }
  } // runToolAndReturnResults

  // ------------------------------------------------------------
  /**
   * run the tool with the specified _taskDef_ parameters and return results
   * later.  This is useful if the tool can't be integrated into the HTTP
   * request.
   * @param authInfo the logon session authorization info object
   * @param taskDef the VsTaskDefinition for the tool
   * @return the task token for the tool.
   * @throws VsCollectionException if there is a collection error.
   */
  public String runTool(VsAuthInfo authInfo,
                        VsTaskDefinition taskDef)
    throws VsCollectionException {
    LOG.enter();

    try {
      VsRawDataImporter importer = getRawDataImporter();
      String toolName = taskDef.getToolName();
      String[] targetNodes = taskDef.getTargetNodes();
      String[] parameters = taskDef.getParameters();

      Locale locale = authInfo.getLocale();

      return importer.runTool(authInfo, toolName, targetNodes, parameters, locale.getLanguage(), locale.getCountry());
    } catch (Exception e) {
	// Same wrapping as runToolAndReturnResults: every exception becomes code 3.
	throw new VsCollectionException(3, e);
    } finally {
      LOG.exit();
    }
  } // runTool

  
  /**
   * Looks the node up by name and updates its licenses only if exactly one node comes back;
   * otherwise it logs and returns without changes.
   */
  public void updateNodeLicense(VsAuthInfo vsai, String nodeName, VsLicenseAttributeSet lAttrs) {
  	LOG.enter();
  	LOG.debug("Updating the node license attributes for node " + nodeName);
  	
      
      VsRawDataImporter importer = getRawDataImporter();
      String[] nameList = new String[] {nodeName};
      MxpiGetNodesResults nodeResults = importer.getNodeObjectsByName(vsai, nameList);
      if(nodeResults == null) {
	  LOG.log("No results for nodeName " + nodeName);
	  LOG.exit();
	  return;  
      }
  	
  	LOG.log("Got the node object back from HP SIM. Now we can update.");
  	
  	String[] faults = nodeResults.getFaults();
      if (null != faults) {
         int numFaults = faults.length;
         for (int i=0 ; i<numFaults ; i++) {
	    LOG.log("fault : " + faults[i]);
         }
      }
  	
        MxpiEZNode[] nodeList = nodeResults.getNodes();
	// A null node list is treated as the node having been removed after it was named.
	if(nodeList == null) {
	    LOG.log("Node was removed before we could get its info from HPSIM.");
	    LOG.exit();
	    return;
	}
	
        // Zero or several matches are both skipped, so an ambiguous name never overwrites another
        // node's attributes.
        if(nodeList.length != 1) {
	    LOG.log("Incorrect number of nodes " + nodeList.length + " for nodeName " + nodeName);
	    LOG.exit();
	    return;
	}
	updateNodeLicense(vsai, nodeList[0], lAttrs);
	LOG.exit();
  }
  
  /**
   * Rebuilds the node's attribute list and writes it back: existing non-license attributes are
   * kept, then one attribute for each non-null license is appended.
   */
  public void updateNodeLicense(VsAuthInfo vsai, MxpiEZNode node, VsLicenseAttributeSet lAttrs) {
      LOG.enter();
      
      // The node's entire attribute set is replaced: all of the current
      // attributes are kept except the license attributes Vse manages.
      
      final MxpiAttribute[] nodeAttr = node.getAttributes();
      Collection nonLicenseAttrs = new ArrayList(nodeAttr.length);
      
      final String attrName = VsLicense.getAttributeKeyName();
      for (int i=0 ; i<nodeAttr.length ; i++) {
	  // Every attribute whose name starts with the license key prefix is dropped, so stale license
	  // entries never survive alongside the new ones.
	  if(!nodeAttr[i].name.startsWith(attrName)) {
	      nonLicenseAttrs.add(nodeAttr[i]);
	  }
      } 
      
      
      // Adding the non-license specific attributes first so that the licenses will
      // be grouped together at the end of the list of attributes.
      
      
      String nodeName = node.getName();
      LOG.debug("Updating the license attributes for node " + nodeName);
      
      int numLicenses = 0;
    
      // The attribute list is cast without a check; an element that is not a VsAttribute fails
      // here with a ClassCastException.
      for (VsAttribute atrb : (Collection<VsAttribute>) (Collection) lAttrs.getAttributeList()) {
    	  LOG.log("Attempting to update license " + atrb.getCategory().getName());
    	  VsLicense license = (VsLicense) atrb.getAsObj();
    	  
    	  // A null license is skipped and does not use up an index, so the numbering stays
    	  // contiguous.
    	  if(null == license)
    	      continue;
    	  
          // Only the bracketed x is replaced, since "vse_license" contains no x. For example, the
          // third non-null license gives "vse_license[2]".
          String name = "vse_license[x]".replaceFirst("x", Integer.toString(numLicenses));
          String val = license.toString();
      
	  LOG.debug("For node " + nodeName + " adding this license attribute " +
		    name + ":" + val);
    	  
          nonLicenseAttrs.add(new MxpiAttribute(name,val));
      
          numLicenses++;
          LOG.log("THE ATTRIBUTE NAME " + name + " VALUE " + val);          
      }
      
      // The list order is preserved, so the license attributes end up grouped after all the
      // others.
      MxpiAttribute[] nodeAttrs = (MxpiAttribute[]) nonLicenseAttrs.toArray(new MxpiAttribute[0]);
      node.setAttributes(nodeAttrs);
     
      VsRawDataImporter importer = getRawDataImporter();
    
      // The write uses a fresh VsAuthInfo bound to the admin connection, not the caller's vsai.
      VsAuthInfo credentials = new VsAuthInfo();
      VsHpsimAdminRawDataImporter adminImporter = new VsHpsimAdminRawDataImporter();
    
      // The connect must come before setNode and the disconnect after it, since setNode runs on
      // the admin session.
      adminImporter.connect(credentials);
     
      importer.setNode(credentials, node);
      adminImporter.disconnect(credentials);   
     
      LOG.exit();
    
  }
  
  // ------------------------------------------------------------  
  public void identifyNodes(VsAuthInfo logonInfo, Collection nodesToIdentify) {
    LOG.enter();
    // With no repository manager the request is silently dropped. Otherwise it is only queued
    // here, not run.
    if (myRepositoryManager != null)
    	myRepositoryManager.queueAction(new DiscoveryCmd(logonInfo, nodesToIdentify));
    LOG.exit();        
  } // identifyNodes
  
  // ------------------------------------------------------------  
  /** 
   * performs an authorization check to see if a user has permission to invoke
   * the change tool on a collection of nodes.
   * @param authInfo - the user/password/domain to check for authz
   * @param nodeNames - list of hostnames managed by HPSIM.
   * @return true if user is authorized.
   * @throws VsAuthorizationCheckException if the method fails
   */
  public boolean isAuthorizedToChange(VsAuthInfo authInfo, Collection nodeNames) 
    throws VsAuthorizationCheckException {
    // Assertions run only with -ea; without them a null nodeNames fails at toArray with a
    // NullPointerException.
    assert(authInfo != null) : "The authorization information object was null."; 
    assert(nodeNames != null) : "The node name list was null.";
    
    // Elements must be Strings, as in getNodeObjectsForName.
    String[] names = (String[]) nodeNames.toArray(new String[0]);
    VsRawDataImporter importer = getRawDataImporter();
    return importer.isAuthorizedForTool(authInfo, VsServerProperty_t.CHANGE_TOOL_NAME.getValue(), names);
  } // isAuthorizedToChange
  
  // ------------------------------------------------------------  
  /** 
   * performs an authorization check to see if a user has permission to invoke a
   * tool on a collection of nodes.
   * @param authInfo - the user/password/domain to check for authz
   * @param toolName - name of tool to check authz for.
   * @param nodeNames - list of hostnames managed by HPSIM.
   * @return true if user is authorized.
   * @throws VsAuthorizationCheckException if the method fails
   */
  public boolean isAuthorizedForTool(VsAuthInfo authInfo, String toolName, Collection nodeNames)
    throws VsAuthorizationCheckException {
    assert(authInfo != null) : "The authorization information object was null.";
    assert(toolName != null) : "The tool name was null.";
    assert(nodeNames != null) : "The node name list was null.";
    
    String[] names = (String[]) nodeNames.toArray(new String[0]);
    VsRawDataImporter importer = getRawDataImporter();
    return importer.isAuthorizedForTool(authInfo, toolName, names);
  } // isAuthorizedForTool

  /** 
   * performs an authorization check to see if a user has permission to invoke a
   * tool on the CMS.
   * @param authInfo - the user/password/domain to check for authz
   * @param toolName - name of tool to check authz for.
   * @return true if user is authorized.
   * @throws VsAuthorizationCheckException if the method fails
   */
  public boolean isAuthorizedForToolOnCMS(VsAuthInfo authInfo, String toolName)
    throws VsAuthorizationCheckException {
    assert(authInfo != null) : "The authorization information object was null.";
    assert(toolName != null) : "The tool name was null.";

    VsRawDataImporter importer = getRawDataImporter();
    return importer.isAuthorizedForToolOnCMS(authInfo, toolName);
  } // isAuthorizedForToolOnCMS


  // ------------------------------------------------------------  
  /**
   * Checks to see if managed node
   * @param nodeName nodename to be checked.
   * @return true if node is already managed.
   */
  public boolean isManagedNode(String nodeName) {
    LOG.enter();
    boolean result = false;

    if (null == nodeName)
      return false;
    try {
      // The name must resolve through DNS first; an unresolvable name returns false without
      // querying the importer.
      InetAddress ia = InetAddress.getByName(nodeName);
      String canonName = ia.getCanonicalHostName();
      LOG.log("canonical name=" + canonName);
      String splitNames[] = { canonName, ""};
      String simpleName = null;
      if(canonName != null) {
        String[] names = canonName.split("\\.");
        LOG.log("split fields: " + names.length);
        if (names != null) {
          simpleName = names[0];
        }
      }
      splitNames[1] = simpleName;
    }
    catch (Exception ex) {
      LOG.exception(ex);
      LOG.exit();
      return false;
    }

    VsRawDataImporter importer = getRawDataImporter();
    VsAuthInfo credentials = new VsAuthInfo();
    VsHpsimAdminRawDataImporter adminImporter = new VsHpsimAdminRawDataImporter();
    
    // The lookup runs under the admin connection with fresh credentials; the finally ensures the
    // disconnect even if the lookup throws.
    adminImporter.connect(credentials);
    MxpiGetNodesResults nodeResults;
    try {
      // The query uses the name exactly as given, not the resolved canonical name.
      nodeResults = importer.getNodeObjectsByName(credentials, new String[] {nodeName});
    } finally {
      adminImporter.disconnect(credentials);
    }

    
    // A node counts as managed only if at least one node object comes back; a null result or null
    // list means unmanaged.
    result = nodeResults != null && nodeResults.nodes != null && nodeResults.nodes.length > 0;
    
    LOG.exit();
    return result;
    
  } // isManagedNode

  /**
   * check for full config rights on the specified user
   * @param logonInfo the logon session authorization info object
   * @param user the user name to check
   * @return true if the user has full rights.  false otherwise.
   * @throws VsAuthorizationCheckException 
   */
  public boolean hasFullConfigurationRights(VsAuthInfo logonInfo, String user) 
    throws VsAuthorizationCheckException {
    assert(logonInfo != null) : "The authorization information object was null.";
    assert(user != null) : "The user name was null.";
    
    VsRawDataImporter importer=getRawDataImporter();
    return importer.hasFullConfigurationRights(logonInfo, user);
  } // hasFullConfigurationRights

  /**
   * checks to see if the specified logonInfo represents a valid logon session
   * @param logonInfo the logon session authorization info to check.
   * @return true if the logon session is valid. false otherwise
   */
  public boolean isValidLogonSession(VsAuthInfo logonInfo) {
    assert(logonInfo != null) : "The authorization information object was null.";
    VsRawDataImporter importer=getRawDataImporter();
    
    return importer.isValidLogonSession(logonInfo);
  } // isValidLogonSession
  
  /**
   * Used to return whether or not we will try to manage licenses for this
   * backend.
   * @return true if we will query/manage licenses, false if we don't.
   */
  public boolean isManagingLicenses() {
    // This backend always reports that it manages licenses.
    return true;
  }

  /**
   * returns the wbem credentials to use to connect to the target
   * @param target the VsAssociation to get wbem credentials for.
   * @return a VsWbemUserPassword pair representing the login credentials
   */
  public VsWbemUserPassword getWbemCredentials(VsAssociation target) {
    return VsHpsimWbemCredentials.getInstance().getWbemCredentials(target);
  }
  
} // VsHpsimDataImportFacade
