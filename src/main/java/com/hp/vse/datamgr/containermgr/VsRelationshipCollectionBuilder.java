package com.hp.vse.datamgr.containermgr;

import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.model.VsNodeRelationship;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Expands a starting set of node names breadth-first over relationships until no new names appear,
 * collecting every relationship and node name seen. The node set and relationship list are never
 * cleared, so repeated build calls accumulate.
 */
public class VsRelationshipCollectionBuilder {

    VsLog                   LOG                   = VsLog
                                                          .getInstance(VsRelationshipCollectionBuilder.class);

    /**
     * Frontier: names found in the last round that are not yet in myNodeNameSet; only these are
     * queried next.
     */
    private Collection      myNewNodeCollection   = new HashSet();
    private Set             myNodeNameSet         = new HashSet();
    private Collection      myRelationshipCollection = new ArrayList();

    // importer for pulling collections
    private VsDataImportFacade myDataImporter     = null;

    // node group name
    private String          myNodeGroupName       = null;

    public VsRelationshipCollectionBuilder(VsDataImportFacade dataImporter) {
        // Only checked when assertions are enabled; otherwise a null importer fails at the first
        // build.
        assert dataImporter != null;
        myDataImporter = dataImporter;
    }

    public Set getMyNodeNameSet() {
        return myNodeNameSet;
    }

    public Collection getMyRelationshipCollection() {
        return myRelationshipCollection;
    }

    /**
     * The group name is recorded first so that relationships back to the group node neither add it
     * to the node set nor queue it again.
     */
    public void build(VsAuthInfo authInfo, String nodeGroupName) {
        LOG.enter();
        // setup the collections
        myNodeGroupName = nodeGroupName;
        // start from the nodes of the node group
        Collection nodeNames = new ArrayList();
        nodeNames.addAll(myDataImporter.getNodeNamesForNodeGroup(authInfo, nodeGroupName));
        build(authInfo, nodeNames);
        LOG.exit();
    }

    /**
     * When called directly, this keeps whatever myNodeGroupName an earlier build set, or null if
     * none.
     */
    public void build(VsAuthInfo authInfo, Collection nodeNames) {
        LOG.enter();
        myNewNodeCollection.clear();
        Iterator it = nodeNames.iterator();
        while (it.hasNext()) {
            myNewNodeCollection.add(it.next());
        }

        myNodeNameSet.addAll(myNewNodeCollection);

        LOG.log("New node collection: ");
        LOG.log(myNewNodeCollection);

        // updateNewNodeCollection must run before determineNodeSet. Once names join myNodeNameSet
        // they no longer count as new, so swapping the calls would stop after one round. The loop
        // ends when a round finds no unseen names.
        while (!myNewNodeCollection.isEmpty()) {
            Collection relationships = myDataImporter.getRelationshipsForNodes(authInfo,
                    myNewNodeCollection);
            myRelationshipCollection.addAll(relationships);
            updateNewNodeCollection(relationships);
            determineNodeSet(relationships);
        }
        LOG.exit();
    }

    private void determineNodeSet(Collection relationships) {
        LOG.enter();
        for (Iterator it = relationships.iterator(); it.hasNext();) {
            VsNodeRelationship relationship = (VsNodeRelationship) it.next();
            String source = relationship.getSourceNode();
            String target = relationship.getTargetNode();

            if (!source.equals(myNodeGroupName)) {
                // Do not include the root/group node in the node collection
                myNodeNameSet.add(source);
            }
            if (!target.equals(myNodeGroupName)) {
                // Do not include the root/group node in the node collection
                myNodeNameSet.add(target);
            }
        }
        LOG.exit();
    }

    private void updateNewNodeCollection(Collection relationships) {
        LOG.enter();

        myNewNodeCollection.clear();

        // loop through all relationships
        for (Iterator it = relationships.iterator(); it.hasNext();) {
            VsNodeRelationship relationship = (VsNodeRelationship) it.next();
            String source = relationship.getSourceNode();
            String target = relationship.getTargetNode();
            // To avoid picking up nodes that do not have any additional
            // relationships
            // base the new node list on what is different from all of the nodes
            // discovered
            // so far
            if (!myNodeNameSet.contains(source)) {
                // Source Node is a new one
                myNewNodeCollection.add(source);
            }
            if (!myNodeNameSet.contains(target)) {
                // Target Node is a new one
                myNewNodeCollection.add(target);
            }
        }

        // many of the relationships include the node group name. this will
        // make sure the
        // node group name does not get added back into the node names
        myNewNodeCollection.remove(myNodeGroupName);

        LOG.exit();
    }
}
