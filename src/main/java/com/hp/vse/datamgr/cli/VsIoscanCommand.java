package com.hp.vse.datamgr.cli;

import com.hp.mof.hpvm.HPVM_InternalDataAcquisition;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.wbem.VsDiskDevice;
import com.hp.vse.datamgr.wbem.VsPciLanDevice;
import com.hp.vse.datamgr.wbem.VsPciStorageDevice;
import com.hp.vse.datamgr.wbem.VsWbemHPVMInternalDataCollector;
import com.hp.vse.datamgr.wbem.util.VsWbemCLIResult;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.model.VsInet;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs remote ioscan commands and parses their output into disk, LAN
 * and storage device information.
 */
public class VsIoscanCommand implements HPVM_InternalDataAcquisition {

    private static final VsLog       LOG = VsLog.getInstance(VsIoscanCommand.class);

    /**
     * Gets disk information from a host reporting back to
     * the passed in devices
     * @param host VsInet for the host we are scanning
     * @param disks List of devices on the host
     * @param deviceFiles List of device files on the host
     * @param hints credentials for the host
     * @throws VsCollectionException
     */
    public static void getDetailDiskInfo(VsInet host,
                                         List disks,
                                         List deviceFiles,
                                         VsWbemUserPassword hints) throws VsCollectionException {
        
        // Returns before any remote call when disks is null or empty. deviceFiles is not checked,
        // and it must be non-null once device-file lines are parsed.
        LOG.enter();
        
        // Make sure we have a list to work with
        if (null == disks || disks.isEmpty()) {
            LOG.log("Empty disk list passed in.");
            return;
        }

        try {
            VsWbemCLIResult result = VsWbemHPVMInternalDataCollector.invokeIoscanDisk(host,
                                                                                      hints);

            // Output is parsed only when the call executed (result value 0) and ioscan exited with
            // 0. Otherwise the disks are left as they were: a nonzero result value is logged as an
            // error, a nonzero exit only as a plain log line.
            if (0 == result.getResultValue(0)) {
                int exitValue = result.getReturnValue(0);
                if (0 == exitValue) {
                    String outputText = result.getStdout(0);
                    // The remote stdout arrives as one string with "%%%" between lines. Splitting
                    // restores one array element per ioscan line.
                    String[] outputLines = outputText.split("%%%");
                    parseIoscanDisk(outputLines, disks, deviceFiles);
                } else {
                    LOG.log("Remote ioscan call failed when executed");
                }
            } else {
                LOG.error("Remote ioscan call execution unsuccessful, reason: " +
                        result.getResultValue(0) + ".");
            }
            
        } catch (VsPropertyNotFoundException e) {
            // Property lookup failures on the result are logged and not rethrown, so the caller
            // sees a normal return.
            LOG.exception(e);
        } catch (VsInvalidPropertyTypeException e) {
            LOG.exception(e);
        }

        LOG.exit();
    }

    /**
     * Runs the LAN ioscan on the host and parses its output into LAN devices.
     *
     * @param host the host to scan
     * @param hints credentials for the host
     * @return a list of VsPciLanDevice objects
     */
    public static List getLanDevices(VsInet host,
                                          VsWbemUserPassword hints) throws VsCollectionException {

        LOG.enter();

        // Starts empty, so a failed or unparsed call returns an empty list, never null.
        List devices = new ArrayList();

        try {
            VsWbemCLIResult result = VsWbemHPVMInternalDataCollector.invokeLanIoscan(host, hints);

            if (0 == result.getResultValue(0)) {
                int exitValue = result.getReturnValue(0);
                if (0 == exitValue) {
                    String outputText = result.getStdout(0);
                    String[] outputLines = outputText.split("%%%");
                    devices = parseIoscanLan(outputLines);
                } else {
                    LOG.log("Remote ioscan call failed when executed");
                }
            } else {
                LOG.error("Remote ioscan call execution unsuccessful, reason: " +
                        result.getResultValue(0) + ".");
            }
        } catch (VsPropertyNotFoundException e) {
            LOG.exception(e);
        } catch (VsInvalidPropertyTypeException e) {
            LOG.exception(e);
        }

        LOG.exit();
        
        return devices;
    }
    
