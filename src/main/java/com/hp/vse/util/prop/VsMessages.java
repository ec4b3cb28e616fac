package com.hp.vse.util.prop;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/********************************************************************
 * VsMessages reads the texts of a resource bundle and fills their
 * {0}, {1} ... parameters.
 ********************************************************************/
public class VsMessages
{
    /** The line separator. */
    public static final String NEWLINE = System.getProperty("line.separator");

    private final ResourceBundle myBundle;

    /****************************************************************
     * @param bundleName - the base name of the bundle
     * @param locale - the locale of the texts
     ****************************************************************/
    public VsMessages(String bundleName, Locale locale)
    {
        myBundle = ResourceBundle.getBundle(bundleName, locale);
    }

    /****************************************************************
     * @param key - the message key
     * @return its text; the key itself when the bundle lacks it
     ****************************************************************/
    public String getMessage(String key)
    {
        try {
            return myBundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /****************************************************************
     * @param key - the message key
     * @param param - the value of {0}
     * @return the text with its parameter filled
     ****************************************************************/
    public String getMessage(String key, String param)
    {
        return getMessage(key, new String[] { param });
    }

    /****************************************************************
     * @param key - the message key
     * @param params - the values of {0}, {1} ...
     * @return the text with its parameters filled
     ****************************************************************/
    public String getMessage(String key, String[] params)
    {
        return MessageFormat.format(getMessage(key), (Object[]) params);
    }
}
