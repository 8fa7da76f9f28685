/*
 * Carries the forwarding protocol over one lazily opened socket. Every read and write first calls
 * connectIfNeeded, which opens the socket once; a failed attempt is kept and thrown again on later
 * calls instead of retrying. Outgoing messages are assembled in a byte buffer and sent in one
 * write, always beginning with the current version byte. Reads take exact byte counts through
 * readBlock, and numbers are big-endian. The reply classes drive the reads and use
 * requestException and protocolError to build their errors.
 */
package sellatix.util.proxy;

import sellatix.util.KDebug;

import com.cisco.sot.SotSocketFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.Socket;

class SckfwdIo
{
    /**
     * One factory instance is shared by every SckfwdIo.
     */
    private static SotSocketFactory _socketFactory = 
                                new SotSocketFactory();
    private InetAddress _host;
    private int _port;
    private Socket _socket;
    /**
     * This comes from CtcProxyFactory.connectTimeout(). setConnectTimeout only changes the
     * connection if it is called before the first read or write.
     */
    private int _connectTimeout;
    /**
     * The first connection failure, thrown again by every later call.
     */
    private IOException _connectException;
    private InputStream _is;
    private OutputStream _os;
    /**
     * Written as the first byte of every outgoing message. SckfwdMethodReply replaces it with the
     * version the server replied with.
     */
    private int _version;
    private boolean _connAttempted;
    private static final KDebug _debug = CtcProxyFactory.getDebug();

    SckfwdIo(int version, InetAddress host, int port)
            throws IOException
    {
        _connAttempted = false;
        _connectTimeout = CtcProxyFactory.connectTimeout();
        _connectException = null;
        _host = host;
        _port = port;
        _version = version;
    }

    void setConnectTimeout(int connectTimeout)
    {
        _connectTimeout = connectTimeout;
    }

    //%method connectIfNeeded()
    private void connectIfNeeded()
            throws IOException
    {
        if (!_connAttempted)
        {
            // The flag is set before the attempt, so a failure is never retried.
            _connAttempted = true;
            try
            {
                _socket = _socketFactory.createSocket(_host, _port, 
                                                      _connectTimeout);
                // The read timeout from CtcProxyFactory.readTimeout() bounds every blocking read
                // that follows.
                _socket.setSoTimeout(CtcProxyFactory.readTimeout());
                _is = _socket.getInputStream();
                _os = _socket.getOutputStream();
            }
            catch (IOException IoException)
            {
                _connectException = IoException;
                KDebug debug = CtcProxyFactory.getDebug();
                if (debug.on())
                {
                    debug.println("connectIfNeeded failed");
                    KDebug.printStackTrace(IoException);
                }
                throw IoException;
            }
        }
        else if (_connectException != null)
            throw _connectException;
    }

    //%method close()
    void close()
            throws IOException
    {
        // Only the first close failure is rethrown
        IOException closeException = null;
        // The input stream, output stream and socket are closed in that order, each attempted even
        // if an earlier one threw. Before any connection all three are null, so close does
        // nothing.
        if (_is != null)
        {
            try
            {
                _is.close();
            }
            catch (IOException es)
            {
                if (closeException == null)
                    closeException = es;
            }
        }

        if (_os != null)
        {
            try
            {
                _os.close();
            }
            catch (IOException es)
            {
                if (closeException == null)
                    closeException = es;
            }
        }

        if (_socket != null)
        {
            try
            {
                _socket.close();
            }
            catch (IOException es)
            {
                if (closeException == null)
                    closeException = es;
            }
        }

        if (closeException != null)
            throw closeException;
    }

    //%method available()
    int available()
            throws IOException
    {
        connectIfNeeded();
        // Callers use this count to drain the rest of a reply they reject.
        return _is.available();
    }

    //%method skip(i)
    int skip(int i)
            throws IOException
    {
        byte[] resp;

        connectIfNeeded();
        // Reads and throws away i bytes, returning how many arrived, which may be fewer than i; an
        // i of 0 reads nothing.
        resp = new byte[i];
        return readBlock(resp, 0, resp.length);
    }

    IOException protocolError(String cause)
    {
        return new IOException(cause);
    }

    IOException protocolError(int expected, int cnt)
    {
        // For example, a short read gives "read failed: expected=2 read=1".
        return protocolError("read failed: expected=" + expected +
                             " read=" + cnt);
    }

    IOException protocolError(int sendVersion, int replyVersion,
                              int code, int available)
    {
        return protocolError("Send version " + sendVersion +
                " is incompatible with " + "reply version " +
                replyVersion + ". code=" + code +
                " avail=" + available);
    }

