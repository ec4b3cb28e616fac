package com.hp.vse.exception;

/********************************************************************
 * VsCollectionException is thrown when data cannot be collected from
 * a managed system. Its code says why.
 ********************************************************************/
public class VsCollectionException extends VsException
{
    static final long serialVersionUID = 1L;

    /** The code of a collection that failed for no known reason. */
    private static final int COLLECTION_ERROR_CODE = 1;

    /** The default messages, by code: 0 no address, 3 a tool failed, 5 a
     *  workload could not be watched, 8 an unsupported OS. */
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
