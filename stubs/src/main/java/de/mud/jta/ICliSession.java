// Stand-in for the CLI session interface of the patched JTA (Java Telnet Application, de.mud.jta)
// build the client ships (not on Maven Central): a logged-in telnet CLI session whose replies end
// at a prompt.
package de.mud.jta;

import java.io.IOException;

public interface ICliSession {

    /** @return the telnet connection under this session */
    Wrapper getRawSession();

    /**
     * Sends a command and reads the reply up to the next prompt.
     *
     * @return the reply without the prompt
     */
    String send(String command) throws IOException;

    /** Sends an empty line; the caller reads the prompt it brings back. */
    void sendKeepAlive() throws IOException;

    boolean isClosed();

    void disconnect() throws IOException;
}
