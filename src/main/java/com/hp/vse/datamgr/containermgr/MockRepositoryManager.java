/*
 * Stands in for a workload repository by keeping workloads in memory, in a synchronized map keyed
 * by ID. The constructor optionally sleeps, resets a static ID counter from the clock and seeds a
 * fixed set of workloads across several hosts. Every store goes through completeWorkload, which
 * assigns an ID and wraps the workload in a MockVSEWorkload, and then through putToCache, which
 * enforces unique names and advances the last-update time. Lookups by ID return rebuilt copies,
 * while findAllWorkloads returns the cached instances. Public static flags, shared by all
 * instances, make the constructor or individual methods throw so failure paths can be exercised.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.gwlm.common.Application;
import com.hp.gwlm.common.GwlmException;
import com.hp.gwlm.common.Workload;
import com.hp.gwlm.vse.VSEPolicy;
import com.hp.gwlm.vse.VSERepositoryException;
import com.hp.gwlm.vse.VSERepositoryManager;
import com.hp.gwlm.vse.VSEWorkload;
import com.hp.gwlm.vse.VSEWorkloadBuilder;
import com.hp.vse.model.VsWorkloadDescriptor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MockRepositoryManager implements VSERepositoryManager {
    /**
     * Keys are Long workload IDs. Single get and put calls are locked by the wrapper, but
     * iterating its views needs an explicit lock on the map.
     */
    Map myWorkloadByID = Collections.synchronizedMap(new HashMap());
    /**
     * Changed by every put, delete and setLastUpdateTime call; putToCache bumps it by one
     * millisecond when the clock has not moved.
     */
    Date myLastUpdateTime = new Date(System.currentTimeMillis()); 
    /**
     * Static, so one counter serves every instance; each constructor resets it to the current time
     * and generateID hands out successive values from there.
     */
    static long ourCurrentID;
    
    static final String ourInitialErrorMessage = "Error occurred during repository initialization.";
    static final String ourFindAllErrorMessage = "findAllWorkloads failed.";

    //Used to test constructor failure
    public static boolean ourInitialExceptional = false;
    //Used to test method failure
    public static boolean ourExceptional = false;
    //Used to test method failure
    public static boolean ourAssertion = false;

    
	
	/**
	 * Checks ourInitialExceptional before anything else, so setting it makes construction fail
	 * without seeding. An interrupted sleep is rethrown as VSERepositoryException. The counter
	 * must be reset before initializeCache, because seeding draws IDs from it.
	 */
	public MockRepositoryManager() throws VSERepositoryException {
		if (ourInitialExceptional) {
			throw new VSERepositoryException(
					new Exception(ourInitialErrorMessage));
		}

		int delay = getInitializationDelay();
		if ( delay > 0 ) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				throw new VSERepositoryException(e);
			}
		}
		ourCurrentID = System.currentTimeMillis();
		initializeCache();
	}
	
	/**
	 * Overridable; a subclass returning zero or less skips the sleep entirely.
	 */
	protected int getInitializationDelay() {
		return 100;
	}
	
	
	/**
	 * Gets the URL string for the database.
	 * 
	 * @throws VSERepositoryException
	 * @return URL string for the database
	 */
	public String getDBURL() throws VSERepositoryException {
		// While ourExceptional is set, each of the three connection getters throws instead of
		// returning its fixed string.
		if (ourExceptional) {
			throw new VSERepositoryException(new Exception(
					"getDBURL error."));
		}
		return "bogusURL";
	}

	public String getDBUsername() throws VSERepositoryException {
		if (ourExceptional) {
			throw new VSERepositoryException(new Exception(
					"getDBUsername error."));
		}
		return "bogusUser";
	}

	public String getDBPassword() throws VSERepositoryException {
		if (ourExceptional) {
			throw new VSERepositoryException(new Exception(
					"getDBPassword error."));
		}
		return "bogusPassword";
	}

	/**
	 * ourExceptional is checked before ourAssertion. completeWorkload passes a workload with a
	 * positive ID through unchanged, so that workload is stored under its own ID as an update. Any
	 * other workload gets a fresh ID and a null compartment type, which marks it unmanaged.
	 * putToCache then rejects a name already held by a different ID.
	 */
	public long storeWorkload(VSEWorkload vseWorkload)
			throws VSERepositoryException {
		if (ourExceptional) {
			throw new VSERepositoryException(new Exception(
					"storeWorkload failed."));
		}

		if (ourAssertion) {
			throw new AssertionError("storeWorkload failed.");
		}

		vseWorkload = completeWorkload(vseWorkload, null, vseWorkload
				.getHostname());
		putToCache(vseWorkload);
		return vseWorkload.getID();
	}

	/**
	 * Stores every element before reading any back, then replaces each array slot with a rebuilt
	 * copy holding its assigned ID. If one store throws, the earlier ones stay cached and the
	 * array is left untouched. With assertions disabled, a null array fails at its length with a
	 * NullPointerException.
	 */
	public void storeWorkload(VSEWorkload[] vseWorkloads)
			throws VSERepositoryException {
		assert (vseWorkloads != null) : "Must have a non-null array of workloads to store.";
		long[] storedWorkloadIDs = new long[vseWorkloads.length];
		for (int i = 0; i < vseWorkloads.length; i++) {
			storedWorkloadIDs[i] = storeWorkload(vseWorkloads[i]);
		}

		for (int i = 0; i < vseWorkloads.length; i++) {
			vseWorkloads[i] = findWorkloadByID(storedWorkloadIDs[i]);
		}
	}

	/**
	 * An unknown ID gives an empty string rather than null.
	 */
	public String findCompTypeForWkld(long workloadID)
			throws VSERepositoryException {
		VSEWorkload workload = (VSEWorkload) myWorkloadByID
				.get(new Long(workloadID));
		if (workload == null) {
			return "";
		}
		return workload.getCompartmentType();
	}

	/**
	 * Any cached VM guest gets the constant "VMUUID" here, whatever UUID it actually stores;
	 * unknown IDs and non-guests give null.
	 */
	public String findCompNativeIDForWkld(long workloadID)
			throws VSERepositoryException {
		String nativeID = null;
		VSEWorkload workload = (VSEWorkload) myWorkloadByID
				.get(new Long(workloadID));
		if (workload != null && workload.isVMGuest()) {
			nativeID = "VMUUID";
		}
		return nativeID;
	}

	public VSEPolicy[] findPoliciesForWkld(long workloadID)
			throws VSERepositoryException {
		// Nothing to do now
		return null;
	}

	/**
	 * Returns a rebuilt copy from cloneWorkload, so changing the result leaves the cache untouched
	 * until it is stored again; an unknown ID gives null.
	 */
	public VSEWorkload findWorkloadByID(long workloadID)
			throws VSERepositoryException {
		VSEWorkload workload = (VSEWorkload) myWorkloadByID
				.get(new Long(workloadID));
		
		
		VSEWorkload retWorkload = null;
		if(workload!=null)
			retWorkload = cloneWorkload(workload);
		
		return retWorkload;
	}

	public VSEWorkload[] findWorkloadByHost(String hostname)
			throws VSERepositoryException {
		// Nothing to do now
		return null;
	}

	/**
	 * Unlike findWorkloadByID, this hands back the cached instances themselves, in the map's
	 * unspecified order, and gives an empty array when nothing is cached.
	 */
	public VSEWorkload[] findAllWorkloads() throws VSERepositoryException {
		if (ourExceptional) {
			throw new VSERepositoryException(new Exception(
					ourFindAllErrorMessage));
		}
		Collection workloadCollection = myWorkloadByID.values();

		ArrayList workloadList = new ArrayList(workloadCollection);

		return (VSEWorkload[]) workloadList.toArray(new VSEWorkload[0]);
	}

	public String[] getValidationWarnings() {
		return null;
	}

	public String findHostnameForWkld(long workloadID) {
		return null;
	}

	public String getDBDriver() {
		return null;
	}

	/**
	 * Every name seeded here must be distinct, or putToCache throws and the constructor fails. The
	 * default and other names come from VsWorkloadDescriptor per host. Flags such as setIsWholeOS
	 * are set on the MockVSEWorkload that completeWorkload returns, which is the instance that
	 * gets cached.
	 */
	protected void initializeCache() throws VSERepositoryException {

		String[] altNames = { "Alias1", "Alias2" };
		// The separator comes from the platform, so application paths read "/app1" on Unix-style
		// systems and "\app1" on Windows.
		String SLASH = System.getProperty("file.separator");
		// NA workload
		putToCache(completeWorkload(buildInitialVSEWorkload("work.load",
				"host1", "workload1 description", new String[] { "user1" },
				new String[] { SLASH + "app1" }, altNames), "", "host1"));

		// npar workload
		String hostHint = "host1";
		VSEWorkload vsew = buildInitialVSEWorkload(VsWorkloadDescriptor
				.buildDefaultName(hostHint), hostHint,
				"This is the default workload.", new String[] { "user1" },
				new String[] { SLASH + "app1" }, altNames);
		// "npar" is a non-empty type that is also in completeWorkload's deployed list, so this
		// default workload is both managed and deployed.
		VSEWorkload mvsew = completeWorkload(vsew,
				"npar", hostHint);
		mvsew.setIsWholeOS(true);
		
		putToCache(mvsew);

		vsew = buildInitialVSEWorkload(VsWorkloadDescriptor
				.buildOtherName(hostHint), hostHint,
				"workload1 other description", new String[] { "user1" },
				new String[] { SLASH + "app1" }, altNames);
		mvsew = completeWorkload(vsew, "", hostHint);
		mvsew.setIsOther(true);
		
		putToCache(mvsew);

		// NA workload
		putToCache(completeWorkload(buildInitialVSEWorkload("host1workload",
				"host1", "NPAR workload description", new String[] { "user1" },
				new String[] { SLASH + "app1" }, altNames), "", "host1"));

		// host2
		hostHint = "host2";

		vsew = buildInitialVSEWorkload(VsWorkloadDescriptor
				.buildDefaultName(hostHint), hostHint,
				"This is the default workload.", new String[] { "user1" },
				new String[] { SLASH + "app1" }, altNames);
		mvsew = completeWorkload(vsew, "", hostHint);
		mvsew.setIsWholeOS(true);
		putToCache(mvsew);

		// NA workload
		putToCache(completeWorkload(buildInitialVSEWorkload("workload2",
				"host2", "workload2 description", new String[] { "user2" },
				new String[] { SLASH + "app2" }, altNames), "", "host2"));

		vsew = buildInitialVSEWorkload(VsWorkloadDescriptor
				.buildOtherName(hostHint), hostHint,
				"workload2 other description", new String[] { "user2" },
				new String[] { SLASH + "app2" }, altNames);
		// An empty type leaves this workload unmanaged, so the two casts that follow override that
		// to not deployed but managed.
		mvsew = completeWorkload(vsew, "", hostHint);
		mvsew.setIsOther(true);
		((MockVSEWorkload) mvsew).setDeployed(false);
		((MockVSEWorkload) mvsew).setManagedByGwlm(true);
		
		putToCache(mvsew);

		// NA workload
		putToCache(completeWorkload(buildInitialVSEWorkload("workload3",
				"host2", "workload3 description", new String[] { "user2" },
				new String[] { SLASH + "app2" }, altNames), "", "host2"));

		// FSSworkload
		putToCache(completeWorkload(buildInitialVSEWorkload("workloadFSS",
				"host2", "workload FSS description", new String[] { "user2" },
				new String[] { SLASH + "app2" }, altNames), "fss", "host2"));
		// PSETworkload
		putToCache(completeWorkload(buildInitialVSEWorkload("workloadPSET",
				"host2", "workload PSET description", new String[] { "user3" },
				new String[] { SLASH + "app3" }, altNames), "pset", "host2"));
		
		
		// host3
		hostHint = "host3";
		vsew = buildInitialVSEWorkload(VsWorkloadDescriptor
				.buildDefaultName(hostHint), hostHint,
				"This is the default workload.", new String[] { "user1" },
				new String[] { SLASH + "app1" }, altNames);
		// "hpvm" gives managed and deployed.
		mvsew = completeWorkload(vsew, "hpvm", hostHint);
		mvsew.setIsWholeOS(true);
		putToCache(mvsew);
		vsew = buildInitialVSEWorkload(VsWorkloadDescriptor
				.buildOtherName(hostHint), hostHint,
				"workload1 other description", new String[] { "user1" },
				new String[] { SLASH + "app1" }, altNames);
		mvsew = completeWorkload(vsew, "hpvm", hostHint);
		mvsew.setIsOther(true);
		putToCache(mvsew);
		
		//host4
		hostHint = "host4";
		vsew = buildInitialVSEWorkload(VsWorkloadDescriptor
				.buildDefaultName(hostHint), hostHint,
				"This is the default workload.", new String[] { "user1" },
				new String[] { SLASH + "app1" }, altNames);
		// "hpvmhost" is non-empty but not in completeWorkload's deployed list, so this workload is
		// managed and its deployed state is left as MockVSEWorkload sets it.
		mvsew = completeWorkload(vsew, "hpvmhost", hostHint);
		mvsew.setIsWholeOS(true);
		
		putToCache(mvsew);

		vsew = buildInitialVSEWorkload(VsWorkloadDescriptor
				.buildOtherName(hostHint), hostHint,
				"workload1 other description", new String[] { "user1" },
				new String[] { SLASH + "app1" }, altNames);
		mvsew = completeWorkload(vsew, "hpvm", hostHint);
		mvsew.setIsOther(true);
		
		putToCache(mvsew);
	
        
		hostHint = "alpha.example";
		putToCache(completeWorkload(buildInitialVSEWorkload("workload4", hostHint,
				"workload4 description", new String[] { "user4" },
				new String[] { SLASH + "app4" }, altNames), "", hostHint));
		vsew = buildInitialVSEWorkload(VsWorkloadDescriptor
				.buildOtherName(hostHint), hostHint,
				"alpha other description", new String[] { "user4" },
				new String[] { SLASH + "app4" }, altNames);
		mvsew = completeWorkload(vsew, "", hostHint);
		mvsew.setIsOther(true);
		
		putToCache(mvsew);
		
        
		hostHint = "beta.example";
		putToCache(completeWorkload(buildInitialVSEWorkload("betaWorkload1",
				hostHint, "workload description", new String[] { "user" },
				new String[] { SLASH + "app" }, altNames), "", hostHint));
		putToCache(completeWorkload(buildInitialVSEWorkload("betaWorkload2",
				hostHint, "workload description", new String[] { "user" },
				new String[] { SLASH + "app" }, altNames), "", hostHint));
		vsew = buildInitialVSEWorkload(VsWorkloadDescriptor
				.buildOtherName(hostHint), hostHint,
				"OTHER workload description", new String[] { "user" },
				new String[] { SLASH + "app" }, altNames);
		mvsew = completeWorkload(vsew, "", hostHint);
		mvsew.setIsOther(true);
		
		putToCache(mvsew);
		vsew = buildInitialVSEWorkload("VmGuestWorkload",
				hostHint, "VM GUEST workload description", new String[] { "user" },
				new String[] { SLASH + "app" }, altNames);
		// The hostname is overwritten after completion, so this guest is cached under "VMHOST"
		// rather than the host it was built for.
		mvsew = completeWorkload(vsew, "hpvm", hostHint);
		mvsew.setIsVMGuest(true);
		mvsew.setUUID("VMUUID");
		mvsew.setHostname("VMHOST");
		
		putToCache(mvsew);

		hostHint = "gamma.example";
		vsew = buildInitialVSEWorkload(VsWorkloadDescriptor
				.buildDefaultName(hostHint), hostHint,
				"default workload description", new String[] { "user" },
				new String[] { SLASH + "app" }, altNames);
		mvsew = completeWorkload(vsew, "", hostHint);
		mvsew.setIsVMGuest(true);
		mvsew.setUUID("gamma-UUID");
		mvsew.setHostname("gamma-VMHOST");
		
		putToCache(mvsew);
		
		
		
		// PSETworkload
		putToCache(completeWorkload(buildInitialVSEWorkload("pretendPSET",
				hostHint, "PSET workload description", new String[] { "user" },
				new String[] { SLASH + "app" }, altNames), "pset", hostHint));
		
		//npar
		hostHint = "delta.example";
		// The workload's name is the host name itself.
		vsew = buildInitialVSEWorkload(hostHint,
				hostHint, "zetaload description", new String[] { "user1" },
				new String[] { SLASH + "app1" }, altNames);
		mvsew = completeWorkload(vsew, "", hostHint);
		mvsew.setIsWholeOS(true);
		putToCache(mvsew);

	    //vm
	    hostHint="epsilon.example";
	    vsew = buildInitialVSEWorkload(hostHint,
	            hostHint, "VM Guest workload", new String[] { "user1" },
	            new String[] { SLASH + "app1" }, altNames);
	    mvsew = completeWorkload(vsew, "", hostHint);
	    mvsew.setIsVMGuest(true);
        mvsew.setUUID("12-3-4-5");
        mvsew.setHostname("delta.example");
	    putToCache(mvsew);
	    
	    // zetaload
        hostHint = "zeta.example";
        putToCache(completeWorkload(buildInitialVSEWorkload("zetaload", hostHint,
                "zetaload description", new String[] { "user1" },
                new String[] { SLASH + "app1" }, altNames), "", hostHint));

        vsew = buildInitialVSEWorkload(VsWorkloadDescriptor
                        .buildDefaultName(hostHint), hostHint,
                        "This is the default workload.", new String[] { "user1" },
                        new String[] { SLASH + "app1" }, altNames);
        mvsew = completeWorkload(vsew, "", hostHint);
        mvsew.setIsWholeOS(true);
        
        putToCache(mvsew);
        
        vsew = buildInitialVSEWorkload(VsWorkloadDescriptor
                        .buildOtherName(hostHint), hostHint,
                        "workload1 other description", new String[] { "user1" },
                        new String[] { SLASH + "app1" }, altNames);
        mvsew = completeWorkload(vsew, "", hostHint);
        mvsew.setIsOther(true);
        
        putToCache(mvsew);
        
        // PSETworkload
        putToCache(completeWorkload(buildInitialVSEWorkload("PSETworkload",
                hostHint, "NPAR workload description", new String[] { "user1" },
                new String[] { SLASH + "app1" }, altNames), "pset", hostHint));
        
        // FSSworkload
        putToCache(completeWorkload(buildInitialVSEWorkload("zetaFSS",
                        hostHint, "workload FSS description", new String[] { "user2" },
                        new String[] { SLASH + "app2" }, altNames), "fss", hostHint));
    
	}

	/**
	 * Feeds the static VSEWorkloadBuilder and then calls create. Every application receives the
	 * same alias array. A failed addApplication is printed and then rethrown unchanged.
	 */
	private VSEWorkload buildInitialVSEWorkload(String name, String hostname,
			String description, String[] users, String[] applications,
			String[] aliases) throws VSERepositoryException {

		VSEWorkloadBuilder.setName(name);
		VSEWorkloadBuilder.setHostname(hostname);
		VSEWorkloadBuilder.setDescription(description);

		for (int i = 0; i < users.length; i++) {
			VSEWorkloadBuilder.addUser(users[i]);
		}

		for (int i = 0; i < applications.length; i++) {
			try {
				VSEWorkloadBuilder.addApplication(applications[i], aliases);
			} catch (VSERepositoryException vsee) {
				vsee.printStackTrace();
				throw vsee;
			}
		}
		return VSEWorkloadBuilder.create();
	}

	// used to create workloads like a real repositoryManager implementation.
	private VSEWorkload completeWorkload(VSEWorkload vsew, String compType,
			String hostname) throws VSERepositoryException {
		// A -1 ID tells the four-argument form to draw a new ID from the counter.
		return completeWorkload(vsew, compType, hostname, -1);
	}

	// Used to create a workload that had an ID
	private VSEWorkload completeWorkload(VSEWorkload vsew, String compType,
			String hostname, long id) throws VSERepositoryException {
		// A positive ID means the workload is already completed, so it is returned as is. Zero or
		// a negative ID counts as new.
		if (vsew.getID() > 0)
			return vsew;

		Workload wkld = null;
		// A negative id draws from the counter; zero or more is used as given, which is how
		// cloneWorkload keeps the cached ID.
		if(id<0)
			wkld = new Workload(vsew.getName(), generateID().longValue());
		else
			wkld = new Workload(vsew.getName(), id);
		
		wkld.setHostname(hostname);
		wkld.setDescription(vsew.getDescription());
		
		boolean is_other = vsew.isOther();
		boolean is_wholeOS = vsew.isWholeOS();
		boolean is_vmguest = vsew.isVMGuest();
		// The UUID is read only for VM guests, because only that branch below uses it.
		String vmguest_uuid = "";
		if(is_vmguest)
            vmguest_uuid = vsew.getUUID();
		
		String[] users = vsew.listUsers();
		
		for (int i = 0; i < users.length; i++) {
			wkld.addUser(users[i]);
		}

		String[] apps = vsew.listApplications();
		for (int i = 0; i < apps.length; i++) {
			Application app;
			try {
				// Applications are rebuilt with no alternate names, so aliases given to the
				// builder do not reach this Workload.
				app = new Application(apps[i], new String[0]);

			} catch (GwlmException e) {
				throw new VSERepositoryException(e);
			}
			
			wkld.addApplication(app);
		}
		
		// Inject the underlying workload through reflection
		try {
			Field wkldField;
			// getDeclaredField looks only at fields declared on the runtime class itself. A
			// missing or inaccessible field is printed and swallowed, so completion goes on
			// without the injected Workload.
			wkldField = vsew.getClass().getDeclaredField("wkld");
			wkldField.setAccessible(true);
			wkldField.set(vsew, wkld);
		} catch (Exception e) {
			System.out.println(e.toString()+e.getLocalizedMessage());
			e.printStackTrace();
		}
		
		MockVSEWorkload mockWorkload = new MockVSEWorkload(vsew);

		mockWorkload.setHostname(hostname);
		mockWorkload.setCompartmentType(compType);

		// A non-empty type means managed; of those, only "fss", "npar" and "hpvm" are also marked
		// deployed. Example: "pset" gives managed, with deployed left unset here.
		if(compType!=null && !compType.equals("")){
			mockWorkload.setManagedByGwlm(true);
			if (compType != null &&
					(compType.equals("fss") ||
							compType.equals("npar") || 
							compType.equals("hpvm"))) {
				mockWorkload.setDeployed(true);
			}
		}
		else {
			mockWorkload.setManagedByGwlm(false);
		}
		// At most one kind flag carries over, in this priority: other, then VM guest, then whole
		// OS. A workload flagged both other and VM guest comes out as other only, without a UUID.
		if(is_other){
			mockWorkload.setIsOther(true);
		}
		else if(is_vmguest){
			mockWorkload.setIsVMGuest(true);
			mockWorkload.setUUID(vmguest_uuid);
		}
		else if(is_wholeOS){
			mockWorkload.setIsWholeOS(true);
		}
		
		return mockWorkload;
	}

	private static Long generateID() {
		// Post-increment returns the current value and then advances it. The first ID after
		// construction therefore equals the constructor's clock reading.
		return new Long(ourCurrentID++);
	}

	public void deleteWorkload(VSEWorkload vseWorkload) {
		// An unknown ID removes nothing, but the update time still changes, and without
		// putToCache's same-millisecond bump.
		myWorkloadByID.remove(new Long(vseWorkload.getID()));
		myLastUpdateTime = new Date();
	}

	public String[] findSRDIDForWkld(long workloadID) {
		return null;
	}

	public String[] findSRDStateForWkld(long workloadID) {
		return null;
	}

	public boolean isWorkloadDeployed(long workloadID) {
		return false;
	}

	public java.util.Date getLastUpdateTime() {
		return myLastUpdateTime;
	}

	public void setLastUpdateTime(long newUpdateTime) {
		myLastUpdateTime = new Date(newUpdateTime);
	}

	/**
	 * Uses the same fixed name each time, so a second call throws because "backend" already exists
	 * under another ID.
	 */
	public void addBackendWorkload() throws VSERepositoryException {
		String[] altNames = { "Alias1", "Alias2" };
		String SLASH = System.getProperty("file.separator");
		// NA workload
		String hostname = "host1";
		String wname = "backend";
		putToCache(completeWorkload(buildInitialVSEWorkload(wname, hostname, "A backend workload",
				new String[] { "user1" }, new String[] { SLASH + "app1" },
				altNames), "", hostname));
	}
	
	/**
	 * Sets deployed from the argument rather than from completeWorkload's type list. The copy
	 * keeps its ID and name, so putToCache treats it as a replacement.
	 */
	public void addContainerType(long ID, String comptType, boolean deployed )
			throws VSERepositoryException {
		VSEWorkload vseWorkload = this.findWorkloadByID(ID);
		MockVSEWorkload mockWorkload;

		// Copies returned by findWorkloadByID come from completeWorkload, which yields a
		// MockVSEWorkload, so the cast branch is the usual path.
		if (!(vseWorkload instanceof MockVSEWorkload)) {
			mockWorkload = new MockVSEWorkload(vseWorkload);
		} else {
			mockWorkload = (MockVSEWorkload)vseWorkload;
		}

		mockWorkload.setHostname(vseWorkload.getHostname());

		mockWorkload.setCompartmentType(comptType);
		if(comptType!=null && !comptType.equals("")){
			mockWorkload.setManagedByGwlm(true);
		}
		else {
			mockWorkload.setManagedByGwlm(false);
		}
		mockWorkload.setDeployed( deployed );
		mockWorkload.setIsOther(vseWorkload.isOther());
		mockWorkload.setIsVMGuest(vseWorkload.isVMGuest());
		mockWorkload.setUUID(vseWorkload.getUUID());
		mockWorkload.setIsWholeOS(vseWorkload.isWholeOS());

		putToCache(mockWorkload);
	}

	private void putToCache(VSEWorkload vseWorkload)
			throws VSERepositoryException {
		// Names are matched by a linear scan.
		String workloadName = vseWorkload.getName();
		VSEWorkload matchingNameWorkload = null;
		Collection values = myWorkloadByID.values();
		Iterator itrWkld = values.iterator();

		// Locking the map is required while iterating its values view. Without it, a concurrent
		// put or remove could break the iteration.
		synchronized (myWorkloadByID) {
			while (itrWkld.hasNext()) {
				VSEWorkload tempWorkload = (VSEWorkload) itrWkld.next();
				if (workloadName.equals(tempWorkload.getName())) {
					matchingNameWorkload = tempWorkload;
					break;
				}
			}
		}
		// must have a matching name and a matching key to allow the update.
		if (matchingNameWorkload != null
				&& matchingNameWorkload.getID() != vseWorkload.getID()) {
			String errMsg = "Workload named: " + workloadName
					+ " exists in the repository.";
			throw new VSERepositoryException(new Exception(errMsg));
		}
		myWorkloadByID.put(new Long(vseWorkload.getID()), vseWorkload);
		
		Date newUpdateTime = new Date();
		// Two puts in the same millisecond would otherwise leave the time unchanged. Example: last
		// time 1000 and now 1000 gives 1001.
		if (newUpdateTime.equals(myLastUpdateTime) ) {
			myLastUpdateTime = new Date(myLastUpdateTime.getTime()+1);
		} else {
			myLastUpdateTime = newUpdateTime;
		}
	}

	/**
	 * Each action runs at once on its own new thread, so actions have no ordering between them and
	 * the caller does not wait.
	 */
	public void queueAction(Runnable r ) {
		new Thread(r, "MockRepositoryManager action").start();
	}
	
	/**
	 * Builds a new copy of the given cached workload, keeping its ID,
	 * so that callers do not get the cached instance itself.
	 */
	private VSEWorkload cloneWorkload(VSEWorkload workload) throws VSERepositoryException {
	    // Alternate names are taken from the first application only and applied to every
	    // application in the copy. They stay null when there are no applications, in which case
	    // the builder loop never uses them.
	    String[] apps = workload.listApplications();
	    String[] altNames = null;
	    if ( apps.length>0 ) {
	    	altNames = workload.listAppAltNames(apps[0]);
	    }
	    
		VSEWorkload retWorkload = 
				buildInitialVSEWorkload(workload.getName(), workload.getHostname(), 
						workload.getDescription(), workload.listUsers(),
						workload.listApplications(), altNames);
		// These flags are set before completion so that completeWorkload's priority chain carries
		// them onto the copy.
		retWorkload.setIsOther(workload.isOther());
		retWorkload.setIsVMGuest(workload.isVMGuest());
		retWorkload.setIsWholeOS(workload.isWholeOS());
		// Passing the cached ID keeps the copy's ID equal to the original's instead of drawing a
		// new one.
		retWorkload = completeWorkload(retWorkload,workload.getCompartmentType(), workload.getHostname(), workload.getID());
		((MockVSEWorkload) retWorkload).setManagedByGwlm(workload.isManagedByGwlm());
		((MockVSEWorkload) retWorkload).setDeployed(workload.isDeployed());
		
		// The UUID is set after completion, so the copy ends with the cached workload's UUID.
		if(retWorkload.isVMGuest()){
		    retWorkload.setUUID(workload.getUUID());
		}
		return retWorkload;
	}
}
