/*
 * Sets the COMPLEX_NAME container attribute for an npar node by reading one CIM instance over
 * WBEM. collect walks the requested attributes until it meets COMPLEX_NAME. It then fetches the
 * HP_NParComplex instance whose ProfileID key is "0" from root/cimv2/npar and stores that
 * instance's ComplexName property in a mutable copy of the container's attribute set. If the
 * lookup fails, the attribute is stored as "Unknown" before an exception is thrown. collect sends
 * no VsCollectionEvent.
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
 * Collect all data for an npar node.
 *
 */
public class VsWbemNparDataCollector extends VsNodeDataCollector {

    private static final VsLog LOG =
        VsLog.getInstance(VsWbemNparDataCollector.class);

    /**
     * The class, namespace, key name, key value and property name together address the single
     * complex instance whose name is read.
     */
    private static final String NPAR_OBJECT_PATH = "HP_NParComplex";
    private static final String NPAR_NAME_SPACE = "root/cimv2/npar";
    private static final String NPAR_COMPLEX_KEY = "ProfileID";
    private static final String NPAR_COMPLEX_KEY_VALUE = "0";
    private static final String COMPLEX_NAME = "ComplexName";

    /**
     * Collect data.
     */
    public void collect()
        throws VsInvalidAttributeException,
               VsCollectionException {
        LOG.enter();
        boolean validAttributeFound = false;
        Iterator iter = getAttributes().iterator();
        // Declared outside the loop so that, after a failed search, it still holds the last
        // attribute seen for the exception built below.
        VsAttribute_t attribute = null;
        VsMutableAttributeSet attributeSet =
            new VsMutableAttributeSet(myAssociation.
                                      getContainer().getAttributeSet());

        while (iter.hasNext()) {
            attribute = (VsAttribute_t) iter.next();
            if (VsContainerAttribute_t.COMPLEX_NAME == attribute) {
                VsMutableAttribute complexName =
                    new VsMutableAttribute(VsContainerAttribute_t.
                                           COMPLEX_NAME);
                validAttributeFound = true;

                try {
                    VsInet address = myAssociation.getContainer().getAddress();
                    // validAttributeFound is already true here, so a null address ends collect
                    // quietly, with no attribute set and no exception.
                    if (null == address) {
                        LOG.log("Address for " + myAssociation.getName() +
                                " was null.");
                        break;
                    }

                    VsWbemUserPassword wbemUserPassword =
                        myDataImporter.getWbemCredentials(myAssociation);

                    String userName = null;
                    String password = null;
                    if (null != wbemUserPassword) {
                        userName = wbemUserPassword.getUser();
                        password = wbemUserPassword.getPassword();
                    }

                    VsWbemConnection wbemConnection =
                        new VsWbemConnection(address, userName, password);
                    VsWbemResult result;
                    // The finally closes the connection even when getInstance throws.
                    try {
                        result =
                        wbemConnection.getInstance(NPAR_OBJECT_PATH,
                                                   NPAR_NAME_SPACE,
                                                   NPAR_COMPLEX_KEY,
                                                   NPAR_COMPLEX_KEY_VALUE);
                    } finally {
                        wbemConnection.close();
                    }
                    wbemConnection = null;

                    complexName.setValue(result.getString(COMPLEX_NAME));
                    attributeSet.putAttribute(complexName);
                } catch (VsWbemException e) {
                    // Each failure path first stores "Unknown" so the attribute has a value, then
                    // throws. A WBEM error becomes VsCollectionException, while a missing or
                    // wrongly typed ComplexName becomes VsInvalidAttributeException naming
                    // COMPLEX_NAME.
                    complexName.setValue("Unknown");
                    attributeSet.putAttribute(complexName);
                    LOG.exception(e);
                    LOG.exit();
                    throw new VsCollectionException(e);
                } catch (VsInvalidPropertyTypeException e) {
                    complexName.setValue("Unknown");
                    attributeSet.putAttribute(complexName);
                    LOG.exception(e);
                    LOG.exit();
                    throw new VsInvalidAttributeException(attribute);
                } catch (VsPropertyNotFoundException e) {
                    complexName.setValue("Unknown");
                    attributeSet.putAttribute(complexName);
                    LOG.exception(e);
                    LOG.exit();
                    throw new VsInvalidAttributeException(attribute);
                }

                // Only one COMPLEX_NAME is processed, and any later attributes in the request are
                // not examined.
                break;
            }
        }
        if (!validAttributeFound) {
            VsInvalidAttributeException e;
            // With an empty request, attribute is still null and the exception names no attribute.
            // Otherwise it names the last attribute iterated: a request of [A, B] without
            // COMPLEX_NAME reports B.
            if (attribute == null) {
                e = new VsInvalidAttributeException();
            } else {
                e = new VsInvalidAttributeException(attribute);
            }
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        LOG.exit();
    }

}
