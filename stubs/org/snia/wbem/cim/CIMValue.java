// Stand-in for the SNIA CIM client's CIMValue (org.snia.wbem.cim): a typed
// CIM value. Only the members that the VSE code and the stand-in CIMClient use.
package org.snia.wbem.cim;

import java.util.Arrays;
import java.util.Vector;

/**
 * A typed CIM value. The value of an array type is held, and returned, as a
 * Vector of its elements.
 */
public class CIMValue
{
    private final Object myValue;
    private final CIMDataType myType;

    /**
     * A value whose type follows from its Java class (String, Boolean,
     * Byte, Short, Integer, Long, Float, Double, Character, UnsignedInt64,
     * CIMDateTime, CIMObjectPath).
     * @param value the value
     */
    public CIMValue(Object value)
    {
        this(value, new CIMDataType(typeOf(value)));
    }

    /**
     * @param value the value; for an array type a Java array or a Vector
     * @param type its CIM type
     */
    public CIMValue(Object value, CIMDataType type)
    {
        if (value instanceof Object[])
        {
            value = new Vector(Arrays.asList((Object[]) value));
        }
        myValue = value;
        myType = type;
    }

    /**
     * @return the CIM type
     */
    public CIMDataType getType()
    {
        return myType;
    }

    /**
     * @return the value; a Vector for array types
     */
    public Object getValue()
    {
        return myValue;
    }

    public String toString()
    {
        return String.valueOf(myValue);
    }

    private static int typeOf(Object value)
    {
        if (value instanceof String) return CIMDataType.STRING;
        if (value instanceof Boolean) return CIMDataType.BOOLEAN;
        if (value instanceof Byte) return CIMDataType.SINT8;
        if (value instanceof Short) return CIMDataType.SINT16;
        if (value instanceof Integer) return CIMDataType.SINT32;
        if (value instanceof Long) return CIMDataType.SINT64;
        if (value instanceof Float) return CIMDataType.REAL32;
        if (value instanceof Double) return CIMDataType.REAL64;
        if (value instanceof Character) return CIMDataType.CHAR16;
        if (value instanceof UnsignedInt64) return CIMDataType.UINT64;
        if (value instanceof CIMDateTime) return CIMDataType.DATETIME;
        if (value instanceof CIMObjectPath) return CIMDataType.REFERENCE;
        return CIMDataType.NULL;
    }
}
