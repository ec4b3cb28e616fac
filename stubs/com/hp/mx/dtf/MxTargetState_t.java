/*
 * Stand-in for HP Systems Insight Manager's com.hp.mx.dtf.MxTargetState_t
 * (the state of a tool run on one target). Written from its callers only.
 */
package com.hp.mx.dtf;

/**
 * The state of a tool run on one target node; toString() gives the string that
 * MxpiTargetResults.getTargetState() returns.
 */
public final class MxTargetState_t {
    public static final MxTargetState_t PENDING = new MxTargetState_t("PENDING");
    public static final MxTargetState_t RUNNING = new MxTargetState_t("RUNNING");
    public static final MxTargetState_t COPYING = new MxTargetState_t("COPYING");
    public static final MxTargetState_t COMPLETE = new MxTargetState_t("COMPLETE");
    public static final MxTargetState_t FAILED = new MxTargetState_t("FAILED");
    public static final MxTargetState_t CANCELLED = new MxTargetState_t("CANCELLED");
    public static final MxTargetState_t KILLED = new MxTargetState_t("KILLED");

    private final String myName;

    private MxTargetState_t(String name) {
        myName = name;
    }

    /** @return the state name */
    public String toString() {
        return myName;
    }
}
