/*
 * Tests the collectors of a VM host and its guests. writeData gives vmhost one CIM file that holds
 * the host, its capabilities, two guests, their I/O devices, a switch, a device database entry,
 * two fair share scheduler utilizations and a policy-map acquire block. guest1 gets a file with
 * one workload's utilization. Each test requests a few attributes through the shared update helper
 * and then checks related attributes that the same collector filled.
 */
package com.hp.vse.datamgr.wbem;

import static com.hp.vse.datamgr.wbem.VsCollectorJobsTest.array;
import static com.hp.vse.datamgr.wbem.VsCollectorJobsTest.attribute;
import static com.hp.vse.datamgr.wbem.VsCollectorJobsTest.nodes;
import static com.hp.vse.datamgr.wbem.VsCollectorJobsTest.update;
import static com.hp.vse.datamgr.wbem.VsCollectorJobsTest.utilization;
import static com.hp.vse.datamgr.wbem.VsCollectorJobsTest.value;
import static org.junit.Assert.assertEquals;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.VsTestSystems;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The collectors of an HP VM host and its guests through the facade's
 * update: the VM, gWLM policy map and utilization collectors on the CIM
 * server of vmhost.
 */
public class VsVmCollectorJobsTest
{
    /**
     * Shared by every test in the class, like ourFacade, which is opened on this folder.
     */
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static VsCollectorFacadeable ourFacade;

    @BeforeClass
    public static void writeData() throws Exception
    {
        File dir = DIR.getRoot();
        ourFacade = VsCollectorJobsTest.open(dir, "");
        // The guest UUIDs come from VsTestSystems, so the Name keys here match the guests in the
        // standard data.
        String guest1 = VsTestSystems.GUEST1_UUID;
        String guest2 = VsTestSystems.GUEST2_UUID;
        // guest1 gets full details while guest2 gets only a state. The ioDevice lines tie each
        // device to its guest through ContainingGuest.
        VsCollectorJobsTest.cim(dir, "vmhost", "user wbem secret\ninstance HPVM_Host\n"
            + "key CreationClassName string HPVM_Host\nkey Name string vmhost\n"
            + "UUID string 5e3a9c1e-7d1b-11da-8000-000000000030\nProcessorCount uint16 4\n"
            + "ProcessorSpeed real32 1600\nTotalMemory uint64 17179869184\nReservedMemory uint64 1073741824\n"
            + "AvailableMemory uint64 8589934592\nHPVMVersion string A.03.00\nProviderVersion string A.03.00.00\n"
            + "instance HPVM_HostCapabilities\nElementName string vmhost\nSupportsLocalVSwitch boolean true\n"
            + "MaxVSwitchPorts uint32 512\n" + array("BackingStorageDevices string", "disk lv file")
            + "instance HPVM_GuestCapabilities\nElementName string HP-UX\nMaximumProcessors uint16 4\n"
            + "instance HPVM_GuestCapabilities\nElementName string Windows\nMaximumProcessors uint16 2\n"
            + "instance HPVM_EntitlementCapabilities\nEntitlementDelta uint16 2\nMinimumEntitlement uint16 5\n"
            + "RecommendedMinimumEntitlement uint16 10\n"
            + "instance HPVM_DistributedHost\nCreationClassName string HPVM_DistributedHost\nServerID sint32 1\n"
            + "ServerHostname string vmhost\nServerIPAddress string 127.0.0.30\n"
            + "instance HPVM_Guest\nkey Name string " + guest1 + "\nElementName string guest1\n"
            + "Description string web server\nGuestState uint16 3\nMemorySize uint64 2147483648\n"
            + "ProcessorCount uint16 2\nProcessorEntitlement real32 25\nIsOn boolean true\nAdminUsers string[] root\n"
            + "instance HPVM_Guest\nkey Name string " + guest2 + "\nElementName string guest2\nGuestState uint16 1\n"
            + ioDevice("disk1", guest1, "/dev/rdsk/c2t8d0") + ioDevice("lan1", guest1, "vswitch1")
            + ioDevice("disk2", guest2, "/dev/rdsk/c2t9d0")
            + "instance HPVM_Switch\nCreationClassName string HPVM_Switch\nName string vswitch1\n"
            + "ElementName string vswitch1\nHostResource string lan0\nConnectedGuests string[] " + guest1 + "\n"
            + "instance HPVM_IODeviceDB\nResourceAssociation uint16 3\nResourceType uint16 2\n"
            + "Alias string[] /dev/rdsk/c0t6d0\nExists uint16 1\n"
            + rpUtilization("FSS_0", 20, 10) + rpUtilization("FSS_1", 5, 30)
            + "acquire 10 <<EOF\n1.0\n#type*host*name*uuid*policy\nHPVM*vmhost*guest1*" + guest1 + "*Owned_guest1\n"
            + "HPVM*vmhost*guest2*" + guest2 + "*-\nEOF\n");
        // The workload key web matches the workload that the last test adds on guest1.
        VsCollectorJobsTest.cim(dir, "guest1", "user wbem secret\ninstance HP_WorkloadUtilization\n"
            + "key WorkloadName string web\nkey GUID string 0\n" + utilization(12, 20, 2, 2048)
            + "MaxLanCards uint16 0\nMaxDiskInterfaceCards uint16 0\n");
    }

