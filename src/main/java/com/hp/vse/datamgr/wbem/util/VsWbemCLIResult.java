package com.hp.vse.datamgr.wbem.util;

import com.hp.mof.hpvm.HPVM_InternalDataAcquisition;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.util.log.VsLog;

/**
 * This class represents the result of an instructional CLI execution.
 *
 */
public class VsWbemCLIResult implements HPVM_InternalDataAcquisition {
    private final static VsLog LOG = VsLog.getInstance(VsWbemCLIResult.class);

    /**
     * Parallel arrays: entry i of Result, Stdout, Stderr and ReturnValue all describe the i-th CLI
     * request.
     */
    private final VsWbemResult myWbemData;

    public VsWbemCLIResult(VsWbemResult data)
	     throws VsObjectCreationException {
	// Null data is rejected here, so the getters need no null check.
	if (null == data) {
	    throw new VsObjectCreationException();
	}
	myWbemData = data;
    }

    /**
     *
     * @param index the CLI request index
     * @return the stdout from the specified CLI at index
     * @throws VsPropertyNotFoundException
     * @throws VsInvalidPropertyTypeException
     */
    public String getStdout(int index) throws
         VsPropertyNotFoundException,
         VsInvalidPropertyTypeException {
	// An out-of-range index gives an empty string. A missing or wrongly typed property still
	// throws.
	String rv = "";
	final String[] stdouts = myWbemData.getStringArray("Stdout");
	if (index >= 0 && index < stdouts.length) {
	    rv = stdouts[index];
	}
	return rv;
    }

    /**
     *
     * @param index the CLI request index
     * @return the stderr from the specified CLI at index
     * @throws VsPropertyNotFoundException
     * @throws VsInvalidPropertyTypeException
     */
    public String getStderr(int index) throws
         VsPropertyNotFoundException,
         VsInvalidPropertyTypeException {
	String rv = "";
	final String[] stderrs = myWbemData.getStringArray("Stderr");
	if (index >= 0 && index < stderrs.length) {
	    rv = stderrs[index];
	}
	return rv;
    }

    /**
     *
     * @param index the CLI request index
     * @return the return value from the specified CLI at index
     * @throws VsPropertyNotFoundException
     * @throws VsInvalidPropertyTypeException
     */
    public int getReturnValue(int index) throws
         VsPropertyNotFoundException,
         VsInvalidPropertyTypeException {
	// -1 for an out-of-range index, which cannot be told apart from a stored ReturnValue of -1.
	int rv = -1;
	final int[] retVals = myWbemData.getIntArray("ReturnValue");
	if (index >= 0 && index < retVals.length) {
	    rv = retVals[index];
	    didCLIExecute(index);
	}
	return rv;
    }

    /**
     * Returns true if the CLI at the specified index was executed succesfully
     * (its result is 0), or false if the index does not exist
     * or the CLI didnt execute.
     *
     * @param index the CLI request index
     * @return boolean indicating the execution result
     * @throws VsPropertyNotFoundException
     * @throws VsInvalidPropertyTypeException
     */
    public boolean didCLIExecute(int index) throws
         VsPropertyNotFoundException,
         VsInvalidPropertyTypeException {
	LOG.enter();
	boolean rv = false;
	final int[] result = myWbemData.getIntArray("Result");
	if (index >= 0 && index < result.length) {
	    LOG.log("CLI execution result = " + result[index]);
	    // Only a Result of 0 counts as executed.
	    rv = result[index] == 0 ? true : false;
	} else {
	    LOG.log("Index out of bounds");
	}
	LOG.exit();
	return rv;
    }

    /**
     * Get the result value from the CLI execution result
     *
     * @param index the CLI request index
     * @return the result of the CLI execution
     * @throws VsPropertyNotFoundException
     * @throws VsInvalidPropertyTypeException
     */
    public int getResultValue(int index) throws
         VsPropertyNotFoundException,
         VsInvalidPropertyTypeException {
	// -1 for an out-of-range index.
	int rv = -1;
	final int[] result = myWbemData.getIntArray("Result");
	if (index >= 0 && index < result.length) {
	    rv = result[index];
	}
	return rv;
    }

    /**
     * Returns an empty string if any of the four properties is missing or wrongly typed.
     */
    public String dump() {
	final StringBuffer sb = new StringBuffer();
	try {
	    final int[] result = myWbemData.getIntArray("Result");
	    final String[] stdout = myWbemData.getStringArray("Stdout");
	    final String[] stderr = myWbemData.getStringArray("Stderr");
	    final int[] retVal = myWbemData.getIntArray("ReturnValue");

	    // Bounded by Result's length, so the other three arrays must be at least as long.
	    for (int i = 0; i < result.length; i++) {
		sb.append("Result [" + i + "]:");
		sb.append("       Result = " + result[i]);
		sb.append("       Stdout = " + stdout[i]);
		sb.append("       Stderr = " + stderr[i]);
		sb.append("       ReturnValue = " + retVal[i]);
	    }
	} catch (VsPropertyNotFoundException e) {
	    // nothing to dump

	} catch (VsInvalidPropertyTypeException e) {
	    // nothing to dump

	}
	return sb.toString();
    }
}
