/*
 * Gathers virtualization guest and host data from a VM host over WBEM and writes it into a mutable
 * attribute set built from the associated container's attributes. collect first sorts the
 * requested attribute types into query groups using the private predicate methods. It then opens
 * one connection to the host named by the container's HPVM_HOST attribute and runs one class query
 * per group in a fixed order. Each result is converted into attributes through the wrapper types
 * and the static retrieve methods, and all of them land in the same working set. Every exit from
 * collect ends by notifying listeners with a status event. getMyUUID is a separate path that
 * connects to the container's own address and reads only the host UUID.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.datacollector.VsNodeDataCollector;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsEventStatus;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.util.log.VsLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.snia.wbem.cim.CIMException;

/**
 * Collects HPVM guest and host attributes over WBEM.
 */
public class VsWbemVmDataCollector extends VsNodeDataCollector
{
	/* -------------------------- */
	/*          constants         */
	/* -------------------------- */

	/** My logger */
	public static final VsLog LOG = VsLog.getInstance(VsWbemVmDataCollector.class);
	/** the HPVM data namespace */
	private final static String HPVM_NAMESPACE = "root/cimv2/hpvm";



	/* -------------------------- */
	/*          variables         */
	/* -------------------------- */


	/** MutableAttributeSet for collected containers data entities */
	private VsMutableAttributeSet myContainerAttributes;




	/* -------------------------- */
	/*        VsDataCollector     */
	/* -------------------------- */


