package com.hp.vse.datamgr.wbem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An internal, HP-UX specific representation of a disk.
 *
 *
 *
 * */

public class VsDiskDevice {

	/**
	 * Block device paths for the disk.  This is considered a lunpath (the
	 * ioscan h/w path).  <code>hwPaths</code> and <code>dsfs</code> are
	 * parallel arrays.
	 */
	private String[] hwPaths = new String[]{""};

	/**
	 * DSFs for the disk (which is actually for the block device path).
	 * <code>hwPaths</code> and <code>dsfs</code> are parallel arrays.
	 */
	private String[] dsfs = new String[]{""};

	/**
	 * Character device files for the disk. <code>hwPaths</code>,
	 * <code>dsfs</code> and <code>charDeviceFiles</code> are parallel arrays.
	 */
	private String[][] charDeviceFiles = new String[][]{{""}};
	/**
	 * Scsi pass through character device files for the disk. <code>hwPaths</code>,
	 * <code>dsfs</code> and <code>ptDeviceFiles</code> are parallel arrays.
	 */
	private String[][] ptDeviceFiles = new String[][]{{""}};

	/**
	 * Character device files with partition for the disk.
	 * <code>hwPaths</code>, <code>dsfs</code> and <code>partitionCharDeviceFiles</code> are parallel arrays.
	 */
	private String[][] partitionCharDeviceFiles = new String[][]{{""}};

    /**
     * Set only through setIsBurner; the constructor leaves it false.
     */
    private boolean _isBurner = false;

    /**
     * Use information for the disk.
     */
    private String use = "";

    /**
     * Detailed use information for the disk.
     */
    private String useDetail = "";

    /**
     * Size of the disk in GB.
     */
    private float size = 0.0f;

    /**
     * Description of the disk as reported from an ioscan.
     */
    private String description = "";

    /**
     * retain the SCSI device type
     */
    private int scsiType = SCSI_UNKNOWN_DEV_TYPE;

    /**
     * Number returned by getSize method if the size
	 * for disk could not be obtained.
	 */
    protected static float INVALID_SIZE = -1.0f;

    /**
     *  SCSI device types
     *
     */
    public final static int SCSI_DIRECT_ACCESS = 0;
    public final static int SCSI_SEQUENTIAL_ACCESS = 1;
    public final static int SCSI_PRINTER = 2;
    public final static int SCSI_PROCESSOR = 3;
    public final static int SCSI_WORM = 4;
    public final static int SCSI_CDROM = 5;
    public final static int SCSI_SCANNER = 6;
    public final static int SCSI_MO = 7;
    public final static int SCSI_AUTOCHANGER = 8;
    public final static int SCSI_COMMUNICATIONS = 9;
    /**
     * Types 10 and 11 have no constant here but still fall inside the range setScsiType accepts,
     * so they are stored as given.
     */
    public final static int SCSI_RAID = 12;
    public final static int SCSI_ENCLOSURE = 13;
    /**
     * Stored in place of any type outside 0 to 13, and also the initial scsiType. getScsiType
     * therefore returns either a value from 0 to 13 or this one.
     */
    public final static int SCSI_UNKNOWN_DEV_TYPE = 0x1f;


    /** Possible value for the <code>use</code> variable. */
    public static final String USE_UNUSED = "unused";

    /** Possible value for the <code>use</code> variable. */
    public static final String USE_LVM = "LVM";

    /** Possible value for the <code>use</code> variable. */
    public static final String USE_VXVM = "VxVM";

    /**
     * List of VsPciStorageDevice objects specifying the adaptors for this disk.
     */
    private List adaptors;


    /**
     * Constructs a VsDiskDevice object.
     *
     * @param hwPaths Array of PHYSICAL_PATHs for all the device files
     * @param dsfs Array of DeviceID entries for all the device files
     * @param use Cluster/MNR reported information on how the device is used.
     * @param useDetail Cluster/MNR reported detailed information on how
     *                the device is used.
     * @param size Size of the device in GB.
     * @param description Drivers driver description of the disk.
     */

