/*
 * Builds two static lookup tables once, when the class loads, and serves reads from them. The
 * static initializer registers each attribute type through the nested Mapper helper. Mapper writes
 * the same key into both maps: one maps the key to the collector kind, the other to a default
 * string parameter. getCollector and getParam are plain reads, and both return null for a type
 * that was never registered. Instances carry no state of their own, so every caller shares the
 * same tables.
 */
package com.hp.vse.datamgr.datacollector;

import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsWorkloadAttribute_t;

import java.util.HashMap;

/**
 * <code>VsAttributeCollectorMap</code> provides a mapping between a given 
 * VSE Attribute type and the Collector Class that is responsible for that type.
 *
 * It is also responsible for maintaining an associative map between the
 * attribute type and the default String parameter for the attribute.
 */
public class VsAttributeCollectorMap
{

    /**
     * Maps an attribute type to its VsCollector_t. It is filled only through Mapper.put in the
     * static block and read by getCollector.
     */
    protected static HashMap myCollectorMap;
    /**
     * Maps an attribute type to its default parameter. It always holds the same key set as
     * myCollectorMap, because one Mapper.put call fills both.
     */
    protected static HashMap myParamMap;

    /**
     * Runs once, before any static method of the class can run, so getCollector and getParam never
     * see a partly filled table. If a key were registered twice, HashMap.put would keep the later
     * collector and parameter.
     */
    static
    {
        // Both maps must exist before the first Mapper.put. That method writes straight into these
        // fields, so putting any entry first would throw NullPointerException.
        myCollectorMap = new HashMap();
        myParamMap = new HashMap();

        // Workload utilization attributes map to UTIL. VsCollectorManager treats any UTIL-mapped
        // attribute in a request as a request for utilization data, which triggers its freshness
        // check.
        Mapper.put(VsWorkloadAttribute_t.CPU, "", VsCollector_t.UTIL);
        Mapper.put(VsWorkloadAttribute_t.MEM, "", VsCollector_t.UTIL);
        Mapper.put(VsWorkloadAttribute_t.LAN, "", VsCollector_t.UTIL);
        Mapper.put(VsWorkloadAttribute_t.LAN_RW, "", VsCollector_t.UTIL);
        Mapper.put(VsWorkloadAttribute_t.MAX_LAN_RW, "", VsCollector_t.UTIL);
        Mapper.put(VsWorkloadAttribute_t.LAN_LIST, "", VsCollector_t.UTIL);
        Mapper.put(VsWorkloadAttribute_t.DISK, "", VsCollector_t.UTIL);
        Mapper.put(VsWorkloadAttribute_t.DISK_RW, "", VsCollector_t.UTIL);
        Mapper.put(VsWorkloadAttribute_t.MAX_DISK_RW, "", VsCollector_t.UTIL);
        Mapper.put(VsWorkloadAttribute_t.DISK_LIST, "", VsCollector_t.UTIL);
        Mapper.put(VsWorkloadAttribute_t.WORKLOAD_NAME, "", VsCollector_t.UTIL);

        // These container sizing attributes also map to UTIL. A request holding only CPU_COUNT
        // therefore still counts as containing workload attributes in
        // VsCollectorManager.doesContainWorkloadAttributes.
        Mapper.put(VsContainerAttribute_t.CPU_COUNT, "", VsCollector_t.UTIL);
        Mapper.put(VsContainerAttribute_t.CPU_SPEED, "", VsCollector_t.UTIL);
        Mapper.put(VsContainerAttribute_t.MEM_SIZE, "", VsCollector_t.UTIL);
        // This is the only entry with a non-empty default parameter. getParam(COMPLEX_NAME)
        // returns "ComplexName", while every other registered key returns "".
        Mapper.put(VsContainerAttribute_t.COMPLEX_NAME, 
                   "ComplexName", VsCollector_t.NPAR);
        Mapper.put(VsContainerAttribute_t.TOTAL_CPUS, "", VsCollector_t.VPAR);
        // The RPAR group mixes container and workload attribute types. The collector is decided by
        // this table alone, not by which attribute class the key comes from.
        Mapper.put(VsContainerAttribute_t.PRM_ID, "", VsCollector_t.RPAR);
        Mapper.put(VsContainerAttribute_t.PRM_TOTAL_CPUS, 
                   "", VsCollector_t.RPAR);
        Mapper.put(VsContainerAttribute_t.RP_NAME, "", VsCollector_t.RPAR);
        Mapper.put(VsWorkloadAttribute_t.RP_APP_NAME, "", VsCollector_t.RPAR);
        Mapper.put(VsWorkloadAttribute_t.RP_USER_NAME, "", VsCollector_t.RPAR);

        
        // Every attribute in this block maps to the VM collector. When several of them are
        // requested, getCollectors still yields that collector's class only once, because it
        // collects classes in a set.
        Mapper.put(VsContainerAttribute_t.CPU_ALLOC_FIXED, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.CPU_ALLOC_EQSHARE, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.MEM_ALLOC, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.MEM_AVAIL, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_EXPECTED_OS, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_GUEST_NAME, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_GUEST_DESC, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_ADMIN_USERS, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_ADMIN_GROUPS, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_OPERATOR_USERS, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_OPERATOR_GROUPS, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_BOOT_TYPE, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_MAX_MEMORY_SIZE, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_MEMORY_SIZE, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_MIN_MEMORY_SIZE, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_MEMORY_SIZE_UNITS, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_IS_STARTED, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_IS_STARTED_REMOTELY, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_IS_IN_OS, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_IS_IN_EFI, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_IS_INITIALIZING, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_NEEDS_ATTENTION, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_IS_DISTRIBUTED, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_IS_SERVICE_GUARDED, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_SERVICE_GUARD_PACKAGE, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_ACTIVE_HOST_ID, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_DISTRIBUTED_HOSTS, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_PROCESSOR_COUNT, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_PROCESSOR_ENTITLEMENT, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_PROCESSOR_ENTITLEMENT_UNITS, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_PROCESSOR_ENTITLEMENT_SUBUNITS, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_PROCESSOR_SPEED, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_VCPU_PERCENT_USAGE, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_GUEST_STATE, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_IO_DEVICES, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_SWITCHES, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_IO_DEVICE_DB, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_ADMIN_ADDRESS, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_IS_STARTABLE, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_HAS_EXTERNAL_CONTROLLER, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_EXTERNAL_CONTROLLER_NAME, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_EXTERNAL_CONTROLLER_HOSTNAME, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_EXTERNAL_CONTROLLER_URL, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_ENTITLEMENT_DELTA, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_MINIMUM_ENTITLEMENT, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_RECOMMENDED_MINIMUM_ENTITLEMENT, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_VERSION, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_PROVIDER_VERSION, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_GUEST_CAPABILITIES, "", VsCollector_t.VM);
        Mapper.put(VsContainerAttribute_t.HPVM_HOST_CAPABILITIES, "", VsCollector_t.VM);

        // GWLM Policies for container
        Mapper.put(VsContainerAttribute_t.GWLM_POLICY_MAPPINGS, "", VsCollector_t.GWLM);

        // The LVM and VXVM entries each register three container attributes against their own
        // collector kind.
        Mapper.put(VsContainerAttribute_t.LVM_LOGICAL_VOLUMES, "",
                   VsCollector_t.LVM);

        Mapper.put(VsContainerAttribute_t.LVM_PHYSICAL_VOLUMES, "",
                   VsCollector_t.LVM);

        Mapper.put(VsContainerAttribute_t.LVM_VOLUME_GROUPS, "",
                   VsCollector_t.LVM);
        
        Mapper.put(VsContainerAttribute_t.VXVM_LOGICAL_VOLUMES, "",
                   VsCollector_t.VXVM);

        Mapper.put(VsContainerAttribute_t.VXVM_PHYSICAL_DISKS, "",
                   VsCollector_t.VXVM);

        Mapper.put(VsContainerAttribute_t.VXVM_DISK_GROUPS, "",
                   VsCollector_t.VXVM);


        // Operating system, LAN device and storage device attributes follow here, each mapped to a
        // single collector kind.
        Mapper.put(VsContainerAttribute_t.OPERATING_SYSTEM,
                   "", VsCollector_t.OS);

        Mapper.put(VsContainerAttribute_t.OS_VERSION,
                   "", VsCollector_t.OS);

        Mapper.put(VsContainerAttribute_t.PCI_LAN_DEVICES,
                   "", VsCollector_t.LAN);

        Mapper.put(VsContainerAttribute_t.PCI_STORAGE_DEVICES,
                   "", VsCollector_t.STORAGE);

        Mapper.put(VsContainerAttribute_t.DISK_DEVICES, "", VsCollector_t.STORAGE);

        Mapper.put(VsContainerAttribute_t.TAPE_DEVICES, "", VsCollector_t.STORAGE);

        Mapper.put(VsContainerAttribute_t.AUTOCHANGER_DEVICES, "", VsCollector_t.STORAGE);

        //add license attributes to collector map
        Mapper.put(VsLicenseAttribute_t.VSE_SUITE_LICENSE, "", VsCollector_t.LICENSE);
        
        // License attributes map to the LICENSE collector, like VSE_SUITE_LICENSE above.
        Mapper.put(VsLicenseAttribute_t.CP_LICENSE, "", VsCollector_t.LICENSE);
        
        Mapper.put(VsLicenseAttribute_t.GWLM_LICENSE, "", VsCollector_t.LICENSE);
        
        Mapper.put(VsLicenseAttribute_t.VCM_LICENSE, "", VsCollector_t.LICENSE);
        
    }

