package com.hp.vse.util.prop;

import com.hp.vse.util.log.VsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/********************************************************************
 * VsPropertyFile holds a property file in memory, with defaults for
 * the keys it lacks: a value in the file wins over the default.
 * An absolute name is used as it is; a bare name is looked up in the
 * working directory, then on the classpath. A missing file means the
 * defaults alone.
 ********************************************************************/
public class VsPropertyFile implements Serializable
{
    static final long serialVersionUID = 1L;

    private static final VsLog LOG = VsLog.getInstance(VsPropertyFile.class);

    /** The server property file. */
    public static final String SERVER_PROPERTY_FILE = "vse.props";

    private final String myFileName;

    private final Properties myProperties = new Properties();

    private final Map myDefaults = new HashMap();

    /****************************************************************
     * Reads the server property file, vse.props.
     ****************************************************************/
    protected VsPropertyFile()
    {
        this(SERVER_PROPERTY_FILE);
    }

    /****************************************************************
     * @param fileName - a path or a bare file name
     ****************************************************************/
    protected VsPropertyFile(String fileName)
    {
        myFileName = fileName;
        load();
    }

    /****************************************************************
     * Reads the file again; a missing or unreadable file leaves no
     * value but the defaults.
     ****************************************************************/
    public void load()
    {
        myProperties.clear();
        InputStream in = null;
        try {
            File f = new File(myFileName);
            boolean path = f.isAbsolute() || myFileName.startsWith("/") || myFileName.startsWith("\\");
            if (f.isFile())
                in = new FileInputStream(f);
            else if (!path)
                in = VsPropertyFile.class.getClassLoader().getResourceAsStream(myFileName);
            if (null != in)
                myProperties.load(in);
        } catch (IOException e) {
            LOG.exception(e);
        } finally {
            try {
                if (null != in)
                    in.close();
            } catch (IOException e) {
                LOG.exception(e);
            }
        }
    }

    /****************************************************************
     * @param key - the property name
     * @return its value in the file, else its default, else null
     ****************************************************************/
    public String getProperty(String key)
    {
        String value = myProperties.getProperty(key);
        return (null != value) ? value.trim() : (String) getDefaults().get(key);
    }

    /****************************************************************
     * @param key - the property name
     * @return true when its value is "true" (any case)
     ****************************************************************/
    public boolean getBoolProperty(String key)
    {
        return Boolean.valueOf(getProperty(key)).booleanValue();
    }

    /****************************************************************
     * @param key - the property name
     * @return its value as a number; the default when the value is
     *         not a number, 0 when neither is
     ****************************************************************/
    public int getIntProperty(String key)
    {
        try {
            return Integer.parseInt(getProperty(key));
        } catch (NumberFormatException e) {
            try {
                return Integer.parseInt((String) getDefaults().get(key));
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /****************************************************************
     * @return every property: the defaults, overridden by the file
     ****************************************************************/
    public Map getProperties()
    {
        Map all = new HashMap(getDefaults());
        all.putAll(myProperties);
        return all;
    }

    /****************************************************************
     * @param key - the property name
     * @param value - its value when the file lacks it
     ****************************************************************/
    protected void addDefault(String key, String value)
    {
        myDefaults.put(key, value);
    }

    /****************************************************************
     * @param defaults - default values to add, by property name
     ****************************************************************/
    protected void setDefaults(Map defaults)
    {
        myDefaults.putAll(defaults);
    }

    /** @return the default values, by property name */
    protected Map getDefaults()
    {
        return myDefaults;
    }
}
