package com.hp.vse.datamgr.licensemgr;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/********************************************************************
 * VsLicenseManageable scans the managed systems for their licenses
 * and keeps the result of the last scan.
 ********************************************************************/
public interface VsLicenseManageable
{
    /****************************************************************
     * Starts a license scan of the given systems.
     * @param auth - the session of the user
     * @param associations - the VsAssociation of each system to scan
     ****************************************************************/
    void scan(VsAuthInfo auth, Collection associations);

    /****************************************************************
     * @return the VsLicenseScanStatus of each system by name; null when
     *         no scan has run
     ****************************************************************/
    Map checkScanStatus();

    /** @return the status of the whole last scan; null when none has run */
    VsLicenseScanStatus_t getOverallScanStatus();

    /** @return the time the last scan started; null when none has run */
    Date getLastScanDate();

    /****************************************************************
     * Establishes the license status of a system whose licenses were
     * just created or verified.
     * @param association - the system
     ****************************************************************/
    void initializeStatus(VsAssociation association) throws VsRepositoryException;
}
