// Stand-in for the SNIA CIM client's UnsignedInt64 (org.snia.wbem.cim): the
// Java value of a CIM uint64.
package org.snia.wbem.cim;

import java.math.BigInteger;

/**
 * A CIM uint64 value.
 */
public class UnsignedInt64 extends BigInteger
{
    static final long serialVersionUID = 1L;

    /**
     * @param text decimal digits, 0 .. 2^64-1
     * @throws NumberFormatException if out of range or not a number
     */
    public UnsignedInt64(String text)
    {
        super(text);
        if (signum() < 0 || bitLength() > 64)
        {
            throw new NumberFormatException("not a uint64: " + text);
        }
    }
}
