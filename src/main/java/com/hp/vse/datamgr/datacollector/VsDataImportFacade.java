/*
 * Declares the calls the data manager makes to fetch node, relationship, tool and licence data,
 * and gives each a default that either refuses the call or does nothing. Subclasses override only
 * the operations their source supports. Anything not overridden throws
 * VsMethodNotImplementedException naming the method, so an unsupported call fails at run time
 * rather than at compile time. The class is abstract although it declares no abstract method, so
 * it can only be used through a subclass.
 */
package com.hp.vse.datamgr.datacollector;

import com.hp.mx.soap.v5_0.server.MxpiEZNode;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsMethodNotImplementedException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsLicenseAttributeSet;

import java.util.Collection;

/**
 * The VsDataImportFacade provides an interface to a service the data manager
 * uses to collect data from the real or simulated system.
 *
 * This class is also the base class for the real and simulated facades.
 *
 */

public abstract class VsDataImportFacade {
	/**
	 * Declared without a throws clause yet throwing VsMethodNotImplementedException, so that
	 * exception must be unchecked and the compiler will not force callers to handle it.
	 */
	public Collection getNodeNamesForNodeGroup(VsAuthInfo authInfo, String nodeGroupName) {
		throw new VsMethodNotImplementedException("getNodeNamesForNodeGroup");
	}

	/**
	 * VsRepositoryException is declared for overriding methods; this default never throws it.
	 */
	public Collection getNodeObjectsForName(VsAuthInfo authInfo, Collection coll)
		throws VsRepositoryException {
			throw new VsMethodNotImplementedException("getNodeObjectsForName");
	}

	public Collection getRelationshipsForNodes(VsAuthInfo authInfo, Collection nodeNames) {
		throw new VsMethodNotImplementedException("getRelationshipsForNodes");
	}

   public VsTaskResults runToolAndReturnResults(VsAuthInfo info, VsTaskDefinition taskDef)
          throws VsCollectionException {
        throw new VsMethodNotImplementedException("runToolAndReturnResults");
   }
	public String runTool(VsAuthInfo authInfo, VsTaskDefinition toolInfo)
		throws VsCollectionException {
			throw new VsMethodNotImplementedException("runTool");
	}

	/**
	 * The two overloads identify the node either by name or by an MxpiEZNode; overriding one
	 * leaves the other still throwing.
	 */
	public void updateNodeLicense(
		VsAuthInfo authInfo,
		String nodeName,
		VsLicenseAttributeSet licenseAttrSet)
		{
		throw new VsMethodNotImplementedException("updateNodeLicense");
	}

	public void updateNodeLicense(
		VsAuthInfo authInfo,
		MxpiEZNode node,
		VsLicenseAttributeSet licenseAttrSet)
		{
		throw new VsMethodNotImplementedException("updateNodeLicense");
	}

	public boolean isAuthorizedToChange(VsAuthInfo authInfo, Collection targets)
		throws VsAuthorizationCheckException {
		throw new VsMethodNotImplementedException("isAuthorizedToChange");
	}

	public boolean isAuthorizedForTool(
				VsAuthInfo authInfo,
				String toolType,
				Collection targets)
				throws VsAuthorizationCheckException {
		throw new VsMethodNotImplementedException("isAuthorizedForTool");
	}

    /**
     * Unlike most defaults this simply returns, so callers can invoke it on any facade without a
     * guard.
     */
    public void identifyNodes(VsAuthInfo authInfo, Collection nodes) {
        return;             // no-op
    }
	
    public boolean isAuthorizedForToolOnCMS(
            VsAuthInfo info, 
            String toolName )
    throws VsAuthorizationCheckException {
        throw new VsMethodNotImplementedException("isAuthorizedForToolOnCMS");
    }
    
    public boolean isManagedNode(
                String nodeName) {
                throw new VsMethodNotImplementedException("isManagedNode");                
    }

    public boolean hasFullConfigurationRights(VsAuthInfo info, String nodeName)
            throws VsAuthorizationCheckException {
        throw new VsMethodNotImplementedException("hasFullConfigurationRights");
    }
    /**
     * Returns false rather than throwing, so callers can ask any facade whether it manages
     * licences; a subclass that does must override this.
     */
    public boolean isManagingLicenses() {
        return false; // by default
    }    
    
    public boolean isValidLogonSession(VsAuthInfo authInfo)
    {
        throw new VsMethodNotImplementedException("isValidLogonSession");
    }
    
    public VsWbemUserPassword getWbemCredentials( VsAssociation assoc )
    {
        throw new VsMethodNotImplementedException("getWbemCredentials");                
    }
}
