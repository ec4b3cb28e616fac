package com.hp.vse.model;

import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/********************************************************************
 * VsTreeNodeCache indexes the nodes of the relationship tree. A node
 * is found by its name and also by the host name of its container
 * and by the id and full name of its workload (so a host's node is
 * found by its default workload). Serviceguard clusters are not in
 * the tree; the cache keeps the member nodes of each.
 ********************************************************************/
public class VsTreeNodeCache
{
    private static final VsLog LOG = VsLog.getInstance(VsTreeNodeCache.class);

    /** node name to node */
    private final Map myNodesByName = new LinkedHashMap();

    /** other keys (host name, workload id and full name) to node */
    private final Map myNodesByAlias = new HashMap();

    /** Serviceguard cluster name to its member nodes (List) */
    private final Map mySGMembers = new HashMap();

    public VsTreeNodeCache()
    {
    }

    /****************************************************************
     * Forgets every node.
     ****************************************************************/
    public synchronized void clear()
    {
        myNodesByName.clear();
        myNodesByAlias.clear();
        mySGMembers.clear();
    }

    /****************************************************************
     * Indexes the node by its name, container host name and
     * workload id and name.
     * @param node - the node
     ****************************************************************/
    public synchronized void addTreeNode(VsTreeNode node)
    {
        LOG.enter();
        myNodesByName.put(node.getName(), node);
        VsContainer container = node.getContainer();
        if (null != container && null != container.getHostname())
        {
            myNodesByAlias.put(container.getHostname(), node);
        }
        VsWorkload workload = node.getWorkload();
        if (null != workload)
        {
            if (null != workload.getID() && !VsWorkload.INVALID_ID.equals(workload.getID()))
            {
                myNodesByAlias.put(workload.getID(), node);
            }
            if (null != workload.getFullName())
            {
                myNodesByAlias.put(workload.getFullName(), node);
            }
        }
        LOG.exit();
    }

    /****************************************************************
     * Indexes the node anew, after its association changed (such as
     * its workload).
     * @param node - the node
     ****************************************************************/
    public synchronized void replaceTreeNode(VsTreeNode node)
    {
        removeAliases(node);
        addTreeNode(node);
    }

    /****************************************************************
     * Forgets the node of that name.
     * @param name - the node name
     ****************************************************************/
    public synchronized void removeTreeNode(String name)
    {
        LOG.enter();
        VsTreeNode node = (VsTreeNode) myNodesByName.remove(name);
        if (null != node)
        {
            removeAliases(node);
            for (Iterator it = mySGMembers.values().iterator(); it.hasNext();)
            {
                ((List) it.next()).remove(node);
            }
        }
        LOG.exit();
    }

    /****************************************************************
     * @param key - a node name, host name, workload full name or
     *              workload id (Long)
     * @return the node, or null if none has that key
     ****************************************************************/
    public synchronized VsTreeNode getTreeNode(Object key)
    {
        VsTreeNode node = (VsTreeNode) myNodesByName.get(key);
        return (null != node) ? node : (VsTreeNode) myNodesByAlias.get(key);
    }

    /****************************************************************
     * @return every node once
     ****************************************************************/
    public synchronized Collection getAllTreeNodes()
    {
        return new ArrayList(myNodesByName.values());
    }

    /****************************************************************
     * @return the names (Strings) of all nodes
     ****************************************************************/
    public synchronized Collection getAllTreeNodeNames()
    {
        return new ArrayList(myNodesByName.keySet());
    }

    /****************************************************************
     * @param sgName - a Serviceguard cluster name
     * @param member - the node of a member system
     ****************************************************************/
    public synchronized void addSGTreeNodeMember(String sgName, VsTreeNode member)
    {
        List members = (List) mySGMembers.get(sgName);
        if (null == members)
        {
            members = new ArrayList();
            mySGMembers.put(sgName, members);
        }
        if (!members.contains(member))
        {
            members.add(member);
        }
    }

    /****************************************************************
     * @param sgName - a Serviceguard cluster name
     * @return its member nodes; empty if it is unknown
     ****************************************************************/
    public synchronized Collection getSGMemberList(Object sgName)
    {
        List members = (List) mySGMembers.get(sgName);
        return (null == members) ? new ArrayList() : new ArrayList(members);
    }

    /** Removes every alias key of the node. */
    private void removeAliases(VsTreeNode node)
    {
        for (Iterator it = myNodesByAlias.values().iterator(); it.hasNext();)
        {
            if (it.next() == node)
            {
                it.remove();
            }
        }
    }
}
