/*
 * Gathers the PCI LAN devices of one container and stores them as its PCI_LAN_DEVICES attribute.
 * collect first checks that PCI_LAN_DEVICES is among the requested attributes and throws
 * otherwise. It then lists the LAN devices through an ioscan call and adds lanscan and ifconfig
 * details to each one through a command object built once per run. On every exit path, listeners
 * receive a collection event carrying SUCCESS or FAILURE.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.cli.VsIoscanCommand;
import com.hp.vse.datamgr.cli.VsLanscanIfconfigCommands;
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

public class VsWbemPciLanDeviceDataCollector extends VsNodeDataCollector {
    private static final VsLog LOG = VsLog.getInstance(VsWbemPciLanDeviceDataCollector.class);


    /**
     * Collects the PCI LAN devices of the container, enriched with
     * lanscan and ifconfig data, and stores them in its attribute set.
     *
     * @throws VsInvalidAttributeException if none of the requested
     * attributes is a PCI LAN attribute.
     * @throws VsCollectionException declared for collectors
     */
    public void collect() throws VsInvalidAttributeException, VsCollectionException {
        LOG.enter();

        // Only the end of the successful branch sets SUCCESS, so a rejected request, a null
        // address or an exception from any command leaves FAILURE for the event sent in the
        // finally block.
        VsEventStatus status = VsEventStatus.FAILURE;

        boolean found = false;

        VsAttribute_t badAtt = null;

        try {

            // The device list is written through this wrapper around the container's attribute
            // set.
            VsMutableAttributeSet containerAs = new VsMutableAttributeSet(myAssociation.getContainer().getAttributeSet());



            Iterator iter = getAttributes().iterator();
            while (iter.hasNext()) {
                VsAttribute_t att = (VsAttribute_t)iter.next();
                // badAtt ends as the last requested attribute; for a request of [A, B] with
                // neither accepted, the exception names B.
                badAtt = att;
                LOG.log(att.getName() + " attribute requested");


                // The loop does not stop at the first match, so every requested attribute is
                // logged.
                if (pciLanDeviceAttribute(att)) {

                    LOG.log(att.getName() + " attribute accepted -- gathering data");

                    found = true;
                }
            }

            // The exception is thrown inside the try, so the finally block still sends a FAILURE
            // event before it propagates.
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

            // interrogate PCI LAN Devices
            VsInet address = myAssociation.getContainer().getAddress();

            VsWbemUserPassword userPassword = myDataImporter.getWbemCredentials(myAssociation);

            // A null address throws nothing: the method returns normally, the attribute is left
            // untouched and the event reports FAILURE.
            if (null == address) {
                LOG.log("Address for " + myAssociation.getName() +
                        " was null.");
            } else {
                // try and discover additional information from lanscan and ifconfig
                VsLanscanIfconfigCommands vsNetCommands = new VsLanscanIfconfigCommands(address,userPassword);
                LOG.log("after lanscan creation call");
                
                List lanDevices = VsIoscanCommand.getLanDevices(address, userPassword);
                for (Iterator dvIter = lanDevices.iterator(); dvIter.hasNext();) {
                    VsPciLanDevice dv = (VsPciLanDevice) dvIter.next();
                    // The result only controls the log line; the device stays in the list whether
                    // or not data was added.
                    boolean lanInfoAdded = vsNetCommands.addLanInfo(dv,userPassword);
                    if((lanInfoAdded == true) ){
                        LOG.log("lanscan and ifconfig data added successfully");
                    }
                    LOG.log(dv.toString());
                }
                LOG.log("Retrieved " + lanDevices.size() +
                        " Lan devices for " + myAssociation.getName());

                // The whole list is stored under one attribute, including devices that did not
                // receive lanscan or ifconfig data.
                VsMutableAttribute newAtt =
                    new VsMutableAttribute(VsContainerAttribute_t.PCI_LAN_DEVICES, lanDevices);
                containerAs.putAttribute(newAtt);

                status = VsEventStatus.SUCCESS;
            }
        } finally {
            // Runs on success, on a null address and on any exception, so listeners always get
            // exactly one event per collect call.
            VsCollectionEvent e =
                new VsCollectionEvent(getAssociation(),status);

            notifyListeners(e);

        }

        LOG.exit();
    }

    /**
     * Determines if an attribute provided is a VsContainerAttribute of
     * Pci LAN type
     *
     * @param attribute the attribute to be examined
     * @return true if the attribute is a valid Pci LAN attribute
     */
    private boolean pciLanDeviceAttribute(VsAttribute_t attribute) {

        LOG.visit();

        return (VsContainerAttribute_t.PCI_LAN_DEVICES == attribute);
    }
}
