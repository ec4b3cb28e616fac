/*
 * Drives the facade's workload calls end to end against the fixture data. Each test opens a
 * session with a token, builds the relationship tree for the collection, and then adds, modifies,
 * removes or queries workloads. It checks three views of the result: the record in the repository
 * from VSEFactory, the children of the host's tree node, and the HP_WorkloadUtilization instances
 * that the node's CIM server reports. The class setup writes the fixture data and one CIM file per
 * watched host once, so all tests share them. Each test uses its own hosts and names.
 */
package com.hp.vse.datamgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.gwlm.vse.VSEFactory;
import com.hp.gwlm.vse.VSERepositoryManager;
import com.hp.gwlm.vse.VSEWorkload;
import com.hp.gwlm.vse.VSEWorkloadBuilder;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsTreeNode;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Workloads through the facade: stored in the gWLM repository
 * (MockRepositoryManager), shown in the tree and watched by the CIM server
 * of their node (HP_WorkloadUtilization).
 */
public class VsWorkloadJobsTest
{
    /**
     * One folder for the whole class: writeData fills it once, and every test's session and CIM
     * lookups read from it.
     */
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    /** The nodes whose CIM servers watch workloads. */
    private static final String[] HOSTS = {"linux1", "npar1", "npar2", "sg1", "vpar1", "win1"};

    @BeforeClass
    public static void writeData() throws Exception
    {
        // Must come first: it creates DIR/cim, which the FileWriter below writes into, and it sets
        // the properties the sessions read.
        VsTestSystems.write(DIR.getRoot());
        for (int i = 0; i < HOSTS.length; i++)
        {
            String host = HOSTS[i];
            // One repository file per host, named by the host; each file declares
            // HP_WorkloadUtilization, so enumerating that class on any host in HOSTS is valid even
            // with no instances.
            FileWriter w = new FileWriter(new File(DIR.getRoot(), "cim/" + host));
            w.write("class HP_WorkloadUtilization\n");
            if (host.equals("sg1")) // watched before the session: an old workload and OTHER
            {
                // The queries test expects synchronizeWorkloads on sg1 to drop "old" but keep
                // "OTHER", whose criteria list stays empty.
                w.write("instance HP_WorkloadUtilization\nkey WorkloadName string old\nkey GUID string 7\n"
                    + "CriteriaName string[] lp\ninstance HP_WorkloadUtilization\nkey WorkloadName string OTHER\n"
                    + "key GUID string 8\nCriteriaName string[]\n");
            }
            w.close();
        }
    }

    private static VsCollectorFacadeable open(String token) throws Exception
    {
        VsCollectorFacadeable facade = VsTestSystems.open(token);
        // Every later getRelationship and tree check depends on this tree having been built for
        // the collection.
        facade.buildRelationship(VsTestSystems.COLLECTION);
        return facade;
    }

    private static VSERepositoryManager repository() throws Exception
    {
        // Each call creates a new manager from the factory; tests reread stored workloads through
        // it to see what the facade wrote, not what it cached.
        return VSEFactory.getFactory().create();
    }

    private static VsWorkloadDescriptor descriptor(String name, String host, String user)
    {
        // An empty host gives a parked workload: the modify test shows it is stored with hostname
        // "" and hasHost() false.
        VsWorkloadDescriptor d = new VsWorkloadDescriptor(name, VsContainer_t.VCM_WORKLOAD, VsWorkload_t.NORMAL);
        d.setHostname(host);
        d.addAttribute(VsWorkloadAttribute_t.WL_USER_NAME, user, null);
        return d;
    }

    private static long id(VsAssociation association)
    {
        // The repository ID; watched() shows the CIM server reports the same number as the
        // instance's GUID.
        return association.getWorkload().getID().longValue();
    }

