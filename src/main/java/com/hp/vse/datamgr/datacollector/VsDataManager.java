package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The VsDataManager handles updates of data for a collection of virtual server 
 * environment objects.
 *
 */
public class VsDataManager 
	implements VsDataManageable 
{
	//===========================================================================
	// INSTANCE VARIABLES
	//===========================================================================

	// The object factory of the session.
	private VsSessionObjFactory mySessionObjs = null;	

    /** Logger instance for this class. */
	private static final VsLog LOG = 
		VsLog.getInstance( VsDataManager.class );

	//===========================================================================
	// CONSTRUCTOR
	//===========================================================================

	/**
	 * Constructor for a VsDataManager
	 * @param sessionObjs the session object factory
	 */
	public VsDataManager( 
		VsSessionObjFactory sessionObjs )
	{
		// save a reference to the session object factory
		mySessionObjs = sessionObjs;
	}

	//===========================================================================
	// INTERFACE METHODS
	//===========================================================================
    /**
     * Updates data for a collection of virtual server environment objects
     * on the specified attributes.
     * 
     * If a null collection of objects or an empty collection is passed in,
     * it is returned unchanged.
     * If a null collection of attributes is passed in all attribute types
     * are collected and updated.
     * If an empty collection of attributes is passed in nothing is updated
     * and the objects are returned.
     * 
     * If a listener is passed in, it is handed to the collector manager
     * to be notified of the collection; if null, no listener is registered.
     * 
     * @param authInfo authentication information
     * @param objs the objects to update
     * @param attrTypes the attributes
     *            to update (if null, collect all)
     * @param listener listen for events (can be null)
     * @return the updated objects
     */
    public Collection update(
        VsAuthInfo authInfo,
        Collection objs,
        Collection attrTypes,
        VsCollectionEventListener listener )
    {
        // ---------------------------------
        // Check if any objects were passed.
        // If not, no updates were performed.
        // ---------------------------------
        if ( null == objs )
        {
            // A null collection is handed back as is, and the collector manager is never called.
            LOG.exit();
            return objs;
        }

        // ------------------------------------------------------------------
        // Check if any objects were passed.  If not, no updates were done
        // ------------------------------------------------------------------
        if ( objs.isEmpty() )
        {
            LOG.exit();
            return objs;
        }
        
        // -----------------------------------
        // A null Collection implies all attributes are to be collected,
        // An empty List implies no attributes are to be updated.
        // -----------------------------------
        if( null == attrTypes ) attrTypes = VsAttribute_t.ALL;
        // The null check must run first: a null attribute collection is swapped for every
        // attribute type before the emptiness test. Only an empty collection passed in by the
        // caller, or an empty ALL, stops the update here.
        if( attrTypes.isEmpty() ) 
        {
            LOG.exit();
            return objs;
        }

        //-------------------------------------------------------------
        // place the single listener in a list to be passed along
        //-------------------------------------------------------------
        List listeners = new ArrayList();
        if( listener != null )
        {
            listeners.add(listener);
        }
        
        // The caller gets back whatever the collector manager returns, not necessarily the
        // collection that was passed in.
        return mySessionObjs.getCollectorManager()
            .update(
                authInfo,
                objs, 
                attrTypes, 
                listeners);
    }
    
    /**
     * same as update(authInfo, objs, attrTypes, null)
     */
    public Collection update( 
        VsAuthInfo authInfo,
        Collection objs, 
        Collection attrTypes )
    {
        LOG.enter();
        
        LOG.exit();
        // A null listener turns into an empty listener list in the four-argument update.
        return update(authInfo, objs, attrTypes, null);
    }
    
    /**
     * Updates the given objects through the collector manager.
     */
    public Collection update(
        VsAuthInfo authInfo,
        Collection objs )
    {
        LOG.enter();
        
        // This form passes no attribute types or listeners; only null or empty object collections
        // are filtered out before delegating.
        Collection result = null;
		// A null or empty collection is returned unchanged.
        if( null == objs )
        {
            LOG.exit();
            return objs;
        }
        // ------------------------------------------------------------------
        // Check if any objects were passed.  If not, no updates were done
        // ------------------------------------------------------------------
        if ( objs.isEmpty() )
        {
            LOG.exit();
            return objs;
        }
        result = mySessionObjs.getCollectorManager().update( 
                                                        authInfo,
                                                        objs );
        LOG.exit();
        return result;

	}
	
    /**
     * Updates the given association through the collector manager.
     */
    public VsAssociation update( 
        VsAuthInfo authInfo,
        VsAssociation associate )
    {
        LOG.enter();
		VsAssociation result = associate;
		// A null association is returned without contacting the collector manager.
		if( null == associate )
		{
		    LOG.exit();
		    return result;
		}
    	result = mySessionObjs.getCollectorManager().update( authInfo, associate );
        LOG.exit();
        return result;
	}
	
	/**
	 * Runs a tool with a given node as an argument.
	 */
	public String runTool( 
		VsAuthInfo authInfo,
    	String toolName, 
		String nodeName ) 
	throws VsCollectionException
    {
        // The tool and node are wrapped in a single task definition; any VsCollectionException
        // from the importer reaches the caller unchanged.
        VsDataImportFacade importer = mySessionObjs.getDataImporter();
		return importer.runTool( 
							authInfo, 
							new VsTaskDefinition( toolName, nodeName ) );
    }
	
    /**
     * Synchronously runs a tool against a contained VsAssociation
     * and returns the raw results of the task
     * @param authInfo authentication information
     * @param task the task containing the information needed to execute the RCE command
     * @throws VsCollectionException if a problem running the command occurs
     * @return the results of the task
     */
    public VsTaskResults runToolAndReturnResults(
                                    VsAuthInfo authInfo,
                                    VsTaskDefinition task 
                                    )
    throws VsCollectionException
    {
        // The task is passed through as given, and the importer's results are returned unmodified.
        VsDataImportFacade importer = mySessionObjs.getDataImporter();
        return importer.runToolAndReturnResults( 
                                    authInfo, 
                                    task );
    }
		
}
