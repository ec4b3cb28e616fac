// Stand-in for the SNIA CIM client's CIMProperty (org.snia.wbem.cim): a named
// value, used for instance properties, keys and method parameters.
package org.snia.wbem.cim;

/**
 * A named CIM value.
 */
public class CIMProperty
{
    private final String myName;
    private final CIMValue myValue;

    /**
     * @param name the property name
     * @param value its value
     */
    public CIMProperty(String name, CIMValue value)
    {
        myName = name;
        myValue = value;
    }

    /**
     * @return the property name
     */
    public String getName()
    {
        return myName;
    }

    /**
     * @return the value
     */
    public CIMValue getValue()
    {
        return myValue;
    }

    public String toString()
    {
        return myName + "=" + myValue;
    }
}
