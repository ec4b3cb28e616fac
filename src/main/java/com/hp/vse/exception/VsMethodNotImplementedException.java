package com.hp.vse.exception;

/****************************************************************
 * VsMethodNotImplementedException is used to throw exceptions when
 * methods which are defined but not implemented are called.  This
 * will be most often used when classes are not fully implemented
 * but the implementations of subclasses requires that methods be
 * defined.
 *
 * @see VsRuntimeException
 *
 ****************************************************************/
public class VsMethodNotImplementedException extends VsRuntimeException
{
    static String DEFAULT_MESSAGE =
         "Method not implemented.  (default)";

	/****************************************************************
	 * Constructor
	 *
	 * @param methodName the name of the method not implemented
	 ****************************************************************/
    public VsMethodNotImplementedException(String methodName)
    {
        // Only the message and key are passed here; the checked exceptions in this package also
        // pass a number.
        super(
                DEFAULT_MESSAGE,
                "METHOD_NOT_IMPLEMENTED_MESSAGE");
        // The method name becomes the single message parameter.
        setMessageParameterList(new String[] { methodName });
    }
}
