/*
 * Tests the parsers of node command output, which fetch that output from the node's CIM server
 * through HPVM_InternalDataAcquisition.AcquireData. Each test calls hpux1 to write a repository
 * file for node hpux1, whose entries give the text each data set returns. An entry may also give
 * an exit code. hpux1 then points vse.cim.repository at that folder, and the test calls the
 * parsers and checks the objects they build. The last test covers failed runs, missing entries,
 * unreadable versions and a refused logon.
 */
package com.hp.vse.datamgr.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.wbem.GWLMPolicyMapping;
import com.hp.vse.datamgr.wbem.VsLogicalVolume;
import com.hp.vse.datamgr.wbem.VsPciLanDevice;
import com.hp.vse.datamgr.wbem.VsPhysicalVolume;
import com.hp.vse.datamgr.wbem.VsVolumeGroup;
import com.hp.vse.datamgr.wbem.VsVxvmDiskGroup;
import com.hp.vse.datamgr.wbem.VsVxvmLogicalVolume;
import com.hp.vse.datamgr.wbem.VsVxvmPhysicalDisk;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.model.VsInet;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The LAN, volume and gWLM parsers on the output of a node's commands,
 * through HPVM_InternalDataAcquisition.AcquireData on its CIM server.
 */
public class VsLanVolumeCommandsTest
{
    /**
     * A fresh folder per test; hpux1 also makes a new subfolder on each call, so no test sees
     * another's entries.
     */
    @Rule
    public final TemporaryFolder myTmp = new TemporaryFolder();

    /**
     * Matches the "user wbem secret" line that hpux1 writes; failedCommandsGiveNothing uses a
     * different password to be refused.
     */
    private static final VsWbemUserPassword WBEM = new VsWbemUserPassword("wbem", "secret");

    private static final String DASHES = "-------------------------------------------------------------------------------\n";

    /**
     * The dash line and two-line column header that precede each card's block in the lanscan
     * output below.
     */
    private static final String LANSCAN_HEAD = DASHES
        + "Hardware Station        Crd Hdw   Net-Interface  NM  MAC       HP-DLPI DLPI\n"
        + "Path     Address        In# State NamePPA        ID  Type      Support Mjr#\n";

    /**
     * @param text the lines of the node's repository file, after its user line
     * @return the node hpux1, whose CIM server has these entries
     */
    private VsInet hpux1(String text) throws Exception
    {
        File dir = myTmp.newFolder();
        FileWriter w = new FileWriter(new File(dir, "hpux1"));
        w.write("user wbem secret\n" + text);
        w.close();
        // A global property, so the folder of the latest hpux1 call is the one every later lookup
        // reads.
        System.setProperty("vse.cim.repository", dir.getPath());
        return new VsInet("hpux1", new byte[] { 127, 0, 0, 52 });
    }

