/*
 * Tests the collectors of a single HPUX node, hpux1, which writeData adds through the extra data
 * of VsCollectorJobsTest.open. Its CIM file holds a utilization instance with LAN and disk arrays,
 * acquire blocks of command output, and resource-partition instances. Each test updates a few
 * attributes of the shared association list ourHpux1 and inspects the objects that the collectors
 * built. The last test rewrites linux1's file to check that collectors report failures when the
 * data is missing.
 */
package com.hp.vse.datamgr.wbem;

import static com.hp.vse.datamgr.wbem.VsCollectorJobsTest.array;
import static com.hp.vse.datamgr.wbem.VsCollectorJobsTest.attribute;
import static com.hp.vse.datamgr.wbem.VsCollectorJobsTest.utilization;
import static com.hp.vse.datamgr.wbem.VsCollectorJobsTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsWorkloadAttribute_t;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The collectors of hpux1 through the facade's update: its utilization
 * (HP_OSUtilization), and its volumes, LAN cards, storage and resource
 * partitions from the output of its commands
 * (HPVM_InternalDataAcquisition.AcquireData); the failures of collectors
 * whose data the node's CIM server lacks.
 */
public class VsDeviceCollectorJobsTest
{
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    /**
     * Three header lines that precede the data row in acquire block 0.
     */
    private static final String LANSCAN = "----------------------------------------\n"
        + "Hardware Station        Crd Hdw   Net-Interface  NM  MAC       HP-DLPI DLPI\n"
        + "Path     Address        In# State NamePPA        ID  Type      Support Mjr#\n";

    /**
     * Common start of the disk device line in acquire block 8.
     */
    private static final String SCSI = "scsi:wsio:T:T:F:31:188:";

    private static VsCollectorFacadeable ourFacade;

    private static Collection ourHpux1;

