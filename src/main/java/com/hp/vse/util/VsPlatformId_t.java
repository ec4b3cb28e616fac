package com.hp.vse.util;

import com.hp.vse.util.vsenum.VsBasicEnum;

import java.util.Locale;

/********************************************************************
 * VsPlatformId_t names the operating systems that VSE knows, as
 * HP SIM reports them in the "OSName" attribute of a node.
 ********************************************************************/
public class VsPlatformId_t extends VsBasicEnum
{
    static final long serialVersionUID = 1L;

    public static final VsPlatformId_t HPUX = new VsPlatformId_t("HPUX");

    public static final VsPlatformId_t LINUX = new VsPlatformId_t("LINUX");

    /**
     * The name is HP SIM's "WINNT", not "WINDOWS".
     */
    public static final VsPlatformId_t WINDOWS = new VsPlatformId_t("WINNT");

    /** Any other or an unknown operating system. */
    public static final VsPlatformId_t DEFAULT = new VsPlatformId_t("DEFAULT");

    private VsPlatformId_t(String name)
    {
        super(name);
    }

    /****************************************************************
     * @param osName - an HP SIM OSName ("HPUX", "LINUX", "WINNT")
     *                 or a Java os.name ("HP-UX", "Linux", "Windows XP")
     * @return the platform of that name, DEFAULT when it is unknown
     ****************************************************************/
    public static VsPlatformId_t getInstance(String osName)
    {
        // Uppercasing in English keeps other locales from changing letters. Dropping non-letters
        // maps "HP-UX" to "HPUX" and "Windows XP" to "WINDOWSXP". Null and "" match no prefix, so
        // they give DEFAULT.
        String name = (null == osName) ? "" : osName.toUpperCase(Locale.ENGLISH).replaceAll("[^A-Z]", "");
        if (name.startsWith("HPUX"))
            return HPUX;
        if (name.startsWith("LINUX"))
            return LINUX;
        // The "WIN" prefix covers both "WINNT" and Java's "Windows ..." names.
        if (name.startsWith("WIN"))
            return WINDOWS;
        return DEFAULT;
    }
}
