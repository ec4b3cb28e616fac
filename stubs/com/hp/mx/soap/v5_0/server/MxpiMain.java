/*
 * Stand-in for HP Systems Insight Manager's in-process SOAP API,
 * com.hp.mx.soap.v5_0.server.MxpiMain. Written from its callers only; the data comes
 * from the HP SIM data file (see com.hp.mx.stub.MxDataFile), and tools run here.
 */
package com.hp.mx.soap.v5_0.server;

import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.stub.MxDataFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The HP SIM server API, called with a logon token. A token that has no validated
 * session in MxpiLogonSessionStore makes every call throw RemoteException, except the
 * checks isValidURL and isValidLogonToken, which answer false.
 */
public class MxpiMain {

    /** Creates the API object. */
    public MxpiMain() {
    }

    /**
     * @param token a logon token
     * @param url the HP SIM URL the caller uses
     * @return true if the token is valid and its [token] section names this url
     */
    public boolean isValidURL(String token, String url) {
        MxpiLogonSession s = MxpiLogonSessionStore.getStore().getLogonSession(token);
        return s != null && s.isValidated() && url != null && url.equals(s.getUrl());
    }

    /**
     * @param token a logon token
     * @return true if the token has a validated session
     */
    public boolean isValidLogonToken(String token) {
        MxpiLogonSession s = MxpiLogonSessionStore.getStore().getLogonSession(token);
        return s != null && s.isValidated();
    }

    /**
     * Ends the token's session.
     * @param token a logon token
     * @throws RemoteException if the token is invalid
     */
    public void logoff(String token) throws RemoteException {
        session(token);
        MxpiLogonSessionStore.getStore().removeLogonSession(token);
    }

    /**
     * @param token a logon token
     * @param nodeNames the nodes (null: all); a relationship is returned if either end is one of them
     * @param relationshipTypes the types wanted (null: all)
     * @return the relationships found (never null)
     * @throws RemoteException if the token is invalid or the data file cannot be read
     */
    public MxpiNodeRelationship[] getNodeRelationships(String token, String[] nodeNames, String[] relationshipTypes)
        throws RemoteException {
        session(token);
        List result = new ArrayList();
        for (Iterator it = load().getSections("node").iterator(); it.hasNext();) {
            MxDataFile.Section node = (MxDataFile.Section) it.next();
            for (Iterator rt = node.getValues("relationship").iterator(); rt.hasNext();) {
                String[] rel = ((String) rt.next()).split("\\s+", 2);
                if (rel.length < 2
                    || (relationshipTypes != null && !Arrays.asList(relationshipTypes).contains(rel[0]))
                    || (nodeNames != null && !containsName(nodeNames, node.getName()) && !containsName(nodeNames, rel[1]))) {
                    continue;
                }
                MxpiNodeRelationship r = new MxpiNodeRelationship();
                r.setNodeName1(node.getName());
                r.setRelationship(rel[0]);
                r.setNodeName2(rel[1]);
                result.add(r);
            }
        }
        return (MxpiNodeRelationship[]) result.toArray(new MxpiNodeRelationship[0]);
    }

    /**
     * Adds the relationships that the data file does not hold yet and writes it back.
     * @param token a logon token
     * @param relationships the relationships; each source node (nodeName1) must exist
     * @throws RemoteException if the token is invalid, a source node is unknown or the file cannot be written
     */
    public void setNodeRelationships(String token, MxpiNodeRelationship[] relationships) throws RemoteException {
        session(token);
        synchronized (MxDataFile.LOCK) {
            MxDataFile data = load();
            for (int i = 0; i < relationships.length; i++) {
                if (data.getNode(relationships[i].getNodeName1()) == null) {
                    throw new RemoteException("Unknown node: " + relationships[i].getNodeName1());
                }
            }
            for (int i = 0; i < relationships.length; i++) {
                MxDataFile.Section node = data.getNode(relationships[i].getNodeName1());
                String value = relationships[i].getRelationship() + " " + relationships[i].getNodeName2();
                if (!node.getValues("relationship").contains(value)) {
                    node.add("relationship", value);
                }
            }
            save(data);
        }
    }

