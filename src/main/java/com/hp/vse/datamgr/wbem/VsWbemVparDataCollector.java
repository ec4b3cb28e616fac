/*
 * Collects the properties of one vPar partition over WBEM and stores them as container attributes.
 * collect scans the requested attributes until it finds one this collector supports. It then
 * fetches the HPUX_VParPartition instance named after the container from the vpar namespace and
 * writes all fifteen supported attributes into a mutable set built from the container's attribute
 * set. WBEM and property failures are logged and rethrown as collection or attribute exceptions.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.vpar.HPUX_VParPartition;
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
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.util.log.VsLog;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * The one collector serves every VPar attribute, because a single CIM instance carries them all.
 */
public class VsWbemVparDataCollector
extends VsNodeDataCollector
implements HPUX_VParPartition
{
  private static final VsLog LOG = VsLog.getInstance(VsWbemVparDataCollector.class);
  
  // WBEM constants for talking to the vpar cim object
  private static final String VPAR_OBJECT_PATH            = "HPUX_VParPartition";
  private static final String VPAR_NAME_SPACE             = "root/cimv2/vpar";
  /**
   * The instance lookup is keyed by two pairs: CreationClassName set to HPUX_VParPartition, and
   * Name set to the container's name.
   */
  private static final String CREATION_CLASS_KEY          = "CreationClassName";
  private static final String CREATION_CLASS_VALUE        = VPAR_OBJECT_PATH;
  private static final String INSTANCE_NAME_KEY           = "Name";

  /**
   * The fifteen attribute types this collector accepts, which are also exactly the fifteen
   * attributes each successful collection writes.
   */
  private static final Collection supportedTypes = Collections.unmodifiableList(
    Arrays.asList(new VsAttribute_t[] {
      VsContainerAttribute_t.VParName,
      VsContainerAttribute_t.VParVParName,
      VsContainerAttribute_t.VParStatus,
      VsContainerAttribute_t.VParIsStatic,
      VsContainerAttribute_t.VParIsAutoboot,
      VsContainerAttribute_t.VParIsAutoSearch,
      VsContainerAttribute_t.VParKernelPath,
      VsContainerAttribute_t.VParBootOptions,
      VsContainerAttribute_t.VParMinimumProcessorCount,
      VsContainerAttribute_t.VParMaximumProcessorCount,
      VsContainerAttribute_t.VParProcessorsBoundByUser,
      VsContainerAttribute_t.VParProcessorsBoundByMonitor,
      VsContainerAttribute_t.VParUnboundProcessors,
      VsContainerAttribute_t.VParIOPaths,
      VsContainerAttribute_t.VParIOBootPath
     }));



  public VsWbemVparDataCollector()
  {
  }

  /**
   * One requested supported attribute is enough to trigger collection of all fifteen attributes,
   * whichever ones were actually requested.
   */
  public void collect()
  throws VsInvalidAttributeException, VsCollectionException
  {
    LOG.enter();

    // This is set before the address check, so a null address ends the loop quietly instead of
    // raising the "nothing supported" exception below.
    boolean supportedAttributeFound = false;

    // look for the first supported attribute; all vpar attributes are then
    // collected in a single pass
    Iterator attributes = getAttributes().iterator();
    // This is declared outside the loop so that the exception paths can name the last attribute
    // examined.
    VsAttribute_t attribute = null;

    // The set is built once, before the loop, from the container's current attributes, and every
    // value below is put into it.
    VsMutableAttributeSet attributeSet =
      new VsMutableAttributeSet(myAssociation.getContainer().getAttributeSet());


    while(attributes.hasNext())
    {
      attribute = (VsAttribute_t)attributes.next();

      // Unsupported requested attributes are skipped silently; they cause an exception only if
      // none of the requested attributes is supported.
      if (!supportedTypes.contains(attribute))
        continue;

      supportedAttributeFound = true;

      try
      {
        VsContainer container = myAssociation.getContainer();
        // The container's name doubles as the Name key of the CIM instance to fetch.
        String instanceName = container.getName();
        VsInet address = container.getAddress();

        // Without an address nothing can be queried, so the loop ends and collect returns normally
        // with no attributes written.
        if (null == address)
        {
          LOG.log("Address for " + myAssociation.getName() + " was null.");
          break;
        }

        // If no credentials are configured, the connection is opened with a null user and
        // password.
        VsWbemUserPassword userPass =
          myDataImporter.getWbemCredentials(myAssociation);
        String user = null, pw = null;
        if (null != userPass)
        {
          user = userPass.getUser();
          pw = userPass.getPassword();
        }

        VsWbemConnection conn = new VsWbemConnection(address, user, pw);

        VsWbemResult result;
        // The connection is closed whether or not getInstance throws. The result's values are read
        // only after the close.
        try
        {
          result = conn.getInstance(VPAR_OBJECT_PATH, VPAR_NAME_SPACE,
            CREATION_CLASS_KEY, CREATION_CLASS_VALUE, INSTANCE_NAME_KEY, instanceName);
        }
        finally
        {
          // clean up
          conn.close();
        }

        LOG.log("collecting name");
        VsMutableAttribute name =
          new VsMutableAttribute(VsContainerAttribute_t.VParName);
        // A missing string property becomes "unknown" rather than null, so every string attribute
        // always receives a value.
        name.setValue(result.getString("Name", "unknown"));
        attributeSet.putAttribute(name);

        LOG.log("collecting vpar name");
        VsMutableAttribute vparName =
            new VsMutableAttribute(VsContainerAttribute_t.VParVParName);
        vparName.setValue(result.getString("VParName", "unknown"));
        attributeSet.putAttribute(vparName);

        LOG.log("collecting vpar status");
        VsMutableAttribute status =
            new VsMutableAttribute(VsContainerAttribute_t.VParStatus);
        status.setValue(result.getString("Status", "unknown"));
        attributeSet.putAttribute(status);

        LOG.log("collecting isStatic");
        VsMutableAttribute isStatic =
            new VsMutableAttribute(VsContainerAttribute_t.VParIsStatic);
        // A missing boolean property defaults to false, which cannot be told apart from a real
        // false value.
        isStatic.setValue(result.getBoolean("IsStatic", false));
        attributeSet.putAttribute(isStatic);

        LOG.log("collecting isAutoboot");
        VsMutableAttribute isAutoboot =
            new VsMutableAttribute(VsContainerAttribute_t.VParIsAutoboot);
        isAutoboot.setValue(result.getBoolean("IsAutoboot", false));
        attributeSet.putAttribute(isAutoboot);

        LOG.log("collecting isAutoSearch");
        VsMutableAttribute isAutoSearch =
            new VsMutableAttribute(VsContainerAttribute_t.VParIsAutoSearch);
        isAutoSearch.setValue(result.getBoolean("IsAutoSearch", false));
        attributeSet.putAttribute(isAutoSearch);

        LOG.log("collecting kernel path");
        VsMutableAttribute kernelPath =
            new VsMutableAttribute(VsContainerAttribute_t.VParKernelPath);
        kernelPath.setValue(result.getString("KernelPath", "unknown"));
        attributeSet.putAttribute(kernelPath);

        LOG.log("collecting boot options");
        VsMutableAttribute bootOptions =
            new VsMutableAttribute(VsContainerAttribute_t.VParBootOptions);
        bootOptions.setValue(result.getString("BootOptions", "unknown"));
        attributeSet.putAttribute(bootOptions);

        LOG.log("collecting minimum processor count");
        VsMutableAttribute minimumProcessorCount =
            new VsMutableAttribute(VsContainerAttribute_t.VParMinimumProcessorCount);
        // A missing count defaults to 0. For example, a partition without MaximumProcessorCount
        // reports a maximum of 0.
        minimumProcessorCount.setValue(result.getInt("MinimumProcessorCount", 0));
        attributeSet.putAttribute(minimumProcessorCount);

        LOG.log("collecting maximum processor count");
        VsMutableAttribute maximumProcessorCount =
            new VsMutableAttribute(VsContainerAttribute_t.VParMaximumProcessorCount);
        maximumProcessorCount.setValue(result.getInt("MaximumProcessorCount", 0));
        attributeSet.putAttribute(maximumProcessorCount);

        LOG.log("collecting processors bound by user");
        VsMutableAttribute processorsBoundByUser =
            new VsMutableAttribute(VsContainerAttribute_t.VParProcessorsBoundByUser);
        // The string-array getters are given no default, so whatever getStringArray returns for an
        // absent property is stored as is.
        processorsBoundByUser.setValue(result.getStringArray("ProcessorsBoundByUser"));
        attributeSet.putAttribute(processorsBoundByUser);

        LOG.log("collecting processors bound by monitor");
        VsMutableAttribute processorsBoundByMonitor =
            new VsMutableAttribute(VsContainerAttribute_t.VParProcessorsBoundByMonitor);
        processorsBoundByMonitor.setValue(result.getStringArray("ProcessorsBoundByMonitor"));
        attributeSet.putAttribute(processorsBoundByMonitor);

        LOG.log("collecing unbound processors");
        VsMutableAttribute unboundProcessors =
            new VsMutableAttribute(VsContainerAttribute_t.VParUnboundProcessors);
        unboundProcessors.setValue(result.getStringArray("UnboundProcessors"));
        attributeSet.putAttribute(unboundProcessors);

        LOG.log("collecting IO paths");
        VsMutableAttribute IOpaths =
            new VsMutableAttribute(VsContainerAttribute_t.VParIOPaths);
        IOpaths.setValue(result.getStringArray("IOPaths"));
        attributeSet.putAttribute(IOpaths);

        LOG.log("collecting IO boot path");
        VsMutableAttribute IOBootPath =
            new VsMutableAttribute(VsContainerAttribute_t.VParIOBootPath);
        IOBootPath.setValue(result.getString("IOBootPath", "unknown"));
        attributeSet.putAttribute(IOBootPath);

      }
      catch(VsInvalidPropertyTypeException e)
      {
        // The rethrown exception names the requested attribute that triggered collection, not the
        // property whose type was wrong.
        LOG.exception(e);
        LOG.exit();
        throw new VsInvalidAttributeException(attribute);
      }
      catch(VsWbemException e)
      {
        // WBEM connection or query failures abort the whole collection, and attributes already put
        // into the set stay there.
        LOG.exception(e);
        LOG.exit();
        throw new VsCollectionException(e);
      }
      catch(VsPropertyNotFoundException e)
      {
        // A required property that is absent is reported as a collection failure rather than an
        // attribute error.
        LOG.exception(e);
        LOG.exit();
        throw new VsCollectionException(e);
      }

      // Only one pass is needed, since the single fetch above has already filled in every
      // supported attribute.
      break;
    }


    // This is reached only when the loop ran through all requested attributes without finding a
    // supported one.
    if(!supportedAttributeFound)
    {
      VsInvalidAttributeException ex = null;
      // attribute is still null only when no attributes were requested, so the exception is built
      // without one. Otherwise it carries the last unsupported attribute seen.
      if(attribute==null)
        ex = new VsInvalidAttributeException();
      else
        ex = new VsInvalidAttributeException(attribute);

      LOG.exception(ex);
      LOG.exit();
      throw ex;
    }

    // Normal exit, reached after a completed collection or after the null-address case.
    LOG.exit();
  }
}