    @Test
    public void lanscanAndIfconfigDetailTheIoscanLanCards() throws Exception
    {
        // Two cards: btlan at 0/0/0/0 and igelan at 0/1/2/0. lan0 has its own block, while lan1
        // appears only as a row under the hp_apa block of LinkAgg0, lan900.
        VsInet node = hpux1("acquire 3 <<EOF\n"
            + "pci:wsio:F:F:F:-1:-1:0:lan:btlan:0/0/0/0:0 0 0 0:0:root.sba.lba.btlan:btlan:CLAIMED:INTERFACE:HP PCI 10/100Base-TX Core:0\n"
            + "pci:wsio:F:F:F:-1:-1:0:lan:igelan:0/1/2/0:0 0 0 0:1:root.sba.lba.igelan:igelan:CLAIMED:INTERFACE:HP A6847-60101 PCI 1000Base-T:1\n"
            + "EOF\nacquire 0 <<EOF\n" + LANSCAN_HEAD
            + "0/0/0/0  0x00306E4A1B2C 0   UP    lan0 snap0     1   ETHER     Yes     119\n\n"
            + "Driver Specific Information\nbtlan\n" + LANSCAN_HEAD
            + "LinkAgg0 0x00306E4A1B2E 900 UP    lan900 snap900 6   ETHER     Yes     119\n\n"
            + "Driver Specific Information\nhp_apa\n"
            + "..........................................................................\n"
            + "Hardware Crd Hdw   Net-Interface  NM  MAC       HP-DLPI DLPI\n"
            + "Path     In# State NamePPA        ID  Type      Support Mjr#\n"
            + "0/1/2/0  1   UP    lan1 snap1     2   ETHER     Yes     119\n"
            + "EOF\nacquire 1 lan0 <<EOF\nlan0: flags=1843<UP,BROADCAST,RUNNING,MULTICAST,CKO>\n"
            + "        inet 127.0.0.52 netmask ff000000 broadcast 127.255.255.255\n"
            + "EOF\nacquire 1 lan900 <<EOF\nlan900: flags=1843<UP,BROADCAST,RUNNING,MULTICAST,CKO>\n"
            + "        inet 127.0.0.53 netmask ffffff00 broadcast 127.0.0.255\nEOF\n");
        VsLanscanIfconfigCommands lanscan = new VsLanscanIfconfigCommands(node, WBEM);
        // Devices come in ioscan order, which is why index 0 is the btlan card and index 1 the
        // igelan card.
        List lans = VsIoscanCommand.getLanDevices(node, WBEM);
        assertEquals(2, lans.size());

        VsPciLanDevice lan0 = (VsPciLanDevice) lans.get(0);
        // True once lanscan and ifconfig details were found for the card.
        assertTrue(lanscan.addLanInfo(lan0, WBEM));
        assertEquals("HP PCI 10/100Base-TX Core", lan0.getDescription());
        assertEquals("btlan", lan0.getDriverName());
        assertEquals("lan0", lan0.getDeviceID());
        assertTrue(lan0.isLan());
        assertEquals("lan0", lan0.getNetInterface());
        assertEquals("0x00306E4A1B2C", lan0.getMACAddress());
        assertTrue(lan0.isUp());
        assertEquals("127.0.0.52", lan0.getIPAddress());
        assertEquals("ff000000", lan0.getSubnetMask());
        assertEquals("127.255.255.255", lan0.getBroadcast());
        // lan0 has its own block and is in no aggregate, so it has no APA name.
        assertNull(lan0.getApaName());

        VsPciLanDevice lan1 = (VsPciLanDevice) lans.get(1);
        assertTrue(lanscan.addLanInfo(lan1, WBEM));
        assertEquals("lan1", lan1.getNetInterface());
        // Read from the Crd In# column of lan1's row under LinkAgg0.
        assertEquals("1", lan1.getCardIndexNumber());
        assertEquals("lan900", lan1.getApaName());
        // lan1 has no ifconfig entry of its own; its address is the one of lan900, the aggregate
        // it is listed under.
        assertEquals("127.0.0.53", lan1.getIPAddress());
    }

    @Test
    public void vgdisplayGivesGroupsWithTheirVolumes() throws Exception
    {
        VsInet node = hpux1("acquire 11 <<EOF\n--- Volume groups ---\n"
            + "VG Name                     /dev/vg00\nVG Status                   available\n\n"
            + "   --- Logical volumes ---\n"
            + "   LV Name                     /dev/vg00/lvol1\n   LV Status                   available/syncd\n"
            + "   LV Size (Mbytes)            1792\n"
            + "   LV Name                     /dev/vg00/lvol2\n   LV Size (Mbytes)            4096\n\n"
            + "   --- Physical volumes ---\n   PV Name                     /dev/dsk/c0t6d0s2\n\n"
            + "VG Name                     /dev/vg01\n"
            + "   LV Name                     /dev/vg01/lvdata\n   LV Size (Mbytes)            8192\n"
            + "   PV Name                     /dev/dsk/c2t8d0\n"
            + "   PV Name                     /dev/dsk/c0t8d0          Alternate Link\nEOF\n");
        // The caller supplies the three lists, which getLvmData fills in output order.
        List groups = new ArrayList();
        List lvs = new ArrayList();
        List pvs = new ArrayList();
        VsVgdisplayCommand.getLvmData(node, WBEM, groups, lvs, pvs);

        assertEquals(2, groups.size());
        // Three LVs (lvol1, lvol2, lvdata) and three PVs, since the alternate link c0t8d0 counts
        // as a PV of its own.
        assertEquals(3, lvs.size());
        assertEquals(3, pvs.size());
        VsLogicalVolume lvol2 = (VsLogicalVolume) lvs.get(1);
        assertEquals("/dev/vg00/lvol2", lvol2.getDeviceID());
        // Formed by prefixing "r" to the last path element: /dev/vg00/lvol2 gives
        // /dev/vg00/rlvol2.
        assertEquals("/dev/vg00/rlvol2", lvol2.getCharDeviceFile());
        assertEquals("/dev/vg00", lvol2.getVolumeGroupName());
        assertEquals(4096, lvol2.getSize());
        VsPhysicalVolume alternate = (VsPhysicalVolume) pvs.get(2);
        assertEquals("/dev/dsk/c0t8d0", alternate.getDeviceID());
        // The group comes from the nearest preceding VG Name line, even though vg01 has no section
        // headers.
        assertEquals("/dev/vg01", alternate.getVolumeGroupName());
        VsVolumeGroup vg01 = (VsVolumeGroup) groups.get(1);
        assertEquals(1, vg01.getLogicalVolumes().size());
        assertEquals(2, vg01.getPhysicalVolumes().size());
    }