    /**
     * @param token a logon token
     * @param nodeNames node names, host names or IP addresses
     * @return the nodes found that the user sees (null if none) and a fault for each other name (null if none)
     * @throws RemoteException if the token is invalid or the data file cannot be read
     */
    public MxpiGetNodesResults getNodes(String token, String[] nodeNames) throws RemoteException {
        MxpiLogonSession session = session(token);
        MxDataFile data = load();
        List nodes = new ArrayList();
        List faults = new ArrayList();
        for (int i = 0; nodeNames != null && i < nodeNames.length; i++) {
            MxDataFile.Section s = data.findNode(nodeNames[i]);
            if (s == null || !visible(data, session, s)) {
                faults.add("Node not found: " + nodeNames[i]);
            } else {
                nodes.add(toNode(s));
            }
        }
        MxpiGetNodesResults result = new MxpiGetNodesResults();
        result.setNodes(nodes.isEmpty() ? null : (MxpiEZNode[]) nodes.toArray(new MxpiEZNode[0]));
        result.setFaults(faults.isEmpty() ? null : (String[]) faults.toArray(new String[0]));
        return result;
    }

    /**
     * @param token a logon token
     * @param nodeListName a collection name; "All Systems" is every node
     * @return the collection's nodes that the user sees (some tool is allowed on them)
     * @throws RemoteException if the token is invalid or the data file cannot be read
     * @throws UndefinedQueryException if there is no such collection
     */
    public MxpiEZNode[] getNodeList(String token, String nodeListName) throws RemoteException, UndefinedQueryException {
        MxpiLogonSession session = session(token);
        MxDataFile data = load();
        List sections = data.getCollection(nodeListName);
        if (sections == null) {
            throw new UndefinedQueryException("No collection named " + nodeListName);
        }
        List result = new ArrayList();
        for (Iterator it = sections.iterator(); it.hasNext();) {
            MxDataFile.Section node = (MxDataFile.Section) it.next();
            if (visible(data, session, node)) {
                result.add(toNode(node));
            }
        }
        return (MxpiEZNode[]) result.toArray(new MxpiEZNode[0]);
    }

    /**
     * Writes nodes; each node's attributes replace all its current attributes.
     * @see #setNodes(String, MxpiEZNode[], boolean, boolean, boolean)
     */
    public String[] setNodes(String token, MxpiEZNode[] nodes, boolean putNodeCreds, boolean putStorageGroupMembers)
        throws RemoteException {
        return setNodes(token, nodes, putNodeCreds, putStorageGroupMembers, false);
    }

    /**
     * Creates or updates nodes (matched by name) and writes the data file back. A new node
     * gets a new guid. The stand-in holds no node credentials or storage groups, so the
     * first two flags change nothing.
     * @param token a logon token
     * @param nodes the nodes (a node without a name is stored under its host name)
     * @param putNodeCreds not used
     * @param putStorageGroupMembers not used
     * @param mergeChanges false: a node's attributes replace all its current ones;
     *        true: they replace only the current attributes of the same names
     * @return the guid of each node, in order (also set on the given nodes)
     * @throws RemoteException if the token is invalid, a node has no name or the file cannot be written
     */
    public String[] setNodes(String token, MxpiEZNode[] nodes, boolean putNodeCreds, boolean putStorageGroupMembers,
        boolean mergeChanges) throws RemoteException {
        session(token);
        String[] guids = new String[nodes.length];
        synchronized (MxDataFile.LOCK) {
            MxDataFile data = load();
            for (int i = 0; i < nodes.length; i++) {
                String name = nodes[i].getName() != null ? nodes[i].getName() : nodes[i].getHostname();
                if (name == null) {
                    throw new RemoteException("A node has neither a name nor a host name");
                }
                List attributes = new ArrayList();
                MxpiAttribute[] attrs = nodes[i].getAttributes();
                for (int j = 0; attrs != null && j < attrs.length; j++) {
                    attributes.add(new String[] { attrs[j].getName(), attrs[j].getValue() });
                }
                guids[i] = data.putNode(name, nodes[i].getHostname(), attributes, mergeChanges);
            }
            save(data);
        }
        for (int i = 0; i < nodes.length; i++) {
            nodes[i].setGuid(guids[i]);
        }
        return guids;
    }

    /**
     * Runs a tool on each target in turn (see runTarget) and waits for the results.
     * @param token a logon token
     * @param toolName the tool, a [tool NAME] section of the data file
     * @param targetNodes the target nodes (name, host name or IP address)
     * @param parameters the parameters ("$@" of the command line; may be null)
     * @param language not used (the facade passes the locale's language)
     * @param country not used (the facade passes the locale's country)
     * @return the job state (COMPLETE if every target completed, FAILED if none did, else
     *         SOME_FAILURES) and the results of each target
     * @throws RemoteException if the token is invalid or the tool unknown
     */
    public MxpiJobResults runToolAndReturnResults(String token, String toolName, String[] targetNodes,
        String[] parameters, String language, String country) throws RemoteException {
        session(token);
        MxDataFile data = load();
        String command = toolCommand(data, toolName);
        int targets = targetNodes == null ? 0 : targetNodes.length;
        MxpiTargetResults[] results = new MxpiTargetResults[targets];
        int failed = 0;
        for (int i = 0; i < targets; i++) {
            results[i] = runTarget(data, command, targetNodes[i], parameters);
            if (!MxTargetState_t.COMPLETE.toString().equals(results[i].getTargetState())) {
                failed++;
            }
        }
        MxpiJobResults job = new MxpiJobResults();
        job.setTargetResults(results);
        if (failed == 0) {
            job.setJobState(MxJobState_t.Values.COMPLETE.toString());
        } else if (failed == targets) {
            job.setJobState(MxJobState_t.Values.FAILED.toString());
        } else {
            job.setJobState(MxJobState_t.Values.SOME_FAILURES.toString());
        }
        return job;
    }