    /**
     * Runs the external bus ioscan on the host and parses its output into
     * storage devices.
     *
     * @param host the host to scan
     * @param hints credentials for the host
     * @return a list of initialized VsPciStorageDevice objects
     */
    public static List getStorageDevices(VsInet host,
                                         VsWbemUserPassword hints) throws VsCollectionException {


        LOG.enter();
        
        // As in getLanDevices, any failure returns an empty list, not null.
        List devices = new ArrayList();

        try {
            VsWbemCLIResult result = VsWbemHPVMInternalDataCollector.invokeExtBusIoscan(host, hints);

            if (0 == result.getResultValue(0)) {
                int exitValue = result.getReturnValue(0);
                if (0 == exitValue) {
                    String outputText = result.getStdout(0);
                    String[] outputLines = outputText.split("%%%");
                    devices = parseIoscanStorage(outputLines);
                } else {
                    LOG.log("Remote ioscan call failed when executed");
                }
            } else {
                LOG.error("Remote ioscan call execution unsuccessful, reason: " +
                        result.getResultValue(0) + ".");
            }
        } catch (VsPropertyNotFoundException e) {
            LOG.exception(e);
        } catch (VsInvalidPropertyTypeException e) {
            LOG.exception(e);
        }
        
        LOG.exit();
        
        return devices;
    }

    
    /**
     * Parses ioscan output lines into storage devices.
     *
     * @param ioscanOutput output lines from the ioscan command
     * @return the list of VsPciStorageDevice objects
     */
    private static List parseIoscanStorage(String[] ioscanOutput) {

        String ioscanStr[] = null;
        String driverInstance = "";
        String driver = "";
        String apa = "";
        String hardwarePath = "";
        String hardwareStatus = "";
        
        List devices = new ArrayList();

        for (int i = 0; i < ioscanOutput.length; i++) {

            ioscanStr = ioscanOutput[i].split(":");

            // Only lines with exactly 19 fields are used. String.split drops trailing empty
            // fields, so a line whose last fields are blank comes back shorter and is skipped.
            if (ioscanStr.length != 19) { // there are bad lines
                LOG.log("ioscan output line does not contain enough fields -- skipping");
                continue;
            } else {

                // Field layout: 17 is the driver instance, 9 the status and 10 the apa value.
                driverInstance = ioscanStr[17];
                hardwareStatus = ioscanStr[9];
                // Field 8 is used twice: alone as the driver, and joined to field 18 with no
                // separator as the hardware path, which is also what the log line prints.
                hardwarePath = ioscanStr[8]+ioscanStr[18];
                driver = ioscanStr[8];
                apa = ioscanStr[10];

                VsPciStorageDevice device = new VsPciStorageDevice(driverInstance,
                        hardwareStatus,
                        hardwarePath,
                        driver,
                        apa);

                LOG.log("Adding storage device: " + ioscanStr[8] + ioscanStr[18]);
                devices.add(device);
            }

        }

        return devices;
    }

    /**
     * Parses LAN section of the ioscan output and details
     * the device values with the appropriate information collected
     * from parsing the output.
     *
     * @param ioscanOutput output from the ioscan commands
     * @return the list of concrete PciDevice objects
     */
    private static List parseIoscanLan(String[] ioscanOutput) {
        LOG.enter();

        String ioscanStr[] = null;
        String driverInstance = "";
        String hardwarePath = "";
        String hardwareStatus = "";
        String driver = "";
        String apa = "";

        List devices = new ArrayList();
        for (int i = 0; i < ioscanOutput.length; i++) {
            ioscanStr = ioscanOutput[i].split(":");
                            
            if (ioscanStr.length != 19) { // there are bad lines
                LOG.log("ioscan output line does not contain enough fields -- skipping");
                continue;
            } else {

                // Same 19-field layout as parseIoscanStorage; only the device class built differs.
                driverInstance = ioscanStr[17];
                hardwareStatus = ioscanStr[9];
                hardwarePath = ioscanStr[8]+ioscanStr[18];
                driver = ioscanStr[8];
                apa = ioscanStr[10];

                VsPciLanDevice device = new VsPciLanDevice(driverInstance,
                        hardwareStatus,
                        hardwarePath,
                        driver,
                        apa);

                LOG.log("Adding lan device: " + ioscanStr[8] + ioscanStr[18]);
                
                devices.add(device);
            }

        }

        LOG.exit();
        return devices;
    }

