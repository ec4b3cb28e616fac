/*
 * Reports a failure to create an object; both constructors pass the same default message and key
 * to VsException, one also forwarding a Throwable, and each records a fixed error code read
 * through getErrorCode.
 */
package com.hp.vse.exception;

public class VsObjectCreationException extends VsException
{
    public final static int ERR_OBJECT_CREATION_FAILED            =  1;
    public static final String DEFAULT_MESSAGE = "Error creating object.  (default)";
    
    /**
     * Both constructors assign ERR_OBJECT_CREATION_FAILED, so getErrorCode returns 1.
     */
    private final int myErrorCode;
    
    
    public int getErrorCode()
    {
        return myErrorCode;
    }

    public VsObjectCreationException()
    {
        super(
                DEFAULT_MESSAGE, 
                "OBJECT_CREATION_MESSAGE",
                1
            );
        myErrorCode = ERR_OBJECT_CREATION_FAILED;
    }
    
    public VsObjectCreationException(Throwable t)
    {
        super(
                DEFAULT_MESSAGE,
                "OBJECT_CREATION_MESSAGE",
                t,
                1
        );
        myErrorCode = ERR_OBJECT_CREATION_FAILED;
    }
    
 }