    /**
     * Starts runToolAndReturnResults in a new thread and returns at once; the results
     * are not kept.
     * @return a new job id
     * @throws RemoteException if the token is invalid or the tool unknown
     */
    public String runTool(final String token, final String toolName, final String[] targetNodes,
        final String[] parameters, final String language, final String country) throws RemoteException {
        session(token);
        toolCommand(load(), toolName);
        String jobId = UUID.randomUUID().toString();
        new Thread("MxpiMain.runTool " + toolName + " " + jobId) {
            public void run() {
                try {
                    runToolAndReturnResults(token, toolName, targetNodes, parameters, language, country);
                } catch (RemoteException e) {
                    // the job fails; nobody asks for its results
                }
            }
        }.start();
        return jobId;
    }

    /**
     * @param token a logon token
     * @param toolName a tool name
     * @param nodeNames nodes (name, host name or IP address)
     * @return true if, for every node, the token's user has an "allow" line whose tool is
     *         toolName or "*" and whose target is the node or a collection holding it
     * @throws RemoteException if the token is invalid or the data file cannot be read
     */
    public boolean isAuthorizedForTool(String token, String toolName, String[] nodeNames) throws RemoteException {
        MxpiLogonSession s = session(token);
        MxDataFile data = load();
        MxDataFile.Section user = data.getSection("user", s.getUser());
        if (user == null) {
            return false;
        }
        for (int i = 0; nodeNames != null && i < nodeNames.length; i++) {
            if (!allowed(data, user, toolName, data.findNode(nodeNames[i]))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true if the user has an "allow" line whose tool is toolName (any tool if
     *         toolName is null) or "*" and whose target is the node or a collection holding it
     */
    private static boolean allowed(MxDataFile data, MxDataFile.Section user, String toolName, MxDataFile.Section node) {
        for (Iterator it = user.getValues("allow").iterator(); node != null && it.hasNext();) {
            String[] allow = ((String) it.next()).split("\\|", 2);
            if (allow.length < 2 || !(allow[0].trim().equals("*") || toolName == null || allow[0].trim().equals(toolName))) {
                continue;
            }
            String target = allow[1].trim();
            List collection = data.getCollection(target);
            if (target.equalsIgnoreCase(node.getName()) || (collection != null && collection.contains(node))) {
                return true;
            }
        }
        return false;
    }

    /** @return true if the session's user sees the node: some tool is allowed on it */
    private static boolean visible(MxDataFile data, MxpiLogonSession s, MxDataFile.Section node) {
        MxDataFile.Section user = data.getSection("user", s.getUser());
        return user != null && allowed(data, user, null, node);
    }

    /**
     * @param token a logon token
     * @param userName a user
     * @return the user's privilege line ("Full" means full configuration rights), "" if none
     * @throws RemoteException if the token is invalid or the user unknown
     */
    public String getUserPrivilege(String token, String userName) throws RemoteException {
        session(token);
        MxDataFile.Section user = load().getSection("user", userName);
        if (user == null) {
            throw new RemoteException("Unknown user: " + userName);
        }
        String privilege = user.getValue("privilege");
        return privilege != null ? privilege : "";
    }

    /**
     * @param token a logon token
     * @param nodeGuid a node guid
     * @return one agent per protocol of the node's agent.PROTOCOL.* lines (none for an unknown guid)
     * @throws RemoteException if the token is invalid or the data file cannot be read
     */
    public MxpiManagementAgent[] getManagementAgentsForNode(String token, String nodeGuid) throws RemoteException {
        session(token);
        MxDataFile.Section node = load().findNodeByGuid(nodeGuid);
        List entries = node == null ? new ArrayList() : node.getEntries("agent.");
        Map protocols = new LinkedHashMap();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            String[] e = (String[]) it.next();
            int dot = e[0].lastIndexOf('.');
            if (dot > 0) {
                String protocol = e[0].substring(0, dot);
                String[] cred = (String[]) protocols.get(protocol);
                if (cred == null) {
                    cred = new String[2];
                    protocols.put(protocol, cred);
                }
                if (e[0].endsWith(".user")) {
                    cred[0] = e[1];
                } else if (e[0].endsWith(".password")) {
                    cred[1] = e[1];
                }
            }
        }
        List agents = new ArrayList();
        for (Iterator it = protocols.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String[] cred = (String[]) e.getValue();
            agents.add(new MxpiManagementAgent(new MxpiCredential((String) e.getKey(), cred[0], cred[1])));
        }
        return (MxpiManagementAgent[]) agents.toArray(new MxpiManagementAgent[0]);
    }

    /**
     * Runs the command line on this machine for one target: sh -c COMMAND TARGET PARAMS...,
     * so that $0 and $MX_TARGET are the target and "$@" the parameters. A target that is
     * no node of the data file fails without running.
     */
    private static MxpiTargetResults runTarget(MxDataFile data, String command, String target, String[] parameters) {
        MxpiTargetResults result = new MxpiTargetResults();
        if (data.findNode(target) == null) {
            result.setExitCode(-1);
            result.setStandardOutput(new String[0]);
            result.setStandardError(new String[] { "Unknown node: " + target });
            result.setTargetState(MxTargetState_t.FAILED.toString());
            return result;
        }
        List cmd = new ArrayList(Arrays.asList(new String[] { "sh", "-c", command, target }));
        if (parameters != null) {
            cmd.addAll(Arrays.asList(parameters));
        }
        File out = null;
        File err = null;
        try {
            out = File.createTempFile("mxtool", ".out");
            err = File.createTempFile("mxtool", ".err");
            ProcessBuilder pb = new ProcessBuilder(cmd);
            pb.environment().put("MX_TARGET", target);
            pb.redirectInput(new File("/dev/null"));
            pb.redirectOutput(out);
            pb.redirectError(err);
            int code = pb.start().waitFor();
            result.setExitCode(code);
            result.setStandardOutput(lines(out));
            result.setStandardError(lines(err));
            result.setTargetState(code == 0 ? MxTargetState_t.COMPLETE.toString() : MxTargetState_t.FAILED.toString());
        } catch (IOException e) {
            result.setExitCode(-1);
            result.setStandardOutput(new String[0]);
            result.setStandardError(new String[] { e.toString() });
            result.setTargetState(MxTargetState_t.FAILED.toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            result.setExitCode(-1);
            result.setStandardOutput(new String[0]);
            result.setStandardError(new String[] { e.toString() });
            result.setTargetState(MxTargetState_t.CANCELLED.toString());
        } finally {
            if (out != null) {
                out.delete();
            }
            if (err != null) {
                err.delete();
            }
        }
        return result;
    }

    /** @return the file's lines (none for an empty file) */
    private static String[] lines(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()));
        if (text.length() == 0) {
            return new String[0];
        }
        if (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        }
        return text.split("\r?\n", -1);
    }

    private static String toolCommand(MxDataFile data, String toolName) throws RemoteException {
        MxDataFile.Section tool = data.getSection("tool", toolName);
        if (tool == null || tool.getValue("command") == null) {
            throw new RemoteException("Unknown tool: " + toolName);
        }
        return tool.getValue("command");
    }

    private static boolean containsName(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (name.equalsIgnoreCase(names[i])) {
                return true;
            }
        }
        return false;
    }

