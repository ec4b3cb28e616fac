/*
 * Hands out one shared MockRepositoryManager, built lazily under the factory's lock and kept in a
 * static field; a license manager is never available.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.gwlm.vse.VSEFactory;
import com.hp.gwlm.vse.VSELicenseManager;
import com.hp.gwlm.vse.VSERepositoryException;
import com.hp.gwlm.vse.VSERepositoryManager;

public class MockRepositoryFactory extends VSEFactory {
	static VSERepositoryManager myManager;
	
	public synchronized VSERepositoryManager create() throws VSERepositoryException {		
		if ( myManager == null ) {
			myManager = new MockRepositoryManager();
		}
		return myManager;
	}
	
	public VSELicenseManager createLicenseMgr() throws VSERepositoryException {
		// No license manager is provided
		throw new VSERepositoryException(new Exception("No license manager is provided"));
	}

	/**
	 * Clears the shared manager so the next create builds and reseeds a fresh one.
	 */
	public static void shutdown(){
		myManager = null;
	}

}
