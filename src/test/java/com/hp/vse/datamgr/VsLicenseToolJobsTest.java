package com.hp.vse.datamgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.gwlm.vse.VSEFactory;
import com.hp.vse.datamgr.containermgr.MockRepositoryManager;
import com.hp.vse.datamgr.datacollector.VsTargetResults;
import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.datamgr.licensemgr.VsLicenseScanStatus;
import com.hp.vse.datamgr.licensemgr.VsLicenseScanStatus_t;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsLicenseAttribute_t;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** License scans, HP SIM tools and the discovery of gWLM hosts through the facade. */
public class VsLicenseToolJobsTest
{
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static File ourData;

    /** A gWLM trial that ended in 1970, on a Linux or Windows system. */
    private static final String GWLM_TRIAL =
        "product=gWLM-LTU;version=Trial;permanent=false;trialStart=0;trialPeriod=90\n";

    /** The data as written. */
    private static String ourText;

    @BeforeClass
    public static void writeData() throws Exception
    {
        // $0 is the target's name. The scan tool fails only for sg2, writing to standard error
        // with exit 1. mark writes $MX_TARGET to ran-<target>. fail exits 3.
        ourData = VsTestSystems.write(DIR.getRoot(),
            "\n[tool VSE License Scan]\n" // lists no LTU bundle: a listed one counts as a permanent license
            + "command = if [ $0 = sg2 ]; then echo \"swlist: cannot reach $0\" >&2; exit 1; fi; echo \"# bundles on $0:\"\n"
            + "\n[tool echo]\ncommand = echo \"$MX_TARGET: $1\"\n"
            + "\n[tool mark]\ncommand = echo $MX_TARGET > " + DIR.getRoot() + "/ran-$0\n"
            + "\n[tool fail]\ncommand = echo \"$0 is down\" >&2; exit 3\n"
            + "\n[node h1]\nhostname = host1\nattr.OSName = HPUX\n"
            + "\n[node nohost]\nattr.OSName = HPUX\n" // HP SIM knows no host name
            + token("token-license") + token("token-tool") + token("token-discovery"));
        // linux1 holds a virtualization manager trial that ended in 1970; linux1 and win1 a gWLM trial that did
        ourText = new String(Files.readAllBytes(ourData.toPath()), StandardCharsets.UTF_8).replace("127.0.0.50\n", "127.0.0.50\nattr.vse_license[0] = "
            + "product=VirtMgr-Linux-LTU;version=Trial;permanent=false;trialStart=0;trialPeriod=90\nattr.vse_license[1] = " + GWLM_TRIAL)
            .replace("127.0.0.51\n", "127.0.0.51\nattr.vse_license[0] = " + GWLM_TRIAL);
        Files.write(ourData.toPath(), ourText.getBytes(StandardCharsets.UTF_8));
    }

    /** @return a token section of the admin: a facade logs its token off when it is collected */
    private static String token(String name)
    {
        return "\n[token " + name + "]\nuser = admin\nipaddress = 127.0.0.2\nurl = " + VsTestSystems.URL + "\n";
    }

    /** @return the names of the associations, sorted */
    private static String names(Collection associations)
    {
        TreeSet result = new TreeSet();
        for (Iterator it = associations.iterator(); it.hasNext();)
        {
            result.add(((VsAssociation) it.next()).getName());
        }
        return result.toString();
    }

    @Test
    public void licenseScanKeepsEachSystemsStatusAndLicenses() throws Exception
    {
        // Each test opens its own token, since a collected facade logs its token off.
        VsCollectorFacadeable facade = VsTestSystems.open("token-license");
        // Before any scan, both the time and the status are null.
        assertNull(facade.getLastScanTime());
        assertNull(facade.getOverallLicenseScanStatus());
        // The file as opened is compared after the scan writes licenses back.
        String opened = new String(Files.readAllBytes(ourData.toPath()), StandardCharsets.UTF_8);
        long before = System.currentTimeMillis();
        facade.scanForLicenses();
        // The scan runs in the background. This polls up to 200 times 50 ms, or 10 s, while
        // IN_PROGRESS.
        for (int i = 0; i < 200 && facade.getOverallLicenseScanStatus() == VsLicenseScanStatus_t.IN_PROGRESS; i++)
        {
            Thread.sleep(50);
        }
        // sg2's failure makes the whole scan fail even though the other systems succeed.
        assertEquals(VsLicenseScanStatus_t.FAILURE, facade.getOverallLicenseScanStatus());
        Date last = facade.getLastScanTime();
        assertTrue(last.getTime() >= before && last.getTime() <= System.currentTimeMillis());

        Map byName = new TreeMap();
        for (Iterator it = facade.getLicenseScanStatus().values().iterator(); it.hasNext();)
        {
            VsLicenseScanStatus s = (VsLicenseScanStatus) it.next();
            // A failed system's entry adds the tool's error text, for example "Failure swlist:
            // cannot reach sg2".
            byName.put(s.getNodeName(), s.getStatus() + (s.getThrowable() == null ? "" : " " + s.getThrowable().getMessage()));
        }
        // no collector runs on complexes and clusters; gWLM (MockRepositoryFactory) has no license manager
        assertEquals("[guest1, guest2, linux1, npar1, npar2, sg1, sg2, vmhost, vpar1, vpar2, vparhost, win1]",
                     byName.keySet().toString());
        assertEquals("Success", byName.get("npar1"));
        assertEquals("Failure swlist: cannot reach sg2", byName.get("sg2"));
        assertEquals("Success", byName.get("linux1"));
        assertEquals("Success", byName.get("win1"));
        // their gWLM trials are reset (no license manager grants one) and written back
        assertEquals(opened.replace(GWLM_TRIAL, GWLM_TRIAL.replace("90", "0")),
                     new String(Files.readAllBytes(ourData.toPath()), StandardCharsets.UTF_8));

        // licenses come from the HP SIM attributes or start as trials; gWLM's start unknown
        String vcm = names(facade.getSystemsLicensedFor(VsLicenseAttribute_t.VCM_LICENSE, null));
        // linux1's expired trial excludes it. npar1 and win1, with no license attributes, count as
        // licensed.
        assertFalse(vcm, vcm.contains("linux1"));
        assertTrue(vcm, vcm.contains("npar1") && vcm.contains("win1"));
        assertEquals("[]", names(facade.getSystemsLicensedFor(VsLicenseAttribute_t.GWLM_LICENSE, null)));
    }

