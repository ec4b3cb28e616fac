/*
 * Turns repository failures into a VsException, either by wrapping a thrown VSERepositoryException
 * or by starting from an integer error code. Codes 0 to 9 index three parallel arrays:
 * ERROR_CODE_LIST, DEFAULT_MESSAGE_LIST and MESSAGE_KEY_LIST. The code-based constructors get
 * their default message and message key from getDefaultMessage and getMessageKey. They can then
 * attach message parameters for the {0} and {1} placeholders in the messages.
 */
package com.hp.vse.exception;

import com.hp.gwlm.vse.VSERepositoryException;

/********************************************************
 * Class definition:
 *
 * Class for exceptions from the repository layer.
 * 
 * This class is a wrapper for {@link VSERepositoryException}
 * which translates the underlying exception from the gWLM
 * repository.
 *
 *******************************************************/

public class VsRepositoryException extends VsException
{
	static final long serialVersionUID = 3030145472095860583L;
   
	/**
	 * Each code's value is also its index into DEFAULT_MESSAGE_LIST and MESSAGE_KEY_LIST, so codes
	 * must stay consecutive from 0 and match the array order; a new code must be appended to all
	 * three arrays at the same position.
	 */
	public static final int DELETE_OTHER_ERROR_CODE = 0;

	public static final int DELETE_DEFAULT_ERROR_CODE = 1;

	public static final int MODIFY_ERROR_CODE = 2;

	public static final int DUPLICATE_ERROR_CODE = 3;

	public static final int NOT_FOUND_ERROR_CODE = 4;

	public static final int AMBIGUOUS_RELATIONSHIP_NAME_ERROR_CODE = 5;

	public static final int INVALID_ADD_TO_VMHOST_ERROR_CODE = 6;

	public static final int PARENT_NOT_VALID_HOST_CODE = 7;

	public static final int INVALID_ADD_TO_HOST_WITH_FSS_OR_PSETS_ERROR_CODE = 8;

	public static final int WORKLOAD_NAME_REQUIRED_ERROR_CODE = 9;
	
	/**
	 * Default Message when there is no string passed in 
	 */
    public static final String DEFAULT_MESSAGE =
        "An error occurred during an operation that involved the workload repository. (default)";
	
	/**
	 * Default Message for DELETE_OTHER_ERROR_CODE
	 */
    public static final String INVALID_OTHER_DELETE_MESSAGE =
        "The \"other\" workload on the system {0} cannot be deleted unless it is the only remaining workload. (default)";

	/**
	 * Default Message for DELETE_DEFAULT_ERROR_CODE
	 */
    public static final String INVALID_DEFAULT_DELETE_MESSAGE =
        "The default workload on the system {0} cannot be deleted. (default)";

	/**
	 * Default Message for MODIFY_ERROR_CODE
	 */
    public static final String INVALID_MODIFY_MESSAGE =
        "The workload named {0} cannot be modified in the manner specified. (default)";

	/**
	 * Default Message for DUPLICATE_ERROR_CODE
	 */
    public static final String DUPLICATE_ADD_MESSAGE =
        "A workload with the name {0} already exists on this CMS.  " +
        "Workload names must be unique across the CMS. (default)";

	/**
	 * Default Message for NOT_FOUND_ERROR_CODE
	 */
    public static final String NOT_FOUND_MESSAGE =
        "The selected workload was not found. (default)";

	/**
	 * Default Message for AMBIGUOUS_RELATIONSHIP_NAME_ERROR_CODE
	 */
    public static final String AMBIGUOUS_RELATIONSHIP_NAME_MESSAGE =
        "A duplicate name \"{0}\" has been discovered on this CMS.  " +
        "Rename either the system or workload with the duplicate name. (default)";

	/**
	 * Default Message for INVALID_ADD_TO_VMHOST_ERROR_CODE
	 */
    public static final String INVALID_ADD_TO_VMHOST_MESSAGE =
        "A workload cannot be created on a VM Host. (default)";

