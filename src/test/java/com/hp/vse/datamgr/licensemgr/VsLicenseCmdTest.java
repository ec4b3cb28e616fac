/*
 * Runs the vselicense command end to end. A before-each step writes a data file with four nodes:
 * linux1 with one running trial and one expired trial, win1 with no licenses, and hpux1 running
 * HPUX. Each test then starts VsLicenseCmd.main in a fresh child JVM through run, which captures
 * the exit code, stdout and stderr. The test compares that output with texts built from the same
 * message bundle. Because run overwrites myOut and myErr on every call, each assertion checks only
 * the most recent run.
 */
package com.hp.vse.datamgr.licensemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.vse.util.prop.VsMessages;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * vselicense as an administrator runs it: VsLicenseCmd.main in a child JVM
 * on an HP SIM data file that the test writes.
 */
public class VsLicenseCmdTest
{
    /**
     * Milliseconds in one day: 24 * 60 * 60 * 1000 = 86400000.
     */
    private static final long DAY = 86400000L;

    /** start of a trial that ended long ago (2007-01-01) */
    private static final long OLD_START = 1167609600000L;

    /**
     * The expected listings join lines with the platform separator, while the data file itself is
     * written with plain \n.
     */
    private static final String NL = System.lineSeparator();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The expected texts are looked up in the default locale, so the assertions compare message
     * text rather than hard-coded wording.
     */
    private final VsMessages myMsg = new VsMessages("com.hp.vse.datamgr.licensemgr.messages", Locale.getDefault());

    /**
     * JUnit builds a new instance for each test, so every test gets its own start for linux1's
     * VirtMgr trial. That start is recent enough that the listing shows EXPIRES rather than
     * EXPIRED.
     */
    private final long myStart = System.currentTimeMillis();

    private File myData;

    private String myText;

    private String myOut;

    private String myErr;

