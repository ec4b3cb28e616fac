package com.hp.vse.model;

import java.io.Serializable;

/********************************************************************
 * VsAssociation pairs a container with its workload (the default
 * workload of a system, or a workload's own). It is named after
 * its container.
 ********************************************************************/
public class VsAssociation implements Serializable
{
    static final long serialVersionUID = 1L;

    private VsContainer myContainer;

    private VsWorkload myWorkload;

    /****************************************************************
     * An association without container or workload yet.
     ****************************************************************/
    public VsAssociation()
    {
    }

    /****************************************************************
     * @return the container, or null
     ****************************************************************/
    public VsContainer getContainer()
    {
        return myContainer;
    }

    public void setContainer(VsContainer container)
    {
        myContainer = container;
    }

    /****************************************************************
     * @return the workload, or null
     ****************************************************************/
    public VsWorkload getWorkload()
    {
        return myWorkload;
    }

    public void setWorkload(VsWorkload workload)
    {
        myWorkload = workload;
    }

    /****************************************************************
     * @return the container's name, or null without container
     ****************************************************************/
    public String getName()
    {
        return (null == myContainer) ? null : myContainer.getName();
    }

    /****************************************************************
     * @return the container and workload data, for logs
     ****************************************************************/
    public String dump()
    {
        return "Association " + getName() + ": "
            + ((null == myContainer) ? "no container" : myContainer.dump()) + "; "
            + ((null == myWorkload) ? "no workload" : myWorkload.toString());
    }

    public String toString()
    {
        return getName();
    }
}
