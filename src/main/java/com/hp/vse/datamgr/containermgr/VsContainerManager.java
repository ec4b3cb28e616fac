package com.hp.vse.datamgr.containermgr;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsLicenseAttributeSet;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Container data manager for all nodes.
 */
public class VsContainerManager implements VsContainerManageable
{
    /**
     * Each manager owns its own session set through its VsContainerCache instance, but all
     * managers share the static global and UUID maps.
     */
    private static final VsLog LOG =
        VsLog.getInstance(VsContainerManager.class);

    /** The container cache used by this manager. */
    private VsContainerCache myCache = new VsContainerCache();
    
    /** The session-specific objects like data importer. */
    private VsSessionObjFactory mySessionObjs;
    
    /**
     * Constructor.
     * 
     * @param sessionObjs the factory for session-specific objects such as
     *       the data importer.
     */
    public VsContainerManager(VsSessionObjFactory sessionObjs)
    {
        mySessionObjs = sessionObjs;
    }
    
	/**
	 * Set the cache. The value is assumed to be prepopulated.
	 *
	 * @param map
	 *            a Hashtable instance pre-populated with nodes, containers and
	 *            associations
	 */
	void setCache(Hashtable map)
	{
		LOG.visit();
		myCache.setCache(map);
	}
    
    /**
     * Obtain the set of node names for a group of nodes.
     * 
     * @param info the authentication information required to extract data 
     *      from HPSIM/CMS. 
     * @param groupName the name of the HPSIM node group for which to return 
     *      the list of nodes.
     * 
     * @return a collection of Strings being the names of the nodes in the 
     *      specified group.
     */
    public Collection getNodeNames(VsAuthInfo info, String groupName)
    {
        LOG.enter();
        
        LOG.log("Group id : " + groupName);
        
        VsDataImportFacade dimp = mySessionObjs.getDataImporter();
        
        LOG.log("Data Importer : " + dimp);
                        
        // The importer is fetched and logged before this check. A null group name returns null.
        if (null == groupName)
        {
            LOG.exit();
            return null;
        }
        
        Collection coll = dimp.getNodeNamesForNodeGroup(info, groupName);
        
        LOG.exit();
        
        return coll;
    }
    
    /**
     * Add the provided object to the global cache.
     * 
     * @param a the association to be added to the cache.
     * @return the association that has been added. This may not be the same 
     *      object as the one provided as input if the association is already 
     *      stored in the cache.
     */
    public static VsAssociation joinCachedObject(VsAssociation a)
    {
        LOG.visit();
        return VsContainerCache.join(a);
    }
    
    /**
     * Delete the object that is stored in the cache at the moment
     * of invocation for an input object. This should be called 
     * when we want to make sure future calls to the system for this
     * object actually check the VSE repository.
     * 
     * @param assoc the association that should be deleted from the cache.
     */
    public void deleteCachedObject(VsAssociation assoc)
    {
        LOG.visit();
        myCache.deny(assoc);
    }
    
    /**
     * Clear all of the cached objects from the cache.
     */
    public void clearCachedObjects()
    {
        LOG.visit();
        myCache.clearSession();
    }
    
    /**
     * Return all associations that are stored within the container cache.
     * This is a subset of the container attribute table that relates only
     * to Host Containers.
     * 
     * @return a collection of VsAssociation objects, one for each node.
     */
    public Collection getAllAssociations()
    {
        LOG.visit();
        return myCache.getAll();
    }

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
    public Collection getAssociations(VsAuthInfo info, String groupName)
        throws VsRepositoryException
    {
        LOG.enter();
        
        // A null group returns null without going to the importer.
        if (null == groupName)
        {
            return null;
        }
        
        Collection nodeColl = getNodeNames(info, groupName);
        
        LOG.exit();
        // If the importer returns null names, this overload also returns null.
        return this.getAssociations(info, nodeColl);
    }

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
     * @throws VsRepositoryException if we are unable to obtain the requested
     * data.
     */
    public Collection getAssociations(VsAuthInfo info, Collection nodeNames)
        throws VsRepositoryException
    {
        LOG.visit();
        
        if (null == nodeNames)
        {
            return null;
        }
        
        return this.getAuthorizedNodes(info, nodeNames);
    }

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
    public VsAssociation getAssociation(VsAuthInfo info, String name)
    throws VsRepositoryException
    {
        LOG.enter();
        
        LOG.log("Looking for " + name);
        
        // On a miss, the node is fetched from CMS and read again. The result is still null when
        // the user is not authorized for the tool or the importer returned nothing.
        VsAssociation a = myCache.get(name);
        
        if (a == null)
        {
            // the node is not in the session cache
            Collection names = new ArrayList(1);
            names.add(name);
            
            // obtain the node details from CMS
            this.getObjectsForCache(info, names);
            
            // just re-get the value from the cache again
            a = myCache.get(name);
        }
        
        LOG.exit();
        
        return a;
    }
    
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
	public String getNameByUuid(VsAuthInfo info, String uuid)
		throws VsRepositoryException
	{
		LOG.visit();

		LOG.log("Looking for " + uuid);

		// Answers from the UUID map only. It never fetches, ignores info and does not check
		// session authorization.
		return myCache.getNameByUuid(uuid);
	}
    
