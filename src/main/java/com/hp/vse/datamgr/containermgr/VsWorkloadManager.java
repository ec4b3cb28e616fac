package com.hp.vse.datamgr.containermgr;

import com.hp.gwlm.vse.VSEFactory;
import com.hp.gwlm.vse.VSEPolicy;
import com.hp.gwlm.vse.VSERepositoryException;
import com.hp.gwlm.vse.VSERepositoryManager;
import com.hp.gwlm.vse.VSEWorkload;
import com.hp.gwlm.vse.VSEWorkloadBuilder;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsPolicy;
import com.hp.vse.model.VsVcmGwlmContainerTypeMap;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class defines and implements the Workload Manager.  The workload manager
 * creates, modifies, moves and deletes the underlying gWLM workloads in the gWLM
 * repository and turns them into vMan workloads, including the default, OTHER and
 * VM Guest workloads of a host.
 * 
 * The workloads are kept in local caches by ID, name, host and VM Guest UUID.
 * Since the logic in here is complex, this class makes heavy use of debug logging.
 */
public class VsWorkloadManager 
{
    /**
     * FINAL DATA
     */
    private static final VsLog LOG = VsLog.getDebugInstance(VsWorkloadManager.class);
    /**
     * Host key (a newline) under which workloads without a host and without a UUID are kept in the
     * host map.
     */
    public static final String PARKED_WORKLOAD_HOSTNAME = "\n";
    
    private static final String DEFAULT_DESCRIPTION = ""; 
    
    /**
     * STATIC DATA
     */
    private static VSERepositoryManager ourRepositoryManager;
    private static VsWorkloadManager ourInstance;
    
    /**
     * Get the singleton instance of this workload manager.
     * @return  Reference to the instance
     * @throws VsRepositoryException  When the instance is unable to be obtained
     */
    public static synchronized VsWorkloadManager getInstance() throws VsRepositoryException
    {
        // The lazy creation runs under the class lock, so only one instance is built. If the
        // constructor throws, ourInstance stays null and the next call tries again.
        if(null == ourInstance) 
        {
            ourInstance = new VsWorkloadManager();
        }
        return ourInstance;
    }
        
    /**
     * INSTANCE DATA
     */
    private Map myWorkloadByIDMap               = Collections.synchronizedMap(new HashMap());
    private Map myWorkloadByNameMap             = Collections.synchronizedMap(new HashMap());
    private Map myWorkloadByHostMap             = Collections.synchronizedMap(new HashMap());
    private Map myAllWorkloadsByUUIDMap         = Collections.synchronizedMap(new HashMap());
    private Map myInactiveWorkloadByUUIDMap     = Collections.synchronizedMap(new HashMap());
    private Map myUnsavedWorkloadMap            = Collections.synchronizedMap(new HashMap());
    private long myLastUpdateTime = 0;
    
    /**
     * Construct a new instance and initialize the internal caches
     * @throws VsRepositoryException  When initialization fails.
     */
    private VsWorkloadManager() throws VsRepositoryException
    {
        LOG.enter();
        try
        {
            // The repository manager is static and is set only by the constructor, so
            // getRepositoryManager returns null until getInstance has succeeded once.
            ourRepositoryManager = VSEFactory.getFactory().create();
        }
        catch (VSERepositoryException e) 
        {
            VsRepositoryException exception = new VsRepositoryException(e);
            LOG.exception(exception);
            throw exception;
        }
        // This must follow the repository manager assignment, because loading the cache reads
        // every workload from the repository.
        initializeCache();
        LOG.exit();
    }
    
    /**
     * Cleanup the singleton instance for another startup and allow the memory to be 
     * garbage collected.
     */
    public void shutdown()
    {
        LOG.enter();
        // Only the instance reference is cleared. The static repository manager stays until the
        // next getInstance replaces it.
        ourInstance = null;
        LOG.exit();
    }
    
    /**
     * Return the underlying gWLM repository manager object which represents the 
     * interface to the gWLM database and workloads.
     * @return  Reference to the repository manager.
     */
    public static VSERepositoryManager getRepositoryManager()
    {
        return ourRepositoryManager;
    }
    
    /**
     * Get a list of all IDs of workloads that the workload manager tracks
     * @return  Collection of IDs.
     */
    public Collection getWorkloadIDList() 
    {
        // This is the live key set of a synchronized map, not a copy. Callers iterating it must
        // synchronize on the map, and removing keys from it removes cached workloads.
        return myWorkloadByIDMap.keySet();
    }

    /**
     * Returns a copy of the list of all workloads tracked for the specified host.
     * @param hostname The hostname of the system.
     * @return The <code>Collection</code> of <code>VsWorkload</code>.
     */
    public Collection getAllWorkloadsForHost(String hostname) 
    {
        Collection bucket = (Collection)myWorkloadByHostMap.get(hostname);
        Collection result = new ArrayList();
        
        if(null != bucket)
        {
            // The bucket is copied so that callers can iterate without holding the bucket's lock.
            // The copy is taken through the bucket's toArray, which the synchronized wrapper
            // guards.
            result.addAll(bucket);
        }
        return result;
    }
    
    /**
     * This method returns a collection of workloads representing inactive
     * VM workloads.
     */
    public Collection getAllInactiveVMWorkloads()
    {
        Collection result = new ArrayList();
        result.addAll(myInactiveWorkloadByUUIDMap.values());
        return result;
    }
    
    /**
     * Determines the default workload for the specified host system, i.e. the
     * first workload tracked for the host that is flagged as default.
     * 
     * @param hostname  Name of a system.
     * @return  The default workload for the system or null if none is found.
     */
    public VsWorkload getDefaultWorkloadForHost(String hostname)
    {
        LOG.enter();
        // The search runs over a copy and returns the first default in host-collection order. An
        // unknown host yields null.
        Collection hostCollection = getAllWorkloadsForHost(hostname);
        Iterator iterator = hostCollection.iterator();
        VsWorkload result = null;
        while(iterator.hasNext())
        {
            VsWorkload workload = (VsWorkload) iterator.next();
            if(workload.isDefault())
            {
                result = workload;
                break;
            }
        }
        LOG.exit();
        return result;
    }
    
    /**
     * Get a workload by ID.  The ID is as specified to you from calls to 
     * storeWorkload or one of the association builders.
     * @param ID The numeric id of the workload.
     * @return  The workload associated with the ID or null if no association.
     */
    public VsWorkload getWorkloadByID(long ID)
    {
        // The ID map is keyed by Long, so the primitive is boxed to match the keys put by
        // putToCache.
        return (VsWorkload) myWorkloadByIDMap.get(new Long(ID));
    }
    
    /**
     * Get a workload by name.  The name of the workload is not
     * necessarily the same as the name of the hostname.
     * @param name The name of the workload to be obtained.
     * @return The workload or null if it was not found.
     */
    public VsWorkload getWorkloadByName(String name)
    {
        return (VsWorkload) myWorkloadByNameMap.get(name);
    }
    
    /**
     * Obtain a reference to the workload that is associated with the indicated UUID.  If 
     * no workload is associated with that UUID, then no workload is returned.  Note that,
     * it doesn't make any difference if the VM Guest is currently running on this host
     * system or another host system.
     * @param uuid  The UUID of the VM Guest
     * @return      The workload or null if not found.
     */
    public VsWorkload getWorkloadByUUID(String uuid)
    {
        return (VsWorkload)myAllWorkloadsByUUIDMap.get(uuid);
    }
    
    /**
     * Returns the child workloads tracked for the specified host.
     */
    public Collection getSubOSWorkloadsForHost(String hostname)
    {
        LOG.enter();
        Collection sortedCollection = new ArrayList();
        
        Collection list = (Collection)myWorkloadByHostMap.get(hostname);
        if(null != list)
        {
            // The loop iterates a copy so that concurrent changes to the live host collection
            // cannot break it.
            Iterator i = new ArrayList(list).iterator();
            while(i.hasNext())
            {
                VsWorkload wl = (VsWorkload)i.next();
                if(wl.isChildWorkload())
                {
                    sortedCollection.add(wl);
                }    
            }
        }
        
        LOG.log("CHILD WORKLOAD LIST SIZE: " + sortedCollection.size());
        LOG.log("WORKLOAD LIST FOR " + hostname + " is " + list);
        LOG.exit();
        
        return sortedCollection;
    }
    
    /**
     * Create a new workload from a descriptor.  If needed, the OTHER workload
     * for the host is created as well.
     * @param descriptor  The descriptor of a workload to be created.
     * @return  The newly created workload.
     * @throws VsRepositoryException Thrown when there is a database problem.
     */
    public synchronized VsWorkload storeWorkload(VsWorkloadDescriptor descriptor) throws VsRepositoryException
    {
        LOG.enter();
        Object lockingObject = null;
        VsWorkload workload = null;
        try
        {
            String workloadName = descriptor.getFullName();
            LOG.debug("Storing workload name: " + workloadName);
            // The gWLM workload is built before the duplicate check. Its name is the descriptor's
            // full name, which is also the key of the name cache checked next.
            VSEWorkload newWorkload = buildVSEWorkload(descriptor);
            VsWorkload existingWorkload = getWorkloadByName(workloadName);
            // Duplicates are detected only against cached names. Descriptors that are still
            // unsaved are not consulted.
            if(null != existingWorkload)
            {
                VsRepositoryException exception = new VsRepositoryException(VsRepositoryException.DUPLICATE_ERROR_CODE, workloadName);
                LOG.exception(exception);
                LOG.exit();
                throw exception;
            }
            LOG.log("For creation gwlm workload has name " + newWorkload.getName() + " has ID " + newWorkload.getID());
            // The repository assigns the ID. The workload is stored first and cached afterward
            // under that ID.
            final long NEW_WORKLOAD_ID = ourRepositoryManager.storeWorkload(newWorkload);
            LOG.log("GENERATED WORKLOAD ID " + NEW_WORKLOAD_ID);
            workload = new VsWorkload(new Long(NEW_WORKLOAD_ID), descriptor);
            // A true result means the host now has non-default workloads but no OTHER workload.
            boolean buildOther = putToCache(workload);
            if(buildOther)
            {
                LOG.debug("Building OTHER workload.");
                final boolean NOT_UNSAVED = false;
                // The OTHER workload is stored right away with the new workload's container types.
                // buildOtherWorkload does not cache it, so it is cached on the next line.
                VsWorkload otherWorkload = buildOtherWorkload(workload.getHostname(), workload.getDescriptor().getContainerTypeList(), NOT_UNSAVED);
                LOG.debug("Built OTHER workload full name: " + otherWorkload.getFullName());
                putToCache(otherWorkload);
            }
        }
        catch (VSERepositoryException e) 
        {
            VsRepositoryException exception = new VsRepositoryException(e);
            LOG.exception(exception);
            throw exception;
        }
        catch (VsRepositoryException e) 
        {
            // Exceptions already in vMan form pass through unchanged, so they are not wrapped a
            // second time.
            throw e;
        }
        catch (AssertionError e)
        {
            // Assertion errors from enabled assert statements in the helpers are logged before
            // being rethrown.
            LOG.exception(e);
            throw e;
        }
        LOG.exit();
        return workload;
    }
    
