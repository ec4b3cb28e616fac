/*
 * Collects license information for one node and records it on the VsLicense objects held in the
 * license attribute set of the node's container, then reports the outcome to listeners as a
 * collection event. collect first reads the container's OS type into myTargetOS. For Linux,
 * Windows and HP-UX targets it runs a gWLM license lookup; for HP-UX it also runs the license scan
 * tool named by a server property and parses that tool's standard output for known bundle names.
 * Found licenses are marked permanent in place, while invalid gWLM licenses and expected HP-UX
 * bundles that are missing are turned back into trials. Each scan builds a VsLicenseScanStatus
 * stamped SUCCESS or FAILURE with the current date and wraps it in the event that collect hands to
 * notifyListeners.
 */
package com.hp.vse.datamgr.datacollector;

import com.hp.gwlm.vse.VSEFactory;
import com.hp.gwlm.vse.VSELicense;
import com.hp.gwlm.vse.VSERepositoryException;
import com.hp.vse.datamgr.licensemgr.VsLicenseScanStatus;
import com.hp.vse.datamgr.licensemgr.VsLicenseScanStatus_t;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsEventStatus;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.model.VsAttributeSet;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsLicense;
import com.hp.vse.model.VsLicenseAttributeSet;
import com.hp.vse.model.VsLicenseAttributeTypeMap;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.util.VsPlatformId_t;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsServerProperty_t;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Extension of the VsNodeDataCollector class to handle the collection
 * of the licenses of a node.  
 * 
 */