    private static MxpiEZNode toNode(MxDataFile.Section s) {
        MxpiEZNode node = new MxpiEZNode();
        node.setName(s.getName());
        node.setHostname(s.getValue("hostname"));
        node.setGuid(s.getValue("guid"));
        List entries = s.getEntries("attr.");
        MxpiAttribute[] attrs = new MxpiAttribute[entries.size()];
        for (int i = 0; i < attrs.length; i++) {
            String[] e = (String[]) entries.get(i);
            attrs[i] = new MxpiAttribute(e[0], e[1]);
        }
        node.setAttributes(attrs);
        return node;
    }

    private static MxpiLogonSession session(String token) throws RemoteException {
        MxpiLogonSession s = MxpiLogonSessionStore.getStore().getLogonSession(token);
        if (s == null || !s.isValidated()) {
            throw new RemoteException("Invalid logon token");
        }
        return s;
    }

    private static MxDataFile load() throws RemoteException {
        try {
            return MxDataFile.load();
        } catch (IOException e) {
            throw new RemoteException("Cannot read the HP SIM data file", e);
        }
    }

    private static void save(MxDataFile data) throws RemoteException {
        try {
            data.save();
        } catch (IOException e) {
            throw new RemoteException("Cannot write the HP SIM data file", e);
        }
    }
}
