/*
 * Builds one session from a node data file and asks its importer for four nodes by name. The
 * returned associations are stored in a map keyed by name for both tests. The nodes cover a VM
 * guest with a UUID and a stored license, a guest without a UUID, a WINNT workstation and a node
 * with no attributes. Tests read container types, attributes and license state, and look up each
 * default workload in the repository VSEFactory creates.
 */
package com.hp.vse.datamgr.containermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.gwlm.vse.VSEFactory;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsLicenseAttributeSet;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsWorkload;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** HP SIM nodes turned into associations, as the session's HP SIM importer reads them. */
public class VsModelConversionTest
{
    @ClassRule
    public static TemporaryFolder ourDir = new TemporaryFolder();

    /**
     * Filled once in readNodes and then only read. A name the importer did not return makes
     * container throw NullPointerException.
     */
    private static Map ourNodes = new HashMap();

    @BeforeClass
    public static void readNodes() throws Exception
    {
        File data = ourDir.newFile("hpsim.txt");
        Files.write(data.toPath(), String.join("\n",
            "[node cms]", "attr.IPAddress = 127.0.0.2",
            "[node guest1]", "attr.DeviceType = Server", "attr.DeviceSubType = HPVMGuest",
            "attr.OSName = HPUX", "attr.OSRevisionText = HP-UX 11i v2", "attr.IPAddress = 127.0.0.31",
            "attr.HPVM_HOST = vmhost", "attr.HPVM_UUID = 5e3a9c1e-0031",
            "attr.vse_license[0] = product=VirtMgr-HPUX-LTU;version=Trial;permanent=false;"
                + "trialStart=1167609600000;trialPeriod=90",
            "[node guest2]", "attr.DeviceType = Server", "attr.DeviceSubType = HPVMGuest",
            "attr.OSName = HPUX",
            "[node win1]", "attr.DeviceType = Workstation", "attr.OSName = WINNT",
            "[node complex1]",
            "[user admin]", "privilege = Full", "allow = * | All Systems",
            "[token t1]", "user = admin", "ipaddress = 127.0.0.2", "url = https://cms:50000/",
            "").getBytes("UTF-8"));
        // Both properties are set before the session is created. The node "cms" carries the
        // address that the token's ipaddress matches.
        System.setProperty("vse.hpsim.data", data.getPath());
        System.setProperty("vse.gwlm.factory", MockRepositoryFactory.class.getName());
        VsSessionObjFactory session = new VsSessionObjFactory("t1", "https://cms:50000/", Locale.US);
        // Only these four names are requested, so cms never enters the map.
        Iterator it = session.getDataImporter().getNodeObjectsForName(session.getAuth(),
            Arrays.asList(new String[] { "guest1", "guest2", "win1", "complex1" })).iterator();
        while (it.hasNext())
        {
            VsAssociation a = (VsAssociation) it.next();
            // Keyed by the association's name, which the tests expect to equal the node name.
            ourNodes.put(a.getName(), a);
        }
    }

    private static VsContainer container(String name)
    {
        return ((VsAssociation) ourNodes.get(name)).getContainer();
    }

    @Test
    public void vmGuestKeepsTypesOsAndRestoredLicenses() throws Exception
    {
        VsContainer guest = container("guest1");
        // Subtype HPVMGuest together with an HPVM_UUID gives both SERVER and HPVMGUEST; guest2
        // shows the case without a UUID.
        assertEquals(new HashSet(Arrays.asList(VsContainer_t.SERVER, VsContainer_t.HPVMGUEST)),
                     guest.getTypes());
        assertEquals("guest1", guest.getHostname());
        // OSName feeds OS_TYPE and OSRevisionText feeds OPERATING_SYSTEM.
        assertEquals("HPUX", guest.getAttribute(VsContainerAttribute_t.OS_TYPE).getAsString());
        assertEquals("HP-UX 11i v2", guest.getAttribute(VsContainerAttribute_t.OPERATING_SYSTEM).getAsString());
        assertEquals("5e3a9c1e-0031", guest.getAttribute(VsContainerAttribute_t.HPVM_UUID).getAsString());

        VsLicenseAttributeSet licenses = guest.getLicenseAttributeSet();
        // guest1 carries a vse_license attribute of semicolon-separated key=value pairs; the set
        // read from it is marked restored. win1 has no such attribute and is not marked.
        assertTrue(licenses.isRestoredFlag());
        assertEquals("VirtMgr-HPUX-LTU",
                     licenses.getLicenseForProduct(VsLicenseAttribute_t.VCM_LICENSE).getProductId());
        // trialPeriod=90 is read as the long 90.
        assertEquals(90L, licenses.getLicenseForProduct(VsLicenseAttribute_t.VCM_LICENSE).getTrialPeriod());
        // The stored license names only the VCM product, so the CP slot stays empty.
        assertNull(licenses.getLicenseForProduct(VsLicenseAttribute_t.CP_LICENSE));

        // the default workload is stored in the gWLM repository, under the guest's VM host
        VsAssociation a = (VsAssociation) ourNodes.get("guest1");
        assertEquals("guest1.default", a.getWorkload().getFullName());
        // The lookup takes the workload's ID as a primitive long.
        assertEquals("vmhost", VSEFactory.getFactory().create()
            .findWorkloadByID(a.getWorkload().getID().longValue()).getHostname());
    }

    @Test
    public void typesFollowSubtypeUuidAndOs() throws Exception
    {
        // a guest without a UUID is a plain server
        assertEquals(new HashSet(Arrays.asList(VsContainer_t.SERVER)), container("guest2").getTypes());
        // A Workstation device type with OSName WINNT still gets SERVER, plus WINDOWS_CONTAINER.
        assertEquals(new HashSet(Arrays.asList(VsContainer_t.SERVER, VsContainer_t.WINDOWS_CONTAINER)),
                     container("win1").getTypes());
        assertFalse(container("win1").getLicenseAttributeSet().isRestoredFlag());
        // a whole OS default workload is stored under its own host
        VsWorkload w = ((VsAssociation) ourNodes.get("win1")).getWorkload();
        // win1 has no HPVM_HOST, and its default workload is stored under win1 itself.
        assertEquals("win1", VSEFactory.getFactory().create().findWorkloadByID(w.getID().longValue()).getHostname());
        // A node with no attributes at all gets only GENERIC and no OS.
        assertEquals(new HashSet(Arrays.asList(VsContainer_t.GENERIC)), container("complex1").getTypes());
        assertFalse(container("complex1").hasOS());
    }
}
