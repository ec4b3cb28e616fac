package com.hp.vse.exception;

/********************************************************************
 * VsAuthorizationCheckException is thrown when the user lacks the
 * rights for a tool on a system, or when the check itself fails.
 ********************************************************************/
public class VsAuthorizationCheckException extends VsException
{
    static final long serialVersionUID = 1L;

    static final String DEFAULT_MESSAGE =
        "The user is not authorized for this operation on {0}. (default)";

    /** @param target - the system on which the user lacks the rights */
    public VsAuthorizationCheckException(String target)
    {
        super(DEFAULT_MESSAGE, "AUTHORIZATION_CHECK_MESSAGE", 1);
        setMessageParameterList(new String[] { target });
    }

    /** @param cause - the error of the authorization check */
    public VsAuthorizationCheckException(Throwable cause)
    {
        super("The authorization check failed. (default)", "AUTHORIZATION_CHECK_FAILED_MESSAGE", cause, 1);
    }
}
