/*
 * Wraps a WBEM result that describes what a guest type supports: OS and architecture codes, a PCI
 * bus limit, and memory and processor recommendations. Each value is read on demand with a fixed
 * fallback. The _String methods translate the OS and architecture codes through PropertyStrings,
 * and toString combines every getter into one line.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.Mof_t;
import com.hp.mof.PropertyStrings;
import com.hp.mof.hpvm.HPVM_GuestCapabilities;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsObjectCreationException;

public class VsVmGuestCapabilities implements HPVM_GuestCapabilities
{
    private final VsWbemResult myWbemData;

    public VsVmGuestCapabilities(final VsWbemResult wbemData)
            throws VsObjectCreationException {

        // Refusing a null result here is what lets every getter skip its own null check.
        if (null == wbemData) {
            throw new VsObjectCreationException();
        }

        myWbemData = wbemData;

    }

    public String getElementName() {
        // Falls back to "?" rather than an empty string, so an unnamed entry still shows visibly
        // in toString output.
        return myWbemData.getString("ElementName", "?");
    }

    public int getGuestOSType() {
        return myWbemData.getInt("GuestOSType", 0);
    }

    public int getGuestArchType() {
        return myWbemData.getInt("GuestArchType", 0);
    }

    /**
     * These limits fall back to working values rather than zero: 8 buses, 2048 recommended and
     * 1024 minimum memory, and 1 recommended and 4 maximum processors.
     */
    public int getMaximumPciBuses() {
        return myWbemData.getInt("MaximumPciBuses", 8);
    }

    public long getRecommendedMemory() {
        return myWbemData.getLong("RecommendedMemory", 2048L);
    }

    public long getMinimumMemory() {
        return myWbemData.getLong("MinimumMemory", 1024L);
    }

    public int getRecommendedProcessors() {
        return myWbemData.getInt("RecommendedProcessors", 1);
    }

    public int getMaximumProcessors() {
        return myWbemData.getInt("MaximumProcessors", 4);
    }

    public String getGuestOSType_String() {
        return PropertyStrings.get(Mof_t.HPVM, "HPVM_GuestCapabilities",
                "GuestOSType", getGuestOSType());
    }

    public String getGuestArchType_String() {
        return PropertyStrings.get(Mof_t.HPVM, "HPVM_GuestCapabilities",
                "GuestArchType", getGuestArchType());
    }

    /**
     * Memory values print with an MB suffix. With no properties set, the output ends "buses=8
     * recMem=2048MB minMem=1024MB recCpu=1 maxCpu=4]".
     */
    public String toString() {
        return new StringBuffer("[")
                .append("name=").append(getElementName())
                .append(" os=").append(getGuestOSType_String())
                .append(" arch=").append(getGuestArchType_String())
                .append(" buses=").append(getMaximumPciBuses())
                .append(" recMem=").append(getRecommendedMemory()).append("MB")
                .append(" minMem=").append(getMinimumMemory()).append("MB")
                .append(" recCpu=").append(getRecommendedProcessors())
                .append(" maxCpu=").append(getMaximumProcessors())
                .append("]")
                .toString();
    }

}
