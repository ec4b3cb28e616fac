package com.hp.vse.model;

import javax.swing.tree.DefaultMutableTreeNode;

/********************************************************************
 * VsTreeNode is a node of the relationship tree. Its user object is
 * an association; its name is the association's name. Adding a node
 * moves it from its former parent; adding an ancestor throws
 * IllegalArgumentException.
 ********************************************************************/
public class VsTreeNode extends DefaultMutableTreeNode implements Comparable
{
    static final long serialVersionUID = 1L;

    /** the collection (group) the tree was built for */
    private String myCollectionName;

    /****************************************************************
     * @param association - the association of the node
     ****************************************************************/
    public VsTreeNode(VsAssociation association)
    {
        super(association);
    }

    public VsAssociation getAssociation()
    {
        return (VsAssociation) getUserObject();
    }

    /****************************************************************
     * @return the association's name
     ****************************************************************/
    public String getName()
    {
        return getAssociation().getName();
    }

    public VsContainer getContainer()
    {
        return getAssociation().getContainer();
    }

    public VsWorkload getWorkload()
    {
        return getAssociation().getWorkload();
    }

    public String getCollectionName()
    {
        return myCollectionName;
    }

    public void setCollectionName(String collectionName)
    {
        myCollectionName = collectionName;
    }

    /****************************************************************
     * Orders nodes by name.
     ****************************************************************/
    public int compareTo(Object other)
    {
        return String.valueOf(getName()).compareTo(String.valueOf(((VsTreeNode) other).getName()));
    }

    public String toString()
    {
        return getName();
    }
}