    /** @return "NAME GUID [CRITERIA]" of each workload that the node's CIM server watches, sorted */
    private static String watched(String host) throws Exception
    {
        // The connection is closed before formatting, because the result array is already fully
        // read.
        VsWbemConnection conn = new VsWbemConnection(InetAddress.getByName(host), "u", "p");
        VsWbemResult[] all = conn.enumerateInstances("HP_WorkloadUtilization", "root/cimv2");
        conn.close();
        TreeSet result = new TreeSet();
        for (int i = 0; i < all.length; i++)
        {
            // Each entry is name, GUID and criteria list, e.g. "old 7 [lp]"; the TreeSet sorts
            // upper case first, so sg1 starts as "[OTHER 8 [], old 7 [lp]]".
            result.add(all[i].getString("WorkloadName") + " " + all[i].getString("GUID") + " "
                       + Arrays.asList(all[i].getStringArray("CriteriaName")));
        }
        return result.toString();
    }

    /** @return the names of the tree node's children, sorted */
    private static String children(VsTreeNode node)
    {
        TreeSet result = new TreeSet();
        for (Enumeration e = node.children(); e.hasMoreElements();)
        {
            // Sorted the same way, so "linux1.OTHER" comes before "web".
            result.add(((VsTreeNode) e.nextElement()).getName());
        }
        return result.toString();
    }

    /** @return the names of the workloads, sorted */
    private static TreeSet names(Collection workloads)
    {
        TreeSet result = new TreeSet();
        for (Iterator it = workloads.iterator(); it.hasNext();)
        {
            result.add(((VsWorkload) it.next()).getFullName());
        }
        return result;
    }

    @Test
    public void addStoresTheWorkloadWithItsOtherAndWatchesItOnTheNode() throws Exception
    {
        VsCollectorFacadeable facade = open(VsTestSystems.ADMIN);
        VsAssociation web = facade.addWorkload(descriptor("web", "linux1", "www"));
        assertEquals("web", web.getName());
        assertEquals("127.0.0.50", web.getContainer().getAddress().getAddress());
        VSEWorkload stored = repository().findWorkloadByID(id(web));
        assertEquals("web linux1 [www]", stored.getName() + " " + stored.getHostname()
                     + " " + Arrays.asList(stored.listUsers()));
        // Adding the first workload on a host also creates that host's OTHER workload as a sibling
        // in the tree.
        assertEquals("[linux1.OTHER, web]", children(facade.getRelationship("linux1")));
        assertTrue(facade.getRelationship("linux1.OTHER").getWorkload().isOtherWorkload());
        // Only web is watched; linux1.OTHER is in the tree but has no CIM instance here.
        assertEquals("[web " + id(web) + " [www]]", watched("linux1"));
    }

    @Test
    public void modifyRenamesMovesAndParksTheWatchedWorkload() throws Exception
    {
        VsCollectorFacadeable facade = open(VsTestSystems.ADMIN);
        long id = id(facade.addWorkload(descriptor("mail", "npar1", "smtp")));
        VsWorkloadDescriptor d = descriptor("mail2", "npar1", "postfix");
        // The repository keeps the path as the application, and the CIM criteria list the users
        // first and then that path.
        d.addAttribute(VsWorkloadAttribute_t.WL_APPLICATION_NAME, "/usr/sbin/sendmail", "sendmail");
        facade.modifyWorkload(id, d);
        VSEWorkload stored = repository().findWorkloadByID(id);
        assertEquals("mail2 [postfix] [/usr/sbin/sendmail]", stored.getName() + " "
                     + Arrays.asList(stored.listUsers()) + " " + Arrays.asList(stored.listApplications()));
        assertEquals("[mail2 " + id + " [postfix, /usr/sbin/sendmail]]", watched("npar1"));
        assertEquals("[mail2, npar1.OTHER]", children(facade.getRelationship("npar1")));

        // Moving to npar2 empties npar1 in both views, including npar1.OTHER, and creates
        // npar2.OTHER.
        facade.modifyWorkload(id, descriptor("mail2", "npar2", "postfix"));
        assertEquals("npar2", repository().findWorkloadByID(id).getHostname());
        assertEquals("[]", watched("npar1"));
        assertEquals("[]", children(facade.getRelationship("npar1")));
        assertEquals("[mail2 " + id + " [postfix]]", watched("npar2"));
        assertEquals("[mail2, npar2.OTHER]", children(facade.getRelationship("npar2")));

        // Parking keeps the repository record with an empty hostname and stops the watch on the
        // old host.
        facade.modifyWorkload(id, descriptor("mail2", "", "postfix"));
        assertEquals("", repository().findWorkloadByID(id).getHostname());
        assertFalse(facade.getWorkloadByID(id).hasHost());
        assertEquals("[]", watched("npar2"));
        assertEquals("[]", children(facade.getRelationship("npar2")));
    }

