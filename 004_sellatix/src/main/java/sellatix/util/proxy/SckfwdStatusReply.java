/*
 * Reads an authentication status reply: the version byte and then one status byte, where any
 * non-zero status becomes an IOException reading "<status> - authorization failed". Unlike the
 * request replies, no bytes are drained before throwing. Replies compare and hash by status.
 */
package sellatix.util.proxy;

import java.io.IOException;

class SckfwdStatusReply extends SckfwdReply
{
    private int _status;
    private int _version;

    SckfwdStatusReply(SckfwdIo io)
            throws IOException
    {
        _version = readVersion(io);
        // readByte gives 0 to 255, and only 0 lets the constructor finish.
        _status = io.readByte();
        if (_status != 0)
            throw authException(_status);
    }

    //%method getStatus()
    int getStatus()
    {
        return _status;
    }

    //%method getVersion()
    int getVersion()
    {
        return _version;
    }

    private IOException authException(int status)
    {
        return new IOException(Integer.toString(status) +
                               " - authorization failed");
    }

    //%method toString()
    public String toString()
    {
        return Integer.toString(_status);
    }

    //%method compareTo(o)
    public int compareTo(Object o)
    {
        SckfwdStatusReply reply = (SckfwdStatusReply)o;

        if (_status < reply._status)
            return -1;
        else if (_status > reply._status)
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
        return _status;
    }
}
