/*
 * Gathers utilization and container-size figures for one node association over WBEM and writes
 * them into the workload's and container's attribute sets. collect walks the requested attributes
 * until it meets one this collector supports. It then makes one or two getCurrentUtilization calls
 * on a CIM class picked by the workload kind, and copies CPU, memory, LAN, disk and container
 * figures out of the result. Workload writes happen while holding the workload attribute set's
 * monitor, which is then notified so that threads waiting on it wake once data is ready or a
 * failure is recorded. On failure resetAttributes writes zeros, listeners get a FAILURE event and
 * an exception is thrown; on success listeners get SUCCESS.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.datacollector.VsLowlyNodeCollectorQueue;
import com.hp.vse.datamgr.datacollector.VsNodeDataCollector;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsEventStatus;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttributeSet;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsServerProperty_t;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * The task for collecting WBEM utilization data
 */
public class VsWbemUtilizationDataCollector extends VsNodeDataCollector
	implements VsUtilizationCollector_t, VsWatchWorkload_t
{

	/**
	 * The logger.
	 */
	private static final VsLog LOG =
			VsLog.getInstance(VsWbemUtilizationDataCollector.class);

	// Documentation in interface
	public void collect()
		throws VsInvalidAttributeException, VsCollectionException
	{

		// Only the first supported attribute in getAttributes triggers collection, because the
		// loop breaks after it. One WBEM pass fills every supported figure at once, so later
		// requested attributes need no pass of their own.
		LOG.enter();

		boolean ok = false;
		VsWbemConnection connection = null;
		Iterator it = getAttributes().iterator();
		VsAttribute_t attribute = null;
		VsWorkload workload = myAssociation.getWorkload();
		VsMutableAttributeSet newWorkloadAttrs;
		VsMutableAttributeSet containerAttrs;

		// tempSet is the workload's attribute set and also the monitor that waiting readers block
		// on, so the writes and both notifyAll calls below synchronize on it.
		VsWorkloadAttributeSet tempSet =
				workload.getAttributeSet();
		// Every putAttribute call below, including those made by resetAttributes, goes through
		// these two mutable sets.
		newWorkloadAttrs = new VsMutableAttributeSet(tempSet);
		containerAttrs = new VsMutableAttributeSet(
				myAssociation.getContainer().
		        getAttributeSet());
		String workloadName = newWorkloadAttrs.getAttribute(
				VsWorkloadAttribute_t.WORKLOAD_NAME).getAsString();

		// attribute keeps the last value examined, so when no supported attribute turns up it can
		// name the offending one in the thrown exception.
		while (it.hasNext())
		{

			attribute = (VsAttribute_t) it.next();

			LOG.log(attribute.getName() + " attribute requested");

			// This plug-in supports only utilization and container size data
			if ((VsWorkloadAttribute_t.MEM == attribute) ||
				(VsWorkloadAttribute_t.CPU == attribute) ||
				(VsWorkloadAttribute_t.LAN == attribute) ||
				(VsWorkloadAttribute_t.LAN_RW == attribute) ||
				(VsWorkloadAttribute_t.MAX_LAN_RW == attribute) ||
				(VsWorkloadAttribute_t.DISK == attribute) ||
				(VsWorkloadAttribute_t.DISK_RW == attribute) ||
				(VsContainerAttribute_t.CPU_SPEED == attribute) ||
				(VsContainerAttribute_t.CPU_COUNT == attribute) ||
				(VsContainerAttribute_t.MEM_SIZE == attribute))
			{
				// ok records that a supported attribute was seen; the loop breaks right after this
				// block, so the check after the loop fires only when none matched.
				ok = true;

				LOG.log(attribute.getName() + " attribute accepted -- gathering data");

				// We've got it! Now let's go get it.
				VsWbemResult wbemResult = null;
				VsWbemResult wbemResult2 = null;
				// The finally block reads exception: whatever is stored here before a throw is set
				// on the workload and wakes waiters on tempSet.
				VsCollectionException exception = null;

				try
				{
					// params carries one UINT16 CIM property, NumSecondsOfHistory, which is passed
					// unchanged to every invokeMethod call below.
					Vector params = new Vector();

					// Ask for 300 seconds of history
					CIMDataType dataType =
						new CIMDataType(CIMDataType.UINT16);

					// Create the parameter
					CIMProperty prop = new CIMProperty(
						"NumSecondsOfHistory",
						new CIMValue(new Integer(PARAM_VALUE_NumSecondsOfHistory),
							dataType));
					params.add(prop);

					// Now look up the container
					VsInet address = myAssociation.getContainer().getAddress();

					// A container without an address cannot be reached. Listeners get FAILURE and
					// a VsCollectionException(0) is thrown; because it is stored in exception
					// first, the finally block also records it on the workload and notifies
					// waiters.
					if (null == address)
					{
						LOG.log("Address for " +
								myAssociation.getName() +
								" was null.");
						notifyListeners(new VsCollectionEvent(getAssociation(),VsEventStatus.FAILURE));
						exception = new VsCollectionException(0);
						throw exception;
					}
					// Look up the user name and password to use
					String user = null, pswd = null;;

					// Credentials may be absent, in which case the connection is opened with a
					// null user and password.
					VsWbemUserPassword wbemUserPassword =
						myDataImporter.getWbemCredentials(myAssociation);

					if (null != wbemUserPassword)
					{
						user = wbemUserPassword.getUser();
						pswd = wbemUserPassword.getPassword();
					}

					VsWorkload aWorkload = myAssociation.getWorkload();
					LOG.log("Collecting utilization for node " +
					        myAssociation.getName() + " workload named " + workloadName + " workload id " + aWorkload.getID());
					LOG.log("Container Type: " + aWorkload.getDescriptor().getContainerTypeList() +
					" Workload Type: " + aWorkload.getDescriptor().getWorkloadType());
					// The data to retrieve
					String[] keys = null;
					Object[] values = null;

					// The connection is opened before branching and closed in finally, which also
					// covers the early return for unsupported container types.
					connection = new VsWbemConnection(address, user, pswd);

					// The branch picks the CIM class and keys. Default workloads query
					// HP_OSUtilization by GUID. VMan workloads query HP_RPUtilization twice for a
					// VM host other workload, or HP_WorkloadUtilization by GUID and name
					// otherwise. FSS and PSET containers query HP_RPUtilization with RpID
					// FSS/PSET. Any other container type is zeroed and the method returns.
					if (aWorkload.isDefault())
					{
						keys = new String[2];
						values = new Object[2];
						keys[0] = "dailyTimeStamp";
						values[0] = "00000000000000.000000:000";
						keys[1] = "GUID";
						values[1] = aWorkload.getID();
						wbemResult = connection.invokeMethod("HP_OSUtilization",
									keys, values, "getCurrentUtilization", params);
						wbemResult2 = null;
					}
					else if (aWorkload.isVmanWorkload())
					{
						// The same keys are sent twice, with only RpID changing from FSS_0 to
						// FSS_1. values[2] is overwritten in place, so the second call must follow
						// the first. A non-null wbemResult2 is what makes the CPU and memory
						// figures below sum both results.
						if (aWorkload.isVMHostOther())
						{
							/* Invoke method once for FSS_0 and FSS_1 */
							keys = new String[3];
							values = new Object[3];
							keys[0] = "dailyTimeStamp";
							values[0] = "00000000000000.000000:000";
							keys[1] = "GUID";
							values[1] = "-1";
							keys[2] = "RpID";
							values[2] = "FSS_0";
							wbemResult = connection.invokeMethod("HP_RPUtilization",
								keys, values, "getCurrentUtilization", params);
							values[2] = "FSS_1";
							wbemResult2 = connection.invokeMethod("HP_RPUtilization",
								keys, values, "getCurrentUtilization", params);
						}
						else
						{
							/* Invoke method for the VMan workload id */
							keys = new String[3];
							values = new Object[3];
							keys[0] = "dailyTimeStamp";
							values[0] = "00000000000000.000000:000";
							keys[1] = "GUID";
							values[1] = aWorkload.getID();
							keys[2] = "WorkloadName";
							// The other workload is queried under the fixed name OTHER instead of
							// its own WORKLOAD_NAME.
							if (aWorkload.isOtherWorkload())
							{
								values[2] = "OTHER";
							}
							else
							{
								values[2] = newWorkloadAttrs.getAttribute
								(VsWorkloadAttribute_t.WORKLOAD_NAME).getAsString();
							}
							wbemResult = connection.invokeMethod("HP_WorkloadUtilization",
								keys, values, "getCurrentUtilization", params);
							wbemResult2 = null;
						}
					}
					else if (! aWorkload.containerTypeIsA(
							VsContainer_t.FSS) &&
							! aWorkload.containerTypeIsA(
									VsContainer_t.PSET))
					{
						// Returning here skips the break and the SUCCESS notification at the end,
						// so listeners get no event for this case; only the finally block runs,
						// closing the connection.
						resetAttributes(newWorkloadAttrs, containerAttrs);
						return;
					}
					else /* for FSS and PSET */
					{
						keys = new String[3];
						values = new Object[3];
						keys[0] = "dailyTimeStamp";
						values[0] = "00000000000000.000000:000";
						keys[1] = "GUID";
						values[1] = aWorkload.getID();
						keys[2] = "RpID";
						values[2] = "FSS/PSET";
						wbemResult = connection.invokeMethod("HP_RPUtilization",
								keys, values, "getCurrentUtilization", params);
						wbemResult2 = null;
					}

					// This is the GUID reported by the provider. It is compared further down with
					// the workload's own ID to decide whether a GUID reset collector is queued.
					long oldGuid =
						wbemResult.getLong("GUID");

					LOG.log("old GUID " + oldGuid);

					// All workload attribute writes, setDataReady and notifyAll happen while
					// holding tempSet's monitor, so a thread woken from a wait on it sees the
					// whole set.
					synchronized (tempSet)
					{

						// Handle CPU utilization
						attribute = VsWorkloadAttribute_t.CPU;

						VsMutableAttribute a = new VsMutableAttribute(
								VsWorkloadAttribute_t.CPU);

						// When a second result exists its value is added. For example, FSS_0
						// reporting 30 and FSS_1 reporting 45 gives a CPU value of 75.
						int cpuUtilization = wbemResult.getInt("CPUUtilization");
						if (wbemResult2 != null)
						{
							cpuUtilization += wbemResult2.getInt("CPUUtilization");
						}
						a.setValue(cpuUtilization);
						newWorkloadAttrs.putAttribute(a);
						LOG.log("set CPU to " + cpuUtilization);

						// Handle memory utilization
						attribute = VsWorkloadAttribute_t.MEM;

						VsMutableAttribute b = new VsMutableAttribute(
								VsWorkloadAttribute_t.MEM);

						int memoryUtilization = wbemResult.getInt("MemoryUtilization");
						if (wbemResult2 != null)
						{
							memoryUtilization += wbemResult2.getInt("MemoryUtilization");
						}
						b.setValue(memoryUtilization);
						newWorkloadAttrs.putAttribute(b);
						LOG.log("set MEM to " + wbemResult.getInt("MemoryUtilization"));

						// Lan or Max Lan, both at once
						int maxLanCards = wbemResult.getInt("MaxLanCards");
						LOG.log("MAX_LAN_CARDS " + maxLanCards);

						ArrayList lanList = new ArrayList(maxLanCards);
						VsDeviceUtilization osLanUtilization = null;

						if (maxLanCards > 0)
						{
							String lanCards[] = wbemResult.getStringArray("LanCards");
							int lanUtilizations[] = wbemResult.getIntArray("LanUtilization");
							int lanPayloadTransferred[] =
								wbemResult.getIntArray("LanPayloadTransferred");
							int lanMaxPayloadPossible[] =
								wbemResult.getIntArray("LanMaxPayloadPossible");
							// Each card becomes a VsDeviceUtilization, and the entry whose id is
							// OS_LEVEL also supplies the scalar LAN, LAN_RW and MAX_LAN_RW values.
							// With cards lan0 and OS_LEVEL, LAN_LIST holds both entries and LAN
							// takes the second one's utilization. If several entries share that
							// id, the last one wins.
							for (int i = 0; i < lanCards.length; i++)
							{
								VsDeviceUtilization temp =
									new VsDeviceUtilization(
										lanCards[i],
										lanUtilizations[i],
										lanPayloadTransferred[i],
										lanMaxPayloadPossible[i]);
								lanList.add(temp);
								if (temp.getId().equals("OS_LEVEL"))
								{
									osLanUtilization = temp;
								}
							}
						}
						// LAN_LIST is written even when maxLanCards is zero or less, in which case
						// it is an empty list.
						attribute = VsWorkloadAttribute_t.LAN_LIST;
						VsMutableAttribute lanListAttr = new VsMutableAttribute(attribute);
						lanListAttr.setValue(lanList);
						newWorkloadAttrs.putAttribute(lanListAttr);

						
						 // Without an OS_LEVEL entry, the scalar LAN, LAN_RW and MAX_LAN_RW
						 // attributes are not written on this pass.
						 if (osLanUtilization == null) {	
						 	LOG.log("Did not find lan OS_LEVEL entry");	 
						 } 
						else
						{
							LOG.log("Found lan OS_LEVEL entry");
							attribute = VsWorkloadAttribute_t.LAN;
							a = new VsMutableAttribute(
									attribute);

							int utilization = osLanUtilization.getUtilization();
							a.setValue(utilization);
							newWorkloadAttrs.putAttribute(a);
							LOG.log("set LAN to " + utilization);

							// Handle Lan read write data
							attribute = VsWorkloadAttribute_t.LAN_RW;

							a = new VsMutableAttribute(attribute);

							int lanRW = osLanUtilization.getRw();
							a.setValue(lanRW);
							newWorkloadAttrs.putAttribute(a);
							LOG.log("set LAN_RW to " + lanRW);

							// Handle Max Lan read write data
							attribute = VsWorkloadAttribute_t.MAX_LAN_RW;

							a = new VsMutableAttribute(attribute);

							int maxRW = osLanUtilization.getMaxRw();
							a.setValue(maxRW);
							newWorkloadAttrs.putAttribute(a);
							LOG.log("set MAX_LAN_RW to " + maxRW);
						}

						// Disk or Max Disk, both at once
						int maxDiskInterfaceCards = wbemResult.getInt("MaxDiskInterfaceCards");
						// Disk data follows the same pattern as LAN, drawn from the
						// DiskInterfaceCards, DiskBWUtilization, NumDiskRW and MaxDiskRW arrays,
						// and diskCards.length again bounds the loop.
						LOG.log("MAX_DISK_INTERFACE_CARDS " + maxDiskInterfaceCards);

						ArrayList diskList = new ArrayList(maxDiskInterfaceCards);
						VsDeviceUtilization osDiskUtilization = null;

						if (maxDiskInterfaceCards > 0)
						{
							String diskCards[] = wbemResult.getStringArray("DiskInterfaceCards");
							int diskUtilizations[] = wbemResult.getIntArray("DiskBWUtilization");
							int diskRW[] =
								wbemResult.getIntArray("NumDiskRW");
							int diskMaxRW[] =
								wbemResult.getIntArray("MaxDiskRW");
							for (int i = 0; i < diskCards.length; i++)
							{
								VsDeviceUtilization temp =
									new VsDeviceUtilization(
										diskCards[i],
										diskUtilizations[i],
										diskRW[i],
										diskMaxRW[i]);
								diskList.add(temp);
								if (temp.getId().equals("OS_LEVEL"))
								{
									osDiskUtilization = temp;
								}
							}
						}
						// DISK_LIST is written even when empty. DISK, DISK_RW and MAX_DISK_RW are
						// written only when an OS_LEVEL disk entry exists.
						attribute = VsWorkloadAttribute_t.DISK_LIST;
						VsMutableAttribute diskListAttr = new VsMutableAttribute(attribute);
						diskListAttr.setValue(diskList);
						newWorkloadAttrs.putAttribute(diskListAttr);

						 if (osDiskUtilization == null) {	
						 	LOG.log("Did not find disk OS_LEVEL entry");
						} 
						else
						{
							LOG.log("Found disk OS_LEVEL entry");
							attribute = VsWorkloadAttribute_t.DISK;
							a = new VsMutableAttribute(
									attribute);

							int utilization = osDiskUtilization.getUtilization();
							a.setValue(utilization);
							newWorkloadAttrs.putAttribute(a);
							LOG.log("set DISK_UTILIZATION to " + utilization);

							// Handle Disk read write data
							attribute = VsWorkloadAttribute_t.DISK_RW;

							a = new VsMutableAttribute(attribute);

							int diskRW2 = osDiskUtilization.getRw();
							a.setValue(diskRW2);
							newWorkloadAttrs.putAttribute(a);
							LOG.log("set DISK_RW to " + diskRW2);

							// Handle Max Disk read write data
							attribute = VsWorkloadAttribute_t.MAX_DISK_RW;

							a = new VsMutableAttribute(attribute);

							int maxDiskRW = osDiskUtilization.getMaxRw();
							a.setValue(maxDiskRW);
							newWorkloadAttrs.putAttribute(a);
							LOG.log("set MAX_DISK_RW to " + maxDiskRW);
						}

						LOG.log("DATAREADY NOW TRUE FOR " + myAssociation);

						// The flag is set before notifyAll so that a woken waiter that checks it
						// finds it true.
						workload.setDataReady(true);

						// Wake up anything waiting for this workload's data
						tempSet.notifyAll();

					}
					   // Container size figures come from the first result only and are written
					   // after the tempSet block, outside its lock.
					   attribute = VsContainerAttribute_t.CPU_COUNT;

					        VsMutableAttribute a = new VsMutableAttribute(
					               VsContainerAttribute_t.CPU_COUNT);
				
					        a.setValue(wbemResult.getInt("NumActiveCPUs"));
				
					        containerAttrs.putAttribute(a);
					        LOG.log("set CPU_COUNT to " + wbemResult.getInt("NumActiveCPUs"));
					        attribute = VsContainerAttribute_t.CPU_SPEED;
					
					        a = new VsMutableAttribute(
		                    VsContainerAttribute_t.CPU_SPEED);
				
					        a.setValue(wbemResult.getLong("CPUClockSpeed"));
				
					        containerAttrs.putAttribute(a);
					        LOG.log("set CPU_SPEED to " + wbemResult.getLong("CPUClockSpeed"));
					        attribute = VsContainerAttribute_t.MEM_SIZE;
					
					        a = new VsMutableAttribute(
					                VsContainerAttribute_t.MEM_SIZE);
	
					        a.setValue(wbemResult.getInt("TotalMemory"));
				
					        containerAttrs.putAttribute(a);
					        LOG.log("set MEM_SIZE to " + wbemResult.getInt("TotalMemory"));

					// A GUID reset is queued only when all of these hold: the management
					// application property equals Hpsim, ignoring case; the workload is the
					// default one, or an other workload that is not a VM host other; and the
					// provider GUID differs from the workload ID. For example, provider GUID 7
					// with workload ID 12 queues a collector given old GUID 7.
					if (VsServerProperty_t.MANAGEMENT_APPLICATION.getValue().equalsIgnoreCase(
							"Hpsim") &&
						(aWorkload.isDefault() ||
						(aWorkload.isOtherWorkload() &&
						!aWorkload.isVMHostOther())) &&
						oldGuid != aWorkload.getID().longValue())
					{
						LOG.log("Resetting workload GUID from " + oldGuid +
							" to " + aWorkload.getID().longValue());
						// Rather than running here, the reset goes to a separate collector that
						// shares this collector's association, data importer and session factory,
						// and it is added to the VsLowlyNodeCollectorQueue instance with 1 as its
						// second argument.
						VsWbemSetGUIDDataCollector setGuid =
						    new VsWbemSetGUIDDataCollector();
						setGuid.setAssociation(myAssociation);
						setGuid.setDataImportFacade(myDataImporter);
						setGuid.setSessionObjectFactory(mySessionObjs);
						setGuid.setOldGUID(oldGuid);
						VsLowlyNodeCollectorQueue.getInstance().add(setGuid, 1);
					}
					// The timestamp is set only on the successful path, after all attributes have
					// been written.
					workload.setAttributeTimeStamp(System.currentTimeMillis());
				}
				catch (VsInvalidPropertyTypeException ex)
				{
					// A property of the wrong type zeroes every figure and surfaces as a
					// VsInvalidAttributeException naming the attribute being processed. exception
					// also receives a wrapping VsCollectionException, so the finally block records
					// the failure on the workload and notifies waiters.
					resetAttributes(newWorkloadAttrs, containerAttrs);
					// Log the exception, notify the listeners of the failure
					// then throw an invalid attribute exception
					LOG.exception(ex);
					notifyListeners(new VsCollectionEvent(getAssociation(),
							VsEventStatus.FAILURE));

					LOG.exit();
					VsInvalidAttributeException invalidAttribute =
							new VsInvalidAttributeException(attribute);
					exception = new VsCollectionException(invalidAttribute);
					throw invalidAttribute;
				}
				catch (VsWbemException ex)
				{
					// Any WBEM failure zeroes the figures and stores the wrapped exception on the
					// workload.
					resetAttributes(newWorkloadAttrs, containerAttrs);
					// Log the exception, notify the listeners of the failure,
					// then rethrow the exception
					LOG.exception(ex);
					VsCollectionException wbemException = new VsCollectionException(ex);
					workload.setException(wbemException);
					// A failure whose text mentions history, in any case, leaves the workload's
					// WBEM-valid flag alone; any other WBEM failure clears it.
					if (ex.toString().toLowerCase().indexOf("history", 0) != -1)
					{
						LOG.log("HISTORY VIOLATION");
					}
					else
					{
						LOG.log("SETTING WBEM VALID FALSE FOR " +
								myAssociation.getName());
						workload.setIsWbemValid(false);
					}

					notifyListeners(new VsCollectionEvent(getAssociation(),
							VsEventStatus.FAILURE));

					LOG.exit();
					exception = wbemException;
					throw exception;
				}
				catch (VsPropertyNotFoundException ex)
				{
					// A missing property is handled like a WBEM failure except that the WBEM-valid
					// flag is untouched; the wrapped exception reaches the workload through
					// finally.
					resetAttributes(newWorkloadAttrs, containerAttrs);
					// Log the exception, notify the listeners of the failure,
					// then rethrow the exception
					LOG.exception(ex);
					notifyListeners(new VsCollectionEvent(getAssociation(),
							VsEventStatus.FAILURE));

					LOG.exit();
					exception = new VsCollectionException(ex);

					throw exception;
				}
				finally
				{
					// Cleanup objects
					if (connection != null)
					{
						// This runs on the success path, the early return and every throw.
						connection.close();
					}

					// Did we have a failure?
					if (null != exception)
					{
						// Set the exception on the workload
						workload.setException(exception);
						// Waiters on tempSet are woken on failure as well, so they are not left
						// blocked until a later successful pass.
						synchronized (tempSet)
						{
							LOG.log("NOTIFYING IN THE EXCEPTION CASE");
							tempSet.notifyAll();
						}
					}
				}

				// OK, if you're "OK", just break out of the loop
				break;
			}
		}

		// Did we ever collect anything?
		if (ok != true)
		{
			// This is reached only when no requested attribute is supported. With an empty request
			// list, attribute is still null and the exception carries no attribute; otherwise it
			// names the last one examined.
			VsInvalidAttributeException exception;

			if (null == attribute)
			{
				exception = new VsInvalidAttributeException();
			}
			else
			{
				exception = new VsInvalidAttributeException(attribute);
			}

			// Log the exception, notify the listeners of the failure
			// then throw an invalid attribute exception
			LOG.exception(exception);
			notifyListeners(new VsCollectionEvent(getAssociation(),
					VsEventStatus.FAILURE));

			LOG.exit();
			throw exception;
		}

		// SUCCESS is sent only after the loop broke out following a completed collection.
		notifyListeners(new VsCollectionEvent(getAssociation(),
				VsEventStatus.SUCCESS));

		LOG.exit();
	}

	/**
	 * Reset attributes to valid 0s.
	 */
	static void resetAttributes(
			VsMutableAttributeSet newWorkloadAttrs,
			VsMutableAttributeSet containerAttrs)
	{

		// Writes zero into each scalar workload figure, including MAX_DISK_RW, and into CPU_SPEED,
		// CPU_COUNT and MEM_SIZE for the container, replacing whatever the previous pass stored
		// after a failed or unsupported collection.
		VsMutableAttribute a;

		a = new VsMutableAttribute(
			VsWorkloadAttribute_t.CPU);
		a.setValue(0);
		newWorkloadAttrs.putAttribute(a);

		a = new VsMutableAttribute(
			VsWorkloadAttribute_t.MEM);
		a.setValue(0);
		newWorkloadAttrs.putAttribute(a);

		a = new VsMutableAttribute(
			VsWorkloadAttribute_t.LAN);
		a.setValue(0);
		newWorkloadAttrs.putAttribute(a);

		a = new VsMutableAttribute(
			VsWorkloadAttribute_t.LAN_RW);
		a.setValue(0);
		newWorkloadAttrs.putAttribute(a);

		a = new VsMutableAttribute(
			VsWorkloadAttribute_t.MAX_LAN_RW);
		a.setValue(0);
		newWorkloadAttrs.putAttribute(a);

		a = new VsMutableAttribute(
			VsWorkloadAttribute_t.LAN_LIST);
		// The list attributes are reset to empty lists rather than zero, matching the ArrayList
		// type that collect writes for them.
		a.setValue(new ArrayList(0));
		newWorkloadAttrs.putAttribute(a);

		a = new VsMutableAttribute(
			VsWorkloadAttribute_t.DISK);
		a.setValue(0);
		newWorkloadAttrs.putAttribute(a);

		a = new VsMutableAttribute(
			VsWorkloadAttribute_t.DISK_RW);
		a.setValue(0);
		newWorkloadAttrs.putAttribute(a);

		a = new VsMutableAttribute(
			VsWorkloadAttribute_t.MAX_DISK_RW);
		a.setValue(0);
		newWorkloadAttrs.putAttribute(a);

		a = new VsMutableAttribute(
			VsWorkloadAttribute_t.DISK_LIST);
		a.setValue(new ArrayList(0));
		newWorkloadAttrs.putAttribute(a);

		a = new VsMutableAttribute(
			VsContainerAttribute_t.CPU_SPEED);
		a.setValue(0);
		containerAttrs.putAttribute(a);

		a = new VsMutableAttribute(
			VsContainerAttribute_t.CPU_COUNT);
		a.setValue(0);
		containerAttrs.putAttribute(a);

		a = new VsMutableAttribute(
			VsContainerAttribute_t.MEM_SIZE);
		a.setValue(0);
		containerAttrs.putAttribute(a);
	}

}
