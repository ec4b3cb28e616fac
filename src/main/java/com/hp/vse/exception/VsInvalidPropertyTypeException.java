package com.hp.vse.exception;

/****************************************************
 *  Invalid Property Type Exception
 **
 *  Used for reporting that a system object was created
 *  in memory and passed into a persistence layer routine,
 *  specifying an invalid type of property object
 *
 *
 ***************************************************/
 
public class VsInvalidPropertyTypeException  extends VsException
{
	static String DEFAULT_MESSAGE =
        "Invalid property type.  (default)";
   
	
	public VsInvalidPropertyTypeException()
    {
        super(
        		DEFAULT_MESSAGE,
        		"INVALID_PROPERTY_TYPE_MESSAGE",
        		1
        	);
    }
    
    /**
     * This reports the same default message and key as the no-argument constructor, and keeps the
     * cause t attached.
     */
    public VsInvalidPropertyTypeException(Throwable t)
    {
        super(
        		DEFAULT_MESSAGE,
        		"INVALID_PROPERTY_TYPE_MESSAGE",
        		t,
        		1
        	);
    }
    
}
