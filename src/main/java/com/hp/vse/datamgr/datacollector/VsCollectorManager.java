/*
 * Schedules asynchronous attribute collection for associations and returns before any data
 * arrives. Each update overload first reloads the meter timeout from preferences, then calls
 * retrieveAttributeData. That method turns the requested attributes into a set of collector
 * classes through VsAttributeCollectorMap. For each usable association it creates one instance per
 * class, wires in the association, attributes, credentials, session objects and listeners, and
 * puts it on a queue at high priority. The utilization collector is left out when the workload
 * reports fresh data or invalid WBEM. The manager registers itself as a listener on every
 * collector; its dataCollected only logs.
 */
package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.containermgr.VsContainerManager;
import com.hp.vse.datamgr.prop.VsPreferences;
import com.hp.vse.datamgr.wbem.VsWbemUtilizationDataCollector;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * <code>VsCollectorManager</code> is a <code>VsCollectorManageable</code>.
 */
public  class VsCollectorManager 
    implements VsCollectorManageable, VsCollectionEventListener
{
    private static final VsLog LOG = VsLog.getInstance(VsCollectorManager.class);

    private VsSessionObjFactory mySessionObjs = null;
    /**
     * Static, so setQueue on any instance changes the queue used by every VsCollectorManager.
     */
    private static VsQueue ourQueue = new VsNodeCollectorQueue();
    
    private VsAttributeCollectorMap myAcMap = new VsAttributeCollectorMap();

    /**
     * Milliseconds added to the current time to set each workload's collection end time. Each
     * update call replaces this value from preferences before scheduling.
     */
    private long myMeterTimeout = 10000; // default to 10 seconds.

    private static final int HIGH_PRIORITY = 1;
    private static final int MED_PRIORITY = 2;
    private static final int LOW_PRIORITY = 3;

    public VsCollectorManager(VsSessionObjFactory s) 
    {
        mySessionObjs = s;
    }

    /**
     * Package-private. Because the field is static, the replacement queue applies to all
     * instances, not just this one.
     */
    void setQueue(VsQueue q)
    {
        ourQueue = q;
    }

    void setAttributeCollectorMap(VsAttributeCollectorMap vacm)
    {
        myAcMap = vacm;
    }
    
	/**
	 * Returns the same collection object it was given; collectors fill it in later from the queue.
	 * A null assocs returns at once without reading preferences. listeners must be non-null
	 * whenever a collector is created, because it is iterated once per instance.
	 */
	public Collection update(VsAuthInfo info, 
                             Collection assocs, 
                             Collection attrs, 
                             Collection listeners)
    {
        LOG.enter();
		if (null == assocs) 
            return assocs;

        // pull in parameters from properties.
        updateVSEPrefs();

        // schedule the collection tasks.
        retrieveAttributeData(info, assocs, attrs, listeners);

        LOG.exit();
        return assocs;
	}

	public Collection update(VsAuthInfo info, 
                             Collection assocs)
    {
        LOG.enter();
		if (null == assocs) 
            return assocs;

        // pull in parameters from properties.
        updateVSEPrefs();

        // no additional listeners.
        Collection listeners = new ArrayList();

        // Requesting every attribute type makes getCollectors return every registered collector
        // class that can be loaded.
        Collection attrs = VsAttribute_t.ALL;

        // schedule the collection tasks.
        retrieveAttributeData(info, assocs, attrs, listeners);

        LOG.exit();
        return assocs;
	}

    
	public VsAssociation update(VsAuthInfo info, 
                                VsAssociation assoc)
    {
        LOG.enter();
		if (null == assoc) 
            return assoc;

        // pull in parameters from properties.
        updateVSEPrefs();

        // no additional listeners.
        Collection listeners = new ArrayList();

        Collection attrs = VsAttribute_t.ALL;
        // Wraps the single association in a list so it goes through the shared scheduling path.
        // The association itself is returned before collection runs.
        Collection assocs = new ArrayList();
        assocs.add(assoc);

        // schedule the collection tasks.
        retrieveAttributeData(info, assocs, attrs, listeners);

        LOG.exit();
        return assoc;
	}


	private void retrieveAttributeData(VsAuthInfo info,
									   Collection assocs,
									   Collection attrs,
									   Collection listeners)
	{
        // the collector classes needed for the requested attributes
        Collection collectors = getCollectors(attrs);

        // Computed once for the whole batch. The per-association decision further down depends
        // only on workload state.
        boolean containsWorkloadAttributes = doesContainWorkloadAttributes(attrs);

        Iterator assocIter = assocs.iterator();
		while (assocIter.hasNext())
		{

            // Reset for each association, so one workload's fresh data does not suppress
            // utilization collection for the others.
            boolean dontGatherUtilizations = false;

            Object currentObject = assocIter.next();
            // Null entries and associations without a container are skipped before their workload
            // is touched.
            if (currentObject == null)
            {
                continue;
            }

			VsAssociation assoc = (VsAssociation) currentObject;

            VsContainer cont = null;
            if ((cont = assoc.getContainer()) == null)
            {
                continue;
            }

            LOG.log("association = " + assoc + " of types " + cont.getTypes());
            
			VsWorkload wload = assoc.getWorkload();

            // Runs before the container type check, so COMPLEX, VPARMON and SG associations also
            // get an end time. For example, a 10000 ms timeout at time T gives T + 10000. The
            // workload must be non-null at this point.
            wload.setCollectionEndTime(System.currentTimeMillis() + myMeterTimeout);
            
            // Associations whose container is any of these three types get no collectors at all.
            if (assoc.getContainer().isA(VsContainer_t.COMPLEX) ||
                assoc.getContainer().isA(VsContainer_t.VPARMON) ||
                assoc.getContainer().isA(VsContainer_t.SG))
            {
                LOG.log("Not instantiating clazz for " + assoc);
                // no collectors are queued for these container types.
                continue;
            }

            if (containsWorkloadAttributes)
            {
                // When this returns true, utilization collection is skipped. Otherwise isWbemValid
                // decides, and only stale data with valid WBEM allows the utilization collector to
                // run.
                if (wload.testAndSetDataFresh())
                {
                    LOG.log("DATA WAS FRESH FOR " + assoc);
                    dontGatherUtilizations = true;
                }
                else
                {
                    if (!wload.isWbemValid())
                    {
                        LOG.log("WBEM WAS NOT VALID FOR " + assoc);
                        dontGatherUtilizations = true;
                    }
                    else
                    {
                        LOG.log("DATA WAS STALE FOR " + assoc);
                    }
                }
            }
                
			Iterator clItr = collectors.iterator();

			while (clItr.hasNext())
			{
                Class clazz = (Class)clItr.next();

                VsNodeDataCollector instance = null;

                try
                {
                    // Only VsWbemUtilizationDataCollector is skipped. All other collector classes
                    // are still queued for this association.
                    if (dontGatherUtilizations == true && clazz == VsWbemUtilizationDataCollector.class)
                    {
                        LOG.log("WE ARE NOT INSTANTIATING " + clazz);
                        continue;
                    }
                    
                    LOG.log("instantiating " + clazz);
                    // newInstance needs an accessible no-argument constructor. The cast throws
                    // ClassCastException if the class is not a VsNodeDataCollector.
                    instance = (VsNodeDataCollector)
                        clazz.newInstance();
                }
                catch (InstantiationException ex)
                {
                    LOG.exception(ex);
                }
                catch (IllegalAccessException ex)
                {
                    LOG.exception(ex);
                }
				
				// Each instance receives the whole requested attrs collection, not only the
				// attributes mapped to its own class.
				instance.setAssociation(assoc);
				instance.setAttributes(attrs);
				instance.setAuthInfo(info);
                
                instance.setDataImportFacade(mySessionObjs.getDataImporter());
                instance.setSessionObjectFactory(mySessionObjs);
                
                // this assigns this VsCollectorManager as a listener
                instance.addCollectionEventListener(this);
                
                // Caller listeners are added after the manager, in the iteration order of the
                // collection.
                Iterator listenerItr = listeners.iterator();
                    
                while (listenerItr.hasNext())
                {

                    VsCollectionEventListener cel = 
                            (VsCollectionEventListener) 
                            listenerItr.next();
                        
                    instance.addCollectionEventListener(cel);

                }

                // Queuing is the only hand-off. The queue decides when the collector runs, which
                // is why update returns without waiting.
                ourQueue.add(instance, HIGH_PRIORITY);
                LOG.log("queued : " + instance.toString());
            }
            
		}

        LOG.exit();
    }


    
    /**
     * Returns a HashSet of Class objects, so attributes sharing a collector yield one class. For
     * example, CPU and MEM both map to UTIL, giving one entry. A null attrs returns an empty set.
     */
    protected Collection getCollectors(Collection attrs)
	{
        LOG.enter();

		Collection collectors = new HashSet();

		if (null == attrs) 
            return collectors;
		
		Iterator attrsItr = attrs.iterator();

        LOG.log("Iter size = " +attrs.size());
        
		while (attrsItr.hasNext())
		{

			Object obj = attrsItr.next();

            VsAttribute_t containerAttr = null;

            VsAttribute attr = null;

			try
			{
                attr = (VsAttribute)obj;
				containerAttr = attr.getCategory();
			}
			catch (ClassCastException ex)
			{
                containerAttr = (VsAttribute_t)obj;
			}

            VsCollector_t collType = VsAttributeCollectorMap.getCollector(containerAttr);

            // Attribute types with no table entry add no class.
            if (null != collType)
			{
                String className = collType.getClassName();

				try
				{
                    LOG.log("locating class named : " + className);
					collectors.add(Class.forName(className));
				}
				catch (ClassNotFoundException cnfe)
				{
                    // A class name that cannot be loaded is logged and dropped, while the other
                    // collectors are still returned.
                    LOG.exception(cnfe);
				}
			}

        }

        LOG.exit();
		return collectors;
	}

    /**
     * Returns true as soon as any element maps to UTIL, including container attributes such as
     * CPU_COUNT or MEM_SIZE. Null or empty input returns false.
     */
    protected boolean doesContainWorkloadAttributes(Collection attrs)
    {
        boolean result = false;

		if (null == attrs) 
            return result;

        VsCollector_t utilizationCollector = VsCollector_t.UTIL;

        Iterator itr = attrs.iterator();
        while (itr.hasNext())
        {
			Object obj = itr.next();

            VsAttribute_t containerAttr = null;

            VsAttribute attr = null;

			try
			{
                attr = (VsAttribute)obj;
				containerAttr = attr.getCategory();
			}
			catch (ClassCastException ex)
			{
                containerAttr = (VsAttribute_t)obj;
			}

            VsCollector_t collType = VsAttributeCollectorMap.getCollector(containerAttr);

            if (utilizationCollector == collType)
            {
                result = true;
                break;
            }
        }

        return result;
    }
        
        

    /**
     * Implementation of VsCollectorManageable interface.
     *
     * Joins the updated association into the container manager's cache.
     */
    public void updated(VsAssociation assoc)
    {
        // Hands the finished association to the container manager's static cache join.
        VsContainerManager.joinCachedObject(assoc);
    }

    /**
     * This is the CollectionEvent Listener that gets
     * notified as each async task completes.
     */
    public void dataCollected(VsCollectionEvent ev)
    {
        // Only logs, even though the manager is registered on every queued collector.
        LOG.enter();
        LOG.log("Received a collection event");
        LOG.exit();
    }
    
    
    private void updateVSEPrefs()
    {
        // assign the current value from the preferences
        // to the local values.
        
        VsPreferences myPrefs = new VsPreferences();
        
        // The preference is read in seconds and scaled to milliseconds, so 10 becomes 10000. The
        // multiplication is done in int, so values above about 2147483 seconds overflow. A new
        // VsPreferences is created on each call, so the timeout is re-read on every update.
        myMeterTimeout = myPrefs.getIntProperty("UTILIZATION_METER_TIMEOUT") * 1000;
    }

    
}