    @Before
    public void writeDataFile() throws Exception
    {
        // TemporaryFolder is fresh for each test, so no run can see another test's edits to the
        // data file.
        myData = tmp.newFile("sim.data");
        // CERTSTOR points at the temporary root. linux1 gets a running trial and an expired one,
        // win1 gets none, and hpux1 is used for the HPUX refusal and the unsupported-OS case.
        myText = "[paths]\nCERTSTOR = " + tmp.getRoot() + "\n\n[user admin]\nprivilege = Full\n\n"
            + "[node linux1]\nhostname = linux1\nattr.OSName = LINUX\n"
            + "attr.vse_license[0] = " + trial("VirtMgr-Linux-LTU", "HP Virtualization Manager", myStart) + "\n"
            + "attr.vse_license[1] = " + trial("CapAdvisor-Linux-LTU", "HP Capacity Advisor", OLD_START) + "\n\n"
            + "[node win1]\nhostname = win1\nattr.OSName = WINNT\n\n"
            + "[node hpux1]\nhostname = hpux1\nattr.OSName = HPUX\n";
        // myText is kept so that refusalsChangeNothing can later compare the file byte for byte
        // with what was written here.
        Files.write(myData.toPath(), myText.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void listsEachSystemsLicensesAndWarnsOfUnknownSystems() throws Exception
    {
        // "nosuch" is not in the data file, yet the run still exits 0; the unknown name only
        // yields an error line and a warning on stderr.
        assertEquals(0, run(new String[] { "-n", "linux1", "-n", "win1", "-n", "nosuch" }));
        assertContains(myOut, "  VirtMgr-Linux-LTU HP Virtualization Manager" + NL + "    "
            + myMsg.getMessage("TRIAL_LICENSE") + " " + myMsg.getMessage("EXPIRES", format(myStart)));
        assertContains(myOut, "  CapAdvisor-Linux-LTU HP Capacity Advisor" + NL + "    "
            + myMsg.getMessage("TRIAL_LICENSE") + " " + myMsg.getMessage("EXPIRED", format(OLD_START)));
        assertContains(myOut, myMsg.getMessage("NO_LICENSE_FOUND", "win1"));
        assertContains(myErr, myMsg.getMessage("UNKNOWN_SYSTEM_ERROR", "nosuch"));
        assertContains(myErr, myMsg.getMessage("MISSING_SYSTEMS_WARNING"));
    }

    @Test
    public void removeLeavesTrialLicensesInTheDataFile() throws Exception
    {
        assertEquals(0, run(new String[] { "-r", "-p", "VirtMgr-Linux-LTU", "-n", "linux1" }));
        // REMOVING_LICENSE takes two parameters: the product description first, then the host.
        assertContains(myOut, myMsg.getMessage("REMOVING_LICENSE", new String[] { "HP Virtualization Manager", "linux1" }));
        // win1 has no licenses yet: it gets the trial set first
        assertEquals(0, run(new String[] { "-r", "-p", "VirtMgr-Windows-LTU", "-n", "win1" }));

        // Listing after both removals shows that the trials are still there. Removing a trial
        // license leaves it in the data file.
        assertEquals(0, run(new String[] { "-n", "linux1", "-n", "win1" }));
        String trial = NL + "    " + myMsg.getMessage("TRIAL_LICENSE") + " ";
        assertContains(myOut, "  VirtMgr-Linux-LTU HP Virtualization Manager" + trial
            + myMsg.getMessage("EXPIRES", format(myStart)));
        assertContains(myOut, "  CapAdvisor-Linux-LTU HP Capacity Advisor" + trial
            + myMsg.getMessage("EXPIRED", format(OLD_START)));
        // win1's trial start is written by the child JVM at its own clock time, so the test reads
        // it back from the file to build the expected expiry date.
        Matcher win1 = Pattern.compile("product=VirtMgr-Windows-LTU;.*;trialStart=(\\d+);")
            .matcher(new String(Files.readAllBytes(myData.toPath()), StandardCharsets.UTF_8));
        assertTrue(win1.find());
        assertContains(myOut, "  VirtMgr-Windows-LTU HP Virtualization Manager" + trial
            + myMsg.getMessage("EXPIRES", format(Long.parseLong(win1.group(1)))));
        // Listing win1 also shows the gWLM-LTU entry with UNKNOWN_GWLM in place of an expiry, plus
        // a footnote.
        assertContains(myOut, "  gWLM-LTU HP Global Workload Manager" + trial + myMsg.getMessage("UNKNOWN_GWLM"));
        assertContains(myOut, myMsg.getMessage("GWLM_FOOTNOTE"));
    }

    @Test
    public void refusalsChangeNothing() throws Exception
    {
        // With no arguments at all, the command exits 1 and prints the list usage on stderr.
        assertEquals(1, run(new String[0]));
        assertContains(myErr, myMsg.getMessage("USAGE_LIST"));
        refused("INVALID_LICENSE_ERROR", "WRONGKEY", new String[] { "-l", "WRONGKEY", "-p", "VirtMgr-Linux-LTU", "-n", "linux1" });
        // Combining -l with -r is a parse error; its message takes no parameter, hence the null.
        refused("ADD_REMOVE_PARSE_ERROR", null, new String[] { "-l", "WRONGKEY", "-r", "-p", "VirtMgr-Linux-LTU", "-n", "linux1" });
        refused("INVALID_PRODUCT", "NoSuch-LTU", new String[] { "-r", "-p", "NoSuch-LTU", "-n", "linux1" });
        refused("GWLM_PRODUCT", "gWLM-LTU", new String[] { "-r", "-p", "gWLM-LTU", "-n", "linux1" });
        refused("HPUX_PRODUCT", "VirtMgr-HPUX-LTU", new String[] { "-r", "-p", "VirtMgr-HPUX-LTU", "-n", "hpux1" });

        // An unsupported OS is not a refusal: the exit code is still 0 and only stderr reports it.
        // The next assertion then proves that none of the runs in this test changed the file.
        assertEquals(0, run(new String[] { "-r", "-p", "VirtMgr-Linux-LTU", "-n", "hpux1" }));
        assertContains(myErr, myMsg.getMessage("UNSUPPORTED_OS_ERROR", new String[] { "hpux1", "HPUX" }));
        assertEquals(myText, new String(Files.readAllBytes(myData.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Expects exit code 1 and the keyed message on stderr. A null param selects the message form
     * without a parameter.
     */
    private void refused(String key, String param, String[] args) throws Exception
    {
        assertEquals(1, run(args));
        assertContains(myErr, null == param ? myMsg.getMessage(key) : myMsg.getMessage(key, param));
    }

    /** Runs vselicense in a child JVM; keeps its stdout and stderr. */
    private int run(String[] args) throws Exception
    {
        // The five fixed slots hold the java binary, -cp, the test's class path, the data-file
        // property and the main class; the args follow. For example, six args give an 11-element
        // command.
        String[] cmd = new String[5 + args.length];
        cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        // The child finds the data file through the vse.hpsim.data system property rather than
        // through an argument.
        cmd[3] = "-Dvse.hpsim.data=" + myData;
        cmd[4] = VsLicenseCmd.class.getName();
        System.arraycopy(args, 0, cmd, 5, args.length);
        // Each call gets new capture files. Redirecting to files means the child never blocks on a
        // full pipe while waitFor waits for it.
        File out = tmp.newFile();
        File err = tmp.newFile();
        int exit = new ProcessBuilder(cmd).redirectOutput(out).redirectError(err).start().waitFor();
        myOut = new String(Files.readAllBytes(out.toPath()));
        myErr = new String(Files.readAllBytes(err.toPath()));
        return exit;
    }

    private static String trial(String product, String description, long start)
    {
        // The trial period of 90 matches the 90 days that format adds.
        return "product=" + product + ";description=" + description + ";version=Trial;permanent=false;trialStart="
            + start + ";trialPeriod=90";
    }

    /** The end of a 90-day trial as vselicense shows it. */
    private static String format(long start)
    {
        // Uses the default DateFormat instance. For example, a start of 0 gives the date at 90 *
        // 86400000 = 7776000000 ms.
        return DateFormat.getInstance().format(new Date(start + 90 * DAY));
    }

    private static void assertContains(String text, String part)
    {
        // The failure message prints the whole text, so a mismatch shows what the command actually
        // wrote.
        assertTrue("missing \"" + part + "\" in:\n" + text, text.contains(part));
    }
}