	/**
	 * Collects the requested HPVM attributes of the associated container and
	 * notifies the listeners of the collection status.
	 */
	public void collect()
		throws VsInvalidAttributeException, VsCollectionException
	{ 

		LOG.enter();
		
		// Status reported to listeners in the finally block. Each step that can throw sets it to
		// FAILURE before throwing, so an exception escaping collect is reported as a failed
		// collection and not as a success.
		VsEventStatus collectionStatus = VsEventStatus.SUCCESS;
		
		try
			{
			// A new working set is built from the container's current attribute set on every call,
			// replacing the previous field value. Every query group below puts its results into
			// this one set.
			myContainerAttributes = new VsMutableAttributeSet(myAssociation.getContainer().getAttributeSet());

			LOG.log("My association: " + myAssociation.dump());
	
			VsContainer container = myAssociation.getContainer();

			// no connection yet
			VsWbemConnection wbemConnection = null;

			//
			// find out which attribute groups need to be collected.
			//
			int		 	guestAttrQuery    			= 0;
			int		 	hostAttrQuery    			= 0;
			int			entitlementCapabilitiesQuery    	= 0;
			int			guestCapabilitiesQuery			= 0;
			int			hostCapabilitiesQuery			= 0;
			int			ioDeviceQuery					= 0;
			int			switchQuery					= 0;
			int			ioDeviceDBQuery					= 0;
			int			distributedHostQuery		= 0;

			// Classify every requested attribute type. The checks run in the order guest, IO
			// device, host, then the single-attribute groups. An attribute that matches no
			// predicate is ignored, so a request mixing known and unknown types still proceeds.
			// Several attributes of one group only set that group's flag to 1 again, so each WBEM
			// class is queried at most once per call.
			Iterator attrIter = getAttributes().iterator();	
			while (attrIter.hasNext())
			{
				VsAttribute_t attr = (VsAttribute_t)attrIter.next();

				if (guestAttribute(attr))
				{
					// Guest attributes are valid only on an HPVMGUEST container. On any other
					// container type, the first such attribute aborts the whole collection before
					// a connection is opened, and the finally block reports FAILURE.
					if(container.isA(VsContainer_t.HPVMGUEST))
					{
						guestAttrQuery = 1;
					} else
					{
						collectionStatus = VsEventStatus.FAILURE;
						LOG.log("Error -- incorrect container type for attribute "+attr+". Not a Guest");
						throw new VsCollectionException();
					}
				} else if (ioDeviceAttribute(attr))
				{
					// IO devices may be requested for a guest or a host. Which devices are kept is
					// decided later, when the HPVM_IODevice instances are read.
					if(container.isA(VsContainer_t.HPVMGUEST)||container.isA(VsContainer_t.HPVMHOST))
					{
						ioDeviceQuery = 1;
					} else
					{
						collectionStatus = VsEventStatus.FAILURE;
						LOG.log("Error -- incorrect container type for attribute "+attr+". Not a Guest or Host");
						throw new VsCollectionException();
					}
				} else if (hostAttribute(attr))
				{
					// Host attributes are accepted on any container type; no container type check
					// is made here.
					hostAttrQuery = 1;
				} else
				{
					if (vSwitchAttribute(attr))
					{
						switchQuery = 1;
					} else
					{
						if (ioDeviceDBAttribute(attr))
						{
							ioDeviceDBQuery = 1;
						} else
						{
							if (entitlementCapabilitiesAttribute(attr))
							{
								entitlementCapabilitiesQuery = 1;
							} else
							{
								if (guestCapabilitiesAttribute(attr))
								{
									guestCapabilitiesQuery = 1;
								} else
								{
									if (hostCapabilitiesAttribute(attr))
									{
										hostCapabilitiesQuery = 1;
									} else
									{
										if (distributedHostAttribute(attr))
										{
											distributedHostQuery = 1;
										}
									}
								}
							}
						}
					}
				}
			}
			// If no recognized attribute was requested, including an empty request, collect throws
			// VsInvalidAttributeException instead of VsCollectionException, marking it as a caller
			// error rather than a collection error.
			if(guestAttrQuery == 0 && hostAttrQuery == 0 && ioDeviceQuery == 0 && switchQuery == 0
				&& ioDeviceDBQuery == 0 && entitlementCapabilitiesQuery == 0 && distributedHostQuery == 0
				&& hostCapabilitiesQuery == 0 && guestCapabilitiesQuery == 0
				)
			{
				collectionStatus = VsEventStatus.FAILURE;
				VsInvalidAttributeException iaex = new VsInvalidAttributeException();
				LOG.log("No attributes that this collector can collect were requested");
				LOG.exit();
				throw iaex;
			}

			// get the attributes needed for collection
			String vmHost = container.getAttributeSet().getAttribute(VsContainerAttribute_t.HPVM_HOST).getAsString();
			// Both HPVM_HOST and the UUID are read from the container's own attribute set, so they
			// are the values known before this call. The UUID selects the guest instance and
			// filters the IO devices below.
			String uuid = container.getAttributeSet().getAttribute(VsContainerAttribute_t.HPVM_UUID).getAsString();
			LOG.log("vmHost=" + vmHost + " uuid=" + uuid);
			LOG.log(container.dump());

			// FAILURE is set only around the connection attempt. If openConnection throws, the
			// exception leaves collect with this status in the listener event. Once connected, the
			// status is SUCCESS again until a query fails.
			collectionStatus = VsEventStatus.FAILURE;
			wbemConnection = openConnection(vmHost);
			collectionStatus = VsEventStatus.SUCCESS;

			// use the wbem connection
			if (guestAttrQuery != 0)
			{
				LOG.log("Retrieving HPVM_Guest attributes");
				VsVmGuest vmGuest = null;
				try
					{
					// The guest is fetched by key rather than by enumeration: it is the HPVM_Guest
					// instance whose Name property equals this container's UUID.
					vmGuest = new VsVmGuest(wbemConnection.getInstance("HPVM_Guest", HPVM_NAMESPACE, "Name", uuid));
	
					LOG.log("Instance retrieved: \n" + vmGuest.dump());
					// Writes into the shared working set; the later query groups add to the same
					// set.
					retrieveGuestAttributes(vmGuest, myContainerAttributes);
					}
				catch (VsObjectCreationException e)
					{
					// Each failure path closes the connection and calls LOG.exit itself, because
					// the throw skips the normal close and exit at the end of the try block.
					e.printStackTrace();
					collectionStatus = VsEventStatus.FAILURE;
					LOG.log("Error: Couldn't create VsVmGuest record");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
					}
				catch (VsWbemException e)
					{
					e.printStackTrace();
					collectionStatus = VsEventStatus.FAILURE;
					LOG.log("Error: Error in WBEM connection");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
					}
			}
			// HPVM_HostCapabilities
			if (hostCapabilitiesQuery != 0)
			{
				LOG.log("Retrieving HPVM_HostCapabilities attributes");
				try
					 {
					// enumerateInstancesList returns every instance of the class, and only the
					// first one is wrapped.
					List l = wbemConnection.enumerateInstancesList("HPVM_HostCapabilities", HPVM_NAMESPACE);

					// there should be only one HPVM_HostCapabilities
					VsVmHostCapabilities hpvmHostCap = new VsVmHostCapabilities((VsWbemResult)l.get(0));
					LOG.log("HostCapabilities for " + vmHost);
					LOG.log(hpvmHostCap.toString());
					// The whole capabilities object is stored as the value of one attribute, not
					// split into separate attributes.
					VsMutableAttribute hcAttr = new VsMutableAttribute(VsContainerAttribute_t.HPVM_HOST_CAPABILITIES, hpvmHostCap);
					myContainerAttributes.putAttribute(hcAttr);
					} 
				catch (VsObjectCreationException e)
					{
					collectionStatus = VsEventStatus.FAILURE;
					LOG.log("Error: Couldn't create VsVmHostCapabilities record");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
					}
				catch (VsWbemException e)
					{
					// A provider that does not define this class reports CIM_ERR_INVALID_CLASS.
					// That case is logged and skipped: the status stays SUCCESS and no
					// HPVM_HOST_CAPABILITIES attribute is written. Any other WBEM error, or one
					// that carries no CIMException, ends the collection.
					CIMException cime = e.getCIMException();
					if (cime != null && cime.getID().equals("CIM_ERR_INVALID_CLASS"))
						LOG.log("HPVM_HostCapabilities class not supported in the VM Provider on "+vmHost);
					else
						{
						collectionStatus = VsEventStatus.FAILURE;
						LOG.log("Error: Error in WBEM connection");
						LOG.exception(e);
						wbemConnection.close();
						LOG.exit();
						throw new VsCollectionException(e);
						}
					}

			}
			//
			// Guest Capabilities
			//
			if (guestCapabilitiesQuery != 0)
			{
				LOG.log("Retrieving HPVM_GuestCapabilities attributes");
				try
					{
					List l = wbemConnection.enumerateInstancesList("HPVM_GuestCapabilities", HPVM_NAMESPACE);
					// Every guest capabilities instance on the host is wrapped, in the order the
					// connection returns them. The list is stored as one attribute, so an empty
					// enumeration stores an empty list.
					List g = new ArrayList(l.size());
					for(Iterator itr = l.iterator(); itr.hasNext();)
					{
						VsVmGuestCapabilities vmGuestCap = new VsVmGuestCapabilities((VsWbemResult)itr.next());
						g.add(vmGuestCap);
					}
					LOG.log("GuestCapabilities for " + vmHost);
					LOG.log(g);
					VsMutableAttribute gcAttr = new VsMutableAttribute(VsContainerAttribute_t.HPVM_GUEST_CAPABILITIES, g);
					myContainerAttributes.putAttribute(gcAttr);
					}
				catch (VsObjectCreationException e)
				{
						collectionStatus = VsEventStatus.FAILURE;				
					LOG.log("Error: Couldn't create VsVmGuestCapabilities record");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
				}
				catch (VsWbemException e)
				{
						// Unlike host capabilities, a missing class is not tolerated here; every
						// WBEM error fails the collection.
						collectionStatus = VsEventStatus.FAILURE;
					LOG.log("Error: Error in WBEM connection");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
				}
			}

			// HPVM_DistributedHost
			if (distributedHostQuery != 0)
			{
				LOG.log("Retrieving HPVM_DistributedHost attributes");
				// A TreeMap keyed by server id keeps the hosts in ascending id order. If two
				// instances share a server id, only the later one stays in the map. For example,
				// ids 2, 1, 2 give two entries, ordered 1 then 2, with the second id-2 instance
				// kept.
				Map hosts = new TreeMap();
				try
					{
					// enumerateInstances returns an array here, while the List form is used where
					// only the first instance matters.
					VsWbemResult[] distHosts = wbemConnection.enumerateInstances("HPVM_DistributedHost", HPVM_NAMESPACE);
					for(int i = 0; i < distHosts.length; i++)
					{
						VsVmDistributedHost distHost = new VsVmDistributedHost(distHosts[i]);
						hosts.put(new Integer(distHost.getServerId()), distHost);
					}
					LOG.log("retrieved " + hosts.size() + " distributed hosts for " + vmHost);
					LOG.log(hosts.toString());

					VsMutableAttribute dhAttr = new VsMutableAttribute(VsContainerAttribute_t.HPVM_DISTRIBUTED_HOSTS, hosts);
					myContainerAttributes.putAttribute(dhAttr);
					} 
				catch (VsObjectCreationException e)
					{
					collectionStatus = VsEventStatus.FAILURE;
					LOG.log("Error: Couldn't create VsVmDistributedHost record");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
					}
				catch (VsWbemException e)
					{
					// The same tolerance applies as for host capabilities: an undefined class is
					// logged, the map is not stored, and collection continues with SUCCESS.
					CIMException cime = e.getCIMException();
					if (cime != null && cime.getID().equals("CIM_ERR_INVALID_CLASS"))
						LOG.log("HPVM_DistributedHost class not supported in the VM Provider on "+vmHost);
					else
						{
						collectionStatus = VsEventStatus.FAILURE;
						LOG.log("Error: Error in WBEM connection");
						LOG.exception(e);
						wbemConnection.close();
						LOG.exit();
						throw new VsCollectionException(e);
						}
					}
			}
			//
			// collect the HPVM entitlement capabilities
			//
			if (entitlementCapabilitiesQuery != 0)
			{
				LOG.log("Retrieving HPVM_EntitlementCapabilities attributes");

				try
					{
					List l = wbemConnection.enumerateInstancesList("HPVM_EntitlementCapabilities", HPVM_NAMESPACE);

					// only the first HPVM_EntitlementCapabilities instance is used
					VsVmEntitlementCapabilities vmEntCap = new VsVmEntitlementCapabilities((VsWbemResult)l.get(0));

					LOG.log("VM Host: \n" + vmEntCap.dump());
					retrieveEntitlementCapabilitiesAttributes(vmEntCap, myContainerAttributes);
					} 
				catch (VsObjectCreationException e)
					{
					collectionStatus = VsEventStatus.FAILURE;
					LOG.log("Error: Couldn't create VsVmEntitlementCapabilities record");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
					}
				catch (VsWbemException e)
					{
					collectionStatus = VsEventStatus.FAILURE;
					LOG.log("Error: Error in WBEM connection");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
					}
			}

			// HPVM_IODevice
			if (ioDeviceQuery != 0)
			{
				LOG.log("Retrieving HPVM_IODevice attributes for " + myAssociation.getName() + " from " + vmHost + " (container=" + myAssociation.getContainer() + ")");
				List allIODeviceList = new ArrayList();
				try
					{
					// All IO devices on the host are fetched in one call and filtered in the loop
					// below, whether the container is a guest or a host.
					VsWbemResult[] ioDevices = wbemConnection.enumerateInstances("HPVM_IODevice", HPVM_NAMESPACE);
					for( int i = 0; i < ioDevices.length; i++ )
					{
						VsVmIODevice vmIODevice = new VsVmIODevice(ioDevices[i]);

						// a host gets all devices, a guest only the devices it contains
						if(container.isA(VsContainer_t.HPVMHOST) || (vmIODevice.getContainingGuest()).equals(uuid))
						{
							// For a host container the || short-circuits, so every device is kept
							// and its containing guest is never read. For a guest, only devices
							// whose containing guest equals the UUID read earlier are kept. For
							// example, a guest with UUID u keeps the devices reporting u and drops
							// those of other guests.
							allIODeviceList.add(vmIODevice);
						}
					}

					LOG.log("retrieved " + allIODeviceList.size() 
							+ " IO devices for " + myAssociation.getName()  + " " + uuid);
					LOG.log(allIODeviceList);

					VsMutableAttribute ioDeviceAttr = new VsMutableAttribute(VsContainerAttribute_t.HPVM_IO_DEVICES, allIODeviceList);
					// The stored list may be empty if no device matched; it is stored either way.
					myContainerAttributes.putAttribute(ioDeviceAttr);
					} 
				catch (VsObjectCreationException e)
					{
					collectionStatus = VsEventStatus.FAILURE;
					LOG.log("Error: Couldn't create VsVmIODevice record");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
					}
				catch (VsWbemException e)
					{
					collectionStatus = VsEventStatus.FAILURE;
					LOG.log("Error: Error in WBEM connection");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
					}
				}

			// HPVM_Switch
			if (switchQuery != 0)
				{
				LOG.log("Retrieving HPVM_Switch attributes");
				List allSwitchList = new ArrayList();
				try
					{
					VsWbemResult[] switches = wbemConnection.enumerateInstances("HPVM_Switch", HPVM_NAMESPACE);
					for( int i = 0; i < switches.length; i++ )
					{
						// Switches are not filtered by container: every HPVM_Switch on the host is
						// stored, for guests and hosts alike.
						allSwitchList.add(new VsVmSwitch(switches[i]));
					}
					LOG.log("retrieved " + allSwitchList.size() 
							+ " Switches for " + uuid);
					LOG.log(allSwitchList);

					VsMutableAttribute switchAttr = new VsMutableAttribute(VsContainerAttribute_t.HPVM_SWITCHES, allSwitchList);
					myContainerAttributes.putAttribute(switchAttr);
					} 
				catch (VsObjectCreationException e)
					{
					collectionStatus = VsEventStatus.FAILURE;
					LOG.log("Error: Couldn't create VsVmSwitch record");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
					}
				catch (VsWbemException e)
					{
					collectionStatus = VsEventStatus.FAILURE;
					LOG.log("Error: Error in WBEM connection");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
					}
				}
			
			// HPVM_IODeviceDB
			if (ioDeviceDBQuery != 0)
			{
				LOG.log("Retrieving HPVM_IODeviceDB attributes for " + myAssociation.getName() + " from " + vmHost + " (container=" + myAssociation.getContainer() + ")");
				try
					{
					VsWbemResult[] ioDeviceDBEntries = wbemConnection.enumerateInstances("HPVM_IODeviceDB", HPVM_NAMESPACE);
					
					// All database entries are passed to one VsVmIODeviceDB object at once instead
					// of being wrapped one by one, and only a WBEM error is caught for this group.
					VsVmIODeviceDB vmIoDeviceDB = new VsVmIODeviceDB(ioDeviceDBEntries);
					
					LOG.log("retrieved " + ioDeviceDBEntries.length
								+ " IO DB devices for " + myAssociation.getName());

					VsMutableAttribute ioDeviceDBAttr = new VsMutableAttribute(VsContainerAttribute_t.HPVM_IO_DEVICE_DB, vmIoDeviceDB);
					myContainerAttributes.putAttribute(ioDeviceDBAttr);
					} 
				catch (VsWbemException e)
					{
					collectionStatus = VsEventStatus.FAILURE;
					LOG.log("Error: Error in WBEM connection");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
					}
			}

			// HPVM_Host
			if (hostAttrQuery != 0)
			{
				LOG.log("Retrieving HPVM_Host attributes");
				try
					{
					// Host attributes come from the first HPVM_Host instance returned. This group
					// runs last, after all other groups have written to the set.
					List l = wbemConnection.enumerateInstancesList("HPVM_Host", HPVM_NAMESPACE);

					// there should be only one HPVM_Host
					VsVmHost hpvmHost = new VsVmHost((VsWbemResult)l.get(0));

					LOG.log("VM Host: \n" + hpvmHost.dump());
					// retrieveHostAttributes catches its own property errors. A host instance with
					// missing or mistyped properties therefore leaves the collection status at
					// SUCCESS.
					retrieveHostAttributes(hpvmHost, myContainerAttributes);
					} 
				catch (VsObjectCreationException e)
					{
					collectionStatus = VsEventStatus.FAILURE;
					LOG.log("Error: Couldn't create VsVmHost record");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
					}
				catch (VsWbemException e)
					{
					collectionStatus = VsEventStatus.FAILURE;
					LOG.log("Error: Error in WBEM connection");
					LOG.exception(e);
					wbemConnection.close();
					LOG.exit();
					throw new VsCollectionException(e);
					}
			}
			// On the normal path, this closes the single connection that every query above shared.
			wbemConnection.close();

			LOG.exit();
		} // end try
		finally
		{
			// Runs for every exit from the try block, including each exception thrown above.
			// Listeners get one event per call that carries the final status.
			notifyListeners(new VsCollectionEvent(getAssociation(), collectionStatus));
		}
	}


