// Stand-in for the SNIA CIM client's CIMDateTime (org.snia.wbem.cim): a CIM
// time stamp. Only the members that the VSE code and the stand-in CIMClient use.
package org.snia.wbem.cim;

import java.util.Calendar;
import java.util.SimpleTimeZone;

/**
 * A CIM time stamp, written yyyymmddhhmmss.mmmmmm+ooo (ooo = minutes east of
 * UTC, or -ooo west), e.g. 20070314120000.000000+060.
 */
public class CIMDateTime
{
    private final String myText;
    private final Calendar myCalendar;

    /**
     * @param text the CIM time stamp text
     * @throws IllegalArgumentException if the text is not a CIM time stamp
     */
    public CIMDateTime(String text)
    {
        if (text == null || text.length() != 25 || text.charAt(14) != '.'
            || (text.charAt(21) != '+' && text.charAt(21) != '-'))
        {
            throw new IllegalArgumentException("not a CIM time stamp: " + text);
        }
        try
        {
            int offset = Integer.parseInt(text.substring(22));
            if (text.charAt(21) == '-')
            {
                offset = -offset;
            }
            Calendar cal = Calendar.getInstance(
                new SimpleTimeZone(offset * 60000, "CIM"));
            cal.clear();
            cal.set(Integer.parseInt(text.substring(0, 4)),
                    Integer.parseInt(text.substring(4, 6)) - 1,
                    Integer.parseInt(text.substring(6, 8)),
                    Integer.parseInt(text.substring(8, 10)),
                    Integer.parseInt(text.substring(10, 12)),
                    Integer.parseInt(text.substring(12, 14)));
            cal.set(Calendar.MILLISECOND,
                    Integer.parseInt(text.substring(15, 21)) / 1000);
            cal.getTimeInMillis();
            myCalendar = cal;
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException("not a CIM time stamp: " + text);
        }
        myText = text;
    }

    /**
     * @return a new Calendar set to this time
     */
    public Calendar getCalendar()
    {
        return (Calendar) myCalendar.clone();
    }

    public String toString()
    {
        return myText;
    }
}
