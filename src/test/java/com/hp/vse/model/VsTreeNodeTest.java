package com.hp.vse.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Parents and children of tree nodes. */
public class VsTreeNodeTest
{
    private static VsTreeNode node(String name)
    {
        VsAssociation assoc = new VsAssociation();
        assoc.setContainer(new VsContainer(name, VsContainer_t.SERVER));
        return new VsTreeNode(assoc);
    }

    @Test
    public void parentsAndChildrenStayConsistentOnAddAndRemove()
    {
        VsTreeNode root = node("root");
        VsTreeNode host = node("host");
        VsTreeNode other = node("other");
        VsTreeNode guest = node("guest");
        root.add(host);
        root.add(other);
        host.add(guest);
        assertSame(host, guest.getParent());
        assertTrue(root.isNodeDescendant(guest));

        other.add(guest); // moves the node
        assertSame(other, guest.getParent());
        assertEquals(0, host.getChildCount());
        assertEquals(1, other.getChildCount());

        guest.removeFromParent();
        assertNull(guest.getParent());
        assertEquals(0, other.getChildCount());
        assertTrue(guest.isRoot());
        assertFalse(root.isNodeDescendant(guest));

        try
        {
            host.add(root);
            fail("adding an ancestor must fail");
        }
        catch (IllegalArgumentException expected)
        {
            assertSame(root, host.getParent());
        }
    }
}
