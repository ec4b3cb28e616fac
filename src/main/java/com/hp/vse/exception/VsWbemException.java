package com.hp.vse.exception;

import org.snia.wbem.cim.CIMException;

/********************************************************************
 * VsWbemException is thrown when a WBEM request to a managed system
 * fails; it wraps the CIM error.
 ********************************************************************/
public class VsWbemException extends VsException
{
    static final long serialVersionUID = 1L;

    private static final int WBEM_ERROR_CODE = 1;

    static final String DEFAULT_MESSAGE = "A WBEM request failed: {0} (default)";

    /** @param msg - what failed */
    public VsWbemException(String msg)
    {
        super(DEFAULT_MESSAGE, "WBEM_MESSAGE", WBEM_ERROR_CODE);
        setMessageParameterList(new String[] { msg });
    }

    /** @param cause - the error of the request */
    public VsWbemException(Throwable cause)
    {
        super(DEFAULT_MESSAGE, "WBEM_MESSAGE", cause, WBEM_ERROR_CODE);
        setMessageParameterList(new String[] { String.valueOf(cause) });
    }

    /** @param code - 3: no valid WBEM credentials */
    public VsWbemException(int code)
    {
        super("No valid WBEM credentials for the system. (default)", "WBEM_CREDENTIALS_MESSAGE", code);
    }

    /** @return the CIM error wrapped, or null */
    public CIMException getCIMException()
    {
        return (getCause() instanceof CIMException) ? (CIMException) getCause() : null;
    }
}
