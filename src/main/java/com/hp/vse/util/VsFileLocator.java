package com.hp.vse.util;

import java.io.File;
import java.net.URI;
import java.net.URL;

/********************************************************************
 * VsFileLocator finds files by name: a path is used as it is, a bare
 * name is looked up in the working directory, then on the classpath.
 ********************************************************************/
public final class VsFileLocator
{
    private VsFileLocator()
    {
    }

    /****************************************************************
     * @param name - a path or a bare file name
     * @return the existing file, or null when none is found
     ****************************************************************/
    public static File locateExisting(String name)
    {
        File f = new File(name);
        if (f.exists())
            return f.getAbsoluteFile();
        // A rooted name that does not exist is not looked up on the classpath. "/" and "\\" are
        // checked as well, since File does not treat such a name as absolute on every platform.
        if (f.isAbsolute() || name.startsWith("/") || name.startsWith("\\"))
            return null;
        URL url = VsFileLocator.class.getClassLoader().getResource(name);
        // Only a plain file resource becomes a File. A resource inside a jar gives null.
        if (null != url && "file".equals(url.getProtocol()))
            return new File(URI.create(url.toString()));
        return null;
    }
}
