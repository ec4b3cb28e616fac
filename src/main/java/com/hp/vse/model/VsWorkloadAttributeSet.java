package com.hp.vse.model;

/********************************************************************
 * VsWorkloadAttributeSet holds the attributes of a workload. It is
 * also the monitor that utilization collectors notify when the
 * workload's data is ready.
 ********************************************************************/
public class VsWorkloadAttributeSet extends VsAttributeSet
{
    static final long serialVersionUID = 1L;
}
