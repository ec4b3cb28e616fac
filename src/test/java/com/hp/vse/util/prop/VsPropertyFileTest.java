package com.hp.vse.util.prop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.hp.vse.util.VsPlatformId_t;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/** The rules of the property files, messages and platform names. */
public class VsPropertyFileTest
{
    private static Map defaults()
    {
        Map d = new HashMap();
        d.put("IN_FILE", "default");
        d.put("ONLY_DEFAULT", "12");
        return d;
    }

    @Test
    public void fileValueWinsAndMissingFileGivesDefaults() throws Exception
    {
        VsPropertyFile onClasspath = new VsPropertyFile("vstest.properties");
        onClasspath.setDefaults(defaults());
        assertEquals("from the file", onClasspath.getProperty("IN_FILE"));
        assertEquals(12, onClasspath.getIntProperty("ONLY_DEFAULT"));

        VsPropertyFile missing = new VsPropertyFile("/no/such/dir/vse.props");
        missing.setDefaults(defaults());
        assertEquals("default", missing.getProperty("IN_FILE"));
        assertNull(missing.getProperty("UNKNOWN"));
    }

    @Test
    public void bareNameIsFoundInWorkingDirectoryBeforeClasspath() throws Exception
    {
        File local = new File("vstest.properties");
        FileWriter w = new FileWriter(local);
        w.write("IN_FILE=from the working directory\n");
        w.close();
        try {
            assertEquals("from the working directory",
                new VsPropertyFile("vstest.properties").getProperty("IN_FILE"));
        } finally {
            local.delete();
        }
    }

    @Test
    public void messagesFillTheirParameters()
    {
        VsMessages msg = new VsMessages("vstest", Locale.ROOT);
        assertEquals("Hello Ann, from Bob.", msg.getMessage("GREETING", new String[] { "Ann", "Bob" }));
        assertEquals("Hello Ann, from {1}.", msg.getMessage("GREETING", "Ann"));
    }

    @Test
    public void platformIdIsOneInstancePerName()
    {
        assertSame(VsPlatformId_t.HPUX, VsPlatformId_t.getInstance("HP-UX"));
        assertSame(VsPlatformId_t.DEFAULT, VsPlatformId_t.getInstance(""));
    }
}
