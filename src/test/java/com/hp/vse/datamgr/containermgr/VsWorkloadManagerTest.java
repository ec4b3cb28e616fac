/*
 * Drives the VsWorkloadManager singleton against the mock repository. The tests store, rename and
 * delete a workload, move a default workload between systems, read back managed and deployed
 * state, and check that a default workload cannot be deleted. ourManager and ourRepository are
 * shared by every test, so workloads one test stores remain for the others. Each test works on its
 * own host names.
 */
package com.hp.vse.datamgr.containermgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.gwlm.vse.VSEFactory;
import com.hp.gwlm.vse.VSERepositoryManager;
import com.hp.gwlm.vse.VSEWorkload;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;

import org.junit.BeforeClass;
import org.junit.Test;

/** Workloads stored, renamed and deleted in the gWLM repository (MockRepositoryManager). */
public class VsWorkloadManagerTest
{
    private static VsWorkloadManager ourManager;

    private static VSERepositoryManager ourRepository;

    @BeforeClass
    public static void openRepository() throws Exception
    {
        // Set before the manager and the repository are obtained.
        System.setProperty("vse.gwlm.factory", MockRepositoryFactory.class.getName());
        ourManager = VsWorkloadManager.getInstance();
        ourRepository = VSEFactory.getFactory().create();
    }

    private static VsWorkloadDescriptor descriptor(String name, String host)
    {
        // Host and manager host are the same, with one user attribute "www", which the repository
        // copy must list back exactly.
        VsWorkloadDescriptor d = new VsWorkloadDescriptor(name, VsContainer_t.VCM_WORKLOAD, VsWorkload_t.NORMAL);
        d.setHostname(host);
        d.setMgrHostname(host);
        d.addAttribute(VsWorkloadAttribute_t.WL_USER_NAME, "www", null);
        return d;
    }

    @Test
    public void workloadIsStoredRenamedAndDeleted() throws Exception
    {
        VsWorkload web = ourManager.storeWorkload(descriptor("web", "linux1"));
        long id = web.getID().longValue();
        VSEWorkload stored = ourRepository.findWorkloadByID(id);
        assertEquals("web", stored.getName());
        assertEquals("linux1", stored.getHostname());
        assertArrayEquals(new String[] { "www" }, stored.listUsers());
        // Fetched now so the end of the test can check that this workload on linux1 is gone after
        // the last user workload is deleted.
        VsWorkload other = ourManager.getWorkloadByName("linux1.OTHER");

        // The rename is made on a clone of the stored descriptor and applied by ID through
        // modifyWorkload.
        VsWorkloadDescriptor renamed = (VsWorkloadDescriptor) web.getDescriptor().clone();
        renamed.setName("web2");
        ourManager.modifyWorkload(id, renamed);
        assertEquals("web2", ourRepository.findWorkloadByID(id).getName());
        assertNull(ourManager.getWorkloadByName("web"));
        // The new name resolves to the same ID, and the old name no longer resolves.
        assertEquals(web.getID(), ourManager.getWorkloadByName("web2").getID());

        // deleting the host's last workload deletes its OTHER workload too
        assertTrue(ourManager.deleteWorkload("web2"));
        assertNull(ourRepository.findWorkloadByID(id));
        assertNull(ourManager.getWorkloadByName("web2"));
        assertNull(ourRepository.findWorkloadByID(other.getID().longValue()));
    }

    @Test
    public void defaultWorkloadMovesToASystemWithoutOne() throws Exception
    {
        VsAssociation from = system("lin7");
        VsAssociation to = system("lin8"); // no workload yet
        // A default workload is returned for lin7 even though this test stored none.
        VsWorkload moving = ourManager.determineDefaultWorkload(from.getContainer());
        VsWorkloadDescriptor d = (VsWorkloadDescriptor) moving.getDescriptor().clone();
        d.setHostname("lin8");
        // The moved workload keeps the ID of the one it came from, so both the lin8 default lookup
        // and the ID lookup return the same object.
        VsWorkload moved = ourManager.moveDefaultWorkload(moving.getID().longValue(), d, from, to);
        assertEquals("lin8.default", moved.getFullName());
        assertSame(moved, ourManager.getDefaultWorkloadForHost("lin8"));
        assertSame(moved, ourManager.getWorkloadByID(moving.getID().longValue()));
        assertEquals("lin8", ourRepository.findWorkloadByID(moved.getID().longValue()).getHostname());
        // The source system is left with a fresh lin7.default of its own.
        assertEquals("lin7.default", from.getWorkload().getFullName()); // lin7 gets a new one
    }

    private static VsAssociation system(String host)
    {
        VsContainer c = new VsContainer(host, VsContainer_t.SERVER);
        c.setHostname(host);
        VsAssociation a = new VsAssociation();
        a.setContainer(c);
        return a;
    }

    @Test
    public void repositoryCopyKeepsTheGwlmState() throws Exception
    {
        long id = ourManager.storeWorkload(descriptor("db", "linux2")).getID().longValue();
        ((MockRepositoryManager) ourRepository).addContainerType(id, "pset", true);
        VSEWorkload copy = ourRepository.findWorkloadByID(id);
        assertTrue(copy.isManagedByGwlm());
        assertTrue(copy.isDeployed());
    }

    @Test
    public void defaultWorkloadIsNotDeleted() throws Exception
    {
        try
        {
            // A default workload name must raise VsRepositoryException; fail is reached only if
            // the call returns normally.
            ourManager.deleteWorkload("host2.default");
            fail("the default workload of host2 was deleted");
        }
        catch (VsRepositoryException expected)
        {
        }
        // The default workload still resolves by name after the refused delete.
        assertNotNull(ourManager.getWorkloadByName("host2.default"));
    }
}
