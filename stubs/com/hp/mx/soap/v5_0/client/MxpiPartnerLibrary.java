/*
 * Stand-in for HP Systems Insight Manager's SOAP client library,
 * com.hp.mx.soap.v5_0.client.MxpiPartnerLibrary. Written from its callers only; it works
 * on the HP SIM data file (see com.hp.mx.stub.MxDataFile) instead of a SIM server.
 */
package com.hp.mx.soap.v5_0.client;

import com.hp.mx.stub.MxDataFile;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The HP SIM client API. Its logon tokens live in this object only.
 */
public class MxpiPartnerLibrary {

    /** The tokens of the open sessions. */
    private final Set myTokens = new HashSet();

    MxpiPartnerLibrary() {
    }

    /**
     * Logs on as the administrator: the first [user] of the data file whose privilege
     * is Full. Like the real root logon on the CMS, it asks for no password.
     * @param certificate not used
     * @return a new logon token
     * @throws RemoteException if the data file cannot be read or has no such user
     */
    public String logonAsRoot(String certificate) throws RemoteException {
        for (Iterator it = load().getSections("user").iterator(); it.hasNext();) {
            MxDataFile.Section user = (MxDataFile.Section) it.next();
            if ("Full".equalsIgnoreCase(user.getValue("privilege"))) {
                String token = UUID.randomUUID().toString();
                synchronized (myTokens) {
                    myTokens.add(token);
                }
                return token;
            }
        }
        throw new RemoteException("The HP SIM data file has no user with privilege Full");
    }

    /**
     * @param token a logon token of this library
     * @param names node names or host names (or IP addresses)
     * @return the nodes found (null if none) and a fault for each name not found (null if none)
     * @throws RemoteException if the token is invalid or the data file cannot be read
     */
    public MxpiGetNodesResults getNodes(String token, String[] names) throws RemoteException {
        check(token);
        MxDataFile data = load();
        List nodes = new ArrayList();
        List faults = new ArrayList();
        for (int i = 0; names != null && i < names.length; i++) {
            MxDataFile.Section s = data.findNode(names[i]);
            if (s == null) {
                faults.add("Node not found: " + names[i]);
                continue;
            }
            MxpiEZNode node = new MxpiEZNode();
            node.setName(s.getName());
            node.setHostname(s.getValue("hostname"));
            List entries = s.getEntries("attr.");
            MxpiAttribute[] attrs = new MxpiAttribute[entries.size()];
            for (int j = 0; j < attrs.length; j++) {
                attrs[j] = new MxpiAttribute();
                attrs[j].setName(((String[]) entries.get(j))[0]);
                attrs[j].setValue(((String[]) entries.get(j))[1]);
            }
            node.setAttributes(attrs);
            nodes.add(node);
        }
        return new MxpiGetNodesResults(nodes.isEmpty() ? null : (MxpiEZNode[]) nodes.toArray(new MxpiEZNode[0]),
                                       faults.isEmpty() ? null : (String[]) faults.toArray(new String[0]));
    }

    /**
     * Writes the nodes back (matched by name); each node's attributes replace all its
     * current attributes. The stand-in holds no node credentials or storage groups, so
     * the flags change nothing.
     * @param token a logon token of this library
     * @param nodes the nodes
     * @param putNodeCreds not used
     * @param putStorageGroupMembers not used
     * @return the guid of each node, in order
     * @throws RemoteException if the token is invalid or the data file cannot be written
     */
    public String[] setNodes(String token, MxpiEZNode[] nodes, boolean putNodeCreds, boolean putStorageGroupMembers)
        throws RemoteException {
        check(token);
        String[] guids = new String[nodes.length];
        synchronized (MxDataFile.LOCK) {
            MxDataFile data = load();
            for (int i = 0; i < nodes.length; i++) {
                List attributes = new ArrayList();
                MxpiAttribute[] attrs = nodes[i].getAttributes();
                for (int j = 0; j < attrs.length; j++) {
                    attributes.add(new String[] { attrs[j].getName(), attrs[j].getValue() });
                }
                guids[i] = data.putNode(nodes[i].getName(), nodes[i].getHostname(), attributes, false);
            }
            try {
                data.save();
            } catch (IOException e) {
                throw new RemoteException("Cannot write the HP SIM data file", e);
            }
        }
        return guids;
    }

    /**
     * Ends the token's session.
     * @param token a logon token of this library
     * @throws RemoteException if the token is invalid
     */
    public void logoff(String token) throws RemoteException {
        check(token);
        synchronized (myTokens) {
            myTokens.remove(token);
        }
    }

    private void check(String token) throws RemoteException {
        synchronized (myTokens) {
            if (token == null || !myTokens.contains(token)) {
                throw new RemoteException("Invalid logon token");
            }
        }
    }

    private static MxDataFile load() throws RemoteException {
        try {
            return MxDataFile.load();
        } catch (IOException e) {
            throw new RemoteException("Cannot read the HP SIM data file", e);
        }
    }
}
