/*
 * Implements VsRawDataImporter with canned data for tests. A static initializer builds one shared
 * set of four nodes and three relationships, and the lookup methods return those same static
 * arrays rather than copies, so a caller that changes them changes what every later call sees.
 * Connect, disconnect, relationship-setting and bulk node-setting only log. Tool runs and
 * authorization checks derive their results from their string arguments, and setNode stores the
 * node that getLicenseNode later returns.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.mx.soap.v5_0.server.MxpiAttribute;
import com.hp.mx.soap.v5_0.server.MxpiEZNode;
import com.hp.mx.soap.v5_0.server.MxpiGetNodesResults;
import com.hp.mx.soap.v5_0.server.MxpiJobResults;
import com.hp.mx.soap.v5_0.server.MxpiNodeRelationship;
import com.hp.mx.soap.v5_0.server.MxpiTargetResults;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;

/**
 * MockRawDataImporter is used for test cases to "fake" an import and return valid data.
 */
public class MockRawDataImporter implements VsRawDataImporter {
    private static final VsLog LOG = VsLog.getInstance(MockRawDataImporter.class);

    /**
     * Filled once at class load and shared by every instance; getTestRelations and
     * getNodeRelationships return this relationship array, and getTestNodes and getNodeList return
     * this node array.
     */
    private static MxpiNodeRelationship[] ourMxRelations;
    private static MxpiEZNode[] ourMxNodes;

    // caller must set this
    private MxpiEZNode myLicenseNode;

    /**
     * runToolAndReturnResults reports a FAILED job for exactly this command string; any other
     * command completes.
     */
    public static final String BAD_COMMAND = "/bad/command";

    static {
        // Each relationship links NodeName1 to the level above it in NodeName2, giving the chain
        // testLvl3Node, testLvl2Node, testLvl1Node, testRootNode.
        MxpiNodeRelationship rel1 = new MxpiNodeRelationship(), rel2 = new MxpiNodeRelationship(), rel3 = new MxpiNodeRelationship();
        rel1.setNodeName1("testLvl1Node");
        rel1.setNodeName2("testRootNode");
        rel1.setRelationship("TestRel");

        rel2.setNodeName1("testLvl2Node");
        rel2.setNodeName2("testLvl1Node");
        rel2.setRelationship("TestRel");

        rel3.setNodeName1("testLvl3Node");
        rel3.setNodeName2("testLvl2Node");
        rel3.setRelationship("TestRel");

        MxpiNodeRelationship[] relations = { rel1, rel2, rel3 };
        ourMxRelations = relations;

        ArrayList attrs = new ArrayList();

        MxpiAttribute ipAttr = new MxpiAttribute();
        ipAttr.setName("IPAddress");
        ipAttr.setValue("203.0.113.100");
        attrs.add(ipAttr);

        MxpiAttribute typeAttr = new MxpiAttribute();
        typeAttr.setName("DeviceType");
        typeAttr.setValue("Server");
        attrs.add(typeAttr);

        MxpiAttribute subTypeAttr = new MxpiAttribute();
        subTypeAttr.setName("DeviceSubType");
        subTypeAttr.setValue("HPVMGuest");
        attrs.add(subTypeAttr);

        MxpiAttribute workloadAttr = new MxpiAttribute();
        workloadAttr.setName("vcm_workload_name");
        workloadAttr.setValue("default:CIMWATCHER:OTHER");
        attrs.add(workloadAttr);

        // All four nodes receive this one array instance, so a change made through one node's
        // attributes shows up on every node.
        MxpiAttribute[] commonAttrs = (MxpiAttribute[]) attrs.toArray(new MxpiAttribute[0]);

        MxpiEZNode rootNode = new MxpiEZNode();
        rootNode.setHostname("testRootNode");
        rootNode.setName("testRootNode");
        rootNode.setAttributes(commonAttrs);

        MxpiEZNode nodeA = new MxpiEZNode();
        nodeA.setHostname("testLvl1Node");
        nodeA.setName("testLvl1Node");
        nodeA.setAttributes(commonAttrs);

        MxpiEZNode nodeB = new MxpiEZNode();
        nodeB.setHostname("testLvl2Node");
        nodeB.setName("testLvl2Node");
        nodeB.setAttributes(commonAttrs);

        MxpiEZNode nodeC = new MxpiEZNode();
        nodeC.setHostname("testLvl3Node");
        nodeC.setName("testLvl3Node");
        nodeC.setAttributes(commonAttrs);

        // getNodeObjectsByName scans this array in order and keeps the first node whose name
        // matches.
        MxpiEZNode[] nodes = { rootNode, nodeA, nodeB, nodeC };
        ourMxNodes = nodes;
    }

