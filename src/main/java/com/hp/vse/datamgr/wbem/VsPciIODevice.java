package com.hp.vse.datamgr.wbem;

import com.hp.vse.util.log.VsLog;

/**
 * Detailed information about a PCI device on the system
 *
 *
 *
 */
public class VsPciIODevice {

    /**
     * private log handle
     */
    private static final VsLog LOG =
        VsLog.getInstance(VsPciIODevice.class);

    /**
     * Description of the pci device.
     */
    private String description = "";

    /**
     * Driver's name of the pci device.
     */
    private String driverName = "";

    /**
     * DeviceID reported for the pci device.
     */
    private String deviceID = "";

    /**
     * A class string representing the type of device.  Examples include
     * lan, ext_bus, etc.
     */
    private String deviceClass = "";

    /**
     * Device h/w path that connects it to the system.
     */
    private String hwPath = "";

    /**
     * Static Strings for max readability when looking for probable
     * network devices.
     */
    public static final String LAN_PCI_DEVICE_CLASS = "lan";
    /**
     * Compared exactly and case-sensitively by isStorage; the lan constant above is used the same
     * way by isLan.
     */
    public static final String STORAGE_PCI_DEVICE_CLASS = "ext_bus";

    /**
     * Constructs a VsPciIODevice object.
     *
     * @param description - Description of the pci device.
     * @param driverName - Driver's name of the pci device.
     * @param deviceID - DeviceID reported for the pci device.
     * @param deviceClass - A class string representing the type
     * of device.  Examples include lan, ext_bus, etc.
     * @param hwPath - PhysicalPath that connects it to the system.
     *
     */
    public VsPciIODevice(String description,
                         String driverName,
                         String deviceID,
                         String deviceClass,
                         String hwPath){

        // Each setter ignores null, so every field keeps its empty-string default and no getter
        // returns null.
        setDescription( description );
        setDriverName( driverName );
        setDeviceID( deviceID );
        setDeviceClass( deviceClass );
        setHwPath( hwPath );
    }


    /**
     * Set the description for the PCI device.
     *
     * @param description Description of the PCI device.
     */
    private void setDescription(String description) {
        if (null != description) {
            this.description = description;
        }
    }
    
    /**
     * Set the driver name for the PCI device.
     *
     * @param driverName Drivers drivername of the PCI device.
     */
    private void setDriverName(String driverName) {
        if (null != driverName) {
            this.driverName = driverName;
        }
    }

    /**
     * Set the device ID for the PCI device.
     *
     * @param deviceID device ID of the PCI device.
     */
    private void setDeviceID(String deviceID) {
        if (null != deviceID) {
            // The id is logged on both branches; a null id leaves the empty default.
            LOG.log("id == " + deviceID);
            this.deviceID = deviceID;
        } else {
            LOG.log("id == null");
        }
    }

    /**
     * Set the device class for the PCI device.
     *
     * @param deviceClass device class of the PCI device.
     */
    private void setDeviceClass(String deviceClass) {
        if (null != deviceClass) {
            this.deviceClass = deviceClass;
        }
    }
   
    /**
     * Set the h/w path for the PCI device.
     *
     * @param hwPath h/w path of the PCI device.
     */
    private void setHwPath(String hwPath) {
        if (null != hwPath) {
            this.hwPath = hwPath;
        }
    }

    /**
     * Return true if this object is a lan device.
     *
     * @return boolean True if this is a lan device.
     */
    public boolean isLan() {
        // Cannot throw: deviceClass is never null because setDeviceClass skips null.
        if(getDeviceClass().equals(LAN_PCI_DEVICE_CLASS)) {
            return true;
        } else {
            return false;
        }
    }
       
    /**
     * Return true if this object is a storage IO adaptor.
     *
     * @return boolean True if this is a storage device.
     */
    public boolean isStorage() {
        if(getDeviceClass().equals(STORAGE_PCI_DEVICE_CLASS)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return true if the given device class is a lan device class.
     *
     * @return boolean True if the passed device class is
     * a lan device.
     *
     */ 
    public static boolean  isLan(String deviceClass) {
        // deviceClass must be non-null, since it is the receiver of equals. The instance method
        // isLan() covers a constructed device.
        if(deviceClass.equals(LAN_PCI_DEVICE_CLASS)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Return true if the given device class is a storage device class.
     *
     * @return boolean True if the passed device class is
     * a storage device.
     *
     */
    public static boolean isStorage(String deviceClass) {
        // deviceClass must be non-null, as in the static isLan.
        if(deviceClass.equals(STORAGE_PCI_DEVICE_CLASS)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Retrieve the description for the PCI device.
     *
     * @return Description of the adaptor
     */
    public String getDescription() {
        return description;
    }

    /**
     * Retrieve the deviceID for the PCI device.
     *
     * @return Device ID of the adaptor
     */
    public String getDeviceID() {
        return deviceID;
    }


    /**
     * Retrieve the device class for the PCI device.
     *
     * @return Device class of the adaptor
     */
    public String getDeviceClass() {
        return deviceClass;
    }

    /**
     * Retrieve the driverName for the PCI device.
     *
     * @return driverName of the adaptor
     */
    public String getDriverName() {
        return driverName;
    }


    /**
     * Retrieve the h/w path for the PCI device.
     *
     * @return Physical Read Path of the adaptor
     */
    public String getHwPath() {
        // VsDiskDevice.getAdaptor uses this as a prefix of a disk's hw path when matching
        // adaptors.
        return hwPath;
    }

    /**
     * Returns a toString representation of the PCI device.
     *
     * @return toString representation of the PCI device
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        // Opens with a bracket and newline. Subclasses append their own bracketed block after this
        // one.
        buf.append("[\n");
        buf.append("Description: ");
        buf.append(getDescription());
        buf.append("\nDeviceID: ");
        buf.append(getDeviceID());
        buf.append("\nClass: ");
        buf.append(getDeviceClass());
        buf.append("\nDriverName: ");
        buf.append(getDriverName());
        buf.append("\nHwPath: ");
        buf.append(getHwPath());
        
        buf.append("]");
        return buf.toString();
    }
}
