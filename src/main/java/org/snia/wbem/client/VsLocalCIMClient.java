package org.snia.wbem.client;

import com.hp.vse.util.log.VsLog;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMNameSpace;

/**
 * Client of the CIM server of the CMS itself. The local server trusts its
 * own host, so the client logs on without user or password.
 */
public class VsLocalCIMClient extends CIMClient
{
    private static final VsLog LOG = VsLog.getInstance(VsLocalCIMClient.class);

    /**
     * Connect to the local CIM server.
     * @param ns the namespace, host "localhost"
     * @throws CIMException if the CMS has no CIM server
     */
    public VsLocalCIMClient(CIMNameSpace ns)
        throws CIMException
    {
        super(ns);
        LOG.visit();
    }
}
