package com.hp.vse.datamgr.datacollector;

/**
 * Singleton node collector queue with a single worker thread, shared by all clients.
 *
 */
public class VsLowlyNodeCollectorQueue 
extends VsNodeCollectorQueue
{	
	/* The singleton instance. */
	private static VsLowlyNodeCollectorQueue ourInstance = null;
	
	/**
	 * Returns the singleton instance.
	 */
	public synchronized static VsLowlyNodeCollectorQueue getInstance()
	{
		// Creation is lazy, and the synchronized getter lets only one instance be built.
		if ( ourInstance == null )
		{
			ourInstance = new VsLowlyNodeCollectorQueue();
		}
		
		return ourInstance;
	}
	
	/**
	 * Private to enforce the singleton.
	 */
	private VsLowlyNodeCollectorQueue ( )
	{
		// A single worker thread serves every client of this queue.
		super( 1, "VsSetGUIDThread-" );
	}
}
