/*
 * Node data collector that passes the stored old GUID, with the inherited importer, session
 * objects and association, to VsWbemSetGUID; if setOldGUID is never called, collect passes 0.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.datacollector.VsNodeDataCollector;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.util.log.VsLog;

public class VsWbemSetGUIDDataCollector extends VsNodeDataCollector {
    private static final VsLog LOG = VsLog.getInstance(VsWbemSetGUIDDataCollector.class);
    private long myOldGUID;
    
    public void setOldGUID(long oldGUID) {
        myOldGUID = oldGUID;
    }
    
    public void collect() throws VsCollectionException {
        LOG.enter();
        VsWbemSetGUID.setGUID(myDataImporter, mySessionObjs, myAssociation, myOldGUID);
        LOG.exit();
    }
}
