package com.hp.vse.datamgr;

import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.datamgr.licensemgr.VsLicenseScanStatus_t;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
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
 * The element types of every raw Collection and Map here are fixed only by each method's Javadoc,
 * so a caller must cast elements to what that Javadoc names, and a wrong cast fails only at run
 * time. Interfaces are implicitly abstract, so the abstract modifier adds nothing. The methods do
 * not report absence the same way. getNameByVmUuid, getAssociations and getLicenseScanStatus
 * document null. getNodeNames and getRelationships document an empty collection. Callers must
 * check for whichever one the method they call documents. A null licAttr on buildRelationship and
 * a null licKey on getSystemsLicensedFor are documented inputs, not errors. The two update
 * overloads return the collectors they used so the caller can judge success. They do not throw for
 * a failed node. Implementations extending VsCollectorFacadeDefault inherit a throwing body for
 * every method here. A method added to this interface compiles in such subclasses only if
 * VsCollectorFacadeDefault also gets a body for it.
 */
public abstract interface VsCollectorFacadeable
{

    /**
     * Retrives a collection of strings which represent names of VPAR
     * partitions on the given MSName.
     * 
     * @param monSysName
     *                the names of the system to collect from.
     * 
     * @return the collection of VPAR partition names on the system. The
     *         collection will be empty if there are no vpars on this system.
     */
    public Collection getNodeNames(String monSysName);
    
    /**
     * Return the name of the node that matches the VMID (uuid) on the BISNAP.
     * @param vmUuid
     * @return name of node, null if it doesn't exist
     */
    public String getNameByVmUuid(String vmUuid) throws VsRepositoryException;
	
    /**
     * Retrieves all associations for a given host, essentially excluding 
     * TooL Definitions from the result set.  
     * 
     * @param hostName
     * 
     * @return list of associations for a given host, 
     *         null if the hostName is invalid
     */
     public Collection getAssociations(String hostName) throws VsRepositoryException;

    /**
     * Retrieves all associations for a given list of hosts, 
     * essentially excluding TooL Definitions from the result set.  
     * 
     * @param hostNames
     * 
     * @return list of associations for the given hosts, 
     *         null if the hostNames are invalid
     */
     public Collection getAssociations(Collection hostNames) throws VsRepositoryException;

     /**
      * This method declares VsCollectionException, and callers through this interface must handle
      * it. The override in VsCollectorFacadeDefault drops that clause. Any subclass of that class
      * overriding this method therefore cannot throw VsCollectionException either, unless it
      * overrides the interface method directly.
      */
     public void getVparData(VsAssociation parent) throws VsCollectionException;
    /*
     * Workload related operations
     */

    /**
     * Add a workload to the database.
     * 
     * @param workloadDesc the workload to add
     * @return the VsAssociation for the created workload, null if not created
     * 
     * @throws VsInvalidAttributeException
     *                 if there is a problem with the specified attributes
     *                 on the VsWorkload.
     * @throws VsCollectionException
     *                 if an error occurs during the collection process.
     * @throws VsRepositoryException
     *                 if an error occurs trying to access the repository.
     */
    public VsAssociation addWorkload(VsWorkloadDescriptor workloadDesc)
            throws VsInvalidAttributeException, VsCollectionException,
            VsRepositoryException;
    
    /**
     * Modify the workload specified by oldID and workload.
     * 
     * @param oldID the id of the old workload
     * @param workload the new workload
     * @throws VsInvalidAttributeException
     *                 if there is a problem with the specified attributes
     *                 on the VsWorkload.
     * @throws VsCollectionException
     *                 if an error occurs during the collection process.
     * @throws VsRepositoryException
     *                 if an error occurs trying to access the repository.
     * @throws VsAuthorizationCheckException 
     */
    public void modifyWorkload(long oldID, VsWorkloadDescriptor workload)
            throws VsInvalidAttributeException, VsCollectionException,
            VsRepositoryException, VsAuthorizationCheckException;
    
    /**
     * Delete the workloads specified by workloadList.
     * 
     * @param workloadList the collection of workloads to delete
     * 
     * @throws VsInvalidAttributeException
     *                 if there is a problem with the specified attributes
     *                 on the VsWorkload.
     * @throws VsCollectionException
     *                 if an error occurs during the collection process.
     * @throws VsRepositoryException
     *                 if an error occurs trying to access the repository.
     * @throws VsAuthorizationCheckException             
     */
    public void removeWorkload(Collection workloadList)
            throws VsInvalidAttributeException, VsCollectionException,
            VsRepositoryException, VsAuthorizationCheckException;

