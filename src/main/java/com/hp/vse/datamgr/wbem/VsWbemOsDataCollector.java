/*
 * Reads a node's operating system name and version over WBEM and adds them to the node's
 * attributes. collect walks the requested attribute types, maps OPERATING_SYSTEM to the Caption
 * property and OS_VERSION to Version, and skips every other type. The CIM_OperatingSystem instance
 * is fetched through getOperatingSystem at most once per collect call, and only when a mapped type
 * is asked for. Only its first instance is read. WBEM failures surface as VsCollectionException;
 * bad or missing properties, or a request with no mapped type, surface as
 * VsInvalidAttributeException.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.datacollector.VsNodeDataCollector;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.util.log.VsLog;

import java.util.Iterator;

/**
 * Collect the operating system and its version of a node from its
 * CIM_OperatingSystem instance.
 */
public class VsWbemOsDataCollector extends VsNodeDataCollector {

    private static final VsLog LOG =
        VsLog.getInstance(VsWbemOsDataCollector.class);

    private static final String OS_OBJECT_PATH = "CIM_OperatingSystem";
    private static final String OS_NAME_SPACE = "root/cimv2";
    private static final String CAPTION = "Caption";
    private static final String VERSION = "Version";

    /**
     * Collect data.
     */
    public void collect()
        throws VsInvalidAttributeException,
               VsCollectionException {
        LOG.enter();
        VsMutableAttributeSet attributeSet =
            new VsMutableAttributeSet(myAssociation.
                                      getContainer().getAttributeSet());
        VsAttribute_t attribute = null;
        VsWbemResult os = null;
        boolean validAttributeFound = false;
        try {
            for (Iterator iter = getAttributes().iterator(); iter.hasNext();) {
                attribute = (VsAttribute_t) iter.next();
                // For example, a request for OS_VERSION reads the Version property, while a type
                // with no mapping yields null and is passed over.
                String property = (VsContainerAttribute_t.OPERATING_SYSTEM == attribute) ? CAPTION
                    : (VsContainerAttribute_t.OS_VERSION == attribute) ? VERSION : null;
                if (null == property)
                    continue;
                validAttributeFound = true;
                // Fetched lazily, so a request for both types opens one connection and a request
                // with no mapped type opens none.
                if (null == os)
                    os = getOperatingSystem();
                attributeSet.putAttribute(
                    new VsMutableAttribute(attribute, os.getString(property)));
            }
        } catch (VsWbemException e) {
            // Each failure path calls LOG.exit before throwing so that the LOG.enter above stays
            // paired; an empty instance list from getOperatingSystem also ends here.
            LOG.exception(e);
            LOG.exit();
            throw new VsCollectionException(e);
        } catch (VsInvalidPropertyTypeException e) {
            LOG.exception(e);
            LOG.exit();
            // attribute still holds the type being read when the property failed, so the exception
            // names it.
            throw new VsInvalidAttributeException(attribute);
        } catch (VsPropertyNotFoundException e) {
            LOG.exception(e);
            LOG.exit();
            throw new VsInvalidAttributeException(attribute);
        }
        if (!validAttributeFound) {
            // attribute is null only when the requested list was empty; otherwise it is the last
            // unmapped type seen.
            VsInvalidAttributeException e = (attribute == null)
                ? new VsInvalidAttributeException()
                : new VsInvalidAttributeException(attribute);
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        LOG.exit();
    }

    /**
     * @return the node's CIM_OperatingSystem instance
     */
    private VsWbemResult getOperatingSystem()
        throws VsWbemException, VsCollectionException {
        VsInet address = myAssociation.getContainer().getAddress();
        if (null == address) {
            LOG.log("Address for " + myAssociation.getName() + " was null.");
            // Code 0 selects the no-network-address message of VsCollectionException.
            throw new VsCollectionException(0);
        }
        VsWbemUserPassword wbemUserPassword =
            myDataImporter.getWbemCredentials(myAssociation);
        String userName = null;
        String password = null;
        // Without stored credentials the connection is made with a null user and password.
        if (null != wbemUserPassword) {
            userName = wbemUserPassword.getUser();
            password = wbemUserPassword.getPassword();
        }
        VsWbemConnection wbemConnection =
            new VsWbemConnection(address, userName, password);
        try {
            VsWbemResult[] results =
                wbemConnection.enumerateInstances(OS_OBJECT_PATH, OS_NAME_SPACE);
            if (results.length == 0)
                throw new VsWbemException("No " + OS_OBJECT_PATH + " on " + myAssociation.getName());
            // When the node reports several instances, only the first is read.
            return results[0];
        } finally {
            // Closed on every path, including when the enumeration throws or finds nothing.
            wbemConnection.close();
        }
    }
}