    /**
     * Parses the Disk section of the ioscan output and details the given device
     * values with the appropriate information collected from parsing the ouput.
     *
     * @param ioscanOutput the output of the remotely executed ioscan command.
     * @param physicalDisks the discovered disks we are going to "detail".
     * @param deviceFiles the device files known on the host.
     */
    private static void parseIoscanDisk(String[] ioscanOutput, List physicalDisks, List deviceFiles) {
        
        LOG.enter();

        VsDiskDevice disk = null;
        
        // Output alternates 19-field header lines, which contain ':', with lines of device file
        // names, which do not. i is shared by both loops, so a header's following lines are
        // consumed together with it.
        int i =0;
        
        while (i < ioscanOutput.length) {
            
            String[] ioscanStr = ioscanOutput[i++].split(":");
            
            // detail each disk in the list
            if (ioscanStr.length != 19) { // there are bad lines
                LOG.log("ioscan output line does not contain enough fields -- skipping");
                continue;
            }

            String hwPath = ioscanStr[10];
            String[] scsiSubstring = ioscanStr[11].split("\\s+");
            // Only the first whitespace token of field 11 is the SCSI type. A non-numeric token,
            // or a leading blank that yields an empty first token, makes parseInt throw
            // NumberFormatException, which is caught neither here nor in getDetailDiskInfo.
            int scsiType = Integer.parseInt(scsiSubstring[0]);

            // Cleared so a header with no match never details the previous header's disk.
            disk = null;
            
            /* Find corresponding disk */
            for (int diskIndex = 0; diskIndex < physicalDisks.size(); ++diskIndex) {
                // The first disk whose containsHwPath accepts field 10 wins; later disks are not
                // checked.
                VsDiskDevice candidate = (VsDiskDevice) physicalDisks.get(diskIndex);
                if (candidate.containsHwPath(hwPath)) {
                    disk = candidate;
                    break;
                }
            }
            if (disk == null) { //no matching disk found
                LOG.log("no matching disk for hardware path found");
                // The unmatched header's device-file lines are then read by the outer loop. Having
                // no ':', each splits into one field and is skipped as a bad line.
                continue;
            }
            
            /* Read character device lines and store in characterDeviceFiles. */
            List characterDeviceFiles = new ArrayList();
            List partitionCharacterDeviceFiles = new ArrayList();
            List burnerDeviceFiles = new ArrayList();
            
            while (i < ioscanOutput.length) {
                
                String lineString = ioscanOutput[i].trim();
                
                // See if we've got a ":" in the line; new disk.
                if (-1 != lineString.indexOf(":")) { 
                    // i is not advanced, so the outer loop reads this line as the next header.
                    break;
                }
    
                String[] discoverySubstrings = lineString.split("\\s+");
                
                /* Add entry(ies) to the collections of character device. */
                for (int index = 0; index < discoverySubstrings.length; index++) {
                    // Only names present in deviceFiles are kept. The regex sends names ending in
                    // s1, s2 or s3 to the partition list: "/dev/rdsk/c0t0d0s2" goes there, while
                    // "/dev/rdsk/c0t0d0" goes to the character list. Neither list removes
                    // duplicates.
                    if (deviceFiles.contains(discoverySubstrings[index])) {
                        if (discoverySubstrings[index].matches("^/dev/rdsk/c[0-9]+t[0-9]+d[0-9]+s[123]$")) {
                            partitionCharacterDeviceFiles.add(discoverySubstrings[index]);
                        } else {
                            characterDeviceFiles.add(discoverySubstrings[index]);
                        }
                    }
                    if (scsiType == VsDiskDevice.SCSI_CDROM) {
                        // For the CD-ROM type, each token's last path component is re-rooted under
                        // /dev/rscsi, so "/dev/rdsk/c1t2d0" becomes "/dev/rscsi/c1t2d0". This runs
                        // for every token, even ones not in deviceFiles. The result is kept once,
                        // and only if it differs from the token and is in deviceFiles.
                        String newFileName = discoverySubstrings[index].substring(discoverySubstrings[index].lastIndexOf("/") + 1);
                        newFileName = "/dev/rscsi/" + newFileName;
                        if (!newFileName.equals(discoverySubstrings[index]) && !burnerDeviceFiles.contains(newFileName) && deviceFiles.contains(newFileName)) {
                            burnerDeviceFiles.add(newFileName);
                       }
                    }
                }
                
                i++;
            }
    
            /* Now, change characterDeviceFiles from a list to an array so that it can be used in setCharDeviceFiles() */
            String[] charDevFiles = (String []) characterDeviceFiles.toArray(new String[0]) ;
            // All three setters run even when the lists are empty, passing zero-length arrays. The
            // burner flag is true only when at least one pass-through file was found.
            disk.setCharDeviceFiles( charDevFiles, hwPath );

            String[] partitionCharDevFiles = (String[]) partitionCharacterDeviceFiles.toArray(new String[0]);
            disk.setPartitionCharDeviceFiles(partitionCharDevFiles, hwPath);

            String[] bDeviceFiles = (String[]) burnerDeviceFiles.toArray(new String[0]);
            disk.setPassThroughDeviceFiles(bDeviceFiles, hwPath);
            disk.setIsBurner(bDeviceFiles.length > 0);

            LOG.log("setting character device files for hwPath: " + hwPath + "  ->");
            for (int charIndex = 0; charIndex < charDevFiles.length; ++charIndex) {
                LOG.log("\t" + charDevFiles[charIndex]);
            }
            
            // add the scsi type
            disk.setScsiType(scsiType);
        }
        
        LOG.exit();
    }

}
