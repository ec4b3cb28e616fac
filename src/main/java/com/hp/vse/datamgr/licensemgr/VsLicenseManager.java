package com.hp.vse.datamgr.licensemgr;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/********************************************************************
 * VsLicenseManager runs the license collector on the systems of a
 * session through the collector manager, keeps the status of each
 * system and writes the licenses found back to the management
 * application.
 ********************************************************************/
public class VsLicenseManager implements VsLicenseManageable, VsCollectionEventListener
{
    private static final VsLog LOG = VsLog.getInstance(VsLicenseManager.class);

    /** The attributes that the license collector fills. */
    private static final Collection LICENSE_ATTRIBUTES = Arrays.asList(new Object[] {
        VsLicenseAttribute_t.VSE_SUITE_LICENSE, VsLicenseAttribute_t.CP_LICENSE,
        VsLicenseAttribute_t.GWLM_LICENSE, VsLicenseAttribute_t.VCM_LICENSE });

    private final VsSessionObjFactory mySessionObjs;

    /** VsLicenseScanStatus by system name. */
    private final Map myStatus = Collections.synchronizedMap(new HashMap());

    private Date myLastScanDate;

    /** @param sessionObjs - the objects of the session */
    public VsLicenseManager(VsSessionObjFactory sessionObjs)
    {
        mySessionObjs = sessionObjs;
    }

    public void scan(VsAuthInfo auth, Collection associations)
    {
        LOG.enter();
        myLastScanDate = new Date();
        for (Iterator it = associations.iterator(); it.hasNext();) {
            VsAssociation a = (VsAssociation) it.next();
            if (isScanned(a))
                myStatus.put(a.getName(), new VsLicenseScanStatus(a.getName()));
        }
        Collection listeners = new ArrayList();
        listeners.add(this);
        mySessionObjs.getCollectorManager().update(auth, associations, LICENSE_ATTRIBUTES, listeners);
        LOG.exit();
    }

    /****************************************************************
     * Keeps the result of a system's scan; on success writes its
     * licenses back.
     * @param evt - the event whose source is a VsLicenseScanStatus
     ****************************************************************/
    public void dataCollected(VsCollectionEvent evt)
    {
        LOG.enter();
        VsLicenseScanStatus status = (VsLicenseScanStatus) evt.getSource();
        myStatus.put(status.getNodeName(), status);
        if (null != status.getAuthInfo())
            mySessionObjs.getDataImporter().updateNodeLicense(
                status.getAuthInfo(), status.getNodeName(), status.getLicenses());
        LOG.exit();
    }

    public Map checkScanStatus()
    {
        return (null == myLastScanDate) ? null : new HashMap(myStatus);
    }

    public VsLicenseScanStatus_t getOverallScanStatus()
    {
        if (null == myLastScanDate)
            return null;
        VsLicenseScanStatus_t overall = VsLicenseScanStatus_t.SUCCESS;
        synchronized (myStatus) {
            for (Iterator it = myStatus.values().iterator(); it.hasNext();) {
                VsLicenseScanStatus_t s = ((VsLicenseScanStatus) it.next()).getStatus();
                if (s == VsLicenseScanStatus_t.IN_PROGRESS)
                    return s;
                if (s == VsLicenseScanStatus_t.FAILURE)
                    overall = s;
            }
        }
        return overall;
    }

    public Date getLastScanDate()
    {
        return myLastScanDate;
    }

    /****************************************************************
     * Enters a system that no scan has reached yet.
     * @param association - the system
     ****************************************************************/
    public void initializeStatus(VsAssociation association)
    {
        synchronized (myStatus) {
            if (isScanned(association) && !myStatus.containsKey(association.getName()))
                myStatus.put(association.getName(), new VsLicenseScanStatus(association.getName()));
        }
    }

    /****************************************************************
     * @param association - a system
     * @return false for the containers that the collector manager
     *         queues no collector for (complexes, vPar monitors and
     *         clusters): no scan result ever comes for them
     ****************************************************************/
    private static boolean isScanned(VsAssociation association)
    {
        VsContainer c = association.getContainer();
        return !(c.isA(VsContainer_t.COMPLEX) || c.isA(VsContainer_t.VPARMON) || c.isA(VsContainer_t.SG));
    }
}
