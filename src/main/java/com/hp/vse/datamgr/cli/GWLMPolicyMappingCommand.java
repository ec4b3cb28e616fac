/*
 * Fetches gWLM policy mappings for a host by running the RPmap collection through
 * VsWbemHPVMInternalDataCollector and turning its stdout into GWLMPolicyMapping objects.
 * getGWLMPolicyMappings checks that the call ran and succeeded, then passes the stdout, split on
 * the "%%%" record separator, to parseGWLMPolicyMappings. Failed or unexecuted calls and property
 * errors are logged and yield an empty list.
 */
package com.hp.vse.datamgr.cli;

import com.hp.mof.hpvm.HPVM_InternalDataAcquisition;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.wbem.GWLMPolicyMapping;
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
 * This class retrieves the gWLM policy mappings from the remote RPmap file.
 */
public class GWLMPolicyMappingCommand implements HPVM_InternalDataAcquisition {
    private static final VsLog LOG = VsLog.getInstance(GWLMPolicyMappingCommand.class);

    /**
     * Cat the remote RPmap file and parse the output.
     * @return a List of GWLMPolicyMappings
     * @exception VsCollectionException
     */
    public static List getGWLMPolicyMappings(VsInet hostInet, VsWbemUserPassword up) throws VsCollectionException {
        LOG.enter();
        List GWLMPMs = new ArrayList();
        try {
            VsWbemCLIResult output = VsWbemHPVMInternalDataCollector.invokeGWLMPolicyMapping(hostInet, up);

            // A nonzero result value means the remote command never ran, and a nonzero return
            // value means it ran but exited with an error; both cases only log, so the caller gets
            // an empty list.
            if (0 == output.getResultValue(0)) {
                if (0 == output.getReturnValue(0)) {
                    GWLMPMs = parseGWLMPolicyMappings(output.getStdout(0).split("%%%"));
                } else {
                    LOG.log("cat /var/opt/gwlm/RPmap call failed when executed, return value: " + output.getReturnValue(0));
                }
            } else {
                LOG.log("cat /var/opt/gwlm/RPmap call did not execute, reason: " + output.getResultValue(0));
            }
        } catch (VsPropertyNotFoundException e) {
            LOG.exception(e);
        } catch (VsInvalidPropertyTypeException e) {
            LOG.exception(e);
        }

        LOG.exit();
        return GWLMPMs;
    }

    /**
     * Turns the split records into mappings, where record 0 is the format version.
     */
    private static List parseGWLMPolicyMappings(String[] results) {
        List GWLMPMs = new ArrayList();

        // The first entry holds the file format version; version 2.0 and later is not parsed.
        if (Float.parseFloat(results[0]) >= 2.0) {
            return GWLMPMs;
        }
        // Parsing starts at index 2, so the record after the version is skipped too; for example,
        // with a version of "1.0", records 2 onward are read.
        for (int i=2; i < results.length; i++) {
            // Fields are separated by '*'; only records whose first field is HPVM yield a mapping,
            // built from fields 3 and 4.
            String[] rpmLine = results[i].split("\\*");
            if (rpmLine.length < 5) {
                LOG.log("output line does not contain enough fields -- skipping");
                continue;
            }
            if (rpmLine[0].equals("HPVM")) {
                // The length check runs only when assertions are enabled; otherwise longer values
                // are stored as given.
                assert (rpmLine[3].length() < 256 && rpmLine[4].length() < 80) : "data in RPmap file is longer than expected";
                GWLMPMs.add(new GWLMPolicyMapping(rpmLine[3], rpmLine[4]));
          }
        }
        return GWLMPMs;
    }
}
