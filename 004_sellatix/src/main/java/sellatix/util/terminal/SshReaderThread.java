/*
 * Runs an interactive SSH shell through JSch and relays its traffic. connect opens a session over
 * a proxied socket, opens a shell channel, wires two in-memory pipes to it and starts a background
 * thread running run. That thread reads the channel's output from one pipe and hands each chunk to
 * the IDataProcessor client, while the write methods push bytes into the other pipe, which feeds
 * the channel's input. The connected flag, guarded by this object's lock, gates writes and keeps
 * the read loop going; once the loop ends it disconnects and calls client.terminated.
 */
package sellatix.util.terminal;

import sellatix.util.proxy.CtcProxyFactory;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SocketFactory;
import com.jcraft.jsch.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

/**
 * A reader and writer for SSH data streams.
 *
 * @see IReaderThread
 */
public class SshReaderThread implements IReaderThread
{

    /**
     * Set only after the channel connects; cleared on disconnect, end of stream or a read error.
     */
    private boolean connected;
    protected IDataProcessor client;

    private JSch jsch;
    private Session session;
    private Channel channel;
    private InputStream is;
    private OutputStream os;
    private Thread server;
    /**
     * Read by SshSocketFactory when JSch opens its socket.
     */
    private boolean keepAlive;

    protected String username;
    protected String hostname;

    /**
     * Construct a new SshReaderThread.
     */
    public SshReaderThread()
    {
        client = null;
        connected = false;
        session = null;
        channel = null;
        os = null;
        is = null;
        jsch = null;
        server = null;
        username = "";
        hostname = "";
        keepAlive = false;
    }

    /**
     * Connects without TCP keep-alive.
     */
    @Override
    public void connect(String host, int port, String username, String password,
            final IDataProcessor client) throws ConnectionException
    {
        connect(host, port, username, password, client, false);
    }

    @Override
    public void connect(String host, int port, String username, String password,
            final IDataProcessor client, boolean keepAlive) throws ConnectionException
    {

        // A null host or client is rejected with IllegalArgumentException rather than
        // ConnectionException.
        if (host == null)
        {
            throw new IllegalArgumentException("The host cannot be null.");
        }
        else
        {
            hostname = host;
        }

        if (client == null)
        {
            throw new IllegalArgumentException("The client cannot be null.");
        }
        else
        {
            this.client = client;
        }

        // A null user name or password is sent to the server as an empty string; the username
        // field is updated only for a non-null name.
        if (username == null)
        {
            username = "";
        }
        else
        {
            this.username = username;
        }

        if (password == null)
        {
            password = "";
        }

        jsch = new JSch();

        try
        {
            // Host keys are checked against known_hosts in the user's home directory.
            jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            session = jsch.getSession(username, host, port);
            session.setUserInfo(getUserInfo(password));
            session.setSocketFactory(new SshSocketFactory());
            // Stored before session.connect because the socket factory reads it while opening the
            // socket.
            this.keepAlive = keepAlive;
            session.connect();

            channel = session.openChannel("shell");

            // The channel writes shell output into this pipe, and run reads it back through is.
            final PipedOutputStream outputWriter = new PipedOutputStream();
            channel.setOutputStream(outputWriter);
            is = new BufferedInputStream(new PipedInputStream(outputWriter));

            // Bytes written to os pass through this pipe into the channel as shell input.
            final PipedOutputStream inputWriter = new PipedOutputStream();
            channel.setInputStream(new PipedInputStream(inputWriter));
            os = new BufferedOutputStream(inputWriter);

            channel.connect();

            // The flag is set before the thread starts because run exits at once if it sees no
            // connection.
            setConnected();
            server = new Thread(this, "SshReaderThread - " + host + ":" + port);
            server.start();

        }
        catch (JSchException jse)
        {
            // JSch and stream failures reach the caller as ConnectionException.
            throw new ConnectionException(jse);
        }
        catch (IOException ioe)
        {
            throw new ConnectionException(ioe);
        }

    }

    @Override
    public void disconnect() throws ConnectionException
    {

        // Null checks let this run when connect failed partway or never ran. Clearing the flag
        // stops writes and ends the read loop at its next check.
        if (channel != null)
        {
            channel.disconnect();
        }

        if (session != null)
        {
            session.disconnect();
        }

        clearConnected();
    }

