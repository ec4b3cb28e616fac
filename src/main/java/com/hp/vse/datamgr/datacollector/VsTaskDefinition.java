package com.hp.vse.datamgr.datacollector;

/**
 * This describes a tool to run, the nodes to run it on and its parameters.
 *
 */

public class VsTaskDefinition {

   private final String myToolName;

   private final String[] myTargetNodes;

   private final String[] myParameters;

   /**
    * Target nodes and parameters stay null with this constructor.
    */
   public VsTaskDefinition(String toolName) {
      myToolName = toolName;
      myTargetNodes = null;
      myParameters = null;
   }

   public VsTaskDefinition(String toolName, String targetNode) {
      // Gives a one-element array; a null targetNode yields an array holding null.
      this(toolName, new String[] {targetNode}, null);
   }

   public VsTaskDefinition(String toolName, String targetNode, String[] parameters) {
      myToolName = toolName;
      myTargetNodes = new String[] {targetNode};
      myParameters = parameters;
   }

   public VsTaskDefinition(String toolName, String[] targetNodes, String[] parameters) {
      myToolName = toolName;
      // Arrays are stored as passed, not copied, and the getters return the same arrays.
      myTargetNodes = targetNodes;
      myParameters = parameters;
   }
   
   /**
    * This method gets the tool name.
    * @return tool name.
    */
   public String getToolName() {
      return myToolName;
   }

    /**
     * This method gets the target nodes list.
     * @return  list of target nodes.
     */
   public String[] getTargetNodes() {
      return myTargetNodes;
   }

    /**
     * This method gets the tool invocation parameters.
     * @return   invocation parameters of this tool.
     */
   public String[] getParameters() {
       return myParameters;
   }
}
