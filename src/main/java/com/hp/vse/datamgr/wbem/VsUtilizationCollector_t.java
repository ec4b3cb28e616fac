/*
 * Holds the WBEM class name, property names, method and parameter names, and -1 invalid-value
 * markers used to query and read OS utilization data. Several constants share one string, such as
 * NUM_ACTIVE_CPUS and CPU_COUNT, PHYS_MEMORY and MEM_SIZE, or OS_CLASS_NAME and OBJECT_PATH, so
 * renaming a CIM property means changing every alias. Every field sits in an interface, so each
 * one is implicitly public, static and final even where a keyword is left out.
 */
package com.hp.vse.datamgr.wbem;

public interface VsUtilizationCollector_t
{
    public static String OS_CLASS_NAME = "HP_OSUtilization";
    public static String NUM_ACTIVE_CPUS = "NumActiveCPUs";
    public static String NUM_TOTAL_CPUS = "NumTotalCPUs";
    public static String PHYS_MEMORY = "TotalMemory";
    public static String SNAPSHOT_WIDTH = "SnapshotWidth";

   public static String CPU_SPEED = "CPUClockSpeed";

    /**
     * These two names equal LAN_CARDS and DISK_INTERFACE_CARDS further down.
     */
    public static String DISK_CARD_NAMES = "DiskInterfaceCards";
    public static String LAN_CARD_NAMES = "LanCards";

    /**
     * Aliases from here repeat earlier strings: CPU_COUNT, CPU_SPEED_ARGN and MEM_SIZE match
     * NUM_ACTIVE_CPUS, CPU_SPEED and PHYS_MEMORY. DISK_READ_WRITES, LAN_KB_XFERED,
     * MAX_LAN_CARDS_PROP and MAX_DISK_IFC_CARDS_PROP match DISK_RW, LAN_RW, MAX_LAN_CARDS and
     * MAX_DISK_INTERFACE_CARDS.
     */
    public static String CPU_COUNT = "NumActiveCPUs";
    public static String CPU_SPEED_ARGN = "CPUClockSpeed";
    public static String MEM_SIZE = "TotalMemory";
    public static String CPU_UTILIZATION = "CPUUtilization";
    public static String MEMORY_UTILIZATION = "MemoryUtilization";
    public static String MAX_LAN_CARDS = "MaxLanCards";
    public static String LAN_CARDS = "LanCards";
    public static String LAN_UTILIZATION = "LanUtilization";
    public static String LAN_RW = "LanPayloadTransferred";
    public static String MAX_LAN_RW = "LanMaxPayloadPossible";
    public static String MAX_DISK_INTERFACE_CARDS = "MaxDiskInterfaceCards";
    public static String DISK_INTERFACE_CARDS = "DiskInterfaceCards";
    public static String DISK_UTILIZATION = "DiskBWUtilization";
    public static String DISK_RW = "NumDiskRW";
    public static String MAX_DISK_RW = "MaxDiskRW";
    public static String NUM_SNAPSHOTS = "NumSnapshots";
    public static String USER_MEMORY = "UserMemory";
    public static String SYSTEM_MEMORY = "SystemMemory";
    public static String DBC_MEMORY = "DBCMemory";
    public static String CPU_TICKS_USED = "NumUsedCPUClockTicks";
    public static String CPU_TICKS_AVAILABLE = "TotalCPUClockTicks";
    public static String DISK_READ_WRITES = "NumDiskRW";
    public static String LAN_KB_XFERED = "LanPayloadTransferred";
    public static String TIME_STAMP = "DailyTimeStamp";
    public static String SNAPSHOT_TIMESTAMP = "SnapshotTimeStamp";
    public static String MAX_LAN_CARDS_PROP = "MaxLanCards";
    public static String MAX_DISK_IFC_CARDS_PROP = "MaxDiskInterfaceCards";


    public static String OBJECT_PATH = "HP_OSUtilization";
    public static String METH_getCurrentUtilization = "getCurrentUtilization";
    public static String PARAM_NAME_NumSecondsOfHistory = "NumSecondsOfHistory";
    /**
     * The value 300 pairs with PARAM_NAME_NumSecondsOfHistory, a parameter of the method named by
     * METH_getCurrentUtilization.
     */
    public static int PARAM_VALUE_NumSecondsOfHistory = 300;


    //Invalid-value markers
    public static int CPU_UTIL_INVALID = -1;
    public static int MEM_USER_UTIL_INVALID = -1;
    public static int DISK_UTIL_INVALID = -1;
    public static int LAN_UTIL_INVALID = -1;
    public static int ACTIVE_CPUS_INVALID = -1;
    public static int PHYS_CPUS_INVALID = -1;
    public static int PHYS_MEMORY_INVALID = -1;

 }
