/*
 * Indexes WBEM result rows that describe virtual-machine I/O devices, keyed by alias string, in
 * four maps split by resource association (restricted or guest) and by storage or network resource
 * type. The constructor wraps each row in a Device and hands it to add, which picks a map;
 * addToMap then files the device under every one of its aliases. An alias can collect several
 * devices, and a device can appear under several aliases. Lookups return either the alias's whole
 * list, the first switch or NIC under a network alias, or every device matching any of a disk's
 * character device files.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.Mof_t;
import com.hp.mof.PropertyStrings;
import com.hp.mof.hpvm.HPVM_IODeviceDB;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VsVmIODeviceDB{

	/**
	 * Each map goes from alias to an ArrayList of Device in insertion order; the maps are filled
	 * only during construction.
	 */
	private HashMap restrictedStorageDevices;
	private HashMap guestStorageDevices;
	private HashMap restrictedNetworkDevices;
	private HashMap guestNetworkDevices;

	public VsVmIODeviceDB( VsWbemResult[] values ){

		restrictedStorageDevices = new HashMap(100);
		guestStorageDevices = new HashMap(100);
		restrictedNetworkDevices = new HashMap();
		guestNetworkDevices = new HashMap();

		// An empty array leaves all four maps empty.
		for( int i = 0; i < values.length; i++ ){
			add(new Device(values[i]));
		} // for
	}

	/**
	 * Returns null, not an empty list, for an unknown alias; the list returned is the map's own
	 * list, so changes to it show up in later lookups.
	 */
	public List getRestrictedStorageDevices( String storageDevice ){
		return (List)this.restrictedStorageDevices.get( storageDevice );
	}

	// resource type 9: switch
	public Device getRestrictedSwitch( String networkDevice ){
		// Scans the alias's list in insertion order and returns the first device of type 9, or
		// null if there is none.
		return getByResourceType( this.restrictedNetworkDevices, networkDevice
				, 9 );
	}

	// resource type 10: network interface
	public Device getRestrictedNIC( String networkDevice ){
		return getByResourceType( this.restrictedNetworkDevices, networkDevice
				, 10 );
	}

	public List getGuestStorageDevices( String storageDevice ){
		return (List)this.guestStorageDevices.get( storageDevice );
	}

	public Device getGuestSwitch( String networkDevice ){
		return getByResourceType( this.guestNetworkDevices, networkDevice
				, 9 );
	}

	public Device getGuestNIC( String networkDevice ){
		return getByResourceType( this.guestNetworkDevices, networkDevice
				, 10 );
	}

	/**
	 * Unlike the String overload, this never returns null; it returns a new, possibly empty list.
	 */
	public List getRestrictedStorageDevices( VsDiskDevice device ){
		return findEntries( this.restrictedStorageDevices, device );
	}

	public List getGuestStorageDevices( VsDiskDevice device ){
		return findEntries( this.guestStorageDevices, device );
	}

	private void add( VsVmIODeviceDB.Device device ){

		int resourceType = device.getResourceType();
		int resourceAssociation = device.getResourceAssociation();


		// A device whose association is neither 3 nor 4, or whose type is neither storage nor
		// network, is silently dropped; e.g. association 3 with type 10 lands in
		// restrictedNetworkDevices, while type 11 is ignored under either association.
		if( isRestrictedDevice( resourceAssociation )){
			if( isStorage( resourceType ) ){
				addToMap( restrictedStorageDevices, device );
			}else if( isNetwork( resourceType ) ){
				addToMap( restrictedNetworkDevices, device );
			} // network
		}else if( isGuestDevice( resourceAssociation ) ){
			if( isStorage( resourceType ) ){
				addToMap( guestStorageDevices, device );
			}else if( isNetwork( resourceType ) ){
				addToMap( guestNetworkDevices, device );
			} // network
		} // if
	}

	//--- Private/static methods ---------------------------

	private static void addToMap( Map map, VsVmIODeviceDB.Device device ){

		// getAliases yields an empty array when the property is missing or mistyped, so such a
		// device is indexed under no key and cannot be found by any lookup.
		String[] aliases = device.getAliases();

		for( int i = 0; i < aliases.length; i++ ){
			String alias = aliases[i];
			List existingDevices = (List)map.get( alias );
			// The list is created on the first alias hit, so map values are never empty lists.
			if( existingDevices == null ){
				existingDevices = new ArrayList(2);
				map.put( alias, existingDevices );
			} // if
			existingDevices.add( device );
		} // for


	}

	private static VsVmIODeviceDB.Device getByResourceType( Map map, String alias
			, int resourceType ){

		List list = (List)map.get( alias );
		if( list == null ){
			return null;
		} // list

		Iterator iter = list.iterator();
		while( iter.hasNext() ){
			VsVmIODeviceDB.Device device = (VsVmIODeviceDB.Device)iter.next();
			if( device.getResourceType() == resourceType ){
				return device;
			} // if
		} // iterator


		return null;
	}

	/**
	 * Collects matches for every file of every inner array; duplicates are kept, e.g. files
	 * {{"a","b"}} with both a and b mapping to [D1] yields [D1, D1].
	 */
	private static List findEntries( Map map
			, VsDiskDevice virtualStorageDevice ){

		List result = new ArrayList();
		String[][] charDeviceFiles = virtualStorageDevice.getCharDeviceFiles();

		for( int i = 0; i < charDeviceFiles.length; i++ ){
			String[] files = charDeviceFiles[i];
			for( int j = 0; j < files.length; j++ ){
				String file = files[j];
				List vmDevices = (List)map.get( file );
				if( vmDevices != null ){
					result.addAll( vmDevices );
				} // vmDevices
			} // for
		} // for

		return result;
	}

	//--- Protected Static methods -------------------------

	// resource types that denote storage devices
	protected static boolean isStorage( int resourceType ){
		// Only these nine codes count as storage; any other value, including 0, returns false.
		switch( resourceType ){
			case 2: case 3:
			case 4: case 5:
			case 6: case 7:
			case 8: case 12:
			case 13:
				return true;
			default: return false;
		}
	}

	// resource types that denote network devices (switch and NIC)
	protected static boolean isNetwork( int resourceType ){
		switch( resourceType ){
			case 9: case 10:
				return true;
			default: return false;
		}
	}

	/**
	 * Association 3 routes a device into the restricted maps, and 4 into the guest maps.
	 */
	protected static boolean isRestrictedDevice( int resourceAssociation ){
		return resourceAssociation == 3;
	}

	protected static boolean isGuestDevice( int resourceAssociation ){
		return resourceAssociation == 4;
	}

	//--- Inner classes ----------------------------------------------

	public static class Device implements HPVM_IODeviceDB{

		/**
		 * Every getter re-reads the wrapped result on each call; nothing is cached.
		 */
		private final VsWbemResult myWbemData;

		public Device( VsWbemResult wbemData ){
			myWbemData = wbemData;
		}

		public int getResourceAssociation(){
			// The fallback of 0 matches neither association, so add ignores a device without this
			// property.
			return myWbemData.getInt( "ResourceAssociation", 0 );
		}

		public int getResourceType(){
			return myWbemData.getInt( "ResourceType", 0 );
		}

		public boolean isShareable(){

			// Only the exact value 1 means true; any other number, or the fallback 0, gives false.
			return myWbemData.getInt( "Shareable", 0 ) == 1;
		}

		public boolean exists(){
			return myWbemData.getInt( "Exists", 0 ) == 1;
		}

		public String[] getAliases(){
			String[] result;
			try{
				result = myWbemData.getStringArray( "Alias" );
			}catch( VsInvalidPropertyTypeException iptex ){
				result = new String[0];
			}catch( VsPropertyNotFoundException pnfex ){
				result = new String[0];
			}
			return result;
		}

		public String[] getDependencies(){
			String [] result;
			try{
				result = myWbemData.getStringArray( "Dependencies" );
			}catch( VsInvalidPropertyTypeException iptex ){
				result = new String[0];
			}catch( VsPropertyNotFoundException pnfex ){
				result = new String[0];
			} // try

			return result;
		}

		public String getResourceType_String( Locale locale ){

			return PropertyStrings.get( Mof_t.HPVM, "HPVM_IODeviceDB"
					, "ResourceType", this.getResourceType() );
		}

		public String getResourceAssociation_String( Locale locale ){

			return PropertyStrings.get( Mof_t.HPVM, "HPVM_IODeviceDB"
					, "ResourceAssociation"
					, this.getResourceAssociation() );
		}

		public String toString(){
			// Each getter is called again here, so the output reflects the wrapped result at the
			// time of the call.
			return new StringBuffer()
					.append( "[assoc=" )
					.append( getResourceAssociation_String( Locale.US ) )
					.append( " type=" )
					.append( getResourceType_String( Locale.US ) )
					.append( " aliases=" ).append( Arrays.asList( getAliases() ) )
					.append( " shareable=" ).append( Boolean.toString( isShareable()) )
					.append( " exists=" ).append( Boolean.toString( exists() ) )
					.append( " dependencies=" ).append( Arrays.asList( getDependencies() ) )
					.append( "]" )
					.toString();
		}
	} // class Device
}
