package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.event.VsCollectionEventSource;
import com.hp.vse.event.VsEventStatus;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This is a base class for all the services that collect data for an associationName.
 *
 */
public abstract class VsNodeDataCollector implements VsCollectionEventSource {
   /**
   * Logger for this class.
   */
   private static final VsLog LOG = VsLog.getInstance(VsNodeDataCollector.class);

   /**
   * List of objects to be notified.
   */
   private ArrayList myListeners;

   /**
    * Set by the first notifyListeners call and never cleared. execute sends its own result event
    * only while it is false.
    */
   private boolean listenersNotified = false;

    /**
     * VsCollectorManagable object. This reference is passed to the data collectors which has to perform a
     * transition or get this instance passed in transitionChange event
     */
    protected VsCollectorManageable myCollectMgr = null;

    /**
     * This is the association associated with this node data collector.
     */
  protected VsAssociation myAssociation;

    /**
     * Collection of the attributes (as defined in the VsKnowledgeBase) that this object will collect.
     */
   protected Collection myAttributes;

    /**
     * This is the authentication information required to create the session key for the communication with the
     * containers.
     */
   protected VsAuthInfo myAuthInfo;


    /**
     * This is the instance of facade for importing bulk data to datamgr repo
     */
   protected VsDataImportFacade myDataImporter;

    /**
     * This has the reference to the instance of VsSessionObjFactory
     */
   protected VsSessionObjFactory mySessionObjs;

    /**
     * This method gets the attributes associated with the collection.
     *
     * @return collection of the attributes that this object will collect
     */
    public Collection getAttributes() {
        return myAttributes;
    }

  /**
   * This method sets the association associated with the collection.
   *
   * @param association object which manages Containers.
   */
  public void setAssociation(VsAssociation association) {
      myAssociation = association;
  }

  /**
   * This method sets the attributes associated with this collection.
   *
   * @param attributes collection of the attributes that this object will collect
   */
  public void setAttributes(Collection attributes) {
     for (Iterator iter = attributes.iterator(); iter.hasNext();) {
        VsAttribute_t attr = (VsAttribute_t)iter.next();
     }
    myAttributes = attributes;
  }

  /**
   * This method sets the auth info object associated with this collection.
   *
   * @param authInfo the authentication information object
   */
  public void setAuthInfo(VsAuthInfo authInfo) {
      myAuthInfo = authInfo;
  }

  /**
   * This method sets the instance of VsDataImportFacade to import the collected data to the database
   *
   * @param importer instance of VsDataImportFacade.
   */
   public void setDataImportFacade(VsDataImportFacade importer) {
      myDataImporter = importer;
   }

    /**
     * This method sets the instance of VsSessionObjFactory to passed instance
     *
     * @param sessionObjFactory instance of VsSessionObjFactory.
     */
    public void setSessionObjectFactory(VsSessionObjFactory sessionObjFactory) {
        mySessionObjs = sessionObjFactory;
    }

   /**
   * This method gets the AssociationName associated with this collection.
   *
   * @return association object which manages Containers
   */
   public VsAssociation getAssociation() {
      return this.myAssociation;
   }


   /**
   * This method sets the VsCollectorManageable object.
   *
   * @param collectMgr object which manages Collection requests
   */
   public void setMyCollectMgr(VsCollectorManageable collectMgr) {
        this.myCollectMgr = collectMgr;
   }

   /**
   * This method should or can be overridden by the specific instance of VsNodeDataCollector
   * to get and set the attribute data
   * that it needs as per the order in which it needs it.
   * Any exceptions in collecting the data should be thrown as VsCollectionException.
   *
   * @throws VsInvalidAttributeException the Services implementing this method should
   *         make sure that setAssociation/ setAttributes have already been called before
   *         use of this method, else this exception will be thrown.
   * @throws VsCollectionException if the data could not be collected.
   */
   public abstract void collect() throws VsInvalidAttributeException, VsCollectionException;

