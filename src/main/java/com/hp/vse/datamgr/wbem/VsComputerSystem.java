/*
 * Wraps a WBEM query result as a computer-system object that implements both the CIM and Win32
 * computer-system interfaces. The constructor rejects a null result, so getModel and dump can use
 * the stored result without checking for null. getModel reads the model from whichever property
 * the result carries, and dump forwards to the result's own dump.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.os.CIM_ComputerSystem;
import com.hp.mof.os.Win32_ComputerSystem;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.util.log.VsLog;

public class VsComputerSystem 
    implements CIM_ComputerSystem,
			   Win32_ComputerSystem {
	private static final VsLog LOG = VsLog.getInstance(VsComputerSystem.class);
    
    private final VsWbemResult myWbemData;
    
    public VsComputerSystem(VsWbemResult wr) throws VsObjectCreationException {
    	LOG.enter();
        
        if (null == wr) {
            throw new VsObjectCreationException();
        }
        myWbemData = wr;
        LOG.exit();
    }

    public String getModel() {
        try {
			// This will be correct if we are looking at windows.
			if (myWbemData.containsProperty("Model")) {
				return myWbemData.getString("Model");
            }
            // Otherwise fall back to the first identifying info entry.
            if (myWbemData.containsProperty("OtherIdentifyingInfo")) {
                final String[] temp = 
                    myWbemData.getStringArray("OtherIdentifyingInfo");
                // An empty OtherIdentifyingInfo array yields "" rather than an index error.
                return (temp.length > 0) ? temp[0] : "";
            }
		} catch (VsPropertyNotFoundException e) {
			return "";
		} catch (VsInvalidPropertyTypeException e) {
			return "";
		}
        return "";
    }
	
	public String dump() {
		return myWbemData.dump();
	}
}
