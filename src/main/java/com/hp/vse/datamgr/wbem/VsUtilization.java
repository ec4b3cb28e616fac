/*
 * Wraps one WBEM result of OS utilization data and reads two long properties from it using the
 * property-name constants in VsUtilizationCollector_t. The constructor rejects a null result, so
 * the getters can use it without checks. Each getter returns INVALID_LONG instead of throwing when
 * the property is missing or has the wrong type.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.utilization.HP_Utilization;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.util.log.VsLog;

public class VsUtilization
    implements HP_Utilization 
{
    private static final VsLog LOG = VsLog.getInstance( VsUtilization.class );

    /**
     * Sentinels returned in place of a value that can't be read, -1 in both the int and long
     * forms.
     */
    public static final int INVALID_INT = -1;
    public static final long INVALID_LONG = -1L;

    private final VsWbemResult myWbemData;

    public VsUtilization( VsWbemResult wbemData )
        throws VsObjectCreationException
    {
        LOG.enter();

        if ( null == wbemData )
        {
            throw new VsObjectCreationException();
        }

        myWbemData = wbemData;

        LOG.exit();
    }

    public long getCPUClockSpeed()
    {
        try
        {
            // Looks up "CPUClockSpeed" through CPU_SPEED_ARGN, which holds the same string as
            // CPU_SPEED.
            return myWbemData.getLong( VsUtilizationCollector_t.CPU_SPEED_ARGN );
        }
        catch ( VsPropertyNotFoundException e )
        {
            return INVALID_LONG;
        }
        catch ( VsInvalidPropertyTypeException e )
        {
            return INVALID_LONG;
        }
    }

    public long getSnapshotWidth()
    {
        try
        {
            return myWbemData.getLong( VsUtilizationCollector_t.SNAPSHOT_WIDTH );
        }
        catch ( VsPropertyNotFoundException e )
        {
            return INVALID_LONG;
        }
        catch ( VsInvalidPropertyTypeException e )
        {
            return INVALID_LONG;
        }
    }


    public String dump()
    {
        return myWbemData.dump();
    }

}
