/*
 * Lists the CIM_PCIDevice property names that queries read, as interface constants, so code can
 * use them as property keys instead of repeating literals. Each constant's value is the text after
 * its PROP_ prefix.
 */
package com.hp.vse.datamgr.wbem;

/**
 * A subset of the CIM_PCIDevice class, containing the properties we query.
 */

public interface CIM_PCIDevice {
    public static final String PROP_CreationClassName = "CreationClassName";
    public static final String PROP_Description = "Description";
    public static final String PROP_Caption = "Caption";
    public static final String PROP_Name = "Name";
    public static final String PROP_Status = "Status";
    public static final String PROP_DeviceID = "DeviceID";
    public static final String PROP_Class = "Class";
    public static final String PROP_DriverName = "DriverName";
    public static final String PROP_HwPath = "HwPath";

}
