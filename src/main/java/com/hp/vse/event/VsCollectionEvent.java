package com.hp.vse.event;

import java.util.EventObject;

/********************************************************************
 * VsCollectionEvent is a class that represents a logical event
 * generated asynchronously by a collection of objects.
 *
 * @See VsCollectionEventListener
 * @See VsCollectionEventSource
 *
 * @todo refine so that events may be subclassed to provide additional
 * 		 information about events
 ********************************************************************/
public class VsCollectionEvent extends EventObject
{
	/**
	 * Changing this value makes previously serialized events unreadable, because Java checks it
	 * when deserializing.
	 */
	private static final long serialVersionUID = -6492921993023897777L;
	/**
	 * @see VsEventStatus
	 */
	private VsEventStatus myStatus;
	
	/****************************************************************
	 * Constructor VsCollectionEvent
	 * 
	 * @param sourceObject
	 *            - the "source" of this event.
	 * @param status
	 *            - the status (See: VsEventStatus) of the event
	 * @todo consider adding the specific collection which supplied the
	 *       event
	 ****************************************************************/
	public VsCollectionEvent(Object sourceObject, VsEventStatus status){
		// EventObject rejects a null sourceObject with IllegalArgumentException, so every event
		// has a source.
		super(sourceObject);
		// The status is stored as given; a null status makes isSuccess return false.
		myStatus = status;
	}
	
	/****************************************************************
	 * toString
	 * 
	 * @return the String representation of the object that created
	 *         this event; "null" if source is null
	 ****************************************************************/
	public String toString(){
		if (null != getSource()){
			return getSource().toString();
		}
		return "null";
	}
	
	/****************************************************************
	 * success
	 * 
	 * @return true if the event status is SUCCESS, false
	 *         otherwise.
	 ****************************************************************/
	public boolean isSuccess(){
		// Identity comparison works because VsEventStatus creates only its two constants.
		return (myStatus == VsEventStatus.SUCCESS);
	}
	
}
