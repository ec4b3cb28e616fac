package com.hp.vse.util.prop;

/********************************************************************
 * The keys of the server property file, vse.props, that the library
 * reads outside the data manager.
 ********************************************************************/
public class VsServerProperty_t extends VsProperty_t
{
    static final long serialVersionUID = 1L;

    private static final VsPropertyFile FILE = new VsPropertyFile();

    /** The management application that hosts VSE: Hpsim by default. */
    public static final VsServerProperty_t MANAGEMENT_APPLICATION =
        new VsServerProperty_t("MANAGEMENT_APPLICATION", "Hpsim");

    /** The HP SIM tool whose authorization allows changes. */
    public static final VsServerProperty_t CHANGE_TOOL_NAME =
        new VsServerProperty_t("CHANGE_TOOL_NAME", "VSE Management Change");

    /** The HP SIM tool whose authorization allows viewing. */
    public static final VsServerProperty_t VIEW_TOOL_NAME =
        new VsServerProperty_t("VIEW_TOOL_NAME", "VSE Management View");

    /** The HP SIM tool whose authorization allows gWLM changes. */
    public static final VsServerProperty_t GWLM_CHANGE_TOOL_NAME =
        new VsServerProperty_t("GWLM_CHANGE_TOOL_NAME", "gWLM Change");

    /** The HP SIM tool whose authorization allows gWLM viewing. */
    public static final VsServerProperty_t GWLM_VIEW_TOOL_NAME =
        new VsServerProperty_t("GWLM_VIEW_TOOL_NAME", "gWLM View");

    /** The HP SIM tool that lists the license bundles of an HP-UX node. */
    public static final VsServerProperty_t LICENSE_SCAN_HPUX_TOOL_NAME =
        new VsServerProperty_t("LICENSE_SCAN_HPUX_TOOL_NAME", "VSE License Scan");

    private VsServerProperty_t(String name, String defaultValue)
    {
        super(FILE, name, defaultValue);
    }
}