    @Test
    public void toolsRunOnTheTargetsAndReturnTheirResults() throws Exception
    {
        VsCollectorFacadeable facade = VsTestSystems.open("token-tool");
        // The targets are npar1 and win1. "a b" reaches the tool as a single $1.
        VsTaskResults done = facade.runToolAndReturnResults(
            new VsTaskDefinition("echo", new String[] {"npar1", "win1"}, new String[] {"a b"}));
        assertEquals(VsTaskResults.COMPLETE, done.getState());
        VsTargetResults[] targets = done.getTargetResults();
        assertEquals(2, targets.length);
        // Results follow the order of the targets, so index 1 is win1.
        assertEquals(0, targets[1].getExitCode());
        assertEquals("[win1: a b]", Arrays.asList(targets[1].getStdout()).toString());

        VsTaskResults failed = facade.runToolAndReturnResults(new VsTaskDefinition("fail", "linux1"));
        // A non-zero exit marks the task FAILED and keeps the exit code and the error lines.
        assertEquals(VsTaskResults.FAILED, failed.getState());
        assertEquals(3, failed.getTargetResults()[0].getExitCode());
        assertEquals("[linux1 is down]", Arrays.asList(failed.getTargetResults()[0].getStderr()).toString());

        assertTrue(facade.runTool("mark", "vpar1").length() > 0);
        File ran = new File(DIR.getRoot(), "ran-vpar1"); // runTool returns at once; the job runs on
        // File.length() is 0 while the file is missing. This polls up to 100 times 50 ms, or 5 s.
        for (int i = 0; i < 100 && ran.length() == 0; i++)
        {
            Thread.sleep(50);
        }
        assertEquals("[vpar1]", Files.readAllLines(ran.toPath()).toString());
        try
        {
            // An unknown tool throws rather than returning an id.
            facade.runTool("no such tool", "vpar1");
            fail("an unknown tool ran");
        }
        catch (VsCollectionException expected)
        {
        }
    }

    @Test
    public void gwlmHostsMissingFromHpsimAreAdded() throws Exception
    {
        VsCollectorFacadeable facade = VsTestSystems.open("token-discovery");
        facade.updateWorkloadCache();
        Thread.sleep(10);
        ((MockRepositoryManager) VSEFactory.getFactory().create()).addBackendWorkload(); // gWLM changes
        // The second update sees the gWLM change and writes missing hosts in the background. The
        // loop below waits up to 5 s for host2.
        facade.updateWorkloadCache();
        String data = "";
        for (int i = 0; i < 100 && !data.contains("[node host2]"); i++)
        {
            Thread.sleep(50);
            data = new String(Files.readAllBytes(ourData.toPath()), StandardCharsets.UTF_8);
        }
        // MockRepositoryManager: gWLM manages host1 (known to HP SIM as h1), host2, host3, host4,
        // gamma.example and zeta.example; the other workloads' hosts are not gWLM's
        TreeSet added = new TreeSet();
        for (Iterator it = Arrays.asList(data.split("\n")).iterator(); it.hasNext();)
        {
            String line = (String) it.next();
            // A node line counts only when the data as written lacks it. host1 is absent because
            // HP SIM already holds it as h1.
            if (line.startsWith("[node ") && !ourText.contains(line))
                added.add(line);
        }
        assertEquals("[[node gamma.example], [node host2], [node host3], [node host4], [node zeta.example]]",
                     added.toString());
    }
}
