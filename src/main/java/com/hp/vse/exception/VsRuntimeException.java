package com.hp.vse.exception;

/********************************************************************
 * VsRuntimeException is the base of the unchecked exceptions of VSE:
 * a default message, with parameters, and the key of its message.
 ********************************************************************/
public class VsRuntimeException extends RuntimeException
{
    static final long serialVersionUID = 1L;

    private String[] myParameters;

    /****************************************************************
     * @param defaultMessage - the text, with {0}, {1} ... parameters
     * @param messageKey - the key of the text
     ****************************************************************/
    public VsRuntimeException(String defaultMessage, String messageKey)
    {
        super(defaultMessage);
    }

    /****************************************************************
     * @param params - the values of the message's parameters
     ****************************************************************/
    public void setMessageParameterList(String[] params)
    {
        myParameters = params;
    }

    /** @return the message with its parameters filled */
    public String getMessage()
    {
        return VsException.format(super.getMessage(), myParameters);
    }
}