    /**
     * Modify an existing workload in the repository.  Since modifications may cause
     * OTHER workloads to be formed or destroyed, this method returns a list of workloads 
     * that received modifications.  
     * 
     * @param workloadID  The id of the workload to modify
     * @param descriptor  The descriptor to be stored as the modified workload.
     * @return   List containing the modified workload followed by the source and target
     *           OTHER workloads, if any
     * @throws VsRepositoryException When there is a database failure in gWLM.
     */
    public synchronized List modifyWorkload(long workloadID, VsWorkloadDescriptor descriptor) throws VsRepositoryException
    {
        LOG.enter();
        assert descriptor != null: "The modified workload descriptor must not be null.";
        
        Object lockingObject = null;
        VsWorkload sourceOther = null;
        VsWorkload targetOther = null;
        List result = new ArrayList();
        try
        {
            // The repository is checked first. A workload the repository does not know fails with
            // NOT_FOUND before any cache is touched.
            VSEWorkload vseWorkload = ourRepositoryManager.findWorkloadByID(workloadID);
            if(null == vseWorkload)
            {
                VsRepositoryException exception = new VsRepositoryException(VsRepositoryException.NOT_FOUND_ERROR_CODE, descriptor.getFullName());
                LOG.exception(exception);
                throw exception;
            }
        
            VsWorkload existingWorkload = getWorkloadByID(vseWorkload.getID());
            // Verification happens before any cache change, so a refused host change of an OTHER
            // or default workload leaves the caches as they were.
            verifyChanges(existingWorkload, descriptor);
            final boolean WORKLOAD_IS_A_DEFAULT = existingWorkload.isDefault();
            Collection containerTypes = null;
            String host = null;
            // The container types and host of a default are captured now because the workload
            // converted from the repository later carries only the compartment type.
            if(WORKLOAD_IS_A_DEFAULT)
            {
                containerTypes = existingWorkload.getDescriptor().getContainerTypeList();
                host = existingWorkload.getHostname();
            }
            // From here on the workload is out of the caches until putToCache below. The
            // VSERepositoryException handler reloads it if that point is not reached.
            long otherWorkloadID = removeFromCache(workloadID);
            // When the host stays the same, the returned OTHER ID is ignored, because the workload
            // goes back onto the same host.
            if(descriptor.getHostname().equals(existingWorkload.getHostname()))
            {
                // The caller's descriptor may not carry the UUID or manager hostname, and
                // convertToLocalWorkload blanks the hostname of VM Guests, so both are copied from
                // the cached workload.
                if(existingWorkload.isVMGuest() && descriptor.getWorkloadType().equals(VsWorkload_t.VM_GUEST))
                {
                    //
                    // Modifying a VM workload: keep the UUID and the
                    // manager hostname already on the workload.
                    //
                    descriptor.setUUID(existingWorkload.getUUID());
                    descriptor.setMgrHostname(existingWorkload.getMgrHostname());
                }
            }
            else
            {
                //
                // We are moving the workload to another system.  If the
                // other workload must be removed, that shall happen here.
                // 
                LOG.debug("We are moving workload.");
                // A move leaves the source host without this workload. If its OTHER workload
                // became removable, it is taken out of the cache and deleted from the repository
                // before the modified workload is stored.
                if(otherWorkloadID > -1)
                {
                    LOG.debug("We must handle the other workload.");
                    sourceOther = getWorkloadByID(otherWorkloadID);
                    removeFromCache(otherWorkloadID);
                    VSEWorkload otherVseWorkload = ourRepositoryManager.findWorkloadByID(otherWorkloadID);
                    LOG.log("For deletion other gwlm workload has name " + otherVseWorkload.getName() + " has ID " + otherVseWorkload.getID());
                    ourRepositoryManager.deleteWorkload(otherVseWorkload);            
                }
                // The manager hostname of a moved workload is the new host.
                descriptor.setMgrHostname(descriptor.getHostname());
            }
            
            // The repository object fetched above is changed in place and stored, so the workload
            // keeps its ID. The ID returned by storeWorkload is therefore not used.
            VSEWorkload newWorkload = modifyVSEWorkload(vseWorkload, descriptor);        
            ourRepositoryManager.storeWorkload(newWorkload);
            // The cached copy is rebuilt from the stored repository object so that cache and
            // repository agree.
            VsWorkload modWorkload = convertToLocalWorkload(newWorkload);
            
            // If we are moving stuff around, make sure that we add the container
            // types if we should.
            if(modWorkload.isDefault())
            {
                // This restores the container types the default workload had before the
                // modification.
                modWorkload.addContainerType(containerTypes);
            }
            else if(modWorkload.isDeployed())
            {
                modWorkload.addContainerType(VsContainer_t.SRDMEMBER);
            }
            // The target host may now need an OTHER workload, which is stored and cached
            // immediately.
            boolean buildTargetOther = putToCache(modWorkload);
            if(buildTargetOther)
            {
                LOG.debug("Building OTHER workload.");
                final boolean NOT_UNSAVED = false;
                VsWorkload tempCopy = buildOtherWorkload(modWorkload.getHostname(), modWorkload.getDescriptor().getContainerTypeList(), NOT_UNSAVED);
                LOG.debug("Built OTHER workload name: " + tempCopy.getFullName());
                putToCache(tempCopy);
                targetOther = tempCopy;
            }
            LOG.debug("Adding modified workload to return collection.");
            // The result order is fixed: the modified workload first, then the source OTHER, then
            // the target OTHER. The conversion helpers rely on the first element.
            result.add(modWorkload);
            if(null != sourceOther)
            {
                LOG.debug("Adding source other workload to return collection.");
                result.add(sourceOther);
            }
            if(null != targetOther)
            {
                LOG.debug("Adding target other workload to return collection.");
                result.add(targetOther);
            }
            
            if(modWorkload.isVMGuest())
            {
                // A VM Guest is placed on the host captured above, which is set only when the
                // workload was a default.
                updateVmGuestHostCollection(modWorkload.getUUID(), host, containerTypes);
            }
        }
        catch(VSERepositoryException e)
        {
            // 
            // If the workload is no longer in the cache, then
            // reload it from the repository.
            //
            final VsWorkload lastClue = getWorkloadByID(workloadID);
            if(null == lastClue)
            {
                try
                {
                    final VSEWorkload vseWorkload = ourRepositoryManager.findWorkloadByID(workloadID);
                    addVSEWorkloadToCache(vseWorkload);
                }
                catch(Exception e2)
                {
                    // Failures of this reload are only logged, so the original repository error is
                    // the one thrown.
                    LOG.exception(e2);
                }
            }

            VsRepositoryException exception = new VsRepositoryException(e);
            LOG.exception(exception);
            throw exception;
        }
        catch(VsRepositoryException e)
        {
            LOG.exception(e);
            throw e;
        }
        catch(AssertionError e)
        {
            LOG.exception(e);
            throw e;
        }
        LOG.exit();
        return result;
    }
    
