package com.hp.vse.datamgr.cli;

import com.hp.mof.hpvm.HPVM_InternalDataAcquisition;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.wbem.VsAutochangerDevice;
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
 * This class collects the autochanger devices on the remote system.
 */

public class VsIoscanAutochangerCommand implements HPVM_InternalDataAcquisition {

    private static final VsLog LOG = VsLog.getInstance(VsIoscanAutochangerCommand.class);

    /**
     * pciStorageDevices and deviceFiles must be non-null once any device line is parsed. The
     * result is never null: it is empty on any failure.
     */
    public static List getAutochangerDevices(VsInet hostInet, List pciStorageDevices,
                                             List deviceFiles, VsWbemUserPassword up)
                                             throws VsCollectionException {
        LOG.enter();
        // null marks "nothing parsed" and is replaced with an empty list below.
        List autochangerDevices = null;

        try {
            VsWbemCLIResult output = VsWbemHPVMInternalDataCollector.invokeIoscanAutochanger(hostInet, up);

            if (0 == output.getResultValue(0)) {
                if (0 == output.getReturnValue(0)) {
                    autochangerDevices = parseIoscanAutochanger(output.getStdout(0).split("%%%"),
                                                pciStorageDevices, deviceFiles);
                } else {
                    LOG.log("Remote ioscan call failed when executed");
                }
            } else {
                LOG.error("Remote ioscan call execution unsuccessful, reason: " +
                        output.getResultValue(0) + ".");
            }
        } catch (VsPropertyNotFoundException e) {
            LOG.exception(e);
        } catch (VsInvalidPropertyTypeException e) {
            LOG.exception(e);
        }

        if (autochangerDevices == null) {
            autochangerDevices = new ArrayList(0);
        }
        LOG.exit();
        return autochangerDevices;
    }

    /**
     * The output is grouped: a device line with exactly 19 ':'-separated fields, followed by lines
     * without ':' that list that device's files. File lines with no device line before them are
     * skipped one by one, because they never have 19 fields.
     */
    private static List parseIoscanAutochanger(String[] outputLines, List adaptors, List files) {
        LOG.enter();

        List autochangerDevices = new ArrayList();

        int i = 0;
        while (i < outputLines.length) {
            // The post-increment leaves i on the first file line for the inner loop.
            String[] fields = outputLines[i++].split(":");
            if (fields.length != 19) {
                LOG.log("ioscan output line does not contain enough fields -- skipping");
                continue;
            }

            // now we have a line containing info about a device.
            // create a new device with this info.
            String hwPath = fields[10]; // store it so we can map the
                                        // character device file to this hwPath

            int scsiType = Integer.parseInt(
                fields[11].split("\\s+")[0]);
            List hwFiles = new ArrayList();
            List characterFileNames = new ArrayList();
            List passThroughFiles = new ArrayList();

            // The following lines without a ':' list the device files of this device.
            while (i < outputLines.length) {
                // Trimming avoids an empty first token when split("\\s+") is applied to an
                // indented line.
                String currentLine = outputLines[i].trim();
                // Any ':' ends this device's block, even on a malformed line. The outer loop then
                // handles or skips that line.
                if (-1 != currentLine.indexOf(":")) {
                    // If the line contains a ':', then we know this is a new device.
                    break;
                }

                // Here we extract the tokens and add them to the hwFiles.
                String[] fileNames = currentLine.split("\\s+");
                for (int j = 0; j < fileNames.length; j++) {
                    hwFiles.add(fileNames[j]);

                    // A listed file counts as a character device file only if it also appears in
                    // the collected device file list.
                    if (files.contains(fileNames[j])) {
                        characterFileNames.add(fileNames[j]);
                    }

                    // Also record the matching /dev/rscsi pass-through device file.
                    String baseName = fileNames[j].substring(fileNames[j].lastIndexOf("/") + 1);
                    String passThroughName = "/dev/rscsi/" + baseName;
                    // The candidate is added only if it differs from the listed file, is not
                    // already recorded, and exists in the device file list.
                    if (!(passThroughName.equals(fileNames[j]))) {
                        if (!(passThroughFiles.contains(passThroughName))) {
                            if (files.contains(passThroughName)) {
                                // make sure the passThroughFile really exists on the system
                                passThroughFiles.add(passThroughName);
                            }
                        }
                    }
                }
                // i advances only for consumed file lines, so a break leaves it on the next device
                // line.
                i++; // increment i each time so we can look at the next line
            }

            // create the autochanger device
            VsAutochangerDevice autochanger =
                new VsAutochangerDevice(
                        fields[10].split(","), // hwPaths
                        (String[])hwFiles.toArray(new String[0]), // logicalPaths
                        fields[17]); // type
            // Uses the same prefix rule as for disks: the first adaptor in list order whose
            // hardware path prefixes each path is added.
            addAdaptors(autochanger, adaptors);
            autochangerDevices.add(autochanger);

            // Add the character device files we found.
            String[] charDeviceFiles = (String [])characterFileNames.toArray(new String[0]);
            autochanger.setCharDeviceFiles(charDeviceFiles, hwPath);

            // Add the pass-through device files we found.
            autochanger.setPassThroughDeviceFiles(
                    (String [])passThroughFiles.toArray(new String[0]), hwPath);

            LOG.log("setting character device files for hwPath: " + hwPath + "  ->");
            for (int iter = 0; iter < charDeviceFiles.length; iter++) {
                LOG.log("\t" + charDeviceFiles[iter]);
            }

            autochanger.setScsiType(scsiType);
        }
        LOG.exit();
        return autochangerDevices;
    }

    /**
     * There is no null check: the caller always passes a newly created device. adaptors must be
     * non-null.
     */
    private static void addAdaptors(
            VsAutochangerDevice autochanger,
            List adaptors) {
        LOG.enter();
        String[] hwPaths = autochanger.getHwPaths();
        for (int i = 0; i < hwPaths.length; i++) {
            Iterator iter = adaptors.iterator();
            while (iter.hasNext()) {
                VsPciStorageDevice pciStorageDevice = (VsPciStorageDevice)iter.next();
                if (hwPaths[i].startsWith(pciStorageDevice.getHwPath())) {
                    autochanger.addAdaptor(pciStorageDevice);
                    break;
                }
            }
        }
        LOG.exit();
    }
}
