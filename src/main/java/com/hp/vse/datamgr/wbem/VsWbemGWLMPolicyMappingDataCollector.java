/*
 * Fills the GWLM_POLICY_MAPPINGS container attribute for one node. collect first checks that this
 * attribute was requested, then looks up the container's address and WBEM credentials. It hands
 * both to getMappings, which fetches the mapping list through GWLMPolicyMappingCommand and stores
 * it in a mutable copy of the container's attribute set. However collect ends, it sends listeners
 * a VsCollectionEvent whose status is SUCCESS only when getMappings returned normally.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.cli.GWLMPolicyMappingCommand;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.datacollector.VsNodeDataCollector;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsEventStatus;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.util.log.VsLog;

import java.util.Iterator;
import java.util.List;

/**
 * Gets the GWLM policy mapping for a system
 */
public class VsWbemGWLMPolicyMappingDataCollector
    extends VsNodeDataCollector {

    private static final VsLog LOG = VsLog.getInstance(VsWbemGWLMPolicyMappingDataCollector.class);

    public void collect() throws VsInvalidAttributeException, VsCollectionException {
         // Starts as FAILURE so that every early exit reports failure from the finally block,
         // including a thrown exception and the null-address return.
         VsEventStatus status  = VsEventStatus.FAILURE;
         try {
             checkAttributes();
             VsInet address =
                 myAssociation. getContainer(). getAddress();
             VsWbemUserPassword wbemUserPassword =
                 myDataImporter. getWbemCredentials(myAssociation);
             // A missing address is logged rather than thrown, so collect returns normally but the
             // event still carries FAILURE.
             if (null == address) {
                 LOG. log("Address for " + myAssociation. getName()
                          + " was null.");
                 LOG. exit();
                 return;
             }
             getMappings(address, wbemUserPassword);
             status = VsEventStatus.SUCCESS;
         } finally {
             // Runs on every path, so listeners hear once per collect call, even when
             // checkAttributes or getMappings throws.
             VsCollectionEvent event = new VsCollectionEvent(getAssociation(),
                                                             status);
             notifyListeners(event);
         }

    }

    /**
     * Make sure this collector can fill at least one attribute.
     */
    private void checkAttributes()
        throws VsInvalidAttributeException {
        // found turns true if any requested attribute is GWLM_POLICY_MAPPINGS, and other requested
        // attributes are ignored. An empty request list leaves found false and ends in
        // VsInvalidAttributeException.
        boolean found = false;
        Iterator attributes = getAttributes().iterator();
        while(attributes.hasNext()) {
            VsAttribute_t attribute = (VsAttribute_t) attributes.next();
            if (VsContainerAttribute_t.GWLM_POLICY_MAPPINGS == attribute) {
                found = true;
                continue;
            }
        }
        if (!found) {
            VsInvalidAttributeException e = new VsInvalidAttributeException();
            LOG.log("No attributes that this collector can collect were requested");
            throw e;
        }
    }

    private void getMappings(VsInet address, VsWbemUserPassword wbemUserPassword)
        throws VsCollectionException {
        List gwlmPolicyMappingList =
            GWLMPolicyMappingCommand.getGWLMPolicyMappings(address, wbemUserPassword);
        Iterator mappings = gwlmPolicyMappingList.iterator();
        while (mappings.hasNext()) {
            GWLMPolicyMapping gwlmPolicyMapping = (GWLMPolicyMapping) mappings.next();
        }
        // The whole list becomes the value of one VsMutableAttribute keyed by
        // GWLM_POLICY_MAPPINGS. It goes into a set built from the container's current attribute
        // set.
        VsMutableAttributeSet attributes =
            new VsMutableAttributeSet(myAssociation. getContainer().
                                      getAttributeSet());
        VsMutableAttribute gwlmMappingsAttribute =
            new VsMutableAttribute(VsContainerAttribute_t.GWLM_POLICY_MAPPINGS,
                                   gwlmPolicyMappingList);
        attributes.putAttribute(gwlmMappingsAttribute);
    }

}
