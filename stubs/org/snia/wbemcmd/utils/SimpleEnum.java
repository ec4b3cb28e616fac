// Stand-in for the SNIA WBEM client's SimpleEnum (org.snia.wbemcmd.utils): an
// Enumeration that elements are appended to.
package org.snia.wbemcmd.utils;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An Enumeration over the elements added, in order.
 */
public class SimpleEnum implements Enumeration
{
    private final Vector myElements = new Vector();
    private int myNext;

    public SimpleEnum()
    {
    }

    /**
     * @param o the element to append
     */
    public void addElement(Object o)
    {
        myElements.add(o);
    }

    public boolean hasMoreElements()
    {
        return myNext < myElements.size();
    }

    public Object nextElement()
    {
        if (!hasMoreElements())
        {
            throw new java.util.NoSuchElementException();
        }
        return myElements.get(myNext++);
    }
}
