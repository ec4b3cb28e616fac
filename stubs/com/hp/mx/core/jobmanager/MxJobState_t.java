/*
 * Stand-in for HP Systems Insight Manager's com.hp.mx.core.jobmanager.MxJobState_t
 * (the states of a SIM job). Written from its callers only.
 */
package com.hp.mx.core.jobmanager;

/**
 * The state of a HP SIM job (a tool run on one or more targets).
 */
public final class MxJobState_t {

    private MxJobState_t() {
    }

    /**
     * The job states; toString() gives the string that MxpiJobResults.getJobState() returns.
     */
    public static final class Values {
        public static final Values PENDING = new Values("PENDING");
        public static final Values RUNNING = new Values("RUNNING");
        public static final Values LAUNCHED = new Values("LAUNCHED");
        public static final Values COMPLETE = new Values("COMPLETE");
        public static final Values FAILED = new Values("FAILED");
        public static final Values CANCELLED = new Values("CANCELLED");
        public static final Values SOME_FAILURES = new Values("SOME_FAILURES");
        public static final Values INVALID = new Values("INVALID");

        private final String myName;

        private Values(String name) {
            myName = name;
        }

        /** @return the state name */
        public String toString() {
            return myName;
        }
    }
}
