package com.hp.vse.datamgr.containermgr;

import com.hp.mx.soap.v5_0.server.MxpiEZNode;
import com.hp.mx.soap.v5_0.server.MxpiGetNodesResults;
import com.hp.mx.soap.v5_0.server.MxpiJobResults;
import com.hp.mx.soap.v5_0.server.MxpiNodeRelationship;
import com.hp.vse.exception.VsAuthorizationCheckException;

/**
 * <p>
 * VsRawDataImporter - This interface defines an abstract interface for getting
 * targets of a target group.
 * </p>
 */

public interface VsRawDataImporter {
    /**
     * Every call takes the VsAuthInfo naming the CMS and user. convertToRelationship in
     * VsModelConversion maps each returned entry and yields null for entries missing a name or
     * type.
     */
    public MxpiNodeRelationship[] getNodeRelationships(VsAuthInfo authInfo, String[] rootNodes);

    public void setNodeRelationships(VsAuthInfo authInfo, MxpiNodeRelationship[] rawRelationships)
            throws Exception;

    public MxpiGetNodesResults getNodeObjectsByName(VsAuthInfo authInfo, String[] rawNodeNames);

    /**
     * Returns raw nodes under the given root; convertToAssociation accepts each and returns null
     * only for a null entry.
     */
    public MxpiEZNode[] getNodeList(VsAuthInfo authInfo, String rootNode);

    public void connect(VsAuthInfo authInfo);

    public void disconnect(VsAuthInfo authInfo);

    /**
     * Saves a node into the CMS location specified in the data importer
     * properties file. If the node already exists, the data importer overwrites
     * its information with what is in the given node.
     * 
     * @param authInfo
     * @param rawNode
     */
    public void setNode(VsAuthInfo authInfo, MxpiEZNode rawNode);

    /**
     * Overwrites the location with the given node array's information. Array
     * method used for efficiency and optimization.
     * 
     * @param authInfo
     * @param rawNodes
     * @param putNodeCreds
     * @param putStorageGroupMembers
     * @param mergeChanges
     * @throws Exception
     */
    public String[] setNodes(VsAuthInfo authInfo, MxpiEZNode[] rawNodes, boolean putNodeCreds,
            boolean putStorageGroupMembers, boolean mergeChanges) throws Exception;

    /**
     * Takes the same arguments as runTool but returns the job results object instead of a String.
     */
    public MxpiJobResults runToolAndReturnResults(VsAuthInfo authInfo, String toolName,
            String[] targetNodes, String[] parameters, String language, String country)
            throws Exception;

    public String runTool(VsAuthInfo authInfo, String toolName, String[] targetNodes,
            String[] parameters, String language, String country) throws Exception;

    /**
     * Determine if the current MxApi connection is authorized to run the
     * specified tool on the target specified.
     * 
     * @param authInfo
     * @param toolName
     * @param rootNodes
     * @return
     * @throws VsAuthorizationCheckException
     */
    public boolean isAuthorizedForTool(VsAuthInfo authInfo, String toolName, String[] rootNodes)
            throws VsAuthorizationCheckException;

    /**
     * Determine if the current Auth Info object is authorized to run the tool
     * on the CMS specified in the Auth Info object
     * 
     * @param authInfo
     * @param toolName
     * @return
     * @throws VsAuthorizationCheckException
     */
    public boolean isAuthorizedForToolOnCMS(VsAuthInfo authInfo, String toolName)
            throws VsAuthorizationCheckException;

    /**
     * Determine if the specified target represents a managed ProLiant OS node
     * within the connected Systems Insight Manager and to which the current
     * MxApi user has "Full configuration" rights.
     * 
     * @param authInfo
     * @param userName
     * @return
     * @throws VsAuthorizationCheckException
     */
    public boolean hasFullConfigurationRights(VsAuthInfo authInfo, String userName)
            throws VsAuthorizationCheckException;

    /**
     * Check to see if the specified AuthInfo object has a valid logon session
     * against the CMS represented in the AuthInfo object.
     * 
     * @param authInfo of the CMS and user for which the session will be
     *        checked.
     */
    public boolean isValidLogonSession(VsAuthInfo authInfo);
}
