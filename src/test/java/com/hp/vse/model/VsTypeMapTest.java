package com.hp.vse.model;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The maps from HP SIM and gWLM type names to container types. */
public class VsTypeMapTest
{
    @Test
    public void gwlmCompartmentTypesMapToContainerTypes()
    {
        Object[][] expected = {
            { "npar", VsContainer_t.NPAR }, { "vpar", VsContainer_t.VPAR },
            { "fss", VsContainer_t.FSS }, { "pset", VsContainer_t.PSET },
            { "hpvm", VsContainer_t.HPVMGUEST }, { "hpvmhost", VsContainer_t.HPVMHOST },
            { "", VsContainer_t.VCM_WORKLOAD }, { null, VsContainer_t.VCM_WORKLOAD },
            { "unknown", VsContainer_t.VCM_WORKLOAD } };
        for (int i = 0; i < expected.length; i++)
        {
            assertSame(String.valueOf(expected[i][0]), expected[i][1],
                VsVcmGwlmContainerTypeMap.getVCMContainerType((String) expected[i][0]));
        }
    }

    @Test
    public void hpsimDeviceTypesMapToContainerTypes()
    {
        Object[][] expected = {
            { "Server", VsContainer_t.SERVER }, { "Workstation", VsContainer_t.SERVER },
            { "MgmtProc", VsContainer_t.GENERIC }, { "Complex", VsContainer_t.COMPLEX },
            { "Cluster", VsContainer_t.SG }, { "HP Serviceguard", VsContainer_t.SG },
            { "vPar", VsContainer_t.VPAR }, { "nPar", VsContainer_t.NPAR },
            { "HPVMGuest", VsContainer_t.HPVMGUEST }, { "HPVMHost", VsContainer_t.HPVMHOST } };
        for (int i = 0; i < expected.length; i++)
        {
            assertSame((String) expected[i][0], expected[i][1],
                VsContainer_t.getType((String) expected[i][0]));
        }
        assertNull(VsContainer_t.getType("Printer"));
    }
}
