package com.hp.vse.datamgr.containermgr;

import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.util.log.VsLog;

/**
 * Defines an abstract container manager with base functionality.
 */
public abstract class VsAbstractContainerManager implements VsContainerManageable
{
    private static final VsLog LOG =
        VsLog.getInstance(VsAbstractContainerManager.class);
    
    /**
     * This field is static, so the value stored by setDataImportFacade replaces the importer for
     * every instance of every subclass.
     */
    private static VsDataImportFacade ourDataImportFacade;
    

    /** Constructor for abstract class c/o subclass. */
    public VsAbstractContainerManager()
    { }
    

    
    /**
     * Sets the data importer used by this container manager.
     * 
     * @param dataImporter The data importer used by this container manager.
     */
    public void setDataImportFacade(VsDataImportFacade dataImporter)
    {
        ourDataImportFacade = dataImporter;
    }
    
    
    
}