    /** @return an HPVM_IODevice instance */
    private static String ioDevice(String id, String guest, String resource)
    {
        // Builds one device with CreationClassName, DeviceID, ContainingGuest and HostResource.
        return "instance HPVM_IODevice\nCreationClassName string HPVM_IODevice\nDeviceID string " + id
            + "\nContainingGuest string " + guest + "\nHostResource string " + resource + "\n";
    }

    /** @return an HP_RPUtilization instance of a fair share scheduler group */
    private static String rpUtilization(String id, int cpu, int memory)
    {
        // Every group reports GUID -1 with 4 CPUs and 16384 memory; only the CPU and memory
        // percentages differ.
        return "instance HP_RPUtilization\nkey RpID string " + id + "\nGUID sint64 -1\n"
            + utilization(cpu, memory, 4, 16384) + "MaxLanCards uint16 0\nMaxDiskInterfaceCards uint16 0\n";
    }

    @Test
    public void vmCollectorGivesAGuestItsStateAndDevices() throws Exception
    {
        Collection a = nodes(ourFacade, new String[] {"guest1"});
        // Only state and devices are requested. The name, memory size, admin users and IsOn value
        // checked below arrive with the same single event.
        assertEquals("[guest1 ok]", update(ourFacade, a, new VsAttribute_t[] {VsContainerAttribute_t.HPVM_GUEST_STATE,
            VsContainerAttribute_t.HPVM_IO_DEVICES}, 1).toString());
        assertEquals("guest1", value(a, "guest1", VsContainerAttribute_t.HPVM_GUEST_NAME));
        assertEquals("3", value(a, "guest1", VsContainerAttribute_t.HPVM_GUEST_STATE));
        assertEquals("2147483648", value(a, "guest1", VsContainerAttribute_t.HPVM_MEMORY_SIZE));
        assertEquals("[root]", value(a, "guest1", VsContainerAttribute_t.HPVM_ADMIN_USERS));
        assertEquals("true", value(a, "guest1", VsContainerAttribute_t.HPVM_IS_STARTED));
        List devices = (List) attribute(a, "guest1", VsContainerAttribute_t.HPVM_IO_DEVICES).getAsObj();
        assertEquals(2, devices.size()); // not guest2's disk
        // The test expects the devices in file order: disk1, then lan1.
        assertEquals("/dev/rdsk/c2t8d0", ((VsVmIODevice) devices.get(0)).getHostResource());
        assertEquals("vswitch1", ((VsVmIODevice) devices.get(1)).getHostResource());
    }

    @Test
    public void vmCollectorGivesTheHostItsCapabilitiesSwitchesAndDevices() throws Exception
    {
        Collection a = nodes(ourFacade, new String[] {"vmhost"});
        assertEquals("[vmhost ok]", update(ourFacade, a, new VsAttribute_t[] {VsContainerAttribute_t.HPVM_VERSION,
            VsContainerAttribute_t.HPVM_HOST_CAPABILITIES, VsContainerAttribute_t.HPVM_GUEST_CAPABILITIES,
            VsContainerAttribute_t.HPVM_SWITCHES, VsContainerAttribute_t.HPVM_IO_DEVICES,
            VsContainerAttribute_t.HPVM_IO_DEVICE_DB, VsContainerAttribute_t.HPVM_DISTRIBUTED_HOSTS,
            VsContainerAttribute_t.HPVM_ENTITLEMENT_DELTA}, 1).toString());
        assertEquals("A.03.00", value(a, "vmhost", VsContainerAttribute_t.HPVM_VERSION));
        // CPU_COUNT (from ProcessorCount) and MEM_AVAIL are filled without being requested.
        assertEquals("4", value(a, "vmhost", VsContainerAttribute_t.CPU_COUNT));
        assertEquals("8589934592", value(a, "vmhost", VsContainerAttribute_t.MEM_AVAIL));
        assertEquals("2 5", value(a, "vmhost", VsContainerAttribute_t.HPVM_ENTITLEMENT_DELTA) + " "
            + value(a, "vmhost", VsContainerAttribute_t.HPVM_MINIMUM_ENTITLEMENT));
        VsVmHostCapabilities host = (VsVmHostCapabilities) attribute(a, "vmhost",
            VsContainerAttribute_t.HPVM_HOST_CAPABILITIES).getAsObj();
        assertEquals(512, host.getMaxVSwitchPorts());
        // The three BackingStorageDevices array lines become the array [disk, lv, file].
        assertEquals("[disk, lv, file]", Arrays.asList(host.supportedStorageBackingDevices()).toString());
        List guests = (List) attribute(a, "vmhost", VsContainerAttribute_t.HPVM_GUEST_CAPABILITIES).getAsObj();
        assertEquals("Windows", ((VsVmGuestCapabilities) guests.get(1)).getElementName());
        List switches = (List) attribute(a, "vmhost", VsContainerAttribute_t.HPVM_SWITCHES).getAsObj();
        assertEquals("lan0", ((VsVmSwitch) switches.get(0)).getHostResource());
        // The host's list holds all three devices, guest2's disk included.
        assertEquals(3, ((List) attribute(a, "vmhost", VsContainerAttribute_t.HPVM_IO_DEVICES).getAsObj()).size());
        VsVmIODeviceDB db = (VsVmIODeviceDB) attribute(a, "vmhost",
            VsContainerAttribute_t.HPVM_IO_DEVICE_DB).getAsObj();
        assertEquals(1, db.getRestrictedStorageDevices("/dev/rdsk/c0t6d0").size());
        Map hosts = (Map) attribute(a, "vmhost", VsContainerAttribute_t.HPVM_DISTRIBUTED_HOSTS).getAsObj();
        // Distributed hosts are keyed by ServerID as an Integer, here 1.
        assertEquals("vmhost", ((VsVmDistributedHost) hosts.get(new Integer(1))).getHostName());
    }

