package com.hp.vse.datamgr;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Test fixture: the HP SIM data file of the standard test systems and users.
 * <ul>
 * <li>complex1 (Complex) with the nPars npar1, npar2 (NodeToComplex);</li>
 * <li>vparhost with the vPars vpar1, vpar2 (vParGuestTovParHost);</li>
 * <li>vmhost (HPVMHost) with the guests guest1, guest2 (HPVMGuestToHPVMHost,
 *     HPVM_UUID {@link #GUEST1_UUID}, {@link #GUEST2_UUID});</li>
 * <li>cluster1 (Cluster) with the members sg1, sg2 (NodeToCluster);</li>
 * <li>linux1, win1 and the CMS, cms.</li>
 * </ul>
 * Collection {@link #COLLECTION} holds every node but the CMS. Users:
 * admin (privilege Full, every tool on All Systems, token {@link #ADMIN}),
 * viewer (the view tool on npar1, vpar1 and guest1 only, token
 * {@link #VIEWER}) and mxadmin (the library's own sessions). Host names
 * resolve through src/test/resources/hosts.
 */
public final class VsTestSystems
{
    /** The CMS URL of both tokens. */
    public static final String URL = "https://cms:50000/";

    /** Token of the user with full rights. */
    public static final String ADMIN = "token-admin";

    /** Token of the user with view rights on some nodes. */
    public static final String VIEWER = "token-viewer";

    /** The collection of the managed systems (VSE_PARENT_GROUP's default). */
    public static final String COLLECTION = "HPVSE";

    /** The tool that lets a user view a node. */
    public static final String VIEW_TOOL = "VSE Management View";

    /**
     * Written as guest1's attr.HPVM_UUID. The rpmap test in VsLanVolumeCommandsTest repeats this
     * value as a literal, so change both together.
     */
    public static final String GUEST1_UUID = "5e3a9c1e-7d1b-11da-8000-000000000031";

    /**
     * Written as guest2's attr.HPVM_UUID. The rpmap test repeats this value as a literal too.
     */
    public static final String GUEST2_UUID = "5e3a9c1e-7d1b-11da-8000-000000000032";

    /** The standard data. */
    public static final String DATA =
        node("cms", 2, "Server", null, "LINUX", null)
        + node("complex1", 10, "Complex", null, null, null)
        + node("npar1", 11, "Server", "nPar", "HPUX", "NodeToComplex complex1")
        + node("npar2", 12, "Server", "nPar", "HPUX", "NodeToComplex complex1")
        + node("vparhost", 20, "Server", null, "HPUX", null)
        + node("vpar1", 21, "Server", "vPar", "HPUX", "vParGuestTovParHost vparhost")
        + node("vpar2", 22, "Server", "vPar", "HPUX", "vParGuestTovParHost vparhost")
        + node("vmhost", 30, "Server", "HPVMHost", "HPUX", null)
        + node("guest1", 31, "Server", "HPVMGuest", "HPUX", "HPVMGuestToHPVMHost vmhost")
        + "attr.HPVM_HOST = vmhost\nattr.HPVM_UUID = " + GUEST1_UUID + "\n"
        + node("guest2", 32, "Server", "HPVMGuest", "HPUX", "HPVMGuestToHPVMHost vmhost")
        + "attr.HPVM_HOST = vmhost\nattr.HPVM_UUID = " + GUEST2_UUID + "\n"
        + node("cluster1", 40, "Cluster", "HP Serviceguard", null, null)
        + node("sg1", 41, "Server", null, "HPUX", "NodeToCluster cluster1")
        + node("sg2", 42, "Server", null, "HPUX", "NodeToCluster cluster1")
        + node("linux1", 50, "Server", null, "LINUX", null)
        + node("win1", 51, "Server", null, "WINNT", null)
        + "\n[collection " + COLLECTION + "]\n"
        + "node = complex1\nnode = npar1\nnode = npar2\nnode = vparhost\nnode = vpar1\n"
        + "node = vpar2\nnode = vmhost\nnode = guest1\nnode = guest2\nnode = cluster1\n"
        + "node = sg1\nnode = sg2\nnode = linux1\nnode = win1\n"
        + "\n[user mxadmin]\nprivilege = Full\nallow = * | All Systems\n"
        + "\n[user admin]\nprivilege = Full\nallow = * | All Systems\n"
        + "\n[user viewer]\nprivilege = Limited\n"
        + "allow = " + VIEW_TOOL + " | npar1\nallow = " + VIEW_TOOL + " | vpar1\n"
        + "allow = " + VIEW_TOOL + " | guest1\n"
        + "\n[token " + ADMIN + "]\nuser = admin\nipaddress = 127.0.0.2\nurl = " + URL + "\n"
        + "\n[token " + VIEWER + "]\nuser = viewer\nipaddress = 127.0.0.2\nurl = " + URL + "\n";

    /** The facades opened: a facade that is collected logs its token off. */
    private static final List OPENED = new ArrayList();

    /**
     * Not instantiated: the class only holds the data and static helpers.
     */
    private VsTestSystems()
    {
    }

    /** @return a [node] section; the relationship and subtype may be null */
    private static String node(String name, int ip, String type, String subType, String os,
                               String relationship)
    {
        // The guid ends in the ip padded to two digits, so its last group stays 12 hex digits: ip
        // 2 gives "...000000000002" and ip 51 gives "...000000000051". An ip of 100 or more would
        // give 13 digits, so ip must stay within 0..99. The same number is the address's last
        // byte, so linux1 (50) is 127.0.0.50.
        return "\n[node " + name + "]\nhostname = " + name
            + "\nguid = 00000000-0000-4000-8000-0000000000" + (ip < 10 ? "0" : "") + ip
            + "\nattr.DeviceType = " + type
            + (subType == null ? "" : "\nattr.DeviceSubType = " + subType)
            + (os == null ? "" : "\nattr.OSName = " + os)
            + "\nattr.IPAddress = 127.0.0." + ip
            + (relationship == null ? "" : "\nrelationship = " + relationship) + "\n";
    }

    /**
     * Writes the standard data into dir/hpsim.data and sets the system
     * properties vse.hpsim.data, vse.cim.repository (dir/cim, created empty)
     * and vse.gwlm.factory (MockRepositoryFactory).
     *
     * @param dir the folder
     * @return the data file
     */
    public static File write(File dir) throws IOException
    {
        // An empty extra writes the standard data alone.
        return write(dir, "");
    }

    /**
     * As {@link #write(File)}, with extra text appended to the standard data
     * (more sections, e.g. [tool NAME]; lines of the last section, [token
     * VIEWER], if it starts without a section header).
     *
     * @param dir the folder
     * @param extra the text to append
     * @return the data file
     */
    public static File write(File dir, String extra) throws IOException
    {
        File data = new File(dir, "hpsim.data");
        // Any earlier file is replaced. DATA ends with the [token VIEWER] section and a newline,
        // so extra lines before any header land in that section.
        Files.write(data.toPath(), (DATA + extra).getBytes(StandardCharsets.UTF_8));
        File cim = new File(dir, "cim");
        // The mkdirs result is ignored, so an existing cim folder is kept as it is.
        cim.mkdirs();
        // System properties are JVM-wide, so the last write wins for every test that runs after
        // it.
        System.setProperty("vse.hpsim.data", data.getPath());
        System.setProperty("vse.cim.repository", cim.getPath());
        System.setProperty("vse.gwlm.factory",
                           "com.hp.vse.datamgr.containermgr.MockRepositoryFactory");
        return data;
    }

    /**
     * Opens a session as the library's caller does.
     *
     * @param token {@link #ADMIN}, {@link #VIEWER} or another token
     * @return the session's facade
     */
    public static VsCollectorFacadeable open(String token)
    {
        VsCollectorFacadeable facade = new VsSessionObjFactory(token, URL, Locale.US).getFacade();
        // Holding the facade here keeps it reachable for the rest of the run. Once collected, it
        // would log its token off while a test still uses it.
        OPENED.add(facade);
        return facade;
    }
}