   /**
   * This method will call the collect method. The collect method can be ovverridden by the specific instances
   * of VsNodeDataCollector and will be called by this method for the data to collected.
   * On a RuntimeException or Error, a VsEventStatus.FAILURE event is sent to the listeners and it is rethrown.
   * This method Fires transition changed event on the collectMgr if the collectMgr is not null
   *
   * @throws VsInvalidAttributeException the Services implementing this method should
   *         make sure that setAssociation/ setAttributes have already been called before
   *         use of this method, else this exception will be thrown.
   * @throws VsCollectionException if the data could not be collected.
   */
   public void execute() throws VsInvalidAttributeException, VsCollectionException {
      LOG.enter();
      // collected becomes true only when collect() returns normally.
      boolean collected = false;
      try {
           collect();
           collected = true;
      } catch (RuntimeException e) {
        // Rethrowing runtime exception
        VsCollectionEvent evt = new VsCollectionEvent(this, VsEventStatus.FAILURE);
        // Notifying here sets listenersNotified, so the finally block does not send a second event
        // for the same failure.
        this.notifyListeners(evt);
        LOG.exit();
        LOG.exception(e);
        throw e;
      } catch (Error e) {
        // Rethrowing error
        VsCollectionEvent evt = new VsCollectionEvent(this, VsEventStatus.FAILURE);
        this.notifyListeners(evt);
        LOG.exit();
        LOG.exception(e);
        throw e;
      } finally {
        // the result of a collector that does not report it itself
        if (!listenersNotified) {
          // This also runs when collect throws VsInvalidAttributeException or
          // VsCollectionException. Listeners then get FAILURE, unless collect notified them
          // itself.
          notifyListeners(new VsCollectionEvent(myAssociation,
              collected ? VsEventStatus.SUCCESS : VsEventStatus.FAILURE));
        }
      }
       // Reached only when collect returned normally; any exception skips updated().
       if (myCollectMgr != null) {
         myCollectMgr.updated(myAssociation);
      }
      LOG.exit();
   }

  /**
   * This function compares this class instance to another; checks to see if they are same request type
   * to associationName the same container
   *
   * @param obj another object for comparison
   * @return true if the two objects are equivalent, else return false
   */
  public synchronized boolean isEquivalent(Object obj){
    LOG.enter();
    // A collector without an association is never equivalent to anything.
    if ((null == obj) || (null == myAssociation)) {
        LOG.exit();
        return false;
    }
    // Requires the exact same runtime class, so a subclass instance is not equivalent.
    if (!obj.getClass().getName().equals(this.getClass().getName())) {
        LOG.exit();
        return false;
    }
    else {
        VsNodeDataCollector nodeDataCollector = (VsNodeDataCollector)obj;
        VsAssociation association = nodeDataCollector.getAssociation();
        if (null == association) {
            LOG.exit();
            return false;
        } else if ((nodeDataCollector.myListeners != null)
            && (nodeDataCollector.myListeners.size() > 0)
            && listenersNotified) {
            // if the NDC has listeners and the listeners have been notified,
            // that means that this object has completed its work and is no longer
            // a valid candidate to be equivalent
            LOG.exit();
            return false;
        } else {
            // Containers are matched by reference, not by equals.
            VsContainer myContainer = myAssociation.getContainer();
            VsContainer objContainer = association.getContainer();
            if (null == myContainer || null == objContainer) {
               LOG.exit();
               return false;
            } else if (myContainer == objContainer) {
                LOG.log("Equivalent found, adding any listeners into the active one.");
                // Side effect: on a match, obj's listeners are added to this collector, so its
                // result also reaches them.
                this.addCollectionEventListeners(nodeDataCollector.getListeners());
                LOG.exit();
                return true;
            }
        }
    }

    LOG.exit();
    return false;
  }

   /**
   * This method adds a collection event listener.
   *
   * @param l collection listener to be notified for this service.
   */
   public synchronized void addCollectionEventListener(VsCollectionEventListener l) {
       // null listeners are ignored. The same listener added twice is notified twice.
       if (null != l) {
          if (null == myListeners) {
              myListeners = new ArrayList();
          }
          myListeners.add(l);
       }
   }

  /**
   * This method adds a collection of collection event listeners.
   *
   * @param listeners collection of collection event listeners.
   * @see addCollectionEventListener
   */
  public synchronized void addCollectionEventListeners(Collection listeners) {
      // null is accepted and adds nothing.
      if (null != listeners) {
          for (Iterator iter = listeners.iterator(); iter.hasNext();) {
              VsCollectionEventListener l = (VsCollectionEventListener)iter.next();
              this.addCollectionEventListener(l);
          }
      }
  }

   /**
   * This method removes a collection event listener.
   *
   * @param l collection listener to be notified for this service.
   */
   public synchronized void removeCollectionEventListener(VsCollectionEventListener l) {
       if (null != l && null != myListeners) {
          myListeners.remove(l);
       }
   }

   /**
   * This method notifies all the event listeners that the data collection event has occurred.
   *
   * @param event the VsEvent to be sent to the listeners.
   */
   public synchronized void notifyListeners(VsCollectionEvent event) {
      // The flag is set even when there are no listeners. Listeners are called in order while this
      // collector's lock is held.
      listenersNotified = true;
      if (null != myListeners) {
          for (Iterator iter = myListeners.iterator(); iter.hasNext();) {
             VsCollectionEventListener l = (VsCollectionEventListener)iter.next();
             l.dataCollected(event);
          }
       }

   }

   /**
    * This method gets the listeners that are listening for the collection events.
    *
    * @return the listeners that are listening for the collection events.
    */
   public Collection getListeners() {
    // Returns the live list, or null if no listener was ever added.
    return myListeners;
   }

}
