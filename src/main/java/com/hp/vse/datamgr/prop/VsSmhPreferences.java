/*
 * Holds the SMH preferences property file, chosen per platform by getPreferencesPath, with one
 * default: REQUIRE_CERTS_IN_SMH as the string "false". It uses the same key name as VsPreferences
 * but reads a separate file.
 */
package com.hp.vse.datamgr.prop;

import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.prop.VsPropertyFile;

import java.util.HashMap;
import java.util.Map;

public class VsSmhPreferences extends VsPropertyFile {
    private static final String PREFS_PATH_WINDOWS = "/hp/vse/smhprefs.props";
    private static final String PREFS_PATH_HPUX = "/etc/opt/vse/smhprefs.props"; 
    
    public static final String REQUIRE_CERTS_IN_SMH_KEY = "REQUIRE_CERTS_IN_SMH";
    public static final boolean REQUIRE_CERTS_IN_SMH_DEFAULT = false;
    
    public VsSmhPreferences() {
        super(getPreferencesPath());
        Map defaults = new HashMap();
        defaults.put(REQUIRE_CERTS_IN_SMH_KEY,  
                new Boolean(REQUIRE_CERTS_IN_SMH_DEFAULT).toString());
        super.setDefaults(defaults);
    }
    
    /**
     * Any platform not reported as Windows gets the /etc/opt path.
     */
    public static String getPreferencesPath() {
        if (VsPlatformConfig.isWindows()) {
            return VsSmhPreferences.PREFS_PATH_WINDOWS;
        } 
        
        return VsSmhPreferences.PREFS_PATH_HPUX;
    }
}
