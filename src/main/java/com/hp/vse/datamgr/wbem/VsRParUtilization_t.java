package com.hp.vse.datamgr.wbem;

/**
 * Constants for use with Raw WBEM results containing
 * information about RPAR utilization on the target system.  
 *
 *
 */
public interface VsRParUtilization_t {
    
    /**
     * Object Path for RP resource utilization
     */
    String RP_OBJECT_PATH = "HP_RPUtilization";  

    
    /**
     * key to get the RPAR ID
     */
    String KEY_RPAR_ID = "RpID";    

}
