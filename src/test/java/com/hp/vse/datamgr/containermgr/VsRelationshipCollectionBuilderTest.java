/*
 * Opens one session on a node data file made of relationship lines and two collections. It then
 * runs VsRelationshipCollectionBuilder from either a collection name or a list of node names. The
 * gathered node names and relationships are compared with expected sets. Relationships are
 * compared through their toString forms, which the expectations spell as source-type-target.
 * TreeSet makes both comparisons independent of order.
 */
package com.hp.vse.datamgr.containermgr;

import static org.junit.Assert.assertEquals;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.model.VsNodeRelationship;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Closing the relationships of a node set, through the session's HP SIM importer. */
public class VsRelationshipCollectionBuilderTest
{
    @ClassRule
    public static TemporaryFolder ourDir = new TemporaryFolder();

    /**
     * One session opened in openSession and shared by every builder the tests create.
     */
    private static VsSessionObjFactory ourSession;

    @BeforeClass
    public static void openSession() throws Exception
    {
        File data = ourDir.newFile("hpsim.txt");
        Files.write(data.toPath(), String.join("\n",
            "[node cms]", "attr.IPAddress = 127.0.0.2",
            "[node vmhost]", "relationship = NodeToComplex complex1",
            "[node guest1]", "relationship = HPVMGuestToHPVMHost vmhost",
            "[node guest2]", "relationship = HPVMGuestToHPVMHost vmhost",
            "[node complex1]",
            "[node npar1]", "relationship = NodeToComplex complex1",
            "[node sg1]", "relationship = NodeToCluster cluster1", "relationship = Backup guest1",
            "[node sg2]", "relationship = NodeToCluster cluster1",
            "[node cluster1]",
            "[node linux1]",
            "[collection guests]", "node = guest1",
            "[collection cluster1]", "node = sg1",
            "[user admin]", "privilege = Full", "allow = * | All Systems",
            "[token t1]", "user = admin", "ipaddress = 127.0.0.2", "url = https://cms:50000/",
            "").getBytes("UTF-8"));
        System.setProperty("vse.hpsim.data", data.getPath());
        System.setProperty("vse.gwlm.factory", MockRepositoryFactory.class.getName());
        ourSession = new VsSessionObjFactory("t1", "https://cms:50000/", Locale.US);
    }

    private static VsRelationshipCollectionBuilder build(Object start)
    {
        VsRelationshipCollectionBuilder builder =
            new VsRelationshipCollectionBuilder(ourSession.getDataImporter());
        // A String is passed on as a single name and any other value as a collection of names; the
        // tests pass collection names as strings and node names as a list.
        if (start instanceof String)
        {
            builder.build(ourSession.getAuth(), (String) start);
        }
        else
        {
            builder.build(ourSession.getAuth(), (Collection) start);
        }
        return builder;
    }

    private static Set relationships(VsRelationshipCollectionBuilder builder)
    {
        // Sorted strings, so the result compares equal to the expected TreeSet whatever order the
        // builder used.
        Set result = new TreeSet();
        for (Iterator it = builder.getMyRelationshipCollection().iterator(); it.hasNext();)
        {
            result.add(((VsNodeRelationship) it.next()).toString());
        }
        return result;
    }

    @Test
    public void collectionIsClosedOverTheQueriedRelationshipTypes()
    {
        // From collection guests (guest1): guest1 reaches vmhost by HPVMGuestToHPVMHost, and
        // vmhost reaches complex1 by NodeToComplex. Going back along the same types adds guest2
        // from vmhost and npar1 from complex1. sg1 links to guest1 only by Backup, which is not
        // followed, so sg1 is absent.
        VsRelationshipCollectionBuilder builder = build("guests");
        assertEquals(new TreeSet(Arrays.asList("guest1", "guest2", "vmhost", "complex1", "npar1")),
                     new TreeSet(builder.getMyNodeNameSet()));
        assertEquals(new TreeSet(Arrays.asList("guest1-HPVMGuestToHPVMHost-vmhost",
                                               "guest2-HPVMGuestToHPVMHost-vmhost",
                                               "vmhost-NodeToComplex-complex1",
                                               "npar1-NodeToComplex-complex1")),
                     relationships(builder));
    }

    @Test
    public void groupNodeIsNeitherMemberNorFollowed()
    {
        VsRelationshipCollectionBuilder builder = build("cluster1");
        // Collection cluster1 holds sg1. The cluster1 node, the target of sg1's NodeToCluster, is
        // not added, and sg2 is never reached through it.
        assertEquals(Collections.singleton("sg1"), builder.getMyNodeNameSet());
        // The relationship to the group node is still recorded, though the group node is neither
        // in the set nor followed.
        assertEquals(Collections.singleton("sg1-NodeToCluster-cluster1"), relationships(builder));

        builder = build(Arrays.asList(new String[] { "linux1" }));
        // linux1 has no relationship lines, so the set is just the starting node and no
        // relationships are gathered.
        assertEquals(Collections.singleton("linux1"), builder.getMyNodeNameSet());
        assertEquals(0, builder.getMyRelationshipCollection().size());
    }
}
