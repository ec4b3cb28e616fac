/*
 * Stand-in for HP Systems Insight Manager's com.hp.mx.core.nodemanager.DeviceStatusType
 * (a node's overall status). Written from its callers only.
 */
package com.hp.mx.core.nodemanager;

/**
 * A node's overall status.
 */
public final class DeviceStatusType {
    public static final DeviceStatusType NORMAL = new DeviceStatusType("NORMAL");
    public static final DeviceStatusType UNKNOWN = new DeviceStatusType("UNKNOWN");

    private final String myName;

    private DeviceStatusType(String name) {
        myName = name;
    }

    /** @return the status name */
    public String toString() {
        return myName;
    }
}
