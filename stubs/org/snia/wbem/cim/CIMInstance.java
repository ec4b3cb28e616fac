// Stand-in for the SNIA CIM client's CIMInstance (org.snia.wbem.cim): the
// properties of one CIM instance.
package org.snia.wbem.cim;

import java.util.Vector;

/**
 * One CIM instance, as a CIM server returns it.
 */
public class CIMInstance
{
    private final Vector myProperties;

    /**
     * @param properties the CIMProperty objects of the instance
     */
    public CIMInstance(Vector properties)
    {
        myProperties = properties;
    }

    /**
     * @return a Vector of CIMProperty
     */
    public Vector getProperties()
    {
        return myProperties;
    }

    public String toString()
    {
        return myProperties.toString();
    }
}