    @Test
    public void vxprintGivesVolumesDiskGroupsAndDisks() throws Exception
    {
        // vol03-L01 names vol03 in its last field and is not returned as a volume. vol02, with "-"
        // there, is kept.
        VsInet node = hpux1("acquire 5 <<EOF\n"
            + "vol01:dg01:ENABLED:ACTIVE:4194304:1024:fsgen\n"
            + "vol02:dg01:DISABLED:CLEAN:2097152:1024:fsgen:-\n"
            + "vol03-L01:dg01:ENABLED:ACTIVE:1048576:1024:fsgen:vol03\n"
            + "EOF\nacquire 6 <<EOF\ndg01:off\nolddg:on\nEOF\n"
            + "acquire 7 <<EOF\nc2t8d0:dg0101:dg01:off:off\nc0t9d0:dg0102:dg01:on:off\nEOF\n");
        List volumes = VsVxprintCommand.getLogicalVolumes(node, WBEM);
        assertEquals(2, volumes.size());
        VsVxvmLogicalVolume vol01 = (VsVxvmLogicalVolume) volumes.get(0);
        assertEquals("/dev/vx/rdsk/dg01/vol01", vol01.getCharDeviceFile());
        assertEquals(VsVxvmLogicalVolume.AVAILABLE_STATUS, vol01.getStatus());
        // Size is length times block size in megabytes: 4194304 × 1024 / 1048576 = 4096.
        assertEquals(4096, vol01.getSize()); // MB
        assertEquals(VsVxvmLogicalVolume.UNAVAILABLE_STATUS, ((VsVxvmLogicalVolume) volumes.get(1)).getStatus());

        List groups = VsVxprintCommand.getDiskGroups(node, WBEM);
        // In this output "off" gives the enabled status and "on" the disabled one, per the asserts
        // below.
        assertEquals(2, groups.size());
        assertEquals("dg01", ((VsVxvmDiskGroup) groups.get(0)).getDiskGroupName());
        assertEquals(VsVxvmDiskGroup.ENABLED_STATUS, ((VsVxvmDiskGroup) groups.get(0)).getStatus());
        assertEquals(VsVxvmDiskGroup.DISABLED_STATUS, ((VsVxvmDiskGroup) groups.get(1)).getStatus());

        List disks = VsVxprintCommand.getPhysicalDisks(node, WBEM);
        assertEquals(2, disks.size());
        VsVxvmPhysicalDisk disk = (VsVxvmPhysicalDisk) disks.get(0);
        assertEquals("dg0101", disk.getDiskName());
        // The disk's first field gets /dev/dsk/ prepended; "on" in its fourth field makes c0t9d0
        // unavailable.
        assertEquals("/dev/dsk/c2t8d0", disk.getDeviceFileName());
        assertEquals("dg01", disk.getDiskGroupName());
        assertEquals(VsVxvmPhysicalDisk.AVAILABLE_STATUS, disk.getStatus());
        assertEquals(VsVxvmPhysicalDisk.UNAVAILABLE_STATUS, ((VsVxvmPhysicalDisk) disks.get(1)).getStatus());
    }

