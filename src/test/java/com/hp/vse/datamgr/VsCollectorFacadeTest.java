/*
 * Exercises VsCollectorFacade on the test systems of VsTestSystems, written once per class into a
 * temporary folder with two extra sections: a token for a session that gets closed, and nodes
 * loop1 and loop2 that each name the other as their complex. Tests open sessions by token as an
 * admin or a viewer and check logon, permissions, the systems listed and the relationship tree.
 * The names and children helpers reduce tree nodes or associations to a sorted list of names, so
 * assertions do not depend on the order the facade returns.
 */
package com.hp.vse.datamgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Sessions, permissions, systems and the relationship tree through the facade. */
public class VsCollectorFacadeTest
{
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    /**
     * The view tool, checked both on nodes and on the CMS itself.
     */
    private static final String VIEW = VsTestSystems.VIEW_TOOL;

    @BeforeClass
    public static void writeData() throws Exception
    {
        // loop1 and loop2 each point to the other through NodeToComplex, a cycle that
        // treeWithACycleIsRefused relies on.
        VsTestSystems.write(DIR.getRoot(),
            "\n[token token-closed]\nuser = viewer\nipaddress = 127.0.0.2\nurl = " + VsTestSystems.URL
            + "\n\n[node loop1]\nguid = 00000000-0000-4000-8000-000000000091\nattr.DeviceType = Server"
            + "\nrelationship = NodeToComplex loop2\n"
            + "\n[node loop2]\nguid = 00000000-0000-4000-8000-000000000092\nattr.DeviceType = Server"
            + "\nrelationship = NodeToComplex loop1\n");
    }

    /** @return the names of the nodes, sorted */
    private static String names(Collection nodes)
    {
        // A TreeSet sorts the names and drops duplicates before printing.
        TreeSet result = new TreeSet();
        for (Iterator it = nodes.iterator(); it.hasNext();)
        {
            Object o = it.next();
            // Only tree nodes and associations are accepted; anything else fails the cast.
            result.add(o instanceof VsTreeNode ? ((VsTreeNode) o).getName() : ((VsAssociation) o).getName());
        }
        return result.toString();
    }

    /** @return the names of the node's children, sorted */
    private static String children(VsTreeNode node)
    {
        // The enumeration is copied into a list so names can sort it.
        List result = new ArrayList();
        for (Enumeration e = node.children(); e.hasMoreElements();)
        {
            result.add(e.nextElement());
        }
        return names(result);
    }

    @Test
    public void sessionOpensOnAKnownTokenAndUrlAndClosingLogsOff()
    {
        try
        {
            // The token is valid, but only for its own URL, so opening it on another one is
            // refused.
            new VsSessionObjFactory("token-closed", "https://elsewhere:50000/", Locale.US);
            fail("a token opened a session on another URL");
        }
        catch (IllegalStateException expected)
        {
        }
        VsCollectorFacadeable facade = VsTestSystems.open("token-closed");
        assertTrue(facade.isValidLogonSession());
        // No live thread may carry the token in its name.
        for (Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext();)
        {
            String thread = ((Thread) it.next()).getName();
            assertFalse(thread, thread.contains("token-closed")); // the token is secret
        }
        ((VsCollectorFacade) facade).finalize();
        // After finalize the session is logged off and no longer valid.
        assertFalse(facade.isValidLogonSession());
        try
        {
            VsTestSystems.open("token-unknown");
            fail("an unknown token opened a session");
        }
        catch (NullPointerException expected)
        {
            // An unknown token leaves the facade without a logon session, and it reports that in
            // this message.
            assertEquals("logonSession is null.", expected.getMessage());
        }
    }

    @Test
    public void permissionsFollowTheUsersRights() throws Exception
    {
        VsCollectorFacadeable admin = VsTestSystems.open(VsTestSystems.ADMIN);
        VsCollectorFacadeable viewer = VsTestSystems.open(VsTestSystems.VIEWER);
        List npars = Arrays.asList(new String[] {"npar1", "npar2"});
        assertTrue(admin.isAuthorizedToChange(npars));
        assertFalse(viewer.isAuthorizedToChange(Arrays.asList(new String[] {"npar1"})));
        // The viewer may use the view tool on npar1 and guest1.
        assertTrue(viewer.isAuthorizedForTool(VIEW, Arrays.asList(new String[] {"npar1", "guest1"})));
        // Adding npar2, which the viewer may not view, makes the whole check false.
        assertFalse(viewer.isAuthorizedForTool(VIEW, npars));
        assertTrue(admin.isAuthorizedForToolOnCMS(VIEW));
        assertFalse(viewer.isAuthorizedForToolOnCMS(VIEW));
        // The argument is the user whose rights are checked, not the caller: admin has full rights
        // and viewer does not.
        assertTrue(viewer.hasFullConfigurationRights("admin"));
        assertFalse(admin.hasFullConfigurationRights("viewer"));
        assertTrue(viewer.isManagedNode("guest2"));
        assertFalse(viewer.isManagedNode("hpux1")); // resolves, but HP SIM does not manage it
        try
        {
            // An unknown user throws instead of giving false.
            admin.hasFullConfigurationRights("nobody");
            fail("an unknown user was checked");
        }
        catch (VsAuthorizationCheckException expected)
        {
        }
    }

