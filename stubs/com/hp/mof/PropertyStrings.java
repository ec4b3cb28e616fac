// Stand-in for HP's MOF bindings (com.hp.mof): display strings of the values
// of a CIM property. The stand-in holds no MOF value tables, so a value's
// display string is its number. Only the member the VSE code uses.
package com.hp.mof;

/**
 * Display strings of CIM property values.
 */
public final class PropertyStrings
{
    private PropertyStrings()
    {
    }

    /**
     * @param mof the MOF of the class
     * @param cimClass the class name
     * @param cimProperty the property name
     * @param value the property value
     * @return the display string of the value: here the number itself
     */
    public static String get(Mof_t mof, String cimClass, String cimProperty, int value)
    {
        return Integer.toString(value);
    }
}