    public static MxpiNodeRelationship[] getTestRelations() {
        LOG.visit();
        return ourMxRelations;
    }

    public static MxpiEZNode[] getTestNodes() {
        LOG.visit();
        return ourMxNodes;
    }

    /**
     * @see com.hp.vse.datamgr.containermgr.VsRawDataImporter#getNodeRelationships (VsAuthInfo, String[])
     */
    public MxpiNodeRelationship[] getNodeRelationships(VsAuthInfo authInfo, String[] hostnames) {
        LOG.visit();
        return ourMxRelations;
    }

    /**
     * @see com.hp.vse.datamgr.containermgr.VsRawDataImporter#setNodeRelationships (VsAuthInfo, MxpiNodeRelationship[])
     */
    public void setNodeRelationships(VsAuthInfo authInfo, MxpiNodeRelationship[] relations) {
        LOG.visit();
    }

    /**
     * @see com.hp.vse.datamgr.containermgr.VsRawDataImporter#getNodeObjectsByName (VsAuthInfo, String[])
     */
    public MxpiGetNodesResults getNodeObjectsByName(VsAuthInfo authInfo, String[] nodeNames) {
        LOG.enter();
        MxpiGetNodesResults results = new MxpiGetNodesResults();
        // These two faults are set on every result, whether or not any name matches.
        results.setFaults(new String[] { "fault 1", "fault2" });
        // Slots line up index by index with nodeNames, and a name with no match leaves its slot
        // null; for example {"testLvl2Node", "other"} yields {nodeB, null}. A null nodeNames
        // throws NullPointerException here.
        MxpiEZNode[] foundNodes = new MxpiEZNode[nodeNames.length];
        // for each hostname given, try to match a node, if none found, set null
        for (int i = 0; i < nodeNames.length; i++) {
            String candidate = nodeNames[i];
            for (int j = 0; j < ourMxNodes.length; j++) {
                MxpiEZNode node = ourMxNodes[j];
                // Matches on name rather than hostname, though the two are equal for every canned
                // node; a null candidate simply never matches.
                if (node.getName().equals(candidate)) {
                    foundNodes[i] = node;
                    break;
                }
            }
        }
        results.setNodes(foundNodes);
        LOG.exit();
        return results;
    }

    /**
     * @see com.hp.vse.datamgr.containermgr.VsRawDataImporter#getNodeList (VsAuthInfo, String)
     */
    public MxpiEZNode[] getNodeList(VsAuthInfo authInfo, String nodeFilter) {
        LOG.visit();
        return ourMxNodes;
    }

    public void connect(VsAuthInfo authInfo) {
        LOG.visit();
    }

