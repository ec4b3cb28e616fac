package com.hp.vse.model;

import java.io.Serializable;

/********************************************************************
 * VsNodeRelationship is an HP SIM relationship between two nodes.
 * HP SIM names its relationship types child first
 * ("NodeToComplex", "vParGuestTovParHost", "HPVMGuestToHPVMHost",
 * "NodeToCluster"): the target node is the parent.
 ********************************************************************/
public class VsNodeRelationship implements Serializable
{
    static final long serialVersionUID = 1L;

    private final String mySourceNode;

    private final String myTargetNode;

    private final String myRelationship;

    /****************************************************************
     * @param sourceNode - the first node of the relationship
     * @param targetNode - the second node
     * @param relationshipType - the HP SIM relationship type
     ****************************************************************/
    public VsNodeRelationship(String sourceNode, String targetNode, String relationshipType)
    {
        mySourceNode = sourceNode;
        myTargetNode = targetNode;
        myRelationship = relationshipType;
    }

    public String getSourceNode()
    {
        return mySourceNode;
    }

    public String getTargetNode()
    {
        return myTargetNode;
    }

    public String getRelationship()
    {
        return myRelationship;
    }

    /****************************************************************
     * @return true if the source node is the parent of the target;
     *         false for HP SIM's child-to-parent relationships
     ****************************************************************/
    public boolean isParent()
    {
        return false;
    }

    public String toString()
    {
        return mySourceNode + "-" + myRelationship + "-" + myTargetNode;
    }
}