    /**
     * Delete the workload specified by workloadName.
     * 
     * @param workloadName the workload name to delete
     * 
     * @throws VsInvalidAttributeException
     *                 if there is a problem with the specified attributes
     *                 on the VsWorkload.
     * @throws VsCollectionException
     *                 if an error occurs during the collection process.
     * @throws VsRepositoryException
     *                 if an error occurs trying to access the repository.
     * @throws VsAuthorizationCheckException             
     */
    public void removeWorkload(String workloadName)
            throws VsInvalidAttributeException, VsCollectionException,
            VsRepositoryException, VsAuthorizationCheckException;

    /*
     * Collection related operations
     */

    /**
     * Collects data from the given vse systems and commits that data to the
     * repository.
     * 
     * @param nodeNames the collection of nodes to update
     */
    public void updateAll(Collection nodeNames);

    /**
     * Perform a collection of cdb, data, and relationship information on the
     * given nodes. The process is as follows: collect cdb, commit data,
     * process and define relationships, build upper levels, commit
     * relationships, commit upper levels.
     * 
     * @param nodesToCollect the collection of nodes to collect from
     * @param systemNames the collection of nodes to collect on
     * @return a collection containing the MSI Collector class objects that
     *         were used in this process. This collection can be queried on
     *         success/failure by the caller to determine when to process any
     *         vmip info, and provide useful failure information to an end
     *         user.
     */
    public Collection update(Collection nodesToCollect, Collection systemNames);
    
    /**
	 * Perform a collection of cdb, data, and relationship information on the
	 * given nodes. The process is as follows: collect cdb, commit data,
	 * process and define relationships, build upper levels, commit
	 * relationships, commit upper levels.
	 * 
	 * @param nodesToCollect
	 *            the collection of nodes to collect from
	 * @param systemNames
	 *            the collection of nodes to collect on
	 * @param debugListener
	 *            any listener to receive progress information during the
	 *            collection process
	 * @return a collection containing the MSI Collector class objects that
	 *             were used in this process. This collection can be queried on
	 *             success/failure by the caller to determine when to process
	 *             any vmip info, and provide useful failure information to an
	 *             end user.
	 */
	public Collection update(Collection nodesToCollect, Collection systemNames,
			VsCollectionEventListener debugListener);
	
	/*
	 * Relationship related operations
	 */
	
	/**
	 * Build all associations for the given node.
	 * 
	 * @param systemName the node to
	 *                build associations from
	 * 
     * @throws VsRepositoryException
     *                 if an error occurs trying to access the repository.
	 */
	public void buildRelationship(String systemName)
        throws VsRepositoryException;
	
	/**
	 * Build all associations for the given collection of nodes.
	 * 
	 * @param systemNames the collection of nodes to
	 *                build associations from
	 * 
     * @throws VsRepositoryException
     *                 if an error occurs trying to access the repository.
	 */	
	public void buildRelationship(Collection systemNames)
        throws VsRepositoryException;

	/**
	 * Build associations for the given node.  Optionally remove any 
	 * licenses from the container relationship tree else leave licensing 
	 * information untouched.
	 * 
	 * @param systemName the node to
	 *                build associations from
	 * @param licAttr the {@link VsLicenseAttribute_t} to use, null if licensing
	 *                is not to be processed
	 * 
     * @throws VsRepositoryException
     *                 if an error occurs trying to access the repository.         
	 */
	public void buildRelationship(String systemName,
			VsLicenseAttribute_t licAttr)
        throws VsRepositoryException;
	
	/**
	 * Build associations for the given collection of nodes.  Optionally 
	 * remove any licenses from the container relationship tree else leave 
	 * licensing information untouched.
	 * 
	 * @param systemNames the collection of nodes to
	 *                build associations from
	 * @param licAttr the {@link VsLicenseAttribute_t} to use, null if licensing
	 *                is not to be processed
	 * 
     * @throws VsRepositoryException
     *                 if an error occurs trying to access the repository.         
	 */
	public void buildRelationship(Collection systemNames,
			VsLicenseAttribute_t licAttr)
        throws VsRepositoryException;

