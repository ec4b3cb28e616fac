package com.hp.vse.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

/** The HP SIM text form of a license. */
public class VsLicenseTest
{
    private static final long DAY = 86400000L;

    @Test
    public void trialLicenseSurvivesItsHpsimTextForm()
    {
        Date start = new Date(System.currentTimeMillis() - 10 * DAY);
        VsLicense trial = new VsLicense("node1", "VirtMgr-Linux-LTU");
        trial.setDescription("Virtualization; \\Manager");
        trial.setVersion("Trial");
        trial.setTrialStartDate(start);
        trial.setTrialPeriod(90L);
        trial.setLastScanDate(start);

        String text = trial.toString();
        VsLicense read = VsLicense.fromHPSIMAttribute("node1", text);

        assertEquals(text, read.toString());
        assertEquals("VirtMgr-Linux-LTU", read.getProductId());
        assertEquals("Virtualization; \\Manager", read.getDescription());
        assertSame(VsLicenseAttribute_t.VCM_LICENSE, read.getType());
        assertFalse(read.isPermanent());
        assertEquals(start, read.getTrialStartDate());
        assertEquals(90L, read.getTrialPeriod());
        assertEquals(new Date(start.getTime() + 90 * DAY), read.getTrialEndDate());
        assertTrue(read.isActive());

        trial.setTrialPeriod(9L);
        assertFalse(VsLicense.fromHPSIMAttribute("node1", trial.toString()).isActive());
    }
}