    /**
     * Moves a default workload to the system of the target association.  The default
     * workload of the target system is deleted and the moved workload becomes the
     * new default there, either as a VM Guest or a whole OS workload.  The source
     * association then receives the default workload determined for its container.
     *      
     * @param workloadID     The id of the workload to be moved.
     * @param anDescriptor   The new descriptor for the workload.
     * @param sourceAssoc    The association that represents the original system.
     * @param targetAssoc    The association that represents the target system.
     * @return  The moved workload.
     * @throws VsRepositoryException On a database problem.
     */
    public synchronized VsWorkload moveDefaultWorkload(final long workloadID, 
                                                          final VsWorkloadDescriptor anDescriptor, 
                                                          final VsAssociation sourceAssoc, 
                                                          final VsAssociation targetAssoc) throws VsRepositoryException
    {
        LOG.enter();

        final VsContainer targetContainer;
        final String hostMovingTo;
        Object              lockingObject = null;
        // These asserts are checked only when assertions are enabled. Without them, null arguments
        // fail later with a NullPointerException.
        assert anDescriptor != null : "When moving a default workload, the descriptor must not be null.";
        assert sourceAssoc != null : "When moving a default workload, the source association must not be null.";
        assert targetAssoc  != null : "When moving a default workload, the target association must not be null.";
        try
        {
            targetContainer = targetAssoc.getContainer();
            hostMovingTo = targetContainer.getHostname();
            final VsContainer sourceContainer = sourceAssoc.getContainer();
            final String hostMovingFrom = sourceContainer.getHostname();   
            final VsWorkload findByID = getWorkloadByID(workloadID);
            // The workload must be cached. removeFromCache below would throw for an uncached ID as
            // well, but only after the repository fetch.
            if ( findByID == null)
            {
                final VsRepositoryException exception = new VsRepositoryException(VsRepositoryException.NOT_FOUND_ERROR_CODE, new Long(workloadID).toString());
                LOG.exception(exception);
                throw exception;
            }
            final VSEWorkload vseWorkload = ourRepositoryManager.findWorkloadByID(workloadID);
            
            // The OTHER ID returned by the removal is not used here, so the source host's OTHER
            // workload is kept.
            removeFromCache(workloadID);
            // Exactly one of the VM Guest, OTHER and whole OS flags is set in each branch. A VM
            // Guest target takes its UUID and its manager host from the container attributes.
            if(targetContainer.isA(VsContainer_t.HPVMGUEST))
            {
                
                vseWorkload.setIsVMGuest(true);
                vseWorkload.setIsOther(false);
                vseWorkload.setIsWholeOS(false);
                final String uuidString = targetContainer.getAttribute(VsContainerAttribute_t.HPVM_UUID).getAsString();
                if(null != uuidString)
                {
                    vseWorkload.setUUID(uuidString);
                }
                final String hostname = targetContainer.getAttribute(VsContainerAttribute_t.HPVM_HOST).getAsString();
                vseWorkload.setHostname(hostname);
                // The descriptor takes the UUID even when the attribute yields null. The
                // repository object keeps its previous UUID in that case.
                anDescriptor.setUUID(uuidString);
                anDescriptor.setMgrHostname(hostname);
                anDescriptor.setWorkloadType(VsWorkload_t.VM_GUEST);
            }
            else
            {
                vseWorkload.setIsVMGuest(false);
                vseWorkload.setIsOther(false);
                vseWorkload.setIsWholeOS(true);
                vseWorkload.setHostname(anDescriptor.getHostname());
                // A whole OS workload carries no UUID and is managed from its own host.
                anDescriptor.setUUID(null);
                anDescriptor.setMgrHostname(anDescriptor.getHostname());
                anDescriptor.setWorkloadType(VsWorkload_t.WHOLE_OS);
            }
            
            // Before we store, get rid of the default workload
            // on the target system.
            final VsWorkload hostDefaultWorkload = getDefaultWorkloadForHost(hostMovingTo);
            if(null != hostDefaultWorkload)
            {
                // Only the descriptor takes the replaced default's workload type. The flags
                // already set on vseWorkload stay unchanged.
                anDescriptor.setWorkloadType(hostDefaultWorkload.getDescriptor().getWorkloadType());

                // The verification is skipped because verifyDelete always refuses to delete a
                // default workload.
                deleteWorkload(hostDefaultWorkload.getID().longValue(), true);
            }
            
            // find a new name if the new default doesn't have a
            // unique name.
            if(anDescriptor.getFullName().startsWith(hostMovingFrom))
            {
                anDescriptor.setName(determineDefaultWorkloadName(hostMovingTo));
            }
            
            // 
            // Store the name and description in the VSE workload.
            //
            vseWorkload.setName(anDescriptor.getFullName());
            vseWorkload.setDescription(anDescriptor.getDescription());
            ourRepositoryManager.storeWorkload(vseWorkload);
            

            //
            // Update the internal data and return the new and cached workload.
            // The source association gets the default workload determined
            // for its container.
            //
            final VsWorkload newWorkload = convertToLocalWorkload(vseWorkload);
            final VsWorkloadDescriptor newDescriptor = newWorkload.getDescriptor();
            newDescriptor.setHostname(hostMovingTo);
            Collection collection = newDescriptor.getContainerTypeList();
            // The container types are replaced, not merged: the target container's types plus
            // VCM_WORKLOAD.
            collection.clear();
            collection.addAll(targetContainer.getTypes());
            collection.add(VsContainer_t.VCM_WORKLOAD);
            // The caches are filled directly rather than through putToCache, so no OTHER workload
            // is built for the target host here.
            myWorkloadByIDMap.put(newWorkload.getID(),newWorkload);
            myWorkloadByNameMap.put(newWorkload.getFullName(),newWorkload);
            updateHostWorkloadCollection(hostMovingTo, newWorkload);
            if(newWorkload.isVMGuest())
            {
                myAllWorkloadsByUUIDMap.put(newWorkload.getUUID(), newWorkload);
            }
            targetAssoc.setWorkload(newWorkload);
            // The source container's default may be created and stored here. The reentrant lock
            // allows the synchronized call.
            final VsWorkload hostWorkload = determineDefaultWorkload(sourceContainer);
            sourceAssoc.setWorkload(hostWorkload);
            return newWorkload;
        }
        catch(VSERepositoryException e)
        {
            VsRepositoryException exception = new VsRepositoryException(e);
            LOG.exception(exception);
            throw exception;
        }
        finally
        {
            LOG.exit();
        }
    }
    
    /**
     * Returns whether the host's OTHER workload was deleted as well, not whether the named
     * workload was. An unknown name returns false with nothing deleted.
     */
    public boolean deleteWorkload(String workloadName) throws VsRepositoryException
    {
        LOG.enter();
        VsWorkload workload = getWorkloadByName(workloadName);
        boolean workloadDeleted = false;
        if(null != workload)
        {
            LOG.debug("Deleting workload name: " + workloadName);
            // A value of false means the deletion checks of verifyDelete do run.
            final boolean SKIP_VERIFY_DELETE = false;
            workloadDeleted = deleteWorkload(workload.getID().longValue(), SKIP_VERIFY_DELETE);
        }
        LOG.exit();
        return workloadDeleted;
    }
    
    /**
     * Delete the workload, after checking that it can be safely deleted
     * unless the check is skipped.  If the workload is not in the cache,
     * nothing is deleted.
     * @param workloadID The workload to be deleted
     * @param skipVerifyDelete true if the deletion check should be skipped
     * @return  true if the OTHER workload of the host was deleted as well.
     * @throws VsRepositoryException
     */
    public synchronized boolean deleteWorkload(long workloadID, final boolean skipVerifyDelete) throws VsRepositoryException
    {
        LOG.enter();
        boolean workloadDeleted = false;
        Object lockingObject = null;
        VSEWorkload vseWorkload = null;
        final Long searchKey = new Long(workloadID);

        try
        {
            final VsWorkload workloadToDelete = (VsWorkload)myWorkloadByIDMap.get(searchKey);
            // An ID that is not cached deletes nothing and returns false without an exception.
            if(null != workloadToDelete)
            {
                if(skipVerifyDelete)
                {
                    vseWorkload = ourRepositoryManager.findWorkloadByID(workloadID);
                }
                else
                {
                    // Verification may throw before any cache or repository change.
                    vseWorkload = verifyDelete(workloadToDelete);
                }
                // The workload leaves the cache before the repository delete. An OTHER workload
                // that became unneeded is reported by its ID.
                long otherWorkloadID = removeFromCache(workloadID);
                ourRepositoryManager.deleteWorkload(vseWorkload);           
                if(otherWorkloadID != -1)
                {
                    // The OTHER workload is read from the cache before removeFromCache drops it,
                    // since its ID is needed for the repository lookup.
                    VsWorkload otherWorkload = getWorkloadByID(otherWorkloadID);
                    removeFromCache(otherWorkloadID);
                    vseWorkload = ourRepositoryManager.findWorkloadByID(otherWorkload.getID());
                    LOG.log("For deletion other gwlm workload has name " + vseWorkload.getName() + " has ID " + vseWorkload.getID());
                    ourRepositoryManager.deleteWorkload(vseWorkload);  
                    workloadDeleted = true;
                }
            }
        }
        catch(VSERepositoryException e)
        {
            VsRepositoryException exception = new VsRepositoryException(e);
            LOG.exception(exception);
            throw exception;
        }
        finally
        {
            LOG.exit();
        }
        
        return workloadDeleted;
    }
    
    public VsAssociation buildWorkloadAssociation(VsWorkload workload, VsAssociation containerAssociation)
    {
        //
        // Note that the container type used to build the new association
        // is that of the workload that we are building an association to.
        //
        LOG.enter();
        
        final VsAssociation newAssociation = new VsAssociation();
        final Collection containerTypeList = new ArrayList();
        // FSS takes precedence over PSET, and any other workload gets VCM_WORKLOAD, so the
        // association has exactly one base type plus SRDMEMBER when the workload is an SRD member.
        if(workload.containerTypeIsA(VsContainer_t.FSS))
        {
            containerTypeList.add(VsContainer_t.FSS);
        }
        else if(workload.containerTypeIsA(VsContainer_t.PSET))
        {
            containerTypeList.add(VsContainer_t.PSET);
        }
        else
        {
            containerTypeList.add(VsContainer_t.VCM_WORKLOAD);
        }

        if(workload.isSRDMember())
        {
            containerTypeList.add(VsContainer_t.SRDMEMBER);
        }

        // The GUID and the address come from the container association, so the new association
        // points at the same system.
        final VsContainer newContainer = new VsContainer(workload.getAssociation(), 
                                                         containerAssociation.getContainer().getGUID(),
                                                         containerTypeList);
        newContainer.setAddress(containerAssociation.getContainer().getAddress());
        newAssociation .setContainer(newContainer);
        newAssociation .setWorkload(workload);
        
        LOG.debug("Built workload association named: " + newAssociation.getName());
        
        LOG.exit();
        return newAssociation;
    }
    
    /**
     * Builds the other workload association for the host of the
     * specified association.
     * @param containerAssociation
     * @return The association or null if the host has no OTHER workload.
     */
    public VsAssociation buildOtherWorkloadForHost(VsAssociation containerAssociation)
    {
        LOG.enter();
        // Only the first OTHER workload tracked for the host is used. No OTHER workload is created
        // here.
        Collection hostCollection = getAllWorkloadsForHost(containerAssociation.getContainer().getHostname());
        Iterator iterator = hostCollection.iterator();
        VsWorkload otherWorkload = null;
        while(iterator.hasNext())
        {
            VsWorkload workload = (VsWorkload) iterator.next();
            if(workload.isOtherWorkload())
            {
                otherWorkload = workload;
                break;
            }
        }
        VsAssociation newAssociation = null;
        if(null != otherWorkload)
        {
            newAssociation = buildWorkloadAssociation(otherWorkload, containerAssociation);
            LOG.debug("The other workload association name is: " + newAssociation.getName());
        }
        else LOG.debug("No other association was found for the other workload.");

        LOG.exit();
        return newAssociation;
    }
    
    /**
     * Determine the default workload for the specified container.  
     * If the container does not have a workload, then one will be created by
     * this method and returned.
     * @param container  The container to be examined
     * @throws VsRepositoryException For database/format errors.
     * @return  The workload that is the default for the container.
     */
    public VsWorkload determineDefaultWorkload(VsContainer container) throws VsRepositoryException
    {
        LOG.visit();
        final boolean DONT_DEFER_CREATE = false;
        return determineDefaultWorkload(container, DONT_DEFER_CREATE);
        
    }
    
