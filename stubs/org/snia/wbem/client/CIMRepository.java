// Stand-in for the WBEM CIM server (CIMOM and HP providers) of a managed node:
// the instances and command outputs that CIMClient answers from. Part of the
// CIMClient stand-in; not a class of the SNIA client API.
package org.snia.wbem.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMDateTime;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt64;

/**
 * The CIM server of one host, read from the file DIR/HOST, where DIR is the
 * system property <code>vse.cim.repository</code> and HOST the host name of
 * the client's namespace (https://nodeA:5989 reads DIR/nodeA; the CMS's own
 * server, reached by VsLocalCIMClient, reads DIR/localhost). A host without a
 * file has no CIM server: connecting fails with CIM_ERR_FAILED, as does a file
 * with a syntax error (the message names file:line). The file (UTF-8) is read
 * once per JVM; the methods that
 * change instances change them in memory, so later clients of that host in
 * the same JVM see the change. The file is never written.
 *
 * <p>File format, one item per line. Blank lines and lines starting with #
 * are skipped; words are separated by blanks.</p>
 * <pre>
 * user NAME PASSWORD        clients must log on with this user and password
 *                           (the rest of the line); else CIM_ERR_ACCESS_DENIED.
 *                           No such line: any logon is accepted. The local
 *                           client never logs on.
 * class CLASS               the server has CLASS, maybe with no instance
 * instance CLASS            starts an instance of CLASS; the lines below, up
 *                           to the next class/instance/acquire/user line,
 *                           are its properties:
 *   key NAME TYPE VALUE     a key property
 *   NAME TYPE VALUE         a property; VALUE is the rest of the line
 *   NAME TYPE[] VALUE       adds one element to an array property (one line
 *                           per element, in order); with no VALUE it only
 *                           creates the array, so it may stay empty
 * acquire DATASET [exit=N] [PARAMETERS] &lt;&lt;TAG
 *                           what HPVM_InternalDataAcquisition.AcquireData
 *                           returns for that DataSet number and Parameters
 *                           text (empty if not given): the lines up to the
 *                           line TAG are the command's standard output, the
 *                           command exit code is N (default 0)
 * </pre>
 * TYPE is string, boolean, uint8, sint8, uint16, sint16, uint32, sint32,
 * uint64, sint64, real32, real64, char16, datetime (yyyymmddhhmmss.mmmmmm+ooo)
 * or ref (an object path: Class.Key="value",Key2="value"). A VALUE written
 * <code>&lt;&lt;TAG</code> is the text of the lines that follow, up to the
 * line TAG, kept as they are and joined with newlines.
 *
 * <p>Answers:</p>
 * <ul>
 * <li>A path names the first instance of its class whose properties equal
 * each of the path's keys (compared as text; a key the instance lacks is not
 * compared). Methods do not compare the key GUID: callers may hold an old
 * GUID, which setGUID replaces.</li>
 * <li>A class the file does not declare gives CIM_ERR_INVALID_CLASS; a path
 * that names no instance CIM_ERR_NOT_FOUND; an unknown method
 * CIM_ERR_METHOD_NOT_FOUND. Namespaces are not compared.</li>
 * <li>AcquireData (DataSet uint8[], Parameters string[]) gives, per DataSet,
 * Result 0 (the command ran), Stdout (the output lines joined with %%%, as
 * the provider sends them), Stderr "" and ReturnValue (the exit code). A
 * DataSet with no acquire entry gives Result 1 and ReturnValue -1.</li>
 * <li>getCurrentUtilization gives the instance's properties as out
 * parameters, GUID as sint64.</li>
 * <li>watchWorkload creates the instance (its keys are the path's keys, as
 * strings), or updates it; modifyWorkload and setGUID update it;
 * stopWatchingWorkload removes it. Updating sets each in parameter as the
 * property of that name, newX as property X (a string property stays a
 * string).</li>
 * <li>Every method returns uint32 0.</li>
 * </ul>
 */
final class CIMRepository
{
    /** System property naming the repository folder. */
    static final String REPOSITORY_PROPERTY = "vse.cim.repository";

    private static final String ACQUIRE_CLASS = "HPVM_InternalDataAcquisition";

    /** Type names, indexed by CIMDataType code. */
    private static final String[] TYPE_NAMES = { null, "uint8", "sint8",
        "uint16", "sint16", "uint32", "sint32", "uint64", "sint64", "string",
        "boolean", "real32", "real64", "datetime", "char16" };

    private static final int REFERENCE = 41;

    /** The repositories read so far: file path to CIMRepository. */
    private static final Map ourRepositories = new HashMap();

