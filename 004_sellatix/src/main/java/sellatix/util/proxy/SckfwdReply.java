/*
 * The base class for every reply parser. readVersion reads the first byte of a reply and checks it
 * against the version the SckfwdIo last sent. On a mismatch it drains the stream and throws a
 * protocolError that reports both versions, the next byte and the drained count. Each subclass
 * constructor calls it before reading anything else.
 */
package sellatix.util.proxy;

import java.io.IOException;

abstract class SckfwdReply implements Comparable
{
    int readVersion(SckfwdIo io)
            throws IOException
    {
        int reply = io.readByte();
        int avail;
        int code;

        if (!isCompatible(io.getVersion(), reply))
        {
            try
            {
                // The byte after the version is read only for the error message. If reading or
                // draining fails, code -1 and avail 0 are reported.
                code = io.readByte();
                avail = io.available();
                io.skip(avail);
            }
            catch (IOException x)
            {
                avail = 0;
                code = -1;
            }

            throw io.protocolError(io.getVersion(), reply, code, avail);
        }
        return reply;
    }

    boolean isCompatible(int sendVersion, int replyVersion)
    {
        // Sending 3 accepts a reply of 3, 5 or 6; sending 5 accepts only 5.
        return ((sendVersion == replyVersion) ||
                ((sendVersion == 3) &&
                 ((replyVersion == 5) || (replyVersion == 6))));
    }
}