    /**
     * Get the user info interface. This is provided for overriding by a subclass
     * to implement custom password and user input.
     *
     * @param password the existing password
     * @return the user info class
     */
    protected UserInfo getUserInfo(final String password)
    {
        return new SshUserInfo(password);
    }

    private synchronized void setConnected()
    {
        connected = true;
    }

    private synchronized void clearConnected()
    {
        connected = false;
    }

    @Override
    public synchronized boolean isConnected()
    {
        return connected;
    }

    @Override
    public void write(String console) throws DataWriteException
    {
        // Encodes with the platform's default charset.
        write(console.getBytes());
    }

    @Override
    public void write(byte[] data) throws DataWriteException
    {

        // Before connect succeeds os is still null, so writes are refused here.
        if (!isConnected())
        {
            throw new DataWriteException("No connection is present.");
        }

        try
        {
            os.write(data);
            // Flushing pushes the bytes out of the buffer into the pipe at once, so the shell sees
            // them now.
            os.flush();
        }
        catch (IOException e)
        {
            throw new DataWriteException(e);
        }
    }

    @Override
    public void write(byte[] data, int offset, int length) throws DataWriteException
    {

        if (!isConnected())
        {
            throw new DataWriteException("No connection is present.");
        }

        try
        {
            os.write(data, offset, length);
            os.flush();
        }
        catch (IOException e)
        {
            throw new DataWriteException(e);
        }
    }

    @Override
    public void run()
    {
        // Reads up to 4096 bytes at a time.
        byte[] arr = new byte[4096];
        int i;

        // If connect never set up the stream, the loop is skipped and cleanup runs at once.
        if (is == null)
        {
            clearConnected();
        }

        while (isConnected())
        {
            try
            {

                i = is.read(arr);
                // Data is passed on only while still connected, so bytes read after a disconnect
                // are dropped; a zero-length read just loops again, and end of stream ends the
                // loop.
                if (client != null && isConnected() && i > 0)
                {
                    client.incomingData(arr, i, arr, 0, this);
                }
                else if (i == -1)
                {
                    clearConnected();
                }

            }
            catch (IOException ioe)
            {
                // A read failure ends the connection the same way as end of stream.
                clearConnected();
            }
        }

        try
        {
            // Cleanup always runs, and the client is told of termination even if disconnect
            // throws.
            disconnect();
        }
        catch (ConnectionException ignore)
        {
            // Ignore any errors here.
        }
        finally
        {
            client.terminated(this);
        }
        server = null;
    }

    /**
     * Supplies JSch with the password given to connect instead of asking the user for one.
     */
    private class SshUserInfo implements UserInfo
    {

        private String password;

        public SshUserInfo(final String password)
        {
            this.password = password;
        }

        @Override
        public String getPassphrase()
        {
            return null;
        }

        @Override
        public String getPassword()
        {
            return password;
        }

        @Override
        public boolean promptPassword(String msg)
        {
            // Returning true lets JSch use getPassword without asking the user.
            return true;
        }

        @Override
        public boolean promptPassphrase(String msg)
        {
            return true;
        }

        @Override
        public boolean promptYesNo(String msg)
        {
            // The user answers what JSch asks, such as whether to trust a new host key.
            return JOptionPane.showConfirmDialog(null, msg, hostname, JOptionPane.YES_NO_OPTION)
                    == JOptionPane.YES_OPTION;
        }

        /**
         * Messages from JSch are discarded.
         */
        @Override
        public void showMessage(String msg)
        {
        }
    }

    /**
     * Makes JSch open its TCP connection through CtcProxyFactory instead of directly.
     */
    private class SshSocketFactory implements SocketFactory
    {

        public SshSocketFactory()
        {
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException
        {
            Socket sock = CtcProxyFactory.connect(host, port).getSocket();
            sock.setKeepAlive(keepAlive);
            // A read timeout of zero makes socket reads wait indefinitely, so an idle shell does
            // not time out.
            sock.setSoTimeout(0);
            return sock;
        }

        @Override
        public InputStream getInputStream(Socket socket) throws IOException
        {
            return socket.getInputStream();
        }

        @Override
        public OutputStream getOutputStream(Socket socket) throws IOException
        {
            return socket.getOutputStream();
        }
    }
}
