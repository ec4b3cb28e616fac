package com.hp.vse.exception;

import com.hp.vse.model.VsAttribute_t;

/******************************************
 * Class definition:
   If an attribute reference is mis-entered
   (for example, a typo) then this exception 
   should be thrown.
 *****************************************/

public class VsInvalidAttributeException extends VsException
{
    static final String DEFAULT_MESSAGE = "Invalid attribute.  (default)";

    /********************************************
     * Constructs the exception without naming
     * the attribute.
     *****************************************/
    public VsInvalidAttributeException()
    {
        // Without an attribute there is nothing to fill in, so this uses the DEFAULT key and sets
        // no parameter list.
        super( DEFAULT_MESSAGE, 
        		"INVALID_ATTRIBUTE_DEFAULT_MESSAGE",
        		1);
    }

	public VsInvalidAttributeException(VsAttribute_t attr) 
	{
	    super( DEFAULT_MESSAGE, "INVALID_ATTRIBUTE_MESSAGE",
	    		1);

	    // attr must not be null: its name is read here and becomes the single message parameter.
	    setMessageParameterList(new String[] { attr.getName() });
	}

	public VsInvalidAttributeException(String attrName) 
	{
		super( DEFAULT_MESSAGE, "INVALID_ATTRIBUTE_MESSAGE",
				 1);

		// The name is passed as given and becomes the single message parameter.
		setMessageParameterList(new String[] { attrName });
	}
}
