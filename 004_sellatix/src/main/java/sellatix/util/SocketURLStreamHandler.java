/*
 * Lets a URL open a plain TCP socket to its host and port, and exposes the socket's streams as the
 * connection's streams. openConnection connects straight away, so a returned connection is already
 * usable.
 */
package sellatix.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class SocketURLStreamHandler extends URLStreamHandler {

    protected URLConnection openConnection(URL url) throws IOException {
        SocketURLConnection con = new SocketURLConnection(url);
        con.connect();
        return con;
    }

    private class SocketURLConnection extends URLConnection {
        private Socket clientSocket;

        public SocketURLConnection(URL url) {
            super (url);
        }

        public void connect() throws IOException {
            // Repeated calls keep the first socket.
            if (connected)
                return;

            int remotePort = getURL().getPort();
            // URL.getPort gives -1 when the URL names no port, and no default port is assumed
            // here.
            if (remotePort < 0)
                throw new IOException("The URL requires a port.");
            clientSocket = new Socket(getURL().getHost(), remotePort);

            connected = true;
        }

        public OutputStream getOutputStream() throws IOException {
            // Both stream getters require connect to have run first.
            if (connected) {
                return clientSocket.getOutputStream();
            } else {
                throw new IOException("The stream handler is not connected.");
            }
        }

        public InputStream getInputStream() throws IOException {
            if (connected) {
                return clientSocket.getInputStream();
            } else {
                throw new IOException("The stream handler is not connected.");
            }
        }
    }

}