    @BeforeClass
    public static void writeData() throws Exception
    {
        File dir = DIR.getRoot();
        // The tool command copies /var/adm/$1 to wbemexec-$MX_TARGET.xml in the folder. The
        // utilization test expects that copy as wbemexec-hpux1.xml.
        ourFacade = VsCollectorJobsTest.open(dir, "\n[node hpux1]\nhostname = hpux1\n"
            + "guid = 00000000-0000-4000-8000-000000000052\nattr.DeviceType = Server\nattr.OSName = HPUX\n"
            + "attr.IPAddress = 127.0.0.52\nattr.ProtocolSupport = SSH\n" // HP SIM reaches it by SSH
            + "\n[tool VSE Management UNIX Wbemexec]\ncommand = cp \"/var/adm/$1\" "
            + new File(dir, "wbemexec-$MX_TARGET.xml") + "\n");
        // The GUID of 4711 is the id the agent knows the workload by. The LAN arrays hold two
        // entries, matching MaxLanCards 2; the disk arrays hold one, matching
        // MaxDiskInterfaceCards 1.
        VsCollectorJobsTest.cim(dir, "hpux1", "user wbem secret\ninstance HP_OSUtilization\nGUID sint64 4711\n"
            + utilization(35, 62, 4, 8192) + "MaxLanCards uint16 2\n" + array("LanCards string", "OS_LEVEL lan0")
            + array("LanUtilization uint16", "7 7") + array("LanPayloadTransferred sint32", "700 700")
            + array("LanMaxPayloadPossible sint32", "10000 10000") + "MaxDiskInterfaceCards uint16 1\n"
            + array("DiskInterfaceCards string", "OS_LEVEL") + array("DiskBWUtilization uint16", "15")
            + array("NumDiskRW sint32", "150") + array("MaxDiskRW sint32", "1000")
            + "acquire 11 <<EOF\n--- Volume groups ---\nVG Name                     /dev/vg00\n"
            + "VG Status                   available\n\n   --- Logical volumes ---\n"
            + "   LV Name                     /dev/vg00/lvol1\n   LV Size (Mbytes)            1792\n"
            + "   LV Name                     /dev/vg00/lvol2\n   LV Size (Mbytes)            4096\n\n"
            + "   --- Physical volumes ---\n   PV Name                     /dev/dsk/c2t8d0\nEOF\n"
            + "acquire 5 <<EOF\nvol01:dg01:ENABLED:ACTIVE:4194304:1024:fsgen\nEOF\n"
            + "acquire 6 <<EOF\ndg01:off\nEOF\nacquire 7 <<EOF\nc2t9d0:dg0101:dg01:off:off\nEOF\n"
            + "acquire 3 <<EOF\npci:wsio:F:F:F:-1:-1:0:lan:igelan:0/1/2/0:0 0 0 0:0:root.sba.lba.igelan:igelan:"
            + "CLAIMED:INTERFACE:HP A6847-60101 PCI 1000Base-T:0\nEOF\n"
            + "acquire 0 <<EOF\n" + LANSCAN
            + "0/1/2/0  0x00306E4A1B2C 0   UP    lan0 snap0     1   ETHER     Yes     119\n"
            + "EOF\nacquire 1 lan0 <<EOF\nlan0: flags=1843<UP,BROADCAST,RUNNING,MULTICAST,CKO>\n"
            + "        inet 127.0.0.52 netmask ff000000 broadcast 127.255.255.255\nEOF\n"
            + "acquire 2 <<EOF\npci:wsio:F:F:F:-1:-1:0:ext_bus:mpt:0/2/1/0:0 0 3 0:2:root.sba.lba.mpt:mpt:CLAIMED:"
            + "INTERFACE:SCSI Ultra320:2\nEOF\n"
            + "acquire 4 <<EOF\n0/2/1/0.8.0|/dev/dsk/c2t8d0|LVM|/dev/vg00|0|0|73.4|HP 73.4GST373454LC\nEOF\n"
            + "acquire 9 <<EOF\n/dev/rdsk/c2t8d0\n/dev/rmt/c2t1d0BEST\n/dev/rscsi/c2t1d0\n/dev/rac/c2t2d0\nEOF\n"
            + "acquire 8 <<EOF\n" + SCSI + "2129920:disk:sdisk:0/2/1/0.8.0:0 0 2 18:4:root.sba.lba.mpt.tgt.sdisk:sdisk:"
            + "CLAIMED:DEVICE:HP 73.4GST373454LC:2\n            /dev/dsk/c2t8d0     /dev/rdsk/c2t8d0\nEOF\n"
            + "acquire 14 <<EOF\nscsi:wsio:F:T:F:-1:205:131072:tape:stape:0/2/1/0.1.0:1 128 3 2:0:root.sba.lba.mpt."
            + "tgt.stape:stape:CLAIMED:DEVICE:HP Ultrium 2-SCSI:2\n            /dev/rmt/c2t1d0BEST\nEOF\n"
            + "acquire 15 <<EOF\nscsi:wsio:F:T:F:-1:231:139264:autoch:schgr:0/2/1/0.2.0:8 128 3 2:0:root.sba.lba.mpt."
            + "tgt.schgr:schgr:CLAIMED:DEVICE:HP MSL6000 Series:2\n            /dev/rac/c2t2d0\nEOF\n"
            + "instance HP_RpPrm\nID uint32 3\ntotalCPUs uint32 8\n"
            + "instance HP_ResourcePartition\nrpName string OTHERS\n"
            + "instance HP_ResourcePartition\nrpName string sales\ninstance HP_RpUser\nuserName string oracle\n"
            + "instance HP_RpApplication\nname string /opt/oracle/bin/oracle\n");
        // Fetched once, so every test reads results from the same association objects that update
        // filled.
        ourHpux1 = VsCollectorJobsTest.nodes(ourFacade, new String[] {"hpux1"});
    }

    /** @return the events of updating hpux1 */
    private static String update(VsAttribute_t[] attributes) throws Exception
    {
        // Each update here expects a single event, the one for hpux1.
        return VsCollectorJobsTest.update(ourFacade, ourHpux1, attributes, 1).toString();
    }

    /** @return the list that the attribute holds */
    private static List list(VsAttribute_t type)
    {
        // The cast throws ClassCastException if the attribute holds anything other than a List.
        return (List) attribute(ourHpux1, "hpux1", type).getAsObj();
    }