public class VsLicenseDataCollector 
        extends VsNodeDataCollector
{
    //===========================================================================
    // CLASS CONSTANTS
    //===========================================================================
    
	private static final VsLog LOG = 
			VsLog.getDebugInstance( VsLicenseDataCollector.class );

	/** default tool name to run for the license data collection */
    private String myToolName = VsServerProperty_t.LICENSE_SCAN_HPUX_TOOL_NAME.getValue();
    
    /** the target's platform id */  
    private VsPlatformId_t myTargetOS;

    /** The HP-UX license bundles expected in a scan. */
    public static final Collection EXPECTED_HPUX_LICENSES = 
                                    VsLicenseAttributeTypeMap.HPUX_BUNDLES;

    /** The number of milliseconds in a day. */
    public static final long MILLIS_PER_DAY = 86400000L;

    //===========================================================================
    // COLLECTION METHOD 
    //===========================================================================
    
    /**
     * Collect the licenses for the target.
     * @throws VsInvalidAttributeException 
     */
    public void collect() 
        throws VsInvalidAttributeException, VsCollectionException
    {
        // Entry point of a collection run; it uses myAssociation, myAuthInfo and myDataImporter,
        // which the shown code reads but never assigns.
        LOG.enter();

		// Must run before the branch below, because the platform test reads the myTargetOS field
		// that this call sets.
		setTargetOS();
        
		VsCollectionEvent event;
        // The association's name is used both as the node name for the tool task and as the key of
        // the scan status.
        String targetNode = myAssociation.getName();
        
        // Any platform value other than these three, including whatever getInstance returns for an
        // unrecognised OS string, takes the failure branch below.
        if( myTargetOS == VsPlatformId_t.LINUX  
        	|| myTargetOS == VsPlatformId_t.WINDOWS  
        	|| myTargetOS == VsPlatformId_t.HPUX )
        {
            LOG.debug( "LTUSCAN=" + myTargetOS + ", scanning for gWLM licenses" );
            event = gwlmLicenseScan();

            // On HP-UX the gWLM scan has already updated the attribute set, but its event is
            // replaced, so listeners receive only the tool scan's event.
            if( myTargetOS == VsPlatformId_t.HPUX )
            {
                LOG.debug("LTUSCAN=" +  myTargetOS + ", performing full scan");
                event = hpuxLicenseScan( targetNode );
            }
        }
        else
        {
        	LOG.debug( "UNKNOWN OS" );

            // ---------------------------------------------
            // Unknown target OS.  We can't do anything here.
            // ---------------------------------------------
			VsLicenseScanStatus scanStatus = new VsLicenseScanStatus( targetNode );
			// The failure status is still stamped against the license attribute set and the
			// current date, so listeners see when the attempt was made.
			scanStatus.update( VsLicenseScanStatus_t.FAILURE, 
							   myAssociation.getContainer().getLicenseAttributeSet(), 
							   new Date() );
			scanStatus.setThrowable( new VsCollectionException( 8 ) );

            event = new VsCollectionEvent( 
                            scanStatus,
                            VsEventStatus.FAILURE );
        }
        
        // -------------------------------------------------------------
        // Notify the listeners of the collection results... status and info.
        // -------------------------------------------------------------
        LOG.debug( "Notifying the license scan event handlers of the results." );
        // Exactly one event reaches the listeners per collect call, whichever branch produced it.
        notifyListeners( event );

        LOG.exit();
        
    }// end collect
    
    /**
     * Looks up the node's gWLM license in the repository and updates the matching license
     * attribute in place; it returns a SUCCESS event unless an exception other than
     * VSERepositoryException occurs.
     */
    VsCollectionEvent gwlmLicenseScan()
    {
        LOG.enter();
        
        // Set only by the general catch block, so the success status below is skipped once a
        // failure event has been built.
        boolean failed = false;
        VsCollectionEvent event = null;
        String nodeName = myAssociation.getName();
        VsLicenseScanStatus scanStatus = new VsLicenseScanStatus( nodeName );
        
        try
        {
            VSELicense vseLicense =
                    VSEFactory.getFactory().createLicenseMgr().getLicense( nodeName );
            // The product ID, not a version, ends up in this variable; it is passed as the
            // productId argument below and so picks the license attribute type.
            String version = vseLicense.getProductID();
            String description = VsLicenseAttribute_t.GWLM_LICENSE.getDescription();
            
            Date expirationDate = vseLicense.getTrialExpiration();
            boolean isTrial = vseLicense.isTrial();
            boolean isValid = vseLicense.isValid();

        	LOG.debug(  "GWLM LICENSE FOR " + nodeName + ":" +
        				version + ":" +  	
						isValid + ":" + 
						isTrial +
						( isTrial ? ":" + expirationDate : "" ) );
            
            // Three outcomes: a valid trial is refreshed with a computed start date and length, a
            // valid non-trial is marked permanent with version "Permanent", and an invalid license
            // is demoted to trial only if it was permanent.
            if( isValid )
            {
                if ( isTrial )
                {
					// get the trial length remaining
					long time = System.currentTimeMillis();
					// Epoch milliseconds minus their remainder modulo one day gives midnight of
					// the current day counted in UTC; for example, now = 3 days + 5 h gives
					// timeOfDay = 3 days.
					long timeOfDay = time - ( time % MILLIS_PER_DAY );
					// The expiration's offset within its own day; for example, an expiration at 10
					// days + 2 h gives timeInDay = 2 h.
					long timeInDay = expirationDate.getTime() % MILLIS_PER_DAY;
					// Today at the expiration's time of day; with the numbers above this is 3 days
					// + 2 h, which is used as the trial start date.
					Date startTriaInTimeOfDayDate = new Date( timeOfDay + timeInDay );
					
					long trialLength =0;
					// If the expiration is not after that moment, the trial length stays 0.
					if( expirationDate.after( startTriaInTimeOfDayDate  ) )
					{
						// The millisecond difference is divided by MILLIS_PER_DAY in long
						// arithmetic before Math.ceil runs; with the numbers above it is 7 days
						// exactly, so trialLength = 7, while a difference of 7.5 days also gives
						// 7.
						trialLength = Math.round( Math.ceil( 
								( expirationDate.getTime() - 
								  startTriaInTimeOfDayDate.getTime() ) / MILLIS_PER_DAY ) );
					}	
					// "Trial" is passed in the version position, so the license's version text
					// reads "Trial".
					updateGwlmTrialLicense( 
							version,
							description,
							"Trial",
							startTriaInTimeOfDayDate,
							trialLength,
							myAssociation.getContainer().getLicenseAttributeSet() ); 
				}
                else
                {
                    // Argument order is productId, description, version, so "Permanent" becomes
                    // the license's version text.
                    addPermanentLicense( 
                                 version, 
                                 description, 
								 "Permanent",
                                 myAssociation.getContainer().getLicenseAttributeSet() );
                }
            }
            else
            {
                // ------------------------------------------------------------
                // License is not valid anymore.  If a permanent license has
                // been impacted, make the permanent license a trial.
                // ------------------------------------------------------------
                rmPermanentLicense( 
                        version, 
                        myAssociation.getContainer().getLicenseAttributeSet() );
            }         
        }
        catch( VSERepositoryException dbException )
        {
            // -----------------------------------------------------------
            // No license in the repository; reset the GWLM license attribute.
            // -----------------------------------------------------------
            rmLicense( VsLicenseAttribute_t.GWLM_LICENSE,
                    myAssociation.getContainer().getLicenseAttributeSet() );
        }
        catch( Exception e )
        {
        	// Any other exception, such as one from the factory or from a null expiration date,
        	// lands here and yields a FAILURE event that carries the exception.
        	LOG.debug( "Error scanning GWLM licenses for " + nodeName );
        	LOG.exception(e);
        	
            // -------------------------------------------------------------
            // The node scan failed.  Leave the result attribute blank
            // -------------------------------------------------------------
            scanStatus.update( VsLicenseScanStatus_t.FAILURE, 
            		     myAssociation.getContainer().getLicenseAttributeSet(), 
                         new Date() );
            scanStatus.setThrowable( e );

            event = new VsCollectionEvent( 
                        scanStatus,
                        VsEventStatus.FAILURE );
            
            failed = true;
        }
        
        // Reached both after a normal update and after the repository-exception reset; both cases
        // report SUCCESS with the auth info attached.
        if ( !failed )
        {
            scanStatus.update( VsLicenseScanStatus_t.SUCCESS, 
        				 myAssociation.getContainer().getLicenseAttributeSet(), 
                         new Date() );
            scanStatus.setAuthInfo( myAuthInfo );
            event = new VsCollectionEvent( 
                        scanStatus,
                        VsEventStatus.SUCCESS );            
        }
        
        LOG.exit();
        return event;
        
    }// end gwlmLicenseScan
    
	/**
	 * Runs the license scan tool on the target synchronously, parses its output on success, and
	 * returns a SUCCESS or FAILURE event built around a fresh scan status.
	 */
	VsCollectionEvent hpuxLicenseScan( String targetNode )
    {
        LOG.enter();
        
	    VsCollectionEvent event = null;
        VsTargetResults res = null;

		VsTaskDefinition taskDef = new VsTaskDefinition( myToolName, targetNode );
        VsLicenseScanStatus scanStatus = new VsLicenseScanStatus( targetNode );
        
        VsTaskResults taskRes = null;

    	LOG.debug( "Attempting a " + myTargetOS + " OS license scan." );
    	LOG.debug( "Attempting to scan for licenses on target: " + targetNode );
        
    	try
        {
            // Any Throwable from the remote run, not only VsCollectionException, is turned into a
            // FAILURE event and returned at once, so no parsing or attribute changes happen.
            taskRes = myDataImporter.runToolAndReturnResults( myAuthInfo, taskDef );
    	}
    	catch( Throwable t )
    	{
    		// -------------------------------------------------------------
    		// The node scan failed.  Leave the result attribute blank
    		// -------------------------------------------------------------
			 scanStatus.update( VsLicenseScanStatus_t.FAILURE, 
					   			myAssociation.getContainer().getLicenseAttributeSet(), 
								new Date() );
            scanStatus.setThrowable( t );

            event = new VsCollectionEvent( 
                        scanStatus,
                        VsEventStatus.FAILURE );
            
			LOG.log ( "Unable to process license scan -- returning FAILURE." );
            
			LOG.exit();
        
			return event;
    	}

        LOG.debug( "The license scan completed and returned results." );
    	
        // Only the first target result is read, since the task names a single node.
        res = taskRes.getTargetResults()[0];
        
        // Success needs all three: a non-null result, task state equal to COMPLETE, and exit code
        // 0; anything else takes the failure branch.
        if( null != res 
        	&& taskRes.getState().equals( VsTaskResults.COMPLETE )
        	&& res.getExitCode() == 0 ) 
        {
            // -----------------------------------------------
            // Handle the standard out from the license tool.
            // -----------------------------------------------
        	LOG.debug( "The license scan succeeded and we are processing the results." );
			
            // Updates license attributes before the status is stamped, so the SUCCESS status
            // reflects the updated attribute set.
            findLicenseInStdOut( res.getStdout() );
        
    		// ------------------------------------------------------------------------
			// Update the association status object to indicate that the task succeeded.
    		// ------------------------------------------------------------------------
            scanStatus.update( VsLicenseScanStatus_t.SUCCESS, 
 			   	myAssociation.getContainer().getLicenseAttributeSet(), 
                 new Date() );
            scanStatus.setAuthInfo( myAuthInfo );
            event = new VsCollectionEvent( 
                        scanStatus,
                        VsEventStatus.SUCCESS );
        }// end if resources collected correctly
        else
        {
            String resultStr = null;
            
            // -------------------------------------------------------------------------
		    // The task which retrieves the information we need failed.
			// Send a log message indicating this.
    		// -------------------------------------------------------------------------
            if ( null != res.getStderr() )
            {
                StringBuffer buf = new StringBuffer();
                // Standard error lines are joined with no separator; for example, lines "a" and
                // "b" give "ab".
                for ( int i = 0; 
					  i < res.getStderr().length; 
					  i++ )
                {
                    buf.append( res.getStderr()[i] );
                }
                resultStr = buf.toString();
            }
            
        	LOG.debug( "The license scan failed and we are reporting the failure: " + resultStr );

			// ------------------------------------------------------------------
			// Leave the result attribute blank and set the throwable
        	// property of scanStatus with the error output.
    		// ------------------------------------------------------------------
            
            scanStatus.update( VsLicenseScanStatus_t.FAILURE, 
            				   myAssociation.getContainer().getLicenseAttributeSet(), 
              				   new Date() );
			// A throwable is attached only when stderr produced text, so a failure without error
			// output carries no throwable from this method.
			if( null != resultStr && resultStr.length() > 0 )
			{
				scanStatus.setThrowable( new Throwable( resultStr ) );
			}

			event = new VsCollectionEvent( 
                        scanStatus,
                        VsEventStatus.FAILURE );
            
			// Logged at normal level, unlike the debug messages above, so failed nodes show up in
			// the regular log.
			LOG.log( "License collection failed for node: " + 
					myAssociation.getName() );
        }            

        LOG.exit();

        return event;
    
    }
    
    /**
     * Scans the tool's output line by line for the four known bundle names, marks each one found
     * as a permanent license with its parsed version and description, then demotes any expected
     * bundle that was not seen. A null array changes nothing.
     */
    void findLicenseInStdOut( String stdOut[] )
    {
        LOG.enter();
        LOG.log( "Searching licenses for " + myAssociation.getName() );
    	
        if( stdOut != null )
        {
            int lines;
            String line;
            String description;
            String version;
            String bundleName;
            VsLicenseAttributeSet licenseAttributeSet =
            		        myAssociation.getContainer().getLicenseAttributeSet();
            // -----------------------------------------------------------
            // The bundles found in the output.
            // -----------------------------------------------------------
            Set foundLicenses = new HashSet(
            					VsLicenseAttributeTypeMap.HPUX_BUNDLES.size() );
            
            // The log call sits in the loop's initialiser, so it runs once before the first line
            // is checked.
            for( lines = 0, LOG.log( "Lines of stdout : " + stdOut.length ); 
            	 lines < stdOut.length; 
            	 lines++ )
            {
                bundleName = null;
                
                line = stdOut[lines];
                
                //-----------------------------------------------
                // The line should contain one of :
                // HPUX_CP_LICENSE_BUNDLE HPUX_GWLM_LICENSE_BUNDLE HPUX_VCM_LICENSE_BUNDLE VSE_SUITE_LICENSE_BUNDLE
                //-----------------------------------------------
                
                LOG.log(  "Checking: " + line);
                
                // The tests run in a fixed order and the first match wins, so a line containing
                // two bundle names counts only as the earlier one in this chain.
                if( line.indexOf( VsLicenseAttributeTypeMap.HPUX_CP_LICENSE_BUNDLE )
						> -1 )
                {
                    LOG.log( "Found an HPUX CP license" );

					bundleName = VsLicenseAttributeTypeMap.HPUX_CP_LICENSE_BUNDLE;
                }
                else if( line.indexOf( VsLicenseAttributeTypeMap.HPUX_GWLM_LICENSE_BUNDLE )
						> -1 )
                {
                    LOG.log("Found an HPUX GWLM license");
        
					bundleName = VsLicenseAttributeTypeMap.HPUX_GWLM_LICENSE_BUNDLE;
                }
                else if( line.indexOf( VsLicenseAttributeTypeMap.HPUX_VCM_LICENSE_BUNDLE )
						> -1 )
                {
                    LOG.log("Found an HPUX VCM license");

					bundleName = VsLicenseAttributeTypeMap.HPUX_VCM_LICENSE_BUNDLE;
                }
                else if( line.indexOf( VsLicenseAttributeTypeMap.VSE_SUITE_LICENSE_BUNDLE )
						> -1 )
                {
                    LOG.log("Found a VSE suite license");

					bundleName = VsLicenseAttributeTypeMap.VSE_SUITE_LICENSE_BUNDLE;
                }
                else
                    LOG.log("Didn't match");

                //-----------------------------------------------
                //  String contains a bundleName so we'll save that bundle.
                //-----------------------------------------------
                if(bundleName != null)
                {
                    // A set is used so that a bundle appearing on several lines is counted once,
                    // though each such line still updates the license again.
                    foundLicenses.add( bundleName );
                    
                    //-----------------------------------------------
                    // Parse the line to get the version.
                    //-----------------------------------------------
                	LOG.log( "Processing for version: " + line );
                    // The platform is fixed to HP-UX here, so the HP-UX version parser is used.
                    version = parseVersion( line, bundleName, VsPlatformId_t.HPUX );
                	LOG.log( "Version: " + version );
        
                    description = parseDescription( line, VsPlatformId_t.HPUX );

                    addPermanentLicense( 
							bundleName, 
							description,
					        version, 
                        	licenseAttributeSet );
                    
                } // if(bundleName != null)

                // Stops scanning once the count of distinct found bundles equals the expected
                // count; for example, with four expected bundles the loop ends at the line holding
                // the fourth distinct one.
                if ( foundLicenses.size() == EXPECTED_HPUX_LICENSES.size() )
                {
                    LOG.log( "found all licenses : " + foundLicenses.size() );
                    break;
                }
                
            }//for( lines = 0; lines < stdOut.length; lines++ )
            
            // --------------------------------------------------------
            // Check if some licenses were not found and remove them.
            // --------------------------------------------------------
            if( foundLicenses.size() != EXPECTED_HPUX_LICENSES.size() )
            {
                // Copied so that removeAll below does not change the shared expected collection.
                Set bundlesToBeRemoved = new HashSet( EXPECTED_HPUX_LICENSES );

                LOG.log( "Expecting:" );
                LOG.log( bundlesToBeRemoved );
                LOG.log( "Found:" );
                LOG.log( foundLicenses );

                // Set difference of expected minus found; for example, if four are expected and
                // three are found, the one left over is demoted.
                bundlesToBeRemoved.removeAll( foundLicenses );
                
                LOG.log( "Potential removes:" );
                LOG.log( bundlesToBeRemoved );

				for( Iterator iterBundles = bundlesToBeRemoved.iterator(); 
				     iterBundles.hasNext(); )
                {
					String bundle = (String)iterBundles.next();
                    
					LOG.log( "Remove permanent license " + 
							 myAssociation.getName() + " : " + bundle );

					// Only licenses currently marked permanent are changed; others keep their
					// state.
					rmPermanentLicense( bundle, 
								 	    licenseAttributeSet );
                }
            }
            
        }// if( stdOut != null )
        
        LOG.exit();
        
    }// end findLicenseInStdOut( String stdOut[] )

    /**
     * Looks up the VsLicense for the attribute type mapped from productId and overwrites its trial
     * fields in place; no new object is stored in the attribute set.
     */
    private void updateGwlmTrialLicense( 
    							String productId, 
								String description, 
								String version,
								Date startDate,
								long trialLength, 
        						VsLicenseAttributeSet attributeSet ) 
    {
        LOG.enter();
		VsLicense license = (VsLicense)attributeSet.getAttribute(
                                   VsLicenseAttributeTypeMap.getAttributeType( productId ) ).getAsObj();  
		
		// Marks the license non-permanent before the trial period and start date describe the
		// remaining trial.
		license.setPermanent( false );
		license.setTrialPeriod( trialLength );
		license.setTrialStartDate( startDate );
		license.setProductId( productId );
        license.setVersion( version );
		license.setDescription( description );
        
		LOG.log( "Setting license: " + license );
        LOG.exit();
    }
    
    /**
     * Mutates the license object already held in the attribute set for the type mapped from
     * productId, marking it permanent; trial start date and period are left as they were.
     */
    void addPermanentLicense( 
							String productId, 
							String description, 
							String version,
						    VsAttributeSet attributeSet )
    {
        LOG.enter();        
		VsLicense license = (VsLicense)attributeSet.getAttribute(
                                   VsLicenseAttributeTypeMap.getAttributeType( productId ) ).getAsObj();  
		
		license.setPermanent( true );
		license.setProductId( productId );
        license.setVersion( version );
		license.setDescription( description );
        
		LOG.log( "Setting license: " + license );
        LOG.exit();
        
    }// end addPermanentLicense
    
    /**
     * Turns a permanent license back into a trial with version "Trial"; unlike rmLicense it keeps
     * the existing trial start date and period, and a non-permanent or null license is left alone.
     */
    void rmPermanentLicense( 
    						String productId, 
        					VsAttributeSet attributeSet )
    {
        LOG.enter();
        
		VsLicense license = (VsLicense)attributeSet.getAttribute(
                                   VsLicenseAttributeTypeMap.getAttributeType( productId ) ).getAsObj();  
		
		if( null != license )
		{
			if( license.isPermanent() )
			{
			    LOG.log( "found a permanent one that has been removed." );

				license.setPermanent( false );
				license.setVersion( "Trial" );
    
				LOG.log( "Setting license: " + license );
			}
		}
		
        LOG.exit();
        
    }// end rmPermanentLicense
    
    
	/**
	 * Resets the given license type to an empty trial: non-permanent, version "Trial", start at
	 * the epoch (new Date(0)) and a zero-day period.
	 */
	void rmLicense( 
		VsLicenseAttribute_t licObject, 
        VsAttributeSet attributeSet )
	{
        LOG.enter();
        
		// The attribute is looked up directly by type here, not through the product ID mapping the
		// other update methods use.
		VsLicense license = (VsLicense)attributeSet.getAttribute( licObject ).getAsObj();
		
		if( null != license )
		{
			license.setPermanent( false );
			license.setVersion( "Trial" );
			license.setTrialStartDate( new Date( 0 ) );
			license.setTrialPeriod( 0 );
    
			LOG.log( "Setting license: " + license );
		}
		
        LOG.exit();
	}
	
    
    //---------------------------------------------------------------
    /**
     * Parses the version of the bundle out from the line of output.
     * @param line - the line of output from the command execution.
     * @param bundle - the bundle name found in the line.
     * @param platformId - the platform ID.
     * @return String - the version of the bundle.
     */
    protected String parseVersion( 
                String line, 
                String bundle,
                VsPlatformId_t platformId )
    {
        String version = null;
        
        // Any platform other than HP-UX falls through to the Linux parser.
        if( platformId == VsPlatformId_t.HPUX )
        {
            version = parseHPUXVersion( line, bundle );
        }
        else
        {
            version = parseLinuxVersion( line, bundle );
        }
        return version;
    }//end parseVersion( String line, String bundle, VsPlatformId_t platformId )

    /**
     * Takes the first whitespace-delimited token after the single character that follows the
     * bundle name; for example, "7 BUNDLE:1.0 text" gives "1.0". A bundle name at the very end of
     * the line makes substring throw, and nothing after it makes nextToken throw.
     */
    private String parseHPUXVersion( String line, String bundle )
    {
        int bundleIx = line.indexOf( bundle );
        int bundleLen = bundle.length();
        int verIx = bundleIx + bundleLen;

        // the version starts after the character following the bundle name
        String verToks = line.substring( verIx + 1);
        StringTokenizer verStrtk = new StringTokenizer( verToks );

        String version = verStrtk.nextToken();
    
        return version;    
    }

    /**
     * Returns everything after the character that follows the bundle name, dropping one leading
     * "-" if present; for example, "BUNDLE_-1.2" gives "1.2", while "BUNDLE_1.2 x" keeps " x" in
     * the result.
     */
    private String parseLinuxVersion( String line, String bundle )
    {
        String version;
        
        int bundleIx = line.indexOf( bundle );
        int bundleLen = bundle.length();
        int verIx = bundleIx + bundleLen;
        String verToks = line.substring( verIx + 1);
        
        if ( verToks.startsWith( "-" ) )
        {
            version = verToks.substring( 1 );
        }
        else
        {
            version = verToks;
        }
        
        return version;    
    }
        
    /**
     * Get the target OS.
     */
    void setTargetOS()
    {
        // Reads the container's OS_TYPE attribute as a string and maps it to a platform id that
        // collect then branches on.
        LOG.enter();
        
        VsAttributeSet attrs = (VsAttributeSet) 
								myAssociation.getContainer().getAttributeSet();

		myTargetOS = VsPlatformId_t.getInstance( 
				attrs.getAttribute( VsContainerAttribute_t.OS_TYPE ).getAsString() );
				
		LOG.debug( "Set OS to " + myTargetOS );
        
        LOG.exit();
    }
    
    /**
     * For HP-UX, joins every token from the third one onward with single spaces; for example, "3
     * BUNDLE Virtual Server Suite" gives "Virtual Server Suite". Other platforms log that the
     * method is not implemented and return an empty string.
     */
    String parseDescription( String line, VsPlatformId_t platformId )
    {
        StringBuffer description = new StringBuffer();
        
        if( platformId.equals( VsPlatformId_t.HPUX )  )
        {
            StringTokenizer parstr = new StringTokenizer( line );
            int elems = parstr.countTokens();
            // first two elements will be the line number and license name
            // third through n are the description elements 
    
            int descStart    = 2; 
            
            // countTokens is taken once before the loop, so nextToken is called exactly that many
            // times.
            for( int i = 0; i < elems; i++ )
            {
                String parStr = parstr.nextToken();
                LOG.log( "License string token (" + i + ") : " + parStr );
                
                if( i >= descStart )
                {
                    description.append( parStr );
                    description.append( " " );
                }
                
            }// end for(int i=0; i < elems; i++) 
    
        }
        else
        {
        	LOG.methodNotImplemented();
        }
        
        // trim removes the trailing space added after the last token.
        return description.toString().trim();
        
    }
    
}