    public VsDiskDevice(String[] hwPaths, 
                        String[] dsfs,
                        String use,
                        String useDetail,
                        String size,
                        String description
                ){

        // Constructor does not set character device files.
        // They are initially set to "" default.  Actual values
        // are set later.
        setHwPaths( hwPaths );
		// dsfs are stored without a length check. getDsf, getAdaptor and toString read dsfs[i] for
		// a position i found in hwPaths, so both arrays must have the same length and order.
		setDsfs( dsfs );
        setUse( use );
        setUseDetail( useDetail );
        // A null or unparsable size string is stored as INVALID_SIZE rather than failing
        // construction.
        setSize ( size );
        setDescription( description );

        // Starts empty, so getAdaptor returns null until adaptors are added with addAdaptor.
        adaptors = new ArrayList();

    }

    /**
     * Save the SCSI device type.  It is expected to be one of the predefined ones.
     * @param type -- SCSI device type value
     */
    public void setScsiType(int type) {
        // Accepts 0 through 13 inclusive. For example 5 is kept as SCSI_CDROM, while 14 or -1 is
        // stored as SCSI_UNKNOWN_DEV_TYPE.
        if (type >= SCSI_DIRECT_ACCESS && type <= SCSI_ENCLOSURE)
            scsiType = type;
        else
            scsiType = SCSI_UNKNOWN_DEV_TYPE;
    }
    /**
     * Return the SCSI type stored in the VsdiskDevice object
     * @return SCSI device type
     */
    public int getScsiType() {
        return scsiType;
    }

    /**
     * Set a device file (e.g. char device file) for the given h/w path
     * in the given list of device files.
     * 
     * @param deviceFiles list of device  files. This list is one to one
     * correspondence with the list of h/w paths.
     * @param hwPath  Physical path
     * @param deviceFilesByPath list of device files per path
     */
    private void setDeviceFiles(String[] deviceFiles, String hwPath, String[][] deviceFilesByPath) {
        // A null argument makes this a silent no-op.
        if((null != deviceFiles) && (null != hwPath) && deviceFilesByPath != null) {
            for (int i = 0; i < this.hwPaths.length; i++) {
                // Exact match only. Every position holding that path is updated, so duplicate hw
                // paths share the same array. A path not in hwPaths leaves everything unchanged.
                if (this.hwPaths[i].equals(hwPath)) {
                    // The caller's array itself is stored, so later changes to it show through the
                    // getters.
                    deviceFilesByPath[i] = deviceFiles;
                }
            }
        }
    }

    /**
     * Get device files (e.g. char device file) for the given h/w path
     * in the given list of device files.
     *
     * @param hwPath  Physical path
     * @param deviceFilesByPath list of device files per path
     */
    private String[] getDeviceFilesForHwPath(String hwPath, String[][] deviceFilesByPath) {
        for (int i = 0; i < this.hwPaths.length; i++) {
            // Prefix match, unlike the exact match used when setting: the first stored path that
            // begins with hwPath is used. A null hwPath throws NullPointerException from
            // startsWith.
            if (this.hwPaths[i].startsWith(hwPath)) {
                return deviceFilesByPath[i];
            }
        }
        // No stored path starts with hwPath.
        return null;
    }

    /**
     * Set character device files for the given h/w path.
     *
     * @param characterDeviceFiles Character Device File Strings
     * @param hwPath  Physical path
     */
    public void setCharDeviceFiles(String[] characterDeviceFiles, String hwPath) {
        setDeviceFiles(characterDeviceFiles, hwPath, charDeviceFiles);
    }
    /**
     * Returns the internal array, indexed like hwPaths. Callers see and can change this object's
     * data.
     */
    public String[][] getCharDeviceFiles() {
        return charDeviceFiles;
    }
    public String[] getCharDeviceFilesForHwPath(String hwPath) {
        return getDeviceFilesForHwPath(hwPath, charDeviceFiles);
    }

    /**
     * Stored separately from the plain character files, but containsCdsf searches both.
     */
    public void setPartitionCharDeviceFiles(String[] partitionCharDeviceFiles, String hwPath) {
        setDeviceFiles(partitionCharDeviceFiles, hwPath, this.partitionCharDeviceFiles);
    }
    public String[] getPartitionCharDeviceFilesForHwPath(String hwPath) {
        return getDeviceFilesForHwPath(hwPath, partitionCharDeviceFiles);
    }

    /**
     * Pass-through files are searched only by containsPtsf, never by containsCdsf.
     */
    public void setPassThroughDeviceFiles(String[] passThroughDeviceFiles, String hwPath) {
        setDeviceFiles(passThroughDeviceFiles, hwPath, ptDeviceFiles);
    }
    public String[] getPassThroughDeviceFilesForHwPath(String hwPath) {
        return getDeviceFilesForHwPath(hwPath, ptDeviceFiles);
    }

