/*
 * Adapts a java.net.Socket to TCPConnection, so the routing service can handle plain host
 * connections like routed ones. connect or attach supplies the streams, write and read pass bytes
 * straight through them, and close tears them down and removes the socket from its table by id.
 */
package com.ixroren.wallcooler.bridge.api;

import com.ixroren.net.tcp.TCPConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class TcpSocket extends TCPConnection {

    private Socket socket = null;
    private InputStream input = null;
    private OutputStream output = null;
    private String host = null;

    private boolean connected = false;
    private TcpSocketHandler table = null;
    private boolean bound = false;

    /**
     * Starts at 10; attach sets it to 3 and close sets it back to 10.
     */
    private int state2 = 10;

    public void setTable(TcpSocketHandler table) {
        this.table = table;
    }

    public TcpSocketHandler getTable() {
        return table;
    }

    @Override
    public void setState(int state) {
        this.state2 = state;
    }

    @Override
    public int getState() {
        return this.state2;
    }

    @Override
    public void setActive(boolean value) {
        connected = value;
    }

    @Override
    public boolean isActive() {
        return connected;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return this.host;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean value) {
        bound = true;
    }

    /**
     * The socket is stored first; if getting a stream throws, the state keeps its earlier value.
     */
    public void attach(Socket socket) throws IOException {
        this.socket = socket;
        this.input = socket.getInputStream();
        this.output = socket.getOutputStream();
        setState(3);
    }

    @Override
    public void close(boolean abort) {
        // The fields are cleared before closing, so a later write or read throws Socket Closed.
        // Close errors are ignored.
        setState(10);

        Socket tmpSocket = socket;
        InputStream tmpInput = input;
        OutputStream  tmpOutput = output;

        socket = null;
        input = null;
        output = null;

        if (tmpSocket != null) {
            try {
                tmpSocket.close();
            } catch (IOException e) {
            }
        }

        if (tmpInput != null) {
            try {
                tmpInput.close();
            } catch (IOException e) {
            }
        }

        if (tmpOutput != null) {
            try {
                tmpOutput.close();
            } catch (IOException e) {
            }
        }
        // setTable must have been called first; the entry is removed by the socket's id.
        getTable().removeSocket(this.getTtl());
    }

    @Override
    public boolean canSend() {
        return isActive();
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        // The field is read once, so a concurrent close cannot null it mid-call.
        OutputStream tmp = output;
        if (tmp != null) {
            tmp.write(buffer, offset, length);
        } else {
            throw new IOException("Socket Closed");
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        InputStream tmp = input;
        if (tmp != null) {
            return tmp.read(buffer, offset, length);
        }
        throw new IOException("Socket Closed");
    }

    @Override
    public void connect() throws IOException {
        // Blocks while java.net.Socket resolves and connects to host and destPort, then attaches
        // its streams.
        this.attach(new Socket(this.getHost(), this.getDestPort()));
    }
}
