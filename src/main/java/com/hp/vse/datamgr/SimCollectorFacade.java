/*
 * Simulates data collection by reading a local "db.properties" property file and generating random
 * load numbers. A group key "group.<name>" holds comma-separated node names. Each name is resolved
 * to an id through a key ending in ".name" and its sibling ".id" key. That id then selects
 * "node.<id>.*" keys, from which an association of a server container and a whole-OS workload is
 * built. The update methods put random CPU, MEM, LAN and DISK values into attribute sets.
 * Relationship calls are forwarded to a relationship manager with one fixed auth object, and the
 * remaining operations are empty or return fixed values.
 */
package com.hp.vse.datamgr;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.containermgr.VsRelationshipManager;
import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.event.VsEventStatus;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.model.VsTreeNode;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsPropertyFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The SimCollectorFacade class extends default collector class to replace the
 * collection methods with ones that take the "collected" data from a local
 * property file and random values.
 */
public class SimCollectorFacade
extends VsCollectorFacadeDefault {

    private static final VsLog LOG = VsLog.getInstance(SimCollectorFacade.class.
            getName());


    /**
     * Property store behind every lookupKey call; it is set once in the constructor.
     */
    VsPropertyFile db;

    private VsRelationshipManager relationmgr;

    /**
     * The same token/url pair is passed to every relationship-manager call that takes auth info.
     */
    private VsAuthInfo auth = new VsAuthInfo("token", "url");

    /**
     * Binds the property file name "db.properties" so the facade loads that file on construction.
     */
    class Database  extends VsPropertyFile {
        private static final long serialVersionUID = 6127804320897219309L;
        public Database() { super("db.properties"); }
    }

    public SimCollectorFacade() {
        LOG.log("Simulating the data collector.");
        db = new Database();
        // The relationship manager comes from a session factory built with a null argument; every
        // relationship method below delegates to it.
        relationmgr = (new VsSessionObjFactory(null)).getRelationManager();
    }

    @Override
	public Collection getNodeNames(String groupname) {
        // A missing group key returns null rather than an empty collection. For example, "a, b,,c"
        // yields ["a", "b", "c"], because the tokenizer skips empty tokens and each token is
        // trimmed.
        String groupNames = lookupKey("group." + groupname);
        if (groupNames == null) {
            return null;
        }
        StringTokenizer st = new StringTokenizer(groupNames, ",");
        ArrayList names = new ArrayList(20);
        while (st.hasMoreTokens()) {
            names.add(st.nextToken().trim());
        }
        return names;
    }

    @Override
	public void updateAll(Collection nodenames) {

    }

    @Override
	public Collection getAssociations(String groupname) {
        return getAssociations(getNodeNames(groupname));
    }

    public void getVparData(VsAssociation association) {
    	
    }
    
    @Override
	public Collection getAssociations(Collection nodenames) {
        LOG.enter();

        // A null input gives a null result, which also covers a group unknown to getNodeNames.
        if (null == nodenames) {
            LOG.debug("Nodename Collection is null");
            LOG.exit();
            return null;
        }


        ArrayList associations = new ArrayList(nodenames.size());

        for (Iterator it = nodenames.iterator();
        it.hasNext(); ) {
            String name = it.next().toString();

            VsAssociation association = getAssociationForNodeByName(name);
            LOG.debug("name=" + name + " -> " +
                      (association != null ?
                       association.getContainer().dump() : "NOT FOUND"));
            // Names that do not resolve are skipped, so the result can be shorter than the input.
            if (association != null) {
                associations.add(association);
            }

        }

        LOG.exit();

        return associations;
    }

    @Override
	public VsAssociation addWorkload(VsWorkloadDescriptor wd) {


        return null;
    }

    public void modifyWorkload(long workloadid,
    		VsWorkloadDescriptor workloadDescriptor) throws VsInvalidAttributeException,
			VsCollectionException, VsRepositoryException {

	}
    
    @Override
	public void removeWorkload(String workloadID) {
        // Only the relationship manager is updated; the property data is untouched.
        relationmgr.removeRelationshipByWorkload(workloadID);
    }///removeWorkload

	public void appendWorkloads(Collection workloads) {
    }

    @Override
	public Collection update(Collection containers, Collection attributes) {

        // Every element must be a VsAssociation, or the cast throws ClassCastException.
        for (Iterator it = containers.iterator(); it.hasNext(); ) {
            VsAssociation assoc = (VsAssociation) it.next();

            VsWorkload workload = assoc.getWorkload();
            VsMutableAttributeSet attSet = new VsMutableAttributeSet(workload.
                    getAttributeSet());

            // Math.random() is in [0, 1), so each value after the int cast lies in 0 to 99; for
            // example, 0.537 × 100 = 53.7 becomes 53.
            int cpu = (int)(Math.random() * 100);
            int mem = (int)(Math.random() * 100);
            int lan = (int)(Math.random() * 100);
            int disk = (int)(Math.random() * 100);
            VsMutableAttribute attr = new VsMutableAttribute(VsWorkloadAttribute_t.
                    CPU);
            attr.setValue(cpu);
            attSet.putAttribute(attr);

            attr = new VsMutableAttribute(VsWorkloadAttribute_t.MEM);
            attr.setValue(mem);
            attSet.putAttribute(attr);
            attr = new VsMutableAttribute(VsWorkloadAttribute_t.LAN);
            attr.setValue(lan);
            attSet.putAttribute(attr);
            attr = new VsMutableAttribute(VsWorkloadAttribute_t.DISK);
            attr.setValue(disk);
            attSet.putAttribute(attr);

            assoc.dump();

        }
        // Returns the same collection object that was passed in.
        return containers;
    }

    /**
     * Does the same work as the two-argument update, but also sends one SUCCESS event per
     * association, so eventListener must be non-null when containers is non-empty.
     */
    @Override
    public Collection update(Collection containers, Collection extraParameters, VsCollectionEventListener eventListener) {

        for (Iterator it = containers.iterator(); it.hasNext(); ) {
            VsAssociation assoc = (VsAssociation) it.next();

            VsWorkload workload = assoc.getWorkload();
            VsMutableAttributeSet attSet = new VsMutableAttributeSet(workload.
                    getAttributeSet());

            int cpu = (int)(Math.random() * 100);
            int mem = (int)(Math.random() * 100);
            int lan = (int)(Math.random() * 100);
            int disk = (int)(Math.random() * 100);
            VsMutableAttribute attr = new VsMutableAttribute(VsWorkloadAttribute_t.
                    CPU);
            attr.setValue(cpu);
            attSet.putAttribute(attr);

            attr = new VsMutableAttribute(VsWorkloadAttribute_t.MEM);
            attr.setValue(mem);
            attSet.putAttribute(attr);
            attr = new VsMutableAttribute(VsWorkloadAttribute_t.LAN);
            attr.setValue(lan);
            attSet.putAttribute(attr);
            attr = new VsMutableAttribute(VsWorkloadAttribute_t.DISK);
            attr.setValue(disk);
            attSet.putAttribute(attr);

            assoc.dump();

            eventListener.dataCollected(new VsCollectionEvent(assoc, VsEventStatus.
                    SUCCESS));
        }
        return containers;
    }

    private VsAssociation getAssociationForNode(String id) {
        if (id == null) {
            return null;
        }
        // With id "7" this reads "node.7.name", "node.7.type" and "node.7.parent".
        String name = lookupKey("node." + id + ".name");
        String typeStr = lookupKey("node." + id + ".type");
        String parentId = lookupKey("node." + id + ".parent");

        // Null is returned only when all three keys are absent. Type and parent serve only this
        // existence check, so a node with a type but no name yields a container with a null name.
        if (name == null && typeStr == null && parentId == null) {
            return null;
        }

        VsContainer container = new VsContainer(name, VsContainer_t.SERVER);
        VsAssociation association = new VsAssociation();
        association.setContainer(container);
        // The workload gets VsWorkload.INVALID_ID and a default descriptor name derived from the
        // node name.
        association.setWorkload(new VsWorkload(VsWorkload.INVALID_ID, new VsWorkloadDescriptor(
                VsWorkloadDescriptor.buildDefaultName(name), VsContainer_t.SERVER, VsWorkload_t.WHOLE_OS)));
        LOG.debug("getContainerForNode(" + id + ") =" + association.dump());
        return association;
    }

    private String getIDForName(String name) {

        // Scans every key linearly; if two ".name" keys hold the same value, the first one met in
        // key-set order wins.
        for (Iterator it = db.getProperties().keySet().iterator(); it.hasNext(); ) {
            String key = it.next().toString();
            if (key.endsWith(".name")) {
                String value = lookupKey(key);
                if (value.equals(name)) {
                    // replace the trailing "name" with "id" to get the sibling key
                    String newKey = key.substring(0, key.length() - 4) + "id";
                    // A missing ".id" sibling returns null, and getAssociationForNode then returns
                    // null as well.
                    return lookupKey(newKey);
                }
            }
        }
        return null;
    }

    private VsAssociation getAssociationForNodeByName(String name) {
        String id = getIDForName(name);
        LOG.debug("getContainerForNodeByName(" + name + ") id=" + id);
        return getAssociationForNode(id);
    }

    /**
     * Returns null for an absent key; callers use that null to mean "not found".
     */
    private String lookupKey(String key) {
        return db.getProperty(key);
    }

    public void updated(VsAssociation containers) {

    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#buildRelationship(java.lang.String)
     */
    public void buildRelationship(String workloadSrcID)
            throws VsRepositoryException {
        this.relationmgr.buildRelationship(this.auth, workloadSrcID);
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#buildRelationship(java.util.Collection)
     */
    public void buildRelationship(Collection workloadNames)
            throws VsRepositoryException {
        this.relationmgr.buildRelationship(this.auth, workloadNames);
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getRelationship(
     *java.lang.Object)
     */

    public VsTreeNode getRelationship(Object workloadObject) {
        return this.relationmgr.getRelationship(workloadObject);
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getRelationships(
     *java.lang.String)
     */
    public Collection getRelationships(String workloadName) {
        return this.relationmgr.getRelationships(this.auth, workloadName);
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getRelationships(java.util.Collection)
     */
    public Collection getRelationships(Collection workloadNames) {
        return this.relationmgr.getRelationships(workloadNames);
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getTreeNodeByWorkloadName(java.lang.String)
     */
    public VsTreeNode getTreeNodeByWorkloadName(String workloadID) {
        return this.relationmgr.getTreeNodeByWorkloadName(workloadID);
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.VsCollectorFacadeable#getTreeNodeByWorkloadID(java.lang.Long)
     */
    public VsTreeNode getTreeNodeByWorkloadID(Long workloadID) {
        return this.relationmgr.getTreeNodeByWorkloadID(workloadID);
    }

    public String runTool(String toolName, String node) {
        // Throws an unchecked Error instead of returning a result.
        throw new Error("runTool() not implemented");
    }

    public VsTaskResults runToolAndReturnResults(VsTaskDefinition taskDefinition) {
        throw new Error("runTool() not implemented");
    }

    public void scanForLicenses() {
    }

    public Map getLicenseScanStatus() {
        return null;
    }

    public Collection getSystemsLicensedFor
            (VsLicenseAttribute_t attributeId, String platformDisplayName)
            throws VsRepositoryException {
        return null;
    }
    
    
    
    /**
	 * @see com.hp.vse.datamgr.VsCollectorFacadeable#isAuthorizedToChange(
	 *java.util.Collection)
	 */
	public boolean isAuthorizedToChange(Collection workloads)
		throws VsAuthorizationCheckException
	{
		
		// Always grants permission, whatever workloads are given.
		return true;
	}//isAuthorizedToChange
    
    public boolean isValidLogonSession(){
		return true;
	}
    
    public Collection getAllWorkloads(String containerName) throws VsRepositoryException {
    	// Returns a new empty list on each call, never null.
    	return new ArrayList(0);
    }

}///class SimCollectorFacade
