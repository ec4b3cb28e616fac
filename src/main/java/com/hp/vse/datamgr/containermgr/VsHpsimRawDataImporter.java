package com.hp.vse.datamgr.containermgr;

import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.soap.v5_0.server.MxpiEZNode;
import com.hp.mx.soap.v5_0.server.MxpiGetNodesResults;
import com.hp.mx.soap.v5_0.server.MxpiJobResults;
import com.hp.mx.soap.v5_0.server.MxpiLogonSession;
import com.hp.mx.soap.v5_0.server.MxpiLogonSessionStore;
import com.hp.mx.soap.v5_0.server.MxpiMain;
import com.hp.mx.soap.v5_0.server.MxpiNodeRelationship;
import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.util.log.VsLog;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * The default implementation for a class that manages SOAP connections to HPSIM.<br>
 *
 * This class maintains two things.
 * It keeps the MxpiMain object associated with the connection and it keeps the MxpiLogonSession associated with that connection.
 * To help manage this, it creates a thread to ping HPSIM's SOAP layer to help HPSIM keep it's token from getting invalidated.
 */
public class VsHpsimRawDataImporter implements VsRawDataImporter {

    private static final VsLog LOG = VsLog.getInstance(VsHpsimRawDataImporter.class);

    /**
     * The HPSIM relationship types that are queried.
     */
    public static final String[] RELATIONSHIPS = { "NodeToComplex",
                                                   "vParGuestTovParHost",
                                                   "HPVMGuestToHPVMHost",
                                                   "NodeToCluster"
    };

    /**
     * One ping thread per importer. It is created on the first successful connect and is never
     * replaced, so later connects with a different VsAuthInfo keep pinging the first one.
     */
    private LogonTokenPingThread mySoapPing;

    /**
     * @see com.hp.vse.datamgr.containermgr.VsRawDataImporter#connect(com.hp.vse.datamgr.containermgr.VsAuthInfo)
     */
    @Override
    public void connect(VsAuthInfo authInfo) {
        LOG.enter();

        // No-op if already connected
        if(authInfo.getMain() != null) {
            LOG.log("UNUSUAL: AuthInfo already has a main.");
            return;
        }

        // A new MxpiMain is built each time, but it is stored only if validation below succeeds.
        MxpiMain main = new MxpiMain();
        String authToken = authInfo.getAuthToken();
        String url = authInfo.getUrl();
        LOG.log("token present = " + (authToken != null));
        LOG.log("url = " + url);
        // Both a missing store and an unknown token fail here, before any SOAP call is made.
        MxpiLogonSessionStore store = MxpiLogonSessionStore.getStore();
        if(store == null) {
            throw new NullPointerException("logonStore is null.");
        }
        MxpiLogonSession session = store.getLogonSession(authToken);
        if (session == null) {
            LOG.error("Invalid URL or Token: URL = " + url);
            throw new NullPointerException("logonSession is null.");
        }

        // The IllegalStateException thrown inside this block is also caught and rewrapped, so
        // callers always see "Cannot connect to HP SIM" with the real cause attached.
        try {
            session.setSSLMutualAuthenticationRequired(false);
            if(!main.isValidURL(authToken,url)) {
                LOG.error("Invalid URL or Token: URL = " + url);
                throw new IllegalStateException("Invalid URL or Token: URL = " + url);
            }
        }
        catch(Throwable t) {
            LOG.exception(t);
            throw new IllegalStateException("Cannot connect to HP SIM: URL = " + url, t);
        }

        // The main is set only after validation, so a failed connect leaves authInfo without a
        // main and a retry is not treated as already connected.
        authInfo.setMain(main);
        // This must follow setMain. The CMS lookup goes through getNodeObjectsByName, which reads
        // the main from authInfo.
        authInfo.setCmsNodename(getCmsNodeName(authInfo, session.getIpaddress()));

        // Set up a ping thread so the logon token doesn't expire.
        if(mySoapPing == null) {
            mySoapPing = new LogonTokenPingThread(authInfo);
            mySoapPing.start();
        }

        LOG.exit();
    } // end of connect()

