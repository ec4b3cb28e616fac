/*
 * Shared names and values for watching workloads over WBEM: the CIM class and namespace, key
 * property names, method names, method parameter names, and sentinel or enumerated values for
 * them.
 */
package com.hp.vse.datamgr.wbem;

public interface VsWatchWorkload_t{



	/**
	 * Class name used as the object path for workload instances, looked up in ROOT_NAME_SPACE.
	 */
	public static final String WORKLOAD_OBJECT_PATH = "HP_WorkloadUtilization";
	public static final String ROOT_NAME_SPACE = "root/cimv2";

	public static final String KEY_DailyTimeStamp = "DailyTimeStamp";
	/**
	 * Fixed placeholder value paired with KEY_DailyTimeStamp.
	 */
	public static final String VALUE_BlankDailyTimeStamp = "00000000000000.000000:000";
	public static final String KEY_WorkloadName = "WorkloadName";
	public static final String KEY_GUID = "GUID";
	/**
	 * Sentinel for a GUID that has not been assigned or is not known.
	 */
	public static final long UNKNOWN_GUID = -1;

	public static final String METH_watchWorkload = "watchWorkload";
	public static final String METH_modifyWorkload = "modifyWorkload";
	public static final String METH_stopWatchingWorkload = "stopWatchingWorkload";

	public static final String PARAM_NAME_WorkloadDescription = "WorkloadDescription";
	public static final String PARAM_NAME_newWorkloadName = "newWorkloadName";
	public static final String PARAM_NAME_newGUID = "newGUID";
	public static final String PARAM_NAME_CriteriaType = "CriteriaType";
	/**
	 * Values for the CriteriaType parameter; CriteriaName carries the name the chosen criterion
	 * matches.
	 */
	public static final int VALUE_CriteriaType_User = 1;
	public static final int VALUE_CriteriaType_Executable = 2;
	public static final String PARAM_NAME_CriteriaName = "CriteriaName";
	public static final String PARAM_NAME_AlternateCriteriaName = "AlternateCriteriaName";

}
