/*
 * Checks the CIM client against a file repository written once per class: a connection logs on to
 * a node, lists and fetches instances by class and namespace, and keeps the node's CIM error when
 * a lookup fails. VsWbemResult turns the typed property values into Java values, and falls back to
 * the caller's default when a value does not fit the asked type. A last test expects the trust
 * manager to refuse both sides of a certificate chain that VSE's keystore does not hold.
 */
package com.hp.vse.datamgr.wbem.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsInet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;

/**
 * A connection to the CIM server of vmhost, and the values of its
 * instances as the collectors read them.
 */
public class VsWbemConnectionTest
{
    /**
     * A class rule gives all tests one folder, made before writeRepository runs and deleted after
     * the last test.
     */
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    private static final String HPVM = "root/cimv2/hpvm";

    /**
     * The second guest's key is written into the repository and then used to fetch it, so both
     * places must keep the same string.
     */
    private static final String UUID2 = "5e3a9c1e-7d1b-11da-8000-000000000032";

    /**
     * Runs once before any test, because every connect needs the repository file and the system
     * property in place.
     */
    @BeforeClass
    public static void writeRepository() throws Exception
    {
        File dir = TMP.newFolder();
        FileWriter w = new FileWriter(new File(dir, "vmhost"));
        // Each line is a keyword or a property line of name, CIM type and value; an array property
        // repeats its line once per element, and a bare array line with no value stands for an
        // empty array.
        w.write("user wbem secret\nclass HPVM_Switch\n"
            + "instance HPVM_Guest\nkey Name string 5e3a9c1e-7d1b-11da-8000-000000000031\n"
            + "ElementName string guest1\nGuestState uint16 3\nMemorySize uint64 2147483648\n"
            + "AdminUsers string[] root\nAdminUsers string[] vmadmin\nOperatorUsers string[]\n"
            + "IsStartable boolean true\nProcessorEntitlement real32 12.5\n"
            + "VProcessorPercentUsage real64[] 40.5\nVProcessorPercentUsage real64[] 3\n"
            + "instance HPVM_Guest\nkey Name string " + UUID2 + "\nElementName string guest2\n"
            + "MemorySize uint64 18446744073709551615\nGuestState string 4\n"
            + "instance CIM_OperatingSystem\nkey CSName string vmhost\n"
            + "LastBootUpTime datetime 20070314120000.000000+060\n"
            + "instance HPUX_VParPartition\nkey Name string vpar1\n"
            + "MemoryAddresses uint64[] 0\nMemoryAddresses uint64[] 4294967296\n"
            + "MemoryAmounts uint32[] 512\nMemoryAmounts uint32[] 1024\n");
        w.close();
        // The connection finds the repository through this property and opens the file named for
        // the host given to VsInet.
        System.setProperty("vse.cim.repository", dir.getPath());
    }

    private static VsWbemConnection connect(String password) throws VsWbemException
    {
        // The user must match the user line of the repository; only the password changes between
        // logons.
        return new VsWbemConnection(new VsInet("vmhost", new byte[] { 127, 0, 0, 30 }), "wbem", password);
    }

    @Test
    public void connectionEnumeratesAndGetsTheNodesInstances() throws Exception
    {
        VsWbemConnection conn = connect("secret");
        // Instances come back in the order the repository lists them, so index 0 is guest1.
        VsWbemResult[] guests = conn.enumerateInstances("HPVM_Guest", HPVM);
        assertEquals(2, guests.length);
        assertEquals("guest1", guests[0].getString("ElementName"));
        // A class declared with no instances gives an empty list, not null.
        assertTrue(conn.enumerateInstancesList("HPVM_Switch", HPVM).isEmpty());

        VsWbemResult guest2 = conn.getInstance("HPVM_Guest", HPVM, "Name", UUID2);
        assertEquals("guest2", guest2.getString("ElementName"));

        // Names are object paths whose keys carry the key property, here Name, and not the full
        // instances.
        Enumeration names = conn.enumerateInstanceNames("HPVM_Guest", HPVM);
        CIMObjectPath first = (CIMObjectPath) names.nextElement();
        assertEquals("HPVM_Guest", first.getObjectName());
        assertEquals("Name", ((CIMProperty) first.getKeys().get(0)).getName());
        assertTrue(names.hasMoreElements());

        try {
            conn.getInstance("HPVM_Guest", HPVM, "Name", "no-such-guest");
            fail("no-such-guest found");
        } catch (VsWbemException e) {
            assertNotNull(e.getCIMException()); // the node's CIM error is kept
        }
        conn.close();
        // Once closed, a lookup answers null instead of throwing.
        assertEquals(null, conn.getInstance("HPVM_Guest", HPVM, "Name", UUID2));

        try {
            // A wrong password already fails in the constructor, before any request.
            connect("wrong");
            fail("logon with a wrong password");
        } catch (VsWbemException expected) {
            // the collector gives up on the node
        }
    }

