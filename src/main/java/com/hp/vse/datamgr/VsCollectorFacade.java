package com.hp.vse.datamgr;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.containermgr.VsHpsimDataImportFacade;
import com.hp.vse.datamgr.containermgr.VsHpsimWbemCredentials;
import com.hp.vse.datamgr.containermgr.VsRelationshipManager;
import com.hp.vse.datamgr.containermgr.VsWorkloadManager;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.datamgr.licensemgr.VsLicenseScanStatus_t;
import com.hp.vse.datamgr.wbem.VsVParPartition;
import com.hp.vse.datamgr.wbem.VsWatchWorkloadFacade;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsTreeNode;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsServerProperty_t;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A facade that forwards each request to the managers held by the session objects. Most methods
 * log an enter, then log any exception together with an exit before rethrowing it unchanged.
 */
public class VsCollectorFacade implements com.hp.vse.datamgr.VsCollectorFacadeable
{

    private static final VsLog LOG = VsLog.getInstance(VsCollectorFacade.class.getName());
    /**
     * All managers, the authentication info and the importer come from this object, so it must be
     * set before any method is called.
     */
    private VsSessionObjFactory mySessionObjs;

    /**
     * Creates the facade for the given session objects.
     * 
     * @param ssnObjs the session objects to work with.
     */
    public VsCollectorFacade(VsSessionObjFactory ssnObjs)
    {
        LOG.visit();
        setSessionObjs(ssnObjs);
    }

    public VsSessionObjFactory getSessionObjs()
    {
        return mySessionObjs;
    }

    void setSessionObjs(VsSessionObjFactory obj)
    {
        mySessionObjs = obj;
    }

    private VsAuthInfo getAuth()
    {
        return mySessionObjs.getAuth();
    }

    /**
     * Finalizer closes the importer's connection in case this is instantiated for data import.
     */
    protected void finalize()
    {
        LOG.enter();
        try
        {
            // Only an HPSIM data importer holds a raw connection that is closed here; other
            // importers are left alone.
            VsDataImportFacade dataImporter = mySessionObjs.getDataImporter();

            if (dataImporter instanceof VsHpsimDataImportFacade)
            {
                ((VsHpsimDataImportFacade) dataImporter).getRawDataImporter().disconnect(
                        getAuth());
            }
        }
        catch (Throwable e)
        {
            LOG.exception(e);
        }
        LOG.exit();
    }

