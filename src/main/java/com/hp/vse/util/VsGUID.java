package com.hp.vse.util;

import java.util.UUID;

/********************************************************************
 * VsGUID makes globally unique identifiers.
 ********************************************************************/
public final class VsGUID
{
    private VsGUID()
    {
    }

    /** @return a new identifier, different at each call */
    public static String getGUID()
    {
        return UUID.randomUUID().toString();
    }
}
