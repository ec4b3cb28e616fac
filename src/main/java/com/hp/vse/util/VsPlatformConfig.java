package com.hp.vse.util;

/********************************************************************
 * VsPlatformConfig tells on which operating system this program
 * runs, from the system property os.name.
 ********************************************************************/
public final class VsPlatformConfig
{
    private static final VsPlatformId_t PLATFORM =
        VsPlatformId_t.getInstance(System.getProperty("os.name"));

    private VsPlatformConfig()
    {
    }

    /** @return the platform that this program runs on */
    public static VsPlatformId_t getPlatformID()
    {
        return PLATFORM;
    }

    /** @return true on Windows */
    public static boolean isWindows()
    {
        return PLATFORM == VsPlatformId_t.WINDOWS;
    }

    /** @return true on HP-UX */
    public static boolean isHPUX()
    {
        return PLATFORM == VsPlatformId_t.HPUX;
    }

    /** @return true on Linux */
    public static boolean isLinux()
    {
        return PLATFORM == VsPlatformId_t.LINUX;
    }
}
