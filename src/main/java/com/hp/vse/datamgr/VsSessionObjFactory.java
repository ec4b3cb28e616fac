package com.hp.vse.datamgr;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.containermgr.VsContainerManageable;
import com.hp.vse.datamgr.containermgr.VsContainerManager;
import com.hp.vse.datamgr.containermgr.VsHpsimDataImportFacade;
import com.hp.vse.datamgr.containermgr.VsRelationshipManager;
import com.hp.vse.datamgr.containermgr.VsWorkloadManager;
import com.hp.vse.datamgr.datacollector.VsCollectorManageable;
import com.hp.vse.datamgr.datacollector.VsCollectorManager;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.datamgr.datacollector.VsDataImportFactory;
import com.hp.vse.datamgr.datacollector.VsDataManageable;
import com.hp.vse.datamgr.datacollector.VsDataManager;
import com.hp.vse.datamgr.licensemgr.VsLicenseManageable;
import com.hp.vse.datamgr.licensemgr.VsLicenseManager;
import com.hp.vse.datamgr.wbem.VsWatchWorkloadFacade;
import com.hp.vse.datamgr.wbem.VsWbemWatchWorkload;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.util.log.VsLog;

import java.util.Locale;

/**
 * Generates all objects that rely on there being a current state for the life
 * of session.
 * 
 * 
 */
public class VsSessionObjFactory {
	private static final VsLog LOG = VsLog.getInstance(VsSessionObjFactory.class
	            .getName());

	private VsDataImportFacade myDataImporter;

	private VsAuthInfo myAuth;

	private VsContainerManageable myContainerManager;

	private VsDataManageable myDataManager;
	
	private VsCollectorManageable myCollectorManager;
	
	private VsRelationshipManager myRelationManager;
	
	private VsWatchWorkloadFacade myWorkloadWatcher;

	private VsWorkloadManager myWorkloadManager;
	
	private VsLicenseManageable myLicenseManager;

	private VsCollectorFacadeable myFacade;

    private VsDataImportFactory myImportFactory;

	/**
	 * Instantiates a session object factory with the given importer.
	 * 
	 * @param importer
	 *            the importer to set.
	 */
	public VsSessionObjFactory(VsDataImportFacade importer) {
		this.myDataImporter = importer;
		// This runs before connect so the managers exist. This constructor never sets myAuth or
		// myFacade, so connect is passed null unless setAuth was somehow called earlier.
		initialize();
		if(myDataImporter instanceof VsHpsimDataImportFacade) {
		    /*
		     * The HPSIM importer needs a connection to do its work.
		     */
		    ((VsHpsimDataImportFacade)myDataImporter)
                        .getRawDataImporter().connect(myAuth);
		}
        	
	}

	/**
	 * Instantiates a session object factory for all general purposes.
	 * 
	 * @param token
	 * @param cmsUrl
	 * @param locale
	 */
	public VsSessionObjFactory(String token, String cmsUrl, Locale locale) {
	    // With a null token, myAuth and myFacade stay null. getFacade() then returns null, and
	    // connect below is passed a null auth.
	    if(token != null) {
		this.myAuth = new VsAuthInfo(token, cmsUrl);
		// The facade receives this factory before initialize() runs. Any getter it calls during
		// its own construction returns null for every manager.
		this.myFacade = new VsCollectorFacade(this);
		
		myAuth.setLocale(locale);
	    }
	    
	    // This has to run before createImportFacade below, because myImportFactory is created only
	    // inside initialize(). Moving it after that call would throw NullPointerException.
	    initialize();
		try {
			this.myDataImporter = myImportFactory.createImportFacade();
		} catch (VsObjectCreationException e) {
			LOG.exception(e);
			LOG.log("Error setting data import facade");
			// The assertion fires only when assertions are enabled. Otherwise construction carries
			// on with myDataImporter still null, and every later getDataImporter call returns
			// null.
			assert false; // has to succeed
		}
		
        // instanceof is false for null, so a failed createImportFacade skips the connect call and
        // no exception is thrown here.
        if(myDataImporter instanceof VsHpsimDataImportFacade) {
            /*
             * The HPSIM importer needs a connection to do its work.
             */
            ((VsHpsimDataImportFacade)myDataImporter)
                        .getRawDataImporter().connect(myAuth);
        }

	}
	
