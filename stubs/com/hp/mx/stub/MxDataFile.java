/*
 * Stand-in for HP Systems Insight Manager (HP SIM): the data store behind the
 * com.hp.mx stand-in classes. Not part of HP SIM; it replaces SIM's database.
 */
package com.hp.mx.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * The plain-text HP SIM data file that both sides of the HP SIM stand-in read and
 * write (the in-process server side com.hp.mx.soap.v5_0.server and the client side
 * com.hp.mx.soap.v5_0.client). The system property <code>vse.hpsim.data</code>
 * names the file.
 *
 * <p>Format: INI-like sections. A line <code>[kind name]</code> opens a section;
 * every other line inside it is <code>key = value</code> (split at the first '=',
 * both sides trimmed). Blank lines and lines starting with '#' or ';' are comments.
 * A key may repeat. Unknown keys and sections are kept when the file is written back.
 * <pre>
 * [node NAME]                      a managed node; node names match case-insensitively
 * hostname = HOST                  its host name
 * guid = GUID                      its object id (unique)
 * attr.ATTRNAME = VALUE            a node attribute, e.g. attr.OSName = LINUX; may repeat
 * relationship = TYPE OTHERNODE    NAME has relationship TYPE to OTHERNODE
 *                                  (e.g. HPVMGuestToHPVMHost, vParGuestTovParHost,
 *                                  NodeToComplex, NodeToCluster)
 * agent.PROTOCOL.user = USER       credential of the node's management agent for
 * agent.PROTOCOL.password = PW     PROTOCOL (the WBEM credential is agent.wbem.*)
 *
 * [collection NAME]                a collection; "All Systems" is always every node
 * node = NODENAME                  one line per member
 *
 * [user NAME]                      a HP SIM user
 * privilege = Full                 "Full" means full configuration rights
 * allow = TOOL | TARGET            the user may run TOOL ("*" = any tool) on TARGET,
 *                                  a node name or a collection name
 *
 * [token TOKEN]                    a logon token (a logged-on session)
 * user = NAME                      the user it belongs to
 * ipaddress = ADDRESS              the address the session came from (optional)
 * url = URL                        the HP SIM URL the session uses (optional)
 *
 * [tool NAME]                      a HP SIM tool
 * command = COMMAND LINE           run with "sh -c" once per target node; in it $0 and
 *                                  $MX_TARGET are the target name, "$@" the parameters
 *
 * [paths]                          HP SIM path properties (MxPathProperty)
 * CERTSTOR = DIRECTORY
 * </pre>
 */
public final class MxDataFile {

    /** The system property that names the data file. */
    public static final String PROPERTY = "vse.hpsim.data";

    /** The collection that always holds every node. */
    public static final String ALL_SYSTEMS = "All Systems";

    /** Lock for read-modify-write cycles within this JVM. */
    public static final Object LOCK = new Object();

    private final File myFile;

    /** The sections in file order; the first one holds the lines before any header. */
    private final List mySections = new ArrayList();

    private MxDataFile(File file) {
        myFile = file;
    }

    /**
     * Reads the data file that the system property names.
     * @return the file's contents
     * @throws IOException if the property is not set or the file cannot be read
     */
    public static MxDataFile load() throws IOException {
        String path = System.getProperty(PROPERTY);
        if (path == null || path.length() == 0) {
            throw new IOException("System property " + PROPERTY + " (the HP SIM data file) is not set");
        }
        MxDataFile data = new MxDataFile(new File(path));
        Section current = new Section(null, "", "");
        data.mySections.add(current);
        List lines = Files.readAllLines(data.myFile.toPath(), StandardCharsets.UTF_8);
        for (Iterator it = lines.iterator(); it.hasNext();) {
            String line = (String) it.next();
            String t = line.trim();
            if (t.startsWith("[") && t.endsWith("]")) {
                String head = t.substring(1, t.length() - 1).trim();
                int sp = head.indexOf(' ');
                String kind = sp < 0 ? head : head.substring(0, sp);
                String name = sp < 0 ? "" : head.substring(sp + 1).trim();
                current = new Section(line, kind, name);
                data.mySections.add(current);
            } else {
                current.myLines.add(line);
            }
        }
        return data;
    }

