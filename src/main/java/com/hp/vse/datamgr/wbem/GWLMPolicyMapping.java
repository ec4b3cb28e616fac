package com.hp.vse.datamgr.wbem;

import com.hp.vse.util.log.VsLog;

/**
 * Maps a VM UUID to its gWLM policy.
 */

public class GWLMPolicyMapping {
    private static final VsLog LOG = VsLog.getInstance(GWLMPolicyMapping.class);
    
    private String VmUUID = "";
    private String gWLMPolicy = "";

    public GWLMPolicyMapping(String vmUUID, String gWLMPolicy) {
        setUUID(vmUUID);
        setPolicy(gWLMPolicy);
    }
    
    private void setUUID(String vmUUID) {
        // A null UUID leaves the field as the empty string, so getUUID never returns null.
        if (null == vmUUID) {
            return;
        }
        
        // use string as is rather than get rid of blanks and dashes
        this.VmUUID = vmUUID;
    }
    
    public String getUUID() {
        return VmUUID;
    }

    private void setPolicy(String policy) {
        // A lone dash is treated as no policy; both it and null are stored as "", so getPolicy
        // never returns null.
        if (policy == null || policy.equals("-")) {
            policy = "";
        }
        this.gWLMPolicy = policy;
    }

    public String getPolicy() {
        return gWLMPolicy;
    }  
    
    /**
     * Gives "uuid:" with nothing after the colon when there is no policy.
     */
    public String toString() {
        return VmUUID + ":" + gWLMPolicy;
    }

}