    //%method requestException(i)
    SckfwdException requestException(int i)
    {
        SckfwdException e;

        // Status codes 1 to 8 map to their own subclasses; any other code gets the generic
        // SckfwdException with the number in its message. The exception is returned, not thrown.
        switch (i)
        {
            case 1:
                e = new SckfwdFailedException();
                break;
            case 2:
                e = new SckfwdDisallowedException();
                break;
            case 3:
                e = new SckfwdUnreachableNetException();
                break;
            case 4:
                e = new SckfwdUnreachableHostException();
                break;
            case 5:
                e = new SckfwdRefusedException();
                break;
            case 6:
                e = new SckfwdExpiredException();
                break;
            case 7:
                e = new SckfwdUnsupportedCommandException();
                break;
            case 8:
                e = new SckfwdUnsupportedAddressException();
                break;
            default:
                e = new SckfwdException(i);
                break;
        }
        return e;
    }

    //%method readByte()
    int readByte()
            throws IOException
    {
        byte[] resp;
        int i;
        int j = 0;

        connectIfNeeded();
        resp = new byte[1];
        i = readBlock(resp, j, resp.length);
        // readBlock returns -1 on an immediate end of stream, or a short count; both differ from 1
        // and become a protocolError.
        if (i != resp.length)
        {
            if (_debug.on())
                KDebug.printStackTrace(new Exception());
            throw protocolError(resp.length, i);
        }

        return resp[0] & 0xff;
    }

    //%method readShort()
    int readShort()
            throws IOException
    {
        byte[] resp;
        int i;
        int j = 0;
        int k;

        connectIfNeeded();
        resp = new byte[2];
        i = readBlock(resp, j, resp.length);
        if (i != resp.length)
        {
            if (_debug.on())
                KDebug.printStackTrace(new Exception());
            throw protocolError(resp.length, i);
        }

        // Big-endian, so the bytes 0x01 0x02 give 2 at k=0 plus 0x01 << 8 at k=1, which is 258;
        // the range is 0 to 65535.
        int shift = 8;
        int value = 0;
        for (k = 0; k < 2; k++)
        {
            value |= (resp[(1 - k)] & 0xFF) << (k * shift);
        }
        return value;
    }

    //%method readInt()
    int readInt()
            throws IOException
    {
        byte[] resp;
        int i;
        int j = 0;
        int k;

        connectIfNeeded();
        resp = new byte[4];
        i = readBlock(resp, j, resp.length);
        if (i != resp.length)
        {
            if (_debug.on())
                KDebug.printStackTrace(new Exception());
            throw protocolError(resp.length, i);
        }

        int shift = 8;
        int value = 0;
        for (k = 0; k < 4; k++)
        {
            // The four bytes are taken big-endian, so a first byte of 0x80 or more gives a
            // negative int.
            value |= (resp[(3 - k)] & 0xFF) << (k * shift);
        }
        return value;
    }

    //%method readIp(resp)
    InetAddress readIp(byte[] resp)
            throws IOException
    {
        InetAddress result;
        int i;
        int j = 0;

        connectIfNeeded();
        i = readBlock(resp, j, resp.length);
        if (i != resp.length)
        {
            if (_debug.on())
                KDebug.printStackTrace(new Exception());
            throw protocolError(resp.length, i);
        }
        // The array length, 4 or 16, selects IPv4 or IPv6; a null host name means no name lookup
        // is made.
        result = InetAddress.getByAddress(null, resp);

        return result;
    }

    //%method readBlock(resp, offset, size)
    private int readBlock(byte[] resp, int offset, int size)
    {
        // Loops until size bytes have arrived or the stream ends. It returns the total read, or -1
        // if the stream ended before any byte. Exceptions, read timeouts included, are caught here
        // and show up only as a short count, which the callers turn into a protocolError.
        int p = 0;
        int pos = offset;
        int i;
        int j;

        try
        {
            j = size;
            while (j > 0)
            {
                i = _is.read(resp, pos, j);
                if (i < 0)
                {
                    if (_debug.on())
                        KDebug.printStackTrace(new Exception(
                           "EOF reached, before reading " +
                           j + " more bytes"));
                    // A partial count already read is kept; -1 is returned only when nothing
                    // arrived.
                    if (p == 0)
                        p = i;
                    break;
                }
                p += i;
                pos += i;
                j -= i;
            }
        }
        catch (Exception exception)
        {
            if (_debug.on())
                KDebug.printStackTrace(exception);
        }
        return p;
    }

    //%method readAddress(atyp)
    InetAddress readAddress(int atyp)
            throws IOException
    {
        InetAddress result;

        connectIfNeeded();
        // Type 1 reads 4 bytes and type 4 reads 16. Type 3 and any other type drain the stream and
        // throw.
        switch (atyp)
        {
            case 1:
                result = readIp(new byte[4]);
                break;
            case 4:
                result = readIp(new byte[16]);
                break;
            case 3:
                skip(available());
                throw protocolError("Domain name addresses not implemented");
            default:
                skip(available());
                throw protocolError(
                        "invalid address type (" + atyp + ")");
        }

        return result;
    }

    //%method writeByte(os, v)
    private static void writeByte(OutputStream os, int v)
            throws IOException
    {
        byte[] msg = new byte[1];

        msg[0] = (byte)v;
        os.write(msg, 0, msg.length);
    }

