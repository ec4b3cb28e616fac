package com.hp.vse.exception;

/********************************************************************
 * VsCommandException is thrown when an operating system command
 * cannot be run or fails; its message is the command's error text.
 ********************************************************************/
public class VsCommandException extends VsException
{
    static final long serialVersionUID = 1L;

    /** @param msg - the error text */
    public VsCommandException(String msg)
    {
        this(msg, null);
    }

    /****************************************************************
     * @param msg - the error text
     * @param cause - the exception that stopped the command
     ****************************************************************/
    public VsCommandException(String msg, Throwable cause)
    {
        super(msg, "COMMAND_MESSAGE", cause, 1);
    }
}
