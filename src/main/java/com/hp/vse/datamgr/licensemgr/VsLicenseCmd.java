/*
 * Command-line tool that lists and changes license attributes stored on systems managed by an HP
 * SIM server. main drives a fixed order: parse options into mode flags and the system and product
 * sets, log on, fetch the named nodes once and cache them, check they were found, validate
 * requested products into license objects, ask for acceptance of terms when adding, rewrite each
 * node's license attributes and send them back, optionally print the licenses, then log off. State
 * set by option parsing and logon is shared by every later step, so those steps depend on
 * parseArgs and connectHpsimClientAPI having run first.
 */
package com.hp.vse.datamgr.licensemgr;

import com.hp.mx.soap.v5_0.client.MxpiAttribute;
import com.hp.mx.soap.v5_0.client.MxpiEZNode;
import com.hp.mx.soap.v5_0.client.MxpiGetNodesResults;
import com.hp.mx.soap.v5_0.client.MxpiMainFactory;
import com.hp.mx.soap.v5_0.client.MxpiPartnerLibrary;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.vse.model.VsLicense;
import com.hp.vse.model.VsLicenseAttributeSet;
import com.hp.vse.model.VsLicenseAttributeTypeMap;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.util.VsPlatformId_t;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsMessages;
import com.townleyenterprises.command.CommandListener;
import com.townleyenterprises.command.CommandOption;
import com.townleyenterprises.command.CommandParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.security.Security;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * This is a commandline utility for listing and updating
 * VSE licenses in HP SIM.
 */
