/*
 * Lists character device file names on a host by running the remote find collection and splitting
 * its stdout on the "%%%" separator, one entry per name in output order. An unexecuted or failed
 * call, or a property error, is logged and returns an empty list.
 */
package com.hp.vse.datamgr.cli;

import com.hp.mof.hpvm.HPVM_InternalDataAcquisition;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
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
 * This class collects the names of character device files on the remote machine.
 */
public class VsFindCommand implements HPVM_InternalDataAcquisition { 

    private static final VsLog LOG = VsLog.getInstance(VsFindCommand.class);

    /**
     * Run the command and return a list of the character device files.
     * @exception VsCollectionException
     */
    public static List getCharDeviceFiles(VsInet hostInet, VsWbemUserPassword up)
                                                    throws VsCollectionException {
        LOG.enter();
        List deviceFiles = new ArrayList();

        try {
            VsWbemCLIResult output = VsWbemHPVMInternalDataCollector.invokeFindCharDeviceFiles(hostInet, up);

            // Both result value 0 (the command ran) and return value 0 (it exited cleanly) are
            // needed before stdout is trusted as a file list.
            if (0 == output.getResultValue(0)) {
                if (0 == output.getReturnValue(0)) {
                    // Empty stdout still gives one entry, an empty string, because String.split
                    // returns the whole input when no separator occurs.
                    String [] allFiles = output.getStdout(0).split("%%%");
                    // Sized to the number of split entries, since every entry is copied as is,
                    // with no trimming or filtering.
                    deviceFiles = new ArrayList(allFiles.length);
                    for (int i = 0; i < allFiles.length; i++) {
                        deviceFiles.add(allFiles[i]);
                    }
                } else {
                    LOG.log("Remote disklist call failed when executed");
                }
            } else {
                LOG.error("Remote find call execution unsuccessful, reason: " +
                        output.getResultValue(0) + ".");
            }
        } catch (VsPropertyNotFoundException e) {
            LOG.exception(e);
        } catch (VsInvalidPropertyTypeException e) {
            LOG.exception(e);
        }
        LOG.exit();
        return deviceFiles;
    }
}
