/*
 * Collects disk devices on a host by running the remote disklist collection and parsing each
 * "%%%"-separated record into a VsDiskDevice. Each disk is then linked to the PCI storage adaptors
 * whose hardware path is a prefix of one of its own hardware paths. The adaptor list must be
 * supplied first: a null list returns an empty result without contacting the host. Unexecuted or
 * failed calls and property errors are logged and produce an empty list.
 */
package com.hp.vse.datamgr.cli;

import com.hp.mof.hpvm.HPVM_InternalDataAcquisition;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.wbem.VsDiskDevice;
import com.hp.vse.datamgr.wbem.VsPciStorageDevice;
import com.hp.vse.datamgr.wbem.VsWbemHPVMInternalDataCollector;
import com.hp.vse.datamgr.wbem.util.VsWbemCLIResult;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.model.VsInet;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class collects the disk devices, as obtained during the disklist command. 
 */

public class VsDiskListCommand implements HPVM_InternalDataAcquisition {
    private static final VsLog LOG = VsLog.getInstance(VsDiskListCommand.class);

    /**
     * Returns disks in the order the remote output lists them, each already carrying its matching
     * adaptors.
     */
    public static List getDiskDevices(VsInet hostInet,
            List pciStorageDevices, VsWbemUserPassword up) throws VsCollectionException {
        LOG.enter();
        List diskDevices = new ArrayList();

        // Only null short-circuits; an empty adaptor list still runs the remote call and just
        // leaves every disk without adaptors.
        if (null == pciStorageDevices) {
            LOG.log("no adaptors passed in");
            LOG.exit();
            return diskDevices;
        }

        try {
            VsWbemCLIResult output = VsWbemHPVMInternalDataCollector.invokeDiskList(hostInet, up);

            // Result value covers whether the command ran, and return value covers its exit
            // status; only when both are 0 is stdout parsed.
            if (0 == output.getResultValue(0)) {
                if (0 == output.getReturnValue(0)) {
                    diskDevices = parseDiskList(output.getStdout(0).split("%%%"),
                            pciStorageDevices);
                } else {
                    LOG.log("Remote disklist call failed when executed");
                }
            } else {
                LOG.error("Remote disklist call execution unsuccessful, reason: " +
                        output.getResultValue(0) + ".");
            }
        } catch (VsPropertyNotFoundException e) {
            LOG.exception(e);
        } catch (VsInvalidPropertyTypeException e) {
            LOG.exception(e);
        }
        LOG.exit();
        return diskDevices;
    }


    /**
     * Builds one VsDiskDevice per valid record, skipping malformed ones rather than failing the
     * whole list.
     */
    private static List parseDiskList(String[] allDisks, List adaptors) {
        LOG.enter();
        String[] diskInfo;

        List diskDevices = new ArrayList();

        for (int i=0; i < allDisks.length; i++) {
            diskInfo = allDisks[i].split("\\|");

            // Records must split on '|' into exactly eight fields, and String.split drops trailing
            // empty fields, so a record with an empty vendorId yields seven and is skipped.
            if (diskInfo.length != 8) {
                LOG.log("disklist output line does not contain enough fields -- skipping");
            } else {
                // hwPaths and nodeNames are themselves comma-separated, so "0/0/1/0.1,0/0/2/0.1"
                // in field 0 gives a disk with two hardware paths.
                VsDiskDevice disk = new VsDiskDevice(diskInfo[0].split(","), // hwPaths
                        diskInfo[1].split(","), // nodeNames
                        diskInfo[2], // type
                        diskInfo[3], // description
                        diskInfo[6], // logicalPaths
                        diskInfo[7]); // vendorId
                addAdaptors(disk, adaptors);
                diskDevices.add(disk);
            }
        }
        LOG.exit();
        return diskDevices;
    }

    /**
     * For each hardware path of the disk, attaches the first adaptor in list order whose hwPath is
     * a prefix, then moves on to the next path.
     */
    private static void addAdaptors(VsDiskDevice diskDevice, List adaptors) {
        LOG.enter();
        if (diskDevice == null) {
            LOG.log("null disk passed in");
            LOG.exit();
            return;
        }
        String[] hwPaths = diskDevice.getHwPaths();
        for (int i = 0; i < hwPaths.length; i++) {
            Iterator iter = adaptors.iterator();
            while (iter.hasNext()) {
                VsPciStorageDevice pciStorageDevice = (VsPciStorageDevice)iter.next();
                if (hwPaths[i].startsWith(pciStorageDevice.getHwPath())) {
                    diskDevice.addAdaptor(pciStorageDevice);
                    // The break stops at one adaptor per path, but two paths under the same
                    // adaptor call addAdaptor twice.
                    break;
                }
            }
        }
        LOG.exit();
    }
}
