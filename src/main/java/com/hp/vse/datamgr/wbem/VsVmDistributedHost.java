/*
 * Wraps a WBEM result that describes a distributed VM host and reads its hostname, IP address and
 * server ID. The main constructor accepts the result only if its CreationClassName is exactly
 * "HPVM_DistributedHost". It turns a null result, a missing or wrong-typed property, or a
 * different class name into VsObjectCreationException. The three-argument constructor builds such
 * a result from plain values through createHost and sends it through the same check. The getters
 * return defaults instead of throwing.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.hpvm.HPVM_DistributedHost;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.util.log.VsLog;

import java.util.Vector;

import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

public class VsVmDistributedHost
    implements HPVM_DistributedHost 
{
    private static final VsLog LOG = VsLog.getInstance( VsVmDistributedHost.class );

    public final static int UNKNOWN_SERVER = -1;
    private final VsWbemResult myWbemData;

    public VsVmDistributedHost( VsWbemResult wbemData )
        throws VsObjectCreationException
    {
        try
        {
            // A null wbemData throws NullPointerException on this call, which the last catch
            // wraps.
            if ( !wbemData.getString( "CreationClassName" ).equals( "HPVM_DistributedHost" ) )
            {
            	throw new VsObjectCreationException();
            }
            myWbemData = wbemData;
        }
        catch ( VsInvalidPropertyTypeException e )
        {
            throw new VsObjectCreationException( e );

        }
		catch ( VsPropertyNotFoundException e ){
			LOG.log("couldn't find property: CreationClassName");
			throw new VsObjectCreationException( e ); 
		} catch(NullPointerException npe){
			throw new VsObjectCreationException( npe);
		}

        // Reached only when the class-name check passed and the result was stored.
        LOG.exit();
    }

    public VsVmDistributedHost( String hostName, String addr, int serverId )
            throws VsObjectCreationException {
    	this(VsVmDistributedHost.createHost(hostName, addr, serverId));
    }


	/**
	 * Builds the four properties that the constructor check and the getters read.
	 * CreationClassName is set to the one accepted value, so the check passes; serverId is boxed
	 * as an Integer.
	 */
	private static VsWbemResult createHost(String hostName, String addr, int serverId) {
		
		Vector host = new Vector();
        CIMValue cv = new CIMValue("HPVM_DistributedHost");
        host.add(new CIMProperty("CreationClassName", cv));
        cv = new CIMValue(hostName);
        host.add(new CIMProperty("ServerHostname", cv));
        cv = new CIMValue(addr);
        host.add(new CIMProperty("ServerIPAddress", cv));
        cv = new CIMValue(new Integer(serverId));
        host.add(new CIMProperty("ServerID", cv));
        return new VsWbemResult(host);
	}

	public String getHostName()
    {
        // The two-argument lookups return their second argument as a default: "" for both strings
        // and UNKNOWN_SERVER (-1) for the ID.
        return myWbemData.getString( "ServerHostname", "" );
    }

    public String getIpAddress()
    {
        return myWbemData.getString( "ServerIPAddress", "" );
    }
    
    public int getServerId()
    {
        return myWbemData.getInt( "ServerID", UNKNOWN_SERVER );
    }
    

    public String dump()
    {
        return myWbemData.dump();
    }

}