    /**
     * An exception safe disconnect routine.
     * @see com.hp.vse.datamgr.containermgr.VsRawDataImporter#disconnect(VsAuthInfo)
     */
    @Override
    public void disconnect(VsAuthInfo authInfo) {
        // Both calls share one try, so a failure in stopNow skips the logoff. Every failure is
        // swallowed.
        try {
            mySoapPing.stopNow();
            authInfo.getMain().logoff(authInfo.getAuthToken());
        }
        catch(Throwable t) {
            // Failures during disconnect are ignored.
        }
    }


    /*-- The wrapper methods ---------------------------------------------------------------*/

    /** {@inheritDoc} */
    @Override
    public MxpiNodeRelationship [] getNodeRelationships(VsAuthInfo authInfo, String [] hpsmNodenames) {
        LOG.enter();
        String authToken = authInfo.getAuthToken();
        MxpiMain main = authInfo.getMain();
        MxpiNodeRelationship [] propResult = null;
        // A null node list is logged as length 0 but is still passed to HPSIM as is.
        int hpsmNodenameLength = 0;

        if (hpsmNodenames != null) {
            hpsmNodenameLength = hpsmNodenames.length;
        }

        LOG.log ("RELATIONSHIPS");
        LOG.log ("length of nodenames = " + hpsmNodenameLength);

        for (int i = 0; i < hpsmNodenameLength; i++) {
            LOG.log ("nodeName : " + hpsmNodenames[i]);
        }

        try {
            propResult = main.getNodeRelationships(authToken, hpsmNodenames, RELATIONSHIPS);
        }
        catch (Exception e) {
            LOG.exception(e);
            // A SOAP failure returns null, while a successful call returns whatever array HPSIM
            // gave.
            return null;
        }
        int relationshipsLength = 0;
        if (propResult != null) {
            relationshipsLength = propResult.length;
        }
        LOG.log ("length of relationships = " + relationshipsLength);
        for (int i = 0; i < relationshipsLength; i++) {
            LOG.log ("relationship : " + propResult[i].getNodeName1() + " " +
                     propResult[i].getRelationship() + " " +
                     propResult[i].getNodeName2());
        }
        LOG.exit();
        return propResult;
    }

    /**
     * Stores the given node relationships in HPSIM.
     */
    @Override
    public void setNodeRelationships(VsAuthInfo authInfo, MxpiNodeRelationship [] relationship) throws Exception{
        LOG.enter();

        String authToken = authInfo.getAuthToken();
        MxpiMain main = authInfo.getMain();
        // A null array throws here, before any SOAP call. Unlike the getter, SOAP exceptions from
        // the store call propagate to the caller.
        int relationshipLength = relationship.length;

        LOG.log ("length of relationships = " + relationshipLength);
        for (int i = 0; i < relationshipLength; i++) {
            LOG.log ("relationship : " + relationship[i].getNodeName1() + " " +
                     relationship[i].getRelationship() + " " +
                     relationship[i].getNodeName2());
        }
        main.setNodeRelationships(authToken, relationship);

        LOG.exit();
    }

    /** {@inheritDoc} */
    @Override
    public MxpiGetNodesResults getNodeObjectsByName(VsAuthInfo authInfo, String [] hpsmNodenames) {
        LOG.enter();
        String authToken = authInfo.getAuthToken();
        MxpiMain main = authInfo.getMain();
        MxpiGetNodesResults result = null;
        try {
            // Any failure yields null. getCmsNodeName relies on that null to move on to its next
            // guess.
            result = main.getNodes(authToken,hpsmNodenames);
        }
        catch(Exception e) {
            LOG.exception(e);
        }
        LOG.exit();
        return result;
    }

