package com.hp.vse.exception;

/********************************************************************
 * VsCollectionException is thrown when data cannot be collected from
 * a managed system. Its code says why.
 ********************************************************************/
public class VsCollectionException extends VsException
{
    static final long serialVersionUID = 1L;

    public static final int NO_ADDRESS_ERROR_CODE = 0;

    public static final int COLLECTION_ERROR_CODE = 1;

    public static final int TOOL_ERROR_CODE = 3;

    public static final int WATCH_WORKLOAD_ERROR_CODE = 5;

    public static final int UNSUPPORTED_OS_ERROR_CODE = 8;

    /** The default messages, by code. */
    private static final String[] MESSAGES = {
        "The system has no network address. (default)",
        "An error occurred while collecting data. (default)",
        "An error occurred while collecting data. (default)",
        "The HP SIM tool could not be run. (default)",
        "An error occurred while collecting data. (default)",
        "The workload could not be watched on its system. (default)",
        "An error occurred while collecting data. (default)",
        "An error occurred while collecting data. (default)",
        "The operating system of the system is unknown or not supported. (default)",
    };

    public VsCollectionException()
    {
        this(COLLECTION_ERROR_CODE);
    }

    /** @param code - why the data could not be collected */
    public VsCollectionException(int code)
    {
        this(code, null);
    }

    /** @param cause - the exception that stopped the collection */
    public VsCollectionException(Throwable cause)
    {
        this(COLLECTION_ERROR_CODE, cause);
    }

    /****************************************************************
     * @param code - why the data could not be collected
     * @param cause - the exception that stopped the collection
     ****************************************************************/
    public VsCollectionException(int code, Throwable cause)
    {
        super(MESSAGES[code], "COLLECTION_MESSAGE_" + code, cause, code);
    }
}
