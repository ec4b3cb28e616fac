/*
 * Wraps a WBEM result for one HPVM_IODevice, describing how a guest's virtual adapter and device
 * map onto a host resource and where the device sits on the guest bus. The constructor verifies
 * CreationClassName before accepting the data. Most getters fall back to an empty string or 0, but
 * getPortID throws on a missing or mistyped value. The static _String helpers translate type codes
 * into text and fall back to the decimal code. toString uses them to print a multi-line summary.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.Mof_t;
import com.hp.mof.PropertyStrings;
import com.hp.mof.hpvm.HPVM_IODevice;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.util.log.VsLog;

import java.util.MissingResourceException;

public class VsVmIODevice implements HPVM_IODevice
{
    private static final VsLog LOG = VsLog.getInstance(VsVmIODevice.class);

    private final VsWbemResult myWbemData;

    public VsVmIODevice(final VsWbemResult wbemData)
            throws VsObjectCreationException {

        // Checked before the try block, so a null result fails here without passing through the
        // handlers below.
        if (null == wbemData) {
            throw new VsObjectCreationException();
        }

        try {
            // A mismatched class name throws directly. Lookup failures and a null class name,
            // which makes equals throw NullPointerException, are each wrapped with their cause,
            // and only the missing-property case is logged.
            if (!wbemData.getString("CreationClassName").equals("HPVM_IODevice")) {
                throw new VsObjectCreationException();
            }

            this.myWbemData = wbemData;

        } catch (VsInvalidPropertyTypeException e) {
            throw new VsObjectCreationException(e);
        } catch (VsPropertyNotFoundException e) {

            LOG.log("couldn't find property: CreationClassName");

            throw new VsObjectCreationException(e);
        } catch (NullPointerException e) {
            throw new VsObjectCreationException(e);
        }
    }

    public String getDeviceID() {
        return myWbemData.getString("DeviceID", "");
    }

    public String getContainingGuest() {
        return myWbemData.getString("ContainingGuest", "");
    }

    public int getGuestAdapterType() {
        return myWbemData.getInt("GuestAdapterType", 0);
    }

    public static String getGuestAdapterType_String(final int guestAdapterTypeNumber) {
        // When PropertyStrings has no entry for the code and throws MissingResourceException, the
        // number itself is returned, so 7 becomes "7"; the device-type and host-resource-type
        // helpers use the same fallback.
        try {
            return PropertyStrings.get(Mof_t.HPVM, "HPVM_IODevice",
                    "GuestAdapterType",
                    guestAdapterTypeNumber);
        } catch (MissingResourceException e) {
            return Integer.toString(guestAdapterTypeNumber);
        }
    }

    public int getGuestDeviceType() {
        return myWbemData.getInt("GuestDeviceType", 0);
    }

    public static String getGuestDeviceType_String(final int guestDeviceTypeNumber) {
        try {
            return PropertyStrings.get(Mof_t.HPVM, "HPVM_IODevice",
                    "GuestDeviceType",
                    guestDeviceTypeNumber);
        } catch (MissingResourceException e) {
            return Integer.toString(guestDeviceTypeNumber);
        }
    }

    public String getHostResource() {
        return myWbemData.getString("HostResource", "");
    }

    public int getHostResourceType() {
        return myWbemData.getInt("HostResourceType", 0);
    }

    public static String getHostResourceType_String(final int hostResourceTypeNumber) {

        try {
            return PropertyStrings.get(Mof_t.HPVM, "HPVM_IODevice",
                    "HostResourceType",
                    hostResourceTypeNumber);
        } catch (MissingResourceException e) {
            return Integer.toString(hostResourceTypeNumber);
        }
    }

    public String getGuestBus() {
        return myWbemData.getString("GuestBus", "");
    }

    public String getGuestDeviceID() {
        return myWbemData.getString("GuestDeviceID", "");
    }

    public String getGuestFunction() {
        return myWbemData.getString("GuestFunction", "");
    }

    public String getGuestLUN() {
        return myWbemData.getString("GuestLUN", "");
    }

    public String getGuestTarget() {
        return myWbemData.getString("GuestTarget", "");
    }

    public String getGuestDeviceAddressParameters() {
        return myWbemData.getString("GuestDeviceAddressParameters", "");
    }

    /**
     * The only getter in this class without a default: a missing or non-int PortID surfaces as a
     * checked exception, and toString leaves it out.
     */
    public int getPortID()
            throws VsInvalidPropertyTypeException, VsPropertyNotFoundException {
        return myWbemData.getInt("PortID");
    }

    /**
     * Builds a bracketed block with one labelled line per field and no newline before the closing
     * bracket. Type codes print as text through the _String helpers, so an unmapped code appears
     * as its number.
     */
    public String toString() {
        final StringBuffer sb = new StringBuffer();

        sb.append("[\n");

        sb.append("Device ID:          ").append(getDeviceID()).append('\n');
        sb.append("Guest Bus:          ").append(getGuestBus()).append('\n');
        sb.append("Guest Device ID:    ").append(getGuestDeviceID()).append('\n');
        sb.append("Guest Target:       ").append(getGuestTarget()).append('\n');
        sb.append("Guest Function:    ").append(getGuestFunction()).append('\n');
        sb.append("Guest LUN:         ").append(getGuestLUN()).append('\n');
        sb.append("Guest Device Address Parameters: ").append(getGuestDeviceAddressParameters()).append('\n');
        sb.append("Guest Adapter Type: ").append(getGuestAdapterType_String(getGuestAdapterType())).append('\n');
        sb.append("Guest Device Type:  ").append(getGuestDeviceType_String(getGuestDeviceType())).append('\n');
        sb.append("Host Resource:      ").append(getHostResource()).append('\n');
        sb.append("Host Resource type: ").append(getHostResourceType_String(getHostResourceType())).append('\n');
        sb.append("Containing Guest:   ").append(getContainingGuest());

        sb.append(']');

        return sb.toString();
    }
}
