package com.hp.vse.util.prop;

import com.hp.vse.util.VsFileLocator;
import com.hp.vse.util.vsenum.VsBasicEnum;

import java.io.File;

/********************************************************************
 * VsProperty_t is a typed key of one property file, with its default
 * value.
 ********************************************************************/
public abstract class VsProperty_t extends VsBasicEnum
{
    static final long serialVersionUID = 1L;

    private final VsPropertyFile myFile;

    /****************************************************************
     * @param file - the property file that holds the key
     * @param name - the key
     * @param defaultValue - the value when the file lacks the key
     ****************************************************************/
    protected VsProperty_t(VsPropertyFile file, String name, String defaultValue)
    {
        super(name);
        myFile = file;
        file.addDefault(name, defaultValue);
    }

    /** @return the value of the key, never null */
    public String getValue()
    {
        String value = myFile.getProperty(getName());
        return (null == value) ? "" : value;
    }

    /** @return the value as a number, the default's when it is not one */
    public int getIntValue()
    {
        return myFile.getIntProperty(getName());
    }

    /****************************************************************
     * @return the file that the value names, found as VsFileLocator
     *         finds it (it may not exist); null when the value is empty
     ****************************************************************/
    public File getFileValue()
    {
        String value = getValue();
        if (value.length() == 0)
            return null;
        File f = VsFileLocator.locateExisting(value);
        return (null != f) ? f : new File(value);
    }
}
