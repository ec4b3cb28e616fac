package com.hp.vse.datamgr.prop;

import com.hp.vse.util.prop.VsPropertyFile;

import java.util.Map;

/**
 * This class implements a singleton instance of the vse.props property file.
 * This file will be held in memory for later reference.
 */
public class VsServerProperty
extends VsPropertyFile {

    /**
     * This variable maintains the singleton instance
     */
    private static VsServerProperty mySingleton = null;

    /**
     * Unlike VsCollectorMap, no file name is passed to the base class.
     */
    private VsServerProperty() {
    }

    public static VsServerProperty getInstance() {
        if (null == mySingleton) {
            mySingleton = new VsServerProperty();
        }
        return mySingleton;
    }

    /**
     * Only delegates to the base class; protected also gives access within this package.
     */
    protected void setDefaults(Map defaults) {
        super.setDefaults(defaults);
    }

    protected Map getDefaults() {
        return super.getDefaults();
    }

}
