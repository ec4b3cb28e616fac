// Stand-in for the SNIA WBEM client's GlobalConfig (org.snia.wbemcfg): the
// client settings, read from the properties file that the system property
// org.snia.wbem.cimom.properties names. Only the member the VSE code uses.
package org.snia.wbemcfg;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Client settings.
 */
public class GlobalConfig
{
    /** The TrustManager setting of the client properties file, or null. */
    public static String TrustManager = read("TrustManager");

    private static String read(String name)
    {
        String file = System.getProperty("org.snia.wbem.cimom.properties");
        if (file == null)
        {
            return null;
        }
        Properties props = new Properties();
        try
        {
            InputStream in = new FileInputStream(file);
            try
            {
                props.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            return null;
        }
        return props.getProperty(name);
    }
}
