/*
 * Reads the server's method selection: the version byte, checked for compatibility and then
 * adopted by the SckfwdIo, followed by one method byte. The method must be one of those offered,
 * otherwise an IOException names it. Replies compare and hash by method only.
 */
package sellatix.util.proxy;

import java.io.IOException;

class SckfwdMethodReply extends SckfwdReply
{
    private int _method;
    private int _version;

    SckfwdMethodReply(SckfwdIo io, int[] methods)
            throws IOException
    {
        _version = readVersion(io);
        // Later messages then carry the server's version: after sending 3 and receiving 5, every
        // request that follows starts with 5.
        io.setVersion(_version);
        
        _method = io.readByte();

        int i = 0;
        // A linear search of the offered methods; an empty array always ends in authException.
        while ((i < methods.length) &&
               (_method != methods[i]))
            i++;
        if (i >= methods.length)
            throw authException(_method);
    }

    //%method getMethod()
    int getMethod()
    {
        return _method;
    }

    //%method getVersion()
    int getVersion()
    {
        return _version;
    }

    private IOException authException(int method)
    {
        String msg;

        // Methods 1 and 2 get their own messages; any other method gets a generic one with its
        // number.
        switch (method)
        {
            case 1:
                msg = "SCKFWD GSSAPI authentication not supported";
                break;
            case 2:
                msg = "SCKFWD username/password authentication not supported";
                break;
            default:
                msg = "SCKFWD authentication type " + method +
                      " not supported";
                break;
        }
        return new IOException(msg);
    }

    //%method toString()
    public String toString()
    {
        return Integer.toString(_method);
    }

    //%method compareTo(o)
    public int compareTo(Object o)
    {
        // The version is ignored, so only the method decides order and equality.
        SckfwdMethodReply reply = (SckfwdMethodReply)o;

        if (_method < reply._method)
            return -1;
        else if (_method > reply._method)
            return 1;
        return 0;
    }

    //%method equals(o)
    public boolean equals(Object o)
    {
        return compareTo(o) == 0;
    }

    //%method hashCode()
    public int hashCode()
    {
        return _method;
    }
}
