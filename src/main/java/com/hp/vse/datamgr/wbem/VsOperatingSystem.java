package com.hp.vse.datamgr.wbem;

import com.hp.mof.os.CIM_OperatingSystem;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.util.log.VsLog;

import java.util.Date;

/**
 * Used to retrieve information about an Operating System
 *
 * @see CIM_OperatingSystem
 *
 *
 */
public class VsOperatingSystem implements CIM_OperatingSystem {

    /**
     * private log handle
     */
    private static final VsLog LOG =
        VsLog.getInstance(VsOperatingSystem.class);

    /**
     * This VsOperatingSystem's raw WBEM data
     */
    private final VsWbemResult myWbemData;

    /**
     * Constructor for instances of VsOperatingSystem. All properties of this
     * operating system are defined by vsWbemResult.
     *
     * @param vsWbemResult
     *
     * @throws VsObjectCreationException if vsWbemResult is null
     */
    public VsOperatingSystem(VsWbemResult vsWbemResult)
            throws VsObjectCreationException {

        LOG.enter();

        // A null result is rejected here so every getter can use myWbemData without a check. The
        // exit is logged with the exception before it is thrown.
        if (null == vsWbemResult) {
            VsObjectCreationException vsoe = new VsObjectCreationException();
            LOG.exit(vsoe);

            throw vsoe;
        }

        myWbemData = vsWbemResult;

        LOG.exit();
    }

    /**
     * Retrieved the operating system's local time
     *
     * @return the operating system's local time
     */
    public Date getLocalTime() {
        try {
            // Returns null when the property is absent or not a date-time, so callers must handle
            // null.
            return myWbemData.getDateTime("LocalDateTime");
        } catch (VsPropertyNotFoundException e) {
            return null;
        } catch (VsInvalidPropertyTypeException e) {
            return null;
        }
    }

    /**
     * Retrieved the operating system's last boot time
     *
     * @return the operating system's last boot time
     */
    public Date getLastBootTime() {
        try {
            // Same null rules as getLocalTime.
            return myWbemData.getDateTime("LastBootUpTime");
        } catch (VsPropertyNotFoundException e) {
            return null;
        } catch (VsInvalidPropertyTypeException e) {
            return null;
        }
    }

    /**
     * This method just returns the dump method of this object's main
     * {@link VsWbemResult}.
     *
     * @see VsWbemResult#dump
     */
    public String dump() {
        return myWbemData.dump();
    }
}
