/*
 * Wraps a CIM object path and returns the path's object name from getName.
 */
package com.hp.vse.datamgr.wbem.util;

import org.snia.wbem.cim.CIMObjectPath;

public class VsObjectPath {
    private CIMObjectPath myPath;

    public VsObjectPath(CIMObjectPath path) {
	myPath = path;
    }

     public String getName() {
	return myPath.getObjectName();
    }
}