    @Test
    public void resultConvertsTheTypedValues() throws Exception
    {
        VsWbemConnection conn = connect("secret");
        VsWbemResult[] guests = conn.enumerateInstances("HPVM_Guest", HPVM);
        VsWbemResult guest1 = guests[0];
        assertEquals(3, guest1.getInt("GuestState", 0));
        assertEquals(2147483648L, guest1.getUnsignedLong("MemorySize", 0));
        assertArrayEquals(new String[] { "root", "vmadmin" }, guest1.getStringArray("AdminUsers"));
        // The bare array line reads back as an empty array, not null.
        assertEquals(0, guest1.getStringArray("OperatorUsers").length);
        assertTrue(guest1.getBoolean("IsStartable", false));
        assertEquals(12.5f, guest1.getFloat("ProcessorEntitlement", 0), 0f);
        assertArrayEquals(new double[] { 40.5, 3 }, guest1.getDoubleArray("VProcessorPercentUsage"), 0);
        assertFalse(guest1.containsProperty("Description"));
        // A missing property read with a default gives the default, with no exception.
        assertEquals("", guest1.getString("Description", ""));

        VsWbemResult os = conn.enumerateInstances("CIM_OperatingSystem", "root/cimv2")[0];
        // The +060 suffix is a UTC offset in minutes, so the expected instant is one hour before
        // the same wall-clock time read as UTC.
        assertEquals(1173870000000L, os.getDateTime("LastBootUpTime").getTime());
        VsWbemResult vpar = conn.getInstance("HPUX_VParPartition", "root/cimv2", "Name", "vpar1");
        // The second address is 2 to the 32nd, beyond an int, so both uint64 and uint32 arrays
        // come back as long arrays.
        assertArrayEquals(new long[] { 0, 4294967296L }, vpar.getUnsignedLongArray("MemoryAddresses"));
        assertArrayEquals(new long[] { 512, 1024 }, vpar.getUnsignedLongArray("MemoryAmounts"));

        // a uint64 beyond a long, a string for an int, an array for a string
        VsWbemResult guest2 = guests[1];
        // The value is the largest uint64, beyond Long.MAX_VALUE, so the reader keeps the default
        // 0 rather than wrapping to a negative long.
        assertEquals(0, guest2.getUnsignedLong("MemorySize", 0));
        // GuestState is stored as a string here, and getInt gives the default instead of parsing
        // its text.
        assertEquals(0, guest2.getInt("GuestState", 0));
        try {
            // The single-argument getters throw where the default-taking ones fall back, here for
            // an array read as one string.
            guest1.getString("AdminUsers");
            fail("array read as a string");
        } catch (VsInvalidPropertyTypeException expected) {
            // the collector keeps its default
        }
        try {
            guest2.getBoolean("IsStartable");
            fail("missing property read");
        } catch (VsPropertyNotFoundException expected) {
            // the collector keeps its default
        }
    }

    /** The self-signed certificate of a node that is not in VSE's keystore. */
    private static final String VMHOST_CERT = "-----BEGIN CERTIFICATE-----\n"
        + "MIIBOTCB4aADAgECAghKWlj5Z2Va4zAKBggqhkjOPQQDAjARMQ8wDQYDVQQDEwZ2\n"
        + "bWhvc3QwIBcNMjYxMjExMjMzMjEwWhgPMjEyNjExMTcyMzMyMTBaMBExDzANBgNV\n"
        + "BAMTBnZtaG9zdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABD5fGgM3kwaGRK8P\n"
        + "r6aXf50p3Xw03bY35+ghVhlqBJf1ZEWjqnWgmOwpV3ACEvDyHwJevoziEBQY9iRQ\n"
        + "AsKhb3OjITAfMB0GA1UdDgQWBBThggh1WK9wkA8f8QVnoT/cxVNyajAKBggqhkjO\n"
        + "PQQDAgNHADBEAiBihm/FGC8g+WPmPZxtwk99tGX+2ctCkUtTalkFsnAeiAIgHsBR\n"
        + "wV62JRQUe4ROpN0XJvHXdzDVkTfH28cHDWCv9vI=\n"
        + "-----END CERTIFICATE-----\n";

    @Test
    public void trustManagerRefusesACertificateThatTheKeystoreDoesNotHold() throws Exception
    {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(VMHOST_CERT.getBytes("US-ASCII")));
        X509Certificate[] chain = new X509Certificate[] { cert };
        VsWbemTrustManager trust = new VsWbemTrustManager();
        try {
            // Both checks must throw because the keystore does not hold this self-signed
            // certificate; returning normally would accept the connection.
            trust.checkServerTrusted(chain, "EC");
            fail("server certificate trusted without a check");
        } catch (CertificateException expected) {
            // the connection is refused
        }
        try {
            trust.checkClientTrusted(chain, "EC");
            fail("client certificate trusted without a check");
        } catch (CertificateException expected) {
            // the connection is refused
        }
    }
}
