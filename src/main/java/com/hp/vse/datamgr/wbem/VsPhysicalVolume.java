/*
 * Pairs a physical volume's device ID with its volume group name, both stored as given with no
 * null checks, so toString prints "null" for a missing value.
 */
package com.hp.vse.datamgr.wbem;

public class VsPhysicalVolume{
 
    private String id;
    private String vgname;

    public VsPhysicalVolume(String id, String vgname){
        this.id = id;
        this.vgname = vgname;
    }

    public String getDeviceID(){
        return id;
    }

    public String getVolumeGroupName(){
        return vgname;
    }

    public String toString(){
        StringBuffer buf = new StringBuffer();
        buf.append("[");
            buf.append("Device ID:    ");
            buf.append(getDeviceID());
            buf.append("\nVG name:      ");
            buf.append(getVolumeGroupName());
        buf.append("]");

        return buf.toString();
    }
}
