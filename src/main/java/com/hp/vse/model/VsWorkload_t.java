package com.hp.vse.model;

import com.hp.vse.util.vsenum.VsBasicEnum;

/********************************************************************
 * VsWorkload_t names the kinds of workload.
 ********************************************************************/
public final class VsWorkload_t extends VsBasicEnum
{
    static final long serialVersionUID = 1L;

    /** an ordinary VSE or gWLM workload */
    public static final VsWorkload_t NORMAL = new VsWorkload_t("Normal");
    /** the per host workload of all processes no other workload holds */
    public static final VsWorkload_t OTHER = new VsWorkload_t("Other");
    /** the default workload of an HP VM guest */
    public static final VsWorkload_t VM_GUEST = new VsWorkload_t("VMGuest");
    /** the default workload of a host's operating system */
    public static final VsWorkload_t WHOLE_OS = new VsWorkload_t("WholeOS");

    private VsWorkload_t(String name)
    {
        super(name);
    }
}
