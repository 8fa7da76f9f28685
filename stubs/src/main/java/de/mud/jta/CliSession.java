// Stand-in for the CLI session class of the patched JTA (Java Telnet Application) build the
// client ships (not on Maven Central): logs in over telnet and talks to the CLI prompt by prompt.
package de.mud.jta;

import java.io.IOException;

public class CliSession implements ICliSession {
    private final Wrapper wrapper = new Wrapper();

    /**
     * Connects, logs in and waits for the prompt.
     *
     * @param timeout milliseconds a read may block
     * @throws IOException if the connection fails or the server closes it before the prompt
     */
    public CliSession(String host, int port, String user, String password, String prompt, int timeout)
        throws IOException {
        wrapper.connect(host, port);
        wrapper.setReadTimeout(timeout);
        if (!wrapper.login(user, password) || wrapper.waitfor(new String[] { prompt }) == null) {
            wrapper.disconnect();
            throw new IOException("login to " + host + " failed");
        }
        wrapper.setPrompt(prompt);
    }

    public Wrapper getRawSession() {
        return wrapper;
    }

    public String send(String command) throws IOException {
        String reply = wrapper.send(command);
        if (reply == null)
            throw new IOException("connection closed");
        return reply;
    }

    public void sendKeepAlive() throws IOException {
        wrapper.write("\r\n".getBytes());
    }

    public boolean isClosed() {
        return wrapper.isClosed();
    }

    public void disconnect() throws IOException {
        wrapper.disconnect();
    }
}