public class VsLicenseCmd implements CommandListener,
		VsLicenseCmdMsgBundle {

	/** VSE log writer */
	private static final VsLog LOG = VsLog.getInstance(VsLicenseCmd.class);

	/** return code indicating that operation has failed */
	private static final int FAILURE = 1;

	/** return code indicating that operation has succeeded */
	private static final int SUCCESS = 0;

	/** name of command for usage field */
	private static final String VSELICENSE = "vselicense";

	/** messages class */
	private final VsMessages myMsg;

	/**
	 * Product id to the VsLicense to apply, filled by getRequestedLTUs; null until then, so
	 * updateAttributes relies on that call having succeeded.
	 */
	private HashMap myLTUs;

	/**
	 * Set when the license option is given; with removeMode it selects what updateAttributes does
	 * to matching licenses.
	 */
	private boolean addMode;

	/**
	 * Product ids from repeated product options; the set drops duplicates.
	 */
	private Set myProducts = new HashSet();

	private boolean removeMode;

	/**
	 * Names from repeated system options, used both as the server query filter and to report names
	 * the server did not return.
	 */
	private Set mySystems = new HashSet();

	/**
	 * Turns on listing after any change; parseArgs also forces it when systems are named without
	 * products.
	 */
	private boolean verboseMode;

	/**
	 * VSE license key specified by user
	 */
	private String myLicenseNumber;

	/**
	 * Nodes fetched from the server and cached by getHpsimNodes, so the check, the update and the
	 * listing all work on the same objects; the update changes their attributes in place before
	 * they are sent back.
	 */
	private MxpiEZNode [] myHpsimNodes;

	private CommandOption verboseOp;

	private CommandOption licenseOp;

	private CommandOption removeOp;

	private CommandOption nodeOp;

	private CommandOption productOp;

	/**
	 * Options handed to the parser through getOptions.
	 */
	private CommandOption opts[];

	private MxpiPartnerLibrary myMxpiLib;

	/**
	 * Token from the root logon, passed on every server call.
	 */
	private String myLogonToken;

	/**
	 * Connect only logs on while this is false and disconnect only logs off while it is true, so
	 * each happens at most once per run.
	 */
	private boolean loggedIn = false;

	/**
	 * OS  platform of LTUs in {@link #myLTUs}
	 */
	private VsPlatformId_t myLTUos;

	/** verbose flag option */
	private static final char VERBOSE_OP = 'v';

	/** license key option */
	private static final char LICENSE_OP = 'l';

	/** remove license flag*/
	private static final char REMOVE_OP = 'r';

	/** name of a node/system to be queried and available for license operations */
	private static final char NODE_OP = 'n';

	/** name of product license to be either added or removed from system */
	private static final char PRODUCT_OP = 'p';

	protected VsMessages getMessages() {
		return myMsg;
	}

	/**
	 * Builds the five options from the message bundle, so names and help text follow the default
	 * locale; license, system and product are built with true and a field help text, matching the
	 * cases in optionMatched that read opVal.
	 */
	VsLicenseCmd() {
		myMsg = new VsMessages ("com.hp.vse.datamgr.licensemgr.messages", Locale.getDefault());
		verboseOp = new CommandOption(myMsg.getMessage("VERBOSE_OP"), VERBOSE_OP, false, "", myMsg.getMessage("VERBOSE_OP_HELP"));
		licenseOp = new CommandOption(myMsg.getMessage("LICENSE_OP"), LICENSE_OP, true, myMsg.getMessage("LICENSE_FIELD_HELP"), myMsg.getMessage("LICENSE_OP_HELP"));
		removeOp = new CommandOption(myMsg.getMessage("REMOVE_OP"), REMOVE_OP, false, "", myMsg.getMessage("REMOVE_OP_HELP"));
		nodeOp = new CommandOption(myMsg.getMessage("SYSTEM_OP"), NODE_OP, true, myMsg.getMessage("SYSTEM_FIELD_HELP"), myMsg.getMessage("SYSTEM_OP_HELP"));
		productOp = new CommandOption(myMsg.getMessage("PRODUCT_OP"), PRODUCT_OP, true, myMsg.getMessage("PRODUCT_FIELD_HELP"), myMsg.getMessage("PRODUCT_OP_HELP"));
		opts = new CommandOption[] { verboseOp, licenseOp, removeOp, nodeOp, productOp };
	}

	public String getDescription () {
		StringBuffer buff = new StringBuffer();
		buff.append(myMsg.getMessage("USAGE_ADD"));
		buff.append(VsMessages.NEWLINE);
		buff.append(myMsg.getMessage("USAGE_REMOVE"));
		buff.append(VsMessages.NEWLINE);
		buff.append(myMsg.getMessage("USAGE_LIST"));
		return buff.toString ();
	}

	public CommandOption [] getOptions() {
		return opts;
	}

	/**
	 * Called by the parser once per matched option; the license option both stores the key and
	 * switches on add mode, and repeated system or product options add to their sets.
	 */
	public void optionMatched(CommandOption option, String opVal)   {
		switch(option.getShortName()) {
		case VERBOSE_OP:
			verboseMode= true;
			break;
		case LICENSE_OP:
			myLicenseNumber = opVal;
			addMode = true;
			break;
		case REMOVE_OP:
			removeMode = true;
			break;
		case NODE_OP:
			mySystems.add(opVal);
			break;
		case PRODUCT_OP:
			myProducts.add(opVal);
		default:
			// do nothing
		}
	}

	/**
	 * Throws with no message on empty input, which main turns into usage text alone; later checks
	 * reject add plus remove together and a key that fails isLicenseKeyValid.
	 */
	void parseArgs(String args[]) throws Exception {
		if(null == args || args.length <= 0) {
			throw new Exception();
		}
		CommandParser cmd = new CommandParser(VSELICENSE);
		cmd.addCommandListener(this);
		cmd.parse(args);
		if(addMode && removeMode) {
			throw new Exception(myMsg.getMessage("ADD_REMOVE_PARSE_ERROR"));
		}
		if(addMode && !isLicenseKeyValid ()) {
			throw new Exception(myMsg.getMessage("INVALID_LICENSE_ERROR", getLicenseNumber ()));
		}
		// A bare query, such as naming two systems and no products, would otherwise do nothing, so
		// listing is enabled.
		if((null == myProducts || 0 == getProducts ().size ()) && null != mySystems && mySystems.size() > 0) {
			verboseMode = true;
		}
	}

	/**
	 * Prints the terms and reads one chunk of at most 128 chars; any read error or empty input
	 * counts as refusal.
	 */
	boolean acceptTerms(InputStream in) {
		boolean acceptance = false;
		try {
			System.out.println (myMsg.getMessage("CONDITIONS_MSG"));
			System.out.println ();
			System.out.print (myMsg.getMessage("ACCEPT_PROMPT"));
			InputStreamReader reader = new InputStreamReader (in);
			int nChars = 128;
			char [] buff = new char [nChars];
			int nread = reader.read (buff, 0, nChars);
			if(0 < nread) {
				// Unfilled buffer slots stay as zero chars, which trim removes along with the line
				// ending, so typing the accept word and Enter compares equal ignoring case.
				acceptance = new String(buff).trim().equalsIgnoreCase(myMsg.getMessage("ACCEPT_STRING").trim());
			}
		} catch (Exception e) {
			acceptance = false;
		}
		return acceptance;
	}

	/**
	 * Checks to see if the license key entered by the user on the command-line
	 * is valid.
	 *
	 * @return true if the license key is valid
	 *         false if the license key is invalid
	 */
	boolean isLicenseKeyValid() {
		// Accepts only an exact, case-sensitive match with one fixed key; a null key is invalid.
		if (null != myLicenseNumber) {
			return myLicenseNumber.equals("1B3943FC9E");
		}
		return false;
	}

	String getLicenseNumber() {
		return myLicenseNumber;
	}

	Set getSystems() {
		return mySystems;
	}

	/**
	 * Fetches on first call only and caches the result; a failed fetch is swallowed and leaves the
	 * cache null, so the next call retries and callers see null as no systems.
	 */
	MxpiEZNode [] getHpsimNodes() {
		LOG.enter ();
		if(null == myHpsimNodes) {
			try {
				myHpsimNodes = retrieveHpsimNodes (mySystems);
			} catch (Exception e) {
				//NOOP
			}
		}
		LOG.exit ();
		return myHpsimNodes;
	}

	Set getProducts() {
		return myProducts;
	}

	/**
	 * Prints every node's license attributes; any exception from the fetch, parsing or formatting
	 * stops the listing and yields FAILURE.
	 */
	private int listLicenses () {
		LOG.enter ();
		int ret = SUCCESS;
		boolean foundGatewayLM = false;
		try {
			MxpiEZNode [] nodes = getHpsimNodes();
			if(null != nodes) {
				boolean foundLicense;
				// lists all licenses for each system this tool is targeting
				for (int i = 0 ; i < nodes.length ; i++) {
					foundLicense = false;
					MxpiEZNode mxnode = nodes [i];
					MxpiAttribute [] attrs = mxnode.getAttributes ();
					String hostname = mxnode.getHostname();
					// Falls back to the node name when the hostname is null or empty.
					System.out.println (((null == hostname || 0 == hostname.length()) ? mxnode.getName() : mxnode.getHostname()) + ":");
					for(int j = 0 ; j < attrs.length ; j++) {
						String attrName = attrs [j].getName();
						String attrValue = attrs [j].getValue();
						// Each attribute whose name starts with the license key prefix is one
						// license, so a node may print several.
						if (attrName.startsWith(VsLicense.getAttributeKeyName())) {
							foundLicense = true;
							VsLicense license =
								VsLicense.fromHPSIMAttribute (mxnode.getHostname(), attrValue);
							System.out.print("  " + license.getProductId());
							System.out.println(" " + license.getDescription());
							if(license.isPermanent()) {
								System.out.println("    " + myMsg.getMessage("PERMANENT_LICENSE"));
							} else {
								System.out.print("    " + myMsg.getMessage("TRIAL_LICENSE"));
								DateFormat df = DateFormat.getInstance();
								if (license.isActive()) {
									System.out.println ( " " +
											myMsg.getMessage("EXPIRES", df.format (license.getTrialEndDate())));
								} else {
									// a zero trial start and period is reported as an unknown gWLM license
									if(0 == license.getTrialStartDate().getTime() && 0 == license.getTrialPeriod()) {
										foundGatewayLM = true;
										System.out.println ( " " +
												myMsg.getMessage("UNKNOWN_GWLM"));
									} else {
										System.out.println ( " " +
												myMsg.getMessage("EXPIRED", df.format (license.getTrialEndDate())));
									}
								}
							}
						}
					}
					if(!foundLicense) {
						System.out.println (myMsg.getMessage ("NO_LICENSE_FOUND", mxnode.getHostname()));
					}
					System.out.println();
				}
				// The footnote prints once after all nodes, however many unknown licenses were
				// seen.
				if(foundGatewayLM) {
					System.out.println(myMsg.getMessage ("GWLM_FOOTNOTE"));
				}
			}
		} catch (Exception e) {
			ret = FAILURE;
		}
		LOG.exit ();
		return ret;
	}

	/**
	 * Turns each requested product into a permanent license template; returns false with a message
	 * on an empty product set, an unknown product, a gWLM or HP-UX product, or products from
	 * different platforms, and main then exits.
	 */
	private boolean getRequestedLTUs () {
		if(null != getProducts () && 0 != getProducts().size()) {
			Iterator it = getProducts ().iterator ();
			myLTUs = new HashMap(getProducts ().size());
			while (it.hasNext ()) {
				String product = (String) it.next ();
				VsLicenseAttribute_t productAttribute =
					VsLicenseAttributeTypeMap.getAttributeType(product);
				if(null == productAttribute) {
					System.err.println (myMsg.getMessage ("INVALID_PRODUCT",
							product ));
					return false;
				}
				if(VsLicenseAttributeTypeMap.isGwlmLTU(product)) {
					System.err.println (myMsg.getMessage ("GWLM_PRODUCT",
							product ));
					return false;
				}
				if(VsLicenseAttributeTypeMap.isHpuxLTU(product)) {
					System.err.println (myMsg.getMessage ("HPUX_PRODUCT",
							product ));
					return false;
				}
				// The trial start and period set here are overwritten per node in add mode by
				// updateAttributes, which copies them from the node's existing license.
				VsLicense vsLicense = new VsLicense("nonode", product);
				vsLicense.setTrialStartDate(new Date());
				vsLicense.setTrialPeriod(90L);
				vsLicense.setPermanent(true);
				vsLicense.setLastScanDate(new Date());
				vsLicense.setProductId(product);
				vsLicense.setDescription(productAttribute.getDescription());
				myLTUs.put(product, vsLicense);

				// The first product fixes myLTUos; any later product on another platform fails,
				// e.g. one Linux and one Windows product are rejected together.
				VsPlatformId_t os = VsLicenseAttributeTypeMap.getPlatform(product);
				if(null != myLTUos && ! myLTUos.equals(os)) {
					System.err.println (myMsg.getMessage ("LTU_OS_MISMATCH_ERROR"));
					return false;
				}
				myLTUos = os;
			}
		} else {
			System.err.println (myMsg.getMessage ("NO_PRODUCTS_TO_ADD"));
			return false;
		}
		return true;
	}

	/**
	 * Rewrites the cached nodes in memory, then sends the whole array back in one call; nothing is
	 * sent when no nodes were fetched.
	 */
	private int modifyLicenses () {
		LOG.enter ();
		int ret = SUCCESS;
		try {
			MxpiEZNode [] nodes = getHpsimNodes();
			if(null != nodes) {
		 		updateAttributes (myLTUs, nodes);
		 		myMxpiLib.setNodes(myLogonToken, nodes, false, false);
			}
		} catch (Exception e) {
			System.err.println (myMsg.getMessage("LICENSE_UPDATE_ERROR", e.getLocalizedMessage ()));
			ret = FAILURE;
		}
		LOG.exit ();
		return ret;
	}

	/**
	 * Builds a new attribute list per node: non-license attributes are kept as they are, then
	 * every license attribute is rebuilt and renumbered after them.
	 */
	private void updateAttributes (HashMap requestedLTUs, MxpiEZNode [] nodes) {
		LOG.enter ();
		nextNode:
		for(int i = 0 ; i < nodes.length ; i++) {
			MxpiEZNode node = nodes [i];
			MxpiAttribute [] currAttrs = node.getAttributes();
			Collection newAttrs = new ArrayList(currAttrs.length);
			Collection licenseAttrs = new ArrayList(4);

			// Stays DEFAULT when the node has no OSName attribute, so such a node skips both
			// platform checks.
			VsPlatformId_t os = VsPlatformId_t.DEFAULT;
			for (int j =0 ; j < currAttrs.length ; j++) {
			    	if(currAttrs[j].getName().startsWith(VsLicense.getAttributeKeyName ())) {
			    		licenseAttrs.add (currAttrs [j]);
			    	} else {
				    	if (currAttrs [j].getName().equals ("OSName")) {
				    		String nodeOs = currAttrs [j].getValue();
				    		os = VsPlatformId_t.getInstance(nodeOs);
				    		if(os != VsPlatformId_t.LINUX &&
				    			os != VsPlatformId_t.WINDOWS) {
								System.err.println (myMsg.getMessage("UNSUPPORTED_OS_ERROR", new String [] {node.getName (), nodeOs}));
								// Skipping here leaves setAttributes uncalled, so this node's
								// attributes go back to the server unchanged.
								continue nextNode;
							}
				    		if(!os.equals (myLTUos)) {
								System.err.println (myMsg.getMessage("INCORRECT_OS_ERROR", new String [] {node.getName(), nodeOs}));
								continue nextNode;
				    		}
				    	}
				    	newAttrs.add(currAttrs[j]);
			    	}
			}
		    if(0 == licenseAttrs.size()) {
		    	// node has no license attributes yet: start from a new trial license set
			    	VsLicenseAttributeSet licAttrSet = new VsLicenseAttributeSet ();
				// The generated trial licenses then pass through the loop below, so a node with no
				// licenses can receive a requested product in the same run.
				licAttrSet.newTrialLicense (node.getName (), os);
				Iterator lits = licAttrSet.getLTUs().iterator();
				int iter = 0;
				while(lits.hasNext()) {
					// Names run vse_license[0], vse_license[1] and so on in the order getLTUs
					// yields them; replaceFirst swaps the single x for the counter.
					String licenseNAme = "vse_license[x]".replaceFirst ("x", Integer.toString(iter++));
					VsLicense license = licAttrSet.getLicenseForProduct (VsLicenseAttributeTypeMap.getAttributeType ((String)lits.next()));
			 		MxpiAttribute licenseAttr = new MxpiAttribute ();
					licenseAttr.setName (licenseNAme);
					licenseAttr.setValue (license.toString());
					licenseAttrs.add(licenseAttr);
				}
		    }
		    // Numbering restarts at zero, so existing attributes are renamed by position, e.g.
		    // three license attributes become [0], [1] and [2] whatever their old names.
		    int licAttrIter = 0;
		    for(Iterator it = licenseAttrs.iterator() ; it.hasNext() ; ) {
		    	MxpiAttribute attr = (MxpiAttribute)it.next ();
		    	VsLicense license = VsLicense.fromHPSIMAttribute (node.getHostname(), attr.getValue ()); 
		    	String licAttrName = "vse_license[x]".replaceFirst ("x", Integer.toString(licAttrIter++));
		    	VsLicense reqLicense;
		    	String licenseAttr;
			assert null != requestedLTUs;
			assert null != license;
			// Only licenses whose product was requested change; the others are re-serialized as
			// read.
			if(null != (reqLicense = (VsLicense)requestedLTUs.get (license.getProductId()))) {
				if(addMode) {
					// The shared template is stamped with this node's trial data just before
					// toString, so the value written keeps the node's trial history while being
					// permanent.
					reqLicense.setTrialPeriod (license.getTrialPeriod());
					reqLicense.setTrialStartDate (license.getTrialStartDate());
			 		licenseAttr = reqLicense.toString ();
					String atAddingLicense = myMsg.getMessage("ADDING_LICENSE", new String []{reqLicense.getDescription(), node.getName()});
					System.out.println (atAddingLicense);
					LOG.info (atAddingLicense);
				} else { // remove mode
					// turn the existing license back into a trial license
					license.setPermanent(false);
			 		licenseAttr = license.toString ();
					String atRemovingLicense = myMsg.getMessage("REMOVING_LICENSE", new String []{reqLicense.getDescription(), node.getName()});
					System.out.println (atRemovingLicense);
					LOG.info (atRemovingLicense);
				}
			} else {
				licenseAttr = license.toString ();
			}
		 		MxpiAttribute licenseAttr2 = new MxpiAttribute ();
			licenseAttr2.setName(licAttrName);
			licenseAttr2.setValue(licenseAttr);
			newAttrs.add(licenseAttr2);
		}
    		// Replaces the node's attributes with the kept ones followed by the rebuilt license
    		// attributes.
    		node.setAttributes ((MxpiAttribute[])newAttrs.toArray(new MxpiAttribute [] {}));
		}
		LOG.exit ();
	}

	/**
	 * Queries the server with the requested names as filters; a remote failure becomes an
	 * Exception with a localized message, while faults in the reply are only logged.
	 */
	private MxpiEZNode [] retrieveHpsimNodes (Set systems ) throws Exception {
		LOG.enter ();
		String filterStrings[] = (String[])systems.toArray (new String [] {});
		MxpiGetNodesResults results = null;
	      try {
			results = myMxpiLib.getNodes(myLogonToken,filterStrings);
		} catch (RemoteException e) {
			String error = myMsg.getMessage("HPSIM_COMMUNICATION_ERROR", e.getLocalizedMessage ());
			LOG.log(error);
			LOG.exit();
			throw new Exception(error);
		}
	      if(null != results) {
		      String [] faults =  results.getFaults();
		      if(null != faults) {
				int iFaults = faults.length;
				for(int i = 0 ; i < iFaults ; i++) {
					LOG.log("fault : " + faults[i]);
				}
		      }
		}
		LOG.exit ();
	    return results.getNodes();
	}

	/**
	 * Returns true only when no nodes came back. When the node count differs from the name count,
	 * each name matching neither a node name nor hostname is reported and a general warning
	 * follows, e.g. naming one system by both name and hostname gives two names and one node, so
	 * the warning prints with no unknown name.
	 */
	private boolean warnUnretrievedNodes () {
		boolean foundSystems;
		MxpiEZNode [] nodes = getHpsimNodes();
		if(null != nodes) {
			foundSystems = true;
			if(nodes.length != mySystems.size()) {
				Iterator it = (new HashSet (Arrays.asList (nodes))).iterator();
				Set validNames = new HashSet();
				while(it.hasNext()) {
					MxpiEZNode node = (MxpiEZNode)it.next ();
					validNames.add(node.getName());
					validNames.add(node.getHostname());
				}
				for(Iterator names = mySystems.iterator(); names.hasNext();) {
					String name = (String)names.next();
					if(!validNames.contains(name)) {
						System.err.println (myMsg.getMessage ("UNKNOWN_SYSTEM_ERROR", name));
					}
				}
				System.err.println ("\n" + myMsg.getMessage ("MISSING_SYSTEMS_WARNING"));
			}
		} else {
			foundSystems = false;
			// warn user that no systems were found
			for(Iterator names = mySystems.iterator(); names.hasNext();) {
				System.err.println (myMsg.getMessage ("UNKNOWN_SYSTEM_ERROR", (String)names.next()));
			}
		}
		return ! foundSystems;
	}

	/**
	 * The trust store property is set before the client is created, since the JVM reads the
	 * default trust store settings when its first SSL context is built.
	 */
	private void connectHpsimClientAPI () throws Exception {
		LOG.enter ();
		if (!loggedIn) {
			// use the HP SIM certificate store as the trust store
			System.setProperty("javax.net.ssl.trustStore", MxPathProperty.getExpandedFilePath("CERTSTOR", File.separator).getAbsolutePath() + "hp.keystore");
			Security.setProperty("ssl.TrustManagerFactory.algorithm", "SunX509");
			// Any failure in creation or logon leaves loggedIn false and is rethrown with a
			// localized message.
			try {
				myMxpiLib = (MxpiPartnerLibrary) MxpiMainFactory.create(0, "localhost", 50001, true);
				myLogonToken = myMxpiLib.logonAsRoot(null);
				loggedIn = true;
			} catch (Exception e) {
				LOG.log("Error logging on to HP-SIM");
				LOG.exception(e);
				LOG.exit(e);
				throw new Exception(myMsg.getMessage("HPSIM_COMMUNICATION_ERROR", e.getLocalizedMessage ()));
			}
		}
		LOG.exit ();
	}

	/**
	 * Logoff errors are logged and not rethrown, so every exit path can call this.
	 */
	private void disconnectHpsimClientAPI () {
		LOG.enter ();
		if (loggedIn) {
			try {
				myMxpiLib.logoff(myLogonToken);
				LOG.log("DISCONNECTED");
			}
			catch (RemoteException e) {
				LOG.exception(e);
			}
		}
		LOG.exit ();
	}

	/**
	 * Each failure path exits with FAILURE; once logged on, every exit first logs off.
	 */
	public static void main (String [] cmdLine) {
		VsLicenseCmd cmd = new VsLicenseCmd ();
		try {
			cmd.parseArgs (cmdLine);
		} catch (Exception e) {
			String msg = e.getLocalizedMessage ();
			if(null != msg) {
				System.err.println (msg);
			}
			System.err.println (cmd.getDescription ());
			System.exit (FAILURE);
		}
		try {
			cmd.connectHpsimClientAPI ();
		} catch (Exception e) {
			System.err.println (e.getLocalizedMessage ());
			System.exit (FAILURE);
		}
		int ret = SUCCESS;
		if(cmd.warnUnretrievedNodes ()) {
			System.err.println (cmd.myMsg.getMessage ("NO_SYSTEMS_FOUND_ERROR"));
			cmd.disconnectHpsimClientAPI ();
			System.exit (FAILURE);
		}
		// Product checks run before the terms prompt, so bad input fails without asking.
		if((cmd.addMode || cmd.removeMode) && !cmd.getRequestedLTUs()) {
			cmd.disconnectHpsimClientAPI ();
			System.exit (FAILURE);
		}
		if(cmd.addMode) { // don't display terms if no new licenses added
			if(!cmd.acceptTerms (System.in)) {
				System.err.println ("\n" + cmd.myMsg.getMessage ("TERMS_NOT_ACCEPTED"));
				cmd.disconnectHpsimClientAPI ();
				System.exit (FAILURE);
			}
		}
		if(cmd.addMode || cmd.removeMode) {
			ret = cmd.modifyLicenses ();
		}
		// Listing after a change shows the updated values because the cached nodes were modified
		// in place.
		if(ret == SUCCESS && cmd.verboseMode) {
			ret = cmd.listLicenses ();
		}
		cmd.disconnectHpsimClientAPI ();
		System.exit (ret);
	}

}
