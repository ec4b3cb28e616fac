// Stand-in for the SNIA CIM client's CIMDataType (org.snia.wbem.cim): the
// type code of a CIM value. Only the members that the VSE code uses.
package org.snia.wbem.cim;

/**
 * Type code of a CIM value. Scalars are 1..14, the array of a scalar type is
 * its code + 20; the codes are compile-time constants (callers switch on them).
 */
public class CIMDataType
{
    public static final int UINT8 = 1;
    public static final int SINT8 = 2;
    public static final int UINT16 = 3;
    public static final int SINT16 = 4;
    public static final int UINT32 = 5;
    public static final int SINT32 = 6;
    public static final int UINT64 = 7;
    public static final int SINT64 = 8;
    public static final int STRING = 9;
    public static final int BOOLEAN = 10;
    public static final int REAL32 = 11;
    public static final int REAL64 = 12;
    public static final int DATETIME = 13;
    public static final int CHAR16 = 14;
    public static final int UINT8_ARRAY = 21;
    public static final int SINT8_ARRAY = 22;
    public static final int UINT16_ARRAY = 23;
    public static final int SINT16_ARRAY = 24;
    public static final int UINT32_ARRAY = 25;
    public static final int SINT32_ARRAY = 26;
    public static final int UINT64_ARRAY = 27;
    public static final int SINT64_ARRAY = 28;
    public static final int STRING_ARRAY = 29;
    public static final int BOOLEAN_ARRAY = 30;
    public static final int REAL32_ARRAY = 31;
    public static final int REAL64_ARRAY = 32;
    public static final int DATETIME_ARRAY = 33;
    public static final int CHAR16_ARRAY = 34;

    /** Code of an object path value. */
    public static final int REFERENCE = 41;

    /** Code of a value whose type is unknown, such as null. */
    public static final int NULL = 43;

    private final int myType;

    /**
     * @param type one of the type codes
     */
    public CIMDataType(int type)
    {
        myType = type;
    }

    /**
     * @return the type code
     */
    public int getType()
    {
        return myType;
    }

    /**
     * @return true for the array codes (21..35)
     */
    public boolean isArrayType()
    {
        return myType > 20 && myType <= 35;
    }

    public String toString()
    {
        return Integer.toString(myType);
    }
}
