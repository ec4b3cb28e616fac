package com.hp.vse.datamgr.cli;

import com.hp.mof.hpvm.HPVM_InternalDataAcquisition;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.wbem.VsVxvmDiskGroup;
import com.hp.vse.datamgr.wbem.VsVxvmLogicalVolume;
import com.hp.vse.datamgr.wbem.VsVxvmPhysicalDisk;
import com.hp.vse.datamgr.wbem.VsWbemHPVMInternalDataCollector;
import com.hp.vse.datamgr.wbem.util.VsWbemCLIResult;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.model.VsInet;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.List;

/*
 * This class executes the Veritas `vxprint' command.
 */
public class VsVxprintCommand implements HPVM_InternalDataAcquisition {
    private static final VsLog LOG = VsLog.getInstance(VsVxprintCommand.class);

    public VsVxprintCommand() {
        super();
    }

    /**
     * <p>
     * This method executes the vxprint command and reports Veritas volume information.
     */
    public static List getLogicalVolumes(VsInet wbemIP, VsWbemUserPassword combo) throws VsCollectionException {
        LOG.enter();
        // This method never returns null. When the command fails or a property exception is
        // caught, the empty list is returned.
        List results = new ArrayList();

        try {
            VsWbemCLIResult result = VsWbemHPVMInternalDataCollector.invokeVolumeVxprint(wbemIP, combo);

            if (0 == result.getResultValue(0)) {
                if (0 == result.getReturnValue(0)) {
                    String stdout[] = result.getStdout(0).split("%%%");
                    results = parseVxprintVolumes(stdout);
                } else {
                    LOG.log("vxprint -v call failed when executed, return value: " + result.getReturnValue(0));
                }
            } else {
                LOG.log("vxprint -v call did not execute, reason: " + result.getResultValue(0));
            }
        } catch (VsPropertyNotFoundException e1) {
            LOG.exception(e1);
        } catch (VsInvalidPropertyTypeException e2) {
            LOG.exception(e2);
        }
        LOG.exit();
        return results;
    }

    /**
     * Parses the vxprint -v output into logical volumes: an LV name, the disk group which contains the LV and the
     * volume length.
     */
    private static List parseVxprintVolumes(String[] vxprintOutput) {
        List results = new ArrayList();

        // do this parsing one line at a time, assign the disk group to the Logical
        // volume, and return the results.

        int numLines = vxprintOutput.length;

        for (int i = 0; i < numLines; i++) {
            // String.split drops trailing empty strings, so a line ending in ":" with blank last
            // fields has fewer entries and can fail the length check below.
            String stats[] = vxprintOutput[i].split(":");

            // Only 7- or 8-field lines are considered. Every other line, including blank ones, is
            // logged and skipped.
            if ((stats.length == 7) || (stats.length == 8)) {
                // with 8 columns, the volume is only added when the 8th column is "-"
                boolean addThisVolume = (stats.length == 7) || stats[7].equals("-");
                if (addThisVolume) {
                    // Fields 0 to 3 are passed through as strings and fields 4 and 5 are parsed as
                    // ints. Field 6 is not used. A non-integer in field 4 or 5 throws
                    // NumberFormatException out of getLogicalVolumes.
                    VsVxvmLogicalVolume v = new VsVxvmLogicalVolume(stats[0], stats[1], stats[2], stats[3], Integer
                            .parseInt(stats[4]), Integer.parseInt(stats[5]));
                    results.add(v);
                }
            } else {
                LOG.log("vxprint -v output line does not contain enough fields -- skipping");
            }
        }
        return results;
    }

    /**
     * <p>
     * This method executes the vxprint -G command to return Disk Group information.
     */
    public static List getDiskGroups(VsInet wbemIP, VsWbemUserPassword combo) throws VsCollectionException {
        LOG.enter();
        // This method never returns null; an empty list means nothing was parsed or the command
        // failed.
        List results = new ArrayList();
        try {
            VsWbemCLIResult result = VsWbemHPVMInternalDataCollector.invokeDiskGroupVxprint(wbemIP, combo);

            if (0 == result.getResultValue(0)) {
                if (0 == result.getReturnValue(0)) {
                    String stdout[] = result.getStdout(0).split("%%%");
                    results = parseVxprintDiskGroups(stdout);
                } else {
                    LOG.log("vxprint -G call failed when executed, return value: " + result.getReturnValue(0));
                }
            } else {
                LOG.log("vxprint -G call did not execute, reason: " + result.getResultValue(0));
            }
        } catch (VsPropertyNotFoundException e1) {
            LOG.exception(e1);
        } catch (VsInvalidPropertyTypeException e2) {
            LOG.exception(e2);
        }
        LOG.exit();
        return results;
    }

    /**
     * construct a VsVxvmDiskGroup from a list of disk groups. parse the name and the id for each returned disk group.
     * vxprint generates output of the form NAME:ID for each disk group returned
     */
    private static List parseVxprintDiskGroups(String[] lines) {
        List results = new ArrayList();

        // do this parsing one line at a time and return the results.

        int numLines = lines.length;

        for (int i = 0; i < numLines; i++) {
            // each line looks like "name:id"
            String stats[] = lines[i].split(":");

            // The line needs exactly two fields. A name or id containing ":" splits into more
            // fields, and that line is skipped.
            if (stats.length == 2) {
                VsVxvmDiskGroup v = new VsVxvmDiskGroup(stats[0], stats[1]);
                results.add(v);
            } else {
                LOG.log("vxprint -G output line does not contain enough fields -- skipping");
            }
        }
        return results;
    }

    /**
     * This method executes the vxprint command and reports Veritas virtual disk information.
     */
    public static List getPhysicalDisks(VsInet wbemIP, VsWbemUserPassword combo) throws VsCollectionException {
        LOG.enter();
        // This method never returns null; an empty list means nothing was parsed or the command
        // failed.
        List results = new ArrayList();
        try {
            VsWbemCLIResult result = VsWbemHPVMInternalDataCollector.invokePhysicalDiskVxprint(wbemIP, combo);

            if (0 == result.getResultValue(0)) {
                if (0 == result.getReturnValue(0)) {
                    String stdout[] = result.getStdout(0).split("%%%");
                    results = parseVxprintPhysicalDisks(stdout);
                } else {
                    LOG.log("vxprint -d call failed when executed, return value: " + result.getReturnValue(0));
                }
            } else {
                LOG.log("vxprint -d call did not execute, reason: " + result.getResultValue(0));
            }
        } catch (VsPropertyNotFoundException e1) {
            LOG.exception(e1);
        } catch (VsInvalidPropertyTypeException e2) {
            LOG.exception(e2);
        }
        LOG.exit();
        return results;
    }

    /**
     * Parses the vxprint -d output: reports the name of the physical device that the virtual disk maps to, the logical
     * volume it is bound to and the length.
     */
    private static List parseVxprintPhysicalDisks(String[] vxprintOutput) {
        List results = new ArrayList();

        // do this parsing one line at a time, and return the results.
        int numLines = vxprintOutput.length;

        for (int i = 0; i < numLines; i++) {
            // each line has five colon-separated fields
            String stats[] = vxprintOutput[i].split(":");

            // The line needs exactly five fields; any other count is logged and skipped.
            if (stats.length == 5) {
                // The first two fields are passed in swapped order: field 1 goes first and field 0
                // second.
                VsVxvmPhysicalDisk v = new VsVxvmPhysicalDisk(stats[1], stats[0], stats[2], stats[3], stats[4]);
                results.add(v);
            } else {
                LOG.log("vxprint -d output line does not contain enough fields -- skipping");
            }
        }
        return results;
    }

}