    /**
     * Does nothing, since all state is static. Every instance, including the one
     * VsCollectorManager creates, reads the same tables.
     */
    public VsAttributeCollectorMap() 
    {
    }

    /**
     * @param key - the attribute type to be looked up
     * @return the VsCollector_t that should gather data
     * for this key.
     */
    public static VsCollector_t getCollector(VsAttribute_t key)
    {
        // The cast holds because Mapper.put only ever stores VsCollector_t values. An unregistered
        // or null key returns null, and VsCollectorManager.getCollectors skips such keys.
        return (VsCollector_t)myCollectorMap.get(key);    
    }

    /**
     * @param key - the attribute type to be looked up
     * @return the default parameter for this key
     */
    public static String getParam(VsAttribute_t key)
    {
        // Returns "" for most registered keys, "ComplexName" for COMPLEX_NAME, and null for a key
        // not in the table.
        return (String)myParamMap.get(key);
    }

    
    /**
     * This helper is the only writer of both maps, which keeps their key sets identical.
     */
    private static class Mapper
    {
        public static void put(VsAttribute_t key, 
                               String param, VsCollector_t collector)
        {
            // Writing both maps in one method means a key can never appear in one map without the
            // other.
            myCollectorMap.put(key, collector);
            myParamMap.put(key, param);
        }
    }
    
}