    /** Class names, lower case to as declared. */
    private final Map myClasses = new LinkedHashMap();
    private final List myInstances = new ArrayList();
    private final Map myOutputs = new HashMap();
    private String myUser;
    private String myPassword;

    /**
     * @param host the host name
     * @return the CIM server of that host
     * @throws CIMException CIM_ERR_FAILED if the host has no CIM server or
     *         its file cannot be read
     */
    static CIMRepository forHost(String host) throws CIMException
    {
        String dir = System.getProperty(REPOSITORY_PROPERTY);
        if (dir == null)
        {
            throw new CIMException("CIM_ERR_FAILED", "no CIM server on " + host
                                   + ": " + REPOSITORY_PROPERTY + " is not set");
        }
        File file = new File(dir, host).getAbsoluteFile();
        synchronized (ourRepositories)
        {
            CIMRepository rep = (CIMRepository) ourRepositories.get(file.getPath());
            if (rep == null)
            {
                if (!file.isFile())
                {
                    throw new CIMException("CIM_ERR_FAILED",
                                           "no CIM server on " + host + " (" + file + ")");
                }
                rep = new CIMRepository();
                rep.load(file);
                ourRepositories.put(file.getPath(), rep);
            }
            return rep;
        }
    }

    /**
     * @throws CIMException CIM_ERR_ACCESS_DENIED if the file names a user
     *         and these credentials are not its own
     */
    synchronized void logon(String user, String password) throws CIMException
    {
        if (myUser != null && !(myUser.equals(user) && myPassword.equals(password)))
        {
            throw new CIMException("CIM_ERR_ACCESS_DENIED", "logon refused for " + user);
        }
    }

    synchronized CIMInstance getInstance(CIMObjectPath path) throws CIMException
    {
        return find(path, false).toCIMInstance();
    }

    synchronized Vector enumerateInstances(CIMObjectPath path) throws CIMException
    {
        String cls = checkClass(path.getObjectName());
        Vector rv = new Vector();
        for (Iterator i = myInstances.iterator(); i.hasNext();)
        {
            Instance inst = (Instance) i.next();
            if (inst.myClassName.equalsIgnoreCase(cls))
            {
                rv.add(inst.toCIMInstance());
            }
        }
        return rv;
    }

    synchronized Vector enumerateInstanceNames(CIMObjectPath path) throws CIMException
    {
        String cls = checkClass(path.getObjectName());
        Vector rv = new Vector();
        for (Iterator i = myInstances.iterator(); i.hasNext();)
        {
            Instance inst = (Instance) i.next();
            if (inst.myClassName.equalsIgnoreCase(cls))
            {
                CIMObjectPath name = new CIMObjectPath(inst.myClassName, path.getNameSpace());
                for (Iterator p = inst.myProperties.iterator(); p.hasNext();)
                {
                    CIMProperty prop = (CIMProperty) p.next();
                    if (inst.myKeys.contains(prop.getName().toLowerCase()))
                    {
                        name.addKey(prop.getName(), prop.getValue());
                    }
                }
                rv.add(name);
            }
        }
        return rv;
    }

    /**
     * @return the paths of all classes of the server (there is no class
     *         hierarchy)
     */
    synchronized Vector enumerateClassNames(CIMObjectPath path)
    {
        Vector rv = new Vector();
        for (Iterator i = myClasses.values().iterator(); i.hasNext();)
        {
            rv.add(new CIMObjectPath((String) i.next(), path.getNameSpace()));
        }
        return rv;
    }

    synchronized CIMValue invokeMethod(CIMObjectPath path, String method,
                                       Vector in, Vector out) throws CIMException
    {
        String cls = checkClass(path.getObjectName());
        if ("AcquireData".equalsIgnoreCase(method) && ACQUIRE_CLASS.equalsIgnoreCase(cls))
        {
            acquireData(in, out);
        }
        else if ("getCurrentUtilization".equalsIgnoreCase(method))
        {
            for (Iterator i = find(path, true).myProperties.iterator(); i.hasNext();)
            {
                CIMProperty prop = (CIMProperty) i.next();
                if ("GUID".equalsIgnoreCase(prop.getName()))
                {
                    try
                    {
                        prop = new CIMProperty(prop.getName(), new CIMValue(
                            Long.valueOf(prop.getValue().toString().trim()),
                            new CIMDataType(CIMDataType.SINT64)));
                    }
                    catch (NumberFormatException e)
                    {
                        // not a number: returned as it is
                    }
                }
                out.add(prop);
            }
        }
        else if ("watchWorkload".equalsIgnoreCase(method))
        {
            Instance inst = findOrNull(cls, path, true);
            if (inst == null)
            {
                inst = new Instance(cls);
                for (Iterator i = path.getKeys().iterator(); i.hasNext();)
                {
                    CIMProperty key = (CIMProperty) i.next();
                    inst.set(key.getName(), new CIMValue(key.getValue().toString()));
                    inst.myKeys.add(key.getName().toLowerCase());
                }
                myInstances.add(inst);
            }
            inst.update(in);
        }
        else if ("modifyWorkload".equalsIgnoreCase(method)
                 || "setGUID".equalsIgnoreCase(method))
        {
            find(path, true).update(in);
        }
        else if ("stopWatchingWorkload".equalsIgnoreCase(method))
        {
            myInstances.remove(find(path, true));
        }
        else
        {
            throw new CIMException("CIM_ERR_METHOD_NOT_FOUND", cls + "." + method);
        }
        return new CIMValue(Long.valueOf(0), new CIMDataType(CIMDataType.UINT32));
    }

