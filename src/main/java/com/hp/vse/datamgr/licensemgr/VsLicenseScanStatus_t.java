package com.hp.vse.datamgr.licensemgr;

import com.hp.vse.util.vsenum.VsBasicEnum;

/********************************************************************
 * VsLicenseScanStatus_t is the result of a license scan, of one
 * system or of all the systems scanned.
 ********************************************************************/
public class VsLicenseScanStatus_t extends VsBasicEnum
{
    static final long serialVersionUID = 1L;

    /** The licenses were found. */
    public static final VsLicenseScanStatus_t SUCCESS = new VsLicenseScanStatus_t("Success");

    /** The scan failed. */
    public static final VsLicenseScanStatus_t FAILURE = new VsLicenseScanStatus_t("Failure");

    /** The scan has not ended yet. */
    public static final VsLicenseScanStatus_t IN_PROGRESS = new VsLicenseScanStatus_t("In progress");

    private VsLicenseScanStatus_t(String name)
    {
        super(name);
    }
}