    /**
     * Add a VsPciStorageDevice adaptor for this disk device.
     *
     * @param device VsPciStorageDevice to add.
     */
    public void addAdaptor(VsPciStorageDevice device) {
        // Null adaptors are dropped, so getAdaptor and toString can call methods on every element.
        if(null != device) {
            adaptors.add(device);
        }
    }

    /**
     * Return all adaptors for this disk device.
     *
     * @return List of VsPciStorageDevice objects specifying what
     * adaptors this disk device is attached to.
     */
    public List getAdaptors() {
        // The live list, not a copy; additions made through it are seen by getAdaptor.
        return adaptors;
    }

    /**
     * Set the description for the disk device.
     *
     * @param description Description of the disk from an ioscan
     */
    private void setDescription(String description) {
        // Null keeps the initial empty string, so getDescription never returns null.
        if (null != description) {
            this.description = description;
        }
    }

    /**
     * Set the high level use for the disk device.
     *
     * @param use Use of the device as reported by Cluster and/or
     * other high availability tools.
     */
    private void setUse(String use) {
        // A null use leaves the empty default in place, which isUnused treats as not unused.
        if (null != use) {
            this.use = use;
        }
    }

    /**
     * Set the detailed use of the disk device.
     *
     * @param useDetail Detailed use of the device as reported by
     * Cluster and/or other high availability tools.
     */
    private void setUseDetail(String useDetail) {
        if (null != useDetail) {
            this.useDetail = useDetail;
        }
    }

    /**
     * Set the size of the disk device.
     *
     * @param size Size of the device in GB.
     */
    private void setSize(String size) {
        if (null != size) {
            try {
                // Parsed as GB, for example "36.5" gives 36.5f. Text such as "36.5GB" throws and
                // falls back to INVALID_SIZE.
                this.size = Float.parseFloat(size);
            } catch (NumberFormatException nfe) {
                this.size = INVALID_SIZE;
            }
        } else {
            this.size = INVALID_SIZE;
        }
    }

    /**
     * Set the hardware paths of the disk device.
     *
     * @param hwPaths Block Device File paths to the device.
     * These are lunpaths (the ioscan hwpath).  Size is expected
     * to match setDsfs.
     */
    private void setHwPaths(String[] hwPaths) {
        // Null keeps the single-entry defaults. Otherwise the three per-path device file arrays
        // are rebuilt to one row per hw path, discarding any files set earlier. setDeviceFiles
        // relies on this row count.
        if ( null != hwPaths ){
            this.hwPaths = hwPaths;
            charDeviceFiles = new String[this.hwPaths.length][];
            partitionCharDeviceFiles = new String[this.hwPaths.length][];
            ptDeviceFiles = new String[this.hwPaths.length][];
            // Rows start as one empty string rather than null, so the contains methods and
            // toString can iterate and call equals without null checks.
            for (int i = 0; i < hwPaths.length; i++ ) {
                charDeviceFiles[i] = new String[1];
                charDeviceFiles[i][0] = "";
                partitionCharDeviceFiles[i] = new String[1];
                partitionCharDeviceFiles[i][0] = "";
                ptDeviceFiles[i] = new String[1];
                ptDeviceFiles[i][0] = "";
            }
        }
    }

    /**
     * Set the DSFs, or device file names, of the disk device.
     *
     * @param dsfs List of DeviceID entries for all the
     * device files. Size is expected to match setHwPaths.
     */
    private void setDsfs(String[] dsfs) {
        if ( null != dsfs ){
            this.dsfs = dsfs;
        }
    }

    /**
     * Retrieve the description of the disk device.
     *
     * @return Description of the disk as reported from an ioscan
     */
    public String getDescription() {
        return description;
    }

    /**
     * Retrieve the general use information for the disk as
	 * reported from Cluster configuration or MNR configuration.
     *
     * @return Use of the device as reported by Cluster and/or
     * other high availability tools.
     */
    public String getUse() {
        return use;
    }

    /**
     * Retrieve whether or not this disk is unused.
     *
     * @return Whether or not disk is not used by Cluster, LVM
     * VxVM or SG PERSISTENT RESERVATIONS.
     */
    public boolean isUnused() {
        // Exact, case-sensitive comparison with USE_UNUSED, so the default empty use is not
        // reported as unused.
        return USE_UNUSED.equals(use);
    }

