package com.hp.vse.datamgr.licensemgr;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.model.VsLicenseAttributeSet;

import java.util.Date;

/********************************************************************
 * VsLicenseScanStatus is the license scan result of one system: the
 * source of the event that the license collector sends.
 ********************************************************************/
public class VsLicenseScanStatus
{
    private final String myNodeName;

    private VsLicenseScanStatus_t myStatus = VsLicenseScanStatus_t.IN_PROGRESS;

    private VsLicenseAttributeSet myLicenses;

    private Date myScanDate;

    private Throwable myThrowable;

    private VsAuthInfo myAuthInfo;

    /** @param nodeName - the system scanned */
    public VsLicenseScanStatus(String nodeName)
    {
        myNodeName = nodeName;
    }

    /****************************************************************
     * @param status - the result of the scan
     * @param licenses - the licenses of the system
     * @param when - the time of the scan
     ****************************************************************/
    public void update(VsLicenseScanStatus_t status, VsLicenseAttributeSet licenses, Date when)
    {
        myStatus = status;
        myLicenses = licenses;
        myScanDate = when;
    }

    /** @param t - what made the scan fail */
    public void setThrowable(Throwable t)
    {
        myThrowable = t;
    }

    /** @param auth - the session that the licenses are written back with */
    public void setAuthInfo(VsAuthInfo auth)
    {
        myAuthInfo = auth;
    }

    public String getNodeName()
    {
        return myNodeName;
    }

    public VsLicenseScanStatus_t getStatus()
    {
        return myStatus;
    }

    public VsLicenseAttributeSet getLicenses()
    {
        return myLicenses;
    }

    public Throwable getThrowable()
    {
        return myThrowable;
    }

    public VsAuthInfo getAuthInfo()
    {
        return myAuthInfo;
    }

    public String toString()
    {
        return myNodeName + ": " + myStatus + (null == myScanDate ? "" : " at " + myScanDate)
            + (null == myThrowable ? "" : " (" + myThrowable + ")");
    }
}
