package com.hp.vse.datamgr.wbem;

import com.hp.vse.util.log.VsLog;

public class VsVxvmPhysicalDisk{

	/**
	Provides log based on file instantiating this class
	*/
	private static final VsLog LOG = VsLog.getInstance(VsVxvmPhysicalDisk.class);

	private static final String DISK_DEVICE_FILE_PATH = "/dev/dsk";
	protected static final String OFF =	"off";
	protected static final String ON = "on";
	/**
	 * Shares the status strings of VsVxvmLogicalVolume, so statuses from both classes compare
	 * equal.
	 */
	public static final String AVAILABLE_STATUS =
		VsVxvmLogicalVolume.AVAILABLE_STATUS;
	public static final String UNAVAILABLE_STATUS =
		VsVxvmLogicalVolume.UNAVAILABLE_STATUS;

	private String diskName = "";
	/**
	 * Holds the full path once set, not the bare name passed in.
	 */
	private String deviceFileName = "";
	private String diskGroupName = "";
	private String status = "";

	//---- Constructors ------------------

	/**
	This constructor creates a VsVxvmPhysicalDisk object based on the name, device
	file name, disk group name, and the two state values of
	the physical disk.
	*/
	public VsVxvmPhysicalDisk( String diskName
							, String deviceFileName
							, String diskGroupName
							, String state
							, String diskState )
	{
		setDiskName(diskName);
		setDeviceFileName(deviceFileName);
		setDiskGroupName(diskGroupName);
		setStatus(state, diskState);
	}

	private void setDiskName(String name)
	{
		if (null == name)
		{
			return;
		}
		diskName = name;
	}

	private void setDeviceFileName(String name)
	{
		if (null == name)
		{
			return;
		}
		// Prefixes "/dev/dsk/", so "disk1" becomes "/dev/dsk/disk1". A null name leaves "".
		deviceFileName = new StringBuffer().append(DISK_DEVICE_FILE_PATH)
					.append("/")
					.append(name)
					.toString();

		return;
	}

	private void setDiskGroupName(String name)
	{
		if (null == name)
		{
			return;
		}
		diskGroupName = name;
	}

	private void setStatus(String state, String diskState)
	{
		if (null == state || null == diskState)
		{
			return;
		}
		// Case-sensitive, unlike VsVxvmDiskGroup: only two exact "off" values give available, and
		// "OFF" gives unavailable.
		if (state.equals(OFF) && diskState.equals(OFF))
		{
			status = AVAILABLE_STATUS;
		}
		else
		{
			status = UNAVAILABLE_STATUS;
		}
	}


//---- Public methods -------------------

	/**
	Returns the name of the physical disk.
	@return The disk name.
	*/
	public String getDiskName(){
		return diskName;
	}

	/**
	Returns the path of the device file.
	@return The device path.
	*/
	public String getDeviceFilePath(){
		return DISK_DEVICE_FILE_PATH;
	}

	/**
	Returns the name of the device file.
	@return The device file name.
	*/
	public String getDeviceFileName(){
		return deviceFileName;
	}

	/**
	Returns the name of the disk group to which the physical disk belongs.
	@return The disk group name.
	*/
	public String getDiskGroupName(){
		return diskGroupName;
	}

	/**
	Returns the status of the physical disk: available if both states are
	"off", unavailable otherwise.
	@return The status.
	*/
	public String getStatus(){
		return status;
	}

	/**
	This method returns a string representation of the object.

	@return The representation.
	*/
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("[\n");
		buf.append("DiskName: ").append(getDiskName());
		buf.append("\nDeviceFileName: ").append(getDeviceFileName());
		buf.append("\nDiskGroupName: ").append(getDiskGroupName());
		buf.append("\nStatus: ").append(getStatus());

		buf.append("]");
		return buf.toString();
	}
}
