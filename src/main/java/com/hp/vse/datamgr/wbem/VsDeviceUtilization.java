/*
 * Holds one device's utilization figures, keyed by a device ID string, and can turn a structured
 * ID into a hardware path. equals and hashCode depend only on the ID. Two records for the same
 * device with different figures therefore compare equal and collapse to one entry in a hash set.
 */
package com.hp.vse.datamgr.wbem;

public class VsDeviceUtilization {
    private String id;
    private int utilization;
    private int rw;
    private int maxRw;

    public VsDeviceUtilization(String id, int utilization, int rw, int maxRw) {
        this.id = id;
        this.utilization = utilization;
        this.rw = rw;
        this.maxRw = maxRw;
    }

    public String getId() {
        return id;
    }

    public int getUtilization() {
        return utilization;
    }

    public int getRw() {
        return rw;
    }

    public int getMaxRw() {
        return maxRw;
    }

    public boolean equals(Object other) {
        if (other instanceof VsDeviceUtilization) {
            return ((VsDeviceUtilization)other).getId().equals(id);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return (null == id) ? 0 : id.hashCode();
    }

    public String toString() {
        return  id + " " + utilization + "% " + rw + " out of " + maxRw;
    }
    
    /**
     * Converts the ID to HW path in '0/##/8/0.7.0' format
     */
    public String getHwPath() {
        // An ID that begins with a comma is returned unchanged.
        if (id.indexOf(",") == 0) {
            return id;
        }       
        
        // Only IDs of this exact shape are converted; anything else is returned as given.
        if (!id.matches("^drv:[-]*[0-9]+,bus:[0-9]+,dev:[0-9]+,fun:[0-9]+,tgt:[0-9]+,lun:[0-9]+$")) {
            return id;
        }        

        // The regex guarantees six comma-separated parts, each with one colon, so indexes 1 to 5
        // and [1] always exist. For "drv:3,bus:12,dev:8,fun:0,tgt:7,lun:0" the result is
        // "0/12/8/0.7.0", and the drv value is dropped.
        String[] idPart = id.split(",");
        String bus = (idPart[1].split(":"))[1];
        String dev = (idPart[2].split(":"))[1];
        String fun = (idPart[3].split(":"))[1];
        String tgt = (idPart[4].split(":"))[1];
        String lun = (idPart[5].split(":"))[1];

        // All devices are assumed to be in our IO chassis.
        return "0/" + bus + "/" + dev + "/" + fun + "." + tgt + "." + lun;
    }
}
