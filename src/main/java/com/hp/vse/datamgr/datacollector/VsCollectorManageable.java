package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.model.VsAssociation;

import java.util.Collection;

/**
 * <code>VsCollectorManageable</code> is an interface that defines an API for an
 * entity that is responsible for scheduling collection of data to be added to a 
 * <code>Collection</code> of <code>VsAssociations</code> objects.<p>
 *
 * An entity that is responsible for retrieving one or more specified <code>VsAttribute</code>
 * objects for a <code>Collection</code> of <code>VsAssociation</code> objects should
 * implement the <code>VsCollectorManageable</code> interface.  <p>
 *
 * A <code>VsCollectorManageable</code> object will delegate the responsibility, to one or 
 * more other entities, of collecting the appropriate data as a set of parallel tasks. 
 * These collectors are responsible for collecting the 
 * specific information for a given container. The 
 * <code>VsCollectorManageable</code> is responsible for instantiating a
 * collector for each container of interest.
 *
 * @see VsNodeDataCollector
 */

public interface VsCollectorManageable
{

    /**
     * This method will take as input a <code>Collection</code> of <code>VsAssociation</code> 
     * objects and will retrieve the specified <code>VsAttributes</code> associated with each 
     * of the <code>VsAssociation</code> object.  <p>
     *
     * It is assumed that the <code>VsAssociation</code> objects will contain populated 
     * <code>VsContainer</code> and <code>VsWorkload</code> objects respectively.
     * The data should be added to the existing <code>Collection</code> in some way.
     *
     * This method is specifically designed 
     * to be asynchronous. The work to refresh the
     * attribute data should be assigned to another process or thread for execution.  
     *
     * @param authInfo the authentication credentials to be used.
     * @param associations the <code>Collection</code> of <code>VsAssociation</code> 
     * objects to populate with data.
     * @param attributes the <code>Collection</code> of <code>VsAttribute_t</code>
     * objects to populate with data.
     * @param listeners the <code>Collection</code> of <code>VsCollectionEventListener</code>
     * objects to which the collection tasks should be notified.
     *
     * @return the <code>Collection</code> of <code>VsAssociations</code> to be populated.
     */
    Collection update(VsAuthInfo authInfo, Collection associations, 
                      Collection attributes, Collection listeners);

    
    /**
     * This method will take as input a <code>Collection</code> of <code>VsAssociation</code> 
     * objects and will retrieve ALL <code>VsAttributes</code> associated with each 
     * of the <code>VsAssociation</code> object.  <p>
     *
     * It is assumed that the <code>VsAssociation</code> objects will contain populated 
     * <code>VsContainer</code> and <code>VsWorkload</code> objects respectively.
     * The data should be added to the existing <code>Collection</code> in some way.
     *
     * This method is specifically designed 
     * to be asynchronous. The work to refresh the
     * attribute data should be assigned to another process or thread for execution.  
     *
     * @param authInfo the authentication credentials to be used.
     * @param associations the <code>Collection</code> of <code>VsAssociation</code> 
     * objects to populate with data.
     *
     * @return the <code>Collection</code> of <code>VsAssociations</code> to be populated.
     */

    Collection update(VsAuthInfo authInfo, Collection associations);

    
    /**
     * This method will take as input a single <code>VsAssociation</code> objects and 
     * will retrieve ALL <code>VsAttributes</code> associated with that
     * objects.  <p>
     *
     * It is assumed that the <code>VsAssociation</code> object will contain populated 
     * <code>VsContainer</code> and <code>VsWorkload</code> objects respectively.
     * The data should be added to the existing <code>VsAssociation</code> in some way.
     *
     * This method is specifically designed 
     * to be asynchronous. The work to refresh the
     * attribute data should be assigned to another process or thread for execution.  
     *
     * @param authInfo the authentication credentials to be used.
     * @param association the <code>VsAssociation</code> objects to populate with data.
     *
     * @return the <code>VsAssociation</code> to be populated.
     */

    VsAssociation update(VsAuthInfo authInfo, VsAssociation association);


    /**
     * This method will be invoked when an update is complete to an association.
     * @param assoc the updated <code>VsAssociation</code>
     */
    void updated(VsAssociation assoc);
    
}
