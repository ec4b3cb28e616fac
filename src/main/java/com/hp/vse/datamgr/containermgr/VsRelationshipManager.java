/*
 * Builds and queries an in-memory tree of container associations and the workloads hosted on them,
 * hung under one group node whose name comes from a server property. Each buildRelationship
 * overload asks a relationship collection builder for node names and source/target relationships,
 * then resets the tree. It then links related containers and their workloads, adds the remaining
 * named containers as singles, hangs every parentless node under the root, and for the
 * named-collection overloads copies the collection name onto every node reachable from the root.
 * All nodes live in one shared tree node cache keyed by name; every lookup method reads it and
 * every build clears it. SG containers are skipped rather than placed in the tree during a build;
 * their members go into the cache's per-SG member lists, which getRelationships reads for names
 * missing from the tree. Link failures caught during a build are kept and thrown only after the
 * build has finished.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsNodeRelationship;
import com.hp.vse.model.VsTreeNode;
import com.hp.vse.model.VsTreeNodeCache;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

// This class manages the relationship tree.  The relationship tree contains associations that represent containers (ie. blades,
// vms, resource pools, etc.), and workloads that reside in containers.
public class VsRelationshipManager
{
    VsLog LOG = VsLog.getInstance(VsRelationshipManager.class);

    /**
     * Name of the root group node. It is also used to keep the root out of getAllAssociations and
     * out of the scan in updateRootChildren, since the root is itself parentless.
     */
    public static final String ourRootNodeGroupName = VsServerProperty_t.MYVSE.getValue();

    /**
     * Supplies the data importer, container manager and workload manager used by every build; it
     * is set once, in the constructor.
     */
    private VsSessionObjFactory mySessionObjs;

    /**
     * Holds every node created for the current tree plus the SG member lists;
     * initializeRelationshipTree clears it, so each build discards all nodes from the previous
     * one.
     */
    private VsTreeNodeCache myTreeNodeCache = new VsTreeNodeCache();

    //Used to track associations.  This is essentially a tree.
    private VsTreeNode myRootNode;

    // this comes from relationship collection builder
    private Collection myNodeNames;

    // this comes from relationship collection builder
    private Collection myRelationshipList;

    /**
     * Starts with a tree holding only the root, with collection name "unknown", so getRoot and the
     * lookups work before any build.
     */
    public VsRelationshipManager(VsSessionObjFactory aSessionObjs)
    {
        LOG.enter();

        mySessionObjs = aSessionObjs;
        initializeRelationshipTree("unknown");

        LOG.exit();
    }

    /**
     * Named-collection build with no license filter: builder, reset, related pairs, singles, root
     * attachment, then collection names. If both the relationship pass and the root pass fail,
     * only the relationship error is thrown.
     */
    public void buildRelationship(VsAuthInfo       aAuthInfo,
                                  String           aCollectionName)
            throws VsRepositoryException
    {
        LOG.enter();
        VsRepositoryException ex = null;

        VsRelationshipCollectionBuilder relationshipCollectionBuilder = new VsRelationshipCollectionBuilder(mySessionObjs.getDataImporter());
        // build must run before the two getters below, which read what it collected.
        relationshipCollectionBuilder.build(aAuthInfo,
                                            aCollectionName);
        myNodeNames = relationshipCollectionBuilder.getMyNodeNameSet();
        LOG.log("Node name set: ");
        LOG.log(myNodeNames);

        myRelationshipList = relationshipCollectionBuilder.getMyRelationshipCollection();

        // The reset comes after the builder has run, so an exception from build leaves the
        // previous tree in place.
        initializeRelationshipTree(aCollectionName);

        // With no relationships the association query and pairing pass are skipped, and every node
        // name is left to addSingles.
        if (myRelationshipList.isEmpty() == false)
        {
            ex = buildRelationshipTree(aAuthInfo, null);
        }

        // Must follow the relationship pass, because it adds only names not already in the cache.
        addSingles(aAuthInfo, null);

        VsRepositoryException rootEx = updateRootChildren();
        if ((ex == null) && (rootEx != null))
        {
            ex = rootEx;
        }

        // Runs last because it walks from the root breadth-first; nodes not yet attached to the
        // root would not get the name.
        setCollectionName();

        LOG.exit();

        // Thrown only after the tree is built and named, so a caller that catches it still finds
        // the tree built as far as the failing links allowed.
        if (ex != null)
        {
            throw ex;
        }
    }

    /**
     * Same steps as the overload above, but containers not licensed for aLicenseAttribute are left
     * out of both the relationship pass and the singles pass.
     */
    public void buildRelationship(VsAuthInfo             aAuthInfo,
                                  String                 aCollectionName,
                                  VsLicenseAttribute_t   aLicenseAttribute)
            throws VsRepositoryException
    {
        LOG.enter();
        VsRepositoryException ex = null;
        VsRelationshipCollectionBuilder relationshipCollectionBuilder = new VsRelationshipCollectionBuilder(mySessionObjs.getDataImporter());
        relationshipCollectionBuilder.build(aAuthInfo,
                                            aCollectionName);

        myNodeNames = relationshipCollectionBuilder.getMyNodeNameSet();
        LOG.log("Node name set: ");
        LOG.log(myNodeNames);

        myRelationshipList = relationshipCollectionBuilder.getMyRelationshipCollection();

        initializeRelationshipTree(aCollectionName);

        if (myRelationshipList.isEmpty() == false)
        {
            ex = buildRelationshipTree(aAuthInfo, aLicenseAttribute);
        }

        addSingles(aAuthInfo, aLicenseAttribute);

        VsRepositoryException rootEx = updateRootChildren();
        if ((ex == null) && (rootEx != null))
        {
            ex = rootEx;
        }

        setCollectionName();

        LOG.exit();

        if (ex != null)
        {
            throw ex;
        }
    }

    /**
     * Builds from an explicit collection instead of a collection name; the root is labelled
     * "unknown" and no collection-name pass runs over the other nodes.
     */
    public void buildRelationship(VsAuthInfo aAuthInfo,
                                  Collection aCollection)
            throws VsRepositoryException
    {
        LOG.enter();
        VsRepositoryException ex = null;
        VsRelationshipCollectionBuilder relationshipCollectionBuilder = new VsRelationshipCollectionBuilder(mySessionObjs.getDataImporter());
        relationshipCollectionBuilder.build(aAuthInfo, aCollection);

        myNodeNames = relationshipCollectionBuilder.getMyNodeNameSet();
        LOG.log("Node name set: ");
        LOG.log(myNodeNames);

        myRelationshipList = relationshipCollectionBuilder.getMyRelationshipCollection();

        initializeRelationshipTree("unknown");

        if (myRelationshipList.isEmpty() == false)
        {
            ex = buildRelationshipTree(aAuthInfo, null);
        }

        addSingles(aAuthInfo, null);

        VsRepositoryException rootEx = updateRootChildren();
        if ((ex == null) && (rootEx != null))
        {
            ex = rootEx;
        }

        LOG.exit();

        if (ex != null)
        {
            throw ex;
        }
    }

    /**
     * License-filtered form of the explicit-collection build; it also skips the collection-name
     * pass.
     */
    public void buildRelationship(VsAuthInfo aAuthInfo,
                                  Collection aCollection,
                                  VsLicenseAttribute_t aLicenseAttribute)
            throws VsRepositoryException
    {
        LOG.enter();
        VsRepositoryException ex = null;
        VsRelationshipCollectionBuilder relationshipCollectionBuilder = new VsRelationshipCollectionBuilder(mySessionObjs.getDataImporter());
        relationshipCollectionBuilder.build(aAuthInfo,
                                            aCollection);

        myNodeNames = relationshipCollectionBuilder.getMyNodeNameSet();
        LOG.log("Node name set: ");
        LOG.log(myNodeNames);

        myRelationshipList = relationshipCollectionBuilder.getMyRelationshipCollection();

        initializeRelationshipTree("unknown");

        if (myRelationshipList.isEmpty() == false)
        {
            ex = buildRelationshipTree(aAuthInfo, aLicenseAttribute);
        }

        addSingles(aAuthInfo, aLicenseAttribute);

        VsRepositoryException rootEx = updateRootChildren();
        if ((ex == null) && (rootEx != null))
        {
            ex = rootEx;
        }

        LOG.exit();

        if (ex != null)
        {
            throw ex;
        }
    }

    /**
     * Adds each node name that the relationship pass did not place. Example: myNodeNames {a, b, c}
     * with a and b already cached asks the container manager only for c. Nodes added here get no
     * parent, so updateRootChildren later puts them directly under the root.
     */
    private void addSingles(VsAuthInfo aAuthInfo, VsLicenseAttribute_t   aLicenseAttribute) throws VsRepositoryException
    {
        LOG.enter();
        // Copied so removeAll does not shrink myNodeNames; cache keys also include the root and
        // workload names, which simply match nothing here.
        Collection nodeNamesClone = new HashSet(myNodeNames);
        Collection treeNodeKeys = myTreeNodeCache.getAllTreeNodeNames();
        nodeNamesClone.removeAll(treeNodeKeys);
        VsContainerManageable containerManager = mySessionObjs.getContainerManager();
        Collection nodes = containerManager.getAssociations(aAuthInfo,
                                                            nodeNamesClone); // returns VsAssociation

        for (Iterator nodesIter = nodes.iterator(); nodesIter.hasNext();)
        {
            VsAssociation associationObj = (VsAssociation) nodesIter.next();
            // The container manager may return null entries; they are logged and skipped.
            if (null == associationObj)
            {
                LOG.log("NOTGOOD: assn is null.");
                continue;
            }

            // With a license filter, an unlicensed container is left out together with its
            // workloads.
            if (aLicenseAttribute != null &&
                    ((VsAssociation) associationObj).getContainer().isLicensedFor(aLicenseAttribute) != true)
            {
                continue;
            }

            // SG containers get no node here; their members are recorded in buildRelationshipTree
            // instead.
            if (associationObj.getContainer().isA(VsContainer_t.SG))
            {
                LOG.log("Single SG cluster nodes don't get added here: " + associationObj.getName());
                continue;
            }

            updateTreeNodeMaps(associationObj);
            VsTreeNode addedNode = myTreeNodeCache.getTreeNode(associationObj.getName());
            // Non-default workloads of the single become its children; its default workload is
            // stored on its association instead.
            addChildWorkloadNodes(aAuthInfo, addedNode);
        }


        LOG.exit();
    }


    //
    // Return a collection of relationship nodes at the top tier.  For now we will have some blades and vm's
    //
    protected Collection getTopTier()
    {
        LOG.enter();
        // A new list on each call, in the root's child order, so callers can change it without
        // touching the tree.
        Collection topTiers = new ArrayList();
        Enumeration iter = myRootNode.children();
        while (iter.hasMoreElements())
        {
            VsTreeNode child = (VsTreeNode) iter.nextElement();
            topTiers.add(child);
        }
        LOG.exit();
        return topTiers;
    }

    //
    // Return a relationship hierarchy given a key values
    // The key value is specific to implmenentation.
    //
    public VsTreeNode getRelationship(Object key)
    {
        LOG.visit();
        // The key goes straight to the cache; names and the Long ids from getTreeNodeByWorkloadID
        // go through the same lookup.
        return myTreeNodeCache.getTreeNode(key);
    }

    //
    // Return the top-level tree nodes related to the node names of the given group.
    //
    public Collection getRelationships(VsAuthInfo aAuthInfo,
                                       String groupName)
    {
        LOG.enter();
        VsContainerManageable contMgr = mySessionObjs.getContainerManager();
        // A null result is passed on, and getRelationships then returns null.
        Collection nodeNames = contMgr.getNodeNames(aAuthInfo,
                                                    groupName);
        Collection parentSet = getRelationships(nodeNames);
        LOG.log("returning this parent set for group " + groupName + " : ");
        LOG.log(parentSet);
        LOG.exit();
        return parentSet;
    }

    /**
     * Reduces names to the nodes that stand for them one level up. Each name resolves to its tree
     * node or, if absent, to the members of the SG with that name. Each node then contributes its
     * parent, or itself when it has no parent or its parent is the root. Example: vm1 and vm2
     * under blade B under the root give {B}; B itself also gives {B}. Entries related through
     * isNodeDescendant are then pruned.
     */
    public Collection getRelationships(Collection nodeNames)
    {
        LOG.enter();
        // Null input yields null; an empty collection yields an empty set.
        if (null == nodeNames)
        {
            LOG.exit();
            return null;
        }
        LOG.log("Get relationships for (string): " + nodeNames);
        Collection nodeSet = new ArrayList(); // list of VsTreeNode's

        // get all nodes from relationship tree
        Iterator nameIterator = nodeNames.iterator();
        while (nameIterator.hasNext())
        {
            Object nodeName = nameIterator.next();

            VsTreeNode curTreeNode = myTreeNodeCache.getTreeNode(nodeName);
            if (curTreeNode != null)
            {
                nodeSet.add(curTreeNode);
            }
            else
            {
                // not in the tree: use the members of the SG with this name
                LOG.log("Get relationships for an SG node  : " + nodeName);
                nodeSet.addAll(myTreeNodeCache.getSGMemberList(nodeName));
            }
        }

        LOG.log("Get relationships for (treenode): " + nodeSet);

        // get parents for each node in the above nodeset

        TreeSet parentSet = new TreeSet();
        // parentSet is a TreeSet without a comparator, so it orders nodes by their natural
        // ordering, needs them to be mutually comparable, and keeps two nodes that compare equal
        // only once.
        Iterator nodeIterator = nodeSet.iterator();

        // Compared by name, so a parent counts as the root whenever its name equals the root's.
        String rootNodeName = myRootNode.getName();
        while (nodeIterator.hasNext())
        {
            VsTreeNode node = (VsTreeNode) nodeIterator.next();

            VsTreeNode curParent = (VsTreeNode) node.getParent();
            if ((!(curParent == null)) && (!rootNodeName.equals(curParent.getName())))
            {
                // maintain proper parent hierarchy when there are more than one parents
                // by looking for the top level parents
                if (parentSet.contains(node))
                {
                    parentSet.remove(node);
                }
                boolean removeFromSet = false;
                Iterator parentIterator = parentSet.iterator();
                while (parentIterator.hasNext()) {
                    VsTreeNode parentObj = (VsTreeNode) parentIterator.next();
                    // If curParent.isNodeDescendant(parentObj) holds, the existing entry is
                    // dropped for curParent; if instead parentObj.isNodeDescendant(curParent)
                    // holds, curParent is not added at all.
                    if (curParent.isNodeDescendant(parentObj))
                    {
                        // Iterator.remove lets the set shrink during the scan without a
                        // ConcurrentModificationException.
                        parentIterator.remove();  // we have a parent whose child is already in the list
                    } else if (parentObj.isNodeDescendant(curParent))
                    {
                        removeFromSet = true;
                        // break ends the scan, so later entries that the first test would have
                        // removed stay in the set.
                        break;
                    }
                }
                if (removeFromSet)
                {
                    continue;
                }
                parentSet.add(curParent);
            }
            else
            {
                // this node has no parent or is a direct child of the root node
                Iterator parentIterator = parentSet.iterator();
                while (parentIterator.hasNext()) {
                    VsTreeNode child = (VsTreeNode) parentIterator.next();
                    // Entries for which node.isNodeDescendant holds are removed; unlike the branch
                    // above, the node itself is always added afterwards.
                    if (node.isNodeDescendant(child))
                    {
                        parentIterator.remove();  // we have a parent whose child is already in the list
                    }
                }
                parentSet.add(node);
            }
        }
        LOG.log("returning this parent set for nodeset : ");
        LOG.log("nodeNames");
        LOG.log(nodeNames);
        LOG.log("parentSet");
        LOG.log(parentSet);
        LOG.exit();
        // The TreeSet itself is returned, in the nodes' natural order.
        return parentSet;

    }

    public VsTreeNode getRoot()
    {
        return myRootNode;
    }

    /**
     * Adds one association under a named parent, or under the root when parentName is null. A name
     * already in the cache throws with the ambiguous-name code. An unknown parentName adds nothing
     * and raises no error. The assert runs only when assertions are enabled; otherwise a null assn
     * fails at getName.
     */
    public void addAssociation(String parentName, VsAssociation assn) throws VsRepositoryException
    {
        LOG.enter();
        assert (assn != null) : "Association can not be null";
        String associationName = assn.getName();
        VsTreeNode newNode = getRelationship(associationName);
        if (newNode != null)
        {
            LOG.exit();
            throw new VsRepositoryException(VsRepositoryException.AMBIGUOUS_RELATIONSHIP_NAME_ERROR_CODE,
                                            associationName);
        }
        VsTreeNode parent = null;
        if (null == parentName)
        {
            // assign to the root
            parent = myRootNode;
        }
        else
        {
            parent = getRelationship(parentName);
        }

        if (parent != null)
        {
            updateTreeNodeMaps(assn);
            newNode = getRelationship(assn.getName());
            parent.add(newNode);
        }
        LOG.exit();
    }

    /**
     * Detaches the named node from its parent and drops that one name from the cache. An unknown
     * name gives a null node and a NullPointerException at removeFromParent.
     */
    public void removeRelationshipByWorkload(String workloadName)
    {
        LOG.enter();
        VsTreeNode aNode = getTreeNodeByWorkloadName(workloadName);

        aNode.removeFromParent();
        myTreeNodeCache.removeTreeNode(aNode.getName());

        LOG.exit();
    }

    //
    // looks for a tree node that matches the workload id
    //
    public VsTreeNode getTreeNodeByWorkloadID(Long workloadId)
    {
        LOG.visit();
        return myTreeNodeCache.getTreeNode(workloadId);
    }

    //
    // looks for a tree node that matches the workload by name
    //
    public VsTreeNode getTreeNodeByWorkloadName(String workloadName)
    {
        LOG.visit();
        LOG.log("Looking for workload: " + workloadName);
        return myTreeNodeCache.getTreeNode(workloadName);
    }

    //
    // Return a list of all container info collected during the last refresh
    //
    public Collection getAllAssociations()
    {
        LOG.enter();
        Collection assns = new ArrayList();
        // Reads the cache, not the tree, so workload nodes and SG member nodes are included; order
        // follows the cache's collection.
        for (Iterator it = myTreeNodeCache.getAllTreeNodes().iterator(); it.hasNext(); )
        {
            VsTreeNode node = (VsTreeNode) it.next();
            // Leaves out the root, whose association holds only the placeholder GROUP container.
            if (node.getName().equals(ourRootNodeGroupName) == false)
            {
                VsAssociation assn = node.getAssociation();
                assns.add(assn);
                LOG.debug("Added association named: " + assn.getName() + " to collection.");
            }
        }
        LOG.debug("Returning an association list of size: " + assns.size());
        LOG.exit();

        return assns;
    }

    /**
     * Links the containers named by each relationship and adds their workloads. It returns the
     * last error instead of throwing, so every remaining relationship is still processed.
     * Associations for all names are fetched in one call up front. A relationship with an SG on
     * either side records SG membership instead of a tree link.
     */
    private VsRepositoryException buildRelationshipTree(VsAuthInfo aAuthInfo, VsLicenseAttribute_t   aLicenseAttribute) throws VsRepositoryException
    {
        LOG.enter();
        Map nodeAssnMap = buildAssociationMap(aAuthInfo); // built with VsAssociation's from the containerMgr
        VsRepositoryException ex = null;

        for (Iterator it = myRelationshipList.iterator(); it.hasNext();)
        {
            VsNodeRelationship node = (VsNodeRelationship) it.next();
            String sourceNode = node.getSourceNode();
            String targetNode = node.getTargetNode();

            LOG.log("source node : " + sourceNode);
            LOG.log("target node : " + targetNode);

            VsAssociation sourceAssn = (VsAssociation) nodeAssnMap.get(sourceNode);
            VsAssociation targetAssn = (VsAssociation) nodeAssnMap.get(targetNode);

            // Any relationship where either node is unknown is ignored.
            if ((null != sourceAssn) && (null != targetAssn))
            {
                LOG.log("Received association objects from containermgr.");

                if (aLicenseAttribute != null)
                {
                    // Both ends must be licensed; if only one is, no link is made, though the
                    // licensed end may still be added later as a single.
                    boolean leaf1IsLicensed = sourceAssn.getContainer().isLicensedFor(aLicenseAttribute);
                    boolean leaf2IsLicensed = targetAssn.getContainer().isLicensedFor(aLicenseAttribute);
                    // skip unless both are licensed for this
                    if (!(leaf1IsLicensed && leaf2IsLicensed))
                    {
                        continue;
                    }
                }

                // if neither node is an SG, handle relationship as usual.
                // else branch exist to handle cluster specific relationships.
                if (!sourceAssn.getContainer().isA(VsContainer_t.SG) && !targetAssn.getContainer().isA(VsContainer_t.SG))
                {
                    // Both ends are cached before linking; an end cached by an earlier
                    // relationship keeps its existing node, so one node can gain several children
                    // across relationships.
                    updateTreeNodeMaps(sourceAssn); // add source and target to the tree node cache
                    updateTreeNodeMaps(targetAssn);

                    LOG.log("Asked Datamgr for update.");
                    VsTreeNode parentNode;
                    VsTreeNode childNode;

                    // isParent means the source is the parent; otherwise the roles swap. Example:
                    // source blade1, target vm1 with isParent true gives blade1 over vm1; with
                    // false, vm1 over blade1.
                    if (node.isParent())
                    {
                        parentNode = myTreeNodeCache.getTreeNode(sourceNode);
                        childNode = myTreeNodeCache.getTreeNode(targetNode);
                    }
                    else
                    {
                        parentNode = myTreeNodeCache.getTreeNode(targetNode);
                        childNode = myTreeNodeCache.getTreeNode(sourceNode);
                    }
                    LOG.log("Made tree nodes");
                    try
                    {
                        // A failed add is caught so the loop goes on; the error names the parent
                        // node and replaces any earlier one.
                        parentNode.add(childNode);
                    } catch (IllegalArgumentException e)
                    {
                        LOG.exception(e);
                        String cycleNode = parentNode.getName();
                        ex = new VsRepositoryException(VsRepositoryException.AMBIGUOUS_RELATIONSHIP_NAME_ERROR_CODE, cycleNode);
                        LOG.exception(ex);
                    }
                    // Workloads are added to both ends each time a relationship names them;
                    // updateTreeNodeMaps reuses cached workload nodes instead of creating
                    // duplicates.
                    VsRepositoryException childEx = addChildWorkloadNodes(aAuthInfo, parentNode);
                    // ex is last one received
                    if (childEx != null)
                    {
                        ex = childEx;
                    }
                    childEx = addChildWorkloadNodes(aAuthInfo, childNode);
                    // ex last one received
                    if (childEx != null)
                    {
                        ex = childEx;
                    }
                }
                else
                {
                    // found an SG.  Add the member node to the cache of member nodes of its SG parent
                    VsAssociation parentSgAssn = null;
                    VsAssociation childNodeAssn = null;

                    // Membership is recorded only when the SG is on the parent side; an SG named
                    // as the child leaves both values null and the relationship adds nothing.
                    if (node.isParent())
                    {
                        if (sourceAssn.getContainer().isA(VsContainer_t.SG))
                        {
                            parentSgAssn = sourceAssn;
                            childNodeAssn = targetAssn;
                        }
                    }
                    else
                    {
                        if (targetAssn.getContainer().isA(VsContainer_t.SG))
                        {
                            parentSgAssn = targetAssn;
                            childNodeAssn = sourceAssn;
                        }
                    }
                    if ((null != parentSgAssn) && (null != childNodeAssn))
                    {
                        VsTreeNode childNode = myTreeNodeCache.getTreeNode(childNodeAssn.getName());
                        if (null == childNode)
                        {
                            // The member node gets no parent here, so updateRootChildren later
                            // puts it under the root unless another relationship gave it one.
                            childNode = updateTreeNodeMaps(childNodeAssn);
                        }
                        String parentSgName = parentSgAssn.getName();
                        // getRelationships reads this list when asked for the SG's name.
                        myTreeNodeCache.addSGTreeNodeMember(parentSgName, childNode);
                        LOG.log("Add child workloads for sg member" + childNode.getName());
                        VsRepositoryException childEx = addChildWorkloadNodes(aAuthInfo, childNode);
                        if (childEx != null)
                        {
                            ex = childEx;
                        }
                    }
                }
            }
        }
        LOG.exit();

        return ex;
    }

    /**
     * Returns the cached node for the association's name, creating and caching one the first time.
     * A later association with an already cached name gets the existing node back, and the new
     * association is not stored.
     */
    private VsTreeNode updateTreeNodeMaps(VsAssociation aAssn)
    {
        LOG.enter();
        assert (aAssn != null) : "Association can not be null.";
        String assnName = aAssn.getName();
        VsTreeNode assnTreeNode = myTreeNodeCache.getTreeNode(assnName);
        if (null == assnTreeNode)
        {
            LOG.log("Adding object to cache " + assnName);
            assnTreeNode = new VsTreeNode(aAssn);
            myTreeNodeCache.addTreeNode(assnTreeNode);
        }
        LOG.exit();
        return assnTreeNode;
    }

    /**
     * Attaches each cached node that reports isRoot, except the root itself, to the root. It stops
     * at the first failed add and returns that error, which leaves any later nodes unattached.
     */
    private VsRepositoryException updateRootChildren() throws VsRepositoryException {
        LOG.enter();
        // Scan the tree and add nodes (with a parent of null) to the root as children.
        Collection nodes = myTreeNodeCache.getAllTreeNodes();
        for (Iterator it = nodes.iterator(); it.hasNext();)
        {
            VsTreeNode node = (VsTreeNode) it.next();
            if (node.isRoot() && (node.getName().equals(ourRootNodeGroupName) == false))
            {
                try
                {
                    myRootNode.add(node);
                }
                catch (IllegalArgumentException e)
                {
                    LOG.exception(e);
                    String cycleNode = myRootNode.getName();
                    VsRepositoryException ex = new VsRepositoryException(VsRepositoryException.AMBIGUOUS_RELATIONSHIP_NAME_ERROR_CODE, cycleNode);
                    LOG.exception(ex);
                    return ex;
                }
            }
        }
        LOG.exit();
        return null;
    }

    /**
     * Adds the child workloads of the input parent node's host to the input parent node.
     *
     * @param aParentNode the parent node.
     */
    private VsRepositoryException addChildWorkloadNodes(VsAuthInfo aAuthInfo, VsTreeNode aParentNode) throws VsRepositoryException {
        LOG.enter();

        VsRepositoryException ex = null;
        VsWorkloadManager workloadMgr = mySessionObjs.getWorkloadManager();
        VsAssociation parentAssn = aParentNode.getAssociation();
        VsContainer container = parentAssn.getContainer();
        // Workloads are looked up by the container's hostname, not by the node name.
        String parentNodeName = container.getHostname();

        workloadMgr.determineDefaultWorkload(container);

        Collection workloads = workloadMgr.getAllWorkloadsForHost(parentNodeName);
        LOG.log("WORKLOAD LIST FOR "+parentNodeName+" is "+workloads);

        for (Iterator it = workloads.iterator(); it.hasNext();)
        {
            VsWorkload workload = (VsWorkload) it.next();

            LOG.debug("Checking child workload name: " + workload.getFullName());
            LOG.debug("Child workload type is      : " + workload.getDescriptor().getWorkloadType().toString());

            if (workload.isDefault() == true)
            {
                LOG.debug("Child workload was a default workload.");
                Collection existingTypes = container.getTypes();

                // The descriptor receives the container's current types before SRDMEMBER is
                // brought into line below.
                workload.getDescriptor().addContainerType(existingTypes);

                // SRDMEMBER is added to both container and workload when isManagedByGwlm holds,
                // and removed from container and descriptor otherwise, so a later refresh clears a
                // flag that no longer applies.
                if (workload.isManagedByGwlm() == true)
                {
                    container.addType(VsContainer_t.SRDMEMBER);
                    workload.addContainerType(VsContainer_t.SRDMEMBER);
                }
                else
                {
                    container.removeType(VsContainer_t.SRDMEMBER);
                    workload.getDescriptor().removeType(VsContainer_t.SRDMEMBER);
                }

                LOG.log("REPLACING DEFAULT WORKLOAD " + workload.getFullName() + " ID " + System.identityHashCode(workload));
                parentAssn.setWorkload(workload);
                // Stores the parent node again after its association's workload was replaced.
                myTreeNodeCache.replaceTreeNode(aParentNode);
            }
            else
            {
                LOG.debug("Child Workload was NOT a default workload.");

                /*
                 * If this workload is gwlm, and is not deployed then we should not display it.
                 */
                if (workload.isOtherWorkload() || !workload.isGwlmWorkload() || workload.isDeployed())
                {
                    VsAssociation workloadAssn = workloadMgr.buildWorkloadAssociation(workload,
                                                                                      parentAssn);
                    updateTreeNodeMaps(workloadAssn);
                    VsTreeNode workloadTreeNode = myTreeNodeCache.getTreeNode(workloadAssn.getName());
                    LOG.debug("Trying to add " + workloadTreeNode + " to " + parentNodeName);
                    try
                    {
                        // A failed add is recorded under the parent's name and the loop goes on;
                        // the last failure is the one returned.
                        aParentNode.add(workloadTreeNode);
                    } catch (IllegalArgumentException e)
                    {
                        LOG.exception(e);
                        String cycleNode = aParentNode.getName();
                        ex = new VsRepositoryException(VsRepositoryException.AMBIGUOUS_RELATIONSHIP_NAME_ERROR_CODE, cycleNode);
                        LOG.exception(ex);
                    }
                } else
                {
                    LOG.debug("Child workload was an undeployed, gWLM workload and was skipped.");
                }
            }
        }
        LOG.exit();
        return ex;
    }

    /**
     * Clears the cache and recreates the root from a GROUP container named ourRootNodeGroupName.
     * The lookup below depends on the root association taking its name from that container;
     * otherwise myRootNode would be null and the next line would fail.
     */
    private void initializeRelationshipTree(String collectionName)
    {
        LOG.visit();
        myTreeNodeCache.clear();
        VsAssociation rootAssociation = new VsAssociation();
        VsContainer cont = new VsContainer(ourRootNodeGroupName, VsContainer_t.GROUP);
        rootAssociation.setContainer(cont);
        updateTreeNodeMaps(rootAssociation);
        myRootNode = myTreeNodeCache.getTreeNode(ourRootNodeGroupName);
        myRootNode.setCollectionName(collectionName);
    }

    /**
     * Sets all nodes' collection name to the collection name on the root node.
     */
    private void setCollectionName()
    {
        // Only nodes reachable from the root are visited, so updateRootChildren must have run
        // first.
        String collectionName = myRootNode.getCollectionName();
        for (Enumeration i = myRootNode.breadthFirstEnumeration(); i.hasMoreElements(); )
        {
            VsTreeNode node = (VsTreeNode) i.nextElement();
            node.setCollectionName(collectionName);
        }
    }

    /**
     * Gathers the distinct source and target names of all relationships, asks the container
     * manager for their associations in one call, and maps each non-null result by its name. Names
     * with no returned association are absent from the map, which makes buildRelationshipTree skip
     * their relationships.
     */
    private Map buildAssociationMap(VsAuthInfo anAuthInfo) throws VsRepositoryException
    {
        LOG.enter();
        VsContainerManageable containerMgr = mySessionObjs.getContainerManager();
        Map nodeAssnMap = new HashMap();

        Iterator iterator = myRelationshipList.iterator();
        Collection nodeNames = new HashSet();

        while (iterator.hasNext()) {
            VsNodeRelationship relation = (VsNodeRelationship) iterator.next();
            String sourceNode = relation.getSourceNode();
            String targetNode = relation.getTargetNode();
            // The HashSet merges names shared by several relationships; for example, a blade that
            // parents three VMs is requested once.
            nodeNames.add(sourceNode);
            nodeNames.add(targetNode);
        }

        Collection associations = containerMgr.getAssociations(anAuthInfo,
                                                               nodeNames);
        for (Iterator it = associations.iterator(); it.hasNext();)
        {
            VsAssociation assn = (VsAssociation) it.next();
            if (null != assn)
            {
                nodeAssnMap.put(assn.getName(), assn);
            }
        }

        LOG.exit();

        return nodeAssnMap;
    }
}
