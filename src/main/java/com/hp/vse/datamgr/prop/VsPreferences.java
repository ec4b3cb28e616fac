/*
 * Builds a per-platform preferences property file and gives each key it defines a default value.
 * The constructor gets the path from getPreferencesPath and passes it to the VsPropertyFile
 * superclass. It then puts every default into a map as a string and hands the map to setDefaults.
 * Numbers and booleans therefore reach the superclass as text such as "10", "20" or "true".
 */
package com.hp.vse.datamgr.prop;

import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.prop.VsPropertyFile;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for reading and writing user preferences for VSE.  These are
 * persistent across sessions and stored in a settings file.
 */
public class VsPreferences extends VsPropertyFile {
    private static final String PREFS_PATH_WINDOWS = "/hp/vse/vseprefs.props";
    private static final String PREFS_PATH_HPUX = "/etc/opt/vse/vseprefs.props"; 
    
    public static final String UTILIZATION_METER_TIMEOUT_KEY = "UTILIZATION_METER_TIMEOUT";
    public static final int UTILIZATION_METER_TIMEOUT_DEFAULT = 10;
    
    public static final String THREAD_POOL_SIZE_KEY = "THREAD_POOL_SIZE";
    public static final int THREAD_POOL_SIZE_DEFAULT = 20;
    
    public static final String SSH_ENABLED_KEY = "SSH_ENABLED";
    public static final boolean SSH_ENABLED_DEFAULT = true;
    
    public static final String REQUIRE_CERTS_IN_SMH_KEY = "REQUIRE_CERTS_IN_SMH";
    public static final boolean REQUIRE_CERTS_IN_SMH_DEFAULT = false;

	public static final String MAX_MANAGED_SYSTEM_TIME_OFFSET_KEY = "MAX_MANAGED_SYSTEM_TIME_OFFSET";
	/**
	 * The stored default is 15 * 60 = 900.
	 */
	public static final int MAX_MANAGED_SYSTEM_TIME_OFFSET_DEFAULT = 15 * 60;
	
	public static final String MAX_VM_GUEST_TIME_OFFSET_KEY = "MAX_VM_GUEST_TIME_OFFSET";
	/**
	 * The stored default is 3 * 60 = 180.
	 */
	public static final int MAX_VM_GUEST_TIME_OFFSET_DEFAULT = 3 * 60;
	
    public static final String PROFILE_RETAIN_DAYS_KEY = "PROFILE_RETAIN_DAYS";
    /**
     * Unlike the other defaults, this one is declared as a string, not a number.
     */
    public static final String DEFAULT_PROFILE_RETAIN_DAYS = "730";


    public VsPreferences() {
        super(getPreferencesPath());
        // Every value in this map is the toString form of its constant, e.g.
        // THREAD_POOL_SIZE_DEFAULT 20 becomes "20" and SSH_ENABLED_DEFAULT true becomes "true".
        Map defaults = new HashMap();
        defaults.put(UTILIZATION_METER_TIMEOUT_KEY, 
                new Integer(UTILIZATION_METER_TIMEOUT_DEFAULT).toString());
        defaults.put(THREAD_POOL_SIZE_KEY, 
                new Integer(THREAD_POOL_SIZE_DEFAULT).toString());
        defaults.put(SSH_ENABLED_KEY, 
                new Boolean(SSH_ENABLED_DEFAULT).toString());
        defaults.put(REQUIRE_CERTS_IN_SMH_KEY,  
                new Boolean(REQUIRE_CERTS_IN_SMH_DEFAULT).toString());
        defaults.put(MAX_MANAGED_SYSTEM_TIME_OFFSET_KEY,
                new Integer(MAX_MANAGED_SYSTEM_TIME_OFFSET_DEFAULT).toString());
        defaults.put(MAX_VM_GUEST_TIME_OFFSET_KEY,
                new Integer(MAX_VM_GUEST_TIME_OFFSET_DEFAULT).toString());
        // Parsing "730" through Integer and back yields "730" again; if the constant were not a
        // decimal integer, this would throw NumberFormatException during construction.
        defaults.put(PROFILE_RETAIN_DAYS_KEY, 
                new Integer(DEFAULT_PROFILE_RETAIN_DAYS).toString());
       
        super.setDefaults(defaults);
    }
    
    /**
     * Returns the Windows path when VsPlatformConfig reports Windows and the HP-UX path otherwise,
     * so every non-Windows platform reads the /etc/opt location.
     */
    public static String getPreferencesPath() {
        if (VsPlatformConfig.isWindows()) {
            return VsPreferences.PREFS_PATH_WINDOWS;
        } 
        
        return VsPreferences.PREFS_PATH_HPUX;
    }
    
}
