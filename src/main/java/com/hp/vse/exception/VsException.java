package com.hp.vse.exception;

import java.text.MessageFormat;

/********************************************************************
 * VsException is the base of the checked exceptions of VSE. Each is
 * made with a default message, the key of its message and a code; the
 * message is the default text with its parameters filled.
 ********************************************************************/
public class VsException extends Exception
{
    /**
     * Only the first constructor's chained call below is shown setting fields; the message
     * parameters stay null until setMessageParameterList is called.
     */
    static final long serialVersionUID = 1L;

    private final String myDefaultMessage;

    private final String myMessageKey;

    private final int myErrorCode;

    private String[] myParameters;

    /****************************************************************
     * @param defaultMessage - the text, with {0}, {1} ... parameters
     * @param messageKey - the key of the text
     * @param code - the code of the exception
     ****************************************************************/
    public VsException(String defaultMessage, String messageKey, int code)
    {
        // A null cause means the exception has no cause.
        this(defaultMessage, messageKey, null, code);
    }

    /****************************************************************
     * @param defaultMessage - the text, with {0}, {1} ... parameters
     * @param messageKey - the key of the text
     * @param cause - the exception that caused this one
     * @param code - the code of the exception
     ****************************************************************/
    public VsException(String defaultMessage, String messageKey, Throwable cause, int code)
    {
        // Throwable keeps the unfilled text. getMessage below is overridden, so callers see the
        // filled form.
        super(defaultMessage, cause);
        myDefaultMessage = defaultMessage;
        myMessageKey = messageKey;
        myErrorCode = code;
    }

    /** @return the key of the message's text */
    public String getMessageKey()
    {
        return myMessageKey;
    }

    /** @return the code of the exception: why it was thrown */
    public int getErrorCode()
    {
        return myErrorCode;
    }

    /****************************************************************
     * @param params - the values of the message's parameters
     ****************************************************************/
    public void setMessageParameterList(String[] params)
    {
        // The array is kept as given, so later changes to it show up in getMessage.
        myParameters = params;
    }

    /** @return the message with its parameters filled */
    public String getMessage()
    {
        return format(myDefaultMessage, myParameters);
    }

    /****************************************************************
     * @param text - a message text
     * @param params - the values of its parameters, or null
     * @return the text with its parameters filled
     ****************************************************************/
    static String format(String text, String[] params)
    {
        // With no parameters the text is returned as is, braces included. With parameters,
        // MessageFormat rules apply: "Node {0} failed" with {"npar1"} gives "Node npar1 failed", a
        // "{1}" with no second value stays "{1}", and single quotes act as quoting.
        return (null == params || null == text) ? text : MessageFormat.format(text, (Object[]) params);
    }
}
