/*
 * Parses the reply to a reset request; its layout matches SckfwdRequestReply, but the address is
 * discarded and the 16-bit field in the port position is kept as the reset value. Replies compare
 * and hash by that value alone.
 */
package sellatix.util.proxy;

import java.io.IOException;

class SckfwdResetReply extends SckfwdReply
{
    private int _reset;

    SckfwdResetReply(SckfwdIo io)
            throws IOException
    {
        int reset;
        int atyp;
        int status;
        int reserved;

        readVersion(io);

        status = io.readByte();
        if (status != 0)
        {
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
        // The address is read only to move the stream past it.
        io.readAddress(atyp);
        // Unsigned 16 bits, 0 to 65535.
        reset = io.readShort();
        _reset = reset;
    }

    //%method getReset()
    int getReset()
    {
        return _reset;
    }

    //%method toString()
    public String toString()
    {
        return Integer.toString(_reset);
    }

    //%method compareTo(o)
    public int compareTo(Object o)
    {
        SckfwdResetReply reply = (SckfwdResetReply)o;

        if (_reset < reply._reset)
            return -1;
        else if (_reset > reply._reset)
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
        return _reset;
    }
}
