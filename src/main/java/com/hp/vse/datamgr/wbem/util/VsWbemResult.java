package com.hp.vse.datamgr.wbem.util;

import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.util.log.VsLog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMDateTime;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt64;

/**
 * This class is a wrapper which can be used to easily extract values from
 * CIM properties without needing to cast, or use generic getProperty and
 * memorize type names. This class provides some insulation from changes in
 * underlying libraries by providing interface abstraction.
 */
public class VsWbemResult {

    private static final VsLog LOG = VsLog.getInstance(VsWbemResult.class);
    /**
     * Keys are the lower-cased property names and values are their CIMValues. The method return
     * value is the one entry stored under a mixed-case key, RETURN_VALUE_KEY.
     */
    private final HashMap myValues = new HashMap();
    private static final String RETURN_VALUE_KEY = "VsWbemResult_ReturnValueKey";

	/**
	 * Constructor
	 * @param properties The CIMProperties
	 */
	public VsWbemResult(Vector properties)
	{
		loadMap(properties);
	}

	/**
	 * Constructor
	 * @param methodReturnValue The methods return value
	 * @param properties The output parameters
	 */
	public VsWbemResult(Vector properties, CIMValue methodReturnValue)
	{
	    // Stored before the properties load. Property keys are always lower-cased, so no property
	    // name can overwrite this mixed-case key. A null return value makes getIntReturnValue
	    // throw VsPropertyNotFoundException.
	    myValues.put(RETURN_VALUE_KEY, methodReturnValue);
		loadMap(properties);
	}

	/**
	 * Generic method for loading properties
	 * @param v Vector of CIMProperties to load
	 */
	private void loadMap(Vector v)
	{
	    CIMProperty p;
	    // Null elements are skipped. Names differing only in case collapse to one key, and the
	    // later property wins. A property whose value is null is stored as null, so every getter
	    // reports it as not found.
	    for (Iterator i = v.iterator(); i.hasNext();) {
	        p = (CIMProperty)i.next();
	        if (null != p) {
	            // Lower-casing here and in every getter makes lookups case-insensitive. Both sides
	            // use toLowerCase() with the default locale.
	            String pname = p.getName().toLowerCase();
	            myValues.put(pname, p.getValue());
	        }
	    }
	}

	/**
	 * Get CIMObjectPath for a key
	 * @param key Key to search for
	 * @return Specified CIMObjectPath
	 */
	public CIMObjectPath getCIMObjectPath(String key)
	throws VsInvalidPropertyTypeException, VsPropertyNotFoundException {
		// A null key throws NullPointerException here, and in every other single-argument getter
		// too.
		CIMValue val = (CIMValue) myValues.get(key.toLowerCase());
		if (null != val) {
			// Any scalar type passes this check. A scalar that is not a CIMObjectPath fails in the
			// cast with ClassCastException, not VsInvalidPropertyTypeException.
			if (!val.getType().isArrayType()) {
				return (CIMObjectPath) val.getValue();
			}
			throw new VsInvalidPropertyTypeException();
		}
		throw new VsPropertyNotFoundException();
	}

	/**
	 * Get String value for a key
	 * @param key Key to search for
	 * @return Specified String value
	 */
	public String getString(String key)
	throws VsInvalidPropertyTypeException, VsPropertyNotFoundException {
	    CIMValue val = null;
	    val = (CIMValue) myValues.get(key.toLowerCase());
		if (null != val) {
			if (!val.getType().isArrayType()) {
				// Any scalar type is accepted and converted with toString(), so a numeric property
				// comes back as its decimal text.
				return val.getValue().toString();
			}
			throw new VsInvalidPropertyTypeException();
		}
		throw new VsPropertyNotFoundException();
	}

