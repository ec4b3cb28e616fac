package com.hp.vse.datamgr.datacollector;

import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute_t;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This is a key for the VsRequestMcache.
 *
 */

public class VsRequestKey {
  // Nodelists and collectors
  private final HashSet myCollectors = new HashSet();
  /**
   * Holds association names, not VsAssociation objects.
   */
  private final HashSet myAssociations;

   /**
    * This method returns the collectors associated with this class.
    * @return collectors associated with this class.
    */
  public HashSet getCollectors() {
    // The live set is returned. Changing it changes this key's equals and hashCode, which breaks
    // lookups while the key sits in a hash map.
    return myCollectors;
  }

    /**
     * This method returns the associations associated with this class.
     * @return associations associated with this class.
     */
  public HashSet getAssociations() {
    return myAssociations;
  }

    /**
     * This is a constructor of this class, which constructs the key with the AssociationName's and attributes
     * passed.
     * @param associations associations of the key to be contracted
     * @param attributes attributes whose corresponding collector has to be gathered and set
     */
  public VsRequestKey(Collection associations, Collection attributes) {

    if (attributes != null) {
      for (Iterator iter = attributes.iterator(); iter.hasNext();) {
        VsAttribute_t attr = (VsAttribute_t)iter.next();

          // Attributes with no mapped collector are skipped, and attributes sharing a collector
          // add it only once.
          VsCollector_t collector = VsAttributeCollectorMap.getCollector(attr);
          if (collector != null) {
            myCollectors.add(collector);
          }
    }

    }

    if (associations != null) {
      myAssociations = new HashSet();
        for (Iterator iter = associations.iterator(); iter.hasNext();) {
          VsAssociation association = (VsAssociation)iter.next();
            // null associations are skipped, and a null collection gives an empty set, so
            // myAssociations is never null.
            if (association != null) {
              myAssociations.add(association.getName());
            }
        }
    } else {
      myAssociations = new HashSet();
    }
  }

  /**
   * This method is used to compare if this key equals another key.
   * Compares the two Mx Requst keys to determine if their contents are identical such that one request
   * can map onto the other.
   * @param obj the object with which compare is performed.
   * @return Returns true if the keys are identical.
   */
  public boolean equals(Object obj) {
      // Classes must match exactly, so a subclass key never equals a VsRequestKey.
      if (null != obj && obj.getClass() == getClass()) {

        // if the other request has the same nodelist, there might be overlap, so compare collectors now.
        HashSet otherAssociations = ((VsRequestKey)obj).getAssociations();
        System.out.println("association size = " + otherAssociations.size());
        if (otherAssociations.size() != myAssociations.size()) return false;

        HashSet collectors = ((VsRequestKey)obj).getCollectors();
        System.out.println("collector size = " + collectors.size());
        if (collectors.size() != myCollectors.size()) return false;

        // we've verified that size of each set is same, so if we find each object in the set of the other one, they are identical,
        // because sets can't have duplicates.
        for (Iterator iter = myAssociations.iterator(); iter.hasNext();) {
          if (!otherAssociations.contains(iter.next())) return false;
        }
        for (Iterator iter = myCollectors.iterator(); iter.hasNext();) {
          if (!collectors.contains(iter.next())) return false;
        }

        return true;
      }
    else return false;
  }

  /**
   * This method returns the hash code for this key object.
   * @return hash code for this object.
   */
  public int hashCode() {
    // An order-independent sum of element hashes, consistent with equals because equal keys hold
    // the same elements. Example: collector hashes 3 and 5 plus one name hashing 7 give 15. The
    // sum may overflow and wrap, which keeps it consistent.
    int hash = 0;
    for (Iterator iter = myCollectors.iterator(); iter.hasNext();) {
      hash = hash + iter.next().hashCode();
    }
    for (Iterator iter = myAssociations.iterator(); iter.hasNext();) {
      hash = hash + iter.next().hashCode();
    }
    return hash;
  }
}
