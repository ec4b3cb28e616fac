package com.hp.vse.model;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/********************************************************************
 * VsInet is the network address of a system: its host name and,
 * when known, its IPv4 address.
 ********************************************************************/
public class VsInet implements Serializable
{
    static final long serialVersionUID = 1L;

    private final String myHostname;

    /** the IP address; null to go by the host name */
    private final byte[] myAddress;

    /****************************************************************
     * @param hostname - the host name
     * @param addr - the IP address, or null to go by the host name
     ****************************************************************/
    public VsInet(String hostname, byte[] addr)
    {
        myHostname = hostname;
        myAddress = (null == addr) ? null : (byte[]) addr.clone();
    }

    /****************************************************************
     * @param dottedIp - an IPv4 address such as "192.0.2.1"
     * @return its four bytes, or null if it is not such an address
     ****************************************************************/
    public static byte[] ipStringToByte(String dottedIp)
    {
        if (null == dottedIp)
        {
            return null;
        }
        String[] parts = dottedIp.trim().split("\\.", -1);
        if (parts.length != 4)
        {
            return null;
        }
        byte[] result = new byte[4];
        try
        {
            for (int i = 0; i < 4; i++)
            {
                int value = Integer.parseInt(parts[i]);
                if (value < 0 || value > 255)
                {
                    return null;
                }
                result[i] = (byte) value;
            }
        }
        catch (NumberFormatException e)
        {
            return null;
        }
        return result;
    }

    public String getHostname()
    {
        return myHostname;
    }

    /****************************************************************
     * @return the IP address in dotted form, or null if unknown
     ****************************************************************/
    public String getAddress()
    {
        if (null == myAddress)
        {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < myAddress.length; i++)
        {
            if (i > 0)
            {
                buf.append('.');
            }
            buf.append(myAddress[i] & 0xff);
        }
        return buf.toString();
    }

    /****************************************************************
     * @return the address; looked up by host name if the IP address
     *         is unknown
     * @throws UnknownHostException if the host name does not resolve
     ****************************************************************/
    public InetAddress getInetAddress() throws UnknownHostException
    {
        if (null == myAddress)
        {
            return InetAddress.getByName(myHostname);
        }
        return InetAddress.getByAddress(myHostname, myAddress);
    }

    public String toString()
    {
        return myHostname + "/" + getAddress();
    }
}