    /**
     * Writes the data back to the file (through a temporary file and a rename).
     * @throws IOException if writing fails
     */
    public void save() throws IOException {
        StringBuffer buf = new StringBuffer();
        for (Iterator it = mySections.iterator(); it.hasNext();) {
            Section s = (Section) it.next();
            if (s.myHeader != null) {
                buf.append(s.myHeader).append('\n');
            }
            for (Iterator li = s.myLines.iterator(); li.hasNext();) {
                buf.append((String) li.next()).append('\n');
            }
        }
        File abs = myFile.getAbsoluteFile();
        File tmp = new File(abs.getParentFile(), abs.getName() + ".tmp");
        Files.write(tmp.toPath(), buf.toString().getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), abs.toPath(), StandardCopyOption.ATOMIC_MOVE);
    }

    /**
     * @param kind the section kind, e.g. "node"
     * @return the sections of that kind, in file order
     */
    public List getSections(String kind) {
        List result = new ArrayList();
        for (Iterator it = mySections.iterator(); it.hasNext();) {
            Section s = (Section) it.next();
            if (s.myKind.equals(kind)) {
                result.add(s);
            }
        }
        return result;
    }

    /**
     * @param kind the section kind
     * @param name the section name (exact match)
     * @return the first such section, or null
     */
    public Section getSection(String kind, String name) {
        for (Iterator it = getSections(kind).iterator(); it.hasNext();) {
            Section s = (Section) it.next();
            if (s.myName.equals(name)) {
                return s;
            }
        }
        return null;
    }

    /**
     * @param name a node name (case-insensitive)
     * @return the node's section, or null
     */
    public Section getNode(String name) {
        for (Iterator it = getSections("node").iterator(); it.hasNext();) {
            Section s = (Section) it.next();
            if (s.myName.equalsIgnoreCase(name)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Finds a node by its name, host name (both case-insensitive) or IPAddress attribute.
     * @param key the name, host name or address
     * @return the node's section, or null
     */
    public Section findNode(String key) {
        if (key == null) {
            return null;
        }
        Section s = getNode(key);
        if (s != null) {
            return s;
        }
        for (Iterator it = getSections("node").iterator(); it.hasNext();) {
            s = (Section) it.next();
            if (key.equalsIgnoreCase(s.getValue("hostname")) || s.getValues("attr.IPAddress").contains(key)) {
                return s;
            }
        }
        return null;
    }

    /**
     * @param guid a node guid
     * @return the node's section, or null
     */
    public Section findNodeByGuid(String guid) {
        for (Iterator it = getSections("node").iterator(); it.hasNext();) {
            Section s = (Section) it.next();
            if (guid != null && guid.equals(s.getValue("guid"))) {
                return s;
            }
        }
        return null;
    }

    /**
     * @param collection a collection name
     * @return the node sections of the collection ("All Systems": every node),
     *         or null if there is no such collection
     */
    public List getCollection(String collection) {
        if (ALL_SYSTEMS.equals(collection)) {
            return getSections("node");
        }
        Section c = getSection("collection", collection);
        if (c == null) {
            return null;
        }
        List result = new ArrayList();
        for (Iterator it = c.getValues("node").iterator(); it.hasNext();) {
            Section n = getNode((String) it.next());
            if (n != null && !result.contains(n)) {
                result.add(n);
            }
        }
        return result;
    }

    /**
     * Creates or updates a node. A new node gets a new guid.
     * @param name the node name
     * @param hostname the host name, or null to keep the current one
     * @param attributes the attributes, each a String[] {name, value}
     * @param merge false: the attributes replace all current ones; true: they replace
     *        only the current attributes of the same names
     * @return the node's guid
     */
    public String putNode(String name, String hostname, List attributes, boolean merge) {
        Section s = getNode(name);
        if (s == null) {
            List last = ((Section) mySections.get(mySections.size() - 1)).myLines;
            if (!last.isEmpty() && ((String) last.get(last.size() - 1)).trim().length() > 0) {
                last.add("");
            }
            s = new Section("[node " + name + "]", "node", name);
            mySections.add(s);
            s.add("hostname", hostname != null ? hostname : name);
            s.add("guid", UUID.randomUUID().toString());
        } else if (hostname != null && !hostname.equals(s.getValue("hostname"))) {
            s.add(s.remove("hostname"), "hostname", hostname);
        }
        int pos = -1;
        if (!merge) {
            pos = s.removePrefix("attr.");
        } else {
            for (Iterator it = attributes.iterator(); it.hasNext();) {
                int removed = s.remove("attr." + ((String[]) it.next())[0]);
                if (removed >= 0 && (pos < 0 || removed < pos)) {
                    pos = removed;
                }
            }
        }
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            String[] a = (String[]) it.next();
            pos = s.add(pos, "attr." + a[0], a[1] != null ? a[1] : "");
        }
        return s.getValue("guid");
    }

    /**
     * One section of the file: its header line and its raw lines.
     */
    public static final class Section {
        private final String myHeader;
        private final String myKind;
        private final String myName;
        private final List myLines = new ArrayList();

        Section(String header, String kind, String name) {
            myHeader = header;
            myKind = kind;
            myName = name;
        }

        /** @return the section name (what follows the kind in the header) */
        public String getName() {
            return myName;
        }

        /**
         * @param key a key
         * @return the first value of the key, or null
         */
        public String getValue(String key) {
            List values = getValues(key);
            return values.isEmpty() ? null : (String) values.get(0);
        }

        /**
         * @param key a key
         * @return all values of the key, in order
         */
        public List getValues(String key) {
            List result = new ArrayList();
            for (Iterator it = getEntries("").iterator(); it.hasNext();) {
                String[] e = (String[]) it.next();
                if (e[0].equals(key)) {
                    result.add(e[1]);
                }
            }
            return result;
        }

        /**
         * @param prefix a key prefix
         * @return each entry whose key starts with the prefix, as String[] {key without
         *         the prefix, value}, in order
         */
        public List getEntries(String prefix) {
            List result = new ArrayList();
            for (Iterator it = myLines.iterator(); it.hasNext();) {
                String[] e = parse((String) it.next());
                if (e != null && e[0].startsWith(prefix)) {
                    result.add(new String[] { e[0].substring(prefix.length()), e[1] });
                }
            }
            return result;
        }

        /**
         * Adds a line "key = value" after the last non-blank line of the section.
         * @param key the key
         * @param value the value
         */
        public void add(String key, String value) {
            add(-1, key, value);
        }

        /**
         * Adds a line "key = value" at a line index.
         * @param pos the index; -1: after the last non-blank line
         * @return the index after the new line
         */
        int add(int pos, String key, String value) {
            if (pos < 0) {
                pos = myLines.size();
                while (pos > 0 && ((String) myLines.get(pos - 1)).trim().length() == 0) {
                    pos--;
                }
            }
            myLines.add(pos, key + " = " + value);
            return pos + 1;
        }

        /**
         * Removes the lines of a key.
         * @param key the key
         * @return the index of the first line removed, or -1
         */
        public int remove(String key) {
            return remove(key, false);
        }

        /**
         * Removes the lines of every key that starts with the prefix.
         * @param prefix the key prefix
         * @return the index of the first line removed, or -1
         */
        public int removePrefix(String prefix) {
            return remove(prefix, true);
        }

        private int remove(String key, boolean prefix) {
            int first = -1;
            for (int i = myLines.size() - 1; i >= 0; i--) {
                String[] e = parse((String) myLines.get(i));
                if (e != null && (prefix ? e[0].startsWith(key) : e[0].equals(key))) {
                    myLines.remove(i);
                    first = i;
                }
            }
            return first;
        }

        /** @return {key, value}, or null for a comment, blank or malformed line */
        private static String[] parse(String line) {
            String t = line.trim();
            int eq = t.indexOf('=');
            if (t.length() == 0 || t.startsWith("#") || t.startsWith(";") || eq < 0) {
                return null;
            }
            return new String[] { t.substring(0, eq).trim(), t.substring(eq + 1).trim() };
        }
    }
}