	/**
	 * Get String array value for a key
	 * @param key Key to search for
	 * @return Specified String array value
	 */
	public String[] getStringArray(String key)
	throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
		CIMValue val = (CIMValue) myValues.get(key.toLowerCase());
		if (null != val) {
		    // The type is not checked. A value that is not a Vector of Strings surfaces as
		    // ClassCastException. An empty Vector gives an empty array.
		    Vector v = (Vector)val.getValue();
            String[] sa = new String[v.size()];
            int index = 0;
            for (Iterator i = v.iterator(); i.hasNext();) {
                sa[index] = (String)i.next();
                index++;
            }
            return sa;
		}
		throw new VsPropertyNotFoundException();
	}

	/**
	 * Gets String value for a key
	 * @param key Value to search for
	 * @param ifNotFound Value returned if key not found
	 * @return Specified String value or ifNotFound if the value does not exist
	 */
	public String getString(String key, String ifNotFound) {
		// Catches Exception, so a wrong type, a null key or any runtime failure also yields
		// ifNotFound, not only a missing key.
		try {
			return getString(key);
		} catch (Exception e) {
			return ifNotFound;
		}
	}

	/**
	 * Get boolean value for a key
	 * @param key Key to search for
	 * @return Specified boolean value
	 */
	public boolean getBoolean(String key)
	throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
		CIMValue val = (CIMValue) myValues.get(key.toLowerCase());
		if (null != val) {
			// Only a scalar BOOLEAN is accepted. Strings and numbers are not converted.
			if (CIMDataType.BOOLEAN == val.getType().getType()) {
				return ( (Boolean) val.getValue()).booleanValue();
			}
			throw new VsInvalidPropertyTypeException();
		}
		throw new VsPropertyNotFoundException();
	}

	/**
	 * Gets boolean value for a key
	 * @param key Value to search for
	 * @param ifNotFound Value returned if key not found
	 * @return Specified boolean value or ifNotFound if the value does not exist
	 */
	public boolean getBoolean(String key, boolean ifNotFound) {
		try {
			return getBoolean(key);
		} catch (Exception e) {
			return ifNotFound;
		}
	}

	/**
	 * Get boolean array value for a key
	 * @param key Key to search for
	 * @return Specified boolean array value
	 */
	public boolean[] getBooleanArray(String key)
		throws VsPropertyNotFoundException, VsInvalidPropertyTypeException
	{
		CIMValue val = (CIMValue) myValues.get(key.toLowerCase());
		if (null != val) {
			if (CIMDataType.BOOLEAN_ARRAY == val.getType().getType()) {
			    Vector v = (Vector)val.getValue();
                boolean[] boolArray = new boolean[v.size()];
                int index = 0;
                for (Iterator i = v.iterator(); i.hasNext();) {
                    boolArray[index] = ((Boolean)i.next()).booleanValue();
                    index++;
                }
                return boolArray;
			}
			throw new VsInvalidPropertyTypeException();
		}
		throw new VsPropertyNotFoundException();
	}

	/**
	 * Get int value for a key
	 * @param key Key to search for
	 * @return Specified int value
	 */
	public int getInt(String key)
	throws VsPropertyNotFoundException, VsInvalidPropertyTypeException
	{
		CIMValue val = (CIMValue) myValues.get(key.toLowerCase());
		if (null != val) {
			// UINT32 and wider types are rejected because their range exceeds int. For example, a
			// UINT32 of 4294967295 cannot be held in an int.
			if (fitsInInt(val.getType())) {
				Number num = (Number) val.getValue();
				return num.intValue();
			}
			throw new VsInvalidPropertyTypeException();
		} else {
		    //it's ok not to have it, the callers are responsible for
		    //verifying the value if they don't want the default value.
		    throw new VsPropertyNotFoundException();
		}
	}

	/**
     * Get int value for a key
     * @param key Key to search for
     * @param defaultVal to use
     * @return Specified int value
     */
    public int getInt(String key, int defaultVal) {
        // Like the other two-argument getters, any failure, including a wrong type, returns
        // defaultVal.
        try {
            return getInt(key);
        } catch (Exception ex) {
            return defaultVal;
        }
    }

	/**
	 * Get int array value for a key
	 * @param key Key to search for
	 * @return Specified int array value
	 */
	public int[] getIntArray(String key)
	throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
		CIMValue val = (CIMValue) myValues.get(key.toLowerCase());
		if (null != val) {
			if (fitsInIntArray(val.getType())) {
			    Vector v = (Vector)val.getValue();
                int[] intArray = new int[v.size()];
                int index = 0;
                for (Iterator i = v.iterator(); i.hasNext();) {
                    Number num = (Number)i.next();
                    intArray[index] = num.intValue();
                    index++;
                }
                return intArray;
			}
			throw new VsInvalidPropertyTypeException();
		}
		throw new VsPropertyNotFoundException();
	}

	/**
	 * Get long value for a key
	 * @param key Key to search for
	 * @return Specified long value
	 */
	public long getLong(String key)
	throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
		CIMValue val = (CIMValue) myValues.get(key.toLowerCase());
		if (null != val) {
			// UINT64 is rejected here because values above Long.MAX_VALUE cannot be held. Use
			// getUnsignedLong for it.
			if (fitsInLong(val.getType())) {
				Number num = (Number) val.getValue();
				return num.longValue();
			}
			throw new VsInvalidPropertyTypeException();
		}
		throw new VsPropertyNotFoundException();
	}

	/**
     * Get long value for a key
     * @param key Key to search for
     * @param defaultVal for long value if not found
     * @return Specified long value
     */
    public long getLong(String key, long defaultVal) {
        try {
            return getLong(key);
        } catch (Exception ex) {
            return defaultVal;
        }
    }

	/**
	 * Get unsigned long value for a key
	 * @param key Key to search for
	 * @return Specified long value
	 */
	public long getUnsignedLong(String key)
	throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
		// Every path below either assigns retval or throws, so this initial value is never
		// returned.
		long retval = Long.MAX_VALUE;
		CIMValue val = (CIMValue) myValues.get(key.toLowerCase());
		if (null != val) {
		    CIMDataType type = val.getType();
		    if (fitsInLong(type)) {
		        // Signed and narrower types look the key up a second time through getLong.
		        retval = getLong(key);
		    } else {
		        if (CIMDataType.UINT64 == type.getType()) {
		            UnsignedInt64 longVal = (UnsignedInt64)val.getValue();
		            retval = longVal.longValue();
		        } else {
		            throw new VsInvalidPropertyTypeException();
		        }
		    }
		    // Negative results are rejected. For example, a SINT64 of -1 throws
		    // VsInvalidPropertyTypeException, as does a UINT64 whose longValue() is negative.
		    if (retval < 0) {
		        throw new VsInvalidPropertyTypeException();
		    }
		    return retval;
		}
		throw new VsPropertyNotFoundException();
	}

	/**
     * Get unsigned long value for a key
     * @param key Key to search for
     * @param defaultVal to use for long value if not found
     * @return Specified long value
     */
    public long getUnsignedLong(String key, long defaultVal) {
        try {
            return getUnsignedLong(key);
        } catch (Exception ex) {
            return defaultVal;
        }
    }

	/**
	 * Get float value for a key
	 * @param key Key to search for
	 * @return Specified float value
	 */
	public float getFloat(String key)
	throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
		CIMValue val = (CIMValue) myValues.get(key.toLowerCase());
		if (null != val) {
			// Accepts integer types up to UINT32 and REAL32, but not REAL64. Values above 2^24 can
			// lose precision in a float; for example, 16777217 becomes 16777216.
			if (fitsInFloat(val.getType())) {
				Number num = (Number) val.getValue();
				return num.floatValue();
			}
			throw new VsInvalidPropertyTypeException();
		}
		throw new VsPropertyNotFoundException();
	}

	/**
	 * Get dateTime value for a key .
	 * @param key Key to search for
	 * @return Specified dateTime value
	 */
	public Date getDateTime(String key)
		throws VsPropertyNotFoundException, VsInvalidPropertyTypeException
	{
		CIMValue val = (CIMValue) myValues.get(key.toLowerCase());
		Date date = null;

		if (null != val)
		{
			// Only a scalar DATETIME is accepted. It is converted through its Calendar, so the
			// Date carries the same instant.
			if (CIMDataType.DATETIME == val.getType().getType())
			{
				CIMDateTime dateTime = (CIMDateTime)val.getValue();
				Calendar calendar = dateTime.getCalendar();
				date = calendar.getTime();
			}
			else
				throw new VsInvalidPropertyTypeException();
		}
		else
			throw new VsPropertyNotFoundException();

		// Every path that does not assign date throws, so null is never returned.
		return date;
	}

    /**
     * Get dateTime array value for a key .
     * @param key Key to search for
     * @return Specified dateTime array
     */
    public long[] getDateTimeArray(String key)
    throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
        CIMValue val = (CIMValue) myValues.get(key.toLowerCase());
        if (null != val) {
            CIMDataType type = val.getType();
            // Each element becomes milliseconds since the epoch via Date.getTime(), not a Date
            // object.
            if (type.isArrayType() &&
                CIMDataType.DATETIME_ARRAY == type.getType()) {
                Vector v = (Vector)val.getValue();
                long[] dateTimeArray = new long[v.size()];
                int index = 0;
                for (Iterator i = v.iterator(); i.hasNext();) {
                    CIMDateTime dateTime = (CIMDateTime)i.next();
                    Calendar calendar = dateTime.getCalendar();
                    long mils = calendar.getTime().getTime();
                    dateTimeArray[index] = mils;
                    index++;
                }
                return dateTimeArray;
            }
            throw new VsInvalidPropertyTypeException();
        }
        throw new VsPropertyNotFoundException();
    }

	/**
	 * Gets float value for a key
	 * @param key Value to search for
	 * @param ifNotFound Value returned if key not found
	 * @return Specified float value or ifNotFound if the value does not exist
	 */
	public float getFloat(String key, float ifNotFound) {
		try {
			return getFloat(key);
		} catch (Exception e) {
			return ifNotFound;
		}
	}

