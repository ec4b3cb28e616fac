/*
 * Feeds one node's canned command output into the storage parsers and checks what each parser
 * builds. The ClassRule folder holds a file named after the host. writeRepository points the
 * vse.cim.repository property at that folder before any test runs. Each "acquire N" block in NODE
 * holds the text returned for one numbered request. Every test rebuilds the adaptor list first,
 * because the disk, tape and changer parsers take it as input, and the tape and changer tests also
 * pass in the find list of character device files.
 */
package com.hp.vse.datamgr.cli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.wbem.VsDiskDevice;
import com.hp.vse.datamgr.wbem.VsPciStorageDevice;
import com.hp.vse.model.VsInet;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The storage parsers on the output of hpux1's commands, through
 * HPVM_InternalDataAcquisition.AcquireData on its CIM server, joined as
 * VsWbemPciStorageDeviceDataCollector joins them.
 */
public class VsStorageCommandsTest
{
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    /**
     * Credentials handed to every parser call; the same pair appears on the user line at the top
     * of NODE.
     */
    private static final VsWbemUserPassword WBEM = new VsWbemUserPassword("wbem", "secret");

    /**
     * The name must equal the file name that writeRepository passes to repository, since that is
     * the only node file written.
     */
    private static final VsInet HPUX1 = new VsInet("hpux1", new byte[] { 127, 0, 0, 52 });

    /**
     * Leading fields shared by both ext_bus lines, so the two adaptor lines differ only from the
     * driver field on.
     */
    private static final String BUS = "pci:wsio:F:F:F:-1:-1:0:ext_bus:";

    /**
     * Leading fields shared by every disk line in the acquire 8 block.
     */
    private static final String DISK = "scsi:wsio:T:T:F:31:188:";