    /**
     * Retrieve the detailed use information for the disk as
	 * reported from Cluster configuration or MNR configuration.
     *
     * @return Detailed use of the device as reported by Cluster and/or
     * other high availability tools.
     */
    public String getUseDetail() {
        return useDetail;
    }

    /**
     * Retrieve the size of the disk device in GB.
     *
     * @return Size of the device in GB.  A return of
	 * INVALID_SIZE indicates no size was reported.
     */
    public float getSize() {
        return size;
    }


    /**
     * Return all hardware paths of the disk device.
	 *
     * @return All block device files paths of the disk.
     */
    public String[] getHwPaths() {
        // Returns the internal array, not a copy.
        return hwPaths;
    }

	/**
     * Check if there exists true for the input hwPath
     * in the list of hwPaths.
     *
     * @param hwPath Hardware path for the lun we are
     * looking for.
     *
     * @return true if the list of hw paths for this object
     * contains the given input hwPath.
     *
     */
    public boolean containsHwPath(String hwPath) {
        if (hwPath != null) {
            for (int i = 0; i < this.hwPaths.length; i++) {
                // Exact match, unlike getDsf and the device file lookups, which match by prefix.
                if (this.hwPaths[i].equals(hwPath)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean containsDeviceFile(String hwPath, String deviceFile, String[][] deviceFilesByPath) {
        if (hwPath != null) {
            // Only the first path starting with hwPath is searched, through the same prefix lookup
            // as the getters.
            String[] deviceFilesForHwPath = getDeviceFilesForHwPath(hwPath, deviceFilesByPath);
            if (null != deviceFilesForHwPath) {
                for (int i = 0; i < deviceFilesForHwPath.length; i++) {
                    // A null deviceFile never matches, since equals(null) is false.
                    if (deviceFilesForHwPath[i].equals(deviceFile)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Searches the files of every path. Rows are never null, because setHwPaths fills each one and
     * setDeviceFiles rejects a null array.
     */
    private boolean containsDeviceFile(String deviceFile, String[][] deviceFilesByPath) {
        for (int i = 0; i < deviceFilesByPath.length; i++) {
            String[] cdsfs = deviceFilesByPath[i];
            for (int j = 0; j < cdsfs.length; j++) {
                if (cdsfs[j].equals(deviceFile)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check if there exists true for the input hwPath and character
     * device file in the list of hwPaths and character device files.
     *
     * @param hwPath Hardware path for the lun we are looking for.
     *               The hwPath and character device are parallel arrays.
     * @param characterDeviceFile Character device file to check for.
     *
     * @return true if the list of hw paths for this object contains the
     * given input hwPath and character device file is found.
     *
     */
    public boolean containsCdsf(String hwPath, String characterDeviceFile) {
        // Matches in either the plain or the partition character files for that path.
        return containsDeviceFile(hwPath, characterDeviceFile, charDeviceFiles) ||
               containsDeviceFile(hwPath, characterDeviceFile, partitionCharDeviceFiles);
    }

    /**
     * Check if ScsiPassThroughDeviceName for given hwPath matches a given value.
     *
     * @param hwPath Hardware path for the lun we are looking for.
     *               The hwPath and character device are parallel arrays.
     * @param scsiPassThroughDeviceName scsiPassThroughDeviceName to check for.
     *
     * @return true if the list of hw paths for this object contains the
     * given input hwPath and scsiPassThroughDeviceName is found.
     *
     */
    public boolean containsPtsf(String hwPath, String scsiPassThroughDeviceName) {
        return containsDeviceFile(hwPath, scsiPassThroughDeviceName, ptDeviceFiles);
    }

    /**
     * Check if there exists character device file for the input character
     * device file in the list of character device files.
     *
     * @param characterDeviceFile Character device file to check for.
     *
     * @return true if the list of character device files for this object
     * contains the given character device file.
     *
     */
    public boolean containsCdsf(String characterDeviceFile) {
        return containsDeviceFile(characterDeviceFile, charDeviceFiles) ||
               containsDeviceFile(characterDeviceFile, partitionCharDeviceFiles);
    }

    /**
     * Check if there exists pass through device file for the input pass
     * through device file in the list of pass through device files.
     *
     * @param passThroughDeviceFile Pass through device file to check for.
     *
     * @return true if the list of pass through device files for this object
     * contains the given pass through device file.
     *
     */
    public boolean containsPtsf(String passThroughDeviceFile) {
        return containsDeviceFile(passThroughDeviceFile, ptDeviceFiles);
    }

    /**
     * Retrieve the device file (DSFs) of the disk
     *
     * @return array of DSFs for all paths
     */
    public String[] getDsfs() {
        return dsfs;
    }

    /**
     * Return true if the given dsf matches any of one used by this object
     *
     * @return true if the dsf value matches
     * useful to determine if MNR matches any path
     */
    public boolean containsDsf (String dsf) {
        for (int i = 0; i < this.dsfs.length; i++) {
            // dsf must be non-null, since it is the receiver of equals.
            if (dsf.equals(this.dsfs[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * A convenience method that returns the DSF for the given hardware path
     * within the object.
     *
     * @param hwPath  The h/w path for which to return the DSF.
     *
     * @return DSF of the disk device for the given h/w path.  Expects a
     * match of the start of hwPath and stored path.
     *
     */
    public String getDsf(String hwPath) {
        for (int i = 0; i < this.hwPaths.length; i++) {
            // Prefix match on the stored path. The DSF at the same position is returned, so dsfs
            // must be at least as long as hwPaths.
            if (this.hwPaths[i].startsWith(hwPath)) {
                return this.dsfs[i];
            }
        }
        return null;
    }

    /**
     * Returns the first VsPciStorageDevice within the list of adaptors
     * for this DiskDevice that matches the given device file.
     * Returns null if there are no VsPciStorageDevices that match  the
     * given device file.
     *
     * @param dsf  The device file for which the adaptor should be found.
     *
     * @return VsPciStorageDevice object that is the adaptor matching
	 * the given path and this VsDiskDevice.
     *
     */
    public VsPciStorageDevice getAdaptor(String dsf) {
        // dsf must be non-null. For each position whose DSF matches, the adaptors are checked in
        // the order they were added.
        for (int i = 0; i < this.dsfs.length; i++) {
            if (dsf.equals(this.dsfs[i])) {
                String hwPath = this.hwPaths[i];
                Iterator iter = adaptors.iterator();
                while (iter.hasNext()) {
                    VsPciStorageDevice adaptor =
                        (VsPciStorageDevice)iter.next();
			// The adaptor's hw path must be a prefix of the disk's path at that position; the
			// first such adaptor is returned.
			if (hwPath.startsWith(adaptor.getHwPath())) {
				return adaptor ;
			}
                }
            }
        }
        return null;
    }
 
    /**
     * Returns toString representation of object.
	 *
     * @return Description of the disk
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("[");
        // dsfs[i] and charDeviceFiles[i] are read for every hw path, so the arrays must stay
        // parallel.
        if(null != hwPaths &&
           null != dsfs &&
           null != charDeviceFiles) {
            for (int i = 0; i < this.hwPaths.length; i++) {
                buf.append("\nHwPath: ");
                buf.append(this.hwPaths[i]);
                buf.append("  dsf: ");
                buf.append(this.dsfs[i]);
                buf.append("  cdsfs: ");
                for (int j = 0; j < charDeviceFiles[i].length; j++) {
                    buf.append("\n");
                    buf.append(charDeviceFiles[i][j]);
                }
            }
        }
        buf.append("\nDescription: ");
        buf.append(getDescription());
        buf.append("\nUse: ");
        buf.append(getUse());
        buf.append("\nUseDetail: ");
        buf.append(getUseDetail());
        buf.append("\nSize: ");
        // Prints -1.0 when the size was missing or unparsable.
        buf.append(getSize());
        buf.append("\nType: ");
        // Printed as the number, for example 31 for SCSI_UNKNOWN_DEV_TYPE.
        buf.append(getScsiType());        
        Iterator adaptorIter = adaptors.iterator();
        while(adaptorIter.hasNext()) {
            VsPciStorageDevice adaptor =
                (VsPciStorageDevice)adaptorIter.next();
            buf.append("\n");
            buf.append(adaptor.toString());
        }
        buf.append("\n]");
        
        return buf.toString();
    } 

    /**
     * Retrieve the burner flag of the disk
     * @return boolean
     */
    public boolean isBurner() {
        return _isBurner;
    }
    
    /**
     * Set the burner flag of the disk
     * @param isBurner - boolean 
     */
    public void setIsBurner(boolean isBurner) {
        _isBurner = isBurner;
    }
    
}
