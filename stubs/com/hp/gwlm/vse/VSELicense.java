// Stand-in for HP gWLM's com.hp.gwlm.vse.VSELicense, written from the
// callers in this project (VsLicenseDataCollector).
package com.hp.gwlm.vse;

import java.util.Date;

/**
 * A gWLM license of a node.
 */
public interface VSELicense
{
    /** @return the product ID (license version) */
    String getProductID();

    /** @return the end of the trial period; meaningful when isTrial() */
    Date getTrialExpiration();

    /** @return true for a trial license */
    boolean isTrial();

    /** @return false when the license has lapsed */
    boolean isValid();
}
