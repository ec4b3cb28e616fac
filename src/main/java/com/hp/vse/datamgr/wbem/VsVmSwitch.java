package com.hp.vse.datamgr.wbem;

import com.hp.mof.Mof_t;
import com.hp.mof.PropertyStrings;
import com.hp.mof.hpvm.HPVM_Switch;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.util.log.VsLog;

import java.util.MissingResourceException;

/**
This class represents a virtual switch.
*/
public class VsVmSwitch implements HPVM_Switch{


	/**
	Provides log based on file instantiating this class
	*/
	private static final VsLog LOG = VsLog.getInstance(VsVmSwitch.class);


	//--- Private fields -----------------

	private final VsWbemResult myWbemData;

	//---- Constructors ------------------

	/**
	This constructor creates a VsVmSwitch object using the data specified
	by aResult.

	@param	aResult		A VsWbemResult object containing data on this object.
	@exception VsObjectCreationException If aResult is null, is not an
	HPVM_Switch, or its CreationClassName cannot be read.
	@see VsWbemResult
	*/
	public VsVmSwitch(VsWbemResult aResult) throws VsObjectCreationException{
		// Accepts only results whose CreationClassName is exactly "HPVM_Switch". Every failure,
		// including a null result, becomes VsObjectCreationException.
		LOG.enter();

		if( null==aResult ){
			throw new VsObjectCreationException();
		}

		try{
			String className = aResult.getString("CreationClassName");
			if (!className.equals("HPVM_Switch"))
			{
				throw new VsObjectCreationException();
			}
			myWbemData = aResult;
		}catch( VsInvalidPropertyTypeException iptex ){
			throw new VsObjectCreationException( iptex );
		}catch( VsPropertyNotFoundException pnfex ){
			LOG.log( "couldn't find property: CreationClassName" );
			throw new VsObjectCreationException( pnfex );
		}catch( NullPointerException nulle ) {
			throw new VsObjectCreationException(nulle);
		}

		LOG.exit();
	}

	//---- Public methods -------------------

	/**
	This method returns the ElementName property.
	@return The object's name.
	*/
	public String getElementName(){
		// A missing or mistyped ElementName reads as "" rather than failing.
		try{
			return myWbemData.getString("ElementName");
		}catch( VsPropertyNotFoundException pnfex ){
			return "";
		}catch( VsInvalidPropertyTypeException iptex ){
			return "";
		}
	}

	/**
	This method returns the name.
	@return The object's name.
	*/
	public String getName(){
		try{
			return myWbemData.getString("Name");
		}catch( VsPropertyNotFoundException pnfex ){
			return "";
		}catch( VsInvalidPropertyTypeException iptex ){
			return "";
		}
	}

	/**
	This method returns the Host resource.
	@return The host resource.
	*/
	public String getHostResource(){
		// Uses the defaulting accessor with "" as the default.
		return myWbemData.getString("HostResource", "");
	}

	/**
	This method returns the switch's mode.
	@return The mode.
	*/
	public int getMode(){
		return myWbemData.getInt("Mode", 0);
	}

	/**
	This method returns a string description of the value passed in.
	@return The description.
	*/
	public static String getMode_String(int mode){
		String value;
		try{
			// If no text is found, the bare number is shown, e.g. mode 5 displays as "5".
			value = PropertyStrings.get(Mof_t.HPVM,
				"HPVM_Switch", "Mode", mode );
		}catch( MissingResourceException mrex ){
			value = Integer.toString(mode);
		}

		return value;
	}

	/**
	This method return the switch's operational status.
	@return The operational status.
	*/
	public int[] getOperationalStatus(){
		// Failure gives the one-element array {0}, not an empty one, so toString always shows at
		// least one status.
		try{
			return
				myWbemData.getIntArray("OperationalStatus");
		}catch( VsPropertyNotFoundException pnfex ){
			return new int[]{0};
		}catch( VsInvalidPropertyTypeException iptx ){
			return new int[]{0};
		}
	}


