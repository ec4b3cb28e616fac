// Stand-in for the SNIA CIM client's CIMObjectPath (org.snia.wbem.cim): a
// class name, a namespace and the key bindings that name one instance.
package org.snia.wbem.cim;

import java.util.Iterator;
import java.util.Vector;

/**
 * Path of a CIM class, or of an instance when keys are added.
 */
public class CIMObjectPath
{
    private final String myObjectName;
    private String myNameSpace;
    private final Vector myKeys = new Vector();

    /**
     * @param objectName the class name
     * @param nameSpace the namespace, e.g. root/cimv2
     */
    public CIMObjectPath(String objectName, String nameSpace)
    {
        myObjectName = objectName;
        myNameSpace = nameSpace;
    }

    /**
     * Add a key binding.
     * @param name the key property name
     * @param value its value
     */
    public void addKey(String name, CIMValue value)
    {
        myKeys.add(new CIMProperty(name, value));
    }

    /**
     * @return the key bindings, a Vector of CIMProperty
     */
    public Vector getKeys()
    {
        return myKeys;
    }

    /**
     * @return the class name
     */
    public String getObjectName()
    {
        return myObjectName;
    }

    /**
     * @return the namespace
     */
    public String getNameSpace()
    {
        return myNameSpace;
    }

    /**
     * @param nameSpace the new namespace
     */
    public void setNameSpace(String nameSpace)
    {
        myNameSpace = nameSpace;
    }

    /**
     * @return namespace:Class.Key="value",...
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        if (myNameSpace != null)
        {
            buf.append(myNameSpace).append(':');
        }
        buf.append(myObjectName);
        char sep = '.';
        for (Iterator i = myKeys.iterator(); i.hasNext();)
        {
            CIMProperty key = (CIMProperty) i.next();
            buf.append(sep).append(key.getName()).append("=\"")
               .append(key.getValue()).append('"');
            sep = ',';
        }
        return buf.toString();
    }
}
