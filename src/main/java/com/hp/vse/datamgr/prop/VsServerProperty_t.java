package com.hp.vse.datamgr.prop;

import com.hp.vse.util.VsFileLocator;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsProperty_t;

import java.io.File;

/**
 * Implements the property type for the VsServerProperty.
 */
public class VsServerProperty_t
extends VsProperty_t {
    /**
     * LOG must stay declared above the static block, because static initializers run in textual
     * order and the block logs through it.
     */
    private static final VsLog LOG = VsLog.getDebugInstance(VsServerProperty_t.class);

    //  CLASS_DIR defaults to the path of the current directory, if it can be located.

    static {
        // If the current directory cannot be located, CLASS_DIR keeps the empty string as its
        // default.
        File f = VsFileLocator.locateExisting(".");
        String cp = "";
        if (null != f) {
            LOG.log("found it.");
            cp = f.getPath();
        }
        LOG.log("CLASS_DIR = " + cp);
        // Each final constant declared below must be assigned exactly once in this block, or
        // compilation fails.
        CLASS_DIR = new VsServerProperty_t("CLASS_DIR", cp);
        CIM_PROPS_FILE = new VsServerProperty_t("CIM_PROPS_FILE", "cim.properties");
        SIMULATE_CONTAINER_MANAGER = new VsServerProperty_t("SIMULATE_CONTAINER_MANAGER", "false");
        HPSIM_PORT = new VsServerProperty_t("HPSIM_PORT", "2367");
        CIM_HTTPS_PORT = new VsServerProperty_t("CIM_HTTPS_PORT", "5989");
        // The key passed is VSE_PARENT_GROUP, not the field name MYVSE.
        MYVSE = new VsServerProperty_t("VSE_PARENT_GROUP", "HPVSE");
        ALL_SIM_SYSTEMS = new VsServerProperty_t("ALL_SIM_SYSTEMS", "All Systems");
        MXSOAP_PING_SECONDS = new VsServerProperty_t("MXSOAP_PING_SECONDS", "600");
        VSESESSION_TIMEOUT_SECONDS = new VsServerProperty_t("VSESESSION_TIMEOUT_SECONDS", "-1");
    }

    /**
     * Every constant is bound to the VsServerProperty singleton, so loading this class creates
     * that singleton if it does not yet exist.
     */
    private VsServerProperty_t(String instance, String defval) {
        super(VsServerProperty.getInstance(), instance, defval);
    }
    
    // Directory the service is running from.
    public static final VsServerProperty_t CLASS_DIR;

    // Name of property file for connecting to CIMOM.
    public static final VsServerProperty_t CIM_PROPS_FILE;

    // Set this property to "true" to run VSE in a simulation mode where it will simulate (i.e. not
    // make actual API calls to create, update, or delete) a virtual machine or vSwitch.
    public static final VsServerProperty_t SIMULATE_CONTAINER_MANAGER;

    // Port for connecting to HPSim, defaults to 2367.
    public static final VsServerProperty_t HPSIM_PORT;

    // port for the cim-xml service to use, defaults to 5989.
    public static final VsServerProperty_t CIM_HTTPS_PORT;

    //  Get the name of the "parent" group where all systems and groups that VSE can manage
    //  is contained. Defaults to HPVSE.
    public static final VsServerProperty_t MYVSE;

    // Set the property of what constitutes "the main Systems Group."
    public static final VsServerProperty_t ALL_SIM_SYSTEMS;

    // Set the property to determine the number of seconds between ping attempts to mxsoap.
    public static final VsServerProperty_t MXSOAP_PING_SECONDS;

    /* The amount of time in seconds that a session can remain "active" since it was
     * last "used" before it is then considered "expired." Defaults to -1.
     */
    public static final VsServerProperty_t VSESESSION_TIMEOUT_SECONDS;
}