	/**
	 * Get the UUID for the data collector's host. Opens and closes its own connection to the 
	 * VM host. 
	 *
	 *
	 * @return 	the UUID of the host
	 * 			null if any error occurs
	 */
	String getMyUUID()
	{
		LOG.enter();
		String myUUID = null;
		VsWbemConnection wbemConnection = null;
		try
		{
			// Connects to the container's own address, rather than resolving the HPVM_HOST
			// attribute the way collect does.
			VsContainer container = myAssociation.getContainer();
			VsInet address = container.getAddress();
			// The exception thrown for a missing address is caught below like any other, so the
			// method returns null.
			if (null==address)
			{
				LOG.log("Address for " + myAssociation.getName() + " was null.");
				throw new VsCollectionException(0);
			}

			String user = null;
			String pwd = null;
			// Credentials are optional. Without a VsWbemUserPassword, the connection is opened
			// with a null user and a null password.
			VsWbemUserPassword userpwd = myDataImporter.getWbemCredentials(myAssociation);
			if (null!=userpwd)
			{
				user = userpwd.getUser();
				pwd = userpwd.getPassword();
			}

			wbemConnection = new VsWbemConnection(address, user, pwd);

			// use the wbem connection
			List l = wbemConnection.enumerateInstancesList("HPVM_Host", HPVM_NAMESPACE);
			// If the enumeration is empty, the get(0) below throws, and the catch block turns that
			// into a null return as well.
			LOG.log("Number of instances retrieved: " + l.size());

			// there should be only one HPVM_Host
			VsVmHost vmHost = new VsVmHost((VsWbemResult)l.get(0));
			LOG.log("Result object: \n" + vmHost.dump());

			myUUID = vmHost.getUUID();
		}
		catch (Exception e)
		{
			// Every exception, checked or runtime, is logged and swallowed. myUUID stays null
			// unless getUUID completed.
			LOG.exception(e);
		}
		finally
		{
			// The connection is non-null only if its constructor succeeded, so close is guarded by
			// the null check.
			if (null!=wbemConnection) {wbemConnection.close();}
			LOG.exit();
		}
		return myUUID;
	}


