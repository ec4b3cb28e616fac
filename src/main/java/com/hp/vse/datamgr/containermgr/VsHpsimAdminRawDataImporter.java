package com.hp.vse.datamgr.containermgr;

import com.hp.mx.soap.v5_0.server.MxpiLogonSession;
import com.hp.mx.soap.v5_0.server.MxpiLogonSessionStore;
import com.hp.mx.soap.v5_0.server.MxpiMain;
import com.hp.vse.util.log.VsLog;

/**
 * Defines an importer to raw data from HPSIM that uses Admin credentials.
 */
public class VsHpsimAdminRawDataImporter extends VsHpsimRawDataImporter
{
	private static final VsLog LOG =
		VsLog.getInstance(VsHpsimAdminRawDataImporter.class);

	/** The name of the admin user in HPSIM. */
	private static final String HPSIM_MXADMIN_USER = "mxadmin";

	/**
	 *  Constructs a new VsHpsimAdminRawDataImporter instance.
	 */
	public VsHpsimAdminRawDataImporter()
	{
		LOG.visit();
	}

	/**
	 * Obtain the connection to the HPSIM/CMS data source using an
	 * admin logon session.
	 *
	 * @param info authentication information required to extract data
	 *      from HPSIM/CMS.
	 */
	public void connect(VsAuthInfo info)
	{
		LOG.enter();

		// The assert runs only when assertions are enabled. Without them a null info fails at
		// getMain, after the admin session has been created.
		assert(null != info);

		MxpiMain main = new MxpiMain();

		MxpiLogonSessionStore logonStore =
			MxpiLogonSessionStore.getStore();

		if (logonStore == null)
		{
			throw new NullPointerException("logonStore is null.");
		}

		// The session is always created for the fixed admin user, whatever token info already
		// holds.
		MxpiLogonSession s = logonStore.addLogonSession(HPSIM_MXADMIN_USER);

		if (s == null)
		{
			LOG.error("Invalid Admin Session");
			throw new NullPointerException("logonSession for Admin is null.");
		}

		// set flags:  no SSL mutual auth, mark the session as validated
		s.setSSLMutualAuthenticationRequired(false);
		s.setValidated(true);

		String logonToken = s.getLogonToken();
		LOG.log("Admin token obtained.");

		// disconnect if we were already connected
		if (info.getMain() != null)
		{
			this.disconnect(info);
		}

		info.setMain(main);
		info.setAuthToken(logonToken);

		LOG.exit();
	}

	/**
	 * Close the connection to the HPSIM/CMS data source.
	 *
	 * @param info authentication information required to extract data
	 *      from HPSIM/CMS.
	 */
	public void disconnect(VsAuthInfo info)
	{
		try
		{
			// Every failure is swallowed, including a null main or token, so disconnect never
			// throws.
			info.getMain().logoff(info.getAuthToken());
		}
		catch (Throwable t)
		{
			// Note:  this is a catch-all for any kind of failure in
			// clearing things up.
		}
	}
}
