package com.hp.vse.event;

import java.util.Collection;

/************************************************************************
 * VsCollectionEventSource specifies those classes which will notify
 * listeners when events occur.  Listeners are added via a call
 * with an implementation of VsCollectionEventListener.
 * 
 * @See VsCollectionEvent
 * @See VsCollectionEventListener
 * @See VsEventStatus
 ************************************************************************/
public interface VsCollectionEventSource
{
    /***************************************************************
     * addCollectionEventListener
     *
     * @param listener
     *            - the listener to add
     * @todo - add parameter to describe what type of data the
     *         listener is interested in
     ***************************************************************/
	void addCollectionEventListener(VsCollectionEventListener listener);
	
    /*****************************************************************
     * removeCollectionEventListener
     *
     * @param listener - the listener to remove 
     ***************************************************************/
	void removeCollectionEventListener(VsCollectionEventListener listener);
	
    /*****************************************************************
     * notifyListeners
     *
     * @param event the event to be sent
     *****************************************************************/
	void notifyListeners(VsCollectionEvent event);
	
	/********************************************************************
	 * getListeners
	 *
	 * @return A simple collection containing all currently registered
	 *         VsCollectionEventListeners.
	 ***************************************************************/
	Collection getListeners();
}
