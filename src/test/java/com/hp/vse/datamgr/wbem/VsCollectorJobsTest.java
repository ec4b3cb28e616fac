/*
 * Tests the collectors through the facade and supplies the shared helpers that the other collector
 * tests use. open writes the standard systems, adds WBEM credentials to each node and opens an
 * admin session. cim writes a host's CIM server as text lines (user, instance, key, typed
 * property, array and acquire lines). update calls facade.update with a listener and blocks until
 * the expected number of events arrives, returning them sorted. attribute and value then read the
 * collected results from the same association objects that were passed in.
 */
package com.hp.vse.datamgr.wbem;

import static org.junit.Assert.assertEquals;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.VsTestSystems;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsWorkloadAttribute_t;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Data collection from managed nodes through the facade's update: the
 * collectors read the nodes' CIM servers, fill the attributes and tell the
 * listener. The OS, nPar and vPar collectors; the helpers of the other
 * collector tests.
 */
public class VsCollectorJobsTest
{
    /**
     * A class rule gives one folder for the whole class, and ourFacade is static too. All tests
     * therefore share one session and one set of CIM files.
     */
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static VsCollectorFacadeable ourFacade;

    @BeforeClass
    public static void writeData() throws Exception
    {
        File dir = DIR.getRoot();
        ourFacade = open(dir, "");
        // Every host file logs on as wbem/secret, the same user and password that open writes into
        // the data file. npar1 and npar2 report the same complex and ProfileID and differ only in
        // their OS version.
        String os = "user wbem secret\ninstance CIM_OperatingSystem\nCaption string ";
        cim(dir, "npar1", os + "HP-UX\nVersion string B.11.23\n"
            + "instance HP_NParComplex\nkey ProfileID uint32 0\nComplexName string complex1\n");
        cim(dir, "npar2", os + "HP-UX\nVersion string B.11.31\n"
            + "instance HP_NParComplex\nkey ProfileID uint32 0\nComplexName string complex1\n");
        cim(dir, "linux1", os + "Red Hat Enterprise Linux AS\nVersion string 2.6.9-42.ELsmp\n");
        cim(dir, "vpar1", vpar("vpar1", 2));
        cim(dir, "vpar2", vpar("vpar2", 4));
    }

    /** @return property lines of a utilization instance */
    static String utilization(int cpu, int memory, int cpus, int megabytes)
    {
        // For example, utilization(35, 62, 4, 8192) gives five property lines with CPU 35, memory
        // 62, 4 active CPUs, a fixed clock speed of 1000 and 8192 total memory.
        return "CPUUtilization uint16 " + cpu + "\nMemoryUtilization uint16 " + memory + "\nNumActiveCPUs uint16 "
            + cpus + "\nCPUClockSpeed uint32 1000\nTotalMemory sint32 " + megabytes + "\n";
    }

    /** @return the lines of an array property, one per blank-separated value */
    static String array(String nameAndType, String values)
    {
        // For example, array("LanUtilization uint16", "7 7") yields "LanUtilization uint16[] 7"
        // twice. An empty values string still yields one line, with an empty value.
        StringBuffer b = new StringBuffer();
        String[] v = values.split(" ");
        for (int i = 0; i < v.length; i++)
        {
            b.append(nameAndType).append("[] ").append(v[i]).append('\n');
        }
        return b.toString();
    }