    /** The CIM server of hpux1: ioscan -FkCext_bus, disk list, find, ioscan -Fnk. */
    private static final String NODE = "user wbem secret\n"
        + "acquire 2 <<EOF\n"
        + BUS + "c8xx:0/0/1/0:0 0 3 0:0:root.sba.lba.c8xx:c8xx:CLAIMED:INTERFACE:SCSI C896 Ultra2 Wide LVD:0\n"
        + BUS + "mpt:0/2/1/0:0 0 3 0:2:root.sba.lba.mpt:mpt:CLAIMED:INTERFACE:SCSI Ultra320:2\n"
        + "EOF\n"
        + "acquire 4 <<EOF\n"
        + "0/0/1/0.6.0|/dev/dsk/c0t6d0|LVM|/dev/vg00|0|0|36.4|HP 36.4GMAN3367MC\n"
        + "0/2/1/0.8.0,0/0/1/0.8.0|/dev/dsk/c2t8d0,/dev/dsk/c0t8d0|unused|-|0|0|73.4|HP 73.4GST373454LC\n"
        + "0/0/1/0.2.0|/dev/dsk/c0t2d0|unused|-|0|0|0|HP DVD-ROM 305\n"
        + "EOF\n"
        + "acquire 9 <<EOF\n"
        + "/dev/rdsk/c0t6d0\n/dev/rdsk/c0t6d0s2\n/dev/rdsk/c2t8d0\n/dev/rdsk/c0t8d0\n"
        + "/dev/rdsk/c0t2d0\n/dev/rscsi/c0t2d0\n/dev/rmt/0m\n/dev/rmt/c2t1d0BEST\n"
        + "/dev/rscsi/c2t1d0\n/dev/rac/c2t2d0\n/dev/rscsi/c2t2d0\n"
        + "EOF\n"
        + "acquire 8 <<EOF\n"
        + DISK + "393216:disk:sdisk:0/0/1/0.6.0:0 0 2 18:0:root.sba.lba.c8xx.tgt.sdisk:sdisk:CLAIMED:DEVICE:HP 36.4GMAN3367MC:0\n"
        + "            /dev/dsk/c0t6d0     /dev/rdsk/c0t6d0\n"
        + "            /dev/dsk/c0t6d0s2   /dev/rdsk/c0t6d0s2\n"
        + DISK + "2129920:disk:sdisk:0/2/1/0.8.0:0 0 2 18:4:root.sba.lba.mpt.tgt.sdisk:sdisk:CLAIMED:DEVICE:HP 73.4GST373454LC:2\n"
        + "            /dev/dsk/c2t8d0     /dev/rdsk/c2t8d0\n"
        + DISK + "32768:disk:sdisk:0/0/1/0.8.0:0 0 2 18:3:root.sba.lba.c8xx.tgt.sdisk:sdisk:CLAIMED:DEVICE:HP 73.4GST373454LC:0\n"
        + "            /dev/dsk/c0t8d0     /dev/rdsk/c0t8d0\n"
        + DISK + "8192:disk:sdisk:0/0/1/0.2.0:5 128 2 2:1:root.sba.lba.c8xx.tgt.sdisk:sdisk:CLAIMED:DEVICE:HP DVD-ROM 305:0\n"
        + "            /dev/dsk/c0t2d0     /dev/rdsk/c0t2d0\n"
        + DISK + "12288:disk:sdisk:0/0/1/0.3.0:0 0 2 18:2:root.sba.lba.c8xx.tgt.sdisk:sdisk:NO_HW:DEVICE:HP 18.2GST318406LC:0\n"
        + "EOF\n"
        + "acquire 14 <<EOF\n"
        + "scsi:wsio:F:T:F:-1:205:131072:tape:stape:0/2/1/0.1.0:1 128 3 2:0:root.sba.lba.mpt.tgt.stape:stape:CLAIMED:DEVICE:HP Ultrium 2-SCSI:2\n"
        + "            /dev/rmt/0m         /dev/rmt/c2t1d0BEST\n"
        + "            /dev/rmt/c2t1d0BESTn\n"
        + "EOF\n"
        + "acquire 15 <<EOF\n"
        + "scsi:wsio:F:T:F:-1:231:139264:autoch:schgr:0/2/1/0.2.0:8 128 3 2:0:root.sba.lba.mpt.tgt.schgr:schgr:CLAIMED:DEVICE:HP MSL6000 Series:2\n"
        + "            /dev/rac/c2t2d0\n"
        + "EOF\n";

    /**
     * The property is global to the JVM and is set once for the class. The ClassRule removes the
     * folder after the last test.
     */
    @BeforeClass
    public static void writeRepository() throws Exception
    {
        // newFolder works here because a ClassRule's folder is created before any BeforeClass
        // method runs.
        System.setProperty("vse.cim.repository", repository(TMP.newFolder(), "hpux1", NODE).getPath());
    }

    /** Writes the file of a node's CIM server; returns the folder. */
    private static File repository(File dir, String host, String text) throws Exception
    {
        // One file per node, named by host; NODE is plain ASCII, so FileWriter's default charset
        // does not change its bytes.
        FileWriter w = new FileWriter(new File(dir, host));
        w.write(text);
        // Closing flushes the writer; without it the parsers could find an empty or partial file.
        w.close();
        return dir;
    }

    @Test
    public void ioscanExtBusGivesStorageAdaptors() throws Exception
    {
        // The two ext_bus lines give two adaptors in file order: index 0 is the c8xx line and
        // index 1 is the mpt line.
        List adaptors = VsIoscanCommand.getStorageDevices(HPUX1, WBEM);
        assertEquals(2, adaptors.size());
        VsPciStorageDevice mpt = (VsPciStorageDevice) adaptors.get(1);
        assertEquals("SCSI Ultra320", mpt.getDescription());
        assertEquals("mpt", mpt.getDriverName());
        // The ID is the class name ext_bus followed by the mpt line's instance number 2.
        assertEquals("ext_bus2", mpt.getDeviceID());
        assertTrue(mpt.isStorage());
        // The hardware path is the field after the driver name, 0/2/1/0, which the disk and tape
        // tests below rely on for linking.
        assertEquals("0/2/1/0", mpt.getHwPath());
    }

