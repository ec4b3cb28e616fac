package com.hp.vse.exception;

/***********************************************************
 *  Class definition:
 * 
    PropertyNotFoundException reports that the 
    property sought by user could not be found.
***********************************************************/

public class VsPropertyNotFoundException extends VsException
{
    static String DEFAULT_MESSAGE = "Property not found.  (default)";

    /**
     * Constructs an <code>VsPropertyNotFoundException</code> with no detail message.
     */

    public VsPropertyNotFoundException()
    {
       // No property name is known here, so this uses the DEFAULT key and sets no parameter list.
       super(
               DEFAULT_MESSAGE,
               "PROPERTY_NOT_FOUND_DEFAULT_MESSAGE",
               1
       );
    }


    /**
     * Constructs an <code>VsPropertyNotFoundException</code> with a detail message.
     *
     * @param propertyName - name of the property not found.
     */
    public VsPropertyNotFoundException(String propertyName)
    {
        super(
                DEFAULT_MESSAGE,
                "PROPERTY_NOT_FOUND_MESSAGE",
                1
        );
        
        // The property name is the single parameter for the PROPERTY_NOT_FOUND_MESSAGE key.
        setMessageParameterList(new String[] { propertyName });
    }
}