//long[]
	/**
	 * Get long array value for a key
	 * @param key Key to search for
	 * @return Specified long array value
	 */
	public long[] getLongArray(String key)
	throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
		CIMValue val = (CIMValue) myValues.get(key.toLowerCase());
		if (null != val) {
			// Accepts SINT8 to SINT32, UINT8 to UINT32, and SINT64 arrays. UINT64_ARRAY is
			// accepted only by getUnsignedLongArray.
			if (fitsInLongArray(val.getType())) {
			    Vector v = (Vector)val.getValue();
                long[] longArray = new long[v.size()];
                int index = 0;
                for (Iterator i = v.iterator(); i.hasNext();) {
                    Number num = (Number)i.next();
                    longArray[index] = num.longValue();
                    index++;
                }
                return longArray;
			}
			throw new VsInvalidPropertyTypeException();
		}
		throw new VsPropertyNotFoundException();
	}

	/**
	 * Get unsigned long array value for a key
	 * @param key Key to search for
	 * @return Specified long array value
	 */
	public long[] getUnsignedLongArray(String key)
	throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
		CIMValue val = (CIMValue) myValues.get(key.toLowerCase());
		if (null != val) {
		    CIMDataType type = val.getType();
		    // Elements are not checked for sign, unlike in getUnsignedLong. A UINT64 element whose
		    // longValue() is negative is returned as is.
		    if ((CIMDataType.UINT64_ARRAY == type.getType()) ||
		        fitsInLongArray(type)) {
    		    Vector v = (Vector)val.getValue();
                long[] longArray = new long[v.size()];
                int index = 0;
                for (Iterator i = v.iterator(); i.hasNext();) {
                    Number num = (Number)i.next();
                    longArray[index] = num.longValue();
                    index++;
                }
                return longArray;
			}
			throw new VsInvalidPropertyTypeException();
		}
		throw new VsPropertyNotFoundException();
	}

    // double[]
    /**
     * Get double array value for a key
     * @param key Key to search for
     * @return Specified double array value
     */
    public double[] getDoubleArray(String key)
    throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
        CIMValue val = (CIMValue) myValues.get(key.toLowerCase());
        if (null != val) {
            CIMDataType type = val.getType();
            // Only REAL32, REAL64 and UINT32 arrays are accepted. Other integer arrays are
            // rejected even though they would fit in a double.
            if (fitsInDoubleArray(type)) {
                Vector v = (Vector) val.getValue();
                double[] newArray = new double[v.size()];
                int index = 0;
                for (Iterator i = v.iterator(); i.hasNext();) {
                    Number num = (Number) i.next();
                    newArray[index] = num.doubleValue();
                    index++;
                }
                return newArray;
            }
            throw new VsInvalidPropertyTypeException();
        }
        throw new VsPropertyNotFoundException();
    }

	/**
	 * Get int that was returned from the method invocation
	 * @return return value
	 */
	public int getIntReturnValue()
		throws VsInvalidPropertyTypeException, VsPropertyNotFoundException
	{
		// Present only when the two-argument constructor was given a non-null value. No property
		// lookup can reach this key.
		CIMValue val = (CIMValue) myValues.get(RETURN_VALUE_KEY);
		if (null != val) {
	        try {
	            // Parses the value's text as a decimal int. Text outside int range, such as
	            // "4294967295", also ends up as VsInvalidPropertyTypeException, with the
	            // NumberFormatException as its cause.
	            return new Integer(val.toString()).intValue();
	        } catch (NumberFormatException ne) {
	            throw new VsInvalidPropertyTypeException(ne);
	        }
		}
		throw new VsPropertyNotFoundException();
	}

	/**
	 * Used to determine if the property list contains a property
	 * @param key Name of the property to test for
	 * @return True if the property exists, else False
	 */
	public boolean containsProperty(String key) {
		// A null key gives false instead of an exception. A property loaded with a null value also
		// reports false.
		if (key != null)
			return (myValues.get(key.toLowerCase()) != null);
		return false;
	}

	/*************************************************************************
	 * We use these to determine whether a value will fit in a given type
	 * of container.
	 ************************************************************************/

	/**
	 * Checks if the CIMDataType can fit into a short
	 * @param type Type to check
	 * @return True if can fit, False else
	 */
	static boolean fitsInShort(CIMDataType type)
	{
	    int type_val;
	    boolean ret_val = false;
	    if (null != type) {
	        type_val = type.getType();
	        // UINT8 (0 to 255) fits in a short. UINT16 does not, which is why it first appears in
	        // fitsInInt.
	        ret_val = !type.isArrayType() &&
	        ( CIMDataType.SINT8 == type_val
	            || CIMDataType.UINT8 == type_val
	            || CIMDataType.SINT16 == type_val
	        );
	    }
	    return ret_val;
	}

	/**
	 * Checks if the CIMDataType can fit into a int
	 * @param type Type to check
	 * @return True if can fit, False else
	 */
	static boolean fitsInInt(CIMDataType type)
	{
	    int type_val;
	    boolean ret_val = false;
	    if (null != type) {
	        type_val = type.getType();
	        // Each wider check builds on the narrower one, so every type accepted for short is
	        // also accepted for int, and in turn for long.
	        ret_val = !type.isArrayType() &&
	        ( fitsInShort(type)
	            || CIMDataType.UINT16 == type_val
	            || CIMDataType.SINT32 == type_val
	        );
	    }
	    return ret_val;
	}

	/**
	 * Checks if the CIMDataType can fit into a long
	 * @param type Type to check
	 * @return True if can fit, False else
	 */
	static boolean fitsInLong(CIMDataType type)
	{
	    int type_val;
        boolean ret_val = false;
        if (null != type) {
            type_val = type.getType();
            // UINT32 (at most 4294967295) fits in a long. SINT64 fits exactly. UINT64 never does.
            ret_val = !type.isArrayType() &&
                ( fitsInInt(type)
                    || CIMDataType.UINT32 == type_val
                    || CIMDataType.SINT64 == type_val
                );
        }
        return ret_val;
	}

	/**
	 * Checks if the CIMDataType can fit into a double array
	 * @param type Type to check
	 * @return True if can fit, False else
	 */
	static boolean fitsInDoubleArray(CIMDataType type)
	{
	    int type_val;
	    boolean ret_val = false;
	    if (null != type) {
	        type_val = type.getType();
	        ret_val = type.isArrayType() &&
	        ( CIMDataType.REAL32_ARRAY == type_val
	            || CIMDataType.REAL64_ARRAY == type_val
	            || CIMDataType.UINT32_ARRAY == type_val
	        );
	    }
	    return ret_val;
	}

    /**
     * Checks if the CIMDataType can fit into a float
     * @param type Type to check
     * @return True if can fit, False else
     */
    static boolean fitsInFloat(CIMDataType type) {
        int type_val;
        boolean ret_val = false;
        if (null != type) {
            type_val = type.getType();
            // UINT32 is listed explicitly because fitsInInt excludes it.
            ret_val = !type.isArrayType()
                      && (fitsInInt(type) ||
                          CIMDataType.UINT32 == type_val ||
                          CIMDataType.REAL32 == type_val
                          );
        }
        return ret_val;
    }

	/**
	 * Checks if the CIMDataType can fit into a short array
	 * @param type Type to check
	 * @return True if can fit, False else
	*/
	static boolean fitsInShortArray(CIMDataType type)
	{
	    int type_val;
	    boolean ret_val = false;
	    if (null != type) {
	        type_val = type.getType();
	        ret_val = type.isArrayType() &&
	        ( CIMDataType.UINT8_ARRAY == type_val
	            || CIMDataType.SINT8_ARRAY == type_val
	            || CIMDataType.SINT16_ARRAY == type_val
	        );
	    }
	    return ret_val;
	}

	/**
	 * Checks if the CIMDataType can fit into a int array
	 * @param type Type to check
	 * @return True if can fit, False else
	 */
	static boolean fitsInIntArray(CIMDataType type)
	{
	    int type_val;
        boolean ret_val = false;
        if (null != type) {
            type_val = type.getType();
            ret_val = type.isArrayType() &&
            ( fitsInShortArray(type)
                || CIMDataType.UINT16_ARRAY == type_val
                || CIMDataType.SINT32_ARRAY == type_val
            );
        }
        return ret_val;
	}

	/**
	 * Checks if the CIMDataType can fit into a long array
	 * @param type Type to check
	 * @return True if can fit, False else
	 */
	static boolean fitsInLongArray(CIMDataType type)
	{
	    int type_val;
	    boolean ret_val = false;
	    if (null != type) {
	        type_val = type.getType();
	        // fitsInIntArray already covers the short arrays, so the result matches the scalar
	        // chain: arrays up to UINT32 plus SINT64.
	        ret_val = type.isArrayType()
	            && (fitsInShortArray(type)
	                || fitsInIntArray(type)
	                || CIMDataType.UINT32_ARRAY == type_val
	                || CIMDataType.SINT64_ARRAY == type_val
	        );
	    }
	    return ret_val;
	}

    // readable name of a CIM data type, for debugging
    public static String typeStr(CIMDataType type) {
        String tString = null;
        if (null == type) {
            return tString;
        }
        // Returns null for a null type and "Unknown" for any code not listed. The text is meant
        // only for log output.
        switch (type.getType()) {
            case 0:
                tString = "INVALID";
                break;
            case CIMDataType.BOOLEAN:
                tString = "BOOLEAN";
                break;
            case CIMDataType.BOOLEAN_ARRAY:
                tString = "BOOLEAN_ARRAY";
                break;
            case CIMDataType.CHAR16:
                tString = "CHAR16";
                break;
            case CIMDataType.CHAR16_ARRAY:
                tString = "CHAR16_ARRAY";
                break;
            case CIMDataType.DATETIME:
                tString = "DATETIME";
                break;
            case CIMDataType.DATETIME_ARRAY:
                tString = "DATETIME_ARRAY";
                break;
            case CIMDataType.NULL:
                tString = "NULL";
                break;
            case 42:
                tString = "OBJECT";
                break;
            case CIMDataType.REAL32:
                tString = "REAL32";
                break;
            case CIMDataType.REAL32_ARRAY:
                tString = "REAL32_ARRAY";
                break;
            case CIMDataType.REAL64:
                tString = "REAL64";
                break;
            case CIMDataType.REAL64_ARRAY:
                tString = "REAL64_ARRAY";
                break;
            case CIMDataType.REFERENCE:
                tString = "REFERENCE";
                break;
            case 35:
                tString = "REFERENCE_ARRAY";
                break;
            case CIMDataType.SINT16:
                tString = "SINT16";
                break;
            case CIMDataType.SINT16_ARRAY:
                tString = "SINT16_ARRAY";
                break;
            case CIMDataType.SINT32:
                tString = "SINT32";
                break;
            case CIMDataType.SINT32_ARRAY:
                tString = "SINT32_ARRAY";
                break;
            case CIMDataType.SINT64:
                tString = "SINT64";
                break;
            case CIMDataType.SINT64_ARRAY:
                tString = "SINT64_ARRAY";
                break;
            case CIMDataType.SINT8:
                tString = "SINT8";
                break;
            case CIMDataType.SINT8_ARRAY:
                tString = "SINT8_ARRAY";
                break;
            case CIMDataType.STRING:
                tString = "STRING";
                break;
            case CIMDataType.STRING_ARRAY:
                tString = "STRING_ARRAY";
                break;
            case CIMDataType.UINT16:
                tString = "UINT16";
                break;
            case CIMDataType.UINT16_ARRAY:
                tString = "UINT16_ARRAY";
                break;
            case CIMDataType.UINT32:
                tString = "UINT32";
                break;
            case CIMDataType.UINT32_ARRAY:
                tString = "UINT32_ARRAY";
                break;
            case CIMDataType.UINT64:
                tString = "UINT64";
                break;
            case CIMDataType.UINT64_ARRAY:
                tString = "UINT64_ARRAY";
                break;
            case CIMDataType.UINT8:
                tString = "UINT8";
                break;
            case CIMDataType.UINT8_ARRAY:
                tString = "UINT8_ARRAY";
                break;
            default:
                tString = "Unknown";
                break;
        }
        return tString;
    }

    public String dump() {
        if (myValues == null) {
            return null;
        }
        // HashMap order is unspecified, so lines appear in no fixed order. The method return value
        // appears under RETURN_VALUE_KEY.
        StringBuffer dumpString = new StringBuffer();
        Object key;
        for (Iterator i = myValues.keySet().iterator(); i.hasNext();) {
            key = i.next();
            dumpString.append(key + ": ");
            dumpString.append(myValues.get(key) + "\n");
        }
        return dumpString.toString();
    }
}