	/**
	 * Default Message for INVALID_ADD_TO_HOST_WITH_FSS_OR_PSETS_ERROR_CODE
	 */
    public static final String INVALID_ADD_TO_HOST_WITH_FSS_OR_PSETS_MESSAGE =
        "A monitor workload cannot be created on a system with workloads " + 
        "managed by gWLM. (default)";

	/**
	 * Default Message for PARENT_NOT_VALID_HOST_CODE
	 */
    public static final String PARENT_NOT_VALID_HOST_MESSAGE =
        "An error was encountered while attempting to modify the selected" +
        " workload ({0}).  The host for the workload ({1}) is not currently" +
        " visible.  This condition can occur when a system has been removed from" +
        " the HP SIM database, when a user is no longer authorized to manage a" +
        " system, or when a workload name has been set to be the same as a" +
        " system name. (default)";

	/**
	 * Default Message for WORKLOAD_NAME_REQUIRED_ERROR_CODE
	 */
    public static final String WORKLOAD_NAME_REQUIRED_MESSAGE =
        "A name is required when creating or modifying a workload. (default)";
	
    /**
     * Lists every code in index order, so ERROR_CODE_LIST[i] == i for each entry; the lookup
     * methods below do not read this array.
     */
    public static final int[] ERROR_CODE_LIST =
    {
	   DELETE_OTHER_ERROR_CODE,
	   DELETE_DEFAULT_ERROR_CODE,
	   MODIFY_ERROR_CODE,
	   DUPLICATE_ERROR_CODE,
	   NOT_FOUND_ERROR_CODE,
	   AMBIGUOUS_RELATIONSHIP_NAME_ERROR_CODE,
	   INVALID_ADD_TO_VMHOST_ERROR_CODE,
	   PARENT_NOT_VALID_HOST_CODE,
	   INVALID_ADD_TO_HOST_WITH_FSS_OR_PSETS_ERROR_CODE,
	   WORKLOAD_NAME_REQUIRED_ERROR_CODE
    };	   

    /**
     * Ordered by code value: entry 7 is PARENT_NOT_VALID_HOST_MESSAGE and entry 8 is the
     * FSS-or-PSETS message, matching codes 7 and 8 even though those two message constants are
     * declared in the other order.
     */
    public static final String[] DEFAULT_MESSAGE_LIST =
    {
	   INVALID_OTHER_DELETE_MESSAGE,
	   INVALID_DEFAULT_DELETE_MESSAGE,
	   INVALID_MODIFY_MESSAGE,
	   DUPLICATE_ADD_MESSAGE,
	   NOT_FOUND_MESSAGE,
	   AMBIGUOUS_RELATIONSHIP_NAME_MESSAGE,
	   INVALID_ADD_TO_VMHOST_MESSAGE,
	   PARENT_NOT_VALID_HOST_MESSAGE,
	   INVALID_ADD_TO_HOST_WITH_FSS_OR_PSETS_MESSAGE,
	   WORKLOAD_NAME_REQUIRED_MESSAGE
    };	   
      
    /**
     * Keys follow the same code order, so getMessageKey(3) returns
     * "WORKLOAD_REPOSITORY_DUPLICATE_ADD".
     */
    public static final String[] MESSAGE_KEY_LIST =
    {
	   "WORKLOAD_REPOSITORY_INVALID_OTHER_DELETE",	        
	   "WORKLOAD_REPOSITORY_INVALID_DEFAULT_DELETE",	
	   "WORKLOAD_REPOSITORY_INVALID_MODIFY",		    
	   "WORKLOAD_REPOSITORY_DUPLICATE_ADD",		        
	   "WORKLOAD_REPOSITORY_NOT_FOUND",
	   "WORKLOAD_REPOSITORY_AMBIGUOUS_NAME",
	   "WORKLOAD_REPOSITORY_INVALID_ADD_TO_VMHOST",
	   "WORKLOAD_REPOSITORY_PARENT_NOT_VALID_HOST",
	   "WORKLOAD_REPOSITORY_INVALID_ADD_TO_HOST_WITH_FSS_OR_PSETS",
	   "WORKLOAD_REPOSITORY_WORKLOAD_NAME_REQUIRED"
    };	   
	   

