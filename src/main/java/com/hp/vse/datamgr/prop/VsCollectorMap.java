package com.hp.vse.datamgr.prop;

import com.hp.vse.util.prop.VsPropertyFile;

/**
 * This class implements a singleton instance of the collector map property file.
 */
public class VsCollectorMap
    extends VsPropertyFile {

    /**
     * This is the name of the file where the properties will be
     * read from.
     */
    public static final String FILENAME = "collector.props";

    /**
     * This variable maintains the singleton instance
     */
    private static VsCollectorMap mySingleton = null;

    /**
     * Private so that getInstance is the only way to obtain an instance; FILENAME is passed to the
     * base property file.
     */
    private VsCollectorMap() {
        super(FILENAME);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static VsCollectorMap getInstance() {
        if (null == mySingleton) {
            mySingleton = new VsCollectorMap();
        }
        return mySingleton;
    }

    /**
     * Makes the base addDefault public so other classes can register fallback values by key.
     */
    public void setDefault(String key, String value) {
        super.addDefault(key, value);
    }

}
