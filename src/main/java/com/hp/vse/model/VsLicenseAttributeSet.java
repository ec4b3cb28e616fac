package com.hp.vse.model;

import com.hp.vse.util.VsPlatformId_t;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/********************************************************************
 * VsLicenseAttributeSet holds the licenses of a system: one
 * attribute per VsLicenseAttribute_t whose value is a VsLicense, or
 * null while the system has no license of that type.
 ********************************************************************/
public class VsLicenseAttributeSet extends VsAttributeSet
{
    static final long serialVersionUID = 1L;

    private static final VsLog LOG = VsLog.getInstance(VsLicenseAttributeSet.class);

    /** length of a new trial, in days */
    private static final long TRIAL_PERIOD_DAYS = 90L;

    /** every license type */
    private static final VsLicenseAttribute_t[] TYPES = {
        VsLicenseAttribute_t.CP_LICENSE, VsLicenseAttribute_t.GWLM_LICENSE,
        VsLicenseAttribute_t.VCM_LICENSE, VsLicenseAttribute_t.VSE_SUITE_LICENSE };

    /** true once the licenses were restored from HP SIM */
    private boolean myRestored;

    /****************************************************************
     * A set with an attribute of each license type, none holding a
     * license yet.
     ****************************************************************/
    public VsLicenseAttributeSet()
    {
        clearLicenses();
    }

    /****************************************************************
     * Makes the attribute of each license type present and empty,
     * ready for the licenses restored from HP SIM.
     * @param nodeName - the system
     * @param platform - its platform
     ****************************************************************/
    public void initialize(String nodeName, VsPlatformId_t platform)
    {
        LOG.log("Initializing the licenses of " + nodeName + " (" + platform + ")");
        clearLicenses();
    }

    /****************************************************************
     * Gives the system a new trial license of each product of its
     * platform. The gWLM license starts unknown (no trial start or
     * period): gWLM reports it when the licenses are scanned.
     * @param nodeName - the system
     * @param platform - its platform
     ****************************************************************/
    public void newTrialLicense(String nodeName, VsPlatformId_t platform)
    {
        LOG.enter();
        for (Iterator it = VsLicenseAttributeTypeMap.getProducts(platform).iterator(); it.hasNext();)
        {
            String productId = (String) it.next();
            putAttribute(new VsMutableAttribute(VsLicenseAttributeTypeMap.getAttributeType(productId),
                                                newTrial(nodeName, productId)));
        }
        LOG.exit();
    }

    /****************************************************************
     * @param nodeName - the system
     * @param osType - its HP SIM OSName
     * @see #newTrialLicense(String, VsPlatformId_t)
     ****************************************************************/
    public void newTrialLicense(String nodeName, String osType)
    {
        newTrialLicense(nodeName, VsPlatformId_t.getInstance(osType));
    }

    /****************************************************************
     * Checks that the system holds a license of each product of its
     * platform; a missing license or one of another platform is
     * replaced by a new trial.
     * @param nodeName - the system
     * @param osType - its HP SIM OSName
     * @return false if a license was replaced (the set must be
     *         written back to HP SIM), true if all were valid
     ****************************************************************/
    public boolean verifyLicenses(String nodeName, String osType)
    {
        LOG.enter();
        boolean valid = true;
        Collection products = VsLicenseAttributeTypeMap.getProducts(VsPlatformId_t.getInstance(osType));
        for (Iterator it = products.iterator(); it.hasNext();)
        {
            String productId = (String) it.next();
            VsLicenseAttribute_t type = VsLicenseAttributeTypeMap.getAttributeType(productId);
            VsLicense license = getLicenseForProduct(type);
            if (null == license || !products.contains(license.getProductId()))
            {
                LOG.log("Replacing license " + license + " of " + nodeName + " by a trial of " + productId);
                putAttribute(new VsMutableAttribute(type, newTrial(nodeName, productId)));
                valid = false;
            }
        }
        LOG.exit(Boolean.valueOf(valid));
        return valid;
    }

    /****************************************************************
     * @return true if the licenses were restored from HP SIM
     ****************************************************************/
    public boolean isRestoredFlag()
    {
        return myRestored;
    }

    /****************************************************************
     * Marks the licenses as restored from HP SIM.
     ****************************************************************/
    public void setRestoredFlag()
    {
        myRestored = true;
    }

    /****************************************************************
     * @param type - a license type
     * @return the attribute of the type, or null if the type is not
     *         a license type
     ****************************************************************/
    public VsAttribute getAttribute(VsAttribute_t type)
    {
        return getStoredAttribute(type);
    }

    /****************************************************************
     * @param type - a license type
     * @return the license of that type, or null
     ****************************************************************/
    public VsLicense getLicenseForProduct(VsLicenseAttribute_t type)
    {
        VsAttribute attr = getStoredAttribute(type);
        return (null == attr) ? null : (VsLicense) attr.getAsObj();
    }

    /****************************************************************
     * @return the product ids (Strings) of the licenses held
     ****************************************************************/
    public Collection getLTUs()
    {
        Collection result = new ArrayList();
        for (Iterator it = getAttributeList().iterator(); it.hasNext();)
        {
            VsLicense license = (VsLicense) ((VsAttribute) it.next()).getAsObj();
            if (null != license)
            {
                result.add(license.getProductId());
            }
        }
        return result;
    }

    /** Puts an empty attribute of each license type. */
    private void clearLicenses()
    {
        for (int i = 0; i < TYPES.length; i++)
        {
            putAttribute(new VsMutableAttribute(TYPES[i]));
        }
    }

    /** A new trial license of the product; gWLM ones start unknown. */
    private static VsLicense newTrial(String nodeName, String productId)
    {
        VsLicenseAttribute_t type = VsLicenseAttributeTypeMap.getAttributeType(productId);
        VsLicense license = new VsLicense(nodeName, productId);
        license.setDescription(type.getDescription());
        license.setVersion("Trial");
        license.setPermanent(false);
        if (VsLicenseAttribute_t.GWLM_LICENSE != type)
        {
            license.setTrialStartDate(new Date());
            license.setTrialPeriod(TRIAL_PERIOD_DAYS);
        }
        return license;
    }
}