    /**
     * Internal method to determine the default workload for a container.
     * @param container  The container to be examined.
     * @param deferCreate true if the workload should not be saved.
     * @return  The workload for the container.
     * @throws VsRepositoryException Database problem.
     */
    public synchronized VsWorkload determineDefaultWorkload(VsContainer container, boolean deferCreate) throws VsRepositoryException
    {
        LOG.enter();
        VsWorkload result = null;
        
        // VM Guest containers are resolved by UUID; all others are resolved by host.
        if(container.isA(VsContainer_t.HPVMGUEST))
        {
            result = determineDefaultVMWorkload(container, deferCreate);            
        }
        else
        {
            result = determineWholeOSDefaultWorkload(container, deferCreate);
        }
        
        LOG.exit();
        return result;
    }
        
    /**
     * Determines the default workload of a VM Guest container.  The workload known
     * for the guest's UUID is reused; otherwise a new one is built.
     * @param aContainer   The VM Guest container
     * @param deferCreate  true if a new workload should not be saved.
     * @return The default workload for the guest.
     * @throws VsRepositoryException
     */
    public VsWorkload determineDefaultVMWorkload(VsContainer aContainer, boolean deferCreate) throws VsRepositoryException
    {
        Object lockingObject = null;
        
        // The UUID attribute is required; the assert below checks it only when assertions are
        // enabled.
        final String parsedUUID = aContainer.getAttribute(VsContainerAttribute_t.HPVM_UUID).getAsString();
        final String parsedHostname = aContainer.getHostname();
        final Collection containerTypeList = aContainer.getTypes();

        assert parsedUUID != null;
        final VsWorkload verifyWorkload;        
        // A workload already known for the UUID is reused. It leaves the inactive set and is added
        // to this host's collection.
        verifyWorkload = updateVmGuestHostCollection(parsedUUID, parsedHostname, containerTypeList);
        
        VsWorkload result = null;
        if(verifyWorkload == null)
        {
            final String mgrHostname     = aContainer.getAttribute(VsContainerAttribute_t.HPVM_HOST).getAsString();
            result     = buildDefaultVMWorkload(parsedUUID, parsedHostname,
                                                    aContainer.getAttribute(VsContainerAttribute_t.HPVM_GUEST_NAME).getAsString(),
                                                    mgrHostname, aContainer.getName(), 
                                                    containerTypeList,
                                                    deferCreate);
        }
        else
        {
            result = verifyWorkload;
            // Make sure the container types of the workload are right.
            result.getDescriptor().addContainerType(aContainer.getTypes());
        }
        
        return result;
    }

    /**
     * Determines the default whole OS workload of a container.  If none is found,
     * a workload named after the host is reused, or else a new one is built.
     * @param container    The container
     * @param deferCreate  true if a new workload should not be saved.
     * @return The default workload for the container.
     * @throws VsRepositoryException
     */
    public VsWorkload determineWholeOSDefaultWorkload(VsContainer container, boolean deferCreate) throws VsRepositoryException
    {
        final String parsedHostname = container.getHostname();
        // A workload flagged as default takes precedence over one merely named after the host.
        VsWorkload result = getDefaultWorkloadForHost(parsedHostname);
        if(null == result)
        {
            //
            // Even though no default workload is present, there may be an
            // existing workload that uses the hostname as its name.  If we
            // find one, then we just use it.
            //
            result = getWorkloadByName(parsedHostname);
            if(null == result)

            {
                // Then just build the default workload.
                // Note that the UUID is not set.
                //
                final String dummyName = "vcm-xxx";
                final VsWorkloadDescriptor descriptor = new VsWorkloadDescriptor(dummyName,
                                                                                container.getTypes(),
                                                                                VsWorkload_t.WHOLE_OS);
                descriptor.setHostname(parsedHostname);
                descriptor.addContainerType(VsContainer_t.VCM_WORKLOAD);
                descriptor.setDescription("This is the default workload.");
                // With deferred creation, the descriptor waits in the unsaved map for
                // persistWorkloads. The workload returned has INVALID_ID and is not cached.
                if(deferCreate) 
                {
                    myUnsavedWorkloadMap.put(descriptor.getFullName(), descriptor);
                    result = new VsWorkload(VsWorkload.INVALID_ID, descriptor);
                }
                else result = storeWorkload(descriptor);
            }
            else
            {
                // Use the existing workload with the hostname as its name.
                result.getDescriptor().setHostname(parsedHostname);
                LOG.log("WE ARE USING THE EXISTING WORKLOAD BY NAME FOR " + parsedHostname);
            }
        }
        else
        {
            if(result.isVMGuest())
            {
                //
                // The default workload is currently a VM Guest workload;
                // convert it back to a whole OS workload.
                //
                result = convertVMGuestWorkloadToWholeOSWorkload(result, parsedHostname);
            }
            result.getDescriptor().addContainerType(container.getTypes());
        }
        // A VM Host must have an OTHER workload, which is found or created and then flagged.
        if(container.isA(VsContainer_t.HPVMHOST))
        {
            determineVMHostOtherWorkload(result, deferCreate);
        }
        return result;
    }
    
    
    /**
     * Return the database URL of the gWLM repository.
     * @return the database URL
     * @throws VsRepositoryException
     */
    public String getDBURL() throws VsRepositoryException
    {
        LOG.enter();
        String dburl = "";
        Object lockingObject = null;
        try
        {
            dburl = ourRepositoryManager.getDBURL();
        }
        catch(VSERepositoryException e)
        {
            throw new VsRepositoryException(e);
        }
        LOG.exit();
        return dburl;
    }
    
    public String getDBUsername() throws VsRepositoryException
    {
         LOG.enter();
        String dbUsername = "";
        Object lockingObject = null;
        try
        {
            dbUsername = ourRepositoryManager.getDBUsername();
        }
        catch(VSERepositoryException e)
        {
            throw new VsRepositoryException(e);
        }
        LOG.exit();
        return dbUsername;
    }
    
    public String getDBPassword() throws VsRepositoryException
    {
         LOG.enter();
        String dbPassword = "";
        Object lockingObject = null;
        try
        {
            dbPassword = ourRepositoryManager.getDBPassword();
        }
        catch(VSERepositoryException e)
        {
            throw new VsRepositoryException(e);
        }
        LOG.exit();
        return dbPassword;
    }
    
