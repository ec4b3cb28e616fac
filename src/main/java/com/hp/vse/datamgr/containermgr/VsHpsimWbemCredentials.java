package com.hp.vse.datamgr.containermgr;

import com.hp.mx.soap.v5_0.server.MxpiCredential;
import com.hp.mx.soap.v5_0.server.MxpiLogonSession;
import com.hp.mx.soap.v5_0.server.MxpiLogonSessionStore;
import com.hp.mx.soap.v5_0.server.MxpiMain;
import com.hp.mx.soap.v5_0.server.MxpiManagementAgent;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.util.log.VsLog;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a singleton class.  It caches the WBEM credentials that HPSIM holds for endpoints.
 *
 */
public class VsHpsimWbemCredentials {

    /** Our one and only instance */
    private static VsHpsimWbemCredentials ourInstance;

    /**
     * Each instance holds its own logger, and the singleton means there is only one.
     */
    private VsLog LOG = VsLog.getInstance(VsHpsimWbemCredentials.class);

    /** The key is an endpoint's node identifier, the data is a VsWbemUserPassword */
    private Map myCredentials;
    private MxpiMain myMxpiMain;
    private String myLogonToken;

    private static final String WBEM_PROTOCOL_NAME = "wbem";
    private static final String  HPSIM_MXADMIN_USER = "mxadmin";

    /**
     * @return Our one and only instance
     */
    public static VsHpsimWbemCredentials getInstance() {
        // Created on first use. Construction immediately opens an HPSIM session as the admin user.
        if(ourInstance == null) {
            ourInstance = new VsHpsimWbemCredentials();
        }
        return ourInstance;
    }


    /**
     * Get the WBEM Credentials for a particular container.<br>
     * Returns null if the association or its container is null.
     *
     * @param container  the association whose container's credentials we want
     * @return the credentials, or null if we don't have them
     */
    public VsWbemUserPassword getWbemCredentials(VsAssociation container) {
        LOG.enter();
        if ((null != container) && (null != container.getContainer())) {
            VsWbemUserPassword cred = getWbemCredentials(container.getContainer().getGUID());
            LOG.exit();
            return cred;
        } else {
            return null;
        }
    }

    /**
     * Get the WBEM Credentials for a particular container.
     *
     * @param guid  the nodename of the endpoint whose credentials we want
     * @return the credentials, or null if we don't have them
     */
    public VsWbemUserPassword getWbemCredentials(String guid) {
        LOG.enter();
        VsWbemUserPassword credentials = getCredentialsFromCache(guid);
        // Only hits are cached. An endpoint with no WBEM agent is queried again on every call.
        if(credentials == null) {
            MxpiManagementAgent [] agents = null;
            try {
                agents = myMxpiMain.getManagementAgentsForNode(myLogonToken, guid);
            }
            catch(Throwable t) {
                // On failure the session is refreshed once and the query retried once. A second
                // failure is logged and null is returned.
                try {
                    LOG.log("Connection may have timed out.  Refreshing HPSIM connection");
                    refreshHpsimConnection();
                    agents = myMxpiMain.getManagementAgentsForNode(myLogonToken, guid);
                } catch(Throwable t2) {
                    LOG.log("Unable to retrieve WBEM credentials for " + guid);
                    LOG.exception(t2);
                }
            }
            if(agents != null) {
                int numCreds = agents.length;
                for(int i=0; i<numCreds; i++) {
                    MxpiCredential cred = agents[i].getCredential();
                    // The protocol must equal "wbem" exactly, case included. The first matching
                    // agent wins.
                    if(cred.getProtocol().equals(WBEM_PROTOCOL_NAME)) {
                        credentials = new VsWbemUserPassword(cred.getUsername(), cred.getPassword());
                        addCredentialsToCache(guid, credentials);
                        break;
                    }
                }
            }
        }
        LOG.exit();
        return credentials;
    }

    /**
     * Clear the cached credentials.
     */
    public void clearCache() {
        myCredentials.clear();
    }

    /**
     * Store credentials in the cache.
     *
     * @param guid  the endpoint's node identifier
     * @param credentials  the credentials to cache
     */
    protected void addCredentialsToCache(String guid, VsWbemUserPassword credentials) {
        myCredentials.put(guid, credentials);
    }

    /**
     * @param guid  the endpoint's node identifier
     * @return the cached credentials, or null if none
     */
    protected VsWbemUserPassword getCredentialsFromCache(String guid) {
        return (VsWbemUserPassword) myCredentials.get(guid);
    }

    /**
     * Log off any existing session and open a new validated session as the HPSIM admin user.
     */
    private void refreshHpsimConnection() {
        LOG.enter();
        // A failed logoff of the old token is ignored, and a new session is created regardless.
        if (myMxpiMain != null)
            try {
                myMxpiMain.logoff(myLogonToken);
            } catch (Throwable t) {}

        myMxpiMain = new MxpiMain();
        // The session is added to the store for the admin user and marked validated without a
        // password check. Its token is used for all later queries.
        MxpiLogonSession session = MxpiLogonSessionStore.getStore().
            addLogonSession(HPSIM_MXADMIN_USER);
        session.setSSLMutualAuthenticationRequired(false);
        session.setValidated(true);
        myLogonToken = session.getLogonToken();

        LOG.exit();
    }
    /**
     * Private constructor
     */
    private VsHpsimWbemCredentials() {
        LOG.enter();
        myCredentials = new HashMap();
        refreshHpsimConnection();
        LOG.exit();
    }

    /**
     * Log off the HPSIM session.
     */
    public void finalize() {
       // Failures during logoff are ignored.
       try {
            myMxpiMain.logoff(myLogonToken);
        } catch (Throwable t) {}
    }
}
