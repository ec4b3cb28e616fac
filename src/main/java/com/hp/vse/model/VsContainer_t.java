package com.hp.vse.model;

import com.hp.vse.util.vsenum.VsBasicEnum;

import java.util.HashMap;
import java.util.Map;

/********************************************************************
 * VsContainer_t names the kinds of container: the roles a managed
 * system (or a workload's container) plays. A container may have
 * several types at once.
 ********************************************************************/
public final class VsContainer_t extends VsBasicEnum
{
    static final long serialVersionUID = 1L;

    /** nPar complex */
    public static final VsContainer_t COMPLEX = new VsContainer_t("Complex");
    /** fair share scheduler resource partition */
    public static final VsContainer_t FSS = new VsContainer_t("FSS");
    /** a system whose type is not known */
    public static final VsContainer_t GENERIC = new VsContainer_t("Generic");
    /** a group of systems (the root of the relationship tree) */
    public static final VsContainer_t GROUP = new VsContainer_t("Group");
    /** HP VM guest */
    public static final VsContainer_t HPVMGUEST = new VsContainer_t("HPVMGuest");
    /** HP VM host */
    public static final VsContainer_t HPVMHOST = new VsContainer_t("HPVMHost");
    /** nPar */
    public static final VsContainer_t NPAR = new VsContainer_t("nPar");
    /** processor set */
    public static final VsContainer_t PSET = new VsContainer_t("PSET");
    /** plain server */
    public static final VsContainer_t SERVER = new VsContainer_t("Server");
    /** Serviceguard cluster */
    public static final VsContainer_t SG = new VsContainer_t("Serviceguard");
    /** member of a gWLM shared resource domain */
    public static final VsContainer_t SRDMEMBER = new VsContainer_t("SRDMember");
    /** container of a VSE workload */
    public static final VsContainer_t VCM_WORKLOAD = new VsContainer_t("VCMWorkload");
    /** vPar */
    public static final VsContainer_t VPAR = new VsContainer_t("vPar");
    /** vPar monitor */
    public static final VsContainer_t VPARMON = new VsContainer_t("vParMonitor");
    /** a system running Windows */
    public static final VsContainer_t WINDOWS_CONTAINER = new VsContainer_t("WindowsContainer");

    /** HP SIM DeviceType and DeviceSubType values and their types. */
    private static final Map ourHpsimTypes = new HashMap();

    static
    {
        ourHpsimTypes.put("Server", SERVER);
        ourHpsimTypes.put("Workstation", SERVER);
        ourHpsimTypes.put("MgmtProc", GENERIC);
        ourHpsimTypes.put("Complex", COMPLEX);
        ourHpsimTypes.put("Cluster", SG);
        ourHpsimTypes.put("HP Serviceguard", SG);
        ourHpsimTypes.put("vPar", VPAR);
        ourHpsimTypes.put("nPar", NPAR);
        ourHpsimTypes.put("HPVMGuest", HPVMGUEST);
        ourHpsimTypes.put("HPVMHost", HPVMHOST);
    }

    private VsContainer_t(String name)
    {
        super(name);
    }

    /****************************************************************
     * Maps an HP SIM device type or subtype to a container type.
     *
     * @param hpsimType - the HP SIM DeviceType or DeviceSubType value
     * @return the container type, or null if the value is unknown
     ****************************************************************/
    public static VsContainer_t getType(String hpsimType)
    {
        return (VsContainer_t) ourHpsimTypes.get(hpsimType);
    }
}