    /**
     * Returns true if the default workload of the host is managed by gWLM.
     * @param hostname  Hostname to check
     * @return Returns true if the default workload of the host is managed
     * by gWLM; false otherwise.
     */
    public boolean isHostSRDMember(String hostname)
    {
        boolean result = false;
        final VsWorkload defaultWorkload = getDefaultWorkloadForHost(hostname);
        if(defaultWorkload != null)
        {
            if(defaultWorkload.isManagedByGwlm() == true)
            {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Checks to see if the workload database has been updated and, if so,
     * reloads the cache.
     * @return true if the cache was reloaded
     */
    public synchronized boolean updateCache() throws VsRepositoryException
    {
        LOG.enter();
        boolean workloadsModified = false;
        try
        {
            // The repository's last update time is compared with the local time at which the cache
            // was last filled. Only a strictly later repository time triggers the reload.
            final long dbUpdateTime = ourRepositoryManager.getLastUpdateTime().getTime();
            LOG.debug("The last database update was: " + dbUpdateTime);
            LOG.debug("The last cache update was: " + myLastUpdateTime);
            if(dbUpdateTime > myLastUpdateTime)
            {
                LOG.debug("Database was changed; Updating workload cache.");
                // The unsaved map is not emptied, so deferred descriptors survive a reload. If the
                // reload throws, the update time stays old and the next call tries again.
                emptyCache();
                initializeCache();
                workloadsModified = true;
            }
        }
        catch(VSERepositoryException e)
        {
            final VsRepositoryException exception = new VsRepositoryException(e);
            LOG.exception(exception);
            throw exception;
        }
        finally
        {
            LOG.exit();
        }
        return workloadsModified;
    }
    
    public synchronized void resetDataFreshAndWbemValid()
    {
        // Only workloads in the ID map are reset. Deferred workloads that are not cached are left
        // alone.
        Collection values = myWorkloadByIDMap.values();
        Iterator iterator = values.iterator();
        while (iterator.hasNext())
        {
            VsWorkload workload = (VsWorkload) iterator.next();
            workload.resetDataFreshTime();
            workload.setIsWbemValid(true);
        }
    }
    
    /**
     * Utility method that will take an array of polices from the gWLM
     * world and convert them into something that VMAN can use.
     * @param gwlmPolicies
     * @return The collection of converted policies.
     */
    public Collection convertGwlmPoliciesToVmanPolicies(VSEPolicy[] gwlmPolicies)
    {
        Collection vmanPolicies = new ArrayList();
        // The order of the policies is kept. An empty array gives an empty collection.
        for(int i = 0; i < gwlmPolicies.length; i++)
        {
            VSEPolicy p = gwlmPolicies[i];
            VsPolicy vp =  new VsPolicy(p.getID(), p.getName(), p.getDescription(), 
                               p.getEditPageURL(), p.getDeletePageURL(), p.getPropertyPageURL());
            vmanPolicies.add(vp);
        }
        return vmanPolicies;
    }
    
    /**
     * Create a new Workload that will track those processes that do not
     * reside in other workloads on the system.
     *
     * @param aHostname Name of the host system.
     * @param containerTypeList The container types of the workload.
     * @param deferCreate true if the workload should not be saved.
     * @return  A newly created workload
     * @throws VsRepositoryException
     */
    public VsWorkload buildOtherWorkload(String aHostname, Collection containerTypeList, boolean deferCreate) throws VsRepositoryException
    {
        LOG.enter();
        VsWorkload workload = null;
        final String otherName = determineOtherWorkloadName(aHostname);
        VsWorkloadDescriptor descriptor = new VsWorkloadDescriptor(otherName, containerTypeList, VsWorkload_t.OTHER);
        descriptor.setDescription("Automatically generated workload to track all processes not contained in the user-defined workloads.");
        descriptor.setHostname(aHostname);
        LOG.debug("OTHER workload name is  : " + descriptor.getFullName());
        Object lockingObject = null;
        // A stored OTHER workload is not cached here, so callers must put it to the cache
        // themselves.
        if(deferCreate==false)
        {
            VSEWorkload vseWorkload = buildVSEWorkload(descriptor);
            try
            {
                final long NEW_WORKLOAD_ID = ourRepositoryManager.storeWorkload(vseWorkload);
                LOG.log("GENERATED OTHER WORKLOAD ID " + NEW_WORKLOAD_ID);
                workload = new VsWorkload(new Long(NEW_WORKLOAD_ID), descriptor);
            }
            catch (VSERepositoryException e) 
            {
                VsRepositoryException exception = new VsRepositoryException(e);
                LOG.exception(exception);
                throw exception;
            }
        }
        else 
        {
            // The unsaved map is keyed by full name, so a later deferred descriptor with the same
            // name replaces an earlier one.
            myUnsavedWorkloadMap.put(descriptor.getFullName(), descriptor);
            workload = new VsWorkload(VsWorkload.INVALID_ID, descriptor);            
        }
        LOG.debug("Built OTHER workload named: " + workload.getFullName());
        LOG.exit();
        return workload;
    }   
    
    /**
     * This method gets the last update time of the cached data;
     * i.e. this is updated everytime the cache is updated.
     * @return The time of the last cache update in milliseconds.
     */
    public long getLastUpdateTime() 
    {
        return myLastUpdateTime;
    }
    
    /**
     * Moves the VM Guest workload known for the UUID onto the target host: it is
     * removed from the inactive workloads, gets the host and the container types
     * and is added to the host's workload collection.
     * @return The workload or null if no workload is known for the UUID.
     */
    public VsWorkload updateVmGuestHostCollection(final String uuid, final String targetHostName, final Collection containerTypeList)
    {
        LOG.enter();
        assert uuid != null :"The UUID for a VM Guest must not be null.";
        assert targetHostName != null : "The host system for a VM Guest workload must be specified.";
        assert containerTypeList != null : "The container types for a host system must be specified.";

        // An unknown UUID changes nothing and returns null.
        final VsWorkload result = (VsWorkload) myAllWorkloadsByUUIDMap.get(uuid);
        if(result != null)
        {
            // The workload is not removed from any other host's collection here. Its container
            // types are added to the existing list.
            myInactiveWorkloadByUUIDMap.remove(uuid);
            final VsWorkloadDescriptor descriptor = result.getDescriptor();
            descriptor.setHostname(targetHostName);
            descriptor.getContainerTypeList().addAll(containerTypeList);
            updateHostWorkloadCollection(targetHostName, result);
        }
        
        LOG.exit();
        return result;
}
    /**
     * INTERNAL METHODS
     */
    
    /**
     * Utility method to load all workloads of the repository into the caches.
     */
    private void initializeCache() throws VsRepositoryException
    {
        LOG.enter();
        VSEWorkload vseWorkload;
        try
        {
            final VSEWorkload[] workloadArray = ourRepositoryManager.findAllWorkloads();
            LOG.debug("Got this number of workloads from the database: " + workloadArray.length);
            for(int i = 0; i < workloadArray.length; i++)
            {
                vseWorkload = workloadArray[i];
                // The build-OTHER result is ignored, so loading the cache never creates OTHER
                // workloads.
                addVSEWorkloadToCache(vseWorkload);
            }
            // The update time is set only after every workload has loaded, so a failed load leaves
            // it unchanged.
            myLastUpdateTime = System.currentTimeMillis();
        }
        catch (VSERepositoryException e) 
        {
            VsRepositoryException exception = new VsRepositoryException(e);
            LOG.exception(exception);
            throw exception;
        }
        LOG.exit();
    }
    
    /**
     * Take a gwlm workload and convert it into a vman 
     * workload and add it to the cache
     * 
     * @param aWorkload     The gWLM workload to be added
     * @throws              VsRepositoryException if database error
     */
    void addVSEWorkloadToCache(final VSEWorkload aWorkload) throws VsRepositoryException
    {
        final VsWorkload workload = convertToLocalWorkload(aWorkload);
        putToCache(workload);
        LOG.log("CACHING WORKLOAD WITH NAME " + 
            aWorkload.getName() + " ID " + aWorkload.getID());
    }
    
    public synchronized void persistWorkloads() throws VsRepositoryException
    {
        LOG.enter();
        if(myUnsavedWorkloadMap.isEmpty())
        {
            LOG.exit();
            return;
        }
        try
        {
            //
            // Take over the unsaved workloads, keyed by their full name
            // so that duplicates are dropped.
            //
            Map unsavedWorkloadMapCopy = new HashMap();
            // The map is drained under its own lock, as iterating a synchronized map requires.
            // Descriptors drained here are not put back if storing fails.
            synchronized(myUnsavedWorkloadMap)
            {
                Iterator iterator = myUnsavedWorkloadMap.values().iterator();
                while(iterator.hasNext())
                {
                    final VsWorkloadDescriptor descriptor = (VsWorkloadDescriptor) iterator.next();
                    unsavedWorkloadMapCopy.put(descriptor.getFullName(), descriptor);
                    iterator.remove();
                }
            }
            //
            // Build a list of the workloads that we will 
            // be putting into the database.
            //
            Collection workloadList = new ArrayList();
            Iterator iterator = unsavedWorkloadMapCopy.keySet().iterator();
            while(iterator.hasNext())
            {
                String key = iterator.next().toString();
                // Names already in the cache are skipped and their descriptors are discarded.
                if (null == this.getWorkloadByName(key))
                    workloadList.add(buildVSEWorkload((VsWorkloadDescriptor) unsavedWorkloadMapCopy.get(key)));
            }
            
            //
            // Store the workloads and then update our cache.
            //
            final VSEWorkload[] vseWorkloadArray = (VSEWorkload[])workloadList.toArray(new VSEWorkload[]{});
            // All new workloads are stored in a single call. Their IDs are read from the array
            // elements afterward.
            ourRepositoryManager.storeWorkload(vseWorkloadArray);
            for(int i = 0; i < vseWorkloadArray.length; i++)
            {
                VSEWorkload workload = vseWorkloadArray[i];
                // The descriptor is matched back by the repository name, which buildVSEWorkload
                // set to the descriptor's full name.
                VsWorkloadDescriptor descriptor = (VsWorkloadDescriptor) unsavedWorkloadMapCopy.get(workload.getName());
                if(null != descriptor)
                {
                    VsWorkload newWorkload = new VsWorkload(new Long(workload.getID()), descriptor);
                    putToCache(newWorkload);
                    // Only VM Guest workloads with a host are added to the UUID map here. Hostless
                    // ones were added by putToCache.
                    if(newWorkload.containerTypeIsA(VsContainer_t.HPVMGUEST) &&
                       newWorkload.hasHost())
                    {
                       final String uuid = newWorkload.getUUID();
                       myAllWorkloadsByUUIDMap.put(uuid, newWorkload);
                    }
                }
            }
        }
        catch(VSERepositoryException e)
        {
            VsRepositoryException exception = new VsRepositoryException(e);
            LOG.exception(e);
            throw exception;
        }
        finally
        {
            LOG.exit();
        }
    }
    
    /**
     * This method converts the notions stored in a repository manager
     * workload into something that VMAN can work with a little easier.
     * @param vseWorkload
     * @return The converted workload.
     * @throws VsRepositoryException
     */
    private VsWorkload convertToLocalWorkload(VSEWorkload vseWorkload) throws VsRepositoryException
    {
        LOG.enter();
        final String workloadName = vseWorkload.getName();
        VsWorkloadDescriptor descriptor = null;
        LOG.debug("Converting workload named: " + workloadName);
        Object lockingObject = null;
        String gwlmCompartmentType;
        try
        {
            gwlmCompartmentType = vseWorkload.getCompartmentType();
            LOG.debug("Workload container type is : " + gwlmCompartmentType);
        }
        catch(VSERepositoryException e)
        {
            VsRepositoryException exception = new VsRepositoryException(e);
            LOG.exception(exception);
            throw exception;
        }
        try
        {
            // The gWLM compartment type decides the single container type the local descriptor
            // starts with.
            VsContainer_t containerType = VsVcmGwlmContainerTypeMap.getVCMContainerType(gwlmCompartmentType);
            VsWorkload_t workloadType = VsWorkload_t.NORMAL;
            // The flags are checked in a fixed order: whole OS, then OTHER, then VM Guest, so a
            // workload flagged as both whole OS and VM Guest becomes WHOLE_OS.
            if(vseWorkload.isWholeOS())
            {
                LOG.debug("Workload is a WHOLE OS workload.");
                workloadType = VsWorkload_t.WHOLE_OS;
            }
            else if(vseWorkload.isOther())
            {
                LOG.debug("Workload is an OTHER workload.");
                if(containerType.equals(VsContainer_t.HPVMGUEST))
                {
                    //
                    // An OTHER workload is treated as a normal vman workload from
                    // a container standpoint, so the VM Guest nature is discarded.
                    //
                    containerType = VsContainer_t.VCM_WORKLOAD;
                }
                workloadType = VsWorkload_t.OTHER;
            }
            else if(vseWorkload.isVMGuest())
            {
                LOG.debug("Workload is a VM GUEST workload.");
                workloadType = VsWorkload_t.VM_GUEST;
            }
            descriptor = new VsWorkloadDescriptor(workloadName, containerType, workloadType);
            descriptor.setDescription(vseWorkload.getDescription());
            descriptor.setHostname(vseWorkload.getHostname());
            
            // For VM Guests the descriptor hostname is blanked, and the repository hostname
            // survives only as the manager hostname.
            if(vseWorkload.isVMGuest())
            {
                descriptor.setUUID(vseWorkload.getUUID());
                descriptor.setHostname("");
            }
            else
            {
                descriptor.setHostname(vseWorkload.getHostname());
            }
            descriptor.setMgrHostname(vseWorkload.getHostname());
            
        }
        catch(VSERepositoryException e)
        {
            VsRepositoryException exception = new VsRepositoryException(e);
            LOG.exception(exception);
            throw exception;
        }
        LOG.debug("Building a local workload with the name: " + descriptor.getFullName());
        LOG.debug("Workload container type was: " + gwlmCompartmentType);
        
        descriptor.setDeleteURL(vseWorkload.getDeletePageURL());
        descriptor.setSRDPageURL(vseWorkload.getPrimarySRDPageURL());
        // 
        // Load the user names and application names into the map
        //
        String[] userNames = vseWorkload.listUsers();
        for(int i = 0; i < userNames.length; i++)
        {
            descriptor.addAttribute(VsWorkloadAttribute_t.WL_USER_NAME, userNames[i], null);
        }
        String[] appNames = vseWorkload.listApplications();
        for(int i = 0; i < appNames.length; i++)
        {
            String altName = "";
            final String[] altApNames = vseWorkload.listAppAltNames(appNames[i]);
            // Only the first alternate name of each application is kept.
            if(altApNames.length > 0) altName = altApNames[0];
            descriptor.addAttribute(VsWorkloadAttribute_t.WL_APPLICATION_NAME, appNames[i], altName);
        }
        Long ID = new Long(vseWorkload.getID());
        VsWorkload result = new VsWorkload(ID, descriptor);
        
        // 
        // Handle extra status information for the VSEWorkload, 
        // if it is managed by gWLM.
        //
        try
        {
            if(vseWorkload.isManagedByGwlm()) 
            {
                LOG.debug("Workload is managed by gWLM.");
                result.setManagedByGwlm(true);
                result.getDescriptor().setName(vseWorkload.getName());
                result.getDescriptor().setReportPageURL(vseWorkload.getReportPageURL());
                if(vseWorkload.isDeployed())
                {
                    LOG.debug("Workload is deployed.");
                    result.setDeployed(true);
                }
                else 
                {
                    LOG.debug("Workload is NOT deployed.");
                    result.setDeployed(false);
                    // An undeployed gWLM workload has its container types reduced to VCM_WORKLOAD.
                    // SRDMEMBER is then added whether or not it is deployed.
                    Collection containerTypeList = result.getDescriptor().getContainerTypeList();
                    containerTypeList.clear();
                    containerTypeList.add(VsContainer_t.VCM_WORKLOAD);
                }
                result.setPolicyList(convertGwlmPoliciesToVmanPolicies(vseWorkload.listPolicies()));
                result.addContainerType(VsContainer_t.SRDMEMBER);
            }
        }
        catch(VSERepositoryException e)
        {
            VsRepositoryException exception = new VsRepositoryException(e);
            LOG.exception(exception);
            throw exception;
        }
        
        LOG.exit();
        return result;
    }
    
    /**
     * Adds a workload to all relevant cache levels.  The workload must
     * be properly formatted and built, including assigning a unique ID,
     * name, and workload type along with the proper list objects, etc.
     * @param workload  The workload to be added to the cache
     * @return true if an OTHER workload should be built for the host.
     */
    private boolean putToCache(VsWorkload workload) throws VsRepositoryException
    {
        LOG.enter();
        
        // The ID and name maps are overwritten, so the last workload put under a key wins. Hosted
        // VM Guest workloads are not added to the UUID map here, which is why callers that store
        // one add it to that map themselves.
        myWorkloadByIDMap.put(workload.getID(), workload);
        myWorkloadByNameMap.put(workload.getFullName(), workload);
        LOG.debug("Put this workload in the local cache: " + workload.getFullName());
        // The returned flag asks the caller to build the host's OTHER workload. This method never
        // builds it.
        boolean shouldBuildOther = updateHostCollection(workload);            
        
        LOG.exit();
        return shouldBuildOther;
    }
    
    /**
     * Removes the specified workload from the caches.
     * @param workloadID    Id of the workload to remove
     * @return the ID of the OTHER workload to delete, or -1
     * @throws  VsRepositoryException if the workload is not found
     */
    private long removeFromCache(final long workloadID) throws VsRepositoryException
    {
        LOG.enter();
        // The OTHER ID is computed from the host's remaining workloads after this one is removed.
        // That OTHER workload stays in the caches; removing it is the caller's job.
        long workloadIDTodelete = -1;
        VsWorkload workload = (VsWorkload) myWorkloadByIDMap.get(new Long(workloadID));
        // An ID that is not cached throws NOT_FOUND. So callers that remove a workload from the
        // cache must have it cached first.
        if(null == workload)
        {
            VsRepositoryException exception = new VsRepositoryException(VsRepositoryException.NOT_FOUND_ERROR_CODE, 
                                                                        new Long(workloadID).toString());
            LOG.exception(exception);
            throw exception;
        }
        myWorkloadByIDMap.remove(workload.getID());
        // The name and host keys are taken from the workload's current full name and hostname. If
        // they were changed after the put, the old entries remain.
        myWorkloadByNameMap.remove(workload.getFullName());
        LOG.debug("Remove this workload from the local cache: " + workload.getFullName());
        workloadIDTodelete = removeFromHostCollection(workload, workload.getHostname());        
        final String uuid = workload.getUUID();
        if(uuid != null)
        {
            myAllWorkloadsByUUIDMap.remove(uuid);
            myInactiveWorkloadByUUIDMap.remove(uuid);
        }
        LOG.exit();
        return workloadIDTodelete;
    }
    
    /**
     * Updates the host associations for the specified workload.  Workloads without
     * a host are either tracked as inactive VM Guest workloads or parked.
     * @param workload
     * @return true if an OTHER workload should be built for the host.
     */
    private boolean updateHostCollection(final VsWorkload workload)
    {
        LOG.enter();
        boolean shouldBuildOther = false;
        // There are three outcomes. A hosted workload joins its host's collection. A hostless VM
        // Guest becomes inactive but stays findable by UUID. Anything else is parked under
        // PARKED_WORKLOAD_HOSTNAME.
        if(workload.hasHost() == true)
        {
            final Collection hostWorkloads = updateHostWorkloadCollection(workload.getHostname(), workload);        
            shouldBuildOther = shouldAddOtherWorkload(hostWorkloads);
        }
        else if(workload.isVMGuest()) 
        {
            //
            // A VM Guest workload with no host is added to the
            // inactive collection.
            //
            final String uuid = workload.getUUID();
            myAllWorkloadsByUUIDMap.put(uuid, workload);
            myInactiveWorkloadByUUIDMap.put(uuid, workload);
        }
        else
        {
            updateHostWorkloadCollection(PARKED_WORKLOAD_HOSTNAME, workload);
        }
        LOG.exit();
        return shouldBuildOther;        
    }
    
    /**
     * This method adds the specified workload to the specified host collection.
     * If the collection is not found, then one will be created.
     *
     * @param hostname  The host system that we track a workload for
     * @param workload  The workload that resides on a host system
     * @return The host collection.
     */
    private Collection updateHostWorkloadCollection(final String hostname, final VsWorkload workload)
    {
        LOG.enter();
        assert hostname != null : "At this point, a hostname must be specified.";
        assert workload != null :"At this point, a workload object must be specified.";
        
        Collection result = (Collection) myWorkloadByHostMap.get(hostname);
        if(null == result)
        {
            result = Collections.synchronizedCollection(new ArrayList());
            myWorkloadByHostMap.put(hostname, result);
        }
        
        // 
        // if the workload is already in the collection, we
        // remove it to make sure the right thing is there.
        //
        Iterator iterator = result.iterator();
        while(iterator.hasNext())
        {
            final VsWorkload localWorkload = (VsWorkload) iterator.next();
            if(localWorkload.getID().equals(workload.getID()))
            {
                // Breaking right after the remove is required: the iterator is not used again
                // after the collection changes, so no ConcurrentModificationException can follow.
                result.remove(localWorkload);
                break;
            }
        }
        // The new or replacing entry is always appended, so a re-put workload moves to the end of
        // the host collection. Searches that take the first match, such as the default lookup,
        // depend on this order.
        result.add(workload);
        LOG.exit();
        return result;
    }
    
    /**
     * Remove the specified workload from the collection of this host.
     * @param workload  Workload to remove
     * @return the ID of the OTHER workload to delete if necessary, or -1.
     */
    private long removeFromHostCollection(final VsWorkload workload, final String hostname)
    {
        LOG.enter();
        
        long workloadToDeleteID = -1;
        Collection results;   
        // The hostname argument is used only when the workload has a host. Hostless workloads are
        // looked up in the parked collection.
        if(workload.hasHost())
        {
            results = (Collection) myWorkloadByHostMap.get(hostname);
        }
        else
        {
            results = (Collection) myWorkloadByHostMap.get(PARKED_WORKLOAD_HOSTNAME);
        }
        if(null != results) 
        {
            results.remove(workload);
            VsWorkload workloadToDelete = shouldDeleteOtherWorkload(results);
            if(workloadToDelete != null)
            {
                workloadToDeleteID = workloadToDelete.getID();
            }
        }
        LOG.exit();
        return workloadToDeleteID;
    }
    
    /**
     * The builder holds static state that the create call consumes, so its setters and create must
     * not interleave. This method is synchronized on the instance for that reason.
     */
    synchronized VSEWorkload buildVSEWorkload(VsWorkloadDescriptor descriptor) throws VsRepositoryException
    {
        LOG.enter();
        try
        {
            VSEWorkloadBuilder.setHostname(descriptor.getMgrHostname());
            VSEWorkloadBuilder.setName(descriptor.getFullName());
            String description = descriptor.getDescription();
            // A null description is passed to the builder as an empty string.
            if(description == null) description = "";
            VSEWorkloadBuilder.setDescription(description);
            LOG.log("HOSTNAME " + descriptor.getHostname());
            LOG.log("MGR HOSTNAME " + descriptor.getMgrHostname());
            LOG.log("NAME " + descriptor.getFullName());
            LOG.log("DESCRIPTION " + descriptor.getDescription());
            for(Iterator i = descriptor.getDescriptorList().iterator(); i.hasNext(); )
            {
                final VsAttribute attribute = (VsAttribute)i.next();
                final VsAttribute_t category = attribute.getCategory();
                if(category.equals(VsWorkloadAttribute_t.WL_USER_NAME))
                {
                    VSEWorkloadBuilder.addUser(attribute.getAsString());
                    LOG.log("USER " + attribute.getAsString());
                }
                else if(category.equals(VsWorkloadAttribute_t.WL_APPLICATION_NAME))
                {
                    final Object altValue = attribute.getAltValueAsObj();
                    LOG.log("altName " + altValue);
                    String[] altNames = null;
                    // An empty or missing alternate name is passed to the builder as a null array.
                    if(altValue != null && altValue.toString().length() > 0)
                    {
                        altNames = new String[]{altValue.toString()};
                    }
                    final String apName = attribute.getAsString();
                    VSEWorkloadBuilder.addApplication(apName, altNames);
                    LOG.log("APNAME " + apName);
                    LOG.log("ALTNAMES" + altNames);
                }
            }
        }
        catch (VSERepositoryException e) 
        {
            VsRepositoryException exception = new VsRepositoryException(e);
            LOG.exception(exception);
            throw exception;
        }
        
        final VSEWorkload vseWorkload = VSEWorkloadBuilder.create();
        final VsWorkload_t workloadType = descriptor.getWorkloadType();
        // At most one flag is set from the workload type. NORMAL sets none.
        if(workloadType.equals(VsWorkload_t.OTHER))
        {
            vseWorkload.setIsOther(true);
        }
        else if(workloadType.equals(VsWorkload_t.WHOLE_OS))
        {
            vseWorkload.setIsWholeOS(true);
        }
        else if(workloadType.equals(VsWorkload_t.VM_GUEST))
        {
            vseWorkload.setIsVMGuest(true);
            final String UUID = descriptor.getUUID();
            // The UUID is set only when present, so a VM Guest built without one has no UUID in
            // the repository object.
            if(UUID != null) vseWorkload.setUUID(UUID);
        }
        
        LOG.exit();
        return vseWorkload;
    }
    
    /**
     * Utility method for information in the host workload collection.
     * It returns true if should we add the OTHER workload for this
     * host.
     * @param workloadCollection  Current workloads
     * @return Returns true if should we add the OTHER workload for this
     * host.
     */
    private boolean shouldAddOtherWorkload(final Collection workloadCollection)
    {
        boolean addOther = false;
        int containmentCount = 0;
        boolean hasOther = false;
        Iterator iterator = workloadCollection.iterator();
        while(iterator.hasNext())
        {
            VsWorkload item = (VsWorkload) iterator.next();
            // The scan stops at the first OTHER workload, and then no OTHER is built. Example:
            // [default, A] gives true; [default] gives false; [OTHER, A] gives false.
            if(item.isOtherWorkload()) 
            {
                hasOther = true;
                break;
            }
            if(item.isDefault() == false) 
                containmentCount++;
        }
        // A host that has only default workloads never gets an OTHER workload.
        if(containmentCount > 0 && hasOther == false) addOther = true;
        return addOther;
    }
       
    /**
     * Determines if a list of workloads should remove its OTHER workload.
     * No OTHER workload is removed if the list contains a non-default workload
     * that is neither managed by gWLM nor an OTHER workload, or a default
     * VM Host workload.
     * @param workloadCollection
     * @return The OTHER workload to delete, or null if no deletion occurs.
     */
    private VsWorkload shouldDeleteOtherWorkload(final Collection workloadCollection)
    {
        VsWorkload workload = null;
        Iterator iterator = workloadCollection.iterator();
        while(iterator.hasNext())
        {
            VsWorkload item = (VsWorkload) iterator.next();
            // A single unmanaged, non-default, non-OTHER workload means the OTHER workload is
            // still needed, so the scan stops with no result. Workloads managed by gWLM never
            // block the deletion. Example: [default, OTHER] gives the OTHER; [default, OTHER, A]
            // gives null.
            if(!item.isDefault() && !item.isManagedByGwlm() && !item.isOtherWorkload()) 
            {
                workload = null;
                break;
            }
            else if(item.isOtherWorkload() && !item.isManagedByGwlm())
            {
                // Only an OTHER workload not managed by gWLM is ever returned. If there are
                // several, the last one seen wins.
                workload = item;
            }
            if(item.isDefault())
            {
                // A default VM Host workload keeps its host's OTHER workload. Example: [default on
                // HPVMHOST, OTHER] gives null.
                if (item.containerTypeIsA(VsContainer_t.HPVMHOST))
                {
                    workload = null;
                    break; 
                }
            }
        }
        return workload;
    }

    
    /**
     * This is an internal method to empty the cache.  All derived and computed information
     * will be discarded.
     */
    private void emptyCache()
    {
        LOG.enter();
        // The unsaved map is deliberately left alone, so descriptors still waiting for
        // persistWorkloads are kept.
        myWorkloadByHostMap.clear();
        myWorkloadByIDMap.clear();
        myWorkloadByNameMap.clear();
        myAllWorkloadsByUUIDMap.clear();
        myInactiveWorkloadByUUIDMap.clear();
        LOG.exit();
    }
        
    private VSEWorkload modifyVSEWorkload(final VSEWorkload workload, VsWorkloadDescriptor descriptor) throws VSERepositoryException
    {
        LOG.enter();
        workload.setName(descriptor.getFullName());
        workload.setHostname(descriptor.getMgrHostname());
        // Each flag is derived from the descriptor type, so a changed type clears the flags of the
        // old one.
        workload.setIsOther(descriptor.getWorkloadType().equals(VsWorkload_t.OTHER));
 
        final String uuidString = descriptor.getUUID();
        workload.setDescription(descriptor.getDescription());
        
        workload.setIsVMGuest(descriptor.getWorkloadType().equals(VsWorkload_t.VM_GUEST));
        workload.setIsWholeOS(descriptor.getWorkloadType().equals(VsWorkload_t.WHOLE_OS));
        // The UUID is written only for VM Guests. Other workload types keep whatever UUID the
        // repository object had.
        if(workload.isVMGuest())
        {
            workload.setUUID(uuidString);
        }
        // 
        // We want to remove all users and applications and then
        // add in the results.  The applications are removed
        // together with their alt names.
        //
        String[] appNames = workload.listApplications();
        // All applications and users are removed first and then rebuilt from the descriptor, so
        // entries missing from the descriptor disappear.
        for(int i = 0; i < appNames.length; i++)
        {
            final String[] altApNames = workload.listAppAltNames(appNames[i]);
            workload.removeApplication(appNames[i], altApNames);
        }
        
        //
        // Now, we can get rid of all the users and 
        // reform the new workload.
        //
        String[] userNames = workload.listUsers();
        for(int i = 0; i < userNames.length; i++)
        {
            workload.removeUser(userNames[i]);
        }
        addUsersAndApplications(workload, descriptor);
        
        LOG.exit();
        return workload;
    }
    
    private void addUsersAndApplications(final VSEWorkload workload, final VsWorkloadDescriptor descriptor) throws VSERepositoryException
    {
        LOG.enter();
        for(Iterator i = descriptor.getDescriptorList().iterator(); i.hasNext(); )
        {
            final VsAttribute attribute = (VsAttribute)i.next();
            final VsAttribute_t category = attribute.getCategory();
            if(category.equals(VsWorkloadAttribute_t.WL_USER_NAME))
            {
                workload.addUser(attribute.getAsString());
                LOG.log("USER " + attribute.getAsString());
            }
            else if(category.equals(VsWorkloadAttribute_t.WL_APPLICATION_NAME))
            {
                final Object altValue = attribute.getAltValueAsObj();
                LOG.log("altName " + altValue);
                String[] altNames = null;
                if(altValue != null && altValue.toString().length() > 0)
                {
                    altNames = new String[]{altValue.toString()};
                }
                else
                {
                    // Here a missing alternate name becomes an empty array, not null.
                    altNames = new String[0];
                }
                final String apName = attribute.getAsString();
                // Application attributes with a null name are skipped.
                if (apName != null)
                    workload.addApplication(apName, altNames);
                LOG.log("APNAME   " + apName);
                LOG.log("ALTNAMES " + altNames);
            }
        }
        LOG.exit();
    }

    /**
     * This method verifies the changes between the old workload and the new workload to 
     * make sure that changes are allowable.  We don't allow moving the host of an
     * OTHER workload or of a DEFAULT workload.
     * @param oldWorkload  The existing workload in the cache.
     * @param descriptor   The new workload that shall be used.
     */
    private void verifyChanges(final VsWorkload oldWorkload, final VsWorkloadDescriptor descriptor) throws VsRepositoryException
    {
        LOG.enter();
        try
        {
            // OTHER and default workloads are tied to their host, so any hostname change for them
            // fails with MODIFY_ERROR_CODE. Other workloads may move freely.
            if(oldWorkload.isOtherWorkload() || oldWorkload.isDefault())
            {
                if(!oldWorkload.getHostname().equals(descriptor.getHostname()))
                {
                    final VsRepositoryException e = new VsRepositoryException(VsRepositoryException.MODIFY_ERROR_CODE, oldWorkload.getFullName());
                    LOG.exception(e);
                    throw e;
                }
            }
        }
        finally
        {
            LOG.exit();
        }
    }
    
    /**
     * Utility method that creates the default workload of a VM Guest.  An existing
     * whole OS default workload of the guest's host is converted to a VM Guest
     * workload; otherwise a new VM Guest workload is built.
     * @param parsedUUID
     * @param parsedHostname
     * @param parsedGuestName
     * @param mgrHostname
     * @param containerName
     * @param containerTypes
     * @param deferCreate
     * @return The default workload of the VM Guest.
     * @throws VsRepositoryException
     */
    private VsWorkload buildDefaultVMWorkload(final String parsedUUID,
                                              final String parsedHostname,
                                              final String parsedGuestName,
                                              final String mgrHostname,
                                              final String containerName,
                                              final Collection containerTypes, 
                                              boolean deferCreate) throws VsRepositoryException
    {
        // A whole OS workload carrying the host's default name becomes this guest's VM Guest
        // workload through modifyWorkload. Its container types are replaced with VCM_WORKLOAD plus
        // the guest container's types.
        if(parsedHostname != null && parsedHostname.length() > 0)
        {
            final String defaultWorkloadName = VsWorkloadDescriptor.buildDefaultName(parsedHostname);
            VsWorkload existingWorkload = getWorkloadByName(defaultWorkloadName);
            if(null != existingWorkload)
            {
                if(existingWorkload.isWholeOS())
                {
                    existingWorkload = convertWholeOSWorkloadToVMGuestWorkload(
                        existingWorkload, parsedUUID, mgrHostname);
                    // Replace the container types.
                    final Collection typeList = existingWorkload.getDescriptor().getContainerTypeList();
                    typeList.clear();
                    typeList.add(VsContainer_t.VCM_WORKLOAD);
                    typeList.addAll(containerTypes);
                    return existingWorkload;
                }
            }
        }
        final String uniqueName = determineDefaultVMWorkloadName(parsedUUID, parsedHostname, containerName, parsedGuestName);
        final VsWorkloadDescriptor descriptor = new VsWorkloadDescriptor(uniqueName, containerTypes, VsWorkload_t.VM_GUEST);
        descriptor.setUUID(parsedUUID);
        // A container named by its UUID gets no hostname, and its name is formed from the guest
        // name.
        if(containerName.equals(parsedUUID)) descriptor.setHostname("");
        else descriptor.setHostname(parsedHostname);
        descriptor.setMgrHostname(mgrHostname);
        descriptor.addContainerType(VsContainer_t.VCM_WORKLOAD);
        descriptor.setDescription("This is the default workload.");
        
        // 
        // If the host already has a default workload, deactivate it.
        //
        VsWorkload prevDefaultWorkload = getDefaultWorkloadForHost(parsedHostname);
        // The host's previous default is dropped from the host collection and marked inactive, but
        // only if it is known by UUID. It stays in the ID and name maps.
        if(prevDefaultWorkload != null) 
        {
            deactivateVMWorkload(prevDefaultWorkload.getUUID(), parsedHostname);
        }
        
        VsWorkload workload;
        if(deferCreate) 
        {
            myUnsavedWorkloadMap.put(descriptor.getFullName(), descriptor);
            workload = new VsWorkload(VsWorkload.INVALID_ID, descriptor);            
        }
        else workload = storeWorkload(descriptor);
        // Only stored workloads that have a host are added to the UUID map here.
        if(workload.hasHost() && deferCreate==false)
        {
            myAllWorkloadsByUUIDMap.put(parsedUUID, workload);
        }
        return workload;
    }
    
    
    
    /**
     * Utility method. Determine the VM GUEST workload name.  If the container has the same
     * name as the UUID, the name is formed from the guest name, otherwise from the hostname.
     * @param parsedUUID the parsed UUID.
     * @param parsedHostname the hostname
     * @param containerName the name of the container
     * @param guestName the name of the VM Guest
     * @return An appropriate workload name.
     */
    private String determineDefaultVMWorkloadName(final String parsedUUID, final String parsedHostname, final String containerName, final String guestName)
    {
        String result = null;
        if(parsedUUID.equals(containerName))
        {
            result = determineDefaultWorkloadName(guestName);
        }
        else
        {
            result = determineDefaultWorkloadName(parsedHostname);
        }
        return result;
    }
    
    /**
     * This method will determine a default workload name 
     * for the specified hostname that no cached workload uses yet.
     * 
     * @param hostname  name of the specified host
     * @return The name of the workload.
     */
    private String determineDefaultWorkloadName(final String hostname)
    {
        // The assert runs only when assertions are enabled.
        assert hostname != null && hostname.length() > 0: "The default workload name must be formed from a non-null, non-zero-length hostname.";
        String result;
        
        result = VsWorkloadDescriptor.buildDefaultName(hostname);
        // Only cached names count. Example: if the base name and the name with "2" are both taken,
        // the name with "3" is returned.
        if(null != getWorkloadByName(result))
        { 
            int counter = 2;
            boolean done = false;
            while(!done)
            {
                final String alternateName = VsWorkloadDescriptor.buildDefaultName(hostname, Integer.toString(counter));
                if(null == getWorkloadByName(alternateName))
                {
                    done = true;
                    result = alternateName;
                }
                else
                {
                    counter++;
                }
            }
        }
        return result;
    }
    
    /**
     * This method will determine the other workload name 
     * for the specified hostname.
     * 
     * @param hostname  name of the specified host
     * @return The name of the workload.
     */
    private String determineOtherWorkloadName(final String hostname)
    {
        assert hostname != null && hostname.length() > 0: "The OTHER workload name must be formed from a non-null, non-zero-length hostname.";
        String result;
        
        result = VsWorkloadDescriptor.buildOtherName(hostname);
        final VsWorkload workloadForOtherName = getWorkloadByName(result);
        // An existing OTHER workload's name is reused, since that workload is the host's OTHER.
        // Counting from 2, the first name that is free or held by an OTHER workload is taken.
        if(null != workloadForOtherName && workloadForOtherName.isOtherWorkload() == false)
        { 
            int counter = 2;
            boolean done = false;
            while(!done)
            {
                final String alternateName = VsWorkloadDescriptor.buildOtherName(hostname, Integer.toString(counter));
                final VsWorkload aVsWorkload = getWorkloadByName(alternateName);
                if(null == aVsWorkload || aVsWorkload.isOtherWorkload())
                {
                    done = true;
                    result = alternateName;
                }
                else
                {
                    counter++;
                }
            }
        }
        return result;
    }
    
    /**
     * Makes sure that the host of a default VM Host workload has an OTHER
     * workload, creating one if needed, and flags it as the VM Host OTHER workload.
     * @param defaultWorkload  The default workload of the VM Host.
     * @param deferCreate      true if a new workload should not be saved.
     */
    private void determineVMHostOtherWorkload(VsWorkload defaultWorkload, boolean deferCreate) throws VsRepositoryException
    {
        LOG.enter();
        assert defaultWorkload != null: "Must specify a workload to determine the VM Host OTHER workload.";
        assert defaultWorkload.isWholeOS():"Must specify a default workload to determine the VM Host OTHER workload";
        assert defaultWorkload.containerTypeIsA(VsContainer_t.HPVMHOST): "Must specify a default VM Host workload to determine the VM Host OTHER workload";
        
        String hostname = defaultWorkload.getHostname();
        Collection workloadList = this.getAllWorkloadsForHost(hostname);
        Iterator iterator = workloadList.iterator();
        VsWorkload otherWorkload = null;
        boolean foundExisting = false;
        // The first OTHER workload tracked for the host is used.
        while(iterator.hasNext()) 
        {
            otherWorkload = (VsWorkload) iterator.next();
            if(otherWorkload.isOtherWorkload()) 
            {
                LOG.debug("Found OTHER workload for host: " + hostname);
                foundExisting = true;
                break;
            }
        }
        if(!foundExisting)
        {
            LOG.debug("Creating OTHER workload for host: " + hostname);
            // Build the other workload with the specified host.
            Collection containerTypeList = new ArrayList();
            containerTypeList.add(VsContainer_t.VCM_WORKLOAD);
            otherWorkload = buildOtherWorkload(hostname, containerTypeList, deferCreate);
            // A deferred OTHER workload is not cached, so the flag below is set only on the
            // returned object.
            if(deferCreate==false)
                putToCache(otherWorkload);
        }
        otherWorkload.setIsVmHostOTHER(true);
        LOG.exit();
    }
    
    
    /**
     * Removes the workload of the UUID from the host workload collection and
     * puts it in the inactive workload collection but does not touch the
     * workload in the database or in the workload by ID map.
     * @param uuid  The UUID of the workload that shall be deactivated.
     * @param host  The host the workload is removed from.
     */
    private void deactivateVMWorkload(final String uuid, final String host)
    {
        final VsWorkload workload = (VsWorkload) myAllWorkloadsByUUIDMap.get(uuid);
        if(null != workload)
        {
            // The workload stays in the ID, name and UUID maps and in the repository, and its
            // descriptor hostname is unchanged.
            removeFromHostCollection(workload, host);
            myInactiveWorkloadByUUIDMap.put(uuid, workload);
        }
    }
    
    private VSEWorkload verifyDelete(VsWorkload toBeDeleted) throws VsRepositoryException
    {
        LOG.enter();
        VSEWorkload gwlmWorkload = null;
        final long toBeDeletedID = toBeDeleted.getID();
        try
        {
            gwlmWorkload = ourRepositoryManager.findWorkloadByID(toBeDeletedID);
            // gWLM ownership is checked only when assertions are enabled.
            assert(!gwlmWorkload.isManagedByGwlm()) :"Vman may not delete a workload owned by gWLM.";
            LOG.debug("Deleting workload name: " + toBeDeleted.getFullName() + " with ID " + toBeDeleted.getID());
            LOG.log("For deletion gwlm workload has name " + gwlmWorkload.getName() + " has ID " + gwlmWorkload.getID());
            // Default workloads can never be deleted through verification. Callers replacing a
            // default must skip the check.
            if(toBeDeleted.isDefault())
            {
                final VsRepositoryException exception = new VsRepositoryException(VsRepositoryException.DELETE_DEFAULT_ERROR_CODE, toBeDeleted.getHostname());
                LOG.exception(exception);
                throw exception;
            }
            else if(toBeDeleted.isOtherWorkload())
            {
                // 
                // An OTHER workload may not be deleted while the host has more
                // than one child workload or if it is the VM Host OTHER workload.
                //
                final Collection hostCollection = getSubOSWorkloadsForHost(toBeDeleted.getHostname());
                // An OTHER workload is refused when the host has more than one child workload, or
                // when it is the VM Host OTHER workload.
                if(hostCollection.size() > 1 || toBeDeleted.isVMHostOther())
                {
                    final VsRepositoryException exception = new VsRepositoryException(VsRepositoryException.DELETE_OTHER_ERROR_CODE, toBeDeleted.getHostname());
                    LOG.exception(exception);
                    throw exception;
                }
            }
        }
        catch(VSERepositoryException e)
        {
            VsRepositoryException exception = new VsRepositoryException(e);
            LOG.exception(exception);
            throw exception;
        }
        finally
        {
            LOG.exit();
        }
        return gwlmWorkload;
    }
    
    private VsWorkload convertWholeOSWorkloadToVMGuestWorkload(VsWorkload wholeOSWorkload, String uuid, String mgrHostname) throws VsRepositoryException
    {
        // A clone is changed, so the cached descriptor keeps the old type until modifyWorkload
        // replaces the cached workload.
        VsWorkloadDescriptor descriptor = (VsWorkloadDescriptor) wholeOSWorkload.getDescriptor().clone();
        descriptor.setWorkloadType(VsWorkload_t.VM_GUEST);
        descriptor.setUUID(uuid);
        descriptor.setMgrHostname(mgrHostname);
        List resultList = modifyWorkload(wholeOSWorkload.getID(), descriptor);
        // modifyWorkload always puts the modified workload first in its result.
        return (VsWorkload) resultList.iterator().next();
    }
   
    private VsWorkload convertVMGuestWorkloadToWholeOSWorkload(VsWorkload vmGuestWorkload, String mgrHostname) throws VsRepositoryException
    {
        VsWorkloadDescriptor descriptor = (VsWorkloadDescriptor) vmGuestWorkload.getDescriptor().clone();
        descriptor.setWorkloadType(VsWorkload_t.WHOLE_OS);
        // The UUID is cleared because a whole OS workload carries none, and the manager host
        // becomes the given hostname.
        descriptor.setUUID(null);
        descriptor.setMgrHostname(mgrHostname);
        List resultList = modifyWorkload(vmGuestWorkload.getID(), descriptor);
        return (VsWorkload) resultList.iterator().next();
    }
}
