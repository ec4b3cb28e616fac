package com.hp.vse.datamgr.containermgr;

import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A Cache For Virtual Container Data
 *
 * Cache the objects imported from the data importer. The idea is that for each
 * session, the cached list will be dynamically rebuilt by the user accessing
 * the system
 */
public class VsContainerCache
{
    /**
     * Cache has two levels. The static global map, keyed by node name, is shared by every
     * instance. The per-instance session set holds the names this session may see. An entry counts
     * only when it is in both.
     */
    private static final VsLog LOG = VsLog.getInstance(VsContainerCache.class);

    /** A cache for authorized objects. */
    private static Hashtable ourGlobalCache = new Hashtable();
    
    /** Map UUIDs to the associated host name. */
    private static Hashtable ourUuidCache = new Hashtable();

    /** A session cache. */
    private SortedSet mySessionCache = Collections.synchronizedSortedSet(new TreeSet());

    /**
     * Set the cache. The value is assumed to be prepopulated.
     * 
     * @param map Hashtable
     */
    void setCache(Hashtable map)
    {
        // Replaces the global map for all instances, but fills only this instance's session set,
        // so every key in the map becomes authorized for this session. The UUID map is rebuilt
        // from scratch.
        ourGlobalCache = map;
        mySessionCache.clear();
        mySessionCache.addAll(ourGlobalCache.keySet());
        
        ourUuidCache.clear();
        Iterator associations = ourGlobalCache.values().iterator();
        while (associations.hasNext())
        {
            VsAssociation a = (VsAssociation) associations.next();
            String hostName = a.getName();
     
            // Every value must have a container, an attribute set and an HPVM_UUID attribute.
            // Nothing here catches an exception from this chain, so it leaves setCache with the
            // UUID map only partly rebuilt.
            String uuid =
                a.getContainer()
                    .getAttributeSet()
                    .getAttribute(VsContainerAttribute_t.HPVM_UUID)
                    .getAsString();
            if (uuid != null)
            {
                ourUuidCache.put(uuid, hostName);
            }
        }
    }

    /**
     * Check if a given name is present in the cache.
     * 
     * @param hostname The name to look for.
     * @return True if the name is in the cache and the system is cached.
     */
    public boolean isAuthed(String hostname)
    {
        boolean ret = false;

        // If a name is still in the session but no longer in the global map, it is dropped from
        // the session and the result is false.
        if (mySessionCache.contains(hostname))
        {
            if (!ourGlobalCache.containsKey(hostname))
            {
                deny(hostname);
            }
            else
            {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Return the node with the given name, if one is stored in this cache.
     *
     * Mark the item as authed as well as return it.
     *
     * @param name
     *            the name of the node to be returned
     * @return the association having the specified name or null if there is no
     *         association with the given name.
     */
    public VsAssociation get(String name)
    {
        LOG.visit();
        VsAssociation a = null;

        // The global entry can disappear between isAuthed and this lookup. A null result therefore
        // removes the name from the session again.
        if (isAuthed(name))
        {
            a = (VsAssociation) ourGlobalCache.get(name);
            if (null == a)
            {
                deny(name);
            }
        }

        return a;
    }

    /**
     * Return the node with the given hpvm_uuid, if one is stored in the cache.
     *
     * Mark the item as authed as well as return it.
     *
     * @param uuid The uuid of the node to be returned
     *
     * @return the association having the specified uuid or null if there is no
     * association with the given uuid.
     */
    public VsAssociation getByUuid(String uuid)
    {
        LOG.visit();
        String name = null;

        // getByUuid goes through get, so session authorization still applies. getNameByUuid below
        // does not check the session.
        name = (String) ourUuidCache.get(uuid);
        if (name == null)
        {
            return null;
        }

        return get(name);
    }

   /**
     * Return the node name corresponding to a uuid.
     *
     * @param uuid The uuid of the node to be returned
     *
     * @return the hostname with the specified uuid or null if there is no
     * node with the given uuid.
     */
    public String getNameByUuid(String uuid)
    {
        LOG.visit();
        return (String) ourUuidCache.get(uuid);
    }

    /**
     * Get cached names and objects.
     *
     * @return a collection of VsAssociation objects, one for each node.
     */
    public Collection getAll()
    {
        LOG.enter();

        Collection allAuthed = new ArrayList();

        // Iterates over a copy because deny removes names from the session set during the loop.
        Iterator it = new ArrayList(mySessionCache).iterator();

        while (it.hasNext())
        {
            String name = (String) it.next();
            VsAssociation a = (VsAssociation) ourGlobalCache.get(name);
            if (null == a)
            {
                deny(name);
            }
            else
            {
                allAuthed.add(a);
            }
        }

        LOG.exit();
        return allAuthed;
    }

    /**
     * Add an object to the cache (and mark the object as authed.)
     *
     * @param a the association to add to the cache.
     */
    public void auth(VsAssociation a)
    {
        LOG.enter();

        String name = a.getName();

        LOG.log("Adding node to cache : " + name);

        // Join comes first so the global map holds an entry, possibly a merged one, before the
        // name is authorized.
        join(a);

        mySessionCache.add(name);

        LOG.exit();
    }

    /**
     * Remove the object that corresponds to the specified name from the cache.
     *
     * @param a the association to remove from the cache.
     */
    public void deny(VsAssociation a)
    {
        LOG.visit();

        deny(a.getName());
    }

    /**
     * Remove the object that corresponds to the specified name from the cache.
     *
     * @param name the name of the object to remove from the cache.
     */
    public void deny(String name)
    {
        LOG.enter();

        LOG.log("Removing node from cache : " + name);

        // Only the session set is changed. The global and UUID entries stay in place for other
        // instances.
        mySessionCache.remove(name);

        LOG.exit();
    }

    /**
     * Remove all items from the cache.
     */
    public void clearSession()
    {
        LOG.visit();

        mySessionCache.clear();
    }

    /**
     * Add the provided object to the global cache.
     *
     * @param a the association to be added to the cache.
     * @return the association that has been added. This may not be the same
     * object as the one provided as input if the association is already stored
     * in the cache.
     */
    public static synchronized VsAssociation join(VsAssociation a)
    {
        // Static and synchronized, so joins from all instances run one at a time.
        LOG.enter();

        // A null input returns null and changes nothing.
        if (a == null)
        {
            return a;
        }

        String name = a.getName();

        LOG.log("Adding node to cache : " + name);

        VsAssociation existing = (VsAssociation) ourGlobalCache.get(name);

        // An existing entry wins. The incoming container data is merged into it, and the stored
        // object is returned, so callers must use the return value. The UUID map is not touched in
        // this branch.
        if (null != existing)
        {
            LOG.log("Node already exists in cache; merging the data");
            existing.getContainer().assume(a.getContainer());
            a = existing;

        }
        else
        {
            ourGlobalCache.put(name, a);
            // If the UUID lookup fails, the error is logged and the association stays in the
            // global map with no UUID mapping.
            try
            {
                String uuid =
                    a.getContainer()
                        .getAttributeSet()
                        .getAttribute(VsContainerAttribute_t.HPVM_UUID)
                        .getAsString();
                if (uuid != null)
                {
                    ourUuidCache.put(uuid, name);
                }
            }
            catch (Exception ex)
            {
                LOG.exception(ex);
            }
        }

        LOG.exit();
        return a;
    }
}
