/*
 * Disk device always marked unused; passing null size makes getSize return INVALID_SIZE, and
 * getChanger always returns null.
 */
package com.hp.vse.datamgr.wbem;

public class VsTapeDevice extends VsDiskDevice {

    public VsTapeDevice(String[] hwPaths, String[] dsfs, String description) {
        super(hwPaths, dsfs, VsDiskDevice.USE_UNUSED, null, null, description);
    }

    public String getChanger() {
        return null;
    }
}