    /**
     * Asks for a collection of node names which are contained in the node group specified.
     * 
     * @param group Name of node group to retrieve node names.
     * @return Collection of node names contained in node group.
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getNodeNames(String)
     */
    public Collection getNodeNames(String group)
    {

        LOG.enter();
        Collection result = null;

        // Only unchecked throwables are caught here, logged together with the exit, and rethrown
        // unchanged. The same pattern repeats across the facade.
        try
        {
            result = mySessionObjs.getContainerManager().getNodeNames(getAuth(), group);
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.log("Node Names for group: " + group);
        LOG.log(result);

        LOG.exit();
        return result;
    }

    /**
     * Updates all known associations with the given attributes.
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#updateAll
     */
    public void updateAll(Collection attrCollection)
    {
        LOG.enter();
        LOG.log("Attributes to collect are : ");
        LOG.log(attrCollection);

        try
        {
            Collection associations = mySessionObjs.getRelationManager().getAllAssociations();
            update(associations, attrCollection);
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.exit();
    }

    /**
     * Get node name from the UUID of a VM guest.
     * 
     * @param uuid given UUID.
     * @return the node name.
     * @throws VsRepositoryException
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getNameByVmUuid
     */
    public String getNameByVmUuid(String uuid) throws VsRepositoryException
    {
        LOG.enter();
        String result = null;

        try
        {
            result = mySessionObjs.getContainerManager().getNameByUuid(getAuth(), uuid);
        }
        catch (RuntimeException re)
        {
            LOG.exception(re);
            LOG.exit();
            throw re;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (VsRepositoryException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.log("Node name for uuid " + uuid + " : " + result);
        LOG.exit();
        return result;
    }

    /**
     * Get a collection VsAssociation objects for the nodes specified in the node group specified.
     * 
     * @param nodeGroup node group with nodes to build associations for.
     * @return Collection of VsAssociation objects.
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getAssociations(String)
     */
    public Collection getAssociations(String nodeGroup) throws VsRepositoryException
    {
        LOG.enter();
        Collection result = null;

        try
        {
            result = mySessionObjs.getContainerManager().getAssociations(getAuth(), nodeGroup);
        }
        catch (RuntimeException re)
        {
            LOG.exception(re);
            LOG.exit();
            throw re;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (VsRepositoryException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.log("Associations for group : " + nodeGroup);
        LOG.log(result);
        LOG.exit();
        return result;
    }

    /**
     * Get a collection VsAssociation objects for each of the nodenames provided.
     * 
     * @param nodeNames collection of nodenames to build associations for.
     * @return Collection of VsAssociation objects.
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getAssociations(java.util.Collection)
     */
    public Collection getAssociations(Collection nodeNames) throws VsRepositoryException
    {
        LOG.enter();
        Collection result = null;

        try
        {
            result = mySessionObjs.getContainerManager().getAssociations(getAuth(), nodeNames);
        }
        catch (RuntimeException re)
        {
            LOG.exception(re);
            LOG.exit();
            throw re;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (VsRepositoryException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.log("Associations for nodenames : ");
        LOG.log(nodeNames);
        LOG.log("Associations : ");
        LOG.log(result);
        LOG.exit();
        return result;
    }

    /**
     * Collects the VPAR data of the given partition.
     * 
     * @param partition source of VPAR data.
     * @exception VsCollectionException on collection errors
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getVparData
     */
    public void getVparData(VsAssociation partition) throws VsCollectionException
    {
        LOG.enter();
        VsVParPartition vPar = new VsVParPartition(partition, mySessionObjs);
        vPar.collect();
        LOG.exit();
    }

    /**
     * Stores a workload and, if it has a host, starts watching it there.
     * 
     * @param descriptor The workload descriptor being added. Hostname is expected to be abbreviated
     *            (no domain).
     * @return The new workload association, or null.
     * @throws VsInvalidAttributeException
     * @throws VsCollectionException
     * @throws VsRepositoryException
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#addWorkload
     */
    public VsAssociation addWorkload(VsWorkloadDescriptor descriptor)
        throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException
    {
        LOG.enter();
        assert (descriptor != null) : "When adding a workload, the workload descriptor must not be null.";

        VsAssociation result = null;
        VsWorkload workload = null;
        VsWorkloadManager mgr = null;
        // The exception is kept so the finally block logs it once, whichever path threw it.
        Throwable storedException = null;

        try
        {
            // Check for duplicate names.
            String name = descriptor.getFullName();
            // The duplicate-name check and the host checks below all run before anything is
            // stored, so a rejected descriptor leaves no trace.
            if (getRelationship(name) != null)
            {
                throw new VsRepositoryException(
                        VsRepositoryException.AMBIGUOUS_RELATIONSHIP_NAME_ERROR_CODE, name);
            }

            ensureNotAddingWorkloadToVMHost(descriptor);
            ensureNotAddingWorkloadToHostWithFSSOrPSETS(descriptor);

            result = null;
            workload = null;
            mgr = mySessionObjs.getWorkloadManager();

            // Need to watch the workload on the parent. If no parent, just store the workload.
            if (descriptor.hasHost())
            {
                LOG.debug("This workload has a parent.");
                VsWatchWorkloadFacade watchWorkloadFacade = mySessionObjs.getWorkloadWatcher();
                assert (watchWorkloadFacade != null);

                String nodename = descriptor.getHostname();
                LOG.debug("The short parent node name is " + nodename);

                VsAssociation parentAssociation = mySessionObjs.getContainerManager()
                        .getAssociation(getAuth(), nodename);

                // When no association is found for the short host name, nothing is stored and null
                // is returned.
                if (parentAssociation != null)
                {
                    String fullNodename = parentAssociation.getContainer().getHostname();
                    LOG.debug("The full parent hostname is " + fullNodename);
                    // The short name is replaced by the container's full hostname, as both host
                    // and manager host, before the store. The stored workload therefore carries
                    // the full name.
                    descriptor.setHostname(fullNodename);
                    descriptor.setMgrHostname(fullNodename);

                    // Store the workload and add it to the running workloads collection.
                    workload = mgr.storeWorkload(descriptor);

                    // Watching starts before the workload is added to the domain. A
                    // VsCollectionException from the watcher is rolled back by the catch below.
                    watchWorkloadFacade.startWatchingWorkload(parentAssociation, workload);
                    result = addWorkloadToDomain(parentAssociation, workload, mgr);
                }
            }
            else
            {
                // A workload without a host is only stored. It gets no watch and no association,
                // so the result stays null.
                workload = mgr.storeWorkload(descriptor);
            }

            LOG.log("Added a workload : " + descriptor.getDescription());
            LOG.exit();
            return result;
        }
        catch (RuntimeException re)
        {
            storedException = re;
            throw(re);
        }
        catch (Error e)
        {
            storedException = e;
            throw(e);
        }
        catch (VsInvalidAttributeException ia)
        {
            storedException = ia;
            throw(ia);
        }
        catch (VsCollectionException ce)
        {
            // When watching fails after the store, the stored workload is deleted again. This
            // keeps it from staying in the repository while no watch or domain entry exists for
            // it.
            mgr.deleteWorkload(workload.getID().longValue(), false);
            storedException = ce;
            throw(ce);
        }
        catch (VsRepositoryException re)
        {
            storedException = re;
            throw(re);
        }
        finally
        {
            if (storedException != null)
            {
                LOG.exception(storedException);
            }
            LOG.exit();
        }
    }

    /**
     * Modifies workload data.
     * <p>
     * Possibilities:
     * <ol>
     * <li>Name of workload changed</li>
     * <li>Host of workload changed</li>
     * <li>Workload was parked and is now not parked</li>
     * <li>Workload was running and is now parked</li>
     * </ol>
     * 
     * @param id The ID of the workload.
     * @param desc The descriptor being updated.
     * @throws VsInvalidAttributeException on bad data
     * @throws VsCollectionException on problems from WatchWorkloadFacade
     * @throws VsRepositoryException
     * @throws VsAuthorizationCheckException if the user may not modify the workload
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#modifyWorkload(long,
     *      com.hp.vse.model.VsWorkloadDescriptor)
     */
    public void modifyWorkload(long id, VsWorkloadDescriptor desc)
        throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException,
        VsAuthorizationCheckException
    {
        LOG.enter();
        final String newFullName = desc.getFullName();

        // Check for duplicate names.
        final VsTreeNode newRel = this.getRelationship(newFullName);
        // A relationship with the new name is acceptable only when it already belongs to this same
        // ID, for example when the name is unchanged.
        if (newRel != null)
        {
            if (id != newRel.getWorkload().getID().longValue())
            {
                final VsRepositoryException ex = new VsRepositoryException(
                        VsRepositoryException.AMBIGUOUS_RELATIONSHIP_NAME_ERROR_CODE, newFullName);
                LOG.exception(ex);
                LOG.exit();
                throw ex;
            }
        }
        final VsWatchWorkloadFacade watchWorkloadFacade = mySessionObjs.getWorkloadWatcher();
        final VsWorkloadManager mgr = VsWorkloadManager.getInstance();

        // An unknown ID fails with NOT_FOUND_ERROR_CODE before any authorization check or change
        // is made.
        final VsWorkload existingWorkload = mgr.getWorkloadByID(id);
        if (existingWorkload == null)
        {
            VsRepositoryException ex = new VsRepositoryException(
                    VsRepositoryException.NOT_FOUND_ERROR_CODE, desc.getFullName());
            LOG.exception(ex);
            LOG.exit();
            throw ex;
        }
        String existingName = existingWorkload.getFullName();
        if (!newFullName.equals(existingName))
        {
            LOG.debug("The workload name was changed from " + existingName + " to " + newFullName);
            // A rename is also rejected when the workload manager knows the name. This check
            // raises DUPLICATE_ERROR_CODE, whereas the relationship check above raises
            // AMBIGUOUS_RELATIONSHIP_NAME_ERROR_CODE.
            if (mgr.getWorkloadByName(newFullName) != null)
            {
                VsRepositoryException ex = new VsRepositoryException(
                        VsRepositoryException.DUPLICATE_ERROR_CODE, newFullName);
                LOG.exception(ex);
                LOG.exit();
                throw ex;
            }
        }

        String originalHost = existingWorkload.getHostname();
        String newHost = desc.getHostname();
        VsWorkload workload = null;

        // The branches cover parking, deploying, moving and editing in place. The third one is
        // reached only when both the old and the new state have the same hasHost value.
        if (existingWorkload.hasHost() && !desc.hasHost())
        {
            // A deployed workload is now parked.

            LOG.debug("Parking workload " + newFullName + " from system " + originalHost);

            ensureUserHasAuthorizationToModifyWorkload(existingWorkload);

            // The host node is looked up before modifyWorkload changes the stored workload.
            final VsTreeNode hostRel = getRelationship(originalHost);
            List workloads = mgr.modifyWorkload(id, desc);
            VsWorkload defaultWorkload = null;
            // The list from modifyWorkload holds the modified workload at index 0. An optional
            // second entry is the default workload that is removed from the domain together with
            // it.
            if (workloads.size() > 1)
            {
                defaultWorkload = (VsWorkload) workloads.get(1);
            }
            try
            {
                // The existing workload is stopped using its old name.
                watchWorkloadFacade.stopWatchingWorkload(getRelationship(existingName)
                        .getAssociation());
            }
            catch (Exception e)
            {
                handleWatchWorkloadException(mgr, existingWorkload, e);
            }

            removeWorkloadFromDomain(hostRel, existingWorkload, defaultWorkload, mgr);
        }
        else if (!existingWorkload.hasHost() && desc.hasHost())
        {
            // Deploying staged workload of any type.

            LOG.debug("Deploying workload " + newFullName + " to system " + newHost);

            ensureUserHasAuthorizationToModifyWorkload(existingWorkload);
            // A deploy needs change authorization on the workload itself and, when the target host
            // is known, on the target host's workload as well.
            final VsTreeNode targetHostRel = getRelationship(newHost);
            if (targetHostRel != null)
            {
                ensureUserHasAuthorizationToModifyWorkload(targetHostRel.getWorkload());
            }

            ensureNotAddingWorkloadToVMHost(desc);
            ensureNotAddingWorkloadToHostWithFSSOrPSETS(desc);

            workload = (VsWorkload) mgr.modifyWorkload(id, desc).get(0);
            // The parent is looked up by the stored workload's hostname, which may differ from the
            // hostname in the descriptor.
            final VsTreeNode newParentRel = getRelationship(workload.getHostname());
            final VsAssociation newHostAssociation = newParentRel.getAssociation();
            // The workload joins the new host's domain before watching starts. The catch below
            // relies on that order to undo it.
            addWorkloadToDomain(newHostAssociation, workload, mgr);
            try
            {
                watchWorkloadFacade.startWatchingWorkload(newHostAssociation, workload);
            }
            catch (Exception e)
            {
                // The domain entry added above is taken out again before the restore, so a failed
                // watch leaves neither a relationship nor a changed workload behind.
                removeWorkloadFromDomain(newParentRel, workload, null, mgr);
                handleWatchWorkloadException(mgr, existingWorkload, e);
            }
        }
        else if (!originalHost.equals(newHost))
        {
            VsWorkload defaultWorkload = null;
            LOG.debug("Moving workload " + newFullName + " from system " + originalHost
                    + " to system " + newHost);
            VsTreeNode oldHostRel = getRelationship(originalHost);
            VsTreeNode newHostRel = getRelationship(newHost);
            /* moving workloads */
            ensureUserHasAuthorizationToModifyWorkload(oldHostRel.getWorkload());
            ensureUserHasAuthorizationToModifyWorkload(newHostRel.getWorkload());

            // A default workload is moved wholly by the manager using both host associations. No
            // watch or domain changes are made here for it.
            if (existingWorkload.isDefault())
            {
                LOG.debug("Moving default workload.");
                mgr.moveDefaultWorkload(id, desc, oldHostRel.getAssociation(),
                        newHostRel.getAssociation());
            }
            else
            {
                LOG.debug("Moving ordinary workload.");

                // These checks run only for ordinary workloads; a moved default workload does not
                // go through them.
                ensureNotAddingWorkloadToVMHost(desc);
                ensureNotAddingWorkloadToHostWithFSSOrPSETS(desc);
                List workloads = mgr.modifyWorkload(id, desc);
                workload = (VsWorkload) workloads.get(0);

                // A second workload on the old host is the one to remove with it.
                if (workloads.size() > 1)
                {
                    VsWorkload potentialWorkload = (VsWorkload) workloads.get(1);
                    // The second workload is only dropped with the move when it lives on the old
                    // host. Otherwise defaultWorkload stays null and only the moved workload
                    // leaves the old domain.
                    if (potentialWorkload.getHostname().equals(originalHost))
                    {
                        defaultWorkload = potentialWorkload;
                    }
                }

                try
                {
                    // The tree node is found by ID because the descriptor may also carry a new
                    // name that no relationship is keyed by yet.
                    final VsTreeNode treeNode = getTreeNodeByWorkloadID(new Long(id));
                    watchWorkloadFacade.stopWatchingWorkload(treeNode.getAssociation());
                }
                catch (Exception e)
                {
                    handleWatchWorkloadException(mgr, existingWorkload, e);
                }

                removeWorkloadFromDomain(oldHostRel, existingWorkload, defaultWorkload, mgr);

                try
                {
                    watchWorkloadFacade.startWatchingWorkload(newHostRel.getAssociation(), workload);
                }
                catch (Exception e)
                {
                    // Clearing the host on the original descriptor before the restore means the
                    // rollback stores the workload as parked. By this point it has already been
                    // removed from the old host's domain and is not yet on the new one, so parked
                    // is the only consistent state.
                    existingWorkload.getDescriptor().setHostname("");
                    handleWatchWorkloadException(mgr, existingWorkload,
                            new VsCollectionException(5, e));
                }
                addWorkloadToDomain(newHostRel.getAssociation(), workload, mgr);
            }
        }
        else
        {
            VsContainer cont;
            LOG.debug("Modifying workload " + newFullName + " in place.");

            // Whether a vman workload or a hpvmguest workload from the hpvmhost,
            // the modification should occur in place.
            if (existingWorkload.hasHost())
            {
                ensureUserHasAuthorizationToModifyWorkload(existingWorkload);

                workload = (VsWorkload) mgr.modifyWorkload(id, desc).get(0);
                final VsTreeNode rel = getRelationship(workload.getID());
                // No relationship for the ID is accepted only for a GWLM workload. The manager has
                // already stored the change, and the method returns without touching the tree.
                if (null == rel)
                {
                    // Only a GWLM workload may be without a relationship.
                    if (!workload.isGwlmWorkload())
                    {
                        final VsRepositoryException ex = new VsRepositoryException(
                                VsRepositoryException.NOT_FOUND_ERROR_CODE, workload.getID().toString());
                        LOG.exception(ex);
                        LOG.exit();
                        throw ex;
                    }
                    return;
                }
                else if (workload.isDefault())
                {
                    final VsAssociation association = rel.getAssociation();
                    final VsContainer container = association.getContainer();

                    association.setWorkload(workload);

                    // HPVM guests also update the VM host collection.
                    if (container.isA(VsContainer_t.HPVMGUEST))
                    {
                        // The VM host collection is keyed by the guest UUID and also takes the
                        // container's hostname and types.
                        mgr.updateVmGuestHostCollection(workload.getUUID(), container.getHostname(),
                                container.getTypes());
                    }
                }
                else
                {
                    // A non-default workload hangs below its host node, so the parent's
                    // association is the one the watcher knows the workload under.
                    final VsTreeNode defaultRel = (VsTreeNode) rel.getParent();
                    final VsAssociation oldAssociation = defaultRel.getAssociation();

                    if (workload.isManagedByGwlm() || workload.isOtherWorkload())
                    {
                        LOG.log("MODIFYING A GWLM WORKLOAD");
                    }
                    else
                    {
                        LOG.log("MODIFYING A VMAN, non-OTHER WORKLOAD");

                        // Only a VMAN workload that is not the OTHER workload is watched.
                        try
                        {
                            // existingName is passed so the watcher can find the watch that still
                            // runs under the workload's previous name.
                            watchWorkloadFacade.modifyWatchedWorkload(oldAssociation, workload,
                                    existingName);
                        }
                        catch (Exception e)
                        {
                            handleWatchWorkloadException(mgr, existingWorkload, e);
                        }
                    }

                    // Update the association value
                    final VsAssociation association = rel.getAssociation();
                    // When the name is unchanged, the existing association only needs the new
                    // workload object. A rename needs a fresh relationship, because relationships
                    // are keyed by the workload's full name.
                    if (rel.getName().equals(workload.getFullName()))
                    {
                        association.setWorkload(workload);
                    }
                    else
                    {
                        final VsRelationshipManager relationshipManager = mySessionObjs
                                .getRelationManager();
                        // The name changed: re-add the association under the new name.
                        relationshipManager.removeRelationshipByWorkload(rel.getName());

                        cont = association.getContainer();
                        // The replacement container is named after the workload's full name and
                        // keeps the old types and address. Only its name differs from the
                        // container it replaces.
                        association.setContainer(new VsContainer(workload.getFullName(),
                                cont.getTypes()));
                        association.getContainer().setAddress(cont.getAddress());
                        association.setWorkload(workload);
                        relationshipManager.addAssociation(workload.getHostname(), association);
                    }
                }
            }
            else
            {
                // This is a parked workload being modified.
                ensureUserHasAuthorizationToModifyWorkload(existingWorkload);
                LOG.log("This was a parked workload that was modified.");
                mgr.modifyWorkload(id, desc);
            }
        }
        LOG.exit();
    }

    /**
     * Removes all of the workloads specified in the collection. GWLM workloads are not removed.
     * 
     * @param workloadNames names of workloads to remove
     * @throws VsInvalidAttributeException
     * @throws VsCollectionException
     * @throws VsRepositoryException
     * @throws VsAuthorizationCheckException
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#removeWorkload
     */
    public void removeWorkload(Collection workloadNames) throws VsInvalidAttributeException,
        VsCollectionException, VsRepositoryException, VsAuthorizationCheckException
    {
        assert (workloadNames != null) : "In the remove workload process, a valid workload name list must be"
                + " provided.";
        VsWorkloadManager wlMgr;
        Collection ordinaryWorkloadsToDelete = new ArrayList();
        Collection otherWorkloadsToDelete = new ArrayList();

        // Make sure our cache is current.
        updateWorkloadCache();
        wlMgr = mySessionObjs.getWorkloadManager();
        String aWLName;
        VsWorkload aWL;
        Iterator it = workloadNames.iterator();

        // Split the workloads into OTHER workloads and ordinary workloads.
        while (it.hasNext())
        {
            aWLName = it.next().toString();
            aWL = wlMgr.getWorkloadByName(aWLName);
            if (aWL == null)
            {
                continue;
            }
            else if (aWL.isGwlmWorkload())
            {
                // Prevent removal of GWLM workloads.
                continue;
            }
            else if (aWL.isOtherWorkload())
            {
                otherWorkloadsToDelete.add(aWLName);
            }
            else
            {
                ordinaryWorkloadsToDelete.add(aWLName);
            }
        }

        // Ordinary workloads are removed first. Removing a default workload can also remove the
        // OTHER relationship of its host.
        it = (ordinaryWorkloadsToDelete.iterator());
        while (it.hasNext())
        {
            aWLName = it.next().toString();
            removeWorkload(aWLName);
        }

        // An OTHER workload may already be gone after the ordinary ones were removed.
        it = (otherWorkloadsToDelete.iterator());
        while (it.hasNext())
        {
            aWLName = it.next().toString();
            aWL = wlMgr.getWorkloadByName(aWLName);
            if (aWL != null)
            {
                removeWorkload(aWLName);
            }
        }
    }

    /**
     * @param workloadName full name of the workload to remove
     * @throws VsInvalidAttributeException
     * @throws VsCollectionException
     * @throws VsRepositoryException
     * @throws VsAuthorizationCheckException if a parked workload may not be removed by the user
     */
    public void removeWorkload(String workloadName) throws VsInvalidAttributeException,
        VsCollectionException, VsRepositoryException, VsAuthorizationCheckException
    {
        LOG.enter();

        try
        {
            VsRelationshipManager relationshipMgr = mySessionObjs.getRelationManager();

            VsWatchWorkloadFacade watchFacade = mySessionObjs.getWorkloadWatcher();
            VsTreeNode treeNode = null;
            String hostname;
            boolean defaultWorkloadRemoved = false;
            assert (watchFacade != null);
            VsWorkloadManager workloadManager = mySessionObjs.getWorkloadManager();
            VsWorkload workload = workloadManager.getWorkloadByName(workloadName);
            // An unknown name is a no-op; the method still logs the name as removed.
            if (workload != null)
            {
                LOG.log("Found workload match: " + workload.getFullName());
                if (workload.hasHost())
                {
                    // The hostname is captured before the delete, so the OTHER node of that host
                    // can still be found afterwards.
                    hostname = workload.getHostname();

                    // Stop watching the workload's own association.
                    treeNode = relationshipMgr.getRelationship(workload.getAssociation());
                    // Watching stops before the workload is deleted, while its association is
                    // still present in the relationship tree.
                    watchFacade.stopWatchingWorkload(treeNode.getAssociation());

                    // Remove the workload from the collection
                    defaultWorkloadRemoved = workloadManager.deleteWorkload(workloadName);

                    // Regardless of whether the default workload was removed, we still need to
                    // remove the relationship.
                    relationshipMgr.removeRelationshipByWorkload(workloadName);

                    // If a default workload was removed, remove the relationship of the OTHER
                    // workload.
                    if (defaultWorkloadRemoved)
                    {
                        VsTreeNode otherTreeNode = getOtherWorkloadNode(hostname);

                        // If there is an Other workload, remove
                        if (otherTreeNode != null)
                        {
                            relationshipMgr
                                    .removeRelationshipByWorkload(otherTreeNode.getName());
                        }
                    }
                }
                else
                {
                    // Check the authorization for deleting a parked workload.
                    if (isAuthorizedForToolOnCMS(VsServerProperty_t.CHANGE_TOOL_NAME.getValue()) == false)
                    {
                        VsAuthorizationCheckException ex = new VsAuthorizationCheckException(
                                "CMS");
                        LOG.exception(ex);
                        LOG.exit();
                        throw ex;
                    }
                    // Parked workload has no association, just remove the workload.
                    workloadManager.deleteWorkload(workloadName);
                }
            }
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (VsInvalidAttributeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (VsCollectionException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (VsRepositoryException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.log("removed workload : " + workloadName);
        LOG.exit();
    }

    /** Communicates with the dataManager to update attributes of specified collected objects. */
    public Collection update(Collection collectedObjs, Collection askedForAttrs)
    {
        LOG.enter();
        Collection results = null;

        try
        {
            results = mySessionObjs.getDataManager().update(getAuth(), collectedObjs, askedForAttrs);
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.log("updated : ");
        LOG.log(results);

        LOG.exit();
        return results;
    }

    /**
     * Updates attributes of the specified collected objects, reporting to the given listener.
     * 
     * @param collectedObjs objects to update
     * @param askedForAttrs attributes to collect
     * @param eventListener listener for collection events
     * @return the updated objects
     */
    public Collection update(Collection collectedObjs, Collection askedForAttrs,
                             VsCollectionEventListener eventListener)
    {
        // This overload logs no enter or exit, only exceptions and results.
        Collection results = null;

        try
        {
            results = mySessionObjs.getDataManager().update(getAuth(), collectedObjs,
                    askedForAttrs, eventListener);
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            throw e;
        }

        LOG.log("updated : ");
        LOG.log(results);

        return results;
    }

    /**
     * Runs a tool on a node through the data manager.
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#runTool(String,String)
     */
    public String runTool(String name, String node) throws VsCollectionException
    {
        LOG.enter();
        String result = null;

        try
        {
            result = mySessionObjs.getDataManager().runTool(getAuth(), name, node);
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (VsCollectionException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.log("ran tool : " + name + " on " + node);
        LOG.exit();

        return result;
    }

    /**
     * Requests that data manager run a tool task.
     * 
     * @return the task results
     * @see
     * com.hp.vse.datamgr.VsCollectorFacadeable#runToolAndReturnResults(com.hp.vse.datamgr.datacollector
     * .VsTaskDefinition)
     */
    public VsTaskResults runToolAndReturnResults(VsTaskDefinition task) throws VsCollectionException
    {
        LOG.enter();
        VsTaskResults results = null;

        try
        {
            results = mySessionObjs.getDataManager().runToolAndReturnResults(getAuth(), task);
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (VsCollectionException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.exit();

        return results;
    }

    /**
     * Builds the relationships for all nodes of the given node group.
     * 
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#buildRelationship(String)
     */
    public void buildRelationship(String nodeGroupName) throws VsRepositoryException
    {
        LOG.enter();
        LOG.log("Node group = " + nodeGroupName);

        try
        {
            // Make sure our cache is current.
            updateWorkloadCache();

            mySessionObjs.getRelationManager().buildRelationship(getAuth(), nodeGroupName);
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (VsRepositoryException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.exit();
    }

    /**
     * Builds the relationships for all nodes of the given group that have the given license.
     * 
     * @param nodeGroupName the licensable group name.
     * @param license the license.
     * @exception VsRepositoryException
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#buildRelationship
     */
    public void buildRelationship(String nodeGroupName, VsLicenseAttribute_t license)
        throws VsRepositoryException
    {
        LOG.enter();
        assert (license != null) : "A license attribute must be specified.";
        LOG.log("Node group = " + nodeGroupName);
        LOG.log("Nodes must have license for: " + license.toString());

        try
        {
            // Make sure our cache is current.
            updateWorkloadCache();

            mySessionObjs.getRelationManager()
                    .buildRelationship(getAuth(), nodeGroupName, license);
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (VsRepositoryException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.exit();
    }

    /**
     * Builds the relationships for all the specified nodes.
     * 
     * @exception VsRepositoryException
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#buildRelationship
     */
    public void buildRelationship(Collection nodeNamesCollection)
        throws VsRepositoryException
    {
        LOG.enter();
        LOG.log("Node name list :");
        LOG.log(nodeNamesCollection);

        try
        {
            // Make sure our cache is current.
            updateWorkloadCache();
            mySessionObjs.getRelationManager()
                    .buildRelationship(getAuth(), nodeNamesCollection);
        }
        catch (RuntimeException re)
        {
            LOG.exception(re);
            LOG.exit();
            throw re;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (VsRepositoryException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.exit();
    }

    /**
     * Builds the relationships for all the specified nodes that have the specified license.
     * 
     * @exception VsRepositoryException
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#buildRelationship
     */
    public void buildRelationship(Collection nodeNamesCollection, VsLicenseAttribute_t license)
        throws VsRepositoryException
    {
        LOG.enter();
        assert (license != null) : "A license attribute must be specified.";
        LOG.log("Node name list :");
        LOG.log(nodeNamesCollection);
        LOG.log("Nodes must have license for: " + license.toString());

        try
        {
            // Make sure our cache is current.
            updateWorkloadCache();
            mySessionObjs.getRelationManager()
                    .buildRelationship(getAuth(), nodeNamesCollection, license);
        }
        catch (RuntimeException re)
        {
            LOG.exception(re);
            LOG.exit();
            throw re;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (VsRepositoryException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.exit();
    }

    /**
     * Retrieves the tree node identified by the given key from the relationship manager.
     * 
     * @return The tree node identified by the key, or null.
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getRelationship
     */
    public VsTreeNode getRelationship(Object key)
    {
        LOG.enter();
        LOG.log("Node key = " + key);
        VsTreeNode result = null;

        try
        {
            VsRelationshipManager mgr = mySessionObjs.getRelationManager();
            result = mgr.getRelationship(key);
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.log("returned tree node : " + (result == null ? "null" : result.getName()));
        LOG.exit();

        return result;
    }

    /**
     * Retrieves the relationships of the given node group.
     * 
     * @return A collection of VsTreeNodes, Collection may be empty.
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getRelationships
     */
    public Collection getRelationships(String nodeGroup)
    {
        LOG.enter();
        Collection relationships = null;

        try
        {
            VsRelationshipManager mgr = mySessionObjs.getRelationManager();
            relationships = mgr.getRelationships(getAuth(), nodeGroup);
        }
        catch (RuntimeException re)
        {
            LOG.exception(re);
            LOG.exit();
            throw re;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.log("returned relationships for group " + nodeGroup + " : ");
        LOG.log(relationships);
        LOG.exit();

        return relationships;
    }

    /**
     * Retrieves the relationships of the given containers.
     * 
     * @return A collection of VsTreeNodes, Collection may be empty.
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getRelationships
     */
    public Collection getRelationships(Collection containerNames)
    {
        LOG.enter();
        Collection result = null;

        try
        {
            VsRelationshipManager mgr = mySessionObjs.getRelationManager();
            result = mgr.getRelationships(containerNames);
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.log("returned relationships : ");
        LOG.log(result);
        LOG.exit();

        return result;
    }

    /**
     * Returns the cache root.
     * 
     * @return the root tree node
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getRootNode
     */
    public VsTreeNode getRootNode()
    {
        LOG.enter();
        VsTreeNode result = null;

        try
        {
            VsRelationshipManager mgr = mySessionObjs.getRelationManager();
            result = mgr.getRoot();
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.log("returned root tree node : " + (result == null ? "null" : result.getName()));
        LOG.exit();
        return result;
    }

    /**
     * Look for the container associated with a workload and return the tree node representing it.
     * 
     * @param workloadName Key - full name of workload.
     * @return the tree node, or null
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getTreeNodeByWorkloadName
     */
    public VsTreeNode getTreeNodeByWorkloadName(String workloadName)
    {
        LOG.enter();
        VsTreeNode result = null;
        try
        {
            VsRelationshipManager mgr = mySessionObjs.getRelationManager();
            result = mgr.getTreeNodeByWorkloadName(workloadName);
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        LOG.log("returned tree node for workload " + workloadName + " : "
                + (result == null ? "null" : result.getName()));
        LOG.exit();
        return result;
    }

    /**
     * Find the tree node containing the given workload id.
     * 
     * @param id - key for searching workloads
     * @return the node containing the workload with the id specified.
     */
    public VsTreeNode getTreeNodeByWorkloadID(Long id)
    {
        LOG.enter();
        VsTreeNode result = null;
        try
        {
            VsRelationshipManager mgr = mySessionObjs.getRelationManager();
            result = mgr.getTreeNodeByWorkloadID(id);
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        LOG.log("returned tree node for id " + id + " : "
                + (result == null ? "null" : result.getName()));
        LOG.exit();
        return result;
    }

    /**
     * This method calls the license management facility to check for the existence of licenses for
     * each node in the myvse group.
     * 
     * @throws VsRepositoryException Passes this along from buildRelationship.
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#scanForLicenses
     */
    public void scanForLicenses() throws VsRepositoryException
    {
        LOG.enter();
        try
        {
            // The caches are cleared first so the myvse relationships are rebuilt from fresh data
            // before the scan.
            clearCaches();
            //Build a fresh myvse group.
            this.buildRelationship(com.hp.vse.datamgr.prop.VsServerProperty_t.MYVSE.getValue());
            //Gather the associations.
            Collection assoc = mySessionObjs.getContainerManager().getAllAssociations();
            //Do the actual scan.
            mySessionObjs.getLicenseManager().scan(getAuth(), assoc);
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        LOG.exit();
    }

    /**
     * @return Map that contains each system name and its license scan status.
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getLicenseScanStatus
     */
    public Map getLicenseScanStatus()
    {
        LOG.enter();
        Map result = null;
        try
        {
            result = mySessionObjs.getLicenseManager().checkScanStatus();
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        LOG.exit();
        return result;
    }

    /**
     * @return The overall license scan status.
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getOverallLicenseScanStatus
     */
    public VsLicenseScanStatus_t getOverallLicenseScanStatus()
    {
        LOG.enter();
        try
        {
            return mySessionObjs.getLicenseManager().getOverallScanStatus();
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            throw e;
        }
        finally
        {
            LOG.exit();
        }
    }

    /**
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getLastScanTime
     */
    public Date getLastScanTime()
    {
        LOG.enter();
        Date result;
        try
        {
            result = mySessionObjs.getLicenseManager().getLastScanDate();
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            throw e;
        }
        finally
        {
            LOG.exit();
        }
        return result;
    }

    /**
     * Get the associations of the myvse group for systems that are licensed for the license
     * specified.
     * 
     * @param attribute License attribute being searched for.
     * @param nodeGroup not used; the myvse group is always searched.
     * @return Collection of VsAssociations.
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getSystemsLicensedFor
     */
    public Collection getSystemsLicensedFor(VsLicenseAttribute_t attribute, String nodeGroup)
        throws VsRepositoryException
    {
        LOG.enter();
        Collection results = new ArrayList();

        try
        {
            // The nodeGroup parameter is not used; the myvse group is always searched. The result
            // is never null and may be empty.
            Collection myvseAssoc = this.getAssociations(com.hp.vse.datamgr.prop.VsServerProperty_t.MYVSE.getValue()); // We do want the list of resources from the myvse group
            // for the scan here.
            Iterator iter = myvseAssoc.iterator();
            VsAssociation assoc = null;

            while (iter.hasNext())
            {
                assoc = (VsAssociation) iter.next();
                if (assoc.getContainer().isLicensedFor(attribute))
                {
                    results.add(assoc);
                }
            }
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (VsRepositoryException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        LOG.exit();

        return results;
    }

    /**
     * For the specified nodes, determine if any of the nodes are *not* authorized to be changed by
     * the user.
     * 
     * @param nodeNames Collection of Strings identifying the nodes.
     * @return <code>false</code> if any one of the nodes are not authorized.
     * @exception VsAuthorizationCheckException if there is a problem checking the authorization.
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#isAuthorizedToChange
     */
    public boolean isAuthorizedToChange(Collection nodeNames) throws VsAuthorizationCheckException
    {
        return mySessionObjs.getDataImporter().isAuthorizedToChange(getAuth(), nodeNames);
    }

    /**
     * For the specified nodes, determine whether the user is authorized to run the given tool.
     * 
     * @param toolName name of the tool
     * @param nodeNames names of the nodes
     * @return <code>true</code> if the user is authorized
     * @exception VsAuthorizationCheckException
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#isAuthorizedForTool
     */
    public boolean isAuthorizedForTool(String toolName, Collection nodeNames)
        throws VsAuthorizationCheckException
    {
        return mySessionObjs.getDataImporter().isAuthorizedForTool(getAuth(), toolName, nodeNames);
    }

    /**
     * Asks the data importer whether a node is managed.
     * 
     * @param nodeName name of the node
     * @return <code>true</code> if the node is managed
     */
    public boolean isManagedNode(String nodeName)
    {
        return mySessionObjs.getDataImporter().isManagedNode(nodeName);
    }

    /**
     * Determines whether the user is authorized to run the given tool on the CMS.
     * {@link com.hp.vse.datamgr.VsCollectorFacadeable#isAuthorizedForToolOnCMS}
     */
    public boolean isAuthorizedForToolOnCMS(String toolName) throws VsAuthorizationCheckException
    {
        return mySessionObjs.getDataImporter().isAuthorizedForToolOnCMS(getAuth(), toolName);
    }

    /**
     * Checks whether the given user has full configuration rights.
     * {@link com.hp.vse.datamgr.VsCollectorFacadeable#hasFullConfigurationRights(String)}
     */
    public boolean hasFullConfigurationRights(String userName)
        throws VsAuthorizationCheckException
    {
        return mySessionObjs.getDataImporter().hasFullConfigurationRights(getAuth(), userName);
    }

    /**
     * Passes the manager hosts of all GWLM-managed workloads to the data importer for
     * identification. Exceptions getting the workload manager are logged, not thrown.
     */
    private void identifyNodes()
    {
        LOG.enter();
        VsDataImportFacade dataImporter = mySessionObjs.getDataImporter();
        Collection allNodes = new ArrayList();
        VsWorkload workload = null;
        VsWorkloadManager workloadManager;

        try
        {
            // A failure to get the workload manager is logged and ends the method, so a cache
            // refresh never fails because of node identification.
            workloadManager = mySessionObjs.getWorkloadManager();
        }
        catch (Exception e)
        {
            LOG.exception(e);
            LOG.exit();
            return;
        }

        //Go through the workloads to find the nodes.
        Collection nodeWorkloads = workloadManager.getWorkloadIDList();
        Iterator nWIt;
        // A null or empty ID list identifies nothing.
        if (nodeWorkloads != null && (!nodeWorkloads.isEmpty()))
        {
            nWIt = nodeWorkloads.iterator();
            while (nWIt.hasNext())
            {
                workload = workloadManager.getWorkloadByID((Long) nWIt.next());
                //Only add GWLM workload nodes, leave staged workload nodes out.
                if (workload.isManagedByGwlm()
                    && !allNodes.contains(workload.getMgrHostname().toLowerCase()))
                {
                    allNodes.add(workload.getMgrHostname().toLowerCase());
                }
            }

            dataImporter.identifyNodes(getAuth(), allNodes);
            LOG.exit();
            return;
        }
    }

    public boolean isValidLogonSession()
    {
        return(mySessionObjs.getDataImporter().isValidLogonSession(getAuth()));
    }

    /**
     * Get all the workloads for a node group, including parked workloads and the inactive VM
     * workloads of the VM hosts in the group.
     * 
     * @param nodeGroup node group with nodes to get workloads for.
     * @return Collection of VsWorkload objects.
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getAllWorkloads
     */
    public Collection getAllWorkloads(String nodeGroup)
        throws VsRepositoryException
    {
        LOG.enter();

        LOG.debug("Getting workloads for group: " + nodeGroup);

        VsWorkloadManager mgr = mySessionObjs.getWorkloadManager();
        // The cache is refreshed before the tree is walked, so the workload lookups per host are
        // current.
        this.updateWorkloadCache();

        Collection vmHostnames = new ArrayList();
        Collection otherResults = new ArrayList();
        Collection allResults = new ArrayList();
        Collection containerList = new ArrayList();
        VsTreeNode aNode;
        VsContainer container;
        Collection nodeBag;

        //Collect the containers of all nodes in the group, breadth first.
        for (Iterator it = getRelationships(nodeGroup).iterator(); it.hasNext(); /* */)
        {
            aNode = (VsTreeNode) it.next();
            // The breadth-first enumeration includes the group node itself as well as all of its
            // descendants.
            for (Enumeration e = aNode.breadthFirstEnumeration(); e.hasMoreElements();)
            {
                containerList.add(((VsTreeNode) e.nextElement()).getAssociation().getContainer());
            }
        }

        for (Iterator it = containerList.iterator(); it.hasNext(); /* */)
        {
            container = (VsContainer) it.next();
            String hostname = container.getHostname();
            //Remember VM hosts for the inactive VM workloads.
            if (container.isA(VsContainer_t.HPVMHOST))
            {
                vmHostnames.add(hostname);
            }

            LOG.debug("Getting workloads for hostname: " + hostname);

            nodeBag = this.getAllWorkloadsForHost(hostname);

            LOG.debug("Hostname " + hostname + " has this number of workloads: " + nodeBag.size());

            allResults.addAll(nodeBag);
        }

        // Parked workloads are added once, after all hosts, because they belong to no container in
        // the tree.
        nodeBag = mgr.getAllWorkloadsForHost("\n"); //Parked/unstaged workload names.

        LOG.debug("Parked workload list has this number of workloads: " + nodeBag.size());

        allResults.addAll(nodeBag);

        //Add the inactive VM workloads of the VM hosts found.
        otherResults = getAuthorizedInactiveVMWorkloads(vmHostnames);
        allResults.addAll(otherResults);

        LOG.debug("Returning with " + allResults.size() + " workloads.");

        LOG.exit();
        return allResults;
    }

    /**
     * Get all the workloads for a specified node name. Default workloads are left out for complex
     * and vPar monitor containers.
     * 
     * @param nodeName Name of node to get workloads for.
     * @return Collection of workloads.
     * @exception VsRepositoryException
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getAllWorkloadsForHost
     */
    public Collection getAllWorkloadsForHost(String nodeName)
        throws VsRepositoryException
    {
        LOG.enter();
        LOG.debug("Getting workloads for hostname: " + nodeName);

        VsWorkloadManager mgr = mySessionObjs.getWorkloadManager();

        VsTreeNode hostRel = getRelationship(nodeName);

        Collection allResults = null;

        VsContainer container;

        // A name without a relationship yields an empty collection rather than null.
        if (hostRel != null)
        {
            // An hpvmguest container also updates the VM guest host collection.
            container = hostRel.getContainer();
            if (container.isA(VsContainer_t.HPVMGUEST))
            {
                // For an HPVM guest, the VM host collection is refreshed, keyed by the container's
                // HPVM_UUID attribute.
                mgr.updateVmGuestHostCollection(
                        container.getAttribute(VsContainerAttribute_t.HPVM_UUID).getAsString(),
                        nodeName, container.getTypes());
            }

            // Workloads are fetched by the container's hostname, which can differ from the
            // nodeName that was passed in.
            String hostname = container.getHostname();

            LOG.debug("Getting workloads for hostname: " + hostname);

            allResults = mgr.getAllWorkloadsForHost(hostname);

            // Remove the default workloads for complex and vPar monitor containers.
            filterWorkloadsForHost(allResults, container);

        }
        else
        {
            allResults = new ArrayList();
        }

        LOG.debug("Hostname " + nodeName + " has this number of workloads: " +
                allResults.size());

        LOG.debug("Returning with " + allResults.size() + " workloads.");

        LOG.exit();

        return (allResults);
    }

    /**
     * Gets a workload by its ID.
     * 
     * @param workloadID id to search for
     * @return the workload if found, otherwise null
     */
    public VsWorkload getWorkloadByID(long workloadID) throws VsRepositoryException
    {
        LOG.enter();

        LOG.debug("Getting workload for ID: " + workloadID);

        VsWorkload workload = mySessionObjs.getWorkloadManager().getWorkloadByID(workloadID);

        LOG.exit();

        return (workload);
    }

    /**
     * Updates the workload manager cache. If the cache was updated, the OTHER workloads of the VM
     * hosts are marked and the nodes are identified.
     * 
     * @exception VsRepositoryException on repository errors.
     */
    public void updateWorkloadCache() throws VsRepositoryException
    {
        LOG.enter();
        VsWorkloadManager mgr = mySessionObjs.getWorkloadManager();
        boolean fresh = mgr.updateCache();
        // The OTHER marks and node identification are redone only when the manager reports that
        // its cache was refreshed. The marks are applied to the freshly loaded workloads.
        if (fresh == true)
        {
            this.updateVMHostOtherWorkloads();
            this.identifyNodes();
        }
        LOG.exit();
    }

    /**
     * Start watching all vman workloads whose host is contained in the node names collection.
     * 
     * @throws VsCollectionException if the WatchWorkload facility fails
     * @throws VsInvalidAttributeException if the stored workload is no good
     * @throws VsRepositoryException
     */
    public void synchronizeWorkloads(Collection nodeNames) throws VsCollectionException,
        VsInvalidAttributeException, VsRepositoryException
    {
        LOG.enter();

        VsWorkloadManager workloadManager = mySessionObjs.getWorkloadManager();
        VsWatchWorkloadFacade workloadWatcher = mySessionObjs.getWorkloadWatcher();

        // Get the associations for the node names - each node name could have multiple
        // associations.
        Collection associations = getAssociations(nodeNames);
        Iterator associationIter = associations.iterator();
        Collection allVmanWorkloads = null;
        Iterator allVmanWorkloadsIter = null;

        // For each association, get the hostname and workload names and for each workload start
        // watching it.
        while (associationIter.hasNext())
        {

            VsAssociation association = (VsAssociation) associationIter.next();
            // All watches of the association are stopped before the vman workloads are started
            // again, so each run starts from an empty watch set for that association.
            workloadWatcher.stopWatchingAllWorkloads(association);

            // The workload manager uses the parent hostname.
            allVmanWorkloads = workloadManager.getSubOSWorkloadsForHost(association.getContainer()
                    .getHostname());

            allVmanWorkloadsIter = allVmanWorkloads.iterator();
            while (allVmanWorkloadsIter.hasNext())
            {
                VsWorkload workload = (VsWorkload) allVmanWorkloadsIter.next();

                // Start watching each VM workload if it is:
                // 1. a vman workload and
                // 2. is not the "Other" workload
                if (workload.isVmanWorkload() && !workload.isOtherWorkload())
                {
                    workloadWatcher.startWatchingWorkload(association, workload);
                }
            }
        }
        LOG.exit();
    }

    public void clearCaches()
    {
        try
        {
            // The workload cache is refreshed before its flags are reset. A repository error there
            // is only logged, so the container and credential caches are still cleared.
            updateWorkloadCache();
            mySessionObjs.getWorkloadManager().resetDataFreshAndWbemValid();
            
        }
        catch (VsRepositoryException e)
        {
            LOG.exception(e);
        }
        
        mySessionObjs.getContainerManager().clearCachedObjects();
        
        VsHpsimWbemCredentials.getInstance().clearCache();
    }

    public void ensureUserHasAuthorizationToModifyWorkload(VsWorkload workload)
        throws VsAuthorizationCheckException
    {
        LOG.enter();

        // Changing a workload needs the change tool, or the GWLM change tool for a GWLM workload.
        ensureUserHasAuthorizationForOperationOnWorkload(workload,
                VsServerProperty_t.CHANGE_TOOL_NAME.getValue(),
                VsServerProperty_t.GWLM_CHANGE_TOOL_NAME.getValue());
        LOG.exit();
    }

    public void ensureUserHasAuthorizationToViewWorkload(VsWorkload workload)
        throws VsAuthorizationCheckException
    {
        LOG.enter();

        // Viewing uses the matching view tool pair.
        ensureUserHasAuthorizationForOperationOnWorkload(workload,
                VsServerProperty_t.VIEW_TOOL_NAME.getValue(),
                VsServerProperty_t.GWLM_VIEW_TOOL_NAME.getValue());
        LOG.exit();
    }

    /**
     * Builds a container of the given type and name.
     * 
     * @return the new container.
     */
    protected VsContainer buildContainer(VsContainer_t type, String name)
    {
        LOG.enter();
        VsContainer result = null;
        try
        {
            result = new VsContainer(name, type);
        }
        catch (RuntimeException e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        catch (Error e)
        {
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        LOG.exit();
        return result;
    }

    /**
     * Add the workload association and the OTHER workload of its host to the domain.
     * 
     * @throws VsRepositoryException
     */
    private VsAssociation addWorkloadToDomain(VsAssociation parentAssociation,
                                              VsWorkload workload, VsWorkloadManager workloadManager)
        throws VsRepositoryException
    {
        VsRelationshipManager mgr = mySessionObjs.getRelationManager();
        final VsAssociation result;

        LOG.enter();

        // Attach it to the parent.
        result = workloadManager.buildWorkloadAssociation(workload, parentAssociation);

        // Add the workload - the workload's parent is used as the search key.
        mgr.addAssociation(parentAssociation.getName(), result);

        // Add the OTHER workload of the host unless a tree node for it already exists.
        VsAssociation otherAssociation = workloadManager
                .buildOtherWorkloadForHost(parentAssociation);

        // The OTHER workload of the host is added only when no relationship with its name exists
        // yet. Adding a second workload to the same host therefore reuses the existing OTHER node.
        if (otherAssociation != null)
        {
            final boolean otherIsAlreadyInRelationshipManager;
            LOG.debug("Getting the relationship node for other association named: "
                    + otherAssociation.getName());
            otherIsAlreadyInRelationshipManager = getRelationship(otherAssociation.getName()) != null;

            if (otherIsAlreadyInRelationshipManager)
            {
                LOG.debug("The relationship node was not found.");
            }
            else
            {
                LOG.debug("Found the other relationship and adding it to the domain.");
                mgr.addAssociation(parentAssociation.getName(), otherAssociation);
            }
        }
        LOG.exit();
        return result;
    }

    /**
     * Remove the workload relationship and, if given, that of the default workload from the domain.
     * 
     * @throws VsRepositoryException
     */
    private void removeWorkloadFromDomain(VsTreeNode parentNode, VsWorkload workload,
                                          VsWorkload defaultWorkload,
                                          VsWorkloadManager workloadManager)
        throws VsRepositoryException
    {
        LOG.enter();
        final VsRelationshipManager mgr = mySessionObjs.getRelationManager();

        // Remove the workload.
        mgr.removeRelationshipByWorkload(workload.getFullName());

        // Also remove the default workload if one was given.
        if (defaultWorkload != null)
        {
            final String defaultWorkloadName = defaultWorkload.getFullName();
            LOG.debug("Getting the relationship node for other workload named: "
                    + defaultWorkloadName);
            mgr.removeRelationshipByWorkload(defaultWorkloadName);
        }

        LOG.exit();
    }

    /**
     * Removes the default workloads from the collection when the container is a complex or a vPar
     * monitor.
     * 
     * @param workloads collection of workloads to filter
     * @param container the container that belongs to the workload list.
     */
    private void filterWorkloadsForHost(Collection workloads, VsContainer container)
    {
        Iterator iter = workloads.iterator();
        while (iter.hasNext())
        {
            VsWorkload workload = (VsWorkload) iter.next();

            // Only default workloads are dropped, and only when the container is a complex or a
            // vPar monitor. For every other container type the collection is left unchanged.
            if ((workload.isDefault()) &&
                    (container.isA(VsContainer_t.COMPLEX) || container
                            .isA(VsContainer_t.VPARMON)))
            {
                // The filter removes entries from the collection it is given, through its
                // iterator.
                iter.remove();
            }
        }
    }

    /**
     * This method handles an exception from the workload watching facility. The original workload
     * is stored again, then the exception is rethrown.
     * 
     * @param mgr workload manager handling the exception
     * @param origWorkload The original workload which has been partially stored as the new one.
     * @param e The exception kicked up by the WatchWorkload facility.
     * @throws VsInvalidAttributeException
     * @throws VsRepositoryException
     * @throws VsCollectionException
     */
    private void handleWatchWorkloadException(VsWorkloadManager mgr, VsWorkload origWorkload,
                                              Exception e)
        throws VsRepositoryException, VsInvalidAttributeException, VsCollectionException
    {
        // Restore the original workload.
        mgr.modifyWorkload(origWorkload.getID(), origWorkload.getDescriptor());
        if (e instanceof VsInvalidAttributeException)
        {
            throw (VsInvalidAttributeException) e;
        }
        else if (e instanceof VsCollectionException)
        {
            throw (VsCollectionException) e;
        }
        else if (e instanceof RuntimeException)
        {
            throw (RuntimeException) e;
        }
        else
        {
            // Any other exception type trips this assertion. With assertions disabled, the method
            // returns after the restore and the caller carries on with its next step.
            assert (false) : "Unexpected exception type from WatchWorkloadFacade " + e;
        }
    }

    /**
     * @param descriptor
     * @throws VsRepositoryException if trying to add something to a vm host
     */
    private void ensureNotAddingWorkloadToVMHost(VsWorkloadDescriptor descriptor)
        throws VsRepositoryException
    {
        // Check whether the parent container is a VM host
        // and return an appropriate error
        if (descriptor.hasHost())
        {
            String hostname = descriptor.getHostname();
            VsTreeNode rel = getRelationship(hostname);
            // A host without a relationship passes this check; only a known HPVMHOST container is
            // rejected.
            if (rel != null && rel.getContainer().isA(VsContainer_t.HPVMHOST))
            {
                throw new VsRepositoryException(VsRepositoryException.INVALID_ADD_TO_VMHOST_ERROR_CODE);
            }
        }
    }

    /**
     * @param descriptor
     * @throws VsRepositoryException if trying to add something to something that has FSS or PSET
     */
    private void ensureNotAddingWorkloadToHostWithFSSOrPSETS(VsWorkloadDescriptor descriptor)
        throws VsRepositoryException
    {
        if (!descriptor.hasHost())
        {
            return;
        }

        VsWorkloadManager mgr = mySessionObjs.getWorkloadManager();
        VsTreeNode hostRel = getRelationship(descriptor.getHostname());

        // An unknown host passes. Otherwise any existing PSET or FSS workload on the container's
        // full hostname blocks the add.
        if (null == hostRel)
        {
            return;
        }

        // check currently defined workloads...
        Collection existingWorkloads = mgr.getAllWorkloadsForHost(hostRel.getContainer()
                .getHostname());
        for (Iterator it = existingWorkloads.iterator(); it.hasNext();)
        {
            VsWorkload aWorkload = (VsWorkload) it.next();
            if (aWorkload.containerTypeIsA(VsContainer_t.PSET)
                || aWorkload.containerTypeIsA(VsContainer_t.FSS))
            {
                throw new VsRepositoryException(
                        VsRepositoryException.INVALID_ADD_TO_HOST_WITH_FSS_OR_PSETS_ERROR_CODE);
            }
        }
    }

    /**
     * Checks that the user may run the given tool for the workload. A parked workload is checked
     * against the CMS; otherwise the GWLM tool name is used for GWLM workloads.
     */
    private void ensureUserHasAuthorizationForOperationOnWorkload(VsWorkload workload,
                                                                  String changeAuthName,
                                                                  String gwlmChangeAuthName)
        throws VsAuthorizationCheckException
    {
        LOG.enter();
        Collection systems = new ArrayList();
        String hostname = workload.getHostname();
        systems.add(hostname);
        boolean authorized;
        // A hostname with no relationship, such as a parked workload's, is checked against the CMS
        // using changeAuthName. Otherwise GWLM workloads use the GWLM tool name and all others use
        // changeAuthName.
        if (getRelationship(hostname) == null)
        {
            authorized = this.isAuthorizedForToolOnCMS(changeAuthName);
            LOG.log("For parked " + workload + " tool is " + changeAuthName);
        }
        else
        {
            String authName;
            if (workload.isGwlmWorkload())
            {
                authName = gwlmChangeAuthName;
            }
            else
            {
                authName = changeAuthName;
            }

            authorized = this.isAuthorizedForTool(authName, systems);
            LOG.log("For " + workload + " on " + hostname + " tool is " + authName);
        }

        if (!authorized)
        {
            // The exception carries the workload's hostname, which can be empty or null for a
            // parked workload.
            VsAuthorizationCheckException ex = new VsAuthorizationCheckException(hostname);
            LOG.exception(ex);
            LOG.exit();
            throw ex;
        }
        LOG.exit();
    }

    /**
     * This method marks the OTHER workloads found on the VM hosts in the myvse group.
     * 
     * @throws VsRepositoryException
     */
    private void updateVMHostOtherWorkloads() throws VsRepositoryException
    {
        VsWorkloadManager mgr = mySessionObjs.getWorkloadManager();
        Collection resources = getAssociations(com.hp.vse.datamgr.prop.VsServerProperty_t.MYVSE.getValue());
        Iterator resourceIter = resources.iterator();
        while (resourceIter.hasNext())
        {
            VsAssociation aResource = (VsAssociation) resourceIter.next();

            // If it is a VM host, mark its first OTHER workload.
            if (aResource.getContainer().isA(VsContainer_t.HPVMHOST))
            {
                Collection allWorkloads = mgr.getAllWorkloadsForHost(aResource.getContainer()
                        .getHostname());
                Iterator workloadIter = allWorkloads.iterator();

                while (workloadIter.hasNext())
                {
                    VsWorkload aWorkload = (VsWorkload) workloadIter.next();
                    // Only the first OTHER workload found on each VM host is marked.
                    if (aWorkload.isOtherWorkload())
                    {
                        aWorkload.setIsVmHostOTHER(true);
                        break;
                    }
                }
            }
        }
    }

    private Collection getAuthorizedInactiveVMWorkloads(Collection allowedVmHosts)
        throws VsRepositoryException
    {
        // Keep the inactive VM workloads whose manager host is one of the allowed VM hosts.
        VsWorkloadManager mgr = mySessionObjs.getWorkloadManager();
        Collection allResults = new ArrayList();

        // When there are no VM hosts, an empty collection is returned without asking the manager
        // for inactive VM workloads.
        if (allowedVmHosts.size() > 0)
        {
            Collection inactiveVMWorkloads = mgr.getAllInactiveVMWorkloads();
            VsWorkload aWorkload;
            Iterator it = inactiveVMWorkloads.iterator();

            while (it.hasNext())
            {
                aWorkload = (VsWorkload) it.next();

                // The manager hostname must equal a VM host name exactly, since
                // Collection.contains uses equals. Unlike identifyNodes, no lowercasing is
                // applied.
                if (allowedVmHosts.contains(aWorkload.getMgrHostname()))
                {
                    allResults.add(aWorkload);
                }
            }
        }

        return (allResults);
    }

    /**
     * Retrieves the "Other" workload tree node for the given hostname.
     * 
     * @return VsTreeNode the "Other" workload for the given node or null
     */
    private VsTreeNode getOtherWorkloadNode(String hostname)
    {
        VsTreeNode hostNode = getRelationship(hostname);
        VsTreeNode otherWorkloadNode = null;

        if (hostNode != null)
        {
            // Only the direct children of the host node are searched, and the first OTHER child
            // wins.
            for (Enumeration children = hostNode.children(); children.hasMoreElements();)
            {
                VsTreeNode child = (VsTreeNode) children.nextElement();
                if (child.getWorkload().isOtherWorkload())
                {
                    otherWorkloadNode = child;
                    break;
                }
            }
        }
        return otherWorkloadNode;
    }
}