	/**
	 * Private initialization logic to create main objects.
	 */
	private void initialize() {
		// This is called by both constructors. Each manager is given this factory before
		// construction ends, so it must not rely on fields set after initialize().
		myContainerManager = new VsContainerManager(this);
		myDataManager = new VsDataManager(this);
		myCollectorManager = new VsCollectorManager(this);
		myRelationManager = new VsRelationshipManager(this);
		myWorkloadWatcher = new VsWbemWatchWorkload(this);
		myLicenseManager = new VsLicenseManager(this);
        myImportFactory = new VsDataImportFactory();
	}

	/**
	 * @return Returns the dataImporter.
	 */
	public VsDataImportFacade getDataImporter() {
		return myDataImporter;
	}

	/**
	 * @param dataImporter
	 *            The dataImporter to set.
	 */
	public void setDataImporter(VsDataImportFacade dataImporter) {
		// The connect performed in the constructors is not repeated, so a new HPSIM importer set
		// here is not connected by this class.
		this.myDataImporter = dataImporter;
	}

	/**
	 * @return Returns the auth.
	 */
	public VsAuthInfo getAuth() {
		return myAuth;
	}

	/**
	 * @param auth
	 *            The auth to set.
	 */
	public void setAuth(VsAuthInfo auth) {
		// This does not call connect again, so an importer connected in the constructor keeps
		// whatever auth it was given then.
		this.myAuth = auth;
	}

	/**
	 * @return Returns the containerManager.
	 */
	public VsContainerManageable getContainerManager() {
		return myContainerManager;
	}

	/**
	 * @param containerManager
	 *            The containerManager to set.
	 */
	public void setContainerManager(VsContainerManageable containerManager) {
		this.myContainerManager = containerManager;
	}

	/**
	 * @return Returns the dataManager.
	 */
	public VsDataManageable getDataManager() {
		return myDataManager;
	}

	/**
	 * @param dataManager
	 *            The dataManager to set.
	 */
	public void setDataManager(VsDataManageable dataManager) {
		this.myDataManager = dataManager;
	}

    public VsLicenseManageable getLicenseManager() {
    	return myLicenseManager;
    }

    public void setLicenseManager(VsLicenseManageable licenseManager) {
    	this.myLicenseManager = licenseManager;
    }

	/**
	 * @return Returns the relationManager.
	 */
	public VsRelationshipManager getRelationManager() {
		return myRelationManager;
	}

	/**
	 * @param relationManager
	 *            The relationManager to set.
	 */
	public void setRelationManager(VsRelationshipManager relationManager) {
		this.myRelationManager = relationManager;
	}

    /**
     * @return Returns the workloadWatcher.
     */
    public VsWatchWorkloadFacade getWorkloadWatcher() {
        return myWorkloadWatcher;
    }

    
    /**
     * @param workloadWatcher
     *                The workloadWatcher to set.
     */
    public void setWorkloadWatcher(VsWatchWorkloadFacade workloadWatcher) {
        this.myWorkloadWatcher = workloadWatcher;
    }

	/**
	 * @return Returns the facade.
	 */
	public VsCollectorFacadeable getFacade() {
		return myFacade;
	}

	/**
	 * @param facade
	 *            The facade to set.
	 */
	public void setFacade(VsCollectorFacadeable facade) {
		this.myFacade = facade;
	}

    /**
     * @return Returns the collectorManager.
     */
    public VsCollectorManageable getCollectorManager() {
        return myCollectorManager;
    }
    
    /**
     * @param collectorManager The collectorManager to set.
     */
    public void setCollectorManager(VsCollectorManageable collectorManager) {
        this.myCollectorManager = collectorManager;
    }

    /**
     * @return Returns the importFactory.
     */
    public VsDataImportFactory getImportFactory() {
        return myImportFactory;
    }

    
    /**
     * @param importFactory The importFactory to set.
     */
    public void setImportFactory(VsDataImportFactory importFactory) {
        this.myImportFactory = importFactory;
    }

	public VsWorkloadManager getWorkloadManager() throws VsRepositoryException {
		// always use the singleton instance
		if (null == myWorkloadManager) myWorkloadManager = VsWorkloadManager.getInstance(); 
		return myWorkloadManager;
	}

	public void setWorkloadManager(VsWorkloadManager workloadManager) {
		this.myWorkloadManager = workloadManager;
	}
    
}
