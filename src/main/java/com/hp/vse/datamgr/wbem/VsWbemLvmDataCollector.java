/*
 * Fills the three LVM container attributes for one node over WBEM: volume groups, logical volumes
 * and physical volumes. collect checks that at least one of them was requested. It then passes the
 * container's address, the WBEM credentials and three empty lists to
 * VsVgdisplayCommand.getLvmData, which fills the lists in one call. All three lists are stored in
 * a mutable copy of the container's attribute set. A VsCollectionEvent from the finally block
 * reports SUCCESS or FAILURE to listeners.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.cli.VsVgdisplayCommand;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.datacollector.VsNodeDataCollector;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsEventStatus;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VsWbemLvmDataCollector
    extends VsNodeDataCollector {

    private static final VsLog LOG =
        VsLog.getInstance(VsWbemLvmDataCollector.class);

    public VsWbemLvmDataCollector() {
    }

    public void collect()
        throws VsInvalidAttributeException, VsCollectionException {
        LOG. enter();
        // Stays FAILURE until all three attributes have been stored, so thrown exceptions and the
        // null-address return are both reported as failed.
        VsEventStatus status = VsEventStatus.FAILURE;

        try{
            boolean validAttributeFound = false;
            Iterator iter = getAttributes().iterator();
            VsMutableAttributeSet attributeSet =
                new VsMutableAttributeSet(myAssociation.getContainer().getAttributeSet());
            VsAttribute_t attribute;

            // Stops at the first requested LVM attribute and skips any non-LVM attributes. An
            // empty request leaves validAttributeFound false.
            while(iter.hasNext()) {
                attribute = (VsAttribute_t) iter.next();
                if (VsContainerAttribute_t.LVM_LOGICAL_VOLUMES == attribute ||
                    VsContainerAttribute_t.LVM_VOLUME_GROUPS == attribute ||
                    VsContainerAttribute_t.LVM_PHYSICAL_VOLUMES == attribute) {
                    validAttributeFound = true;
                    break;
                }
            }

            if (!validAttributeFound) {
                VsInvalidAttributeException e = new VsInvalidAttributeException();
                LOG.log("No attributes that this collector can collect were requested");
                LOG.exit();
                throw e;
            }

            // The address is read only after the attribute check, so a request with no LVM
            // attributes throws even when the address is missing.
            VsInet address = myAssociation.getContainer().getAddress();
            if (address == null) {
                LOG.log("Address for " + myAssociation.getName() +
                         " was null.");
                return;
            }

            VsWbemUserPassword wbemUserPassword =
                myDataImporter.getWbemCredentials(myAssociation);

            // One getLvmData call fills all three lists, and all three are stored even if only one
            // LVM attribute was asked for. For example, a request for LVM_VOLUME_GROUPS alone
            // still sets LVM_LOGICAL_VOLUMES and LVM_PHYSICAL_VOLUMES.
            List volumeGroups = new ArrayList();
            List logicalVolumes = new ArrayList();
            List physicalVolumes = new ArrayList();
            VsVgdisplayCommand.getLvmData(address,wbemUserPassword,volumeGroups,
                                          logicalVolumes,physicalVolumes);

            LOG.log("retrieved " + volumeGroups.size() + " Volume Groups");
            LOG.log(volumeGroups);
            attributeSet.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.LVM_VOLUME_GROUPS, volumeGroups));

            LOG.log("retrieved " +  logicalVolumes.size() + " Logical Volumes" );
            LOG.log(logicalVolumes);
            attributeSet.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.LVM_LOGICAL_VOLUMES, logicalVolumes));

            LOG.log("retrieved " + physicalVolumes.size() + " Physical Volumes" );
            LOG.log(physicalVolumes);
            attributeSet.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.LVM_PHYSICAL_VOLUMES, physicalVolumes));
            status = VsEventStatus.SUCCESS;

        } finally {
            // Notify listeners of the event
            VsCollectionEvent event = new VsCollectionEvent(getAssociation(), status);
            notifyListeners(event);
        }
        LOG. exit();

    }
}
