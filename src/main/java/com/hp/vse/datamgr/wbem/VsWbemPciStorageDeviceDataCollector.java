/*
 * Collects a container's PCI storage devices and derives its disk, tape and autochanger devices
 * from them, storing all four lists as container attributes. collect accepts the request if any
 * one of the four storage attributes is asked for, then runs a fixed chain of commands. The ioscan
 * storage list and a list of character device files are fetched once and passed to the later disk,
 * tape and autochanger queries, so their order matters. As in the other node collectors, listeners
 * get a SUCCESS or FAILURE collection event from a finally block.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.cli.VsDiskListCommand;
import com.hp.vse.datamgr.cli.VsFindCommand;
import com.hp.vse.datamgr.cli.VsIoscanAutochangerCommand;
import com.hp.vse.datamgr.cli.VsIoscanCommand;
import com.hp.vse.datamgr.cli.VsIoscanTapeCommand;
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

import java.util.Iterator;
import java.util.List;

public class VsWbemPciStorageDeviceDataCollector extends VsNodeDataCollector {
    private static final VsLog LOG = VsLog.getInstance(VsWbemPciStorageDeviceDataCollector.class);


    /**
     * Collects the PCI storage, disk, tape and autochanger devices of the
     * container and stores them in its attribute set.
     *
     * @throws VsInvalidAttributeException if none of the requested
     * attributes is a storage attribute.
     * @throws VsCollectionException declared for collectors
     */
    public void collect() throws VsInvalidAttributeException, VsCollectionException {
        LOG.enter();

        // Becomes SUCCESS only after all four attributes are stored; an exception from any command
        // in the chain leaves FAILURE.
        VsEventStatus status = VsEventStatus.FAILURE;

        boolean found = false;

        VsAttribute_t badAtt = null;

        try {

        	// All four device lists are written through this wrapper around the container's
        	// attribute set.
        	VsMutableAttributeSet containerAs = new VsMutableAttributeSet(myAssociation.getContainer().getAttributeSet());

            Iterator iter = getAttributes().iterator();
            while (iter.hasNext()) {
                VsAttribute_t att = (VsAttribute_t)iter.next();
                badAtt = att;
                LOG.log(att.getName() + " attribute requested");


            	// A request of just [TAPE_DEVICES] is enough to trigger the full collection of all
            	// four lists.
            	if (pciStorageDeviceAttribute(att)) {

            		LOG.log(att.getName() + " attribute accepted -- gathering data");

            		found = true;
            	}
            }

            // Thrown inside the try, so listeners still receive a FAILURE event first.
            if (!found) {
            	VsInvalidAttributeException e = null;
            	if (null == badAtt) {
            		e = new VsInvalidAttributeException();
            	} else {
            		e = new VsInvalidAttributeException(badAtt);
            	}
            	LOG.exception(e);
                LOG.exit();
            	throw e;
            }

            // interrogate PCI Storage Devices
            VsInet address = myAssociation.getContainer().getAddress();
            VsWbemUserPassword userPassword = myDataImporter.getWbemCredentials(myAssociation);
            // With no address no command runs, no attribute changes and the method returns
            // normally with a FAILURE event.
            if (null == address) {
            	LOG.log("Address for " + myAssociation.getName() + " was null.");
            } else {

            	// This list is the input for the disk, tape and autochanger queries below, so it
            	// must be fetched first.
            	List storageDevices = VsIoscanCommand.getStorageDevices(address,userPassword);
            	for (Iterator dvIter = storageDevices.iterator(); dvIter.hasNext();) {
            		VsPciStorageDevice dv = (VsPciStorageDevice)dvIter.next();
            		LOG.log(dv.toString());
            	}
            	LOG.log("Retrieved " + storageDevices.size() + 
            			" storage devices for " + myAssociation.getName());
            
            	List diskDevices = VsDiskListCommand.getDiskDevices(address,
            			storageDevices,userPassword);

            	// The character device file list is fetched once and reused by the detail disk
            	// query and by the tape and autochanger queries.
            	List cdevices = VsFindCommand.getCharDeviceFiles(address,userPassword);
            	// Runs on the disk list before the disks are logged and stored; its return value
            	// is not used.
            	VsIoscanCommand.getDetailDiskInfo(address, diskDevices, cdevices,userPassword);
            	
            	for (Iterator diter = diskDevices.iterator(); diter.hasNext();) {
            		VsDiskDevice devDiskObj = ((VsDiskDevice)(diter.next()));
            		LOG.log(devDiskObj.toString());
            	}
            	LOG.log("Retrieved " + diskDevices.size() + 
            			" disk devices for " + myAssociation.getName());

            	
            	// All four attributes are stored no matter which of them was requested.
            	VsMutableAttribute newAtt =
            		new VsMutableAttribute(VsContainerAttribute_t.PCI_STORAGE_DEVICES, storageDevices);
            	containerAs.putAttribute(newAtt);
            	
            	VsMutableAttribute diskAtt =
                        new VsMutableAttribute(VsContainerAttribute_t.DISK_DEVICES, diskDevices);
                // Disk devices are stored before the tape query runs, so a failure in the tape or
                // autochanger command still leaves these attributes written but reports FAILURE.
                containerAs.putAttribute(diskAtt);
                
                // Tape devices come from the same storage list and character device files as the
                // disks.
                List tapeDevices = VsIoscanTapeCommand.getTapeDevices(address,
                                storageDevices, cdevices,userPassword);
                
                
            	LOG.log("Retrieved " + tapeDevices.size() + 
            			" tape devices for " + myAssociation.getName());
                
                VsMutableAttribute tapeAtt =
                        new VsMutableAttribute(VsContainerAttribute_t.TAPE_DEVICES, tapeDevices);
                containerAs.putAttribute(tapeAtt);
                
                
                // The autochanger query runs last and takes the same inputs as the tape query.
                List autoChangerDevices = VsIoscanAutochangerCommand.getAutochangerDevices(address,
                        storageDevices,
                        cdevices,userPassword);
                LOG.log("Retrieved " + autoChangerDevices.size() +
                        " changer devices for " + myAssociation.getName());
                
                VsMutableAttribute autoChangerAtt =
                        new VsMutableAttribute(VsContainerAttribute_t.AUTOCHANGER_DEVICES,
                                autoChangerDevices);
                containerAs.putAttribute(autoChangerAtt);
            	

            	
            	
            	status = VsEventStatus.SUCCESS;
            }
        } finally {
        	// Sent on every exit path, whether the method returns normally or throws.
        	VsCollectionEvent e =
        		new VsCollectionEvent(getAssociation(),status);
        	
        	notifyListeners(e);
        	
        }

        LOG.exit();
    }

    /**
     * Determines if an attribute provided is a VsContainerAttribute of
     * Pci Storage type
     *
     * @param attribute the attribute to be examined
     * @return true if the attribute is a valid Pci storage attribute
     */
    private boolean pciStorageDeviceAttribute(VsAttribute_t attribute) {
        
    	LOG.visit();

    	// Attributes are compared by identity, so only these four constant instances are accepted.
    	return ((VsContainerAttribute_t.PCI_STORAGE_DEVICES == attribute) ||
    			(VsContainerAttribute_t.DISK_DEVICES == attribute) ||
    			(VsContainerAttribute_t.AUTOCHANGER_DEVICES == attribute) ||
    			(VsContainerAttribute_t.TAPE_DEVICES == attribute));
    }
}
