package com.hp.vse.model;

/********************************************************************
 * VsLicenseAttribute_t names the VSE products a system may be
 * licensed for. The value of such an attribute is a VsLicense.
 ********************************************************************/
public final class VsLicenseAttribute_t extends VsAttribute_t
{
    static final long serialVersionUID = 1L;

    public static final VsLicenseAttribute_t CP_LICENSE =
        new VsLicenseAttribute_t("CP_LICENSE", "HP Capacity Advisor");
    public static final VsLicenseAttribute_t GWLM_LICENSE =
        new VsLicenseAttribute_t("GWLM_LICENSE", "HP Global Workload Manager");
    public static final VsLicenseAttribute_t VCM_LICENSE =
        new VsLicenseAttribute_t("VCM_LICENSE", "HP Virtualization Manager");
    public static final VsLicenseAttribute_t VSE_SUITE_LICENSE =
        new VsLicenseAttribute_t("VSE_SUITE_LICENSE", "HP Virtual Server Environment Suite");

    /** The product description shown to users. */
    private final String myDescription;

    private VsLicenseAttribute_t(String name, String description)
    {
        super(name);
        myDescription = description;
    }

    /****************************************************************
     * @return the description of the licensed product
     ****************************************************************/
    public String getDescription()
    {
        return myDescription;
    }
}
