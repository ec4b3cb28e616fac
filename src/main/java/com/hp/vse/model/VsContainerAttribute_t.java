/*
 * Defines the fixed set of container attribute types as public constants, each built once through
 * a private constructor, so no code outside this class can make more of them and a type can be
 * compared by identity. Every constant passes through the VsAttribute_t constructor, which appends
 * it under a lock to the shared list behind VsAttribute_t.ALL, so within that list these constants
 * follow the order of their declarations below. VsContainer looks an attribute up by handing one
 * of these constants to its attribute set. The VsAttribute_t static block reads OS_TYPE, so
 * loading the base class also loads every constant here.
 */
package com.hp.vse.model;

/********************************************************************
 * VsContainerAttribute_t names the attributes of a container
 * (a managed system): the HP SIM node data and the data that the
 * collectors gather from the node.
 ********************************************************************/
public final class VsContainerAttribute_t extends VsAttribute_t
{
    /**
     * Stream version used by Java serialization; changing it makes instances serialized before the
     * change unreadable by the changed class.
     */
    static final long serialVersionUID = 1L;

    /**
     * Each constant is created and added to VsAttribute_t.ALL as its initializer runs, top to
     * bottom, so adding, removing or moving a line here shifts the position of every later
     * container type in that list. In every declaration the name string is spelled exactly like
     * the field.
     */
    public static final VsContainerAttribute_t AUTOCHANGER_DEVICES = new VsContainerAttribute_t("AUTOCHANGER_DEVICES");
    public static final VsContainerAttribute_t COMPLEX_NAME = new VsContainerAttribute_t("COMPLEX_NAME");
    public static final VsContainerAttribute_t CPU_ALLOC_EQSHARE = new VsContainerAttribute_t("CPU_ALLOC_EQSHARE");
    public static final VsContainerAttribute_t CPU_ALLOC_FIXED = new VsContainerAttribute_t("CPU_ALLOC_FIXED");
    public static final VsContainerAttribute_t CPU_COUNT = new VsContainerAttribute_t("CPU_COUNT");
    public static final VsContainerAttribute_t CPU_SPEED = new VsContainerAttribute_t("CPU_SPEED");
    public static final VsContainerAttribute_t DISK_DEVICES = new VsContainerAttribute_t("DISK_DEVICES");
    public static final VsContainerAttribute_t GWLM_POLICY_MAPPINGS = new VsContainerAttribute_t("GWLM_POLICY_MAPPINGS");
    /**
     * The HPVM_ constants run down to HPVM_VERSION. Nothing in this class groups them apart from
     * the others, so code that needs only this family has to name them itself.
     */
    public static final VsContainerAttribute_t HPVM_ACTIVE_HOST_ID = new VsContainerAttribute_t("HPVM_ACTIVE_HOST_ID");
    public static final VsContainerAttribute_t HPVM_ADMIN_ADDRESS = new VsContainerAttribute_t("HPVM_ADMIN_ADDRESS");
    public static final VsContainerAttribute_t HPVM_ADMIN_GROUPS = new VsContainerAttribute_t("HPVM_ADMIN_GROUPS");
    public static final VsContainerAttribute_t HPVM_ADMIN_USERS = new VsContainerAttribute_t("HPVM_ADMIN_USERS");
    public static final VsContainerAttribute_t HPVM_BOOT_TYPE = new VsContainerAttribute_t("HPVM_BOOT_TYPE");
    public static final VsContainerAttribute_t HPVM_DISTRIBUTED_HOSTS = new VsContainerAttribute_t("HPVM_DISTRIBUTED_HOSTS");
    public static final VsContainerAttribute_t HPVM_ENTITLEMENT_DELTA = new VsContainerAttribute_t("HPVM_ENTITLEMENT_DELTA");
    public static final VsContainerAttribute_t HPVM_EXPECTED_OS = new VsContainerAttribute_t("HPVM_EXPECTED_OS");
    public static final VsContainerAttribute_t HPVM_EXTERNAL_CONTROLLER_HOSTNAME = new VsContainerAttribute_t("HPVM_EXTERNAL_CONTROLLER_HOSTNAME");
    public static final VsContainerAttribute_t HPVM_EXTERNAL_CONTROLLER_NAME = new VsContainerAttribute_t("HPVM_EXTERNAL_CONTROLLER_NAME");
    public static final VsContainerAttribute_t HPVM_EXTERNAL_CONTROLLER_URL = new VsContainerAttribute_t("HPVM_EXTERNAL_CONTROLLER_URL");
    public static final VsContainerAttribute_t HPVM_GUEST_CAPABILITIES = new VsContainerAttribute_t("HPVM_GUEST_CAPABILITIES");
    public static final VsContainerAttribute_t HPVM_GUEST_DESC = new VsContainerAttribute_t("HPVM_GUEST_DESC");
    public static final VsContainerAttribute_t HPVM_GUEST_NAME = new VsContainerAttribute_t("HPVM_GUEST_NAME");
    public static final VsContainerAttribute_t HPVM_GUEST_STATE = new VsContainerAttribute_t("HPVM_GUEST_STATE");
    public static final VsContainerAttribute_t HPVM_HAS_EXTERNAL_CONTROLLER = new VsContainerAttribute_t("HPVM_HAS_EXTERNAL_CONTROLLER");
    public static final VsContainerAttribute_t HPVM_HOST = new VsContainerAttribute_t("HPVM_HOST");
    public static final VsContainerAttribute_t HPVM_HOST_CAPABILITIES = new VsContainerAttribute_t("HPVM_HOST_CAPABILITIES");
    public static final VsContainerAttribute_t HPVM_IO_DEVICES = new VsContainerAttribute_t("HPVM_IO_DEVICES");
    public static final VsContainerAttribute_t HPVM_IO_DEVICE_DB = new VsContainerAttribute_t("HPVM_IO_DEVICE_DB");
    public static final VsContainerAttribute_t HPVM_IS_DISTRIBUTED = new VsContainerAttribute_t("HPVM_IS_DISTRIBUTED");
    public static final VsContainerAttribute_t HPVM_IS_INITIALIZING = new VsContainerAttribute_t("HPVM_IS_INITIALIZING");
    public static final VsContainerAttribute_t HPVM_IS_IN_EFI = new VsContainerAttribute_t("HPVM_IS_IN_EFI");
    public static final VsContainerAttribute_t HPVM_IS_IN_OS = new VsContainerAttribute_t("HPVM_IS_IN_OS");
    public static final VsContainerAttribute_t HPVM_IS_SERVICE_GUARDED = new VsContainerAttribute_t("HPVM_IS_SERVICE_GUARDED");
    public static final VsContainerAttribute_t HPVM_IS_STARTABLE = new VsContainerAttribute_t("HPVM_IS_STARTABLE");
    public static final VsContainerAttribute_t HPVM_IS_STARTED = new VsContainerAttribute_t("HPVM_IS_STARTED");
    public static final VsContainerAttribute_t HPVM_IS_STARTED_REMOTELY = new VsContainerAttribute_t("HPVM_IS_STARTED_REMOTELY");
    public static final VsContainerAttribute_t HPVM_MAX_MEMORY_SIZE = new VsContainerAttribute_t("HPVM_MAX_MEMORY_SIZE");
    public static final VsContainerAttribute_t HPVM_MEMORY_SIZE = new VsContainerAttribute_t("HPVM_MEMORY_SIZE");
    public static final VsContainerAttribute_t HPVM_MEMORY_SIZE_UNITS = new VsContainerAttribute_t("HPVM_MEMORY_SIZE_UNITS");
    public static final VsContainerAttribute_t HPVM_MINIMUM_ENTITLEMENT = new VsContainerAttribute_t("HPVM_MINIMUM_ENTITLEMENT");
    public static final VsContainerAttribute_t HPVM_MIN_MEMORY_SIZE = new VsContainerAttribute_t("HPVM_MIN_MEMORY_SIZE");
    public static final VsContainerAttribute_t HPVM_NEEDS_ATTENTION = new VsContainerAttribute_t("HPVM_NEEDS_ATTENTION");
    public static final VsContainerAttribute_t HPVM_OPERATOR_GROUPS = new VsContainerAttribute_t("HPVM_OPERATOR_GROUPS");
    public static final VsContainerAttribute_t HPVM_OPERATOR_USERS = new VsContainerAttribute_t("HPVM_OPERATOR_USERS");
    public static final VsContainerAttribute_t HPVM_PROCESSOR_COUNT = new VsContainerAttribute_t("HPVM_PROCESSOR_COUNT");
    public static final VsContainerAttribute_t HPVM_PROCESSOR_ENTITLEMENT = new VsContainerAttribute_t("HPVM_PROCESSOR_ENTITLEMENT");
    public static final VsContainerAttribute_t HPVM_PROCESSOR_ENTITLEMENT_SUBUNITS = new VsContainerAttribute_t("HPVM_PROCESSOR_ENTITLEMENT_SUBUNITS");
    public static final VsContainerAttribute_t HPVM_PROCESSOR_ENTITLEMENT_UNITS = new VsContainerAttribute_t("HPVM_PROCESSOR_ENTITLEMENT_UNITS");
    public static final VsContainerAttribute_t HPVM_PROCESSOR_SPEED = new VsContainerAttribute_t("HPVM_PROCESSOR_SPEED");
    public static final VsContainerAttribute_t HPVM_PROVIDER_VERSION = new VsContainerAttribute_t("HPVM_PROVIDER_VERSION");
    public static final VsContainerAttribute_t HPVM_RECOMMENDED_MINIMUM_ENTITLEMENT = new VsContainerAttribute_t("HPVM_RECOMMENDED_MINIMUM_ENTITLEMENT");
    public static final VsContainerAttribute_t HPVM_SERVICE_GUARD_PACKAGE = new VsContainerAttribute_t("HPVM_SERVICE_GUARD_PACKAGE");
    public static final VsContainerAttribute_t HPVM_SWITCHES = new VsContainerAttribute_t("HPVM_SWITCHES");
    public static final VsContainerAttribute_t HPVM_UUID = new VsContainerAttribute_t("HPVM_UUID");
    public static final VsContainerAttribute_t HPVM_VCPU_PERCENT_USAGE = new VsContainerAttribute_t("HPVM_VCPU_PERCENT_USAGE");
    public static final VsContainerAttribute_t HPVM_VERSION = new VsContainerAttribute_t("HPVM_VERSION");
    /**
     * The three LVM_ and the three VXVM_ constants are ordinary members of the same enumeration;
     * they get no separate handling here.
     */
    public static final VsContainerAttribute_t LVM_LOGICAL_VOLUMES = new VsContainerAttribute_t("LVM_LOGICAL_VOLUMES");
    public static final VsContainerAttribute_t LVM_PHYSICAL_VOLUMES = new VsContainerAttribute_t("LVM_PHYSICAL_VOLUMES");
    public static final VsContainerAttribute_t LVM_VOLUME_GROUPS = new VsContainerAttribute_t("LVM_VOLUME_GROUPS");
    public static final VsContainerAttribute_t MEM_ALLOC = new VsContainerAttribute_t("MEM_ALLOC");
    public static final VsContainerAttribute_t MEM_AVAIL = new VsContainerAttribute_t("MEM_AVAIL");
    public static final VsContainerAttribute_t MEM_SIZE = new VsContainerAttribute_t("MEM_SIZE");
    public static final VsContainerAttribute_t MODEL = new VsContainerAttribute_t("MODEL");
    public static final VsContainerAttribute_t OPERATING_SYSTEM = new VsContainerAttribute_t("OPERATING_SYSTEM");
    public static final VsContainerAttribute_t OS_NAMESTR = new VsContainerAttribute_t("OS_NAMESTR");
    /**
     * VsContainer.isWindows passes this attribute's string value to VsPlatformId_t.getInstance and
     * compares the result with WINDOWS by identity. VsContainer.hasOS treats a null value, or one
     * that is blank after trimming, as no operating system. The VsAttribute_t static block reads
     * this field to force this class to load, so renaming or removing it breaks that class too.
     */
    public static final VsContainerAttribute_t OS_TYPE = new VsContainerAttribute_t("OS_TYPE");
    public static final VsContainerAttribute_t OS_VERSION = new VsContainerAttribute_t("OS_VERSION");
    public static final VsContainerAttribute_t PCI_LAN_DEVICES = new VsContainerAttribute_t("PCI_LAN_DEVICES");
    public static final VsContainerAttribute_t PCI_STORAGE_DEVICES = new VsContainerAttribute_t("PCI_STORAGE_DEVICES");
    public static final VsContainerAttribute_t PRM_ID = new VsContainerAttribute_t("PRM_ID");
    public static final VsContainerAttribute_t PRM_TOTAL_CPUS = new VsContainerAttribute_t("PRM_TOTAL_CPUS");
    public static final VsContainerAttribute_t RESERVED_MEM_SIZE = new VsContainerAttribute_t("RESERVED_MEM_SIZE");
    public static final VsContainerAttribute_t RP_NAME = new VsContainerAttribute_t("RP_NAME");
    public static final VsContainerAttribute_t STATUS = new VsContainerAttribute_t("STATUS");
    public static final VsContainerAttribute_t TAPE_DEVICES = new VsContainerAttribute_t("TAPE_DEVICES");
    public static final VsContainerAttribute_t TOTAL_CPUS = new VsContainerAttribute_t("TOTAL_CPUS");
    /**
     * From here on the names keep mixed case rather than the upper case used above. The string
     * passed to the constructor has the same mixed case as the field, so any code that compares
     * names as text sees exactly this spelling.
     */
    public static final VsContainerAttribute_t VParAlternateIOBootPath = new VsContainerAttribute_t("VParAlternateIOBootPath");
    public static final VsContainerAttribute_t VParBootOptions = new VsContainerAttribute_t("VParBootOptions");
    public static final VsContainerAttribute_t VParCLMGranularity = new VsContainerAttribute_t("VParCLMGranularity");
    public static final VsContainerAttribute_t VParCLMMonitorMemoryAddresses = new VsContainerAttribute_t("VParCLMMonitorMemoryAddresses");
    public static final VsContainerAttribute_t VParCLMMonitorMemoryAmounts = new VsContainerAttribute_t("VParCLMMonitorMemoryAmounts");
    public static final VsContainerAttribute_t VParCLMTotalMemory = new VsContainerAttribute_t("VParCLMTotalMemory");
    public static final VsContainerAttribute_t VParCLMUserMemoryAddresses = new VsContainerAttribute_t("VParCLMUserMemoryAddresses");
    public static final VsContainerAttribute_t VParCLMUserMemoryAmounts = new VsContainerAttribute_t("VParCLMUserMemoryAmounts");
    public static final VsContainerAttribute_t VParHasCLMandILMInformation = new VsContainerAttribute_t("VParHasCLMandILMInformation");
    public static final VsContainerAttribute_t VParILMGranularity = new VsContainerAttribute_t("VParILMGranularity");
    public static final VsContainerAttribute_t VParILMMonitorMemoryAddresses = new VsContainerAttribute_t("VParILMMonitorMemoryAddresses");
    public static final VsContainerAttribute_t VParILMMonitorMemoryAmounts = new VsContainerAttribute_t("VParILMMonitorMemoryAmounts");
    public static final VsContainerAttribute_t VParILMTotalMemory = new VsContainerAttribute_t("VParILMTotalMemory");
    public static final VsContainerAttribute_t VParILMUserMemoryAddresses = new VsContainerAttribute_t("VParILMUserMemoryAddresses");
    public static final VsContainerAttribute_t VParILMUserMemoryAmounts = new VsContainerAttribute_t("VParILMUserMemoryAmounts");
    public static final VsContainerAttribute_t VParIOBootPath = new VsContainerAttribute_t("VParIOBootPath");
    public static final VsContainerAttribute_t VParIOPaths = new VsContainerAttribute_t("VParIOPaths");
    public static final VsContainerAttribute_t VParIsAutoboot = new VsContainerAttribute_t("VParIsAutoboot");
    public static final VsContainerAttribute_t VParIsAutoSearch = new VsContainerAttribute_t("VParIsAutoSearch");
    public static final VsContainerAttribute_t VParIsStatic = new VsContainerAttribute_t("VParIsStatic");
    public static final VsContainerAttribute_t VParKernelPath = new VsContainerAttribute_t("VParKernelPath");
    public static final VsContainerAttribute_t VParMaximumProcessorCount = new VsContainerAttribute_t("VParMaximumProcessorCount");
    public static final VsContainerAttribute_t VParMemoryAddresses = new VsContainerAttribute_t("VParMemoryAddresses");
    public static final VsContainerAttribute_t VParMemoryAmounts = new VsContainerAttribute_t("VParMemoryAmounts");
    public static final VsContainerAttribute_t VParMemorySize = new VsContainerAttribute_t("VParMemorySize");
    public static final VsContainerAttribute_t VParMinimumProcessorCount = new VsContainerAttribute_t("VParMinimumProcessorCount");
    public static final VsContainerAttribute_t VParName = new VsContainerAttribute_t("VParName");
    public static final VsContainerAttribute_t VParProcessorsBoundByMonitor = new VsContainerAttribute_t("VParProcessorsBoundByMonitor");
    public static final VsContainerAttribute_t VParProcessorsBoundByUser = new VsContainerAttribute_t("VParProcessorsBoundByUser");
    public static final VsContainerAttribute_t VParStatus = new VsContainerAttribute_t("VParStatus");
    public static final VsContainerAttribute_t VParUnboundProcessors = new VsContainerAttribute_t("VParUnboundProcessors");
    public static final VsContainerAttribute_t VParVParName = new VsContainerAttribute_t("VParVParName");
    public static final VsContainerAttribute_t VXVM_DISK_GROUPS = new VsContainerAttribute_t("VXVM_DISK_GROUPS");
    public static final VsContainerAttribute_t VXVM_LOGICAL_VOLUMES = new VsContainerAttribute_t("VXVM_LOGICAL_VOLUMES");
    public static final VsContainerAttribute_t VXVM_PHYSICAL_DISKS = new VsContainerAttribute_t("VXVM_PHYSICAL_DISKS");

    /**
     * Being private in a final class, this constructor can be reached only by the constant
     * initializers above, which keeps the set of container attribute types closed.
     */
    private VsContainerAttribute_t(String name)
    {
        // The superclass constructor stores the name and then appends this new instance to the
        // shared list behind VsAttribute_t.ALL, holding that list's lock while it does.
        // Constructing an instance therefore always registers it, and no constant can leave that
        // list afterwards.
        super(name);
    }
}
