/*
 * Writes a node data file with three nodes, two users and two tokens. It then opens one session
 * per token and checks how their container managers share cached associations. Both system
 * properties must be set before any VsSessionObjFactory is built. alice is allowed all systems,
 * while bob is allowed linux1 in the management view and only Ping on guest1, and the assertions
 * depend on that difference.
 */
package com.hp.vse.datamgr.containermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The container cache of two sessions: a node per session, and one object per node globally. */
public class VsContainerCacheTest
{
    @ClassRule
    public static TemporaryFolder ourDir = new TemporaryFolder();

    @BeforeClass
    public static void writeData() throws Exception
    {
        File data = ourDir.newFile("hpsim.txt");
        Files.write(data.toPath(), String.join("\n",
            "[node cms]", "attr.IPAddress = 127.0.0.2",
            "[node linux1]", "attr.DeviceType = Server", "attr.OSName = LINUX",
            "[node guest1]", "attr.DeviceType = Server", "attr.DeviceSubType = HPVMGuest",
            "attr.OSName = HPUX", "attr.HPVM_HOST = vmhost", "attr.HPVM_UUID = 5e3a9c1e-0031",
            "[user alice]", "allow = * | All Systems",
            "[user bob]", "allow = VSE Management View | linux1", "allow = Ping | guest1",
            "[token t-alice]", "user = alice", "ipaddress = 127.0.0.2", "url = https://cms:50000/",
            "[token t-bob]", "user = bob", "ipaddress = 127.0.0.2", "url = https://cms:50000/",
            "").getBytes("UTF-8"));
        System.setProperty("vse.hpsim.data", data.getPath());
        // Names MockRepositoryFactory by class for the workload repository factory.
        System.setProperty("vse.gwlm.factory", MockRepositoryFactory.class.getName());
    }

    @Test
    public void nodeIsCachedPerSessionAndSharedGlobally() throws Exception
    {
        VsSessionObjFactory alice = new VsSessionObjFactory("t-alice", "https://cms:50000/", Locale.US);
        VsSessionObjFactory bob = new VsSessionObjFactory("t-bob", "https://cms:50000/", Locale.US);
        VsContainerManageable aliceNodes = alice.getContainerManager();
        VsContainerManageable bobNodes = bob.getContainerManager();

        // The first lookup adds linux1 to alice's session list only.
        VsAssociation linux1 = aliceNodes.getAssociation(alice.getAuth(), "linux1");
        assertNotNull(linux1);
        assertEquals(Collections.singletonList(linux1), aliceNodes.getAllAssociations());
        assertTrue(bobNodes.getAllAssociations().isEmpty());
        // bob's session was empty, yet his lookup returns the very object alice got: one global
        // object per node, plus a per-session list.
        assertSame(linux1, bobNodes.getAssociation(bob.getAuth(), "linux1"));

        // bob sees guest1 in HP SIM but may not view it: it stays out of his session
        assertNull(bobNodes.getAssociation(bob.getAuth(), "guest1"));
        VsAssociation guest1 = aliceNodes.getAssociation(alice.getAuth(), "guest1");
        // The HPVM_UUID attribute of guest1 resolves back to its node name.
        assertEquals("guest1", aliceNodes.getNameByUuid(alice.getAuth(), "5e3a9c1e-0031"));
        assertEquals(1, bobNodes.getAllAssociations().size());
        // bob holds linux1 only, since guest1 was refused; alice holds linux1 and guest1.
        assertEquals(2, aliceNodes.getAllAssociations().size());

        // a node dropped from a session is read again into the same global object
        aliceNodes.deleteCachedObject(linux1);
        assertEquals(Collections.singletonList(guest1), aliceNodes.getAllAssociations());
        // The object returned after the session delete is still the global one, not a fresh read.
        assertSame(linux1, aliceNodes.getAssociation(alice.getAuth(), "linux1"));

        // a newer copy of a node is merged into the cached object
        VsContainer copy = new VsContainer("linux1", VsContainer_t.SRDMEMBER);
        VsAssociation newer = new VsAssociation();
        newer.setContainer(copy);
        // The copy is matched to the cached object by the name linux1. The cached object is
        // returned, not the copy, and it takes on the copy's SRDMEMBER type.
        assertSame(linux1, VsContainerManager.joinCachedObject(newer));
        assertTrue(linux1.getContainer().isA(VsContainer_t.SRDMEMBER));

        bobNodes.clearCachedObjects();
        assertTrue(bobNodes.getAllAssociations().isEmpty());
        // Clearing bob's session leaves alice's two entries in place.
        assertEquals(2, aliceNodes.getAllAssociations().size());

        // nodes that a new global cache lacks leave the session
        ((VsContainerManager) bobNodes).setCache(new Hashtable());
        // The cache was replaced through bob's manager, yet alice's list empties, so both managers
        // share that cache. Since the new one is empty, both of her nodes drop out.
        assertTrue(aliceNodes.getAllAssociations().isEmpty());
    }
}
