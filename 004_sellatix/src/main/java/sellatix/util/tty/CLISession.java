package sellatix.util.tty;

import de.mud.jta.ICliSession;

import java.io.IOException;

/**
 * A session on the router's XML CLI (prompt "XML>"): a command goes out as one request and the
 * reply is everything up to the next prompt.
 */
public class CLISession extends TTYSession {

	public CLISession(ICliSession sess, TTYSessionsPool pool) {
		super(sess, pool);
	}

	public String sendCommand(String command) throws IOException, TTYException {
		return sendCommand(command, true);
	}

	public String sendCommand(String command, boolean removeHeader) throws TTYException, IOException {
		if (cliSession == null)
			throw new IOException("Invalid TTY Session");
		startLogToMyPool("Sending " + command);
		String result;
		try {
			result = cliSession.send(command);
		} catch (IOException ex) {
			myPool.releaseSession(this, true);
			throw ex;
		}
		result = result.trim();
		if (removeHeader && result.startsWith(command.trim()))
			result = result.substring(command.trim().length()).trim();
		stopLogToMyPool("Command done.", result);
		return result;
	}
}