	/**
	 * very simple check to see if this is attribute is a guest attribute
	 *
	 *
	 * @param attr	the attribute to check
	 *
	 * @return "true" if "attr" is an guest attribute, "false" otherwise
	 */
	private boolean guestAttribute (VsAttribute_t attr)
	{
		// Membership is tested with ==, so only the identical constant objects match. A true
		// result sends the attribute into collect's first branch, which demands an HPVMGUEST
		// container.
		return (
			(VsContainerAttribute_t.HPVM_EXPECTED_OS == attr)
			|| (VsContainerAttribute_t.HPVM_GUEST_NAME == attr)
			|| (VsContainerAttribute_t.HPVM_GUEST_DESC == attr)
			|| (VsContainerAttribute_t.HPVM_ADMIN_USERS == attr)
			|| (VsContainerAttribute_t.HPVM_ADMIN_GROUPS == attr)
			|| (VsContainerAttribute_t.HPVM_OPERATOR_USERS == attr)
			|| (VsContainerAttribute_t.HPVM_OPERATOR_GROUPS == attr)
			|| (VsContainerAttribute_t.HPVM_BOOT_TYPE == attr)
			|| (VsContainerAttribute_t.HPVM_MAX_MEMORY_SIZE == attr)
			|| (VsContainerAttribute_t.HPVM_MEMORY_SIZE == attr)
			|| (VsContainerAttribute_t.HPVM_MIN_MEMORY_SIZE == attr)
			|| (VsContainerAttribute_t.HPVM_MEMORY_SIZE_UNITS == attr)
			|| (VsContainerAttribute_t.HPVM_IS_STARTED == attr)
			|| (VsContainerAttribute_t.HPVM_IS_STARTED_REMOTELY == attr)
			|| (VsContainerAttribute_t.HPVM_IS_INITIALIZING == attr)
			|| (VsContainerAttribute_t.HPVM_IS_IN_EFI == attr)
			|| (VsContainerAttribute_t.HPVM_IS_IN_OS == attr)
			|| (VsContainerAttribute_t.HPVM_NEEDS_ATTENTION == attr)
			|| (VsContainerAttribute_t.HPVM_IS_DISTRIBUTED == attr)
			|| (VsContainerAttribute_t.HPVM_IS_SERVICE_GUARDED == attr)
			|| (VsContainerAttribute_t.HPVM_SERVICE_GUARD_PACKAGE == attr)
			|| (VsContainerAttribute_t.HPVM_ACTIVE_HOST_ID == attr)
			|| (VsContainerAttribute_t.HPVM_PROCESSOR_COUNT == attr)
			|| (VsContainerAttribute_t.HPVM_PROCESSOR_ENTITLEMENT == attr)
			|| (VsContainerAttribute_t.HPVM_PROCESSOR_ENTITLEMENT_UNITS == attr)
			|| (VsContainerAttribute_t.HPVM_PROCESSOR_ENTITLEMENT_SUBUNITS == attr)
			|| (VsContainerAttribute_t.HPVM_PROCESSOR_SPEED == attr)
			|| (VsContainerAttribute_t.HPVM_ADMIN_ADDRESS == attr)
			|| (VsContainerAttribute_t.HPVM_GUEST_STATE == attr) 
			|| (VsContainerAttribute_t.HPVM_IS_STARTABLE == attr) 
			|| (VsContainerAttribute_t.HPVM_VCPU_PERCENT_USAGE == attr));
	}



