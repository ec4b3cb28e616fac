package com.hp.vse.event;

import com.hp.vse.util.vsenum.VsBasicEnum;

/********************************************************************
 * VsEventStatus class has two possible 
 *                                            
 * values SUCCESS and FAILURE defined below indicating the 
 * status of an event.
 ********************************************************************/
public class VsEventStatus extends VsBasicEnum
{
    /****************************************************************
	 * The event was generated successfully and all listeners have
	 * been successully notified.
     ****************************************************************/
    public static final VsEventStatus SUCCESS = new VsEventStatus("Success");

    /****************************************************************
	 * An error occurred either while generating the event or
	 * while attempting to notify listeners of the event.
     ****************************************************************/	
    public static final VsEventStatus FAILURE =  new VsEventStatus("Failure");
   
	/********************************************************************
	 * VsEventStatus
	 *
	 * @param name - the name of the instance of VsEventStatus
	 *               being created
	 ********************************************************************/
    private VsEventStatus(String name)
    {
        // The private constructor keeps SUCCESS and FAILURE as the only instances this class
        // creates. That is why statuses are compared with == elsewhere, as in
        // VsCollectionEvent.isSuccess.
        super(name);
    }

}