    @Test
    public void parkingAWorkloadThatTheTreeLacksFailsAndKeepsItsHost() throws Exception
    {
        VsCollectorFacadeable facade = open(VsTestSystems.ADMIN);
        VSEWorkload[] all = repository().findAllWorkloads();
        long id = 0;
        for (int i = 0; i < all.length; i++)
        {
            // The last match wins; id stays 0 if the repository has no workload2.
            id = all[i].getName().equals("workload2") ? all[i].getID() : id; // on host2, not an HP SIM node
        }
        try
        {
            // host2 is not in the tree, so the watch cannot be stopped; the call must throw before
            // the repository hostname changes.
            facade.modifyWorkload(id, descriptor("workload2", "", "user2"));
            fail("parked without stopping its watch");
        }
        catch (RuntimeException expected)
        {
            assertEquals("host2", repository().findWorkloadByID(id).getHostname());
        }
    }

    @Test
    public void removeDropsWorkloadsButLeavesThoseOfGwlm() throws Exception
    {
        VsCollectorFacadeable facade = open(VsTestSystems.ADMIN);
        long ntp = id(facade.addWorkload(descriptor("ntp", "win1", "ntp")));
        long ssh = id(facade.addWorkload(descriptor("ssh", "win1", "sshd")));
        // Removing by name drops only the repository record and CIM instance of ntp; ssh and
        // win1.OTHER stay.
        facade.removeWorkload("ntp");
        assertNull(repository().findWorkloadByID(ntp));
        assertEquals("[ssh, win1.OTHER]", children(facade.getRelationship("win1")));
        assertEquals("[ssh " + ssh + " [sshd]]", watched("win1"));

        // Read before the list removal, because once win1.OTHER is gone it can no longer be looked
        // up by name.
        long other = facade.getRelationship("win1.OTHER").getWorkload().getID().longValue();
        facade.addWorkload(descriptor("batch", "", "lp")); // parked
        // The list mixes a hosted workload, an OTHER workload, a parked one and gWLM's
        // workloadFSS; only workloadFSS must survive.
        facade.removeWorkload(Arrays.asList(new String[] {"ssh", "win1.OTHER", "batch", "workloadFSS"}));
        assertNull(repository().findWorkloadByID(ssh));
        assertNull(repository().findWorkloadByID(other));
        assertEquals("[]", children(facade.getRelationship("win1")));
        assertEquals("[]", watched("win1"));
        TreeSet left = new TreeSet();
        VSEWorkload[] all = repository().findAllWorkloads();
        for (int i = 0; i < all.length; i++)
        {
            left.add(all[i].getName());
        }
        assertTrue(left.contains("workloadFSS")); // gWLM's own
        assertFalse(left.contains("batch"));
    }