	/**
	 * very simple check to see if this is an attribute is a host attribute
	 *
	 *
	 * @param attr	the attribute to check
	 *
	 * @return "true" if "attr" is a host attribute, "false" otherwise
	 */
	private boolean hostAttribute (VsAttribute_t attr)
	{
		// HPVM_HOST and HPVM_UUID are listed here, so requesting either one triggers the HPVM_Host
		// query, even though collect also reads both from the container beforehand.
		return (
			(VsContainerAttribute_t.HPVM_HOST == attr)
			|| (VsContainerAttribute_t.HPVM_UUID == attr)
			|| (VsContainerAttribute_t.CPU_COUNT == attr)
			|| (VsContainerAttribute_t.CPU_SPEED == attr)
			|| (VsContainerAttribute_t.MEM_SIZE == attr)
			|| (VsContainerAttribute_t.RESERVED_MEM_SIZE == attr)
			|| (VsContainerAttribute_t.MEM_AVAIL == attr)
			|| (VsContainerAttribute_t.HPVM_HAS_EXTERNAL_CONTROLLER == attr)
			|| (VsContainerAttribute_t.HPVM_EXTERNAL_CONTROLLER_NAME == attr)
			|| (VsContainerAttribute_t.HPVM_EXTERNAL_CONTROLLER_HOSTNAME == attr)
			|| (VsContainerAttribute_t.HPVM_EXTERNAL_CONTROLLER_URL == attr)
			|| (VsContainerAttribute_t.HPVM_VERSION == attr)
			|| (VsContainerAttribute_t.HPVM_PROVIDER_VERSION == attr));
	}


	/**
	 * very simple check to see if this is an attribute is a distributed host attribute
	 *
	 *
	 * @param attr	the attribute to check
	 *
	 * @return "true" if "attr" is a distributed host attribute, "false" otherwise
	 */
	private boolean distributedHostAttribute (VsAttribute_t attr)
	{
		// Single-constant check. HPVM_DISTRIBUTED_HOSTS is also the key under which collect stores
		// the server-id map.
		return (
			(VsContainerAttribute_t.HPVM_DISTRIBUTED_HOSTS == attr)
			);
	}

