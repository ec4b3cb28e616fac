/*
 * Wraps a WBEM result for the HPVM_Host class and checks the class name at construction, so every
 * instance holds host data. The identity getters (name, name format, UUID, role, provider version)
 * let lookup failures propagate as checked exceptions. The processor and memory getters turn a
 * wrongly typed value into 0 but still throw when the property is missing. The external-controller
 * and version strings fall back to defaults, and isHost and isGuest reduce the Role lookup to a
 * boolean.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.hpvm.HPVM_Host;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;

public class VsVmHost implements HPVM_Host
{

    /**
     * Assigned only after the class-name check passes.
     */
    private final VsWbemResult myWbemData;

    public VsVmHost(final VsWbemResult wbemData)
            throws VsObjectCreationException {

        // Every throwable raised in this block, including a NullPointerException from a null
        // wbemData or a failed lookup, reaches the caller as a VsObjectCreationException, so
        // callers handle a single exception type.
        try {
            if (!wbemData.getString("CreationClassName").equals("HPVM_Host")) {
                throw new VsObjectCreationException();
            }

            this.myWbemData = wbemData;
        } catch (Throwable t) {
            throw new VsObjectCreationException(t);
        }
    }

    public String getName()
            throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
        return myWbemData.getString("Name");
    }

    public String getNameFormat()
            throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
        return myWbemData.getString("NameFormat");
    }

    public String getElementName()
            throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
        return myWbemData.getString("ElementName");
    }

    public String getUUID() throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
        return myWbemData.getString("UUID");
    }

    public int getRole()
            throws VsInvalidPropertyTypeException, VsPropertyNotFoundException {
        return myWbemData.getInt("Role");
    }

    /**
     * Checks the role of the node
     *
     * @return true if we are on the host
     */
    public boolean isHost() {
        try {
            // Role is read again on each call. A missing or non-int Role makes both isHost and
            // isGuest return false, so a node can be reported as neither.
            return (getRole() == 3);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks the role of the node
     *
     * @return true if we are on the guest
     */
    public boolean isGuest() {
        try {
            return (getRole() == 2);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A missing ProcessorCount still throws VsPropertyNotFoundException, but a value of the wrong
     * type reads as 0; the speed and memory getters below follow the same split.
     */
    public int getProcessorCount() throws VsPropertyNotFoundException {
        try {
            return myWbemData.getInt("ProcessorCount");
        } catch (VsInvalidPropertyTypeException e) {
            return 0;
        }
    }

    public float getProcessorSpeed() throws VsPropertyNotFoundException {
        try {
            return myWbemData.getFloat("ProcessorSpeed");
        } catch (VsInvalidPropertyTypeException e) {
            return 0;
        }
    }

    public long getTotalMemory() throws VsPropertyNotFoundException {
        try {
            return myWbemData.getUnsignedLong("TotalMemory");
        } catch (VsInvalidPropertyTypeException e) {
            return 0;
        }
    }

    public long getReservedMemory() throws VsPropertyNotFoundException {
        try {
            return myWbemData.getUnsignedLong("ReservedMemory");
        } catch (VsInvalidPropertyTypeException e) {
            return 0;
        }
    }

    public long getAvailableMemory() throws VsPropertyNotFoundException {
        try {
            return myWbemData.getUnsignedLong("AvailableMemory");
        } catch (VsInvalidPropertyTypeException e) {
            return 0;
        }
    }

    public boolean hasExternalController() {
        // Each external-controller string getter below reads its own property independently; none
        // of them consults this flag first.
        return myWbemData.getBoolean("HasExternalController", false);
    }

    public String getExternalControllerName() {
        return myWbemData.getString("ExternalControllerName", "");
    }

    public String getExternalControllerHostname() {
        return myWbemData.getString("ExternalControllerHostname", "");
    }

    public String getExternalControllerURL() {
        return myWbemData.getString("ExternalControllerURL", "");
    }

    public String getHpvmVersion() {
        return myWbemData.getString("HPVMVersion", "");
    }

    public String getProviderVersion()
            throws VsInvalidPropertyTypeException, VsPropertyNotFoundException {
        return myWbemData.getString("ProviderVersion");
    }

    public String dump() {
        return myWbemData.dump();
    }
}
