package com.hp.vse.datamgr.wbem;

/**
 * VsAutochangerDevice represents an autochanger device, and subclasses VsDiskDevice
 * because an autochanger can be represented by the same kind of object as a disk device.
 */

public class VsAutochangerDevice extends VsDiskDevice {
    
    /**
     * Create a new autochanger device
     * 
     * @param paths the device paths
     * @param persistent the persistent device names
     * @param description the device description
     */
    public VsAutochangerDevice(String[] paths, String[] persistent, String description) {
        // An autochanger is always created with USE_UNUSED and null for the two middle arguments.
        super(paths, persistent, USE_UNUSED, null, null, description);
    }
    
    /**
     * Return a list of tapes on this autochanger.
     * 
     * @return always null
     */
    public String[] getTapes() {
        // Callers must check for null, not for an empty array.
        return null;
    }
}
