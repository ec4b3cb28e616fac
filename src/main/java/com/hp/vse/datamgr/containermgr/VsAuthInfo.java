package com.hp.vse.datamgr.containermgr;

import com.hp.mx.soap.v5_0.server.MxpiMain;

import java.util.Locale;

/**
 * Authentication Information for the VSE datamgr.
 */
public class VsAuthInfo
{
    private String myAuthToken;
    private String myUrl;
    
    private MxpiMain myMainObject;
    private Locale myLocale;
    private String myCmsNodename;
    
    /** Constructor.
     * 
     */
    public VsAuthInfo()
    {
        // Token and url start as null. The url has no setter, so only the two-argument constructor
        // can set it. Main, locale and node name stay null until their setters are called.
        this(null, null);
    }
    
    /** Constructor.
     * 
     * @param authToken the authorization token to get data from the CMS.
     * @param url the url to the CMS.
     */
    public VsAuthInfo(String authToken, String url)
    {
        myAuthToken = authToken;
        myUrl = url;
    }
    
    /**
     * Returns the auth token.
     * 
     * @return the auth token.
     */
    public String getAuthToken()
    {
        return myAuthToken;
    }
    
    /**
     * Sets the auth token.
     * @param authToken to set.
     */
    public void setAuthToken(String authToken)
    {
        myAuthToken = authToken;
    }
    
    /**
     * Returns the url.
     * 
     * @return the url.
     */
    public String getUrl()
    {
        return myUrl;
    }
        
    /**
     * Returns the Main Object.
     * 
     * @return
     *  the MxpiMain object.
     */
    public MxpiMain getMain()
    {
        return myMainObject;
    }
    
    /**
     * Sets the Main Object.
     * 
     * @param main
     *  the Main Object.
     */
    public void setMain(MxpiMain main)
    {
        // VsHpsimAdminRawDataImporter.connect treats a non-null main as an open connection and
        // logs it off before storing a new one.
        myMainObject = main;
    }
    
    /**
     * Sets the locale.
     * 
     * @param locale
     *  the Locale to set.
     */
    public void setLocale(Locale locale)
    {
        myLocale = locale;
    }
    
    /**
     * Returns the Locale.
     * 
     * @return the Locale.
     */
    public Locale getLocale()
    {
        return myLocale;
    }
    
    /**
     * @param cmsNodename the CMS Node Name.
     */
    public void setCmsNodename(String cmsNodename)
    {
        myCmsNodename = cmsNodename;
    }
    
    /**
     * @return the CMS Node Name.
     *  This is the name of the node configured as CMS.
     */
    public String getCmsNodename()
    {
        return myCmsNodename;
    }

}