    /**
     * @see com.hp.vse.datamgr.containermgr.VsRawDataImporter#getNodeList(com.hp.vse.datamgr.containermgr.VsAuthInfo, java.lang.String)
     */
    @Override
    public MxpiEZNode [] getNodeList(VsAuthInfo info, String nodeListName) {
        LOG.enter();
        String authToken = info.getAuthToken();
        MxpiMain main = info.getMain();
        // A missing main is rejected up front rather than being logged and swallowed by the catch
        // below.
        if (main == null) {
            throw new NullPointerException("The MxpiMain object does not exist.");
        }
        LOG.log ("Here is our token2 : " + (authToken != null ? "<present>" : "null"));
        MxpiEZNode [] result = null;
        try {
            result = main.getNodeList(authToken,nodeListName);
        }
        catch(UndefinedQueryException udQuery) {
            LOG.log ("The given name for a nodeList does not exist " + nodeListName);
            LOG.exit();
            return null;
        }
        catch(Throwable e) {
            LOG.exception(e);
        }

        // Debugging aid: list the returned node names.
        if(LOG.isDebugEnabled() && (result != null)) {
            int len = result.length;
            StringBuffer buf = new StringBuffer("Returned pi node names [ ");
            for(int i=0; i<len; i++) {
                buf.append( i > 0 ? ", " : "");
                buf.append(result[i].getName());
            }
            buf.append(" ]");
            LOG.log(buf.toString());
        }

        LOG.exit();

        return result;
    }


    /** {@inheritDoc} */
    @Override
    public void setNode(VsAuthInfo info, MxpiEZNode node) {
        LOG.enter();
        String authToken = info.getAuthToken();
        MxpiMain main = info.getMain();
        MxpiEZNode [] nodes = new MxpiEZNode[1];
        nodes[0] = node;
        try {
            // The four-argument overload is used with both flags false for a single-node update.
            // Failures are only logged.
            main.setNodes(authToken, nodes, false, false);
        }
        catch(Exception e) {
            LOG.exception(e);
        }
        LOG.exit();
    }

    /**
     * @see com.hp.vse.datamgr.containermgr.VsRawDataImporter#setNodes(com.hp.vse.datamgr.containermgr.VsAuthInfo, com.hp.mx.soap.v5_0.server.MxpiEZNode[], boolean, boolean, boolean)
     */
    @Override
    public String [] setNodes(VsAuthInfo info, MxpiEZNode [] nodeList, boolean putNodeCreds, boolean putStorageGroupMembers, boolean mergeChanges) throws Exception {
        LOG.enter();
        String authToken = info.getAuthToken();
        MxpiMain main = info.getMain();
        // Unlike setNode, exceptions from HPSIM propagate.
        String [] results = main.setNodes(authToken, nodeList, putNodeCreds, putStorageGroupMembers, mergeChanges);
        LOG.exit();
        return results;
    }

    /**
    * Runs an HPSIM tool on the given nodes and returns the job results.
    */
    @Override
    public MxpiJobResults runToolAndReturnResults(VsAuthInfo info, String toolName, String [] nodeList, String [] parameters, String language, String country) throws Exception {
        LOG.enter();
        if (toolName != null) {
            LOG.log("Toolname = " + toolName);
        }
        if (nodeList != null) {
            LOG.log("Nodes = " + Arrays.toString(nodeList));
        }

        String authToken = info.getAuthToken();
        MxpiMain main = info.getMain();
        MxpiJobResults results = null;

        // Exceptions propagate. A null tool name or node list is not logged but is still sent.
        results = main.runToolAndReturnResults( authToken, toolName, nodeList, parameters, language, country);

        LOG.exit();

        return results;
    }

    /**
     * Runs an HPSIM tool on the given nodes.
     */
    @Override
    public String runTool(VsAuthInfo info, String toolName, String [] nodeList, String [] parameters, String language, String country) throws Exception {
        LOG.enter();

        String authToken = info.getAuthToken();
        MxpiMain main = info.getMain();
        String results = null;

        results = main.runTool(authToken, toolName, nodeList, parameters, language, country);

        LOG.exit();

        return results;
    }


    /**
     * Verify that we are authorized to access this operation
     *
     * @param info   the authorization data structure
     * @param name   the tool name (as known by HPSIM)
     * @param nodeList the list of nodes to check for authorization
     * @return true if we are authorized, false if not
     *
     * @throws VsAuthorizationCheckException if an exception occurred during the authorization check
     */
    @Override
    public boolean isAuthorizedForTool (VsAuthInfo info, String name, String [] nodeList) throws VsAuthorizationCheckException {
        LOG.enter();

        String authToken = info.getAuthToken();
        MxpiMain main = info.getMain();
        boolean result;

        // Every failure, including a null main, becomes a VsAuthorizationCheckException. Exit is
        // logged on both paths.
        try {
            result = main.isAuthorizedForTool(authToken, name, nodeList);
        } catch (Exception e) {
            VsAuthorizationCheckException e2 = new VsAuthorizationCheckException(e);
            LOG.exception(e2);
            throw e2;
        }
        finally {
            LOG.exit();
        }
        return result;
    }


