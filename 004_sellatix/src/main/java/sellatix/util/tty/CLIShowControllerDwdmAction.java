package sellatix.util.tty;

import java.io.IOException;

/**
 * Reads the status of a router's DWDM controller through the XML CLI
 * ("show controller dwdm <port>").
 */
public class CLIShowControllerDwdmAction extends CLIAction {

	private static final String SHOW_CONTROLLER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\r\n" +
		"<Request>" + "\r\n" +
		"<CLI>" + "\r\n" +
		"<exec>" + "\r\n" + "show controller dwdm ";

	private static final String SHOW_CONTROLLER_END = "\r\n" + "</exec>" + "\r\n" +
		"</CLI>" + "\r\n" +
		"</Request>";

	public CLIShowControllerDwdmAction(String hostName) {
		super(hostName);
		cliCmd = new CLICmdRsp[1];
	}

	/**
	 * @return the router's reply for the controller, or an empty string if it could not be read
	 */
	public String get(String controllerName) {
		cliCmd[0] = new CLICmdRsp(SHOW_CONTROLLER + controllerName + SHOW_CONTROLLER_END, true);
		boolean error = true;
		try {
			error = performAction(cliCmd[0]);
		} catch (IOException e) {
		} catch (TTYException e) {
		}
		cliCmd[0].setError(error);
		return error ? "" : cliCmd[0].getResponse();
	}
}
