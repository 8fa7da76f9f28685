/*
 * Parses the reply to a request: the version, a status byte that is mapped to an exception after
 * draining when non-zero, a zero reserved byte, then an address and a 16-bit port. Replies sort by
 * textual host and then by port.
 */
package sellatix.util.proxy;

import java.io.IOException;
import java.net.InetAddress;

class SckfwdRequestReply extends SckfwdReply
        implements Comparable
{
    private InetAddress _host;
    private int _port;

    SckfwdRequestReply(SckfwdIo io)
            throws IOException
    {
        int atyp;
        int status;
        int reserved;

        readVersion(io);
        status = io.readByte();
        if (status != 0)
        {
            // Draining before throwing leaves no part of the failed reply on the stream.
            io.skip(io.available());
            throw io.requestException(status);
        }
        reserved = io.readByte();
        if (reserved != 0)
        {
            io.skip(io.available());
            throw io.protocolError(
                    "reserved byte (" + reserved + ") not zero");
        }
        atyp = io.readByte();
        _host = io.readAddress(atyp);
        // readShort gives 0 to 65535.
        _port = io.readShort();
    }

    //%method getHost()
    InetAddress getHost()
    {
        return _host;
    }

    //%method getPort()
    int getPort()
    {
        return _port;
    }

    //%method toString()
    public String toString()
    {
        return _host + ":" + _port;
    }

    //%method compareTo(o)
    public int compareTo(Object o)
    {
        SckfwdRequestReply reply = (SckfwdRequestReply)o;
        int result;

        result = _host.getHostAddress().compareTo(
                                    reply._host.getHostAddress());
        if (result == 0)
            result = _port - reply._port;

        return result;
    }

    //%method equals(o)
    public boolean equals(Object o)
    {
        return compareTo(o) == 0;
    }

    //%method hashCode()
    public int hashCode()
    {
        return _host.hashCode() ^ _port;
    }
}