    @Test
    public void diskListLinksEachPathToItsAdaptor() throws Exception
    {
        List adaptors = VsIoscanCommand.getStorageDevices(HPUX1, WBEM);
        // The acquire 4 lines are pipe-separated: hardware paths, block device files, use, use
        // detail, two more fields, size, description. Three lines give three disks in order.
        List disks = VsDiskListCommand.getDiskDevices(HPUX1, adaptors, WBEM);
        assertEquals(3, disks.size());
        VsDiskDevice lvm = (VsDiskDevice) disks.get(0);
        assertEquals("LVM", lvm.getUse());
        assertEquals("/dev/vg00", lvm.getUseDetail());
        // The size field 36.4 is read as a float, so it is compared with a tolerance.
        assertEquals(36.4f, lvm.getSize(), 0.001f);
        assertEquals("HP 36.4GMAN3367MC", lvm.getDescription());
        VsDiskDevice twoPaths = (VsDiskDevice) disks.get(1);
        assertTrue(twoPaths.isUnused());
        // The second disk lists two comma-separated paths and two device files, kept in the order
        // given.
        assertArrayEquals(new String[] { "/dev/dsk/c2t8d0", "/dev/dsk/c0t8d0" }, twoPaths.getDsfs());
        // Paths and files pair by position: c2t8d0 goes with 0/2/1/0.8.0, which begins with the
        // mpt adaptor's path, and c0t8d0 goes with 0/0/1/0.8.0 under c8xx.
        assertEquals(adaptors.get(1), twoPaths.getAdaptor("/dev/dsk/c2t8d0"));
        assertEquals(adaptors.get(0), twoPaths.getAdaptor("/dev/dsk/c0t8d0"));
    }

    @Test
    public void findListsTheCharacterDeviceFiles() throws Exception
    {
        List files = VsFindCommand.getCharDeviceFiles(HPUX1, WBEM);
        // The acquire 9 block has eleven lines, one path each, and the list keeps file order; both
        // ends are checked.
        assertEquals(11, files.size());
        assertEquals("/dev/rdsk/c0t6d0", files.get(0));
        assertEquals("/dev/rscsi/c2t2d0", files.get(10));
    }

    @Test
    public void ioscanDiskDetailsTheListedDisks() throws Exception
    {
        List adaptors = VsIoscanCommand.getStorageDevices(HPUX1, WBEM);
        List disks = VsDiskListCommand.getDiskDevices(HPUX1, adaptors, WBEM);
        // getDetailDiskInfo updates the three disks in place from the acquire 8 lines. That block
        // also holds a NO_HW line at 0/0/1/0.3.0, which no listed disk has as a path.
        VsIoscanCommand.getDetailDiskInfo(HPUX1, disks, VsFindCommand.getCharDeviceFiles(HPUX1, WBEM), WBEM);

        VsDiskDevice lvm = (VsDiskDevice) disks.get(0);
        assertEquals(VsDiskDevice.SCSI_DIRECT_ACCESS, lvm.getScsiType());
        // Both c0t6d0 and c0t6d0s2 are in the find list and under the same path, but only the
        // plain file counts as the path's character device file.
        assertArrayEquals(new String[] { "/dev/rdsk/c0t6d0" }, lvm.getCharDeviceFilesForHwPath("0/0/1/0.6.0"));
        // The s2 file is returned separately as the path's partition file.
        assertArrayEquals(new String[] { "/dev/rdsk/c0t6d0s2" },
                          lvm.getPartitionCharDeviceFilesForHwPath("0/0/1/0.6.0"));
        assertFalse(lvm.isBurner());

        VsDiskDevice twoPaths = (VsDiskDevice) disks.get(1);
        // Each raw file belongs only to its own path, so pairing c2t8d0's path with c0t8d0's raw
        // file is false.
        assertTrue(twoPaths.containsCdsf("0/2/1/0.8.0", "/dev/rdsk/c2t8d0"));
        assertTrue(twoPaths.containsCdsf("0/0/1/0.8.0", "/dev/rdsk/c0t8d0"));
        assertFalse(twoPaths.containsCdsf("0/2/1/0.8.0", "/dev/rdsk/c0t8d0"));

        VsDiskDevice dvd = (VsDiskDevice) disks.get(2);
        assertEquals(VsDiskDevice.SCSI_CDROM, dvd.getScsiType());
        assertTrue(dvd.isBurner());
        // Only the DVD's target c0t2d0 has a /dev/rscsi file in the find list, and it becomes the
        // pass-through file for that path.
        assertArrayEquals(new String[] { "/dev/rscsi/c0t2d0" }, dvd.getPassThroughDeviceFilesForHwPath("0/0/1/0.2.0"));
    }