	/**
	 * very simple check to see if this is an entitlement attribute
	 *
	 *
	 * @param attr	the attribute to check
	 *
	 * @return "true" if "attr" is an entitlement attribute, "false" otherwise
	 */
	private boolean entitlementCapabilitiesAttribute (VsAttribute_t attr)
	{
		// These three constants are the three attributes that
		// retrieveEntitlementCapabilitiesAttributes writes.
		return (
		(VsContainerAttribute_t.HPVM_ENTITLEMENT_DELTA == attr)
		|| (VsContainerAttribute_t.HPVM_MINIMUM_ENTITLEMENT == attr)
		|| (VsContainerAttribute_t.HPVM_RECOMMENDED_MINIMUM_ENTITLEMENT == attr)
		);
	}

	/**
	 * very simple check to see if this is an HPVM guest capabilities attribute
	 *
	 *
	 * @param attr	the attribute to check
	 *
	 * @return "true" if "attr" is an HPVM guest capabilities attribute, "false" otherwise
	 */
	private boolean guestCapabilitiesAttribute (VsAttribute_t attr)
	{
		// The same constant is used as the key for the stored guest capabilities list.
		return (
		(VsContainerAttribute_t.HPVM_GUEST_CAPABILITIES == attr)
		);
	}

	/**
	 * very simple check to see if this is an HPVM host capabilities attribute
	 *
	 * @param attr	the attribute to check
	 *
	 * @return "true" if "attr" is an HPVM host capabilities attribute, "false" otherwise
	 */
	private boolean hostCapabilitiesAttribute (VsAttribute_t attr)
	{
		// The same constant is used as the key for the stored host capabilities object.
		return (
		(VsContainerAttribute_t.HPVM_HOST_CAPABILITIES == attr)
		);
	}

	/**
	 * very simple check to see if this is an IO Device attribute
	 *
	 *
	 * @param attr	the attribute to check
	 *
	 * @return "true" if "attr" is an IO Device attribute, "false" otherwise
	 */
	private boolean ioDeviceAttribute (VsAttribute_t attr)
		{
		// A match here makes collect require a guest or host container.
		return (
		(VsContainerAttribute_t.HPVM_IO_DEVICES == attr)
		);
		}

	/**
	 * very simple check to see if this is an VSwitches attribute
	 *
	 *
	 * @param attr	the attribute to check
	 *
	 * @return "true" if "attr" is an VSwitches attribute, "false" otherwise
	 */
	private boolean vSwitchAttribute (VsAttribute_t attr)
	{
	// A match selects the unfiltered HPVM_Switch enumeration in collect.
	return (
	(VsContainerAttribute_t.HPVM_SWITCHES == attr)
	);
	}

	/**
	 * very simple check to see if this is an IODeviceDB attribute
	 *
	 *
	 * @param attr	the attribute to check
	 *
	 * @return "true" if "attr" is an IODeviceDB attribute, "false" otherwise
	 */
	private boolean ioDeviceDBAttribute (VsAttribute_t attr)
	{
	// A match selects the HPVM_IODeviceDB enumeration, whose entries become one database object.
	return (
	(VsContainerAttribute_t.HPVM_IO_DEVICE_DB == attr)
	);
	}


	/**
	 * open a connection to the given host.
	 *
	 *
	 * @param host		the host to open a connection to
	 *
	 * @return the connection to host.
	 *
	 * @exception VsCollectionException if any error occurs
	 */
	private VsWbemConnection openConnection(String host)
		throws VsCollectionException
	{
		try
		{
			// The host name is resolved before credentials are fetched. A name that cannot be
			// resolved becomes a VsCollectionException that wraps the UnknownHostException.
			InetAddress addr = InetAddress.getByName(host);

			String user = null;
			String pwd = null;
			// Same optional credential lookup as getMyUUID: missing credentials give a null user
			// and a null password.
			VsWbemUserPassword userpwd = myDataImporter.getWbemCredentials(myAssociation);
			if (null!=userpwd)
			{
				user = userpwd.getUser();
				pwd = userpwd.getPassword();
			}

			// The caller owns the returned connection. collect closes it at the end of its try
			// block and in each of its catch blocks that rethrow.
			VsWbemConnection wbemConnection = new VsWbemConnection(addr, user, pwd);

			LOG.log("WBEM connection initiated");
			return wbemConnection;
		}
		catch(UnknownHostException e)
		{
			LOG.log("Error: Couldn't resolve host name");
			LOG.exception(e);
			throw new VsCollectionException(e);
		}
		catch (VsWbemException e) {
			LOG.log("Error: Error in WBEM connection");
			LOG.exception(e);
			throw new VsCollectionException(e);
		}
	}


	/**
	 * Copies the guest properties into the given attribute set.
	 *
	 *
	 * @param vmGuest
	 * @param container_attr
	 *
	 */
	public static void retrieveGuestAttributes(VsVmGuest vmGuest, VsMutableAttributeSet container_attr)
	{
		LOG.enter();
			// Static and independent of collector state. It writes each guest value into whatever
			// set the caller passes in.
			VsMutableAttribute vm_name =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_GUEST_NAME,
									vmGuest.getElementName());
		container_attr.putAttribute (vm_name);

