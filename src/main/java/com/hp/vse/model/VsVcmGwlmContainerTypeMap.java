package com.hp.vse.model;

import java.util.HashMap;
import java.util.Map;

/********************************************************************
 * VsVcmGwlmContainerTypeMap maps the compartment type of a gWLM
 * workload to the VSE container type.
 ********************************************************************/
public final class VsVcmGwlmContainerTypeMap
{
    /** gWLM compartment type to VsContainer_t */
    private static final Map ourTypes = new HashMap();

    static
    {
        ourTypes.put("npar", VsContainer_t.NPAR);
        ourTypes.put("vpar", VsContainer_t.VPAR);
        ourTypes.put("fss", VsContainer_t.FSS);
        ourTypes.put("pset", VsContainer_t.PSET);
        ourTypes.put("hpvm", VsContainer_t.HPVMGUEST);
        ourTypes.put("hpvmhost", VsContainer_t.HPVMHOST);
    }

    private VsVcmGwlmContainerTypeMap()
    {
    }

    /****************************************************************
     * @param gwlmCompartmentType - the gWLM compartment type
     *        ("npar", "vpar", "fss", "pset", "hpvm", "hpvmhost")
     * @return its container type; VCM_WORKLOAD for no, an empty or
     *         an unknown compartment type, never null
     ****************************************************************/
    public static VsContainer_t getVCMContainerType(String gwlmCompartmentType)
    {
        VsContainer_t type = (null == gwlmCompartmentType) ? null
            : (VsContainer_t) ourTypes.get(gwlmCompartmentType.trim().toLowerCase());
        return (null == type) ? VsContainer_t.VCM_WORKLOAD : type;
    }
}
