package sellatix.util.tty;

import java.io.IOException;

/**
 * A CLI session to a router, lent out by its host's TTYSessionsPool; releaseMe (or releaseLock)
 * gives it back for reuse.
 */
public interface ITTYSession {

	public String sendCommand(String command) throws IOException, TTYException;

	/**
	 * @param removeHeader if true, the echo of the command is left out of the reply
	 */
	public String sendCommand(String command, boolean removeHeader) throws TTYException, IOException;

	public void sendKeepAlive() throws IOException;

	public boolean isClosed();

	public void releaseMe();

	public void destroy();

	public String getHostname();

	public void getLock();

	public void releaseLock();
}
