package com.hp.vse.model;

import com.hp.vse.util.log.VsLog;

import java.io.Serializable;
import java.util.Date;

/********************************************************************
 * VsLicense is the license of one VSE product on one system: either
 * permanent or a trial of some days from a start date.
 * <p>
 * HP SIM keeps each license as a node attribute named
 * <code>vse_license[n]</code>; its value is the text toString()
 * writes and fromHPSIMAttribute() reads: fields
 * <code>key=value</code> separated by <code>;</code>, where a
 * <code>\</code> escapes a <code>;</code> or <code>\</code> in a
 * value, and a field without value is left out:
 * <pre>
 * product=VirtMgr-Linux-LTU;description=HP Virtualization Manager;version=Trial;permanent=false;trialStart=1167609600000;trialPeriod=90;lastScan=1167609600000
 * </pre>
 * trialStart and lastScan are milliseconds since 1970, trialPeriod
 * is in days.
 ********************************************************************/
public class VsLicense implements Serializable
{
    static final long serialVersionUID = 1L;

    private static final VsLog LOG = VsLog.getInstance(VsLicense.class);

    /** name prefix of the HP SIM node attributes holding licenses */
    private static final String ATTRIBUTE_KEY_NAME = "vse_license";

    /** milliseconds in a day */
    private static final long MILLIS_PER_DAY = 86400000L;

    private static final String PRODUCT = "product";
    private static final String DESCRIPTION = "description";
    private static final String VERSION = "version";
    private static final String PERMANENT = "permanent";
    private static final String TRIAL_START = "trialStart";
    private static final String TRIAL_PERIOD = "trialPeriod";
    private static final String LAST_SCAN = "lastScan";

    /** the system licensed */
    private final String myNodeName;

    private String myProductId;

    private String myDescription;

    private String myVersion;

    private boolean myPermanent;

    private Date myTrialStartDate = new Date(0);

    /** trial length in days */
    private long myTrialPeriod;

    private Date myLastScanDate;

    /****************************************************************
     * A license that is neither permanent nor a running trial.
     * @param nodeName - the system licensed
     * @param productId - the product (LTU) id
     ****************************************************************/
    public VsLicense(String nodeName, String productId)
    {
        myNodeName = nodeName;
        myProductId = productId;
    }

    /****************************************************************
     * @return the prefix of the HP SIM node attribute names that
     *         hold licenses
     ****************************************************************/
    public static String getAttributeKeyName()
    {
        return ATTRIBUTE_KEY_NAME;
    }

    /****************************************************************
     * Reads a license from the value of an HP SIM license attribute.
     * @param nodeName - the system the attribute belongs to
     * @param attrValue - the text toString() wrote
     * @return the license, never null
     ****************************************************************/
    public static VsLicense fromHPSIMAttribute(String nodeName, String attrValue)
    {
        LOG.enter();
        VsLicense license = new VsLicense(nodeName, null);
        String text = (null == attrValue) ? "" : attrValue;
        StringBuffer field = new StringBuffer();
        for (int i = 0; i <= text.length(); i++)
        {
            char c = (i < text.length()) ? text.charAt(i) : ';';
            if ('\\' == c && i + 1 < text.length())
            {
                field.append(text.charAt(++i));
            }
            else if (';' == c)
            {
                license.readField(field.toString(), text);
                field.setLength(0);
            }
            else
            {
                field.append(c);
            }
        }
        LOG.exit();
        return license;
    }

    /** Sets the field that one key=value pair names. */
    private void readField(String field, String text)
    {
        int eq = field.indexOf('=');
        if (eq < 0)
        {
            return;
        }
        String key = field.substring(0, eq);
        String value = field.substring(eq + 1);
        try
        {
            if (PRODUCT.equals(key))
                myProductId = value;
            else if (DESCRIPTION.equals(key))
                myDescription = value;
            else if (VERSION.equals(key))
                myVersion = value;
            else if (PERMANENT.equals(key))
                myPermanent = Boolean.valueOf(value).booleanValue();
            else if (TRIAL_START.equals(key))
                myTrialStartDate = new Date(Long.parseLong(value));
            else if (TRIAL_PERIOD.equals(key))
                myTrialPeriod = Long.parseLong(value);
            else if (LAST_SCAN.equals(key))
                myLastScanDate = new Date(Long.parseLong(value));
        }
        catch (NumberFormatException e)
        {
            LOG.log("Bad license field " + field + " in " + text);
        }
    }

    /****************************************************************
     * @return the HP SIM attribute value of this license
     ****************************************************************/
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        appendField(buf, PRODUCT, myProductId);
        appendField(buf, DESCRIPTION, myDescription);
        appendField(buf, VERSION, myVersion);
        appendField(buf, PERMANENT, String.valueOf(myPermanent));
        appendField(buf, TRIAL_START, (null == myTrialStartDate) ? null
                : String.valueOf(myTrialStartDate.getTime()));
        appendField(buf, TRIAL_PERIOD, String.valueOf(myTrialPeriod));
        appendField(buf, LAST_SCAN, (null == myLastScanDate) ? null
                : String.valueOf(myLastScanDate.getTime()));
        return buf.toString();
    }

    private static void appendField(StringBuffer buf, String key, String value)
    {
        if (null == value)
        {
            return;
        }
        if (buf.length() > 0)
        {
            buf.append(';');
        }
        buf.append(key).append('=');
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (';' == c || '\\' == c)
            {
                buf.append('\\');
            }
            buf.append(c);
        }
    }

    /****************************************************************
     * @return the license attribute type of the product, or null if
     *         the product is unknown
     ****************************************************************/
    public VsLicenseAttribute_t getType()
    {
        return VsLicenseAttributeTypeMap.getAttributeType(myProductId);
    }

    /****************************************************************
     * @return true if the license is permanent or a trial that has
     *         not yet ended
     ****************************************************************/
    public boolean isActive()
    {
        return myPermanent
            || (myTrialPeriod > 0 && System.currentTimeMillis() < getTrialEndDate().getTime());
    }

    /****************************************************************
     * @return the end of the trial: its start plus its period in days
     ****************************************************************/
    public Date getTrialEndDate()
    {
        long start = (null == myTrialStartDate) ? 0 : myTrialStartDate.getTime();
        return new Date(start + myTrialPeriod * MILLIS_PER_DAY);
    }

    public String getProductId()
    {
        return myProductId;
    }

    public void setProductId(String productId)
    {
        myProductId = productId;
    }

    public String getDescription()
    {
        return myDescription;
    }

    public void setDescription(String description)
    {
        myDescription = description;
    }

    /****************************************************************
     * @param version - the bundle version, or "Trial" or "Permanent"
     ****************************************************************/
    public void setVersion(String version)
    {
        myVersion = version;
    }

    public boolean isPermanent()
    {
        return myPermanent;
    }

    public void setPermanent(boolean permanent)
    {
        myPermanent = permanent;
    }

    public Date getTrialStartDate()
    {
        return myTrialStartDate;
    }

    public void setTrialStartDate(Date start)
    {
        myTrialStartDate = start;
    }

    /****************************************************************
     * @return the trial length in days
     ****************************************************************/
    public long getTrialPeriod()
    {
        return myTrialPeriod;
    }

    /****************************************************************
     * @param days - the trial length in days
     ****************************************************************/
    public void setTrialPeriod(long days)
    {
        myTrialPeriod = days;
    }

    public void setLastScanDate(Date date)
    {
        myLastScanDate = date;
    }
}
