/*
 * Wraps one WBEM result that describes a virtual machine guest and exposes its properties as typed
 * getters. Each getter reads the wrapped result on every call rather than caching a value. Most
 * getters pass a fallback value and so never throw. The tri-state Boolean and string-array getters
 * return null when the property is missing or has the wrong type, so callers can tell "unknown"
 * apart from false. The static _String helpers turn the numeric codes from the getters into
 * display text through PropertyStrings. The only mutable state is the admin-address validity flag,
 * which setAdminAddressValid changes and getAdminAddress reads.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.Mof_t;
import com.hp.mof.PropertyStrings;
import com.hp.mof.hpvm.HPVM_Guest;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.util.log.VsLog;

public class VsVmGuest implements HPVM_Guest
{

    private static final VsLog LOG = VsLog.getInstance(VsVmGuest.class);

    /**
     * Sentinel that getActiveHostId returns when ServerID can't be read as an int, so callers
     * compare against this rather than 0.
     */
    public static final int UNKNOWN_SERVER = -1;

    /**
     * Sentinel that getFSSIdentifier returns when FairShareSchedulerID can't be read as an int.
     */
    public static final int UNKNOWN_FSSID = -1;

    /**
     * Never null, because the constructor rejects null, and every getter reads through this
     * reference.
     */
    private final VsWbemResult myWbemData;

    /**
     * Starts true, so getAdminAddress returns the raw value until a caller marks the address
     * invalid; getAdminAddress_raw ignores this flag entirely.
     */
    private boolean isAdminAddressValid = true;

    public VsVmGuest(final VsWbemResult wbemData)
            throws VsObjectCreationException {

        LOG.enter();

        // Rejecting null here is what lets every getter dereference myWbemData without its own
        // check.
        if (null == wbemData) {
            throw new VsObjectCreationException();
        }

        this.myWbemData = wbemData;

        LOG.exit();
    }

    public String getName() {
        return myWbemData.getString("Name", "");
    }

    public String getElementName() {
        return myWbemData.getString("ElementName", "");
    }

    public String getGuestDescription() {
        return myWbemData.getString("Description", "");
    }

    public int getBootType() {
        return myWbemData.getInt("BootType", 0);
    }

    public String[] getAdminUsers() {
        return getStringArray("AdminUsers");
    }

    public String[] getAdminGroups() {
        return getStringArray("AdminGroups");
    }

    public String[] getOperatorUsers() {
        return getStringArray("OperatorUsers");
    }

    public String[] getOperatorGroups() {
        return getStringArray("OperatorGroups");
    }

    public int getGuestState() {
        return myWbemData.getInt("GuestState", 0);
    }

    /**
     * Static so a code can be labelled without an instance, as in
     * getGuestState_String(guest.getGuestState()); the lookup is keyed on the HPVM_Guest class and
     * its GuestState property.
     */
    public static String getGuestState_String(final int guestStateNumber) {
        return PropertyStrings.get(Mof_t.HPVM, "HPVM_Guest",
                "GuestState",
                guestStateNumber);
    }

    public boolean isBooted() {
        // A missing or unreadable GuestState falls back to 0, which is not one of the booted
        // states, so the guest then reads as not booted.
        final int guestState = getGuestState();
        // guest states 3 and 5 count as booted
        return ((3 == guestState)
                || (5 == guestState));
    }


    public int getProcessorCount() {
        return myWbemData.getInt("ProcessorCount", 0);
    }

    public float getProcessorEntitlement() {
        return myWbemData.getFloat("ProcessorEntitlement", 0);
    }

    public int getProcessorEntitlementUnits() {
        return myWbemData.getInt("ProcessorEntitlementUnits", 0);
    }

    public int getProcessorEntitlementSubunits() {
        return myWbemData.getInt("ProcessorEntitlementSubUnits", 0);
    }

    public static String getProcessorEntitlementUnits_String(final int countUnits) {
        return PropertyStrings.get(Mof_t.HPVM, "HPVM_Guest",
                "ProcessorEntitlementUnits",
                countUnits);
    }

    public float getProcessorSpeed() {
        return myWbemData.getFloat("ProcessorSpeed", 0);
    }

    public int getExpectedOS() {
        return myWbemData.getInt("ExpectedOperatingSystemType", 0);
    }

    public static String getExpectedOS_String(final int num) {
        return PropertyStrings.get(Mof_t.HPVM, "HPVM_Guest",
                "ExpectedOperatingSystemType", num);
    }

    /**
     * Memory sizes are read as unsigned longs without their unit; getMemorySizeUnits gives the
     * unit code and getMemorySizeUnits_String turns that code into text.
     */
    public long getMemorySize() {
        return myWbemData.getUnsignedLong("MemorySize", 0);
    }

    public long getMaxMemorySize() {
        return myWbemData.getUnsignedLong("MaximumMemorySize", 0);
    }

    public long getMinMemorySize() {
        return myWbemData.getUnsignedLong("MinimumMemorySize", 0);
    }

    public int getMemorySizeUnits() {
        return myWbemData.getInt("MemorySizeUnits", 0);
    }

    public static String getMemorySizeUnits_String(final int num) {
        return PropertyStrings.get(Mof_t.HPVM, "HPVM_Guest",
                "MemorySizeUnits", num);
    }

    public String getAdminAddress_raw() {
        return myWbemData.getString("AdminAddress", "");
    }

    /**
     * Returns the admin address, or an empty string if the address
     * has been marked as not valid.
     */
    public String getAdminAddress() {
        return isAdminAddressValid ? getAdminAddress_raw() : "";
    }

    public void setAdminAddressValid(final boolean isValid) {
        isAdminAddressValid = isValid;
    }

    public int getFSSIdentifier() {
        return myWbemData.getInt("FairShareSchedulerID", UNKNOWN_FSSID);
    }

    /**
     * Unlike the Boolean-returning state getters below, this one collapses a missing or mistyped
     * value to plain false.
     */
    public boolean isStartable() {
        return myWbemData.getBoolean("IsStartable", false);
    }

    /**
     * Gives null, not false, when IsOn is missing or not a boolean, so callers must null-check
     * before unboxing; the other Boolean getters here behave the same way.
     */
    public Boolean isStarted() {
        return getBooleanObject("IsOn");
    }

    public Boolean isStartedRemotely() {
        return getBooleanObject("IsStartedOnRemoteHost");
    }

    public Boolean isInitializing() {
        return getBooleanObject("IsInitializing");
    }

    public Boolean isInEFI() {
        return getBooleanObject("IsInEFI");
    }

    public Boolean isInOS() {
        return getBooleanObject("IsInOS");
    }

    public Boolean needsAttention() {
        return getBooleanObject("NeedsAttention");
    }

    public Boolean isDistributed() {
        return getBooleanObject("IsDistributed");
    }

    public Boolean isServiceGuarded() {
        return getBooleanObject("HasServiceGuardController");
    }

    public String getServiceGuardPackage() {
        return myWbemData.getString("ServiceGuardPackage", "");
    }

    public int getActiveHostId() {
        return myWbemData.getInt("ServerID", UNKNOWN_SERVER);
    }

    /**
     * Narrows each element from double to float, keeping about seven significant digits. For
     * example, [12.5, 80.25] becomes the same two values as floats, and an empty array gives an
     * empty result. Returns null if the property is absent or is not a double array.
     */
    public float[] getVcpuPercentUsage() {
        try {
            final double[] modelPercent =
                    myWbemData.getDoubleArray("VProcessorPercentUsage");

            final float[] percentAsFloat = new float[modelPercent.length];

            for (int i = 0; i < modelPercent.length; i++) {
                percentAsFloat[i] = (float) modelPercent[i];
            }

            return percentAsFloat;

        } catch (VsPropertyNotFoundException e) {
            // if the prop was not found, return null
            return null;
        } catch (VsInvalidPropertyTypeException e) {
            // if the prop was not right, return null
            return null;
        }
    }

    /**
     * Shared by the four user and group list getters; it turns both lookup failures into null, so
     * null means the property is missing or has the wrong type.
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

    /**
     * Wraps the primitive so that a null return can signal a missing or mistyped property, while a
     * present value yields Boolean true or false.
     */
    private Boolean getBooleanObject(final String propcode) {
        try {
            return new Boolean(myWbemData.getBoolean(propcode));
        } catch (VsPropertyNotFoundException e) {
            return null;
        } catch (VsInvalidPropertyTypeException e) {
            return null;
        }
    }

    /**
     * The text comes entirely from the wrapped result's own dump.
     */
    public String dump() {
        return myWbemData.dump();
    }
}
