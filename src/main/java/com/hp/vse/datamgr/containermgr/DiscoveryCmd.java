package com.hp.vse.datamgr.containermgr;

import com.hp.mx.soap.v5_0.server.MxpiAttribute;
import com.hp.mx.soap.v5_0.server.MxpiEZNode;
import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;

/**
 * <p>
 * DiscoveryCmd is a Runnable that performs discovery in a separate worker thread.
 */
class DiscoveryCmd implements Runnable {
    private static final VsLog LOG = VsLog.getInstance(DiscoveryCmd.class);

    VsAuthInfo authInfo;
    Collection nodes;

    DiscoveryCmd(VsAuthInfo ai, Collection nodeNames) {
        authInfo = ai;
        nodes = nodeNames;
    }

    /**
     * This removes every hostname already known to SIM from the nodes collection, then registers
     * whatever remains as new nodes with no attributes. The caller's collection is modified in
     * place.
     */
    public void run() {
        LOG.enter();

        VsHpsimAdminRawDataImporter rdi = new VsHpsimAdminRawDataImporter();

        VsAuthInfo authInfo = new VsAuthInfo();
        MxpiEZNode[] mxNodes = null;

        try {
            rdi.connect(authInfo);
            mxNodes = rdi.getNodeList(authInfo, VsServerProperty_t.ALL_SIM_SYSTEMS.getValue());
            // if we could not retrieve any sim systems, no need to go any further
            if (mxNodes == null || nodes == null) {
                rdi.disconnect(authInfo);
                return;
            }

            for (int i = 0; i < mxNodes.length; i++) {
                if (mxNodes[i].getHostname() != null)
                    nodes.remove(mxNodes[i].getHostname().toLowerCase());
            }

            // if we removed everything, then nothing more to do
            if (nodes.size() == 0) {
                return;
            }

            String[] remainingNames = (String[]) nodes.toArray(new String[nodes.size()]);
            mxNodes = new MxpiEZNode[remainingNames.length];
            for (int i = 0; i < remainingNames.length; i++) {
                mxNodes[i] = new MxpiEZNode();
                mxNodes[i].setHostname(remainingNames[i]);
                // set name the same as hostname
                mxNodes[i].setName(remainingNames[i]);
                // Each node gets an empty attribute array rather than null.
                MxpiAttribute[] attrs = new MxpiAttribute[0];
                mxNodes[i].setAttributes(attrs);
            }
            // These flags are putNodeCreds, putStorageGroupMembers and mergeChanges, all set to
            // true.
            rdi.setNodes(authInfo, mxNodes, true, true, true);
        } catch (Exception e) {
            LOG.exception(e);
        } finally {
            rdi.disconnect(authInfo);
        }

        LOG.exit();
    }

}
