package sellatix.util.tty;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Base of the actions that configure or query a router through its XML CLI: each request goes
 * out on a session of the router's pool (one opened with the router login beforehand).
 */
public class CLIAction {

	/** an error element, or an error count other than 0, in the XML reply */
	private static final Pattern ERROR = Pattern.compile("<Error|Error\\w*=\"(?!0\")");

	protected final String hostName;

	protected CLICmdRsp[] cliCmd;

	public CLIAction(String hostName) {
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}

	/**
	 * Sends the request and keeps the reply in it.
	 *
	 * @return true if the router reported an error
	 * @throws IOException if no session to the router could be had or it failed
	 */
	protected boolean performAction(CLICmdRsp cmd) throws IOException, TTYException {
		ITTYSession session = TTYSessionFactory.instance().getSession(hostName, null, null,
			TTYSessionFactory.SessionType.CLI);
		String reply;
		try {
			reply = session.sendCommand(cmd.getCommand(), cmd.isRemoveHeader());
		} finally {
			if (!session.isClosed())
				session.releaseMe();
		}
		cmd.setResponse(reply);
		return ERROR.matcher(reply).find();
	}
}
