package com.hp.vse.model;

/********************************************************************
 * VsWorkloadAttribute_t names the attributes of a workload: its
 * utilization data and the criteria (users, applications) that
 * describe which processes belong to it.
 ********************************************************************/
public final class VsWorkloadAttribute_t extends VsAttribute_t
{
    static final long serialVersionUID = 1L;

    public static final VsWorkloadAttribute_t CPU = new VsWorkloadAttribute_t("CPU");
    public static final VsWorkloadAttribute_t DISK = new VsWorkloadAttribute_t("DISK");
    public static final VsWorkloadAttribute_t DISK_LIST = new VsWorkloadAttribute_t("DISK_LIST");
    public static final VsWorkloadAttribute_t DISK_RW = new VsWorkloadAttribute_t("DISK_RW");
    public static final VsWorkloadAttribute_t LAN = new VsWorkloadAttribute_t("LAN");
    public static final VsWorkloadAttribute_t LAN_LIST = new VsWorkloadAttribute_t("LAN_LIST");
    public static final VsWorkloadAttribute_t LAN_RW = new VsWorkloadAttribute_t("LAN_RW");
    public static final VsWorkloadAttribute_t MAX_DISK_RW = new VsWorkloadAttribute_t("MAX_DISK_RW");
    public static final VsWorkloadAttribute_t MAX_LAN_RW = new VsWorkloadAttribute_t("MAX_LAN_RW");
    public static final VsWorkloadAttribute_t MEM = new VsWorkloadAttribute_t("MEM");
    public static final VsWorkloadAttribute_t RP_APP_NAME = new VsWorkloadAttribute_t("RP_APP_NAME");
    public static final VsWorkloadAttribute_t RP_USER_NAME = new VsWorkloadAttribute_t("RP_USER_NAME");
    /** Criterion: an application name (value) and its alternate name (alt value). */
    public static final VsWorkloadAttribute_t WL_APPLICATION_NAME = new VsWorkloadAttribute_t("WL_APPLICATION_NAME");
    /** Criterion: a user name. */
    public static final VsWorkloadAttribute_t WL_USER_NAME = new VsWorkloadAttribute_t("WL_USER_NAME");
    /** The full name of the workload. */
    public static final VsWorkloadAttribute_t WORKLOAD_NAME = new VsWorkloadAttribute_t("WORKLOAD_NAME");

    private VsWorkloadAttribute_t(String name)
    {
        super(name);
    }
}
