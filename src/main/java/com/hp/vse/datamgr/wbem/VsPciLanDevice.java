package com.hp.vse.datamgr.wbem;

import com.hp.vse.util.log.VsLog;

/**
 * Detailed information about a PCI LAN device on the system
 *
 *
 *
 */
public class VsPciLanDevice extends VsPciIODevice {

    /**
     * private log handle
     */
    private static final VsLog LOG =
        VsLog.getInstance(VsPciLanDevice.class);

    /**
     * The ioscan net device interface file - lan0 or lan900, for example.
     */
    private String netInterface ="";

    /**
     * The cardXX.
     */
    private String cardIndexNumber ="";

    /**
     * The interface that the MAC is applied to.
     */
    private String netInterfaceForIP ="";

    /**
     * MAC address of this device.
     */
    private String macAddress ="";
    
    /**
     * IP address of this device.
     */
    private String ipAddress ="";
    
    /**
     * Subnet mask for this device.
     */
    private String subnetMask ="";
    
    /**
     * Broadcast address for this device.
     */
    private String broadcast ="";
        
    /**
     * Status for this device.
     */
    private boolean isUp = false;


    /**
     * HP-APA flag set to true for HP APA members
     */
    private boolean isApaComponent = false;
    /**
     * Constructs a VsPciLanDevice object.
     *
     * @param description - Description of the pci device.
     * @param driverName - Driver's name of the pci device.
     * @param deviceID - DeviceID reported for the pci device.
     * @param deviceClass - A class string representing the type
     * of device.  Examples include lan, ext_bus, etc.
     * @param hwPath - PhysicalPath that connects it to the system.
     */
    public VsPciLanDevice(
                String description,
                String driverName,
                String deviceID,
                String deviceClass,
                String hwPath){
        // The class string is passed through unchanged; nothing here checks that it equals
        // LAN_PCI_DEVICE_CLASS.
        super(description,driverName,deviceID,deviceClass,hwPath);

    }
    
    /**
     * Set the cardxx number for this device.
     *
     * @param idx cardxx string
     */
    public void setCardIndexNumber(String idx) {
        // Like every setter in this class, null is ignored, so the getters return an empty string
        // rather than null until set.
        if(null != idx) {
            this.cardIndexNumber = idx;
        }
    }

    /**
     * Get the cardxx number for this device.
     *
     * @return the cardxx string
     */
    public String getCardIndexNumber() {
        return this.cardIndexNumber;
    }

    /**
     * Set the net device interface file - lan0, for example.
     *
     * @param interfaceFile Name of the network interface (lan0 or lan900)
     * that is the point of IP access to the lan interface.
     */
    public void setNetInterface(String interfaceFile) {
        if(null != interfaceFile) {
            this.netInterface = interfaceFile;
        }
    }

    /**
     * Get the net device interface file - lan0, for example.
     *
     * @return the net interface file - lan0 for example.
     */
    public String getNetInterface() {
        return this.netInterface;
    }

    /**
     * Set the net device interface that the MAC address is for.
     *
     */
    public void setNetInterfaceForIP(String netInterfaceForIP) {
        // getApaName reads this value for aggregate members. Leaving it empty makes getApaName
        // return null.
        if(null != netInterfaceForIP) {
            this.netInterfaceForIP = netInterfaceForIP;
        }
    }

    /**
     * Get the net device interface - the interface that this MAC address is for.
     *
     * @return the interface, lan0 or lan 900, for example.
     */
    public String getNetInterfaceForIP() {
        return this.netInterfaceForIP;
    }


    /**
     * Set the MAC address for the network device.
     *
     * @param macAddress MAC address of the network device.
     */
    public void setMACAddress(String macAddress) {
        if(null != macAddress) {
            this.macAddress = macAddress;
        }
    }

    /**
     * Set the IP address for the network device.
     *
     * @param ipAddress IP address of the network device.
     */
    public void setIPAddress(String ipAddress) {
        if(null != ipAddress) {
            this.ipAddress = ipAddress;
        }
    }

    /**
     * Get the IP address for the network device.
     *
     * @return IP address of the network device.
     */
    public String getIPAddress() {
        return this.ipAddress;
    }

    /**
     * Set the subnet mask address for the network device.
     *
     * @param subnetMask subnet mask of the network device.
     */
    public void setSubnetMask(String subnetMask) {
        if(null != subnetMask) {
            this.subnetMask = subnetMask;
        }
    }

    /**
     * Get the subnet mask for the network device.
     *
     * @return subnet mask of the network device.
     */
    public String getSubnetMask() {
        return this.subnetMask;
    }

    /**
     * Set the broadcast for the network device.
     *
     * @param broadcast broadcast address of the network device.
     */
    public void setBroadcast(String broadcast) {
        if(null != broadcast) {
            this.broadcast = broadcast;
        }
    }

    /**
     * Get the broadcast address for the network device.
     *
     * @return broadcast address of the network device.
     */
    public String getBroadcast() {
        return this.broadcast;
    }

    /**
     * Get the MAC address for the network device.
     *
     * @return mac address of the network device.
     */
    public String getMACAddress() {
        return this.macAddress;
    }

    /**
     * Retrieve the status for the network device.
     *
     * @return True if network device is up, false if down
     */
    public boolean isUp() {
        return this.isUp;
    }

    /**
     * Save the status for the network device.
     *
     * @param isUp -- true if the network device is up
     */
    public void setIsUp(boolean isUp) {
        this.isUp = isUp;
    }

    /**
     * Set flag if this interface is an HP-APA member (belongs to an aggregate)
     * true if this interface is an HP-APA member
     */
    public void setBelongsToApa(boolean isApaComponent) {
        // Only this flag decides whether getApaName looks at netInterfaceForIP.
        this.isApaComponent = isApaComponent;
    }

    /**
     * Get the APA name from the VsPciLanDevice if this is an HP-APA member
     *
     * @return String
     * contains the name of the HP-APA aggregate 
     */
    public String getApaName() {
        String interfaceName = null;

        // Returns null for a non-member, or for a member whose netInterfaceForIP is still empty.
        // equals cannot throw here because the setter never stores null.
        if (this.isApaComponent) {
            interfaceName = getNetInterfaceForIP();
            if (interfaceName.equals("")) {
                interfaceName = null;
            }
        }
        return interfaceName;
    }   
    /**
     * Returns a toString representation of the PCI
     * network device.
     *
     * @return toString representation of the PCI network device
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        // Parent fields come first, then this class's fields in a second bracketed block.
        buf.append(super.toString());
        buf.append("[\n");
        buf.append("MACAddress:          ");
        buf.append(getMACAddress());
        buf.append("\nNetInterface:        ");
        buf.append(getNetInterface());
        buf.append("\nCardIndexNumber:     ");
        buf.append(getCardIndexNumber());
        buf.append("\nNetInterfaceForIP:   ");
        buf.append(getNetInterfaceForIP());
        buf.append("\nIPAddress:           ");
        buf.append(getIPAddress());
        buf.append("\nSubnetMask:          ");
        buf.append(getSubnetMask());
        buf.append("\nBroadcast:           ");
        buf.append(getBroadcast());
        buf.append("\nStatus:              ");
        // Printed as Up or Down rather than true or false.
        buf.append(isUp() ? "Up" : "Down");
        
        buf.append("]");
        return buf.toString();
    }
}