    /** @return the values of hpux1's attributes, separated by blanks */
    private static String values(VsAttribute_t[] types)
    {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < types.length; i++)
        {
            // No blank goes before the first value. For example, three types give "4 1000 8192".
            b.append(i == 0 ? "" : " ").append(value(ourHpux1, "hpux1", types[i]));
        }
        return b.toString();
    }

    @Test
    public void utilizationOfTheHostIsCollectedAndItsWorkloadReKeyed() throws Exception
    {
        assertEquals("[hpux1 ok]", update(new VsAttribute_t[] {VsWorkloadAttribute_t.CPU}));
        // Each LAN and disk value is the first array entry: 7, 700 and 10000 for LAN, and 15, 150
        // and 1000 for disk. CPU and memory are 35 and 62.
        assertEquals("35 62 7 700 10000 15 150 1000", values(new VsAttribute_t[] {VsWorkloadAttribute_t.CPU,
            VsWorkloadAttribute_t.MEM, VsWorkloadAttribute_t.LAN, VsWorkloadAttribute_t.LAN_RW,
            VsWorkloadAttribute_t.MAX_LAN_RW, VsWorkloadAttribute_t.DISK, VsWorkloadAttribute_t.DISK_RW,
            VsWorkloadAttribute_t.MAX_DISK_RW}));
        assertEquals(2, list(VsWorkloadAttribute_t.LAN_LIST).size());
        // CPU_COUNT comes from NumActiveCPUs 4, CPU_SPEED from CPUClockSpeed 1000 and MEM_SIZE
        // from TotalMemory 8192. A CPU update alone fills all three.
        assertEquals("4 1000 8192", values(new VsAttribute_t[] {VsContainerAttribute_t.CPU_COUNT,
            VsContainerAttribute_t.CPU_SPEED, VsContainerAttribute_t.MEM_SIZE}));

        // the agent knows the workload as 4711: the Wbemexec tool sets its id
        Assume.assumeTrue("VsWbemSetGUID writes its request into /var/adm", new File("/var/adm").canWrite());
        File request = new File(DIR.getRoot(), "wbemexec-hpux1.xml");
        // The request file appears asynchronously, so the test polls every 50 ms for up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; !request.exists() && System.currentTimeMillis() < end;)
        {
            Thread.sleep(50);
        }
        String xml = new String(Files.readAllBytes(request.toPath()), StandardCharsets.UTF_8);
        Long id = ((VsAssociation) ourHpux1.iterator().next()).getWorkload().getID();
        assertTrue(xml, xml.contains("<INSTANCENAME CLASSNAME=\"HP_OSUtilization\">"));
        // The workload's own id must appear as the newGUID parameter of the request.
        assertTrue(xml, xml.contains("<PARAMVALUE NAME=\"newGUID\" PARAMTYPE=\"sint64\"><VALUE>" + id + "</VALUE>"));
    }

    @Test
    public void lvmCollectorGivesTheVolumeGroupsWithTheirVolumes() throws Exception
    {
        assertEquals("[hpux1 ok]", update(new VsAttribute_t[] {VsContainerAttribute_t.LVM_VOLUME_GROUPS}));
        // The volume group /dev/vg00, its two LV Name lines and its single PV Name line give one
        // group, two logical volumes and one physical volume.
        assertEquals("/dev/vg00", ((VsVolumeGroup) list(VsContainerAttribute_t.LVM_VOLUME_GROUPS).get(0)).getName());
        assertEquals(2, list(VsContainerAttribute_t.LVM_LOGICAL_VOLUMES).size());
        assertEquals("/dev/dsk/c2t8d0",
            ((VsPhysicalVolume) list(VsContainerAttribute_t.LVM_PHYSICAL_VOLUMES).get(0)).getDeviceID());
    }

    @Test
    public void vxvmCollectorGivesVolumesDiskGroupsAndDisks() throws Exception
    {
        assertEquals("[hpux1 ok]", update(new VsAttribute_t[] {VsContainerAttribute_t.VXVM_LOGICAL_VOLUMES,
            VsContainerAttribute_t.VXVM_DISK_GROUPS, VsContainerAttribute_t.VXVM_PHYSICAL_DISKS}));
        // Built from the volume row "vol01:dg01:..." as the disk group and volume under
        // /dev/vx/rdsk.
        assertEquals("/dev/vx/rdsk/dg01/vol01",
            ((VsVxvmLogicalVolume) list(VsContainerAttribute_t.VXVM_LOGICAL_VOLUMES).get(0)).getCharDeviceFile());
        assertEquals(VsVxvmDiskGroup.ENABLED_STATUS,
            ((VsVxvmDiskGroup) list(VsContainerAttribute_t.VXVM_DISK_GROUPS).get(0)).getStatus());
        // The disk row's first field, c2t9d0, becomes /dev/dsk/c2t9d0.
        assertEquals("/dev/dsk/c2t9d0",
            ((VsVxvmPhysicalDisk) list(VsContainerAttribute_t.VXVM_PHYSICAL_DISKS).get(0)).getDeviceFileName());
    }

    @Test
    public void lanCollectorGivesTheCardsWithTheirInterfaces() throws Exception
    {
        assertEquals("[hpux1 ok]", update(new VsAttribute_t[] {VsContainerAttribute_t.PCI_LAN_DEVICES}));
        VsPciLanDevice lan0 = (VsPciLanDevice) list(VsContainerAttribute_t.PCI_LAN_DEVICES).get(0);
        // One device combines the driver from the device line, the interface and MAC from the
        // table row, and the inet address and UP flag from the interface lines.
        assertEquals("igelan lan0 0x00306E4A1B2C 127.0.0.52 true", lan0.getDriverName() + " " + lan0.getNetInterface()
            + " " + lan0.getMACAddress() + " " + lan0.getIPAddress() + " " + lan0.isUp());
    }

    @Test
    public void storageCollectorGivesAdaptorsDisksTapesAndChangers() throws Exception
    {
        // Only DISK_DEVICES is requested, yet the PCI storage, tape and autochanger lists are read
        // below after the same single event.
        assertEquals("[hpux1 ok]", update(new VsAttribute_t[] {VsContainerAttribute_t.DISK_DEVICES}));
        assertEquals("mpt",
            ((VsPciStorageDevice) list(VsContainerAttribute_t.PCI_STORAGE_DEVICES).get(0)).getDriverName());
        VsDiskDevice disk = (VsDiskDevice) list(VsContainerAttribute_t.DISK_DEVICES).get(0);
        // The use and its detail come from the third and fourth fields of the pipe-separated line,
        // LVM and /dev/vg00.
        assertEquals("LVM /dev/vg00", disk.getUse() + " " + disk.getUseDetail());
        // The disk must link the hardware path 0/2/1/0.8.0 with the raw device file from block 8.
        assertTrue(disk.containsCdsf("0/2/1/0.8.0", "/dev/rdsk/c2t8d0"));
        assertEquals("HP Ultrium 2-SCSI",
            ((VsDiskDevice) list(VsContainerAttribute_t.TAPE_DEVICES).get(0)).getDescription());
        assertEquals("HP MSL6000 Series",
            ((VsDiskDevice) list(VsContainerAttribute_t.AUTOCHANGER_DEVICES).get(0)).getDescription());
    }

    @Test
    public void rparCollectorGivesThePrmPartitionsUsersAndApplications() throws Exception
    {
        assertEquals("[hpux1 ok]", update(new VsAttribute_t[] {VsContainerAttribute_t.PRM_ID,
            VsContainerAttribute_t.PRM_TOTAL_CPUS, VsContainerAttribute_t.RP_NAME, VsWorkloadAttribute_t.RP_USER_NAME,
            VsWorkloadAttribute_t.RP_APP_NAME}));
        // RP_NAME lists both partitions in file order, including OTHERS.
        assertEquals("3 8 [OTHERS, sales] [oracle] [/opt/oracle/bin/oracle]", values(new VsAttribute_t[] {
            VsContainerAttribute_t.PRM_ID, VsContainerAttribute_t.PRM_TOTAL_CPUS, VsContainerAttribute_t.RP_NAME,
            VsWorkloadAttribute_t.RP_USER_NAME, VsWorkloadAttribute_t.RP_APP_NAME}));
    }

    @Test
    public void eachCollectorReportsTheFailureWhereTheNodeLacksItsData() throws Exception
    {
        // linux1's CIM server has CIM_OperatingSystem, but no instance, and none of the other classes;
        // guest1 and its VM host have no CIM server
        VsCollectorJobsTest.cim(DIR.getRoot(), "linux1", "user wbem secret\nclass CIM_OperatingSystem\n");
        Collection a = VsCollectorJobsTest.nodes(ourFacade, new String[] {"linux1", "guest1"});
        // Five attributes on two nodes give ten events. Each node fails five times, which means
        // each attribute is served by a different collector. After sorting, guest1's events come
        // first.
        assertEquals("[guest1 failed, guest1 failed, guest1 failed, guest1 failed, guest1 failed, "
            + "linux1 failed, linux1 failed, linux1 failed, linux1 failed, linux1 failed]",
            VsCollectorJobsTest.update(ourFacade, a, new VsAttribute_t[] {VsContainerAttribute_t.OPERATING_SYSTEM,
                VsContainerAttribute_t.COMPLEX_NAME, VsContainerAttribute_t.TOTAL_CPUS, VsWorkloadAttribute_t.CPU,
                VsContainerAttribute_t.HPVM_GUEST_STATE}, 10).toString());
    }
}