    /**
     * Verify that we are authorized to access this operation for the CMS where VSE is installed
     *
     * @param info   the authorization data structure
     * @param name   the tool name (as known by HPSIM)
     * @return true if we are authorized, false if not
     *
     * @throws VsAuthorizationCheckException if an exception occurred during the authorization check
     */
    @Override
    public boolean isAuthorizedForToolOnCMS (VsAuthInfo info, String name) throws VsAuthorizationCheckException {
        LOG.enter();

        String authToken = info.getAuthToken();
        MxpiMain main = info.getMain();
        String cmsNodename = info.getCmsNodename();

        // The CMS name is looked up lazily and cached only when found, so a failed lookup is
        // retried on the next call.
        if (null == cmsNodename) {
            // Passing no address skips the connection-address guess and starts from the local
            // host.
            cmsNodename = getCmsNodeName(info, null);
            if (null != cmsNodename)
                info.setCmsNodename(cmsNodename);
        }

        String [] cmsTarget = new String [1];
        // If no CMS name was found, the target array holds null and is still sent to HPSIM.
        cmsTarget[0] = cmsNodename;
        boolean result;

        try {
            result = main.isAuthorizedForTool(authToken, name, cmsTarget);
        } catch (Exception e) {
            VsAuthorizationCheckException e2 = new VsAuthorizationCheckException(e);
            LOG.exception(e2);
            throw e2;
        }
        finally {
            LOG.exit();
        }
        return result;
    }

    /**
     * Verify that the user has right to perform all operations in HPSIM.
     *
     * @param info   the authorization data structure
     * @param userName  the user whose privilege is checked
     *
     * @return true if we are authorized, false if not
     *
     * @throws VsAuthorizationCheckException if an exception occurred during the authorization check
     */
    @Override
    public boolean hasFullConfigurationRights (VsAuthInfo info, String userName) throws VsAuthorizationCheckException {
        LOG.enter();

        String authToken = info.getAuthToken();
        MxpiMain main = info.getMain();

        boolean result;

        try {
            // The privilege is compared to "Full" ignoring case. A null privilege raises an
            // exception that is wrapped like any other.
            result = main.getUserPrivilege(authToken, userName).equalsIgnoreCase("Full");
        } catch (Exception e) {
            VsAuthorizationCheckException e2 = new VsAuthorizationCheckException(e);
            LOG.exception(e2);
            throw e2;
        }
        finally {
            LOG.exit();
        }
        return result;
    }


    /**
     * Is our current log on session still valid?
     *
     * @param info  the authorization data structure
     *
     * @return true if our log on session is still valid, false otherwise.
     */

    @Override
    public boolean isValidLogonSession(VsAuthInfo info) {
        String authToken = info.getAuthToken();
        MxpiMain main = info.getMain();
        // Being secure here means turning mutual SSL authentication off, matching what connect
        // does.
        boolean mxSecure = true;

        MxpiLogonSessionStore store = MxpiLogonSessionStore.getStore();
        // A missing store or session is reported as an invalid session rather than thrown, unlike
        // connect.
        if (store == null) {
            return false;
        }

        MxpiLogonSession session = store.getLogonSession(authToken);
        if (session == null) {
            return false;
        }
        session.setSSLMutualAuthenticationRequired(!mxSecure);
        try {
            // Any failure, including a null main, counts as invalid.
            return main.isValidLogonToken(authToken);
        }
        catch (Exception e) {
            LOG.log("Unexpected Exception when checking Logon Session");
            return false;
        }
    }


    /*-- end of methods that wrap the HPSIM SOAP interface --------------------*/


