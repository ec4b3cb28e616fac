package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.datacollector.VsNodeDataCollector;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.util.log.VsLog;

public class VsWbemSetGUIDDataCollector extends VsNodeDataCollector {
    private static final VsLog LOG = VsLog.getInstance(VsWbemSetGUIDDataCollector.wbemSetGUIDDataCollectorClass == null ? (VsWbemSetGUIDDataCollector.wbemSetGUIDDataCollectorClass = loadClass("com.hp.vse.datamgr.wbem.VsWbemSetGUIDDataCollector")) : VsWbemSetGUIDDataCollector.wbemSetGUIDDataCollectorClass);
    private long myOldGUID;
    static Class wbemSetGUIDDataCollectorClass;
    
    public void setOldGUID(long oldGUID) {
        myOldGUID = oldGUID;
    }
    
    public void collect() throws VsCollectionException {
        LOG.enter();
        VsWbemSetGUID.setGUID(myDataImporter, mySessionObjs, myAssociation, myOldGUID);
        LOG.exit();
    }
    
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        }
        catch (Throwable exception) {
            throw rethrow(exception);
        }
    }
    
    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
