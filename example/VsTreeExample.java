import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsHpsimDataImportFacade;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsTreeNode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Library example: opens a session on HP SIM as the VSE GUI does, lists the
 * systems of the collection HPVSE, builds their relationship tree and prints it.
 * Run it as the README says (the HP SIM data file, the hosts file and the gWLM
 * factory are given as system properties).
 */
public class VsTreeExample
{
    static final String TOKEN = "example-token";
    static final String CMS_URL = "https://cms:50000/";
    static final String COLLECTION = "HPVSE";

    public static void main(String[] args) throws Exception
    {
        // VSE writes the trial licenses it grants back into HP SIM's data:
        // work on a copy, so that the example's data file stays as it is.
        File copy = File.createTempFile("hpsim", ".data");
        copy.deleteOnExit();
        Files.copy(new File(System.getProperty("vse.hpsim.data")).toPath(), copy.toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("vse.hpsim.data", copy.getPath());

        VsSessionObjFactory session = new VsSessionObjFactory(TOKEN, CMS_URL, Locale.US);
        VsCollectorFacadeable facade = session.getFacade();

        List<String> clusters = new ArrayList<String>();
        System.out.println("Systems of " + COLLECTION + ":");
        for (Iterator it = facade.getAssociations(COLLECTION).iterator(); it.hasNext();)
        {
            VsContainer c = ((VsAssociation) it.next()).getContainer();
            String os = c.getAttribute(VsContainerAttribute_t.OS_TYPE).getAsString();
            System.out.println("  " + c.getName() + "  " + c.getTypes() + "  OS "
                + (os.length() == 0 ? "-" : os) + "  " + c.getAddress().getAddress());
            if (c.isA(VsContainer_t.SG))
            {
                clusters.add(c.getName());
            }
        }

        facade.buildRelationship(COLLECTION);
        System.out.println("Relationship tree:");
        print(facade.getRootNode(), "  ");
        for (Iterator<String> it = clusters.iterator(); it.hasNext();)
        {
            String cluster = it.next();
            System.out.println("Serviceguard cluster " + cluster + ": members "
                + facade.getRelationships(Collections.singletonList(cluster)));
        }

        // Log off (the facade also does it when it is garbage collected), then end
        // the JVM: the session's data collector threads run as long as the server.
        ((VsHpsimDataImportFacade) session.getDataImporter()).getRawDataImporter()
            .disconnect(session.getAuth());
        System.exit(0);
    }

    /** Prints the node and, indented, its children. */
    static void print(VsTreeNode node, String indent)
    {
        String workload = node.getWorkload() == null ? "" : "  workload " + node.getWorkload().getFullName();
        System.out.println(indent + node.getName() + "  " + node.getContainer().getTypes() + workload);
        for (Enumeration e = node.children(); e.hasMoreElements();)
        {
            print((VsTreeNode) e.nextElement(), indent + "  ");
        }
    }
}