    /**
     * Attempt to get the HPSIM CMS's nodename.  There is no really good way to do it.  So we
     * try to find the CMS's nodename using several different criteria.
     *
     * @param info  the authorization data structure
     * @param connectionAddress  the address that we used to make the connection.  If that is where VSE is
     *                           installed, then that address probably belongs to the HPSIM CMS.
     * @return null if nothing is found; or the best guess.
     */
    private String getCmsNodeName(VsAuthInfo info, String connectionAddress) {
        // One single-element array is reused for each guess. The order is connection address, then
        // local host name, then local IP.
        String [] hpsmNodenames = new String[1];
        MxpiGetNodesResults result = null;

        if (null != connectionAddress) {
            hpsmNodenames[0] = connectionAddress;
            result = getNodeObjectsByName(info, hpsmNodenames);
        }

        if (null == result ) {
            // Try grabing the IP address from the machine in case we are physically colocated with the CMS
            // See if the hostname actually matches one of the nodes.
            String ipAddress = null;
            String nodename;

            try {
                InetAddress localInetAddress = InetAddress.getLocalHost();
                nodename = localInetAddress.getHostName();
                ipAddress = localInetAddress.getHostAddress();
            }
            catch(Exception e) {
                // If the local host cannot be resolved, "localhost" is tried. The IP step is then
                // skipped because ipAddress stays null.
                nodename = "localhost";
            }

            hpsmNodenames[0] = nodename;
            result = getNodeObjectsByName(info, hpsmNodenames);
            // Each later guess runs only when the previous lookup returned null, that is, when it
            // failed.
            if ((null == result ) && (null != ipAddress)) {
                // See if the IP address matches one of the nodes.
                hpsmNodenames[0] = ipAddress;
                result = getNodeObjectsByName(info, hpsmNodenames);
            }
        }
        String cmsNodename = null;
        MxpiEZNode [] nodes;
        if (null != result) {
            nodes = result.getNodes();
            // The first returned node's name is taken as the CMS name.
            if (null != nodes)
                cmsNodename = nodes[0].getName();
        }

        return cmsNodename;
    }


    /**
     * This class represents a thread whose only job in life is to use our token
     * at regular intervals so that HPSIM doesn't invalidate it.
     *
     */
    protected class LogonTokenPingThread extends Thread {
        private VsAuthInfo myAuth = null;
        /**
         * Set false by stopNow, by a null session, by an invalid token or by any exception.
         */
        private boolean keepRunning = true;

        public LogonTokenPingThread(VsAuthInfo authInfo) {
            super("VsHpsimRawDataImporter.LogonTokenPingThread");
            myAuth = authInfo;
        }

        public void stopNow() {
        	LOG.visit();
            // This must be cleared before the interrupt, so the woken loop sees it and exits.
            keepRunning = false; // Don't finish the loop
            interrupt(); // We're sleeping, so wake up
        }

        public void run() {
            LOG.enter();

            // The interval is read once when the thread starts. Later property changes do not
            // apply until a new thread runs.
            int pingSeconds = VsServerProperty_t.MXSOAP_PING_SECONDS.getIntValue();
            LOG.log("Starting a thread to ping SOAP every " + pingSeconds + " seconds.");
            while(keepRunning) {
                try {
                    // The token and main are re-read from authInfo on every cycle.
                    String authToken = myAuth.getAuthToken();
                    MxpiMain main = myAuth.getMain();
                    MxpiLogonSessionStore store = MxpiLogonSessionStore.getStore();
                    MxpiLogonSession session = store.getLogonSession(authToken);

                    if(session == null) {
                        LOG.log("Logon session was null; Shutting down the SOAP ping thread.");
                        keepRunning = false;
                        // A missing session stops the thread at once, without the final sleep.
                        break;
                    }

                    session.setSSLMutualAuthenticationRequired(false);

                    // An invalid token ends the loop, but only after one more sleep.
                    keepRunning = main.isValidLogonToken(authToken);
                }
                catch(Exception e) {
                    LOG.log("Unexpected Exception; Shutting down the SOAP ping thread.");
                    LOG.exception(e);
                    keepRunning = false;
                }

                try {
                    // Seconds are converted to milliseconds, so a value of 300 sleeps 300000 ms.
                    // An interrupt ends the sleep early and the loop condition is then re-checked.
                    sleep(pingSeconds*1000);
                }
                catch(InterruptedException ie) {}
            }

            LOG.exit();
        }
    }


}
