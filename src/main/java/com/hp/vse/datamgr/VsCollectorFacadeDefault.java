/*
 * Gives a base for VsCollectorFacadeable in which every operation throws
 * VsMethodNotImplementedException with a message naming the operation, and returns nothing. A
 * concrete facade extends this abstract class and overrides only the operations it supports; any
 * operation it leaves alone fails at run time when called. The class holds no fields, so there is
 * no shared state and no required order of calls. Because several stubs declare no checked
 * exceptions, VsMethodNotImplementedException must be unchecked for the file to compile.
 */
package com.hp.vse.datamgr;

import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.datamgr.licensemgr.VsLicenseScanStatus_t;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsMethodNotImplementedException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsTreeNode;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Default implementation of {@link VsCollectorFacadeable} in which every
 * method throws a {@link VsMethodNotImplementedException}. Subclasses
 * override the methods they support.
 *
 */
public abstract class VsCollectorFacadeDefault
	implements VsCollectorFacadeable
{

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getNodeNames(java.lang.String)
     */
    @Override
    public Collection getNodeNames(String nodeName) {
	// getNodeNames declares no throws clause, so this throw only compiles if the exception is
	// unchecked; a caller learns the operation is unsupported only when it runs.
	throw new VsMethodNotImplementedException("getNodeNames");
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getNameByVmUuid(java.lang.String)
     */
    @Override
    public String getNameByVmUuid(String vmUuid) {
	// The interface allows VsRepositoryException here, but this override declares none, which Java
	// permits; code typed against this class therefore need not catch it.
	throw new VsMethodNotImplementedException("getNameByVmUuid");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getAssociations(java.lang.String)
     */
    public Collection getAssociations(String nodeName) throws VsRepositoryException {
	// Both getAssociations overloads use the same message, so only the stack trace tells whether
	// the single-host form or the collection form was reached.
	throw new VsMethodNotImplementedException("getAssociations");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getAssociations(java.util.Collection)
     */
    public Collection getAssociations(Collection monitoredSystems) throws VsRepositoryException {
	// A subclass that overrides only the String overload still fails here when it is called with a
	// collection, because overloads are overridden one by one.
	throw new VsMethodNotImplementedException("getAssociations");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.hp.vse.datamgr.VsCollectorFacadeable#getVparData(com.hp.vse.model
     * .VsAssociation)
     */    
    public void getVparData(VsAssociation parent) {
	// The interface declares VsCollectionException for getVparData, but this stub declares
	// nothing, so the only failure it can produce is the unchecked one.
	throw new VsMethodNotImplementedException("getVparData");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.hp.vse.datamgr.VsCollectorFacadeable#addWorkload(com.hp.vse.model
     * .VsWorkloadDescriptor)
     */
    public VsAssociation addWorkload(VsWorkloadDescriptor workloadDescriptor)
	    throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException {

	// All three checked exceptions stay in the signature so that an overriding subclass may throw
	// any of them; the descriptor is not validated before the throw.
	throw new VsMethodNotImplementedException("addWorkload");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#modifyWorkload(long,
     *      com.hp.vse.model.VsWorkloadDescriptor)
     */
    public void modifyWorkload(long oldID, VsWorkloadDescriptor workload)
	    throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException,
	    VsAuthorizationCheckException {
	// Neither oldID nor the descriptor is looked at, so no workload changes before the exception
	// leaves.
	throw new VsMethodNotImplementedException("modifyWorkload");

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#removeWorkload(java.util.Collection)
     */
    public void removeWorkload(Collection workloadList) throws VsInvalidAttributeException,
	    VsCollectionException, VsRepositoryException, VsAuthorizationCheckException {
	// The message is "removeWorkloadList" rather than the bare method name, which tells this
	// collection overload apart from the String overload in logs.
	throw new VsMethodNotImplementedException("removeWorkloadList");

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#removeWorkload(java.lang.String)
     */
    public void removeWorkload(String workload) throws VsInvalidAttributeException,
	    VsCollectionException, VsRepositoryException, VsAuthorizationCheckException {
	// This String overload reports plain "removeWorkload", unlike the collection form above.
	throw new VsMethodNotImplementedException("removeWorkload");

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#updateAll(java.util.Collection)
     */
    public void updateAll(Collection nodeNames) {
	// No node in nodeNames is collected or committed; the call fails before any repository work.
	throw new VsMethodNotImplementedException("updateAll");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#update(java.util.Collection,
     *      java.util.Collection)
     */
    public Collection update(Collection nodesToCollect, Collection systemNames) {
	// The two update overloads share the message "update", and overriding this two-argument form
	// does not redirect the three-argument form to it.
	throw new VsMethodNotImplementedException("update");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#update(java.util.Collection,
     *      java.util.Collection,
     *      com.hp.vse.event.VsCollectionEventListener)
     */
    public Collection update(Collection nodesToCollect, Collection systemNames,
	    VsCollectionEventListener listener) {
	// The listener receives no progress events, because the throw happens before any collection
	// starts.
	throw new VsMethodNotImplementedException("update");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#buildRelationship(java.lang.String)
     */
    public void buildRelationship(String updatedNode) throws VsRepositoryException {
	// The String and Collection forms of buildRelationship share this message, while the
	// license-attribute forms below add their parameter types.
	throw new VsMethodNotImplementedException("buildRelationship");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#buildRelationship(java.util.Collection)
     */
    public void buildRelationship(Collection updatedNodes) throws VsRepositoryException {
	// No associations are built for any of the given nodes.
	throw new VsMethodNotImplementedException("buildRelationship");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#buildRelationship(java.lang.String,
     *      com.hp.vse.model.VsLicenseAttribute_t)
     */
    public void buildRelationship(String updatedNode, VsLicenseAttribute_t licAttr)
	    throws VsRepositoryException {
	// The message includes the parameter types so it differs from the one-argument String form,
	// which uses the bare name.
	throw new VsMethodNotImplementedException("buildRelationship(String,VsLicenseAttribute_t)");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#buildRelationship(java.util.Collection,
     *      com.hp.vse.model.VsLicenseAttribute_t)
     */
    public void buildRelationship(Collection updatedNodes, VsLicenseAttribute_t licAttr)
	    throws VsRepositoryException {
	// This form is also named with its parameter types, separating it from the plain Collection
	// overload.
	throw new VsMethodNotImplementedException("buildRelationship(Collection,VsLicenseAttribute_t)");

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getRelationship(java.lang.Object)
     */
    public VsTreeNode getRelationship(Object nodeUUID) {
	// No tree is returned, not even an empty one, so a caller cannot treat a null result as "not
	// found" here.
	throw new VsMethodNotImplementedException("getRelationship");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getRelationships(java.lang.String)
     */
    public Collection getRelationships(String monSysName) {
	// The interface promises an empty collection when nothing is found; this stub throws instead
	// of returning one.
	throw new VsMethodNotImplementedException("getRelationships");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getRelationships(java.util.Collection)
     */
    public Collection getRelationships(Collection uuiDs) {
	throw new VsMethodNotImplementedException("getRelationships");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getRootNode()
     */
    public VsTreeNode getRootNode() {
	// A caller that expects a root node to always exist gets an exception here.
	throw new VsMethodNotImplementedException("getRootNode");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getTreeNodeByWorkloadName(java.lang.String)
     */
    public VsTreeNode getTreeNodeByWorkloadName(String workloadName) {
	throw new VsMethodNotImplementedException("getTreeNodeByWorkloadName");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getTreeNodeByWorkloadID(java.lang.Long)
     */
    public VsTreeNode getTreeNodeByWorkloadID(Long workloadID) {
	throw new VsMethodNotImplementedException("getTreeNodeByWorkloadID");
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#runTool(java.lang.String,
     *      java.lang.String)
     */
    public String runTool(String toolName, String nodeName) throws VsCollectionException {
	// The tool is never run on nodeName, and the declared VsCollectionException is never thrown by
	// this stub.
	throw new VsMethodNotImplementedException("runTool");
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#runToolAndReturnResults(com.hp.vse.datamgr.datacollector.VsTaskDefinition)
     */
    public VsTaskResults runToolAndReturnResults(VsTaskDefinition taskDef) throws VsCollectionException {
	// The task definition is not read, so no VsTaskResults are built.
	throw new VsMethodNotImplementedException("runToolAndReturnResults");
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#scanForLicenses()
     */
    public void scanForLicenses() throws VsRepositoryException {
	// Licensing data in the relationship tree stays unchanged.
	throw new VsMethodNotImplementedException("scanForLicenses");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getLicenseScanStatus()
     */
    public Map getLicenseScanStatus() {
	// The interface returns null when no scan has happened; this stub throws rather than returning
	// null, so a null check alone does not cover it.
	throw new VsMethodNotImplementedException("getLicenseScanStatus");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getSystemsLicensedFor(com.hp.vse.model.VsLicenseAttribute_t,
     *      java.lang.String)
     */
    public Collection getSystemsLicensedFor(VsLicenseAttribute_t licAttr, String licKey)
	    throws VsRepositoryException {
	// Both licAttr and licKey are ignored, including a null licKey.
	throw new VsMethodNotImplementedException("getSystemsLicensedFor");
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getOverallLicenseScanStatus()
     */
    public VsLicenseScanStatus_t getOverallLicenseScanStatus()
    {
        // No status value is produced, so a caller cannot fall back on a default status.
        throw new VsMethodNotImplementedException("getOverallLicenseScanStatus");
    }


    /*
     * 
     * (non-Javadoc)
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getLastScanTime()
     */
    public Date getLastScanTime() {
	// No date is returned, not even null for "never scanned".
	throw new VsMethodNotImplementedException("getLastScanTime");
    }
    
    /*
     * (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#isAuthorizedToChange(java.util.Collection)
     */
    public boolean isAuthorizedToChange(Collection systems) throws VsAuthorizationCheckException {
	// The stub throws instead of returning false, so a caller that treats false as "not
	// authorized" gets an exception rather than a denial.
	throw new VsMethodNotImplementedException("isAuthorizedToChange");
    } 
    
    /*
     * (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#isAuthorizedForTool(java.lang.String, java.util.Collection)
     */    
    public boolean isAuthorizedForTool(String toolName, Collection systems) throws VsAuthorizationCheckException {
	// As with isAuthorizedToChange, no boolean answer is produced for the tool or the systems.
	throw new VsMethodNotImplementedException("isAuthorizedForTool");
    }
    
    /*
     * (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#isManagedNode(java.lang.String)
     */    
    public boolean isManagedNode(String monSysName) {
	// Plain boolean query with no checked exceptions; the only possible failure is this unchecked
	// one.
	throw new VsMethodNotImplementedException("isManagedNode");
    }
    
    
    /*
     * (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#isAuthorizedForToolOnCMS(java.lang.String)
     */
    public boolean isAuthorizedForToolOnCMS(String toolName) throws VsAuthorizationCheckException {
	// The CMS-level tool check has no result either; the tool name is not examined.
	throw new VsMethodNotImplementedException("isAuthorizedForToolOnCMS");

    }
    
    /*
     * (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#hasFullConfigurationRights(java.lang.String)
     */  
    public boolean hasFullConfigurationRights(String userName) throws VsAuthorizationCheckException {
	// userName is not consulted, so the stub gives no answer about configuration rights.
	throw new VsMethodNotImplementedException("hasFullConfigurationRights");
    }

    /**
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#isValidLogonSession()
     */        
    public boolean isValidLogonSession() {
	// A caller probing for a logon session gets an exception rather than false.
	throw new VsMethodNotImplementedException("isValidLogonSession");
    }
    
    /**
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getAllWorkloads(java.lang.String)
     */
    public Collection getAllWorkloads(String wlType) throws VsRepositoryException {
	// wlType is not matched against anything, and no collection is returned.
	throw new VsMethodNotImplementedException("getAllWorkloads");
    }
    
    /**
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getAllWorkloadsForHost(java.lang.String)
     */    
    public Collection getAllWorkloadsForHost(String hostName) throws VsRepositoryException {
	throw new VsMethodNotImplementedException("getAllWorkloadsForHost");
    }

    /**
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getWorkloadByID(long)
     */
    public VsWorkload getWorkloadByID(long workloadID) throws VsRepositoryException {
	// No lookup by workloadID happens, so an unknown ID and a known ID both end in this throw.
	throw new VsMethodNotImplementedException("getWorkloadByID");
    }
    
        
    /**
     *  @see com.hp.vse.datamgr.VsCollectorFacadeable#updateWorkloadCache()
     */
    public void updateWorkloadCache() throws VsRepositoryException{
	// No workload cache is touched here.
	throw new VsMethodNotImplementedException("updateWorkloadCache");	
    }
    
    /**
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#clearCaches()
     */
    public void clearCaches()
    {
	// Unlike most stubs, clearCaches declares no exceptions, so this unchecked throw is its only
	// possible failure.
	throw new VsMethodNotImplementedException("clearCaches");
    }
    
    /**
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#synchronizeWorkloads(java.util.Collection)
     */

    public void synchronizeWorkloads(Collection managedSystemList) throws VsCollectionException, VsInvalidAttributeException, VsRepositoryException
    {
	// The three checked exceptions are declared for overriding subclasses; this stub compares no
	// workloads before throwing.
	throw new VsMethodNotImplementedException("synchronizeWorkloads");
    }

    
}
