package com.hp.vse.event;

import java.util.EventListener;

/********************************************************************
 * VsCollectionEventListener is a listener interface implemented by
 * classes which wish to be notified of any asynchronously generated
 * collection events.
 * 
 * @See VsCollectionEvent
 * @See VsCollectionEventSource
 ********************************************************************/

public interface VsCollectionEventListener extends EventListener
{
	/**
	 * Receives each event a source passes to notifyListeners; isSuccess tells success from
	 * failure.
	 */
	void dataCollected(VsCollectionEvent evt);
}