			VsMutableAttribute vm_desc =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_GUEST_DESC,
									vmGuest.getGuestDescription());
		container_attr.putAttribute (vm_desc);

			VsMutableAttribute vm_guest_state =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_GUEST_STATE,
									vmGuest.getGuestState());
		container_attr.putAttribute (vm_guest_state);

			VsMutableAttribute vm_expected_os =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_EXPECTED_OS,
									vmGuest.getExpectedOS());
		container_attr.putAttribute (vm_expected_os);

			VsMutableAttribute vm_mem_size =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_MEMORY_SIZE,
									vmGuest.getMemorySize());
		container_attr.putAttribute (vm_mem_size);

			VsMutableAttribute vm_max_mem_size =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_MAX_MEMORY_SIZE,
									vmGuest.getMaxMemorySize());
		container_attr.putAttribute (vm_max_mem_size);

			VsMutableAttribute vm_min_mem_size =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_MIN_MEMORY_SIZE,
									vmGuest.getMinMemorySize());
		container_attr.putAttribute (vm_min_mem_size);

			VsMutableAttribute vm_mem_size_units =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_MEMORY_SIZE_UNITS,
									vmGuest.getMemorySizeUnits());
		container_attr.putAttribute (vm_mem_size_units);

		// The Boolean state flags are put only when the guest reports a non-null value; otherwise
		// the set is left as it was for that attribute. The plain values above and below are put
		// without any null check.
		Boolean isStarted = vmGuest.isStarted();
		if (isStarted != null)
			{
			VsMutableAttribute vm_is_started =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_IS_STARTED,
									isStarted);
			container_attr.putAttribute (vm_is_started);
			}

		Boolean isStartedRemotely = vmGuest.isStartedRemotely();
		if (isStartedRemotely != null)
			{
			VsMutableAttribute vm_is_started_remotely =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_IS_STARTED_REMOTELY,
									isStartedRemotely);
			container_attr.putAttribute (vm_is_started_remotely);
			}

		Boolean isInitializing = vmGuest.isInitializing();
		if (isInitializing != null)
			{
			VsMutableAttribute vm_is_initializing =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_IS_INITIALIZING,
									isInitializing);
			container_attr.putAttribute (vm_is_initializing);
			}

		Boolean isInEFI = vmGuest.isInEFI();
		if (isInEFI != null)
			{
			VsMutableAttribute vm_is_in_efi =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_IS_IN_EFI,
									isInEFI);
			container_attr.putAttribute (vm_is_in_efi);
			}

			Boolean isInOS = vmGuest.isInOS();
			if (isInOS != null)
			{
			VsMutableAttribute vm_is_in_os =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_IS_IN_OS,
									isInOS);
			container_attr.putAttribute (vm_is_in_os);
			}

			Boolean needsAttention = vmGuest.needsAttention();
			if (needsAttention != null)
			{
			VsMutableAttribute vm_needs_attention =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_NEEDS_ATTENTION,
									needsAttention);
			container_attr.putAttribute (vm_needs_attention);
			}

			Boolean isDistributed = vmGuest.isDistributed();
			if (isDistributed != null)
			{
			VsMutableAttribute vm_is_distributed =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_IS_DISTRIBUTED,
									isDistributed);
			container_attr.putAttribute (vm_is_distributed);
			}

			Boolean isServiceGuarded = vmGuest.isServiceGuarded();
			if (isServiceGuarded != null)
			{
			VsMutableAttribute vm_is_isServiceGuarded =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_IS_SERVICE_GUARDED,
									isServiceGuarded);
			container_attr.putAttribute (vm_is_isServiceGuarded);
			}
			
			// The service guard package and active host id are put unconditionally, even though
			// they follow the null-checked flags.
			VsMutableAttribute vm_service_guard_package =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_SERVICE_GUARD_PACKAGE,
									vmGuest.getServiceGuardPackage());
		container_attr.putAttribute (vm_service_guard_package);
		
			VsMutableAttribute vm_active_host_id =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_ACTIVE_HOST_ID,
									vmGuest.getActiveHostId());
		container_attr.putAttribute (vm_active_host_id);
			VsMutableAttribute vm_processor_count =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_PROCESSOR_COUNT,
									vmGuest.getProcessorCount());
		container_attr.putAttribute (vm_processor_count);
			VsMutableAttribute vm_processor_entitlement =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_PROCESSOR_ENTITLEMENT,
									vmGuest.getProcessorEntitlement());
		container_attr.putAttribute (vm_processor_entitlement);
			VsMutableAttribute vm_processor_entitlement_units =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_PROCESSOR_ENTITLEMENT_UNITS,
									vmGuest.getProcessorEntitlementUnits());
		container_attr.putAttribute (vm_processor_entitlement_units);
			VsMutableAttribute vm_processor_entitlement_subunits =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_PROCESSOR_ENTITLEMENT_SUBUNITS,
									vmGuest.getProcessorEntitlementSubunits());
		container_attr.putAttribute (vm_processor_entitlement_subunits);
			VsMutableAttribute vm_processor_speed =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_PROCESSOR_SPEED,
									vmGuest.getProcessorSpeed());
		container_attr.putAttribute (vm_processor_speed);
			VsMutableAttribute vm_vcpu_percent_usage =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_VCPU_PERCENT_USAGE,
									vmGuest.getVcpuPercentUsage());
		container_attr.putAttribute (vm_vcpu_percent_usage);

			VsMutableAttribute vm_admin_users =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_ADMIN_USERS,
									vmGuest.getAdminUsers());
		container_attr.putAttribute (vm_admin_users);
			VsMutableAttribute vm_admin_groups =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_ADMIN_GROUPS,
									vmGuest.getAdminGroups());
		container_attr.putAttribute (vm_admin_groups);
			VsMutableAttribute vm_operator_users =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_OPERATOR_USERS,
									vmGuest.getOperatorUsers());
		container_attr.putAttribute (vm_operator_users);
			VsMutableAttribute vm_operator_groups =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_OPERATOR_GROUPS,
									vmGuest.getOperatorGroups());
		container_attr.putAttribute (vm_operator_groups);
			VsMutableAttribute vm_boot_type =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_BOOT_TYPE,
									vmGuest.getBootType());
		container_attr.putAttribute (vm_boot_type);
			VsMutableAttribute vm_admin_address =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_ADMIN_ADDRESS,
									vmGuest.getAdminAddress());
		container_attr.putAttribute (vm_admin_address);
			// isStartable is put without a null check, unlike the other state flags above.
			VsMutableAttribute vm_is_startable =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_IS_STARTABLE,
									vmGuest.isStartable());
		container_attr.putAttribute (vm_is_startable);
		LOG.exit();
	}


	/**
	 * Copies the VM host properties into the given attribute set.
	 *
	 *
	 * @param vmHost
	 * @param host_attr
	 *
	 */
	public static void retrieveHostAttributes(VsVmHost vmHost, VsMutableAttributeSet host_attr)
	{
		LOG.enter();

		try
		{
			// The getters may throw the two property exceptions caught below. Attributes put
			// before the failing getter stay in the set, and the rest are skipped.
			VsMutableAttribute uuid =
				new VsMutableAttribute (VsContainerAttribute_t.HPVM_UUID,
										vmHost.getUUID());
			host_attr.putAttribute (uuid);

			// The processor count is stored twice, under the generic CPU_COUNT and under
			// HPVM_PROCESSOR_COUNT, so the host answers to both names.
			VsMutableAttribute processor_count =
				new VsMutableAttribute (VsContainerAttribute_t.CPU_COUNT,
										vmHost.getProcessorCount());
			host_attr.putAttribute (processor_count);

			VsMutableAttribute hpvm_processor_count =
				new VsMutableAttribute (VsContainerAttribute_t.HPVM_PROCESSOR_COUNT,
										vmHost.getProcessorCount());
			host_attr.putAttribute (hpvm_processor_count);

			// Processor speed is doubled the same way, under CPU_SPEED and HPVM_PROCESSOR_SPEED.
			VsMutableAttribute cpu_speed =
				new VsMutableAttribute (VsContainerAttribute_t.CPU_SPEED,
										vmHost.getProcessorSpeed());
			host_attr.putAttribute (cpu_speed);

			VsMutableAttribute hpvm_processor_speed =
				new VsMutableAttribute (VsContainerAttribute_t.HPVM_PROCESSOR_SPEED,
										vmHost.getProcessorSpeed());
			host_attr.putAttribute (hpvm_processor_speed);

			// Total, reserved and available memory are three separate getters, each stored under
			// its own attribute.
			VsMutableAttribute mem_size =
				new VsMutableAttribute (VsContainerAttribute_t.MEM_SIZE,
										vmHost.getTotalMemory());
			host_attr.putAttribute (mem_size);

			VsMutableAttribute reserved_mem_size =
				new VsMutableAttribute (VsContainerAttribute_t.RESERVED_MEM_SIZE,
										vmHost.getReservedMemory());
			host_attr.putAttribute (reserved_mem_size);

			VsMutableAttribute mem_avail =
				new VsMutableAttribute (VsContainerAttribute_t.MEM_AVAIL,
										vmHost.getAvailableMemory());
			host_attr.putAttribute (mem_avail);

			VsMutableAttribute has_external_controller =
				new VsMutableAttribute (VsContainerAttribute_t.HPVM_HAS_EXTERNAL_CONTROLLER,
										vmHost.hasExternalController());
			host_attr.putAttribute (has_external_controller);

			VsMutableAttribute controller_name =
			new VsMutableAttribute (VsContainerAttribute_t.HPVM_EXTERNAL_CONTROLLER_NAME,
									vmHost.getExternalControllerName());
			host_attr.putAttribute (controller_name);

			VsMutableAttribute controller_hostname =
				new VsMutableAttribute (VsContainerAttribute_t.HPVM_EXTERNAL_CONTROLLER_HOSTNAME,
										vmHost.getExternalControllerHostname());
			host_attr.putAttribute (controller_hostname);

			VsMutableAttribute controller_url =
				new VsMutableAttribute (VsContainerAttribute_t.HPVM_EXTERNAL_CONTROLLER_URL,
										vmHost.getExternalControllerURL());
			host_attr.putAttribute (controller_url);

			VsMutableAttribute hpvm_version =
				new VsMutableAttribute (VsContainerAttribute_t.HPVM_VERSION,
										vmHost.getHpvmVersion());
			host_attr.putAttribute (hpvm_version);

			VsMutableAttribute provider_version =
				new VsMutableAttribute (VsContainerAttribute_t.HPVM_PROVIDER_VERSION,
										vmHost.getProviderVersion());
			host_attr.putAttribute (provider_version);
		}
		catch(VsInvalidPropertyTypeException e)
		{
			// Errors are logged and not rethrown. The caller continues and reports success with
			// whatever attributes were written before the failure.
			LOG.log("Error: Couldn't retrieve VM Host properties.");
			LOG.exception(e);
		}
		catch(VsPropertyNotFoundException e)
		{
			LOG.log("Error: Couldn't retrieve VM Host properties.");
			LOG.exception(e);
		}
		LOG.exit();
	}

	/**
	 * Copies the entitlement capabilities into the given attribute set.
	 *
	 *
	 * @param vmEntCap
	 * @param container_attr
	 *
	 */
	public static void retrieveEntitlementCapabilitiesAttributes(VsVmEntitlementCapabilities vmEntCap, VsMutableAttributeSet container_attr)
	{
		LOG.enter();

		// This method neither catches nor declares checked exceptions, so these getters declare
		// none. Each value is stored exactly as the wrapper returns it.
		VsMutableAttribute entitlementDelta = new VsMutableAttribute (VsContainerAttribute_t.HPVM_ENTITLEMENT_DELTA, vmEntCap.getEntitlementDelta());
		container_attr.putAttribute (entitlementDelta);

		VsMutableAttribute minimumEntitlement = new VsMutableAttribute (VsContainerAttribute_t.HPVM_MINIMUM_ENTITLEMENT, vmEntCap.getMinimumEntitlement());
		container_attr.putAttribute (minimumEntitlement);

		VsMutableAttribute recommendedMinimumEntitlement = new VsMutableAttribute (VsContainerAttribute_t.HPVM_RECOMMENDED_MINIMUM_ENTITLEMENT, vmEntCap.getRecommendedMinimumEntitlement());
		container_attr.putAttribute (recommendedMinimumEntitlement);

		LOG.exit();
	}

}