    @Test
    public void systemsComeFromHpsimForTheNodesTheUserMayView() throws Exception
    {
        VsCollectorFacadeable admin = VsTestSystems.open(VsTestSystems.ADMIN);
        VsCollectorFacadeable viewer = VsTestSystems.open(VsTestSystems.VIEWER);
        // All fourteen systems, sorted; the admin may view each of them.
        String all = "[cluster1, complex1, guest1, guest2, linux1, npar1, npar2, sg1, sg2, vmhost, vpar1, vpar2, vparhost, win1]";
        assertEquals(all, new TreeSet(admin.getNodeNames(VsTestSystems.COLLECTION)).toString());

        Map byName = new HashMap();
        for (Iterator it = admin.getAssociations(VsTestSystems.COLLECTION).iterator(); it.hasNext();)
        {
            VsAssociation a = (VsAssociation) it.next();
            byName.put(a.getName(), a.getContainer());
        }
        assertEquals(all, new TreeSet(byName.keySet()).toString());
        // Each row is a name, a type the container must have, its OS type (empty for the complex
        // and the cluster) and its address.
        String[][] expected = {
            {"complex1", "Complex", "", "127.0.0.10"}, {"npar1", "nPar", "HPUX", "127.0.0.11"},
            {"vpar2", "vPar", "HPUX", "127.0.0.22"}, {"vmhost", "HPVMHost", "HPUX", "127.0.0.30"},
            {"guest1", "HPVMGuest", "HPUX", "127.0.0.31"}, {"cluster1", "Serviceguard", "", "127.0.0.40"},
            {"linux1", "Server", "LINUX", "127.0.0.50"}, {"win1", "WindowsContainer", "WINNT", "127.0.0.51"}};
        for (int i = 0; i < expected.length; i++)
        {
            VsContainer c = (VsContainer) byName.get(expected[i][0]);
            // The test only checks that the type is among those listed, since a container may have
            // more than one type.
            assertTrue(expected[i][0] + " " + c.getTypes(), c.getTypes().toString().contains(expected[i][1]));
            assertEquals(expected[i][2], c.getAttribute(VsContainerAttribute_t.OS_TYPE).getAsString());
            assertEquals(expected[i][3], c.getAddress().getAddress());
        }
        // A guest can also be found by its virtual machine's UUID.
        assertEquals("guest2", admin.getNameByVmUuid(VsTestSystems.GUEST2_UUID));

        assertEquals("[guest1, npar1, vpar1]", new TreeSet(viewer.getNodeNames(VsTestSystems.COLLECTION)).toString());
        assertEquals("[guest1, npar1, vpar1]", names(viewer.getAssociations(VsTestSystems.COLLECTION)));
        // Names the viewer may not view are dropped from the list.
        assertEquals("[npar1]", names(viewer.getAssociations(Arrays.asList(new String[] {"npar1", "npar2"}))));
    }

    @Test
    public void treeShowsContainersWithTheirDefaultWorkloads() throws Exception
    {
        VsCollectorFacadeable facade = VsTestSystems.open(VsTestSystems.ADMIN);
        // The tree must be built before the root or any relationship is read.
        facade.buildRelationship(VsTestSystems.COLLECTION);
        VsTreeNode root = facade.getRootNode();
        assertEquals("HPVSE", root.getName());
        // The containers here have no parent in the collection; the nPars, vPars and guests sit
        // under their hosts instead.
        assertEquals("[complex1, linux1, sg1, sg2, vmhost, vparhost, win1]", children(root));
        assertEquals("[npar1, npar2]", children(facade.getRelationship("complex1")));
        assertEquals("[vpar1, vpar2]", children(facade.getRelationship("vparhost")));
        assertEquals("[guest1, guest2, vmhost.OTHER]", children(facade.getRelationship("vmhost")));
        // For the cluster the relationships are its members, sg1 and sg2.
        assertEquals("[sg1, sg2]", names(facade.getRelationships(Arrays.asList(new String[] {"cluster1"}))));
        // For npar2 and guest1 the relationships are their parents, complex1 and vmhost.
        assertEquals("[complex1, vmhost]", names(facade.getRelationships(Arrays.asList(new String[] {"npar2", "guest1"}))));
        // For the whole collection the relationships are exactly the root's children.
        assertEquals(children(root), names(facade.getRelationships(VsTestSystems.COLLECTION)));

        for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();)
        {
            VsTreeNode node = (VsTreeNode) e.nextElement();
            // VCM_WORKLOAD nodes are skipped; every other node must hold its default workload,
            // named after the node plus ".default".
            if (node != root && !node.getContainer().isA(VsContainer_t.VCM_WORKLOAD))
            {
                assertEquals(node.getName() + ".default", node.getWorkload().getFullName());
                assertTrue(node.getWorkload().isDefault());
            }
        }
        VsTreeNode guest = facade.getTreeNodeByWorkloadName("guest1.default");
        assertSame(facade.getRelationship("guest1"), guest);
        // Lookup by workload name and by workload ID both return the same node object as
        // getRelationship.
        assertSame(guest, facade.getTreeNodeByWorkloadID(guest.getWorkload().getID()));

        VsCollectorFacadeable viewer = VsTestSystems.open(VsTestSystems.VIEWER);
        viewer.buildRelationship(VsTestSystems.COLLECTION);
        assertEquals("[guest1, npar1, vpar1]", children(viewer.getRootNode())); // parents not viewable
    }

    @Test
    public void treeWithACycleIsRefused() throws Exception
    {
        VsCollectorFacadeable facade = VsTestSystems.open(VsTestSystems.ADMIN);
        try
        {
            // Starting from loop1, the tree reaches loop1 again through loop2.
            facade.buildRelationship(Arrays.asList(new String[] {"loop1"}));
            fail("a cycle was built into the tree");
        }
        catch (VsRepositoryException expected)
        {
            // The cycle is reported as a duplicate name, the first node met twice.
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("A duplicate name \"loop1\""));
        }
    }
}
