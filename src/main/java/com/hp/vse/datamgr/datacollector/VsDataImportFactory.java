/*
 * Builds the import facade and the raw data importer chosen by the MANAGEMENT_APPLICATION server
 * property. Each no-argument create method matches the property case-insensitively against a fixed
 * list, then hands either a class literal or a class name to an overload. The String overload
 * loads the class with Class.forName and passes it to the Class overload, which instantiates it
 * reflectively and casts it. Facade and importer accept different lists of values, so a setting
 * valid for one can be rejected by the other.
 */
package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.containermgr.VsHpsimDataImportFacade;
import com.hp.vse.datamgr.containermgr.VsHpsimRawDataImporter;
import com.hp.vse.datamgr.containermgr.VsRawDataImporter;
import com.hp.vse.exception.VsDataImportFacadeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsServerProperty_t;

/**
 * An object factory for creating the data import facade object.
 * The data import facade is the module responsible for getting
 * raw data out of a real or simulated data center.
 */
public class VsDataImportFactory {
    private static final VsLog LOG = VsLog.getInstance(VsDataImportFactory.class.getName());        

    public VsDataImportFactory() {
        super();
    }
    public VsDataImportFacade createImportFacade() throws VsObjectCreationException {
        LOG.enter();        

        VsDataImportFacade facade = null;
        String managementApplication = VsServerProperty_t.MANAGEMENT_APPLICATION.getValue();
        
        try {
            // The comparison ignores case, so "hpsim" matches too; since the call sits inside the
            // try, a null property value gives a NullPointerException that is wrapped like any
            // other failure.
            if (managementApplication.equalsIgnoreCase("Hpsim")) {
               facade = createImportFacade(VsHpsimDataImportFacade.class);
            }
            else if (managementApplication.equalsIgnoreCase("Cleansweep")) {
                // Loaded by name at run time, so this class need not be present at compile time;
                // if it is absent, the ClassNotFoundException reaches the caller wrapped in
                // VsDataImportFacadeException and then VsObjectCreationException.
                String facadeClass = "com.hp.vse.vm.containermgr.VmCSDataImportFacade";
                facade = createImportFacade(facadeClass);
            }
            else if (managementApplication.equalsIgnoreCase("ImportSimulator")) {
                String facadeClass = "com.hp.vse.simulator.SimDataImportFacade";
                facade = createImportFacade(facadeClass);
            }
            else {
                LOG.error("Unknown import facade: " + managementApplication);
                // Caught just below and rewrapped; for example a value of DeepSimulator, which
                // createRawImporter accepts, ends here as a VsObjectCreationException.
                throw new IllegalArgumentException(managementApplication);
            }
            LOG.log("Setting data import facade to " + facade.getClass());
        } 
        catch (Throwable t) {
            LOG.error("Cannot instantiate data import facade: " + managementApplication);
            LOG.exception(t);
            LOG.exit();
            throw new VsObjectCreationException(t);
        } 
        LOG.exit();
        return facade;
        
    }   
    public VsDataImportFacade createImportFacade(String className) 
            throws VsDataImportFacadeException {
        LOG.enter();
        Class clss = null;
        
        try {
           clss = Class.forName(className);
        } 
        catch (Throwable t) {
           LOG.exit();
           throw new VsDataImportFacadeException(t);
        }
        LOG.exit();        
        return createImportFacade(clss);
    }
    public VsDataImportFacade createImportFacade(Class clss) 
                    throws VsDataImportFacadeException {
        LOG.enter();    
        VsDataImportFacade importFacade = null;
        try {
            // newInstance needs an accessible no-argument constructor; a class that is not a
            // VsDataImportFacade fails the cast with ClassCastException, which is wrapped like the
            // rest.
            importFacade = (VsDataImportFacade)clss.newInstance();
        }
        catch (Throwable t) {
            LOG.exit();
            throw new VsDataImportFacadeException(t);
        }
        LOG.exit(); 
        return importFacade;
    }    
  /**
   * Create a Raw Data Importer.
   *
   * @return the raw data importer
   * @exception VsObjectCreationException - if can not create the importer.
   */
  public VsRawDataImporter createRawImporter() throws VsObjectCreationException {
    LOG.enter();
    VsRawDataImporter importer = null;
    String managementApplication = VsServerProperty_t.MANAGEMENT_APPLICATION.getValue();

    try { 
        if (managementApplication.equalsIgnoreCase("Hpsim")) {
            importer = createRawImporter(VsHpsimRawDataImporter.class);
        }
        else if (managementApplication.equalsIgnoreCase("DeepSimulator")) {
            String importerClass = "com.hp.vse.simulator.SimHpSimRawDataImporter";
           importer = createRawImporter(importerClass);
        }
        else {
            LOG.error("Unknown import facade: " + managementApplication);
            throw new IllegalArgumentException(managementApplication);
        }
    }
    catch (Exception e) {
        LOG.error("Can not instantiate VsHpsimRawDataImporter.");
        LOG.exception(e);
        throw new VsObjectCreationException(e);
    }
    LOG.exit();
    return importer;
  }

    /**
     * Passes any reflection or cast failure straight to the caller; only createRawImporter() wraps
     * it.
     */
    public VsRawDataImporter createRawImporter(Class clss) throws Exception{
    	LOG.enter();
        VsRawDataImporter importer = (VsRawDataImporter) clss.newInstance();
    	LOG.exit();
        return importer;
   }    
   public VsRawDataImporter createRawImporter(String className) throws Exception {
       LOG.enter();
       Class clss = Class.forName(className);
       LOG.exit();
       return createRawImporter(clss); 
   }   
}
