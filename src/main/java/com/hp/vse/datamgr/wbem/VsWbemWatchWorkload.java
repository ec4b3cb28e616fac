/*
 * Drives remote WBEM agents to start, change and stop collecting statistics for watched workloads
 * by invoking methods on the HP_WorkloadUtilization class at an association's container address.
 * Each operation builds a three-part instance key (a fixed DailyTimeStamp value, the workload GUID
 * and a workload name) and collects any method arguments as CIMProperty entries in a Vector. It
 * then resolves credentials through the session's data importer and calls invokeMethod on a
 * VsDTFWbemConnection, which is closed in a finally block. The single-workload operations open one
 * connection per call, while stopWatchingAllWorkloads enumerates the agent's instances, maps them
 * GUID to name, and reuses one connection for every stop call.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.datamgr.wbem.util.VsDTFWbemConnection;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;


/**
 * <p>Understands how to tell agents to collect watch workload statistics.</p> 
 *
 */
public class VsWbemWatchWorkload implements VsWatchWorkload_t,
                                            VsWatchWorkloadFacade
{
    /**
     * Shared logger; each method brackets its work with enter and exit calls for tracing.
     */
    private static final VsLog LOG = VsLog.getInstance(VsWbemWatchWorkload.class);
    /**
     * The only state this object holds, set once in the constructor: it supplies the data importer
     * used for credentials and is handed to every connection that is built.
     */
    private VsSessionObjFactory mySessionObjs;

    public VsWbemWatchWorkload(VsSessionObjFactory sessionObjs)
    {
        super();
        mySessionObjs = sessionObjs;
    }

    /**
     * Builds the criteria arrays from the workload's descriptor list and invokes watchWorkload on
     * the agent, keyed by the workload's GUID and full name; WBEM failures come back as
     * VsCollectionException.
     */
    public void startWatchingWorkload( VsAssociation   theAssociation,
                                       VsWorkload      theWorkload )
           throws VsCollectionException
    {
        LOG.enter();
        VsWorkloadDescriptor theDescriptor = theWorkload.getDescriptor();
        
        try
        {
            // Named input arguments for the method call, one CIMProperty per argument, added in
            // the order the call comment below lists them.
            Vector combinators = new Vector();

            // Parallel key arrays: keynames[i] is paired with keyvals[i] to identify the agent
            // instance.
            String[] keynames = new String[3];
            Object[] keyvals  = new Object[3];
            
            // get the workload characteristics for this workload instance
            String      workloadName    = theDescriptor.getFullName();
            String      description     = theDescriptor.getDescription();
            Collection  attrs           = theDescriptor.getDescriptorList();
            // The criteria arrays are sized to the whole descriptor list, so if some descriptors
            // are neither user nor application entries, their slots are left null at the end; for
            // example, 3 descriptors with 2 matches gives arrays of length 3 with index 2 null.
            int         n_values        = attrs.size();

            // parse detailed descriptors to obtain input data for method call
            Integer[] criteriaType = new Integer[n_values];
            String[] criteriaName = new String[n_values];
            String[] alternateCriteriaName = new String[n_values];

            // Walks the descriptors once; only user-name and application-name categories produce
            // criteria entries.
            Iterator it = attrs.iterator();
            int index = 0;
            while ( it.hasNext() )
            {
                VsAttribute attr = ( VsAttribute ) it.next();

                // User-name descriptors carry only a criteria name, so alternateCriteriaName stays
                // null at this index.
                if ( attr.getCategory().equals( VsWorkloadAttribute_t.WL_USER_NAME ) )
                {
                    // attr category: VsWorkloadAttribute_t.WL_USER_NAME
                    // attr category code: 1
                    criteriaType[index] = new Integer(VALUE_CriteriaType_User);
                    criteriaName[index] = attr.getAsString();
                    // The index advances only on a match, which keeps the three arrays aligned
                    // entry by entry.
                    index++;
                }
                else if ( attr.getCategory().equals( VsWorkloadAttribute_t.WL_APPLICATION_NAME ) )
                {
                    // attr category: VsWorkloadAttribute_t.WL_APPLICATION_NAME
                    // attr category code: 2
                    criteriaType[index] = new Integer(VALUE_CriteriaType_Executable);
                    criteriaName[index] = attr.getAsString();
                    // Application descriptors also supply an alternate name, taken from the
                    // attribute's alternate value.
                    alternateCriteriaName[index] = attr.getAltValueAsStr();
                    index++;
                }
            }

            // The same fixed DailyTimeStamp key value is sent by every operation in this class, so
            // all calls address the same key form.
            keynames[0] = "DailyTimeStamp";
            keyvals[0] = "00000000000000.000000:000";

            keynames[1] = "GUID";
            // The workload ID becomes the GUID key; stopWatchingAllWorkloads later reads GUIDs
            // back from the agent as strings.
            keyvals[1] = theWorkload.getID();

            keynames[2] = "WorkloadName";
            keyvals[2] = workloadName;

            // use the WS semantics to start watching this workload on remote node
            LOG.log("Start watching workload " + workloadName + " on node " + theAssociation.getName());
            // add input parameters for the method call
            // watchWorkload takes:
            //   string   WorkloadDescription,
            //   uint16   CriteriaType[],
            //   string   CriteriaName[],
            //   string   AlternateCriteriaName[]

            combinators.add(new CIMProperty("WorkloadDescription",
                                            new CIMValue (description, 
                                               new CIMDataType (CIMDataType.STRING))));

            // The Integer array is sent as a CIM array value, one criteria type code per matched
            // descriptor.
            combinators.add(new CIMProperty("CriteriaType",
                                            new CIMValue (criteriaType, 
                                               new CIMDataType (CIMDataType.UINT8_ARRAY))));

            combinators.add(new CIMProperty("CriteriaName",
                                            new CIMValue (criteriaName, 
                                               new CIMDataType (CIMDataType.STRING_ARRAY))));

            combinators.add(new CIMProperty("AlternateCriteriaName",
                                            new CIMValue (alternateCriteriaName, 
                                               new CIMDataType (CIMDataType.STRING_ARRAY))));

            // With no container address there is nothing to connect to; the VsCollectionException
            // with code 0 is not a VsWbemException, so it leaves the method without passing
            // through the catch below.
            VsInet inet = theAssociation.getContainer().getAddress();
            if (null == inet)
            {
                throw new VsCollectionException(0);
            }
            // user/pass
            VsWbemUserPassword userPass = null;
            // No importer, or no stored credentials for this association, leaves user and pass
            // null, and the connection is still built with those nulls.
            VsDataImportFacade importer = mySessionObjs.getDataImporter();
            if (null != importer)
            {
                userPass = importer.getWbemCredentials(theAssociation);
            }
            String user = null;
            String pass = null;
            if (null != userPass)
            {
                user = userPass.getUser();
                pass = userPass.getPassword();
            }

            // connect
            VsDTFWbemConnection wbemCon = 
                new VsDTFWbemConnection(inet, user, pass, mySessionObjs);
            // The finally block closes the connection whether invokeMethod returns or throws.
            try
            {
                wbemCon.invokeMethod("HP_WorkloadUtilization", 
                                     keynames, 
                                     keyvals, 
                                     "watchWorkload",
                                     combinators );
            }
            finally
            {
                wbemCon.close();
            }
        }
        catch (VsWbemException exc)
        {
            // Failures from building the connection or from the invoke are logged, the exit trace
            // is written, and the cause is wrapped in VsCollectionException.
            LOG.exception(exc);
            LOG.exit();
            throw new VsCollectionException(exc);
        }
        LOG.exit();
    }


    /**
     * Modifies a watched workload on the agent. The existing instance is
     * identified by oldWorkloadName; the new name, GUID and criteria are
     * passed as method arguments.
     */
    public void modifyWatchedWorkload( VsAssociation   assoc,
                                       VsWorkload      theWorkload,
                                       String          oldWorkloadName)
           throws VsCollectionException
    {
        // The key uses oldWorkloadName to find the existing agent instance, while the current full
        // name and GUID travel as the newWorkloadName and newGUID arguments, which lets a rename
        // reach the same instance.
        LOG.enter();
        String newWorkloadName;
        VsWorkloadDescriptor theDescriptor = theWorkload.getDescriptor();
        
        try
        {
            Vector combinators = new Vector();
            String[] keynames = new String[3];
            Object[] keyvals  = new Object[3];

            // get the workload characteristics for this workload instance
            String      workloadName    = theDescriptor.getFullName();
            String      description     = theDescriptor.getDescription();
            Collection  attrs           = theDescriptor.getDescriptorList();
            int         n_values        = attrs.size();
            // Same value as workloadName: both come from the descriptor's full name, one for
            // logging and one for the argument.
            newWorkloadName = theDescriptor.getFullName();
            // Kept as a Long so it can be sent as a signed 64-bit CIM value in newGUID.
            Long        guid            = theWorkload.getID();


            // parse detailed descriptors to obtain input data for method call
            Integer[] criteriaType = new Integer[n_values];
            String[] criteriaName = new String[n_values];
            String[] alternateCriteriaName = new String[n_values];

            Iterator it = attrs.iterator();
            int index = 0;
            while ( it.hasNext() )
            {
                VsAttribute attr = ( VsAttribute ) it.next();

                if ( attr.getCategory().equals( VsWorkloadAttribute_t.WL_USER_NAME ) )
                {
                    // attr category: VsWorkloadAttribute_t.WL_USER_NAME
                    // attr category code: 1
                    criteriaType[index] = new Integer(VALUE_CriteriaType_User);
                    criteriaName[index] = attr.getAsString();
                    index++;
                }
                else if ( attr.getCategory().equals( VsWorkloadAttribute_t.WL_APPLICATION_NAME ) )
                {
                    // attr category: VsWorkloadAttribute_t.WL_APPLICATION_NAME
                    // attr category code: 2
                    criteriaType[index] = new Integer(VALUE_CriteriaType_Executable);
                    criteriaName[index] = attr.getAsString();
                    alternateCriteriaName[index] = attr.getAltValueAsStr();
                    index++;
                }
            }

            keynames[0] = "DailyTimeStamp";
            keyvals[0] = "00000000000000.000000:000";

            keynames[1] = "GUID";
            keyvals[1] = theWorkload.getID();

            keynames[2] = "WorkloadName";
            // Example: renaming from web to web2 keys the call on WorkloadName web and passes web2
            // as newWorkloadName.
            keyvals[2] = oldWorkloadName;

           // use the WS semantics to modify this watched workload on remote node
            LOG.log("Modify watched workload " + workloadName  + " on node " + assoc.getName());

            // add input parameters for the method call
            // modifyWorkload takes:
            //   string   newWorkloadName,
            //            newGUID,
            //   string   WorkloadDescription,
            //   uint16   CriteriaType[],
            //   string   CriteriaName[],
            //   string   AlternateCriteriaName[]

            combinators.add(new CIMProperty("newWorkloadName",
                                            new CIMValue (newWorkloadName,
                                               new CIMDataType (CIMDataType.STRING))));

            // Sends the same ID that also appears as the GUID key, so the GUID is unchanged unless
            // the workload's ID differs from the agent's.
            combinators.add(new CIMProperty("newGUID",
                                            new CIMValue (guid,
                                               new CIMDataType (CIMDataType.SINT64))));

            combinators.add(new CIMProperty("WorkloadDescription",
                                            new CIMValue (description,
                                               new CIMDataType (CIMDataType.STRING))));

            combinators.add(new CIMProperty("CriteriaType",
                                            new CIMValue (criteriaType,
                                               new CIMDataType (CIMDataType.UINT8_ARRAY))));

            combinators.add(new CIMProperty("CriteriaName",
                                            new CIMValue (criteriaName,
                                               new CIMDataType (CIMDataType.STRING_ARRAY))));

            combinators.add(new CIMProperty("AlternateCriteriaName",
                                            new CIMValue (alternateCriteriaName,
                                               new CIMDataType (CIMDataType.STRING_ARRAY))));
            
            VsInet inet = assoc.getContainer().getAddress();
            if (null == inet)
            {
                // The exit trace is written before the missing-address exception leaves the
                // method.
                LOG.exit();
                throw new VsCollectionException(0);
            }
            // user/pass
            VsWbemUserPassword userPass = null;
            VsDataImportFacade importer = mySessionObjs.getDataImporter();
            if (null != importer)
            {
                userPass = importer.getWbemCredentials(assoc);
            }
            String user = null;
            String pass = null;
            if (null != userPass)
            {
                user = userPass.getUser();
                pass = userPass.getPassword();
            }

            // connect
            VsDTFWbemConnection wbemCon = 
                new VsDTFWbemConnection(inet, user, pass, mySessionObjs);
            try
            {
                wbemCon.invokeMethod( "HP_WorkloadUtilization", 
                                      keynames, 
                                      keyvals, 
                                      "modifyWorkload",
                                      combinators );
            }
            finally
            {
                wbemCon.close();
            }

        }
        catch (VsWbemException exc)
        {
            LOG.exception(exc);
            LOG.exit();
            throw new VsCollectionException(exc);
        }
        LOG.exit();
    }


    /**
     * Stops collection for the association's workload; it needs no method arguments, only the
     * instance key.
     */
    public void stopWatchingWorkload( VsAssociation assoc )
           throws VsCollectionException
    {
        LOG.enter();
        
        try
        {
            // Left empty because stopWatchingWorkload is invoked without input arguments.
            Vector combinators = new Vector();

            String[] keynames = new String[3];
            Object[] keyvals  = new Object[3];

            // get the workload name for use in stopping watch workload at agent
            VsMutableAttributeSet moAttrSet = new VsMutableAttributeSet( assoc.getWorkload().getAttributeSet() );
            String workloadName = 
                moAttrSet.getAttribute( VsWorkloadAttribute_t.WORKLOAD_NAME ).getAsString();

            // use the WS semantics to stop watching this workload on remote node
            LOG.log("Stop watching workload " + workloadName + " on node " + assoc.getWorkload().getHostname());

            keynames[0] = "DailyTimeStamp";
            keyvals[0] = "00000000000000.000000:000";

            keynames[1] = "GUID";
            // The GUID key is the workload's ID, matching the key used when watching started.
            keyvals[1] = assoc.getWorkload().getID();

            keynames[2] = "WorkloadName";
            keyvals[2] = workloadName;

            // Connection setup repeats the address and credential steps that getWbemConnection
            // also performs.
            VsInet inet = assoc.getContainer().getAddress();
            if ( null == inet )
            {
                throw new VsCollectionException(0);
            }
            // user/pass
            VsWbemUserPassword userPass = null;
            VsDataImportFacade importer = mySessionObjs.getDataImporter();
            if (null != importer)
            {
                userPass = importer.getWbemCredentials(assoc);
            }
            String user = null;
            String pass = null;
            if (null != userPass)
            {
                user = userPass.getUser();
                pass = userPass.getPassword();
            }

            // connect
            VsDTFWbemConnection wbemCon = 
                new VsDTFWbemConnection(inet, user, pass, mySessionObjs);

            try
            {
                wbemCon.invokeMethod( "HP_WorkloadUtilization", 
                                      keynames, 
                                      keyvals, 
                                      "stopWatchingWorkload",
                                      combinators );
            }
            finally
            {
                wbemCon.close();
            }
        }
        catch (VsWbemException exc)
        {
            LOG.exception(exc);
            LOG.exit();
            throw new VsCollectionException(exc);
        }
        LOG.exit();
    }


    /**
     * Asks the agent for every HP_WorkloadUtilization instance name in root/cimv2, then stops each
     * one except the workload named OTHER, all over one connection.
     */
    public void stopWatchingAllWorkloads(VsAssociation assoc)throws VsCollectionException
    {
        LOG.enter();
        
        // Declared outside the try so the finally block can close it; it stays null if
        // getWbemConnection throws, and then close is skipped.
        VsDTFWbemConnection wbemCon = null;
        try
        {
            // A missing address or failed connection surfaces here as VsCollectionException, which
            // passes this catch but still runs the finally block.
            wbemCon = getWbemConnection(assoc);
            // get the list of instance names from the agent
            Enumeration enuInst = wbemCon.enumerateInstanceNames(
                "HP_WorkloadUtilization",
                "root/cimv2");
                
            // convert the list
            Map instLst = convertNameEnumerationToMap(enuInst);

            // parameters
            String guid;
            // Map keys are GUID strings and values are workload names, as built by
            // convertNameEnumerationToMap.
            String workloadName;

            // call the agent's method to stop watching each workload
            for(Iterator it = instLst.keySet().iterator(); it.hasNext();)
            {
                guid         = (String)it.next();
                workloadName = (String)instLst.get(guid);
                
                // Fresh argument and key arrays per instance, so no key value carries over from
                // the previous workload.
                Vector combinators = new Vector();
                String[] keynames = new String[3];
                Object[] keyvals  = new Object[3];

                // Instances named OTHER are skipped and keep being watched.
                if(!workloadName.equals("OTHER"))
                {
                    // use the WS semantics to stop watching this workload on remote node
                    LOG.log("Stop watching workload " + workloadName +
                            " on node " + assoc.getWorkload().getHostname());

                    keynames[0] = "DailyTimeStamp";
                    keyvals[0] = "00000000000000.000000:000";

                    keynames[1] = "GUID";
                    // Here the GUID key is the string read from the agent's instance path rather
                    // than a Long workload ID.
                    keyvals[1] = guid;

                    keynames[2] = "WorkloadName";
                    keyvals[2] = workloadName;

                    // A failure on one instance aborts the loop, so later instances in the map are
                    // not stopped.
                    wbemCon.invokeMethod(
                        "HP_WorkloadUtilization", 
                        keynames, 
                        keyvals, 
                        "stopWatchingWorkload",
                        combinators );
                }
            }
        }
        catch (VsWbemException e)
        {
            // Unlike the other operations, the exit trace is left to the finally block, which runs
            // after this rethrow.
            LOG.exception(e);
            throw new VsCollectionException(e);
        }
        finally
        {
            // disconnect
            if (null != wbemCon)
            {
                wbemCon.close();
            }
            LOG.exit();
        }
    }

    /**
     * Resolves the association's address and credentials and opens a connection; the caller owns
     * the returned connection and must close it.
     */
    private VsDTFWbemConnection getWbemConnection(VsAssociation assoc)
        throws VsCollectionException
    {
        LOG.enter();
        VsDTFWbemConnection wbemCon = null;

        VsInet inet = assoc.getContainer().getAddress();
        if ( null == inet )
        {
            // Thrown before the try, so the finally block's exit trace does not run on this path.
            throw new VsCollectionException(0);
        }

        // user/pass
        VsWbemUserPassword userPass = null;
        VsDataImportFacade importer = mySessionObjs.getDataImporter();
        if (null != importer)
        {
            userPass = importer.getWbemCredentials(assoc);
        }
        String user = null;
        String pass = null;
        if (null != userPass)
        {
            user = userPass.getUser();
            pass = userPass.getPassword();
        }

        // Only the constructor can fail here; its VsWbemException is logged and wrapped so callers
        // see one exception type.
        try
        {
            // construct wbem connection
            wbemCon = new VsDTFWbemConnection( inet, user, pass, mySessionObjs );
        }
        catch (VsWbemException e)
        {
            LOG.exception(e);
            throw new VsCollectionException(e);
        }
        finally
        {
            LOG.exit();
        }
        return wbemCon;
    }

    /**
     * Reduces each instance path to one GUID-to-name entry by scanning its key properties for
     * string-typed GUID and WorkloadName keys.
     */
    private Map convertNameEnumerationToMap ( Enumeration enuInst )
    {
        LOG.enter();
        Map instNames = new HashMap();
        CIMObjectPath instance;
        Vector keys;
        CIMProperty key = null;

        String tempName = null;
        // Default GUID text used when an instance has no string GUID key.
        String tempValue = (new Long(UNKNOWN_GUID)).toString();

        while ( enuInst.hasMoreElements() )
        {
            instance = (CIMObjectPath) enuInst.nextElement();
            keys = instance.getKeys();

            // Both temporaries are reset per instance so a missing key never inherits the previous
            // instance's value.
            tempName = null;
            tempValue = (new Long(UNKNOWN_GUID)).toString();

            for ( Iterator k = keys.iterator(); k.hasNext(); )
            {
                key = (CIMProperty) k.next();

                String keyName = key.getName();
                CIMValue keyValue = key.getValue();
                int type = keyValue.getType().getType();

                // Keys with a matching name but a non-string CIM type are ignored, leaving the
                // defaults in place.
                if ( keyName.equals("WorkloadName") &&
                     type == CIMDataType.STRING )
                {
                    tempName = (String) keyValue.getValue();
                }
                else if ( keyName.equals("GUID") &&
                          type == CIMDataType.STRING )
                {
                    tempValue = (String) keyValue.getValue();
                }
            }

            // Instances sharing a GUID overwrite one another, so only the last one seen is kept;
            // all instances without a GUID key collapse to the single default entry.
            instNames.put( tempValue, tempName);
        }
        
        LOG.exit();
        return instNames;
    }
}
