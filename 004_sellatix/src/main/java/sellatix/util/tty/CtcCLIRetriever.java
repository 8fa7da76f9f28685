package sellatix.util.tty;

import sellatix.launcher.ICtcRetriever;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the node queries the client otherwise sends to a node's HTTP server (type, software
 * version, node id) for a router, from "show version" on its XML CLI. It works on the sessions
 * of the router's pool, so a session must have been opened with the router login before.
 */
public class CtcCLIRetriever extends CLIAction implements ICtcRetriever {

	private static final String SHOW_VERSION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\r\n" +
		"<Request>" + "\r\n" +
		"<CLI>" + "\r\n" +
		"<exec>" + "\r\n" + "show version" + "\r\n" + "</exec>" + "\r\n" +
		"</CLI>" + "\r\n" +
		"</Request>";

	private static final Pattern VERSION = Pattern.compile("Version\\s+([\\w.\\[\\]()-]+)");

	private static final CtcCLIRetriever instance = new CtcCLIRetriever();

	private CtcCLIRetriever() {
		super(null);
	}

	public static CtcCLIRetriever instance() {
		return instance;
	}

	private String showVersion(String host) throws IOException {
		CLICmdRsp cmd = new CLICmdRsp(SHOW_VERSION, true);
		try {
			if (new CLIAction(host).performAction(cmd))
				throw new IOException("show version failed on " + host + ": " + cmd.getResponse());
		} catch (TTYException e) {
			throw new IOException(e.getMessage());
		}
		return cmd.getResponse();
	}

	/** "crs" for a CRS router, null for any other. */
	public String getNeType(String host) throws IOException {
		return showVersion(host).toUpperCase(Locale.ENGLISH).indexOf("CRS") >= 0 ? "crs" : null;
	}

	/** The software version the router reports ("Version x.y.z"), or null. */
	public String getSwVersion(String host) throws IOException {
		Matcher m = VERSION.matcher(showVersion(host));
		return m.find() ? m.group(1) : null;
	}

	/** The router's node id is its address in dotted form. */
	public String getNodeId(String host) throws IOException {
		return InetAddress.getByName(host).getHostAddress();
	}
}