    /**
     * Based on the provided collection of names, return a newly
     * constructed collection of all of the VsAssociation objects that can be
     * authorized for this user/session.
     * 
     * @param info the authentication information required to extract data
     *      from HPSIM/CMS.
     * @param names
     *      the collection of Strings for which to obtain the VsAssociations.
     * 
     * @return a collection of the corresponding authorized VsAssociation
     *      objects.
     * 
     * @throws VsRepositoryException if we are unable to obtain the requested
     * data.
     */
    private Collection getAuthorizedNodes(VsAuthInfo info, Collection names)
        throws VsRepositoryException
    {
        LOG.enter();
        
        Collection ret = new ArrayList();
        
        Collection noConnect = new ArrayList();
        
        Iterator it = names.iterator();
        
        while (it.hasNext())
        {
            String name = (String) it.next();
            
            // Names that are already authorized are reused. All others are collected and fetched
            // together in a single importer call.
            VsAssociation a = myCache.get(name);
                        
            if (a != null) // node authed 
            {
                ret.add(a);
            }
            else
            {
                noConnect.add(name);
            }
        }
        
        // if necessary, populate the cache for previously unknown nodes        
        if (noConnect.size() > 0)
        {
            Collection newAssocs =
                getObjectsForCache(info, noConnect);
            // The result lists cached nodes first and then newly fetched ones, so input order is
            // not kept.
            ret.addAll(newAssocs);
        }
        
        LOG.exit();
        
        return ret;
    }
    
    /**
     * Get the specified objects from the system, and  cache them.
     * 
     * @param info the authentication information required to extract data
     *      from HPSIM/CMS.
     * @param names 
     *      the collection of node names whose associations should be
     *      joined into the cache.
     * 
     * @return the joined associations for which the user is authorized.
     *      
     * @throws VsRepositoryException
     *      if the underlying repository
     *      encounters a problem in connecting to or retrieving data from.
     */
    private Collection getObjectsForCache(VsAuthInfo info, Collection names)
        throws VsRepositoryException
    {
        LOG.enter();
        
        LOG.log("Collection of node names to update.");
        LOG.log(names);
        
        VsDataImportFacade dimp = mySessionObjs.getDataImporter();
        
        // The result must not be null, because size() is called on it next.
        Collection assocs =
            dimp.getNodeObjectsForName(info, names);
        
        LOG.log("List of associations already in cache:");
        LOG.log(assocs);
        
        // check for license existence and initialize as necessary
        Collection cm = new ArrayList(assocs.size());
                    
        Iterator it = assocs.iterator();
        
        while (it.hasNext())
        {
            VsAssociation a = (VsAssociation) it.next();
                                    
            // Joining before the license work means the license changes apply to the cached
            // instance, which later lookups return.
            VsAssociation joined = VsContainerCache.join(a);
                        
            // Initialize licenses if and only if we are committed to 
            // managing license.
            if (dimp.isManagingLicenses())
            {
                // get the licenses for this node, if necessary do the init.
                VsLicenseAttributeSet licAttrs = 
                    joined.getContainer().getLicenseAttributeSet();
    
                // Same as joined.getName(), because join matches entries by name.
                String nodeName = a.getName();
                
                // had a flag which said that licenses were initialized.
                if (! licAttrs.isRestoredFlag())
                {
                    LOG.log("Initializing Trial Licenses for " + nodeName);
                    
                    // create a new trial license
                    licAttrs.newTrialLicense(nodeName,
                        a.getContainer()
                            .getAttribute(VsContainerAttribute_t.OS_TYPE)
                            .getAsString());
    
                    // update the license
                    dimp.updateNodeLicense(info, nodeName, licAttrs);
                }
                else
                {
                    LOG.log("Validating licenses for " + nodeName);
                    // verify the licenses
                    boolean valid = licAttrs.
                        verifyLicenses(nodeName, 
                            a.getContainer()
                                .getAttribute(VsContainerAttribute_t.OS_TYPE)
                                .getAsString());
                    
                    // update the licenses if necessary
                    if (! valid)
                    {
                        dimp.updateNodeLicense(info, nodeName, licAttrs);
                    }
                }            
                
                
                // establish the status for the host and set the flags 
                // according to the license manager rules.
                mySessionObjs.getLicenseManager().initializeStatus(a);
            } // end of if we are managing the licenses.
            
            // If the user is authorized for the specified tool, then
            // include this link in the list
            try
            {                
                ArrayList l = new ArrayList();
                
                String hostname = joined.getName();
                
                l.add(hostname);
                
                // Access depends on this exact tool name.
                boolean isAuthorizedForTool = 
                    dimp.isAuthorizedForTool(info, "VSE Management View", l);
                
                LOG.log(hostname + " is authorized = " + isAuthorizedForTool);
                
                if (isAuthorizedForTool)
                {
                    myCache.auth(joined);
                    cm.add(joined);
                }
            }
            catch (Throwable t)
            {
                // any failure during the authorization check is logged and
                // the node is left out of the result.
                LOG.exception(t);
            }
        }
        
        LOG.log("Returned this list of associations.");
        LOG.log(cm);
        
        LOG.exit();
        
        return cm;
    }
}
