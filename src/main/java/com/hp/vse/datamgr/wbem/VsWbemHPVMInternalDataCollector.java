/*
 * Gathers data from a remote host over WBEM by calling the AcquireData method of
 * HPVM_InternalDataAcquisition in the root/cimv2/hpvm namespace. The public static invoke methods
 * differ only in the fixed DataSet number they pass, in the parameter string that invokeIfconfig
 * adds, and in whether they log the result's dump. All of them funnel into invokeMethod, which
 * builds the two input properties and opens a VsWbemConnection with the supplied credentials. It
 * closes the connection after the call and wraps the reply in a VsWbemCLIResult. Both WBEM
 * failures and result-parsing failures reach callers as VsCollectionException.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.hpvm.HPVM_InternalDataAcquisition;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.wbem.util.VsWbemCLIResult;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsInet;
import com.hp.vse.util.log.VsLog;

import java.util.Vector;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * The VsWbemHPVMInternalDataCollector receives vm attributes via wbem.
 */
public class VsWbemHPVMInternalDataCollector
    implements HPVM_InternalDataAcquisition {

    private static final VsLog LOG =
        VsLog.getInstance(VsWbemHPVMInternalDataCollector.class);
    /**
     * Namespace passed with every AcquireData call that invokeMethod makes.
     */
    private static final String ROOT_NAME_SPACE =
        "root/cimv2/hpvm";

    /**
     * Requests DataSet 3 with no parameters and, unlike most wrappers below, does not log the
     * result dump.
     */
    public static VsWbemCLIResult invokeLanIoscan(VsInet addr,
                                                  VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        LOG. enter();

        VsWbemCLIResult result = invokeMethod(addr, 3, null, wbemUserPassword);
        LOG. exit();
        return result;
    }

    /**
     * Requests DataSet 2 and, like invokeLanIoscan, skips the dump log.
     */
    public static VsWbemCLIResult invokeExtBusIoscan(VsInet addr,
                                                     VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        LOG. enter();

        VsWbemCLIResult result = invokeMethod(addr, 2, null, wbemUserPassword);
        LOG. exit();
        return result;
    }

    public static VsWbemCLIResult invokeLanscan(VsInet addr,
                                                VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        LOG. enter();
        VsWbemCLIResult result = invokeMethod(addr, 0, null, wbemUserPassword);
        // Logs the full result dump before returning, as every wrapper from here on does.
        LOG. log(result.dump());
        LOG. exit();
        return result;
    }

    /**
     * The only wrapper that forwards a parameter: lan_name becomes the single element of the
     * Parameters array sent with DataSet 1.
     */
    public static VsWbemCLIResult invokeIfconfig(VsInet addr, String lan_name,
                                                 VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        LOG. enter();
        VsWbemCLIResult result = invokeMethod(addr, 1, lan_name, wbemUserPassword);
        LOG. log(result.dump());
        LOG. exit();
        return result;
    }

    public static VsWbemCLIResult invokeDiskList(VsInet addr,
                                                 VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        LOG. enter();
        VsWbemCLIResult result =
            invokeMethod(addr, 4, null, wbemUserPassword);
        LOG. log(result.dump());
        LOG. exit();

        return result;
    }

    public static VsWbemCLIResult invokeVolumeVxprint(VsInet addr,
                                                      VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        LOG. enter();
        VsWbemCLIResult result =
            invokeMethod(addr, 5, null, wbemUserPassword);
        LOG. log(result.dump());
        LOG. exit();
        return result;
    }

    public static VsWbemCLIResult invokeDiskGroupVxprint(VsInet addr,
                                                         VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        LOG. enter();
        VsWbemCLIResult result =
            invokeMethod(addr, 6, null, wbemUserPassword);
        LOG. log(result.dump());
        LOG. exit();
        return result;
    }

    public static VsWbemCLIResult invokePhysicalDiskVxprint(VsInet addr,
                                                            VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        LOG. enter();
        VsWbemCLIResult result =
            invokeMethod(addr, 7, null, wbemUserPassword);
        LOG. log(result.dump());
        LOG. exit();
        return result;
    }

    public static VsWbemCLIResult invokeIoscanDisk(VsInet addr,
                                                   VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        LOG. enter();
        VsWbemCLIResult result =
            invokeMethod(addr, 8, null, wbemUserPassword);
        LOG. log(result.dump());
        LOG. exit();
        return result;
    }

    /**
     * The DataSet numbers do not follow the order of these methods: tape uses 14 and the
     * autochanger uses 15, while 12 and 13 are requested by no method in this class.
     */
    public static VsWbemCLIResult invokeIoscanTape(VsInet addr,
                                                   VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        LOG. enter();
        VsWbemCLIResult result =
            invokeMethod(addr, 14, null, wbemUserPassword);
        LOG. log(result.dump());
        LOG. exit();
        return result;
    }

    public static VsWbemCLIResult invokeIoscanAutochanger(VsInet addr,
                                                          VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        LOG. enter();
        VsWbemCLIResult result =
            invokeMethod(addr, 15, null, wbemUserPassword);
        LOG. log(result.dump());
        LOG. exit();
        return result;
    }

    public static VsWbemCLIResult invokeFindCharDeviceFiles(VsInet addr,
                                                            VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        LOG. enter();
        VsWbemCLIResult result =
            invokeMethod(addr, 9, null, wbemUserPassword);
        LOG. log(result.dump());
        LOG. exit();
        return result;
    }

    public static VsWbemCLIResult invokeGWLMPolicyMapping(VsInet addr,
                                                          VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        LOG. enter();
        VsWbemCLIResult result =
            invokeMethod(addr, 10, null, wbemUserPassword);
        LOG. log(result.dump());
        LOG. exit();
        return result;
    }

    public static VsWbemCLIResult invokeVgdisplay(VsInet addr,
                                                  VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        LOG. enter();
        VsWbemCLIResult result =
            invokeMethod(addr, 11, null, wbemUserPassword);
        LOG. log(result.dump());
        LOG. exit();
        return result;
    }

    /**
     * Shared by every wrapper. data_set selects what the remote side returns, and parameters may
     * be null. When addr is null it returns null without making any WBEM call.
     */
    private static VsWbemCLIResult invokeMethod(VsInet addr, int data_set,
                                                String parameters,
                                                VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        VsWbemCLIResult cliResult;
        LOG. enter();
        if (null == addr) {
            LOG. exit();
            return null;
        }

        Vector inParams = new Vector();
        // DataSet is sent as a one-element UINT8 array, whose type holds 0 to 255. For example,
        // invokeIoscanTape's 14 travels as [14].
        Integer[] data_set_array = new Integer[1];
        data_set_array[0] = new Integer(data_set);
        inParams.add(new CIMProperty("DataSet",
                                       new CIMValue(data_set_array,
                                                    new CIMDataType(CIMDataType.UINT8_ARRAY))));

        String[] parameters_array = new String[1];
        // A null parameter is sent as a one-element array holding an empty string, so the
        // Parameters property is always present.
        if (null == parameters) {
            parameters_array[0] = "";
        } else {
            parameters_array[0] = parameters;
        }
        inParams.add(new CIMProperty("Parameters",
                                     new CIMValue(parameters_array,
                                                  new CIMDataType(CIMDataType.STRING_ARRAY))));

        VsWbemResult result = null;
        try {
            String userName = null;
            String password = null;
            // Without stored credentials, the connection is opened with a null user and a null
            // password.
            if (null != wbemUserPassword) {
                userName = wbemUserPassword. getUser();
                password = wbemUserPassword. getPassword();
            }
            VsWbemConnection connection = new VsWbemConnection(addr, userName, password);

            // The finally closes the connection whether AcquireData succeeds or throws.
            try {
                result = connection. invokeMethod("HPVM_InternalDataAcquisition",
                                                  "AcquireData",
                                                  inParams, ROOT_NAME_SPACE);
            } finally {
                connection. close();
            }
            connection = null;
        } catch (VsWbemException e) {
            // The WBEM error is logged and rethrown as VsCollectionException, the only checked
            // exception the wrappers declare.
            LOG. exception(e);
            LOG. exit();
            throw new VsCollectionException(e);
        }

        try {
            // Parsing the raw VsWbemResult can fail with VsObjectCreationException, which is
            // likewise logged and converted to VsCollectionException.
            cliResult = new VsWbemCLIResult(result);
        } catch (VsObjectCreationException e) {
            LOG. exception(e);
            LOG. exit();
            throw new VsCollectionException(e);
        }

        LOG. exit();
        return cliResult;
    }
}
