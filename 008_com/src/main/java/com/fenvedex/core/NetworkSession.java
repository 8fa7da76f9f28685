/*
 * Shared base for socket sessions that exchange framed packets. Each packet has a 12-byte header,
 * checked for a magic value at offset 0, carrying a code and the body length at offset 8. Requests
 * are built in writeBuffer: setting the code resets the length to the header, a body is appended,
 * then flushMessage patches the length and sends. receive fills readBuffer with one whole packet,
 * growing the array only as data arrives. The closing flag aborts a waiting read, and touch
 * refreshes lastActivity.
 */
package com.fenvedex.core;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Date;

/**
 * Base class for network connections.
 *
 */
public abstract class NetworkSession extends AbstractQuery {
    protected Socket socket;

    protected InputStream input;

    protected OutputStream output;

    protected ByteReader readBuffer;

    protected PacketWriter writeBuffer;

    protected boolean closing;

    private final long createdAt = SystemInfo.currentMillis();

    protected long lastActivity;

    protected NetworkSession(Config cfg) {
        super(cfg);
        this.writeBuffer = new PacketWriter();
        this.readBuffer = new ByteReader(new byte[4096]);
    }

    public final Socket getSocket() {
        return this.socket;
    }

    public final OutputStream getOutput() {
        return this.output;
    }

    public final PacketWriter getWriteBuffer() {
        return this.writeBuffer;
    }

    public final InputStream getInput() {
        return this.input;
    }

    public final ByteReader getReadBuffer() {
        return this.readBuffer;
    }

    public final void touch() {
        this.lastActivity = SystemInfo.currentMillis();
    }

    public final void setRequestCode(int code) {
        // Writing the code resets the length to 12 and drops any body written earlier, so the body
        // must be appended after this call.
        ByteWriter.putInt(this.writeBuffer.getBuffer(), 4, code);
        this.writeBuffer.setLength(12);
    }

    public final void setRequestCodeAndFlags(int code, int flags) {
        // Flags go in the high 16 bits; for example, code 3 with flags 1 gives 65539.
        this.setRequestCode(code | flags << 16);
    }

    public void flushMessage() {
        // The body length excludes the 12-byte header.
        ByteWriter.putInt(this.writeBuffer.getBuffer(), 8, this.writeBuffer.getLength() - 12);
        this.send();
    }

    public void send() {
        // One reconnect and one retry are made. In this base class reconnect always fails, so a
        // failed send throws at once.
        if (!this.trySend()) {
            if (!this.reconnect())
                throw Messages.connectionClosed.create();
            if (!this.trySend())
                throw Messages.connectionClosed.create();
        }
    }

    protected boolean trySend() {
        // Returns false instead of throwing when there is no stream or the write fails, and logs
        // the exception under the net log.
        try {
            if (this.output == null)
                return false;
            this.output.write(this.writeBuffer.getBuffer(), 0, this.writeBuffer.getLength());
            this.output.flush();
            return true;
        } catch (InternalException e) {
            this.getLog().child("net").add(e);
            return false;
        } catch (IOException e) {
            this.getLog().child("net").error(e);
            return false;
        }
    }

    protected boolean reconnect() {
        return false;
    }

    public final void sendRequest(int code) {
        this.setRequestCode(code);
        this.flushMessage();
    }

    public final void sendRequestWithFlags(int code, int flags) {
        this.setRequestCodeAndFlags(code, flags);
        this.flushMessage();
    }

    public final int receive() throws IOException {
        byte[] buffer;
        // Read the header
        this.readBuffer.setPosition(0);
        this.readFully(0, 12);
        buffer = this.readBuffer.array();
        PacketHeader.checkMagic(buffer, 0);
        int size = ByteReader.readInt(buffer, 8);
        // Read the body, if any
        if (size > 0) {
            // Rejects sizes whose total with the header would overflow an int. A zero or negative
            // size reads no body and leaves position and limit as they were.
            if (size > Integer.MAX_VALUE - 12)
                throw new IOException("Invalid packet size: " + size);
            int total = 12+size;
            // Grow the buffer only as the body data actually arrives
            int filled = 12;
            // Example: with a 4096-byte array and a size of 10000, the total is 10012. The first
            // read fills 4084 bytes, the array then grows to 8192 for 4096 more, then to 10012 for
            // the last 1820.
            while (filled < total) {
                if (buffer.length == filled) {
                    byte[] bf = new byte[(int)Math.min((long)total, 2L * buffer.length)];
                    System.arraycopy(buffer, 0, bf, 0, filled);
                    // The new array must be installed before readFully, which reads into
                    // readBuffer's current array.
                    this.readBuffer.setArray(bf);
                    buffer = bf;
                }
                int chunk = Math.min(total, buffer.length) - filled;
                this.readFully(filled, chunk);
                filled += chunk;
            }
            this.readBuffer.setPosition(12);
            this.readBuffer.setLimit(total);
        }
        // The short at offset 4 of the header is returned.
        return ByteReader.readShort(buffer, 4);
    }

    private void readFully(int offset, int length) throws IOException {
        // A socket timeout counts as zero bytes and the loop keeps waiting, but a set closing flag
        // aborts after each attempt. End of stream raises EOFException.
        for(int completed = 0; completed<length;) {
            int read;
            try {
                read = this.input.read(this.readBuffer.array(), offset+completed, length-completed);
                if (read < 0)
                    throw new EOFException();
            } catch (SocketTimeoutException e) {
                read = 0;
            }
            if(this.closing)
                throw Messages.toolStopped.create();
            completed += read;
        }
    }

    protected int getStatus(byte[] response) {
        return ByteReader.readShort(response, 6);
    }

    public void markClosing() {
        this.closing = true;
    }

    public final boolean isClosing() {
        return this.closing;
    }

    public final void closeSocket() {
        // Close errors are ignored, and an absent or already closed socket is left alone.
        if(this.socket!=null && !this.socket.isClosed())
            try {
                this.socket.close();
            }
            catch (IOException e) {
                // Nothing to do
            }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(256);
        if(this.socket!=null)
            builder.append(this.socket.getRemoteSocketAddress());
        builder.append(" [");
        builder.append(SystemInfo.formatDate(new Date(this.createdAt)));
        builder.append(" -> ");
        builder.append(SystemInfo.formatDate(new Date(this.lastActivity)));
        builder.append("]");
        return builder.toString();
    }
}