    @Test
    public void vxprintGivesTheSizeOfAVolumeOf512ByteBlocksInMegabytes() throws Exception
    {
        VsInet node = hpux1("acquire 5 <<EOF\nvol01:dg01:ENABLED:ACTIVE:4194304:512:fsgen\nEOF\n");
        // 4194304 blocks of 512 bytes are 2147483648 bytes, and dividing by 1048576 gives 2048.
        assertEquals(2048, ((VsVxvmLogicalVolume) VsVxprintCommand.getLogicalVolumes(node, WBEM).get(0)).getSize());
    }

    @Test
    public void rpmapGivesThePolicyOfEachGuest() throws Exception
    {
        // The first line is the version, the # line is skipped, and only HPVM rows become
        // mappings, so the PSET row is dropped.
        VsInet node = hpux1("acquire 10 <<EOF\n1.0\n#type*host*name*uuid*policy\n"
            + "HPVM*vmhost*guest1*5e3a9c1e-7d1b-11da-8000-000000000031*Owned_guest1\n"
            + "HPVM*vmhost*guest2*5e3a9c1e-7d1b-11da-8000-000000000032*-\n"
            + "PSET*vmhost*pset1*-*Fixed_pset1\nEOF\n");
        List maps = GWLMPolicyMappingCommand.getGWLMPolicyMappings(node, WBEM);
        assertEquals(2, maps.size());
        GWLMPolicyMapping guest1 = (GWLMPolicyMapping) maps.get(0);
        assertEquals("5e3a9c1e-7d1b-11da-8000-000000000031", guest1.getUUID());
        assertEquals("Owned_guest1", guest1.getPolicy());
        // A "-" policy becomes the empty string.
        assertEquals("", ((GWLMPolicyMapping) maps.get(1)).getPolicy());
    }

    @Test
    public void failedCommandsGiveNothing() throws Exception
    {
        // The exit=1 entry has empty output, the exit=2 entry has only an error message, and the
        // RPmap entry carries version 2.0.
        VsInet node = hpux1("acquire 0 exit=1 <<EOF\nEOF\n"
            + "acquire 11 exit=2 <<EOF\nvgdisplay: Volume group not activated.\nEOF\n"
            + "acquire 10 <<EOF\n2.0\nHPVM*vmhost*guest1*5e3a9c1e-7d1b-11da-8000-000000000031*Owned_guest1\nEOF\n");
        // lanscan failed: no LAN card gets its details
        VsPciLanDevice lan = new VsPciLanDevice("", "btlan", "lan0", "lan", "0/0/0/0");
        assertFalse(new VsLanscanIfconfigCommands(node, WBEM).addLanInfo(lan, WBEM));
        assertEquals("", lan.getNetInterface());
        // vgdisplay exit code 2: the lists are emptied
        List groups = new ArrayList();
        // A stale entry shows that getLvmData clears the list when the command fails instead of
        // leaving old content.
        groups.add("stale");
        VsVgdisplayCommand.getLvmData(node, WBEM, groups, new ArrayList(), new ArrayList());
        assertTrue(groups.isEmpty());
        // RPmap of version 2.0 is not read
        assertTrue(GWLMPolicyMappingCommand.getGWLMPolicyMappings(node, WBEM).isEmpty());
        // no AcquireData entry for the data set: the command did not run
        assertTrue(VsVxprintCommand.getLogicalVolumes(node, WBEM).isEmpty());
        // A missing entry yields an empty list rather than an exception.
        assertTrue(VsIoscanTapeCommand.getTapeDevices(node, new ArrayList(), new ArrayList(), WBEM).isEmpty());

        // the node's CIM server refuses the logon
        try {
            // A refused logon is the one failure here that surfaces as VsCollectionException
            // rather than an empty result.
            VsFindCommand.getCharDeviceFiles(node, new VsWbemUserPassword("wbem", "wrong"));
            fail("logon with a wrong password");
        } catch (VsCollectionException expected) {
            // the collector reports the node as failed
        }
    }
}