    /**
     * AcquireData: one Result, Stdout, Stderr and ReturnValue element per
     * element of the DataSet parameter.
     */
    private void acquireData(Vector in, Vector out) throws CIMException
    {
        Vector dataSets = arrayParameter(in, "DataSet");
        Vector parameters = arrayParameter(in, "Parameters");
        if (dataSets == null)
        {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", "AcquireData needs DataSet");
        }
        Vector result = new Vector();
        Vector stdout = new Vector();
        Vector stderr = new Vector();
        Vector returnValue = new Vector();
        for (int i = 0; i < dataSets.size(); i++)
        {
            Object param = parameters != null && i < parameters.size() ? parameters.get(i) : null;
            String[] output = (String[]) myOutputs.get(
                dataSets.get(i) + "\n" + (param == null ? "" : param));
            result.add(Integer.valueOf(output == null ? 1 : 0));
            stdout.add(output == null ? "" : output[1]);
            stderr.add("");
            returnValue.add(Integer.valueOf(output == null ? "-1" : output[0]));
        }
        out.add(new CIMProperty("Result", new CIMValue(result, new CIMDataType(CIMDataType.SINT32_ARRAY))));
        out.add(new CIMProperty("Stdout", new CIMValue(stdout, new CIMDataType(CIMDataType.STRING_ARRAY))));
        out.add(new CIMProperty("Stderr", new CIMValue(stderr, new CIMDataType(CIMDataType.STRING_ARRAY))));
        out.add(new CIMProperty("ReturnValue", new CIMValue(returnValue, new CIMDataType(CIMDataType.SINT32_ARRAY))));
    }

    private static Vector arrayParameter(Vector in, String name)
    {
        for (Iterator i = in.iterator(); i.hasNext();)
        {
            CIMProperty param = (CIMProperty) i.next();
            if (param != null && name.equalsIgnoreCase(param.getName())
                && param.getValue() != null && param.getValue().getValue() instanceof Vector)
            {
                return (Vector) param.getValue().getValue();
            }
        }
        return null;
    }

    /**
     * @return the declared name of the class
     * @throws CIMException CIM_ERR_INVALID_CLASS if the server has no such class
     */
    private String checkClass(String name) throws CIMException
    {
        String cls = name == null ? null : (String) myClasses.get(name.toLowerCase());
        if (cls == null)
        {
            throw new CIMException("CIM_ERR_INVALID_CLASS", String.valueOf(name));
        }
        return cls;
    }

    private Instance find(CIMObjectPath path, boolean method) throws CIMException
    {
        Instance inst = findOrNull(checkClass(path.getObjectName()), path, method);
        if (inst == null)
        {
            throw new CIMException("CIM_ERR_NOT_FOUND", path.toString());
        }
        return inst;
    }

    private Instance findOrNull(String cls, CIMObjectPath path, boolean method)
    {
        for (Iterator i = myInstances.iterator(); i.hasNext();)
        {
            Instance inst = (Instance) i.next();
            if (inst.myClassName.equalsIgnoreCase(cls) && inst.matches(path, method))
            {
                return inst;
            }
        }
        return null;
    }

    private void declareClass(String name)
    {
        if (!myClasses.containsKey(name.toLowerCase()))
        {
            myClasses.put(name.toLowerCase(), name);
        }
    }

    // ---------------------------------------------------------------- reading

