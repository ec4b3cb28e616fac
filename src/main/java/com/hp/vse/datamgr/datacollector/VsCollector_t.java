/*
 * Defines a closed set of collector kinds, each constant carrying the fully qualified name of the
 * class that performs that kind of collection. Because the constructor is private, the twelve
 * constants below are the only instances, so two references to the same kind are the same object
 * and can be compared with ==.
 */
package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.wbem.VsWbemGWLMPolicyMappingDataCollector;
import com.hp.vse.datamgr.wbem.VsWbemLvmDataCollector;
import com.hp.vse.datamgr.wbem.VsWbemNparDataCollector;
import com.hp.vse.datamgr.wbem.VsWbemOsDataCollector;
import com.hp.vse.datamgr.wbem.VsWbemPciLanDeviceDataCollector;
import com.hp.vse.datamgr.wbem.VsWbemPciStorageDeviceDataCollector;
import com.hp.vse.datamgr.wbem.VsWbemRparDataCollector;
import com.hp.vse.datamgr.wbem.VsWbemUtilizationDataCollector;
import com.hp.vse.datamgr.wbem.VsWbemVmDataCollector;
import com.hp.vse.datamgr.wbem.VsWbemVparDataCollector;
import com.hp.vse.datamgr.wbem.VsWbemVxvmDataCollector;

public class VsCollector_t {
	/**
	 * Set once in the constructor and never changed; it holds the value of Class.getName(), so a
	 * nested class would appear with a $ separator.
	 */
	private String myClassName;

	public static final VsCollector_t UTIL =
		new VsCollector_t(VsWbemUtilizationDataCollector.class.getName());
	public static final VsCollector_t NPAR =
		new VsCollector_t(VsWbemNparDataCollector.class.getName());
	public static final VsCollector_t VPAR =
		new VsCollector_t(VsWbemVparDataCollector.class.getName());
	public static final VsCollector_t RPAR =
		new VsCollector_t(VsWbemRparDataCollector.class.getName());
	public static final VsCollector_t VM =
		new VsCollector_t(VsWbemVmDataCollector.class.getName());
	public static final VsCollector_t GWLM =
		new VsCollector_t(VsWbemGWLMPolicyMappingDataCollector.class.getName());
	public static final VsCollector_t LVM =
		new VsCollector_t(VsWbemLvmDataCollector.class.getName());
	public static final VsCollector_t VXVM =
		new VsCollector_t(VsWbemVxvmDataCollector.class.getName());
	public static final VsCollector_t OS =
		new VsCollector_t(VsWbemOsDataCollector.class.getName());
	public static final VsCollector_t LAN =
		new VsCollector_t(VsWbemPciLanDeviceDataCollector.class.getName());
	public static final VsCollector_t STORAGE =
		new VsCollector_t(VsWbemPciStorageDeviceDataCollector.class.getName());
	/**
	 * Unlike the other constants, this one names a collector class from this package rather than
	 * from the wbem package.
	 */
	public static final VsCollector_t LICENSE =
		new VsCollector_t(VsLicenseDataCollector.class.getName());

	/**
	 * Private, so no code outside this class can add kinds beyond the constants declared above.
	 */
	private VsCollector_t(String name) {
		myClassName = name;
	}
	/**
	 * Method getClassName
	 * @return Returns the name of the class that implements this
    * collector.
	 */
	public String getClassName() {
		return myClassName;
	}
}
