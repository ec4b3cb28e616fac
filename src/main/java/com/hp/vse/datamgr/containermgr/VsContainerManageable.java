package com.hp.vse.datamgr.containermgr;

import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;

import java.util.Collection;

/**
 * Public interface for container managers.
 */
public interface VsContainerManageable {

	/**
	 * Obtain the set of node names for a group of nodes.
	 *
	 * @param info the authentication information required to extract data 
	 *      from HPSIM/CMS.
	 * @param groupName the name of the HPSIM node group for which to return 
	 *      the list of nodes.
	 * @return a collection of Strings being the names of the nodes in the
	 *      specified group.
	 */
	Collection getNodeNames(VsAuthInfo info, String groupName);

	/**
	 * Return all associations that are stored within the container cache.
	 * This is a subset of the container attribute table that relates only
	 * to Host Containers.
	 *
	 * @return a collection of VsAssociation objects, one for each node.
	 */
	Collection getAllAssociations();

	/**
	 * Obtain the set of associations for a group of nodes.
	 *
	 * @param info the authentication information required to extract data
	 *      from HPSIM/CMS.
	 * @param groupName the name of the HPSIM node group for which to return
	 *      the list of nodes.
	 *
	 * @return a collection of VsAssociation objects, one for each node in
	 *      the specified group.
	 *
	 * @throws VsRepositoryException in case of an underlying data access
	 *      failure.
	 */
	Collection getAssociations(VsAuthInfo info, String groupName) throws VsRepositoryException;

	/**
	 * Obtain a set of associations for specified nodes.
	 *
	 * @param info the authentication information required to extract data
	 *      from HPSIM/CMS.
	 * @param nodeNames
	 *      a list of names of the nodes for which to get details.
	 *
	 * @return a collection of VsAssociation objects for authed nodes, or null
	 * if the set of node names was null.
	 *
	 * @throws VsRepositoryException if we are unable to obtain
	 *      the requested data.
	 */
	Collection getAssociations(VsAuthInfo info, Collection nodeNames) throws VsRepositoryException;

	/**
	 * Obtain the data for a single node.
	 *
	 * @param info the authentication information required to extract data
	 *      from HPSIM/CMS.
	 * @param name
	 *      the name of the node for which to obtain the data.
	 *
	 * @return the requested association for the specified node, or null
	 * if the requested node has not yet been authorized.
	 *
	 * @throws VsRepositoryException
	 *      if we are unable to obtain the requested data.
	 */
	VsAssociation getAssociation(VsAuthInfo info, String name) throws VsRepositoryException;

	/**
	 * Return the hostname of a node based on passed in uuid value.
	 *
	 * @param info the authentication information required to extract data
	 *      from HPSIM/CMS.
	 * @param uuid
	 *      the uuid of the node for which to obtain the data.
	 *
	 * @return the node's hostname.
	 *
	 * @throws VsRepositoryException
	 *      if we are unable to obtain the requested data.
	 */
	String getNameByUuid(VsAuthInfo info, String uuid) throws VsRepositoryException;

	/**
	 * Delete the object that is stored in the cache at the moment
	 * of invocation for an input object. This should be called
	 * when we want to make sure future calls to the system for this
	 * object actually check the VSE repository.
	 *
	 * @param assoc the association that should be deleted from the cache.
	 */
	void deleteCachedObject(VsAssociation assoc);

	/**
	 * Clear all of the cached objects from the cache.
	 */
	void clearCachedObjects();
}
