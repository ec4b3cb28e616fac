package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.model.VsAssociation;

import java.util.Collection;

/**
 * Entry points for refreshing node data and running tools against nodes.
 */
public interface VsDataManageable {

   /**
    * The fullest form of update: the nodes, the aspects to collect, and a listener for collection
    * events.
    */
   public Collection update(
      VsAuthInfo authInfo,
      Collection nodeNames,
      Collection aspectNames,
      VsCollectionEventListener listener);

   /**
    * Narrower overloads of update, without the listener and then without aspect names.
    */
   public Collection update(VsAuthInfo authInfo, Collection nodeNames, Collection aspectNames);

   public Collection update(VsAuthInfo authInfo, Collection nodeNames);

   /**
    * Refreshes the data for one association and returns a VsAssociation.
    */
   public VsAssociation update(VsAuthInfo authInfo, VsAssociation context);

   /**
    * Run the specified tool on the target node.
    * 
    * @param toolName is the name of the tool
    * @param nodeName is the node on which to run the tool
    * @return the tool results in string so caller can parse them
    * @exception VsCollectionException for detected problems.
    */
   public String runTool(VsAuthInfo info, String toolName, String nodeName)
		throws VsCollectionException;
   
   /**
    * Run the specified tool on the target node.
    * 
    * @param taskDef is the task description which includes both tool name and node information
    * @return the tool results
    * @exception VsCollectionException for detected problems.
    */
   public VsTaskResults runToolAndReturnResults(VsAuthInfo info, VsTaskDefinition taskDef)
	   throws VsCollectionException;
   
}
