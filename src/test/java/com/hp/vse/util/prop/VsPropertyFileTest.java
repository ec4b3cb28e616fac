/*
 * Checks how VsPropertyFile finds a file and fills in defaults, how VsFileLocator finds a
 * classpath file in a folder whose name holds a space, how VsMessages fills numbered parameters,
 * and how VsPlatformId_t maps a platform name to one shared constant, even under a Turkish default
 * locale. The working-directory test writes a file and deletes it again, so other tests see only
 * the classpath file.
 */
package com.hp.vse.util.prop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.hp.vse.util.VsFileLocator;
import com.hp.vse.util.VsPlatformId_t;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules of the property files, messages and platform names. */
public class VsPropertyFileTest
{
    @Rule
    public final TemporaryFolder myDir = new TemporaryFolder();

    /**
     * A new map on each call keeps one test's defaults from leaking into another.
     */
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
        // The bare name resolves to the test resource, whose IN_FILE value beats the default.
        VsPropertyFile onClasspath = new VsPropertyFile("vstest.properties");
        onClasspath.setDefaults(defaults());
        assertEquals("from the file", onClasspath.getProperty("IN_FILE"));
        // The default text "12" is parsed by getIntProperty into 12.
        assertEquals(12, onClasspath.getIntProperty("ONLY_DEFAULT"));

        // A path that does not exist gives no error, only the defaults.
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
            // Deleted in finally, so a failed assertion does not leave a file that shadows the
            // classpath copy for other tests.
            local.delete();
        }
    }

    @Test
    public void fileOnTheClasspathIsFoundInAFolderWithASpace() throws Exception
    {
        File dir = myDir.newFolder("with space");
        File file = new File(dir, "located.txt");
        file.createNewFile();
        URL classes = VsFileLocator.class.getProtectionDomain().getCodeSource().getLocation();
        // A null parent means only VsFileLocator's code source and the spaced folder are searched,
        // so the fresh copy of the class sees that folder on its classpath.
        URLClassLoader loader = new URLClassLoader(new URL[] {classes, dir.toURI().toURL()}, null);
        Class locator = loader.loadClass(VsFileLocator.class.getName());
        // toURI encodes the space as %20; the File must equal the real path, so the locator has to
        // decode the URL back to a space.
        assertEquals(file, locator.getMethod("locateExisting", String.class).invoke(null, "located.txt"));
        loader.close();
    }

    @Test
    public void messagesFillTheirParameters()
    {
        VsMessages msg = new VsMessages("vstest", Locale.ROOT);
        assertEquals("Hello Ann, from Bob.", msg.getMessage("GREETING", new String[] { "Ann", "Bob" }));
        // A single argument fills only {0}, and {1} stays as literal text.
        assertEquals("Hello Ann, from {1}.", msg.getMessage("GREETING", "Ann"));
    }

    @Test
    public void platformIdIsOneInstancePerName()
    {
        assertSame(VsPlatformId_t.HPUX, VsPlatformId_t.getInstance("HP-UX"));
        // An empty name maps to DEFAULT rather than null.
        assertSame(VsPlatformId_t.DEFAULT, VsPlatformId_t.getInstance(""));
    }

    @Test
    public void platformIdIsFoundInATurkishLocale()
    {
        Locale saved = Locale.getDefault();
        // In Turkish a lowercase i changes case to a dotted capital I, so a lookup that changes
        // case with the default locale would miss these names; a name with a suffix, such as
        // Windows XP, must still map to WINDOWS.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertSame(VsPlatformId_t.LINUX, VsPlatformId_t.getInstance("Linux"));
            assertSame(VsPlatformId_t.WINDOWS, VsPlatformId_t.getInstance("Windows XP"));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
