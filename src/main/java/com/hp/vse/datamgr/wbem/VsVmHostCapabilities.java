/*
 * Wraps a WBEM result that describes what the virtualization host supports: the backing device
 * kinds it offers for serial, network and storage devices, a set of boolean feature flags, and
 * numeric vswitch and VLAN limits. Every getter reads its property on each call and never throws
 * checked exceptions. Flags fall back to false, limits to fixed defaults, and the device lists to
 * null. toString gathers most of these values into one bracketed line.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.hpvm.HPVM_HostCapabilities;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;

import java.util.Arrays;

public class VsVmHostCapabilities implements HPVM_HostCapabilities
{

    /**
     * Non-null after construction, because the constructor rejects null.
     */
    private final VsWbemResult myWbemData;

    public VsVmHostCapabilities(final VsWbemResult wbemData)
            throws VsObjectCreationException {
        if (null == wbemData) {
            throw new VsObjectCreationException();
        }

        myWbemData = wbemData;

    }

    public String getElementName() {
        return myWbemData.getString("ElementName", "");
    }

    /**
     * Gives null, not an empty array, when BackingSerialDevices is missing or is not a string
     * array. The network and storage variants behave the same, so check for null before iterating.
     */
    public String[] supportedSerialBackingDevices() {
        return getStringArray("BackingSerialDevices");
    }

    public String[] supportedNetworkBackingDevices() {
        return getStringArray("BackingNetworkDevices");
    }

    public String[] supportedStorageBackingDevices() {
        return getStringArray("BackingStorageDevices");
    }

    /**
     * Each flag defaults to false, so a host whose result lacks a flag is treated as not
     * supporting that feature.
     */
    public boolean supportsLocalVswitch() {
        return myWbemData.getBoolean("SupportsLocalVSwitch", false);
    }

    public boolean supportsApaVswitch() {
        return myWbemData.getBoolean("SupportsApaVSwitch", false);
    }

    public boolean supportsVswitchVLan() {
        return myWbemData.getBoolean("SupportsVSwitchVLan", false);
    }

    public boolean supportsVmVLan() {
        return myWbemData.getBoolean("SupportsGuestVLan", false);
    }

    public boolean supportsDistributedVmManagement() {
        return myWbemData.getBoolean("SupportsDistributedGuestManagement", false);
    }

    public boolean supportsDirectIO() {
        return myWbemData.getBoolean("SupportsDirectIO", false);
    }

    public boolean supportsAttachedTape() {
        return myWbemData.getBoolean("SupportsAttachedTape", false);
    }

    public boolean supportsAttachedChanger() {
        return myWbemData.getBoolean("SupportsAttachedChanger", false);
    }

    public boolean supportsAttachedBurner() {
        return myWbemData.getBoolean("SupportsAttachedBurner", false);
    }

    public boolean supportsDynamicAddIoDevices() {
        return myWbemData.getBoolean("SupportsDynamicAddIODevices", false);
    }

    public boolean supportsDynamicDeleteIoDevices() {
        return myWbemData.getBoolean("SupportsDynamicDeleteIODevices", false);
    }

    public boolean supportsDynamicReplaceMedia() {
        return myWbemData.getBoolean("SupportsDynamicReplaceMedia", false);
    }

    public boolean supportsDistributedVms() {
        return myWbemData.getBoolean("SupportsDistributedGuests", false);
    }

    public boolean supportsEnhancedVmStatus() {
        return myWbemData.getBoolean("SupportsEnhancedGuestStatus", false);
    }

    /**
     * The three limits fall back to 99 ports, a default VLAN ID of 1 and a maximum VLAN ID of 4094
     * when their properties can't be read.
     */
    public long getMaxVSwitchPorts() {
        return myWbemData.getLong("MaxVSwitchPorts", 99);
    }

    public long getVLanDefaultID() {
        return myWbemData.getLong("VLanDefaultID", 1);
    }

    public long getVLanMaxID() {
        return myWbemData.getLong("VLanMaxID", 4094);
    }

    public String toString() {

        return new StringBuffer("[")
                .append("name=").append(getElementName())
                .append(" supportsLocalVswitch=").append(supportsLocalVswitch())
                .append(" supportsApaVswitch=").append(supportsApaVswitch())
                .append(" supportsVswitchVLan=").append(supportsVswitchVLan())
                .append(" supportsGuestVLan=").append(supportsVmVLan())
                .append(" supportsDistributedVmManagement=").append(supportsDistributedVmManagement())
                .append(" supportsDirectIO=").append(supportsDirectIO())
                .append(" supportsDynamicAddIODevice=").append(supportsDynamicAddIoDevices())
                .append(" supportsDynamicDeleteIODevice=").append(supportsDynamicDeleteIoDevices())
                .append(" supportsDynamicReplaceMedia=").append(supportsDynamicReplaceMedia())
                .append(" supportsEnhancedVmStatus=").append(supportsEnhancedVmStatus())
                .append(" supportedSerialBackingDevices=").append(Arrays.toString(supportedSerialBackingDevices()))
                .append(" supportedNetworkBackingDevices=").append(Arrays.toString(supportedNetworkBackingDevices()))
                .append(" supportedStorageBackingDevices=").append(Arrays.toString(supportedStorageBackingDevices()))
                .append(" supportsDistributedVms=").append(supportsDistributedVms())
                .append(" maxVSwitchPorts=").append(getMaxVSwitchPorts())
                .append(" vlanDefaultID=").append(getVLanDefaultID())
                .append(" vlanMaxID=").append(getVLanMaxID())
                .append("]")
                .toString();
    }

    /**
     * Turns both lookup failures into null for the three device-list getters; neither exception is
     * logged.
     */
    private String[] getStringArray(final String propcode) {
        try {
            return myWbemData.getStringArray(propcode);
        } catch (VsPropertyNotFoundException e) {
            return null;
        } catch (VsInvalidPropertyTypeException e) {
            return null;
        }
    }

}
