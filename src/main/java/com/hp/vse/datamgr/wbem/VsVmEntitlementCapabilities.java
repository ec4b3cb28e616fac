/*
 * Wraps a WBEM result of VM entitlement capabilities and reads three int properties from it. The
 * constructor only rejects a null result. Each getter catches any exception from its read, logs it
 * and returns a fixed default instead: 1 for EntitlementDelta, 5 for MinimumEntitlement and 10 for
 * RecommendedMinimumEntitlement.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.hpvm.HPVM_EntitlementCapabilities;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.util.log.VsLog;

public class VsVmEntitlementCapabilities 
	implements HPVM_EntitlementCapabilities
{
    private static final VsLog LOG = VsLog.getInstance( VsVmEntitlementCapabilities.class );

    private final VsWbemResult myWbemData;
	private        boolean    isAdminAddressValid = true;
    
    public VsVmEntitlementCapabilities( VsWbemResult wbemData )
            throws VsObjectCreationException {
        LOG.enter();
	
        if ( null == wbemData )
            throw new VsObjectCreationException();

        myWbemData = wbemData;
        LOG.exit();
    }
	
	//EntitlementDelta property retrieval method
    public int getEntitlementDelta() {
		try {
			return myWbemData.getInt("EntitlementDelta");
		}
		catch(Exception e) {
            LOG.log("Error: Couldn't retrieve VM Entitlement Delta property.");
            LOG.exception(e);
			// Catching Exception covers missing or wrong-typed properties as well as runtime
			// exceptions; each of these yields this fixed default.
			return 1;
		}
	}
		
	//MinimumEntitlement property retrieval method
	public int getMinimumEntitlement() {
		try {
			return myWbemData.getInt("MinimumEntitlement");
		}
		catch(Exception e) {
            LOG.log("Error: Couldn't retrieve VM Minimum Entitlement property.");
			LOG.exception(e);
			// A failed read returns 5, the same value a stored MinimumEntitlement of 5 would give.
			return 5;
		}
	}
		
	//RecommendedMinimumEntitlement property retrieval method
	public int getRecommendedMinimumEntitlement() {
		try {
			return myWbemData.getInt("RecommendedMinimumEntitlement");
		}
		catch(Exception e) {
            LOG.log("Error: Couldn't retrieve VM Recommended Minimum Entitlement property.");
			LOG.exception(e);
			// A failed read returns 10 after logging, with no exception passed on to the caller.
			return 10;
		}
	}
		
    public String dump()
    {
        return myWbemData.dump();
    }
}