	/**
	This method returns a string description of the value passed in.
	@return The description.
	*/
	public static String getOperationalStatus_String(int[] status){
		// Comma-joined with no spaces, e.g. {2,6} gives "<text for 2>,<text for 6>". An empty
		// array gives "".
		StringBuffer buf = new StringBuffer();
		for( int i=0; i<status.length; i++ ){
			if( i!=0 ){
				buf.append(",");
			}
			buf.append( getOperationalStatus_String(status[i]) );
		}
		return buf.toString();
	}

	/**
	This method returns a string description of the value passed in.
	@return The description.
	*/
	public static String getOperationalStatus_String(int status){
		String value;
		try{
			value = PropertyStrings.get(Mof_t.HPVM,
				"HPVM_Switch", "OperationalStatus", status );
		}catch( MissingResourceException mrex ){
			value = Integer.toString(status);
		}

		return value;
	}

	/**
	This method returns the names of the guests of the switch.
	@return The guest names.
	*/
	public String[] getGuestNames(){
		try{
			return myWbemData.getStringArray("GuestNames");
		}catch( VsPropertyNotFoundException pnfex ){
			return new String[0];
		}catch( VsInvalidPropertyTypeException iptx ){
			return new String[0];
		}
	}



	/**
	This method returns the port IDs of the switch.
	@return An array of port IDs.
	@throws VsPropertyNotFoundException
	@throws VsInvalidPropertyTypeException
	*/
	public int[] getPortIDs() throws VsPropertyNotFoundException, VsInvalidPropertyTypeException{
		// Unlike the getters above, the port accessors pass lookup failures on to the caller.
		return
			myWbemData.getIntArray("PortIDs");
	}

	/**
	For each port, whether it is connected to a guest.
	@return An array of booleans.
	@throws VsPropertyNotFoundException
	@throws VsInvalidPropertyTypeException
	*/
	public boolean[] getIsPortConnectedToAGuest() throws VsPropertyNotFoundException, VsInvalidPropertyTypeException{
		return
			myWbemData.getBooleanArray("IsPortConnectedToAGuest");
	}

	/**
	@return An array of Strings.
	@throws VsPropertyNotFoundException
	@throws VsInvalidPropertyTypeException
	*/
	public String[] getConnectedGuests() throws VsPropertyNotFoundException, VsInvalidPropertyTypeException{
		return myWbemData.getStringArray("ConnectedGuests");
	}

	/**
	For each port, whether it has a virtual LAN.
	@return An array of booleans.
	@throws VsPropertyNotFoundException
	@throws VsInvalidPropertyTypeException
	*/
	public boolean[] getHasVirtualLAN() throws VsPropertyNotFoundException, VsInvalidPropertyTypeException{
		return
			myWbemData.getBooleanArray("HasVirtualLAN");
	}

	/**
	The virtual LAN IDs of the ports.
	@return An array of ints.
	@throws VsPropertyNotFoundException
	@throws VsInvalidPropertyTypeException
	*/
	public int[] getVirtualLANIDs() throws VsPropertyNotFoundException, VsInvalidPropertyTypeException{
		return
			myWbemData.getIntArray("VirtualLANIDs");
	}

	/**
	Returns a human-readable description of the object.

	@return	A string describing this object.  For details,
	see the source.
	*/
	public String toString(){
		// Port data is left out, so toString never meets the checked lookup exceptions.
		StringBuffer buf = new StringBuffer();

		buf.append( "[\n" );
		buf.append( "ElementName:        " ).append( getElementName() );
		buf.append( "\nName:               " ).append( getName() );
		buf.append( "\nHost Resource:      " ).append( getHostResource() );
		buf.append( "\nMode:               " ).append( getMode_String(getMode()) );
		buf.append( "\nOperational Status: " ).append( getOperationalStatus_String(getOperationalStatus()) );
		buf.append( "]" );

		return buf.toString();
	}

}
