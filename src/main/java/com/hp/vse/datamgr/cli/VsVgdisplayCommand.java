package com.hp.vse.datamgr.cli;

import com.hp.mof.hpvm.HPVM_InternalDataAcquisition;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.wbem.VsLogicalVolume;
import com.hp.vse.datamgr.wbem.VsPhysicalVolume;
import com.hp.vse.datamgr.wbem.VsVolumeGroup;
import com.hp.vse.datamgr.wbem.VsWbemHPVMInternalDataCollector;
import com.hp.vse.datamgr.wbem.util.VsWbemCLIResult;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.model.VsInet;
import com.hp.vse.util.log.VsLog;

import java.util.List;

/**
 * <p>
 * This class executes the vgdisplay CLI command and reports LVM volume information.
 */
public class VsVgdisplayCommand implements HPVM_InternalDataAcquisition {
    private static final VsLog LOG = VsLog.getInstance(VsVgdisplayCommand.class);
    private static final String VG_NAME_LABEL = "VG Name";
    private static final String LV_NAME_LABEL = "LV Name";
    private static final String LV_SIZE_LABEL = "LV Size (Mbytes)";
    private static final String PV_NAME_LABEL = "PV Name";

    public VsVgdisplayCommand() {
        super();
    }

    /**
     * <p>
     * This method executes the vgdisplay command and reports LVM information.
     */
    public static void getLvmData(VsInet wbemIP, VsWbemUserPassword combo, List volumeGroups, List logicalVolumes,
            List physicalVolumes) throws VsCollectionException {
        LOG.enter();
        // All three lists are emptied first, so any failure below leaves the caller with empty
        // lists rather than results from an earlier call.
        volumeGroups.clear();
        logicalVolumes.clear();
        physicalVolumes.clear();
        try {
            VsWbemCLIResult result = VsWbemHPVMInternalDataCollector.invokeVgdisplay(wbemIP, combo);

            // A result value of 0 means the command was run, and a return value of 0 means it
            // exited successfully. Anything else is logged and the lists stay empty.
            if (0 == result.getResultValue(0)) {
                if (0 == result.getReturnValue(0)) {
                    // The output lines come back joined by the "%%%" marker; splitting on it gives
                    // one array entry per line.
                    String stdout[] = result.getStdout(0).split("%%%");
                    parseVgdisplay(stdout, volumeGroups, logicalVolumes, physicalVolumes);
                } else {
                    LOG.log("vgdisplay -v call failed when executed, return value: " + result.getReturnValue(0));
                }
            } else {
                LOG.log("vgdisplay -v call did not execute, reason: " + result.getResultValue(0));
            }
        } catch (VsPropertyNotFoundException e1) {
            LOG.exception(e1);
        } catch (VsInvalidPropertyTypeException e2) {
            LOG.exception(e2);
        }
        LOG.exit();
    }

    /**
     * <p>
     * Parse the vgdisplay output. Fill the physical and logical volume lists with all relationships discovered.
     * <p>
     * 
     * @param vgdisplayOutput -
     *            The vgdisplay output separated by lines.
     * @param volumeGroups -
     *            The volume group list.
     * @param logicalVolumes -
     *            The logical volume list.
     * @param physicalVolumes -
     *            The physical volume list.
     */
    protected static void parseVgdisplay(String[] vgdisplayOutput, List volumeGroups, List logicalVolumes,
            List physicalVolumes) {
        String line;
        // This placeholder with a null name is never added to volumeGroups. An LV or PV line that
        // appears before any "VG Name" line is still recorded, with a null group name.
        VsVolumeGroup currentGroup = new VsVolumeGroup(null);
        String currentLvName = "";

        int numLines = vgdisplayOutput.length;

        for (int lineNum = 0; lineNum < numLines; lineNum++) {
            line = vgdisplayOutput[lineNum];
            // Each line is classified by the first label it contains, checked in the order VG, LV
            // name, LV size, PV. A label found anywhere in the line counts, not only at its start.
            int index = line.indexOf(VG_NAME_LABEL);
            if (index != -1) {
                String currentGroupName = line.substring(index + VG_NAME_LABEL.length()).trim();
                currentGroup = new VsVolumeGroup(currentGroupName);
                volumeGroups.add(currentGroup);
            } else {
                // not a new VG name, keep looking
                index = line.indexOf(LV_NAME_LABEL);
                if (index != -1) {
                    // Found the next LV Name, save it for next time
                    currentLvName = line.substring(index + LV_NAME_LABEL.length()).trim();
                } else {
                    // not a new LV name, keep looking
                    index = line.indexOf(LV_SIZE_LABEL);
                    // The size is paired with the most recent "LV Name" line, or with "" if none
                    // has been seen. For example, "LV Size (Mbytes)   1024" gives 1024. A value
                    // that is not a plain integer throws NumberFormatException, which getLvmData
                    // does not catch.
                    if (index != -1) {
                        // assume that this is the Size of currentLvName
                        String theSize = line.substring(index + LV_SIZE_LABEL.length()).trim();

                        // create a new Lv, add it, then save it with the current group
                        VsLogicalVolume lv = new VsLogicalVolume(currentLvName, currentGroup.getName(), Integer
                                .parseInt(theSize));
                        logicalVolumes.add(lv);
                        currentGroup.addLogicalVolume(lv);
                    } else {
                        // not an LV size, keep looking
                        index = line.indexOf(PV_NAME_LABEL);
                        if (index != -1) {
                            String theName = line.substring(index + PV_NAME_LABEL.length()).trim();

                            // truncate theName if it contains a space
                            int i = theName.indexOf(' ');
                            if (i != -1) {
                                theName = theName.substring(0, i);
                            }

                            // create a new PV, add it, then save it with the current group
                            VsPhysicalVolume pv = new VsPhysicalVolume(theName, currentGroup.getName());
                            physicalVolumes.add(pv);
                            currentGroup.addPhysicalVolume(pv);
                        }
                    }
                }
            }
        }
    }

}
