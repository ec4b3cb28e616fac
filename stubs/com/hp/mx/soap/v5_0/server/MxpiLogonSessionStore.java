/*
 * Stand-in for HP Systems Insight Manager's in-process SOAP API,
 * com.hp.mx.soap.v5_0.server.MxpiLogonSessionStore. Written from its callers only; the
 * data comes from the HP SIM data file (see com.hp.mx.stub.MxDataFile).
 */
package com.hp.mx.soap.v5_0.server;

import com.hp.mx.stub.MxDataFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The store of logon sessions. A token is known if a [token TOKEN] section of the data
 * file names it (a validated session of its user) or if addLogonSession created it in
 * this JVM; logoff ends a session for the rest of the JVM's life.
 */
public class MxpiLogonSessionStore {

    private static final MxpiLogonSessionStore ourStore = new MxpiLogonSessionStore();

    private final Map mySessions = new HashMap();
    private final Set myEnded = new HashSet();

    private MxpiLogonSessionStore() {
    }

    /** @return the store */
    public static MxpiLogonSessionStore getStore() {
        return ourStore;
    }

    /**
     * @param token a logon token
     * @return its session, or null if the token is unknown or logged off
     * @throws UncheckedIOException if the data file cannot be read
     */
    public synchronized MxpiLogonSession getLogonSession(String token) {
        if (token == null || myEnded.contains(token)) {
            return null;
        }
        MxpiLogonSession session = (MxpiLogonSession) mySessions.get(token);
        if (session == null) {
            MxDataFile.Section s;
            try {
                s = MxDataFile.load().getSection("token", token);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (s != null) {
                session = new MxpiLogonSession(token, s.getValue("user"), s.getValue("ipaddress"), s.getValue("url"));
                session.setValidated(true);
                mySessions.put(token, session);
            }
        }
        return session;
    }

    /**
     * Creates a new, not yet validated session with a new token.
     * @param userName the session's user
     * @return the session
     */
    public synchronized MxpiLogonSession addLogonSession(String userName) {
        MxpiLogonSession session = new MxpiLogonSession(UUID.randomUUID().toString(), userName, null, null);
        mySessions.put(session.getLogonToken(), session);
        return session;
    }

    synchronized void removeLogonSession(String token) {
        mySessions.remove(token);
        myEnded.add(token);
    }
}