	/**
	 * Retrieve the current association tree rooted at the specified node.
	 * 
	 * @param nodeUUID the node to use
	 * @return the root association tree
	 */
	public VsTreeNode getRelationship(Object nodeUUID);

	/**
	 * Retrieve the current association trees rooted at the specified node.
	 * 
	 * @param monSysName the nodes to use
	 * @return the set of root association trees, empty if no association found
	 */
	public Collection getRelationships(String monSysName);

	/**
	 * Retrieve the current association trees rooted at the specified nodes.
	 * 
	 * @param uuiDs the collection of nodes to use
	 * @return the collection of root association trees, empty if no associations
	 *         found
	 */
	public Collection getRelationships(Collection uuiDs);

	/**
	 * Return the VsTreeNode object that represents the base of
	 * the VSE model relationship tree.
	 * @return the node that composes the first level of the
	 *         VSE container hierarchy.
	 */
	public VsTreeNode getRootNode();
	

	/**
	 * Get the VsTreeNode that corresponds with the given name of 
	 * the workload.
	 * 
	 * @param workloadName Name of the workload used to find corresponding 
	 *        tree node
	 * @return VsTreeNode object that corresponds to the name of the workload
	 *          passed
	 */
	public VsTreeNode getTreeNodeByWorkloadName(String workloadName);
    
	/**
	 * Get the VsTreeNode that corresponds with the given id of 
	 * the workload.
	 * 
	 * @param workloadID ID of the workload used to find corresponding 
	 *        tree node
	 * @return VsTreeNode object that corresponds to the id of the workload
	 *          passed
	 */
	public VsTreeNode getTreeNodeByWorkloadID(Long workloadID);
	
	/*
	 * Tool related operations
	 */
	
    /**
     * Runs the specified tool on the system that monitors the specified 
     * target host for the specified ToolClass and Workload arguments
     * 
     * @param toolName name of the tool to run
     * @param nodeName name of host to run tool on. This will be translated to
     * the monitoringSystemName internally 
     * @return a string containing the return code and any output from the 
     * tool invocation
     * @throws VsCollectionException if unable to gather data sufficiently
     */
	public String runTool(String toolName,
			String nodeName) throws VsCollectionException;
	
    /**
     * Runs the specified tool on the system that monitors the specified 
     * targetMonSysName host for the specified task definition with the flag
     * returnCompleteOutput differentiating if only failure information is
     * returned or always stdout and stderr
     * 
     * @param taskDef VsTaskDefinition for the task to run, including the host
     * and the command to run
     * @return VsTaskResults including the summary and output data if successful
     * @throws VsCollectionException if unable to run the task
     */
	public VsTaskResults runToolAndReturnResults(VsTaskDefinition taskDef) throws VsCollectionException;


	/*
	 * Licensing related operations
	 */

	/**
	 * Scan the VSE container relationship tree to identify all
	 * systems that need to be licensed. This method updates
	 * licensing information in the container relationship tree.
	 * 
     * @throws VsRepositoryException
     *                 if an error occurs trying to access the repository.         	 
	 */
    public void scanForLicenses()
        throws VsRepositoryException;
    
    /**
     * Return the currently cached license scanning status values.
     * @return null if no license scanning has occured, else
     * @see VsLicenseAttribute_t#OPERATING_SYSTEM,
     *      VsLicenseAttribute_t#SERVER_SYSTEM and
     *      VsLicenseAttribute_t#PROCESSOR
     *      along with their current associated license status
     */
    public Map getLicenseScanStatus();

    /**
     * Returns a {@link Collection} of the {@link VsContainer} instances 
     * that the passed license attribute requires license coverage on.  
     * @param licAttr {@link VsLicenseAttribute_t} to use for lookup
     * @param licKey to use for lookup or null for all the licKey values
     * @return a {@link Collection} of {@link VsContainer} instances
     * @throws {@link VsRepositoryException} if there's a problem in the repo
     */
    public Collection getSystemsLicensedFor(VsLicenseAttribute_t licAttr,
            String licKey) throws VsRepositoryException;

    /**
     * Returns the overall license scanning status.
     */
    public VsLicenseScanStatus_t getOverallLicenseScanStatus();
    
