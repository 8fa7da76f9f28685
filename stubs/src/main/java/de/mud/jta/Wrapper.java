// Stand-in for de.mud.jta.Wrapper of JTA (Java Telnet Application, not on Maven Central): a
// scriptable telnet client connection. Telnet option requests from the server are refused (the
// connection stays a plain NVT); everything else is passed on as text.
package de.mud.jta;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Wrapper {
    private static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240;

    private Socket socket;
    private InputStream in;
    private OutputStream out;
    private String prompt;

    public void connect(String host, int port) throws IOException {
        socket = new Socket(host, port);
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    /** Answers the login and password questions of the server. */
    public boolean login(String user, String password) throws IOException {
        if (waitfor(new String[] { "ogin:", "sername:" }) == null)
            return false;
        send(user);
        if (waitfor(new String[] { "assword:" }) == null)
            return false;
        send(password);
        return true;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    /** Milliseconds a read may block; 0 blocks for ever. */
    public void setReadTimeout(int millis) throws IOException {
        socket.setSoTimeout(millis);
    }

    /**
     * Writes the command and a line end; with a prompt set, reads up to the prompt.
     *
     * @return the text read before the prompt, or null without a prompt
     */
    public String send(String command) throws IOException {
        write((command + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        return prompt == null ? null : waitfor(new String[] { prompt });
    }

    /**
     * Reads until the text ends with one of the strings.
     *
     * @return the text read before the string found, or null at the end of the stream
     */
    public String waitfor(String[] searchElements) throws IOException {
        StringBuilder text = new StringBuilder();
        byte[] b = new byte[1];
        while (read(b) > 0) {
            text.append((char) (b[0] & 0xff));
            for (int i = 0; i < searchElements.length; i++) {
                if (text.toString().endsWith(searchElements[i]))
                    return text.substring(0, text.length() - searchElements[i].length());
            }
        }
        return null;
    }

    /**
     * Reads text into b (at least one byte, then what is already there), leaving out telnet
     * commands.
     *
     * @return the number of bytes read, -1 at the end of the stream
     */
    public int read(byte[] b) throws IOException {
        int n = 0;
        do {
            int c = readData();
            if (c < 0)
                return n == 0 ? -1 : n;
            b[n++] = (byte) c;
        } while (n < b.length && in.available() > 0);
        return n;
    }

    /** @return the next text byte, -1 at the end of the stream */
    private int readData() throws IOException {
        while (true) {
            int c = in.read();
            if (c != IAC)
                return c;
            int cmd = in.read();
            if (cmd == IAC)
                return IAC;
            if (cmd == DO || cmd == DONT || cmd == WILL || cmd == WONT) {
                int option = in.read();
                if (cmd == DO)
                    write(new byte[] { (byte) IAC, (byte) WONT, (byte) option });
                else if (cmd == WILL)
                    write(new byte[] { (byte) IAC, (byte) DONT, (byte) option });
            } else if (cmd == SB) {
                int last = 0;
                for (int x = in.read(); x >= 0 && !(last == IAC && x == SE); x = in.read())
                    last = x;
            } else if (cmd < 0) {
                return -1;
            }
        }
    }

    public void write(byte[] b) throws IOException {
        out.write(b);
        out.flush();
    }

    public void disconnect() throws IOException {
        if (socket != null)
            socket.close();
    }

    public boolean isClosed() {
        return socket == null || socket.isClosed();
    }
}
