package com.hp.vse.datamgr.wbem;

import com.hp.vse.util.log.VsLog;

/**
This class represents a disk group, comprised of physical disks
and logical volumes.
*/
public class VsVxvmDiskGroup{
	/**
	Logging facility for entire class
	*/
	private static final VsLog LOG = VsLog.getInstance(VsVxvmDiskGroup.class);

	protected static final String OFF = "off";
	protected static final String ON = "on";
	public static final String ENABLED_STATUS = "enabled";
	public static final String DISABLED_STATUS = "disabled";

	/**
	 * Both fields start as "", so a null constructor argument leaves "" rather than null.
	 */
	private String diskGroupName = "";
	private String status = "";

	//---- Constructors ------------------

	/**
	This constructor creates a VsVxvmDiskGroup object based on the name and
	the state.
	@param name	Name of the disk group.
	@param state The on-off state of the disk.
	*/
	public VsVxvmDiskGroup(String name, String state)
	{
		setDiskGroupName(name);
		setStatus(state);
	}

	private void setDiskGroupName(String name)
	{
		if (null == name)
		{
			return;
		}
		diskGroupName = name;
	}

	/**
	 * Case is ignored: "off" and "OFF" both give ENABLED_STATUS. Any other non-null value,
	 * including "on", gives DISABLED_STATUS. A null state leaves status "".
	 */
	private void setStatus(String state)
	{
		if (null == state)
		{
			return;
		}

		if (state.equalsIgnoreCase(OFF))
		{
			status = ENABLED_STATUS;
		}
		else
		{
			status = DISABLED_STATUS;
		}
	}

//---- Public methods -------------------

	/**
	Returns the name of the disk group.
	@return The disk group name.
	*/
	public String getDiskGroupName(){
		return diskGroupName;
	}

	/**
	Returns the status of the disk group: enabled if the state is "off",
	disabled otherwise.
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
		buf.append("DiskGroupName: ").append(getDiskGroupName());
		buf.append("\nStatus: ").append(getStatus());
		buf.append("]");
		return buf.toString();
	}

}
