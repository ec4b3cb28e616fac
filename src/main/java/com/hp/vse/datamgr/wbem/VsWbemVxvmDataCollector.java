package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.cli.VsVxprintCommand;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.datacollector.VsNodeDataCollector;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsEventStatus;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;
import java.util.List;

/**
*  This class extends VsNodeDataCollector, and collects data relevant 
*  to volumes on the vxvm FS using the VsVxprintCommand class.  The 
*  attributes of interest are Logical Volumes, Physical Disks and Disk Groups.
* 
*  @see VsVxprintCommand
* 
**/
public class VsWbemVxvmDataCollector
extends VsNodeDataCollector
{
  private static final VsLog LOG =
    VsLog.getInstance(VsWbemVxvmDataCollector.class);

  /**
   * These flags are only ever set to true in this class. A collector whose collect runs more than
   * once keeps the flags of earlier requests.
   */
  boolean foundLVAttribute   = false;
  boolean foundDGAttribute    = false;
  boolean foundPDAttribute   = false;
    
  public VsWbemVxvmDataCollector()
  {

  }
  
  /**
   * Calls {@link #checkAttributes()} to validate the requested attributes.
   * Then calls appropriate getter methods (logical volumes, physical disks,
   * disk groups) for any supported attributes identified by check attributes.
   * @see com.hp.vse.datamgr.wbem.VsWbemVxvmDataCollector#getLogicalVolumes(VsInet, VsWbemUserPassword) 
   * @see com.hp.vse.datamgr.wbem.VsWbemVxvmDataCollector#getPhysicalDisks(VsInet, VsWbemUserPassword)  
   * @see com.hp.vse.datamgr.wbem.VsWbemVxvmDataCollector#getDiskGroups(VsInet, VsWbemUserPassword)
   */
  public void collect()
  throws VsInvalidAttributeException, VsCollectionException
  {
    LOG.enter();

    // Stays FAILURE unless every requested getter returns. The finally block reports it to
    // listeners on every exit, including the null-address return and exceptions from
    // checkAttributes.
    VsEventStatus status = VsEventStatus.FAILURE;
    try
    {
      // sets found*Attribute to true if that item is in the collection
      checkAttributes();

      VsInet address = myAssociation.getContainer().getAddress();

      VsWbemUserPassword userPass = myDataImporter.getWbemCredentials(myAssociation);

      // Returns without throwing; listeners still receive a FAILURE event from the finally block.
      if (null == address)
      {
        LOG.log("Address for " + myAssociation.getName() + " was null.");
        LOG.exit();
        return;
      }
      
      // The getters run in this order. If one throws, the later ones are skipped and the event
      // carries FAILURE.
      if (foundLVAttribute)
        this.getLogicalVolumes(address, userPass);
      if (foundDGAttribute)
        this.getDiskGroups(address, userPass);
      if (foundPDAttribute)
        this.getPhysicalDisks(address, userPass);

      status = VsEventStatus.SUCCESS;
    }
    finally
    {
      notifyListeners(new VsCollectionEvent(getAssociation(), status));
    }
    LOG.exit();
  } 
  ///////////////////////////////////////////////////////////
  /////////////  PRIVATE METHODS /////////////////////////
  /////////////////////////////////////////////////////////
  
  /**
   * Loops over the attributes in the set of requested attributes
   * and checks which of them are supported for this collector.
   * Sets corresponding class members to true for each found attribute.
   * If no supported attributes are found, an VsInvalidAttributeException
   * is thrown.
   */
  private void checkAttributes()
  throws VsInvalidAttributeException
  {
    LOG.enter();

    // Requested attributes other than the three vxvm ones are logged and otherwise ignored.
    for(VsAttribute_t attribute : (Collection<VsAttribute_t>)getAttributes())
    {
      LOG.log(attribute.getName() + " attribute requested");
      if (VsContainerAttribute_t.VXVM_LOGICAL_VOLUMES == attribute)
        foundLVAttribute = true;
      else if (VsContainerAttribute_t.VXVM_DISK_GROUPS == attribute)
        foundDGAttribute = true;
      else if (VsContainerAttribute_t.VXVM_PHYSICAL_DISKS == attribute)
        foundPDAttribute = true;
    }

    // if none of the known attributes was found, throw an exception
    if(!(foundLVAttribute || foundDGAttribute || foundPDAttribute))
    {
      VsInvalidAttributeException ex= new VsInvalidAttributeException();
      LOG.log("No attributes that this collector can collect were requested");
      // Closes the LOG.enter above before throwing.
      LOG.exit();
      throw ex;
    }

    LOG.exit();
  }

  /**
   * Retrieve the logical volumes for this node by making a call using
   * the VsVxprintCommand class and place them in the container's
   * attribute set.
   * 
   * @throws VsCollectionException if the volumes could not be retrieved
   */
  private void getLogicalVolumes(VsInet address, VsWbemUserPassword uP) 
  throws VsCollectionException
  {
    LOG.enter();
      
    List volumes = VsVxprintCommand.getLogicalVolumes(address, uP);
    // The cast assumes every element is a VsVxvmLogicalVolume. Any other element fails here with
    // ClassCastException.
    for (VsVxvmLogicalVolume vol : (List<VsVxvmLogicalVolume>)volumes)
    {
      LOG.log(vol.toString());
    }

    LOG.log("Retrieved " + volumes.size() + " vxvm volumes for " + myAssociation.getName());
    VsContainer container = myAssociation.getContainer();
    VsMutableAttributeSet attributeSet = new VsMutableAttributeSet(container.getAttributeSet());

    // Logical Volumes
    VsMutableAttribute volumeAttribute = new VsMutableAttribute(VsContainerAttribute_t.VXVM_LOGICAL_VOLUMES, volumes);      
    attributeSet.putAttribute(volumeAttribute); 
    
    LOG.exit();
  }
  
  /**
   * Retrieves the disk groups through VsVxprintCommand and stores them as VXVM_DISK_GROUPS in the
   * container's attribute set. Declared to throw VsCollectionException when they cannot be
   * retrieved.
   */
  private void getDiskGroups(VsInet address, VsWbemUserPassword uP)
  throws VsCollectionException
  {
    LOG.enter();
      
    List dgroups = VsVxprintCommand.getDiskGroups(address, uP);
    // Elements of any type other than VsVxvmDiskGroup fail here with ClassCastException.
    for (VsVxvmDiskGroup dgr : (List<VsVxvmDiskGroup>)dgroups)
    {
      LOG.log(dgr.toString());
    }

    LOG.log("Retrieved " + dgroups.size() + " vxvm disk groups for " + myAssociation.getName());
    VsContainer container = myAssociation.getContainer();
    VsMutableAttributeSet attributeSet = new VsMutableAttributeSet(container.getAttributeSet());

    // VxvmDiskGroups
    VsMutableAttribute dgroupAttribute = new VsMutableAttribute(VsContainerAttribute_t.VXVM_DISK_GROUPS, dgroups);      
    attributeSet.putAttribute(dgroupAttribute); 
    
    LOG.exit();   
    
  }

  /**
   * Retrieves the physical disks through VsVxprintCommand and stores them as VXVM_PHYSICAL_DISKS
   * in the container's attribute set. Declared to throw VsCollectionException when they cannot be
   * retrieved.
   */
  private void getPhysicalDisks(VsInet address, VsWbemUserPassword uP)
  throws VsCollectionException
  {
    LOG.enter();
      
    List pPhysicalDisks = VsVxprintCommand.getPhysicalDisks(address, uP);
    // Elements of any type other than VsVxvmPhysicalDisk fail here with ClassCastException.
    for (VsVxvmPhysicalDisk disk : (List<VsVxvmPhysicalDisk>)pPhysicalDisks)
    {
      LOG.log(disk.toString());
    }

    LOG.log("Retrieved " + pPhysicalDisks.size() + " vxvm disks for " + myAssociation.getName());
    VsContainer container = myAssociation.getContainer();
    VsMutableAttributeSet attributeSet = new VsMutableAttributeSet(container.getAttributeSet());

    VsMutableAttribute pDiskAttribute = new VsMutableAttribute(VsContainerAttribute_t.VXVM_PHYSICAL_DISKS, pPhysicalDisks);      
    attributeSet.putAttribute(pDiskAttribute); 

    LOG.exit();   
    
  }
}