	/****************************************************************
	 * Constructor
	 *
	 * Wraps a VSERepositoryException thrown by the gWLM repository
	 *
	 * @param vse the VSERepositoryException which was thrown
	 ****************************************************************/
    public VsRepositoryException(VSERepositoryException vse)
    {
         // Uses the generic DEFAULT_MESSAGE and key with no parameters and passes the wrapped
         // exception on to VsException; no error code is selected.
         super(
                DEFAULT_MESSAGE,
                "WORKLOAD_REPOSITORY_MESSAGE",
                vse,
                3);	    	         

    }
    /****************************************************************
	 * Constructor
	 *
	 * @param index_ the error code selecting the default message
	 *               and message key
	 ****************************************************************/
    public VsRepositoryException(int index_)
    {
         // Both arguments are computed from the same code before the superclass call, so the
         // lookups must be static; an out-of-range code such as 12 still constructs, with the
         // generic fallback message.
         super(
                VsRepositoryException.getDefaultMessage( index_ ),
                VsRepositoryException.getMessageKey( index_ ),
                3);	    	         

    }
    
    /**
     * For messages with a single {0} placeholder, such as DUPLICATE_ADD_MESSAGE with a workload
     * name; the parameter is wrapped in a one-element array after the superclass call.
     */
    public VsRepositoryException(int index_, String param_)
    {
         super(
                VsRepositoryException.getDefaultMessage( index_ ),
                VsRepositoryException.getMessageKey( index_ ),
                3);	    	         
         
         setMessageParameterList(new String[] { param_ });

    }

    
    /**
     * For messages that need several parameters, such as PARENT_NOT_VALID_HOST_MESSAGE, where {0}
     * is the workload and {1} is its host.
     */
    public VsRepositoryException(int index_, String[] params_)
    {
         super(
                VsRepositoryException.getDefaultMessage( index_ ),
                VsRepositoryException.getMessageKey( index_ ),
                3);	    	         
         
         setMessageParameterList( params_ );

    }

    /**
     * helper method to get default message from provided error code
     * @param index_
     * @return corresponding default message
     */
    public static String getDefaultMessage( int index_ )
    {
       // Starts from a fallback whose text equals DEFAULT_MESSAGE, so any code outside the array
       // gives the generic message instead of an ArrayIndexOutOfBoundsException.
       String message = 
           "An error occurred during an operation that involved the workload repository. (default)";
        
        // The empty branch keeps the fallback for codes like -1 or 10, while 0 through 9 select
        // the matching entry; for example, 4 gives NOT_FOUND_MESSAGE.
        if( (index_ < 0) || (index_ >= VsRepositoryException.DEFAULT_MESSAGE_LIST.length) )
            ;
        else
        	message = VsRepositoryException.DEFAULT_MESSAGE_LIST[ index_ ];

        return message;
    }
    
    /**
     * helper method to get message key from provided error code
     * @param index_
     * @return corresponding message key
     */
   public static String getMessageKey( int index_ )
    {
       // Starts from the same fallback text as getDefaultMessage, and that text is returned for
       // any code outside MESSAGE_KEY_LIST.
       String message = 
            "An error occurred during an operation that involved the workload repository. (default)";
        
       // The bound is MESSAGE_KEY_LIST's own length, which equals DEFAULT_MESSAGE_LIST's, so both
       // lookups accept the same codes, 0 through 9.
       if( (index_ < 0) || (index_ >= VsRepositoryException.MESSAGE_KEY_LIST.length) )
            ;
        else
           message = VsRepositoryException.MESSAGE_KEY_LIST[ index_ ];

        return message;
    }   

}