    @Test
    public void queriesFollowTheRepositoryAndSynchronizingWatchesAgain() throws Exception
    {
        VsCollectorFacadeable facade = open(VsTestSystems.ADMIN);
        long dns = id(facade.addWorkload(descriptor("dns", "sg1", "named")));
        facade.addWorkload(descriptor("spool", "", "lp")); // parked
        // VSEWorkloadBuilder keeps its fields in static state; create() builds from whatever was
        // set last.
        VSEWorkloadBuilder.setName("cron"); // stored by gWLM, not by this session
        VSEWorkloadBuilder.setHostname("sg1");
        VSEWorkloadBuilder.addUser("root");
        long cron = repository().storeWorkload(VSEWorkloadBuilder.create());
        // Stored behind the facade's back, cron is unknown to it until updateWorkloadCache reloads
        // from the repository.
        assertNull(facade.getWorkloadByID(cron));
        facade.updateWorkloadCache();
        assertEquals("cron", facade.getWorkloadByID(cron).getFullName());
        // Host queries include the .default workload of a host, while the parked spool has no host
        // and is left out.
        assertEquals("[cron, dns, sg1.OTHER, sg1.default]", names(facade.getAllWorkloadsForHost("sg1")).toString());
        assertEquals("[]", names(facade.getAllWorkloadsForHost("complex1")).toString()); // its default is left out
        TreeSet all = names(facade.getAllWorkloads(VsTestSystems.COLLECTION));
        assertTrue(all.toString(), all.containsAll(Arrays.asList(new String[] {
            "cron", "dns", "guest1.default", "linux1.default", "sg1.OTHER", "spool", "vmhost.OTHER"})));
        assertFalse(all.contains("complex1.default"));

        VsWorkload workload = facade.getWorkloadByID(dns);
        // clearCaches must revalidate existing workload objects in place, not replace them, so the
        // same instance comes back with its WBEM flag set again.
        workload.setIsWbemValid(false);
        facade.clearCaches();
        assertSame(workload, facade.getWorkloadByID(dns));
        assertTrue(workload.isWbemValid());

        // Before synchronizing, the CIM server still has "old" and lacks cron; afterwards its set
        // matches the repository, with "OTHER" kept.
        assertEquals("[OTHER 8 [], dns " + dns + " [named], old 7 [lp]]", watched("sg1"));
        facade.synchronizeWorkloads(Arrays.asList(new String[] {"sg1"}));
        assertEquals("[OTHER 8 [], cron " + cron + " [root], dns " + dns + " [named]]", watched("sg1"));
    }

    @Test
    public void duplicateNamesAndUsersWithoutChangeRightsAreRefused() throws Exception
    {
        VsCollectorFacadeable facade = open(VsTestSystems.ADMIN);
        VsCollectorFacadeable viewer = open(VsTestSystems.VIEWER);
        long ftp = id(facade.addWorkload(descriptor("ftp", "vpar1", "ftp")));
        String[][] duplicates = {
            {"vpar2", "A duplicate name \"vpar2\""}, // a system in the tree
            {"workload2", "A workload with the name workload2 already exists"}}; // in the repository only
        // Four passes: i/2 picks the name and i%2 picks the call, so vpar2 is tried by add then
        // modify, then workload2 the same way.
        for (int i = 0; i < duplicates.length * 2; i++)
        {
            String name = duplicates[i / 2][0];
            try
            {
                if (i % 2 == 0)
                {
                    facade.addWorkload(descriptor(name, "vpar1", "x"));
                }
                else
                {
                    facade.modifyWorkload(ftp, descriptor(name, "vpar1", "x"));
                }
                fail(name + " taken twice");
            }
            catch (VsRepositoryException expected)
            {
                assertTrue(expected.getMessage(), expected.getMessage().startsWith(duplicates[i / 2][1]));
            }
        }
        try
        {
            // vmhost is the fixture's HPVMHost, so the refusal comes from its subtype even though
            // the name and user are new.
            facade.addWorkload(descriptor("vmwork", "vmhost", "x"));
            fail("a workload added to a VM host");
        }
        catch (VsRepositoryException expected)
        {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("A workload cannot be created on a VM Host"));
        }

        // A parked workload has no node, so changing it needs rights on the CMS; the viewer has
        // none there.
        facade.addWorkload(descriptor("print", "", "lp")); // parked: changed with rights on the CMS
        for (int i = 0; i < 2; i++)
        {
            try
            {
                if (i == 0)
                {
                    // The viewer has only the view tool on vpar1, so the refusal names vpar1.
                    viewer.modifyWorkload(ftp, descriptor("ftp", "vpar1", "nobody")); // vpar1: view rights only
                }
                else
                {
                    viewer.removeWorkload("print");
                }
                fail("changed without change rights");
            }
            catch (VsAuthorizationCheckException expected)
            {
                assertTrue(expected.getMessage(), expected.getMessage().contains(i == 0 ? "vpar1" : "CMS"));
            }
        }
        // After every refused call, ftp still has its first user and its original watch.
        assertEquals("[ftp]", Arrays.asList(repository().findWorkloadByID(ftp).listUsers()).toString());
        assertEquals("[ftp " + ftp + " [ftp]]", watched("vpar1"));
    }
}
