/*
 * Fills resource partition attributes from WBEM queries against the rpar namespace of a
 * container's address. collect sorts the requested attributes into four groups, PRM, partition
 * name, user name and application name, and throws if none of them matches. It opens one WBEM
 * connection, runs the four fetch methods in that fixed order on it and closes it in a finally
 * block. The PRM and partition name values go to the container's attribute set, the user and
 * application names to the workload's. A WBEM failure in a fetch method first writes a placeholder
 * value and then propagates; collect wraps any exception in a VsCollectionException.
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
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class VsWbemRparDataCollector extends VsNodeDataCollector {
    private static final VsLog LOG = VsLog.getInstance(VsWbemRparDataCollector.class);

    /**
     * Every instance enumeration in the fetch methods uses this namespace.
     */
    public static final String RPAR_NAMESPACE = "root/cimv2/rpar";

    /**
     * Sets the requested resource partition attributes PRM_ID, PRM_TOTAL_CPUS,
     * RP_NAME, RP_USER_NAME and RP_APP_NAME.
     * @throws VsInvalidAttributeException if the attributes are null or
     * none of them is a resource partition attribute.
     * @throws VsCollectionException if any exception is caught while collecting.
     */
    public void collect()
      throws VsInvalidAttributeException, VsCollectionException {

      LOG.enter();

      boolean found = false;

      VsAttribute_t badAtt = null;

      Collection attributes = getAttributes();
      // A null collection is rejected here, before any grouping, with an exception that names no
      // attribute.
      if (null == attributes) {
        VsInvalidAttributeException e =  new VsInvalidAttributeException();
        LOG.exception(e);
        LOG.exit();
        throw e;
      }

        // Each list feeds one fetch method; an empty list makes that method skip its query.
        LinkedList prmAttributes = new LinkedList(); 
        LinkedList rpAttributes = new LinkedList(); 
        LinkedList appAttributes = new LinkedList(); 
        LinkedList userAttributes = new LinkedList(); 

        Iterator iter = attributes.iterator();

        // For a request of [PRM_ID, RP_NAME, X], prmAttributes gets PRM_ID and rpAttributes gets
        // RP_NAME, and X is ignored; for [X, Y] nothing matches and the exception names Y, the
        // last one seen.
        for(;iter.hasNext();) {
            VsAttribute_t attribute = (VsAttribute_t) iter.next();
            badAtt = attribute;

            if (VsContainerAttribute_t.PRM_ID == attribute) {
                prmAttributes.add(attribute);
                found = true;
            } else if (VsContainerAttribute_t.PRM_TOTAL_CPUS == attribute) {
                prmAttributes.add(attribute);
                found = true;
            } else if (VsContainerAttribute_t.RP_NAME == attribute) {
                rpAttributes.add(attribute);
                found = true;
            } else if (VsWorkloadAttribute_t.RP_USER_NAME == attribute) {
                userAttributes.add(attribute);
                found = true;
            } else if (VsWorkloadAttribute_t.RP_APP_NAME == attribute) {
                appAttributes.add(attribute);
                found = true;
            }
        }

        // Thrown before the try block, so no connection is opened; this class sends no collection
        // event on any path.
        if (!found) {
            VsInvalidAttributeException e =
              new VsInvalidAttributeException(badAtt);
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        VsWbemConnection conn = null;
        try {
            VsInet address = myAssociation.getContainer().getAddress();
            if (null == address) {
                LOG.log("Address for " + myAssociation.getName() +
                        " was null.");
                // The finally block still runs, but conn is still null so nothing is closed, and
                // the method returns without exception or attribute change.
                return;
            }

            VsWbemUserPassword userPassword =
                    myDataImporter.getWbemCredentials(myAssociation);

            // Without credentials the connection is built with a null user and password.
            String user = null;
            String password = null;

            if (null != userPassword) {
                user = userPassword.getUser();
                password = userPassword.getPassword();
            }

            conn = new VsWbemConnection(address, user, password);

            // set PartitionID
            fetchPrmAttributes(conn, prmAttributes);

            // set RpName
            fetchRpAttributes(conn, rpAttributes);

            // RP User Name
            fetchUserAttributes(conn, userAttributes);
            
            // RP App Name
            fetchAppAttributes(conn, appAttributes);
            

        } catch (Exception e) {
            LOG.exception(e);
            LOG.exit();
            throw new VsCollectionException(e);
        } finally {
            // Closes the connection on every path once it was created, including after an
            // exception.
            if (null != conn) {
                conn.close();
            }
        }

        LOG.exit();
    }

    /**
     * Finds the application names running on a system and
     * sets the VsWorkloadAttribute_t#RP_APP_NAME to a list
     * of the application name string(s).
     * @param conn VsWbemConnection
     * @param appAttributes the requested application attributes
     * @throws VsWbemException
     * @throws VsInvalidPropertyTypeException
     * @throws VsPropertyNotFoundException
     */
    private void fetchAppAttributes(VsWbemConnection conn,
     Collection appAttributes)
        throws VsPropertyNotFoundException, VsInvalidPropertyTypeException,
        VsWbemException {
        LOG.enter();

        // Application names are written to the workload's attribute set, not the container's.
        VsMutableAttributeSet attributeSet =
            new VsMutableAttributeSet(myAssociation.getWorkload().getAttributeSet());

        try {
            int size = appAttributes.size();

            // When RP_APP_NAME was not requested the query is skipped and nothing is written.
            if (size > 0) {
              VsWbemResult results[] =
                conn.enumerateInstances("HP_RpApplication", RPAR_NAMESPACE);

              // One name per HP_RpApplication instance, in the order the enumeration returns them;
              // zero instances give an empty list.
              ArrayList newValue = new ArrayList(results.length);
              for (int i = 0; i < results.length; ++i) {
                VsWbemResult result = results[i];
                String appName = result.getString("name");
                newValue.add(appName);
              }

              // collect puts only RP_APP_NAME in this list, so the check passes whenever the list
              // is non-empty.
              if (appAttributes.contains(VsWorkloadAttribute_t.RP_APP_NAME)) {
                VsMutableAttribute attributeToSet =
                    new VsMutableAttribute(VsWorkloadAttribute_t.RP_APP_NAME);
                attributeToSet.setValue(newValue);
                attributeSet.putAttribute(attributeToSet);
              }
            }
        } catch (VsInvalidPropertyTypeException e) {
            LOG.exception(e);
            throw e;
        } catch (VsPropertyNotFoundException e) {
            LOG.exception(e);
            throw e;
        } catch (VsWbemException e) {
             // On a WBEM failure the attribute is set to the string "Unknown" instead of a list,
             // then the exception is rethrown for collect to wrap.
             VsMutableAttribute attributeToSet =
                new VsMutableAttribute(VsWorkloadAttribute_t.RP_APP_NAME);
            attributeToSet.setValue("Unknown");
            attributeSet.putAttribute(attributeToSet);
            LOG.exception(e);
            throw e;
        } finally {
            LOG.exit();
        }

    }

    /**
     * Finds the resource partition user names and
     * sets the VsWorkloadAttribute_t#RP_USER_NAME to a list
     * of the user name string(s).
     * @param conn VsWbemConnection
     * @param userAttributes the requested user attributes
     * @throws VsWbemException
     * @throws VsInvalidPropertyTypeException
     * @throws VsPropertyNotFoundException
     */
    private void fetchUserAttributes(VsWbemConnection conn,
    Collection userAttributes)
        throws VsWbemException, VsInvalidPropertyTypeException,
        VsPropertyNotFoundException {

        LOG.enter();

        // User names also go to the workload's attribute set.
        VsMutableAttributeSet attributeSet =
            new VsMutableAttributeSet(myAssociation.getWorkload().getAttributeSet());

        try {
            int size = userAttributes.size();
            if (size > 0) {

              VsWbemResult results[] =
                conn.enumerateInstances("HP_RpUser", RPAR_NAMESPACE);

              // One userName value per HP_RpUser instance; zero instances store an empty list.
              ArrayList newValue = new ArrayList(results.length);

              for (int i = 0; i < results.length; ++i) {
                VsWbemResult result = results[i];
                String name = result.getString("userName");
                newValue.add(name);
              }

              if (userAttributes.contains(VsWorkloadAttribute_t.RP_USER_NAME)) {
                VsMutableAttribute attributeToSet =
                    new VsMutableAttribute(VsWorkloadAttribute_t.RP_USER_NAME);
                attributeToSet.setValue(newValue);
                attributeSet.putAttribute(attributeToSet);
              }
            }
        } catch (VsInvalidPropertyTypeException e) {
            LOG.exception(e);
            throw e;
        } catch (VsPropertyNotFoundException e) {
            LOG.exception(e);
            throw e;
        } catch (VsWbemException e) {
            // Same fallback as for applications: "Unknown" is written before rethrowing.
            VsMutableAttribute attributeToSet =
                new VsMutableAttribute(VsWorkloadAttribute_t.RP_USER_NAME);
            attributeToSet.setValue("Unknown");
            attributeSet.putAttribute(attributeToSet);
            LOG.exception(e);
            throw e;
        } finally {
            LOG.exit();
        }
    }

    /**
     * Finds the resource partition names.
     * It sets the VsContainerAttribute_t#RP_NAME to a list of the
     * HP_ResourcePartition.rpName instance properties
     * @param conn VsWbemConnection
     * @param rpAttributes the requested resource partition attributes
     * @throws VsWbemException
     * @throws VsInvalidPropertyTypeException
     * @throws VsPropertyNotFoundException
     */
    private void fetchRpAttributes(VsWbemConnection conn,
      Collection rpAttributes)
        throws VsWbemException, VsInvalidPropertyTypeException,
        VsPropertyNotFoundException {

        LOG.enter();

        // Partition names are stored on the container, not the workload.
        VsMutableAttributeSet attributeSet =
            new VsMutableAttributeSet(myAssociation.getContainer().getAttributeSet());

        try {
            int size = rpAttributes.size();
            if (size > 0) {
              VsWbemResult results[] =
                conn.enumerateInstances("HP_ResourcePartition", RPAR_NAMESPACE);

              ArrayList newValue = new ArrayList(results.length);

              for (int i = 0; i < results.length; ++i) {
                VsWbemResult result = results[i];
                // Each HP_ResourcePartition instance adds its rpName value, so a host with three
                // partitions yields a three-element list.
                String partitionName = result.getString("rpName");
                newValue.add(partitionName);
              }
              if (rpAttributes.contains(VsContainerAttribute_t.RP_NAME)) {
                VsMutableAttribute attributeToSet =
                    new VsMutableAttribute(VsContainerAttribute_t.RP_NAME);
                attributeToSet.setValue(newValue);
                attributeSet.putAttribute(attributeToSet);
              }
            }
        } catch (VsInvalidPropertyTypeException e) {
            LOG.exception(e);
            throw e;
        } catch (VsPropertyNotFoundException e) {
            LOG.exception(e);
            throw e;
        } catch (VsWbemException e) {
            // The RP_NAME placeholder "Unknown" is written before the exception reaches collect.
            VsMutableAttribute attributeToSet =
                new VsMutableAttribute(VsContainerAttribute_t.RP_NAME);
            attributeToSet.setValue("Unknown");
            attributeSet.putAttribute(attributeToSet);
            LOG.exception(e);
            throw e;
        } finally {
            LOG.exit();
        }
    }

    /**
     * Finds the PRM id and the total CPU count.
     * It sets the VsContainerAttribute_t#PRM_ID and
     * VsContainerAttribute_t#PRM_TOTAL_CPUS from the first HP_RpPrm instance
     * @param conn VsWbemConnection
     * @param prmAttributes the requested PRM attributes
     * @throws VsWbemException
     * @throws VsInvalidPropertyTypeException
     * @throws VsPropertyNotFoundException
     */
    private void fetchPrmAttributes(VsWbemConnection conn,
      Collection prmAttributes)
        throws VsWbemException, VsInvalidPropertyTypeException,
        VsPropertyNotFoundException {

        LOG.enter();

        // Both PRM values are written to the container's attribute set.
        VsMutableAttributeSet attributeSet =
            new VsMutableAttributeSet(myAssociation.getContainer().getAttributeSet());

        try {
            // Fetch Partition ID from an instance of RpPrm
            int size = prmAttributes.size();

            if (size > 0) {
              VsWbemResult results[] =
                conn.enumerateInstances("HP_RpPrm", RPAR_NAMESPACE);
                // With no HP_RpPrm instance neither attribute is written and no exception is
                // raised.
                if (results.length > 0) {
                // Only the first instance is read; any further instances are ignored.
                VsWbemResult result = results[0]; // first instance

                if (prmAttributes.contains(VsContainerAttribute_t.PRM_ID)) {
                    // The ID and totalCPUs properties are read only when their attribute was
                    // requested, so a missing property only fails a request that needs it.
                    long partitionID = result.getLong("ID");
                    VsMutableAttribute attributeToSet =
                        new VsMutableAttribute(VsContainerAttribute_t.PRM_ID);
                    attributeToSet.setValue(partitionID);
                    attributeSet.putAttribute(attributeToSet);
                }

                if (prmAttributes.contains(
                  VsContainerAttribute_t.PRM_TOTAL_CPUS)) {
                    long vCPUs = result.getLong("totalCPUs");
                    VsMutableAttribute attributeToSet =
                        new VsMutableAttribute(VsContainerAttribute_t.PRM_TOTAL_CPUS);
                    attributeToSet.setValue(vCPUs);
                    attributeSet.putAttribute(attributeToSet);
                }
              }
          }
        } catch (VsInvalidPropertyTypeException e) {
            LOG.exception(e);
            throw e;
        } catch (VsPropertyNotFoundException e) {
            LOG.exception(e);
            throw e;
        } catch (VsWbemException e) {
            // On a WBEM failure both PRM_ID and PRM_TOTAL_CPUS are set to 0, even if only one was
            // requested, before rethrowing.
            VsMutableAttribute attributeToSet =
                new VsMutableAttribute(VsContainerAttribute_t.PRM_ID);
            attributeToSet.setValue(0);
            attributeSet.putAttribute(attributeToSet);
            attributeToSet =
                new VsMutableAttribute(VsContainerAttribute_t.PRM_TOTAL_CPUS);
            attributeToSet.setValue(0);
            attributeSet.putAttribute(attributeToSet);
            LOG.exception(e);
            throw e;
        } finally {
            LOG.exit();
        }
    }
}
