/*
 * Holds one logical volume's device ID, volume group name and size, and derives a character device
 * path from the ID when the object is built; the getters and toString only read these stored
 * values.
 */
package com.hp.vse.datamgr.wbem;

public class VsLogicalVolume{
 
    private String id;
    private String vgname;
    private String charDeviceFile;
    private int lvSize = 0;

    public VsLogicalVolume(String id, String vgname, int lvSize) {
        this.id = id;
        this.vgname = vgname;
        this.lvSize = lvSize;
        // The character path puts "r" after the last slash, so "/dev/vg01/lvol1" gives
        // "/dev/vg01/rlvol1"; an ID with no slash leaves it null, which toString prints as "null".
        int last = id.lastIndexOf("/");
        if (last >= 0) {
            charDeviceFile = new StringBuffer().append(id.substring(0, last + 1)).append ("r").append(id.substring(last +1)).toString();
        }
    }

    public String getDeviceID(){
        return id;
    }

    public String getVolumeGroupName(){
        return vgname;
    }

    public String getCharDeviceFile(){
        return this.charDeviceFile;
    }
    
    public int getSize() {
        return lvSize;
    }

    public String toString(){
        StringBuffer buf = new StringBuffer();
        buf.append("[");
            buf.append("Device ID:    ");
            buf.append(getDeviceID());
            buf.append("\n VG name:      ");
            buf.append(getVolumeGroupName());
            buf.append("\n Device file:  ");
            buf.append(getCharDeviceFile());
            buf.append("\n LV size:      ");
            buf.append(getSize());
        buf.append("]");

        return buf.toString();
    }
}