    @Test
    public void vmCollectorGivesTheHostItsMemorySize() throws Exception
    {
        Collection a = nodes(ourFacade, new String[] {"vmhost"});
        assertEquals("[vmhost ok]", update(ourFacade, a,
            new VsAttribute_t[] {VsContainerAttribute_t.MEM_AVAIL}, 1).toString());
        // Requesting MEM_AVAIL also fills MEM_SIZE, with TotalMemory unchanged: 17179869184, not
        // reduced by the reserved amount.
        assertEquals("17179869184", value(a, "vmhost", VsContainerAttribute_t.MEM_SIZE));
    }

    @Test
    public void policyMapGivesTheGwlmPolicyOfEachGuest() throws Exception
    {
        Collection a = nodes(ourFacade, new String[] {"vmhost"});
        assertEquals("[vmhost ok]", update(ourFacade, a,
            new VsAttribute_t[] {VsContainerAttribute_t.GWLM_POLICY_MAPPINGS}, 1).toString());
        // The block's first two lines, "1.0" and the #-prefixed header, yield no mapping. guest2's
        // row, whose policy is "-", still counts, giving 2.
        List maps = (List) attribute(a, "vmhost", VsContainerAttribute_t.GWLM_POLICY_MAPPINGS).getAsObj();
        assertEquals(2, maps.size());
        assertEquals(VsTestSystems.GUEST1_UUID + " Owned_guest1",
            ((GWLMPolicyMapping) maps.get(0)).getUUID() + " " + ((GWLMPolicyMapping) maps.get(0)).getPolicy());
    }

    @Test
    public void utilizationOfTheVmHostOtherAndOfAWorkload() throws Exception
    {
        // The tree must be built before getTreeNodeByWorkloadName can find vmhost.OTHER.
        ourFacade.buildRelationship(VsTestSystems.COLLECTION);
        VsAssociation other = ourFacade.getTreeNodeByWorkloadName("vmhost.OTHER").getAssociation();
        // Describes a workload named web on guest1. addWorkload returns its association, which is
        // then updated together with vmhost.OTHER.
        VsWorkloadDescriptor d = new VsWorkloadDescriptor("web", VsContainer_t.VCM_WORKLOAD, VsWorkload_t.NORMAL);
        d.setHostname("guest1");
        d.addAttribute(VsWorkloadAttribute_t.WL_USER_NAME, "www", null);
        Collection a = Arrays.asList(new VsAssociation[] {other, ourFacade.addWorkload(d)});
        assertEquals("[vmhost.OTHER ok, web ok]", update(ourFacade, a,
            new VsAttribute_t[] {VsWorkloadAttribute_t.CPU}, 2).toString());
        // the FSS groups 0 and 1 of the VM host, summed
        assertEquals("25 40", value(a, "vmhost.OTHER", VsWorkloadAttribute_t.CPU) + " "
            + value(a, "vmhost.OTHER", VsWorkloadAttribute_t.MEM));
        // web's values, 12 and 20, come from guest1's own file.
        assertEquals("12 20", value(a, "web", VsWorkloadAttribute_t.CPU) + " "
            + value(a, "web", VsWorkloadAttribute_t.MEM));
    }
}