    private void load(File file) throws CIMException
    {
        LineNumberReader in = null;
        try
        {
            in = new LineNumberReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            Instance current = null;
            String line;
            while ((line = in.readLine()) != null)
            {
                String text = line.trim();
                if (text.length() == 0 || text.startsWith("#"))
                {
                    continue;
                }
                String[] words = text.split("\\s+", 3);
                String value = words.length > 2 ? words[2] : "";
                if (words[0].equals("user") && words.length == 3)
                {
                    myUser = words[1];
                    myPassword = words[2];
                    current = null;
                }
                else if (words[0].equals("class") && words.length == 2)
                {
                    declareClass(words[1]);
                    current = null;
                }
                else if (words[0].equals("instance") && words.length == 2)
                {
                    declareClass(words[1]);
                    current = new Instance(words[1]);
                    myInstances.add(current);
                }
                else if (words[0].equals("acquire"))
                {
                    String[] w = text.split("\\s+");
                    if (w.length < 3 || !w[w.length - 1].startsWith("<<"))
                    {
                        throw new IllegalArgumentException("acquire DATASET [exit=N] [PARAMETERS] <<TAG");
                    }
                    String exit = "0";
                    StringBuffer params = new StringBuffer();
                    for (int i = 2; i < w.length - 1; i++)
                    {
                        if (w[i].startsWith("exit="))
                        {
                            exit = Integer.valueOf(w[i].substring(5)).toString();
                        }
                        else
                        {
                            params.append(params.length() == 0 ? "" : " ").append(w[i]);
                        }
                    }
                    String stdout = readText(in, w[w.length - 1].substring(2), "%%%");
                    myOutputs.put(Integer.valueOf(w[1]) + "\n" + params,
                                  new String[] { exit, stdout });
                    declareClass(ACQUIRE_CLASS);
                    current = null;
                }
                else if (current == null)
                {
                    throw new IllegalArgumentException("property outside an instance");
                }
                else
                {
                    boolean key = words[0].equals("key");
                    if (key)
                    {
                        words = text.substring(3).trim().split("\\s+", 3);
                        value = words.length > 2 ? words[2] : "";
                    }
                    if (words.length < 2)
                    {
                        throw new IllegalArgumentException("NAME TYPE VALUE expected");
                    }
                    if (value.startsWith("<<"))
                    {
                        value = readText(in, value.substring(2), "\n");
                    }
                    current.add(words[0], words[1], value, key);
                }
            }
        }
        catch (IOException e)
        {
            throw new CIMException("CIM_ERR_FAILED", file + ": " + e);
        }
        catch (RuntimeException e)
        {
            throw new CIMException("CIM_ERR_FAILED", file + ":" + in.getLineNumber() + ": " + e.getMessage());
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                // nothing left to read
            }
        }
    }

    /**
     * @return the lines up to the line TAG, joined with the separator
     */
    private static String readText(BufferedReader in, String tag, String separator)
        throws IOException
    {
        StringBuffer buf = new StringBuffer();
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals(tag))
        {
            buf.append(buf.length() == 0 ? "" : separator).append(line);
        }
        if (line == null)
        {
            throw new IOException("no end line " + tag);
        }
        return buf.toString();
    }

    /**
     * @return the CIM value of TEXT as a scalar of the type code
     */
    private static Object parseScalar(int type, String text)
    {
        switch (type)
        {
            case CIMDataType.UINT8:    return Short.valueOf((short) ranged(text, 0, 255));
            case CIMDataType.SINT8:    return Byte.valueOf(text);
            case CIMDataType.UINT16:   return Integer.valueOf((int) ranged(text, 0, 65535));
            case CIMDataType.SINT16:   return Short.valueOf(text);
            case CIMDataType.UINT32:   return Long.valueOf(ranged(text, 0, 4294967295L));
            case CIMDataType.SINT32:   return Integer.valueOf(text);
            case CIMDataType.UINT64:   return new UnsignedInt64(text);
            case CIMDataType.SINT64:   return Long.valueOf(text);
            case CIMDataType.STRING:   return text;
            case CIMDataType.REAL32:   return Float.valueOf(text);
            case CIMDataType.REAL64:   return Double.valueOf(text);
            case CIMDataType.DATETIME: return new CIMDateTime(text);
            case CIMDataType.CHAR16:
                if (text.length() != 1)
                {
                    throw new IllegalArgumentException("not a char16: " + text);
                }
                return Character.valueOf(text.charAt(0));
            case CIMDataType.BOOLEAN:
                if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false"))
                {
                    throw new IllegalArgumentException("not a boolean: " + text);
                }
                return Boolean.valueOf(text);
            default:
                return parsePath(text);
        }
    }

    private static long ranged(String text, long min, long max)
    {
        long value = Long.parseLong(text);
        if (value < min || value > max)
        {
            throw new IllegalArgumentException("out of range: " + text);
        }
        return value;
    }

    /**
     * @param text Class.Key="value",Key2="value"
     */
    private static CIMObjectPath parsePath(String text)
    {
        int dot = text.indexOf('.');
        CIMObjectPath path = new CIMObjectPath(dot < 0 ? text : text.substring(0, dot), null);
        String rest = dot < 0 ? "" : text.substring(dot + 1).trim();
        while (rest.length() > 0)
        {
            int eq = rest.indexOf('=');
            if (eq < 1)
            {
                throw new IllegalArgumentException("Key=\"value\" expected: " + rest);
            }
            String name = rest.substring(0, eq).trim();
            rest = rest.substring(eq + 1).trim();
            int end = rest.startsWith("\"") ? rest.indexOf('"', 1) : rest.indexOf(',');
            if (end < 0)
            {
                end = rest.length();
            }
            String value = rest.startsWith("\"") ? rest.substring(1, end) : rest.substring(0, end);
            rest = rest.substring(Math.min(rest.length(), rest.startsWith("\"") ? end + 1 : end)).trim();
            if (rest.startsWith(","))
            {
                rest = rest.substring(1).trim();
            }
            path.addKey(name, new CIMValue(value));
        }
        return path;
    }

    /**
     * One instance: its class, its properties in order and its key names.
     */
    private static final class Instance
    {
        private final String myClassName;
        private final List myProperties = new ArrayList();
        private final Set myKeys = new HashSet();

        Instance(String className)
        {
            myClassName = className;
        }

        /**
         * Add a property line of the file.
         */
        void add(String name, String typeName, String text, boolean key)
        {
            boolean array = typeName.endsWith("[]");
            String scalar = array ? typeName.substring(0, typeName.length() - 2) : typeName;
            int type = scalar.equals("ref") ? REFERENCE : -1;
            for (int i = 1; i < TYPE_NAMES.length; i++)
            {
                if (TYPE_NAMES[i].equals(scalar))
                {
                    type = i;
                }
            }
            if (type < 0 || (array && type == REFERENCE))
            {
                throw new IllegalArgumentException("unknown type " + typeName);
            }
            if (key)
            {
                myKeys.add(name.toLowerCase());
            }
            if (!array)
            {
                set(name, new CIMValue(parseScalar(type, text), new CIMDataType(type)));
                return;
            }
            CIMValue old = get(name);
            if (old == null || old.getType().getType() != type + 20)
            {
                old = new CIMValue(new Vector(), new CIMDataType(type + 20));
                set(name, old);
            }
            if (text.length() > 0)
            {
                ((Vector) old.getValue()).add(parseScalar(type, text));
            }
        }

        CIMValue get(String name)
        {
            for (Iterator i = myProperties.iterator(); i.hasNext();)
            {
                CIMProperty prop = (CIMProperty) i.next();
                if (prop.getName().equalsIgnoreCase(name))
                {
                    return prop.getValue();
                }
            }
            return null;
        }

        void set(String name, CIMValue value)
        {
            for (int i = 0; i < myProperties.size(); i++)
            {
                CIMProperty prop = (CIMProperty) myProperties.get(i);
                if (prop.getName().equalsIgnoreCase(name))
                {
                    myProperties.set(i, new CIMProperty(prop.getName(), value));
                    return;
                }
            }
            myProperties.add(new CIMProperty(name, value));
        }

        /**
         * Set each method in parameter as a property; newX sets X.
         */
        void update(Vector in)
        {
            for (Iterator i = in.iterator(); i.hasNext();)
            {
                CIMProperty param = (CIMProperty) i.next();
                if (param == null || param.getValue() == null)
                {
                    continue;
                }
                String name = param.getName();
                if (name.startsWith("new") && name.length() > 3)
                {
                    name = name.substring(3);
                }
                CIMValue value = param.getValue();
                CIMValue old = get(name);
                if (old != null && old.getType().getType() == CIMDataType.STRING)
                {
                    value = new CIMValue(value.toString());
                }
                set(name, value);
            }
        }

        /**
         * @param method true to leave out the key GUID
         */
        boolean matches(CIMObjectPath path, boolean method)
        {
            for (Iterator i = path.getKeys().iterator(); i.hasNext();)
            {
                CIMProperty key = (CIMProperty) i.next();
                CIMValue mine = get(key.getName());
                if (mine != null && !(method && key.getName().equalsIgnoreCase("GUID"))
                    && !mine.toString().equals(String.valueOf(key.getValue())))
                {
                    return false;
                }
            }
            return true;
        }

        CIMInstance toCIMInstance()
        {
            return new CIMInstance(new Vector(myProperties));
        }
    }
}
