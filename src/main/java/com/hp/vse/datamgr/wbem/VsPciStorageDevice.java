package com.hp.vse.datamgr.wbem;

import com.hp.vse.util.log.VsLog;

/**
 * Detailed information about a PCI storage device on the system
 *
 *
 *
 */
public class VsPciStorageDevice extends VsPciIODevice {

    /**
     * private log handle
     */
    private static final VsLog LOG =
        VsLog.getInstance(VsPciStorageDevice.class);


    /**
     * Constructs a VsPciStorageDevice object.
     *
     * @param description - Description of the pci device.
     * @param driverName - Driver's name of the pci device.
     * @param deviceID - DeviceID reported for the pci device.
     * @param deviceClass - A class string representing the type
     * of device.  Examples include lan, ext_bus, etc.
     * @param hwPath - PhysicalPath that connects it to the system.
     */
    public VsPciStorageDevice(
                String description,
                String driverName,
                String deviceID,
                String deviceClass,
                String hwPath){
        // The class string is passed through unchanged; isStorage reports whether it equals
        // STORAGE_PCI_DEVICE_CLASS.
        super(description,driverName,deviceID,deviceClass,hwPath);

    }


    /**
     * Returns a toString representation of the PCI
     * storage device.
     *
     * @return toString representation of the PCI storage device
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        // Adds no fields, so the output is exactly the parent's.
        buf.append(super.toString());
        
        return buf.toString();
    }
}