    /**
     * Writes the standard systems, whose WBEM agents log on as wbem/secret,
     * and opens an admin session.
     *
     * @param dir the folder
     * @param extra more HP SIM data
     * @return the session's facade
     */
    static VsCollectorFacadeable open(File dir, String extra) throws Exception
    {
        File data = VsTestSystems.write(dir, extra);
        String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        // Inserts the credential lines before every line that starts with "hostname = ". It also
        // makes vmhost name itself as its VM host through attr.HPVM_HOST.
        text = text.replace("\nhostname = ", "\nagent.wbem.user = wbem\nagent.wbem.password = secret\nhostname = ")
            .replace("[node vmhost]\n", "[node vmhost]\nattr.HPVM_HOST = vmhost\n");
        Files.write(data.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // The session is opened only after the data file has been rewritten.
        return VsTestSystems.open(VsTestSystems.ADMIN);
    }

    /** Writes the CIM server file of a host. */
    static void cim(File dir, String host, String text) throws Exception
    {
        // The host's file goes into the cim subfolder of the given folder and is named after the
        // host.
        Files.write(new File(dir, "cim/" + host).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** @return the CIM server of a vPar: its partition, also as the local one */
    private static String vpar(String name, int cpus)
    {
        // The local-partition reference names the partition by its two keys, CreationClassName and
        // Name. cpus becomes MaximumProcessorCount, which the tests read back as "2" and "4". The
        // two IOPaths lines form one array.
        return "user wbem secret\ninstance HPUX_VParLocalPartition\nPartComponent ref "
            + "HPUX_VParPartition.CreationClassName=\"HPUX_VParPartition\",Name=\"" + name + "\"\n"
            + "instance HPUX_VParPartition\nkey CreationClassName string HPUX_VParPartition\nkey Name string "
            + name + "\nVParName string " + name + "\nStatus string Up\nIsStatic boolean false\n"
            + "IsAutoboot boolean true\nKernelPath string /stand/vmunix\nBootOptions string -lq\n"
            + "MinimumProcessorCount uint16 1\nMaximumProcessorCount uint16 " + cpus + "\n"
            + "ProcessorsBoundByUser string[] 0/120\nProcessorsBoundByMonitor string[] 0/121\n"
            + "UnboundProcessors string[]\nIOPaths string[] 0/0\nIOPaths string[] 0/4\n"
            + "IsIOBootPathSet boolean true\nIOBootPath string 0/0/2/0.6.0\nIsAlternateIOBootPathSet boolean false\n"
            + "MemoryAddresses uint64[] 0\nMemoryAmounts uint64[] 4294967296\nMemorySize uint64 4294967296\n"
            + "HasCLMandILMInformation boolean false\n";
    }

    /** @return the associations of the nodes */
    static Collection nodes(VsCollectorFacadeable facade, String[] names) throws Exception
    {
        return facade.getAssociations(Arrays.asList(names));
    }

    /** @return the container's or workload's attribute of the association */
    static VsAttribute attribute(Collection associations, String name, VsAttribute_t type)
    {
        // Returns the first association with the given name. Workload attribute types are read
        // from the workload's attribute set, and all other types from the container.
        for (Iterator it = associations.iterator(); it.hasNext();)
        {
            VsAssociation a = (VsAssociation) it.next();
            if (a.getName().equals(name))
            {
                return type instanceof VsWorkloadAttribute_t ? a.getWorkload().getAttributeSet().getAttribute(type)
                    : a.getContainer().getAttribute(type);
            }
        }
        // Throwing AssertionError makes a missing node fail the test at this point rather than
        // surface later as a null value.
        throw new AssertionError("no " + name);
    }

    /** @return the attribute's value as text */
    static String value(Collection associations, String name, VsAttribute_t type)
    {
        return attribute(associations, name, type).getAsString();
    }

    /**
     * Runs update with a listener and waits, at most 10 s, for the events.
     *
     * @param facade the session
     * @param associations the associations to update
     * @param attributes the attributes, or null for all
     * @param events the number of events to wait for
     * @return the events heard, as "NAME ok" or "NAME failed", sorted
     */
    static List update(VsCollectorFacadeable facade, Collection associations, VsAttribute_t[] attributes,
                       int events) throws Exception
    {
        // heard doubles as the monitor. The listener may be called from other threads, so both
        // appending and waiting synchronize on it.
        final List heard = new ArrayList();
        facade.update(associations, attributes == null ? null : Arrays.asList(attributes),
            new VsCollectionEventListener()
            {
                public void dataCollected(VsCollectionEvent e)
                {
                    synchronized (heard)
                    {
                        heard.add(e + (e.isSuccess() ? " ok" : " failed"));
                        heard.notifyAll();
                    }
                }
            });
        long end = System.currentTimeMillis() + 10000;
        synchronized (heard)
        {
            // now starts at 0 and is only set when events are still missing. Each wait uses the
            // remaining time, and the loop re-checks after spurious wake-ups and after each
            // notifyAll.
            for (long now = 0; heard.size() < events && (now = System.currentTimeMillis()) < end;)
            {
                heard.wait(end - now);
            }
            // The extra 100 ms lets any surplus events arrive, so that the callers' exact-list
            // comparisons fail on them.
            heard.wait(100); // no more than expected
            // Sorting removes the thread-dependent arrival order. The copy keeps later events from
            // changing the returned list.
            Collections.sort(heard);
            return new ArrayList(heard);
        }
    }

    @Test
    public void osCollectorGivesCaptionAndVersionOfEachNode() throws Exception
    {
        // Only the two requested attributes are collected, so the test waits for exactly one event
        // per node.
        Collection a = nodes(ourFacade, new String[] {"npar1", "linux1"});
        assertEquals("[linux1 ok, npar1 ok]", update(ourFacade, a, new VsAttribute_t[] {
            VsContainerAttribute_t.OPERATING_SYSTEM, VsContainerAttribute_t.OS_VERSION}, 2).toString());
        assertEquals("HP-UX", value(a, "npar1", VsContainerAttribute_t.OPERATING_SYSTEM));
        assertEquals("B.11.23", value(a, "npar1", VsContainerAttribute_t.OS_VERSION));
        assertEquals("Red Hat Enterprise Linux AS", value(a, "linux1", VsContainerAttribute_t.OPERATING_SYSTEM));
        assertEquals("2.6.9-42.ELsmp", value(a, "linux1", VsContainerAttribute_t.OS_VERSION));
    }

    @Test
    public void nparCollectorGivesTheComplexName() throws Exception
    {
        Collection a = nodes(ourFacade, new String[] {"npar2"});
        assertEquals("[npar2 ok]", update(ourFacade, a,
            new VsAttribute_t[] {VsContainerAttribute_t.COMPLEX_NAME}, 1).toString());
        assertEquals("complex1", value(a, "npar2", VsContainerAttribute_t.COMPLEX_NAME));
    }

    @Test
    public void allAttributesRunEveryCollectorAndTheVparOneFillsThePartition() throws Exception
    {
        Collection a = nodes(ourFacade, new String[] {"vpar1"});
        // A null attribute list means all attributes, so the test waits for 12 events.
        List heard = update(ourFacade, a, null, 12);
        assertEquals(heard.toString(), 12, heard.size()); // one event per collector
        assertEquals(heard.toString(), 1, Collections.frequency(heard, "vpar1 ok")); // only vPar data there
        assertEquals("vpar1", value(a, "vpar1", VsContainerAttribute_t.VParVParName));
        assertEquals("2", value(a, "vpar1", VsContainerAttribute_t.VParMaximumProcessorCount));
        assertEquals("[0/0, 0/4]", value(a, "vpar1", VsContainerAttribute_t.VParIOPaths));
    }

    @Test
    public void updateAllCollectsForEveryNodeOfTheTree() throws Exception
    {
        // buildRelationship must run before getRelationship can find npar2. updateAll takes no
        // listener, so the loop below polls instead of waiting for events.
        ourFacade.buildRelationship(VsTestSystems.COLLECTION);
        ourFacade.updateAll(Arrays.asList(new VsAttribute_t[] {VsContainerAttribute_t.OS_VERSION}));
        VsContainer npar2 = ourFacade.getRelationship("npar2").getContainer();
        // Polls every 50 ms for up to 10 s. B.11.31 appears only in npar2's file, so seeing it
        // proves that npar2 was collected.
        for (long end = System.currentTimeMillis() + 10000;
             !"B.11.31".equals(npar2.getAttribute(VsContainerAttribute_t.OS_VERSION).getAsString())
                 && System.currentTimeMillis() < end;)
        {
            Thread.sleep(50);
        }
        assertEquals("B.11.31", npar2.getAttribute(VsContainerAttribute_t.OS_VERSION).getAsString());
    }

    @Test
    public void getVparDataFillsThePartitionOfTheLocalVpar() throws Exception
    {
        Collection a = nodes(ourFacade, new String[] {"vpar2"});
        // getVparData fills the attributes directly, without update or events. The values asserted
        // below come from vpar("vpar2", 4).
        ourFacade.getVparData((VsAssociation) a.iterator().next());
        assertEquals("4", value(a, "vpar2", VsContainerAttribute_t.VParMaximumProcessorCount));
        assertEquals("0/0/2/0.6.0", value(a, "vpar2", VsContainerAttribute_t.VParIOBootPath));
        assertEquals("4294967296", value(a, "vpar2", VsContainerAttribute_t.VParMemorySize));
    }
}