    //%method writeShort(os, v)
    private static void writeShort(OutputStream os, int v)
            throws IOException
    {
        byte[] msg = new byte[2];
        int i;

        for (i = 0; i < 2; i++)
            msg[1 - i] = (byte)(v >>> (i * 8));
        os.write(msg, 0, msg.length);
    }

    //%method writeInt(os, v)
    private static void writeInt(OutputStream os, int v)
            throws IOException
    {
        byte[] msg = new byte[4];
        int i;

        for (i = 0; i < 4; i++)
            msg[3 - i] = (byte)(v >>> (i * 8));
        os.write(msg, 0, msg.length);
    }

    //%method writeAddress(os, value)
    private static void writeAddress(OutputStream os, InetAddress value)
            throws IOException
    {
        byte[] addr;

        addr = value.getAddress();
        // Address type 1 marks IPv4 and 4 anything else, matching readAddress; the 4 or 16 raw
        // address bytes follow.
        if (value instanceof Inet4Address)
            writeByte(os, 1);
        else
            writeByte(os, 4);
        os.write(addr, 0, addr.length);
    }

    //%method writeString(os, str)
    private static void writeString(OutputStream os, String str)
            throws IOException
    {
        // One length byte, then the bytes in the platform default charset; the encoded length must
        // fit in 0 to 255 to be represented.
        byte[] msg = str.getBytes();

        writeByte(os, msg.length);
        os.write(msg, 0, msg.length);
    }

    //%method writeMethods(methods)
    void writeMethods(int[] methods)
            throws IOException
    {
        ByteArrayOutputStream os = null;
        int i;

        connectIfNeeded();
        try
        {
            // Building the message in memory lets writeTo send it to the socket in one write.
            os = new ByteArrayOutputStream();
            writeByte(os, getVersion());
            // The layout is the version, a count byte, then one byte per method.
            writeByte(os, methods.length);
            for (i = 0; i < methods.length; i++)
                writeByte(os, methods[i]);
            os.writeTo(_os);
        }
        finally
        {
            if (os != null)
                os.close();
        }
    }

    //%method writeUidPwd(uid, password)
    void writeUidPwd(String uid, String password)
            throws IOException
    {
        ByteArrayOutputStream os = null;

        connectIfNeeded();
        try
        {
            os = new ByteArrayOutputStream();
            // The layout is the version, then the user id and the password, each as a length byte
            // followed by its bytes.
            writeByte(os, getVersion());
            writeString(os, uid);
            writeString(os, password);
            os.writeTo(_os);
        }
        finally
        {
            if (os != null)
                os.close();
        }
    }

    //%method writeRequest(cmd, address, port)
    private void writeRequest(int cmd, InetAddress address, int port)
            throws IOException
    {
        ByteArrayOutputStream os = null;

        connectIfNeeded();
        try
        {
            os = new ByteArrayOutputStream();
            // The layout is the version, the command, a zero reserved byte, the address type and
            // address, then a 2-byte port.
            writeByte(os, getVersion());
            writeByte(os, cmd);
            writeByte(os, 0);
            writeAddress(os, address);
            writeShort(os, port);
            os.writeTo(_os);
        }
        finally
        {
            if (os != null)
                os.close();
        }
    }

    void writeConnect(InetAddress address, int port)
            throws IOException
    {
        // Command code 1.
        writeRequest(1,
                     address, port);
    }

    //%method writeBind(address, port)
    void writeBind(InetAddress address, int port)
            throws IOException
    {
        // Command code 2.
        writeRequest(2,
                     address, port);
    }

    private static InetAddress myAddress()
            throws IOException
    {
        InetAddress localhost = InetAddress.getLocalHost();

        if (localhost instanceof Inet4Address)
            return localhost;
        return InetAddress.getByName("0.0.0.0");
    }

    //%method writeWhoami()
    void writeWhoami()
            throws IOException
    {
        // Command code 4, with the local address and port 0.
        writeRequest(4, 
                     myAddress(), 0);
    }

    //%method writeClients()
    void writeClients()
            throws IOException
    {
        // Command code 5, with the local address and port 0; SckfwdClientsReply parses the answer.
        writeRequest(5, 
                     myAddress(), 0);
    }

    //%method writeTopology()
    void writeTopology()
            throws IOException
    {
        // Command code 6, with the local address and port 0.
        writeRequest(6, 
                     myAddress(), 0);
    }

    //%method writeReset(address, port)
    void writeReset(InetAddress address, int port)
            throws IOException
    {
        // Command code 8; SckfwdResetReply parses the answer.
        writeRequest(8, 
                     address, port);
    }

    Socket getSocket()
            throws IOException
    {
        // Connects on first use, so the socket returned is open unless connecting failed.
        connectIfNeeded();
        return _socket;
    }

    int getVersion()
    {
        return _version;
    }

    void setVersion(int version)
    {
        _version = version;
    }
}