    public void disconnect(VsAuthInfo authInfo) {
        LOG.visit();
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.containermgr.VsRawDataImporter#setNode(com.hp.vse.datamgr.containermgr.VsAuthInfo, com.hp.mx.soap.v5_0.server.MxpiEZNode)
     */
    public void setNode(VsAuthInfo authInfo, MxpiEZNode licenseNode) {
        LOG.visit();
        // Kept per instance; until this is called getLicenseNode returns null.
        this.myLicenseNode = licenseNode;
    }

    public String[] setNodes(VsAuthInfo authInfo, MxpiEZNode[] rawNodes, boolean putNodeCreds, boolean putStorageGroupMembers, boolean mergeChanges) {
        LOG.visit();
        // Returns null instead of an array, so callers must handle a null result.
        return null;
    }

    /**
     * @see com.hp.vse.datamgr.containermgr.VsRawDataImporter#runToolAndReturnResults (VsAuthInfo, String, String[], String[], String, String)
     */
    public MxpiJobResults runToolAndReturnResults(VsAuthInfo authInfo, String command, String[] targets, String[] parameters, String language, String country) {
        LOG.enter();
        MxpiJobResults fakeResults = new MxpiJobResults();
        // A null command throws NullPointerException here.
        if (!command.equals(BAD_COMMAND)) {

            // With null targets the job is still marked COMPLETE, just with no target results set.
            if (targets != null) {
                MxpiTargetResults[] targetResults = new MxpiTargetResults[targets.length];
                for (int i = 0; i < targets.length; i++) {
                    targetResults[i] = new MxpiTargetResults();
                    targetResults[i].setTargetName(targets[i]);
                    // Every target gets one stderr line and one stdout line built from its name,
                    // plus exit code 0.
                    targetResults[i].setStandardError(new String[] { "stderr for " + targets[i] });
                    targetResults[i].setStandardOutput(new String[] { "stdout for " + targets[i] });
                    targetResults[i].setExitCode(0);
                }
                fakeResults.setTargetResults(targetResults);
            }
            fakeResults.setJobState(VsTaskResults.COMPLETE);
        } else {
            fakeResults.setJobState(VsTaskResults.FAILED);
        }
        LOG.exit();
        return fakeResults;
    }

    /**
     * @see com.hp.vse.datamgr.containermgr.VsRawDataImporter#runTool (VsAuthInfo, String, String[], String[], String, String)
     */
    public String runTool(VsAuthInfo authInfo, String command, String[] targets, String[] parameters, String language, String country) {
        LOG.visit();
        // Echoes the command back unchanged as the result.
        return command;
    }

    /* (non-Javadoc)
     * @see com.hp.vse.datamgr.containermgr.VsRawDataImporter#getLicenseNode()
     */
    public MxpiEZNode getLicenseNode() {
        return myLicenseNode;
    }

    // just for testing: return false for any parameter containing "false",
    // and throw an exception for any parameter containing "exception"
    public boolean isAuthorizedForTool(VsAuthInfo authInfo, String toolName, String[] nodeNames) throws VsAuthorizationCheckException {
        boolean result = true;
        // Names are checked in order and a name containing "false" ends the scan with false, so an
        // "exception" name only throws if it comes first: {"a", "nodeexception", "x-false"}
        // throws, while {"x-false", "exception"} returns false. An empty array returns true.
        for (int i = 0; i < nodeNames.length; i++) {
            String nodeName = nodeNames[i];
            if (nodeName.indexOf("false") > -1) {
                result = false;
                break;
            }
            if (nodeName.indexOf("exception") > -1) {
                throw new VsAuthorizationCheckException(new Exception());
            }
        }
        return result;
    }

    // just for testing: return false for a CMS node name containing "false", and
    // throw an exception for a CMS node name containing "exception"
    public boolean isAuthorizedForToolOnCMS(VsAuthInfo authInfo, String toolName) throws VsAuthorizationCheckException {
        boolean isCmsAgent = true;
        String cmsName = authInfo.getCmsNodename();
        // "false" is tested before "exception", so a name holding both returns false; a null CMS
        // node name throws NullPointerException.
        if (cmsName.indexOf("false") > -1) {
            isCmsAgent = false;
        } else if (cmsName.indexOf("exception") > -1) {
            throw new VsAuthorizationCheckException(new Exception());
        }
        return isCmsAgent;
    }

    public boolean hasFullConfigurationRights(VsAuthInfo authInfo, String userName) throws VsAuthorizationCheckException {
        boolean fcr = true;
        // Same rule as for the CMS name: "false" wins over "exception", and any other user name
        // has full rights.
        if (userName.indexOf("false") > -1) {
            fcr = false;
        } else if (userName.indexOf("exception") > -1) {
            throw new VsAuthorizationCheckException(new Exception());
        }
        return fcr;
    }

    public boolean isValidLogonSession(VsAuthInfo authInfo) {
        // Every session is reported as valid, whatever authInfo holds.
        return true;
    }

}
