package org.snia.wbem.client;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsContainerManageable;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsInet;
import com.hp.vse.util.log.VsLog;

import java.net.UnknownHostException;
import java.util.Iterator;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMNameSpace;

/**
 * Client of a managed node's CIM server, used through HP SIM's DTF: the
 * caller knows the node's WBEM user but not its password; the client logs on
 * with the node's WBEM credentials that the session's data importer (HP SIM)
 * holds, found through the association of the node's host.
 */
public class VsDTFCIMClient extends CIMClient
{
    private static final VsLog LOG = VsLog.getInstance(VsDTFCIMClient.class);

    /**
     * Connect to the CIM server of the namespace's host.
     * @param ns the server, https://host:port
     * @param user the node's WBEM user
     * @param password not used: HP SIM's password is taken
     * @param factory the session, which holds the data importer
     * @throws CIMException if the host has no CIM server or refuses the logon
     */
    public VsDTFCIMClient(CIMNameSpace ns, String user, String password,
                          VsSessionObjFactory factory)
        throws CIMException
    {
        this(ns, getCredentials(ns, user, factory));
    }

    private VsDTFCIMClient(CIMNameSpace ns, VsWbemUserPassword credentials)
        throws CIMException
    {
        super(ns, credentials.getUser(), credentials.getPassword());
        LOG.visit();
    }

    /**
     * The node's WBEM credentials from the data importer. The node is the
     * cached association whose address has the namespace's host name; without
     * one the user is passed on with no password.
     */
    private static VsWbemUserPassword getCredentials(CIMNameSpace ns, String user,
                                                     VsSessionObjFactory factory)
    {
        LOG.enter();
        VsDataImportFacade importer = factory == null ? null : factory.getDataImporter();
        VsContainerManageable containers =
            factory == null ? null : factory.getContainerManager();
        if (importer != null && containers != null)
        {
            for (Iterator i = containers.getAllAssociations().iterator(); i.hasNext();)
            {
                VsAssociation assoc = (VsAssociation) i.next();
                VsInet inet = assoc.getContainer() == null ? null
                                                           : assoc.getContainer().getAddress();
                try
                {
                    if (inet != null && ns.getHost().equalsIgnoreCase(
                            inet.getInetAddress().getCanonicalHostName()))
                    {
                        VsWbemUserPassword credentials = importer.getWbemCredentials(assoc);
                        if (credentials != null)
                        {
                            LOG.exit();
                            return credentials;
                        }
                    }
                }
                catch (UnknownHostException e)
                {
                    LOG.debug("no address for " + inet.getHostname(), e);
                }
            }
        }
        LOG.log("no WBEM credentials in HP SIM for " + ns.getHost());
        LOG.exit();
        return new VsWbemUserPassword(user, null);
    }
}