    /**
     * Returns the time of the last scan.
     */
    public Date getLastScanTime();

    /**
     * Checks to see if we're authorized to change something in the
     * actions tab. This is designed to perform authentication based on
     * the collection of vse systems. 
     * @param systems a collection of bis systems to check permission for.
     * @return true if this system has authorization to change(collect) data on
     * these systems, false otherwise.
     * @throws VsAuthorizationCheckException inherits any fault here to its
     * callers to handle.
     */
    public boolean isAuthorizedToChange(Collection systems) throws VsAuthorizationCheckException;
    
    /**
     * Checks to see if we're authorized to run a particular tool on a given collection of
     * target hosts managed by the CMS for some target user
     * @param toolName the name of the tool to check authorization on
     * @param systems a collection of vse systems to check permission for.
     * @return true if this system has authorization to run the tool on
     * the target systems 
     * @throws VsAuthorizationCheckException inherits any fault here to its
     * callers to handle.
     */
    public boolean isAuthorizedForTool(String toolName, Collection systems) throws VsAuthorizationCheckException;

    /**
     * Checks whether the given system is a managed node.
     * 
     * @param monSysName the name of the system to check
     * @return true if the system is a managed node
     */
    public boolean isManagedNode(String monSysName);

    /**
     * Checks to see if we're authorized to run a particular tool on the CMS
     *   
     * @param toolName the name of the tool to check authorization on
     * @return true if we are allowed to execute the tool on the cms
     * @throws VsAuthorizationCheckException
     */   
    public boolean isAuthorizedForToolOnCMS(String toolName) throws VsAuthorizationCheckException;

    /**
     * Checks to see if we're authorized to have full configuration rights 
     * to the CMS for some target user.
     * 
     * @return true if the target user has full configuration rights
     *              on this cms, false otherwise.
     * @param userName 
     * @throws VsAuthorizationCheckException inherits any fault here to its
     * callers to handle.
     */
    public boolean hasFullConfigurationRights(String userName) throws VsAuthorizationCheckException;
    
    /**
     * Checks if there's a valid logon session for this cms.
     * @return true if there's a valid logon session for this cms, false
     *         otherwise.
     */
    public boolean isValidLogonSession();



    /**
     * Return the specific type of workloads in the VSE database
     * 
     * @param wlType the type of workload.
     * 
     * @return the collection of workloads of the given type.
     * 
     * @throws VsRepositoryException
     * 			if an error occurs trying to access the repository.
     */
    public Collection getAllWorkloads(String wlType) throws VsRepositoryException;

    /**
     * Retrieve all the workloads that belong to specific Host List from database.
     * 
     * @param hostName hostName corresponding to the bolckname
     * 
     * @return the collection of all workloads for the hostnamee
     * 
     * @throws VsRepositoryException
     *          if an error occurs trying to access the repository.
     */
         public Collection getAllWorkloadsForHost(String hostName) throws VsRepositoryException;
    
         /**
     * Retrieve the workload with the given id from the database.
     * 
     * @return the workload with the given id.
     * 
     * @throws VsRepositoryException
     *          if an error occurs trying to access the repository.
     */
         public VsWorkload getWorkloadByID(long workloadID) throws VsRepositoryException;
    
    /**
     * Update the workloads on hand.
     * 
     * @throws VsRepositoryException
     *          if an error occurs trying to access the repository.
     */
         public void updateWorkloadCache() throws VsRepositoryException;
    
	/**
	 * Clear all of the caches.
	 */
    public void clearCaches();
    
    /**
     * Ensures that the workloads in the xmlWorkloadCache are proper
     * aw compared to those that are actually on the system.
     * a) Finds the workloads in the systems but they don't
     * exist in the cache and they will be included.
     * b)Finds the workloads in the cache but they
     * don't exist on the system and the will be removed
     * c) Finds the waorkloads that exist in bith
     * cache and the .xml file and they will be checked to ensure
     * that the qualifier matches,
     * 
     * @param monSysName managed system name
     * @throws VsCollectionException
     * @throws VsInvalidAttributeException
     * @throws VsRepositoryException
     */
    public void synchronizeWorkloads(Collection monSysName)throws VsCollectionException, VsInvalidAttributeException, VsRepositoryException;
    
    
}
