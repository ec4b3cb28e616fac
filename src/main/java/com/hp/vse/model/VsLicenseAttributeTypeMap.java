package com.hp.vse.model;

import com.hp.vse.util.VsPlatformId_t;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/********************************************************************
 * VsLicenseAttributeTypeMap knows the VSE product (LTU) ids: which
 * license type and which platform each one is for. On HP-UX the
 * products are software bundles, found by their names in the
 * output of a license scan; gWLM reports its own license.
 ********************************************************************/
public final class VsLicenseAttributeTypeMap
{
    /** HP-UX bundle of the Capacity Advisor license */
    public static final String HPUX_CP_LICENSE_BUNDLE = "CapAdvisor-HPUX-LTU";

    /** HP-UX bundle of the gWLM license */
    public static final String HPUX_GWLM_LICENSE_BUNDLE = "gWLM-HPUX-LTU";

    /** HP-UX bundle of the Virtualization Manager license */
    public static final String HPUX_VCM_LICENSE_BUNDLE = "VirtMgr-HPUX-LTU";

    /** HP-UX bundle of the VSE suite license */
    public static final String VSE_SUITE_LICENSE_BUNDLE = "VSE-Suite-HPUX-LTU";

    /** The four HP-UX license bundle names. */
    public static final Collection HPUX_BUNDLES = Collections.unmodifiableList(Arrays.asList(
        new String[] { HPUX_CP_LICENSE_BUNDLE, HPUX_GWLM_LICENSE_BUNDLE,
                       HPUX_VCM_LICENSE_BUNDLE, VSE_SUITE_LICENSE_BUNDLE }));

    /** The gWLM product id of Linux and Windows systems. */
    static final String GWLM_PRODUCT_ID = "gWLM-LTU";

    /** Every product: id, license type, platform (DEFAULT: any). */
    private static final Object[][] PRODUCTS = {
        { HPUX_CP_LICENSE_BUNDLE, VsLicenseAttribute_t.CP_LICENSE, VsPlatformId_t.HPUX },
        { HPUX_GWLM_LICENSE_BUNDLE, VsLicenseAttribute_t.GWLM_LICENSE, VsPlatformId_t.HPUX },
        { HPUX_VCM_LICENSE_BUNDLE, VsLicenseAttribute_t.VCM_LICENSE, VsPlatformId_t.HPUX },
        { VSE_SUITE_LICENSE_BUNDLE, VsLicenseAttribute_t.VSE_SUITE_LICENSE, VsPlatformId_t.HPUX },
        { "CapAdvisor-Linux-LTU", VsLicenseAttribute_t.CP_LICENSE, VsPlatformId_t.LINUX },
        { "VirtMgr-Linux-LTU", VsLicenseAttribute_t.VCM_LICENSE, VsPlatformId_t.LINUX },
        { "VSE-Suite-Linux-LTU", VsLicenseAttribute_t.VSE_SUITE_LICENSE, VsPlatformId_t.LINUX },
        { "CapAdvisor-Windows-LTU", VsLicenseAttribute_t.CP_LICENSE, VsPlatformId_t.WINDOWS },
        { "VirtMgr-Windows-LTU", VsLicenseAttribute_t.VCM_LICENSE, VsPlatformId_t.WINDOWS },
        { "VSE-Suite-Windows-LTU", VsLicenseAttribute_t.VSE_SUITE_LICENSE, VsPlatformId_t.WINDOWS },
        { GWLM_PRODUCT_ID, VsLicenseAttribute_t.GWLM_LICENSE, VsPlatformId_t.DEFAULT },
    };

    private VsLicenseAttributeTypeMap()
    {
    }

    /****************************************************************
     * @param productId - a product id or HP-UX bundle name
     * @return its license type, or null if the product is unknown
     ****************************************************************/
    public static VsLicenseAttribute_t getAttributeType(String productId)
    {
        Object[] product = find(productId);
        return (null == product) ? null : (VsLicenseAttribute_t) product[1];
    }

    /****************************************************************
     * @param productId - a product id
     * @return true if it is a gWLM license (gWLM manages those)
     ****************************************************************/
    public static boolean isGwlmLTU(String productId)
    {
        return VsLicenseAttribute_t.GWLM_LICENSE == getAttributeType(productId);
    }

    /****************************************************************
     * @param productId - a product id
     * @return true if it is an HP-UX bundle
     ****************************************************************/
    public static boolean isHpuxLTU(String productId)
    {
        return VsPlatformId_t.HPUX == getPlatform(productId);
    }

    /****************************************************************
     * @param productId - a product id
     * @return the platform the product is for; DEFAULT if it is for
     *         any platform or unknown
     ****************************************************************/
    public static VsPlatformId_t getPlatform(String productId)
    {
        Object[] product = find(productId);
        return (null == product) ? VsPlatformId_t.DEFAULT : (VsPlatformId_t) product[2];
    }

    /****************************************************************
     * The products a system of the platform is licensed with, one
     * per license type. Systems of an unknown platform get the HP-UX
     * ones; gWLM is licensed by gWLM on Linux and Windows.
     * @param platform - the system's platform
     * @return the product ids (Strings)
     ****************************************************************/
    static List getProducts(VsPlatformId_t platform)
    {
        VsPlatformId_t wanted = (VsPlatformId_t.LINUX == platform || VsPlatformId_t.WINDOWS == platform)
            ? platform : VsPlatformId_t.HPUX;
        List result = new ArrayList();
        for (int i = 0; i < PRODUCTS.length; i++)
        {
            if (PRODUCTS[i][2] == wanted)
            {
                result.add(PRODUCTS[i][0]);
            }
        }
        if (VsPlatformId_t.HPUX != wanted)
        {
            result.add(GWLM_PRODUCT_ID);
        }
        return result;
    }

    private static Object[] find(String productId)
    {
        for (int i = 0; i < PRODUCTS.length; i++)
        {
            if (PRODUCTS[i][0].equals(productId))
            {
                return PRODUCTS[i];
            }
        }
        return null;
    }
}