    @Test
    public void ioscanTapeGivesTapesOnTheirAdaptors() throws Exception
    {
        List adaptors = VsIoscanCommand.getStorageDevices(HPUX1, WBEM);
        // The acquire 14 block holds one tape line at 0/2/1/0.1.0 followed by two lines of device
        // files.
        List tapes = VsIoscanTapeCommand.getTapeDevices(HPUX1, adaptors,
                                                        VsFindCommand.getCharDeviceFiles(HPUX1, WBEM), WBEM);
        assertEquals(1, tapes.size());
        VsDiskDevice tape = (VsDiskDevice) tapes.get(0);
        assertEquals("HP Ultrium 2-SCSI", tape.getDescription());
        assertEquals(VsDiskDevice.SCSI_SEQUENTIAL_ACCESS, tape.getScsiType());
        // Every file under the tape line is kept, including c2t1d0BESTn, which the find list
        // lacks.
        assertArrayEquals(new String[] { "/dev/rmt/0m", "/dev/rmt/c2t1d0BEST", "/dev/rmt/c2t1d0BESTn" },
                          tape.getDsfs());
        // Only the two files that also appear in the find list are returned as character device
        // files.
        assertArrayEquals(new String[] { "/dev/rmt/0m", "/dev/rmt/c2t1d0BEST" },
                          tape.getCharDeviceFilesForHwPath("0/2/1/0.1.0"));
        // The pass-through file /dev/rscsi/c2t1d0 comes from the find list alone; the tape line
        // does not name it.
        assertTrue(tape.containsPtsf("/dev/rscsi/c2t1d0"));
        // The tape's path begins with 0/2/1/0, and the expected adaptor list is the mpt adaptor
        // alone.
        assertEquals(adaptors.subList(1, 2), tape.getAdaptors());
    }

    @Test
    public void ioscanAutochangerGivesChangersOnTheirAdaptors() throws Exception
    {
        List adaptors = VsIoscanCommand.getStorageDevices(HPUX1, WBEM);
        // The acquire 15 block holds one changer line at 0/2/1/0.2.0 with /dev/rac/c2t2d0 under
        // it.
        List changers = VsIoscanAutochangerCommand.getAutochangerDevices(HPUX1, adaptors,
                            VsFindCommand.getCharDeviceFiles(HPUX1, WBEM), WBEM);
        assertEquals(1, changers.size());
        VsDiskDevice changer = (VsDiskDevice) changers.get(0);
        assertEquals("HP MSL6000 Series", changer.getDescription());
        assertEquals(VsDiskDevice.SCSI_AUTOCHANGER, changer.getScsiType());
        assertArrayEquals(new String[] { "/dev/rac/c2t2d0" }, changer.getCharDeviceFilesForHwPath("0/2/1/0.2.0"));
        // As with the tape, the /dev/rscsi file for the same target comes from the find list.
        assertArrayEquals(new String[] { "/dev/rscsi/c2t2d0" },
                          changer.getPassThroughDeviceFilesForHwPath("0/2/1/0.2.0"));
        assertEquals(adaptors.subList(1, 2), changer.getAdaptors());
    }
}
