package com.hp.vse.datamgr.wbem;

/**
This class represents a logical volume.
*/
public class VsVxvmLogicalVolume{
	private static final String VXVM_DEVICE_FILE_PATH = "/dev/vx/dsk";
	private static final String VXVM_CHAR_DEVICE_FILE_PATH = "/dev/vx/rdsk";

	protected static final String ENABLED_STATE = "ENABLED";
	protected static final String ACTIVE_STATE = "ACTIVE";

	public static final String AVAILABLE_STATUS = "available";
	public static final String UNAVAILABLE_STATUS = "unavailable";

	/**
	 * Defaults stay in place when a null name or state is passed in.
	 */
	private String volumeName = "";
	private String diskGroupName = "";
	private String status = "";
	private int size = 0;

	//---- Constructors ------------------

	/**
	This constructor creates a VsVxvmLogicalVolume object based on the name,
	disk group name, enabled and active state, block count and block size.
	*/
	public VsVxvmLogicalVolume(String volumeName, String diskGroupName,
		String enabledState, String activeState, int blockCount, int blockSize){
		setVolumeName( volumeName, diskGroupName );
		setDiskGroupName( diskGroupName );
		setStatus( enabledState, activeState );
		setSize( blockCount, blockSize );
	}

	private void setVolumeName( String volumeName, String diskGroupName ){
		if( null==volumeName ){
			return;
		}
		this.volumeName = volumeName;
	}

	private void setDiskGroupName( String diskGroupName ){
		if( null==diskGroupName ){
			return;
		}
		this.diskGroupName = diskGroupName;
	}

	private void setStatus( String enabledState, String activeState ){
		if( null==enabledState || null==activeState ){
			return;
		}
		// Both states must match, ignoring case. If either is null, status stays "".
		if( enabledState.equalsIgnoreCase(ENABLED_STATE) && activeState.equalsIgnoreCase( ACTIVE_STATE ) ){
			status = AVAILABLE_STATUS;
		}else{
			status = UNAVAILABLE_STATUS;
		}
	}


	private void setSize( int blockCount, int blockSize ){
		// The product is widened to long before dividing so it cannot overflow int. The result is
		// whole megabytes, rounded down. Example: 4194304 blocks of 512 bytes is 2147483648 bytes,
		// giving 2048. 1000 blocks of 512 bytes gives 0.
		size = (int) ((long) blockCount * blockSize / (1024 * 1024));
	}
//---- Public methods -------------------

	/**
	Returns the path of the device file.
	@return The device path.
	*/
	public String getDeviceFilePath(){
		return VXVM_DEVICE_FILE_PATH;
	}

	/**
	Returns the 'dsk' device file name.
	@return The device file name.
	*/
	public String getDeviceFile(){
		// Form is "/dev/vx/dsk/<group>/<volume>". An empty group name gives
		// "/dev/vx/dsk//<volume>".
		return
			new StringBuffer().append(VXVM_DEVICE_FILE_PATH).
				append("/").append(diskGroupName).
				append("/").append(volumeName).
			toString();
	}

	/**
	Returns the 'rdsk' character device file name.
	@return The device file name.
	*/
	public String getCharDeviceFile(){
		// Same layout as getDeviceFile but under "/dev/vx/rdsk".
		return
			new StringBuffer().append(VXVM_CHAR_DEVICE_FILE_PATH).
				append("/").append(diskGroupName).
				append("/").append(volumeName).
			toString();
	}

	/**
	Returns the name of the volume.
	@return The volume name.
	*/
	public String getVolumeName(){
		return this.volumeName;
	}

	/**
	Returns the disk group corresponding to this logical volume.
	@return The disk group name.
	*/
	public String getDiskGroupName(){
		return this.diskGroupName;
	}

	/**
	Returns the status of the logical volume: available if enabled and active,
	unavailable otherwise.
	@return The status.
	*/
	public String getStatus(){
		return status;
	}

	/**
	Returns the size of the logical volume.
	@return The size of the logical volume.
	*/
	public int getSize()
	{
		return size;
	}

	/**
	This method returns a string representation of the object.

	@return The representation.
	*/
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("[\n");
		buf.append("VolumeName: ").append(getVolumeName());
		buf.append("\nStatus: ").append(getStatus());
		buf.append("\nSize: ").append(getSize()).append(" MB");
		buf.append("]");
		return buf.toString();
	}

}
