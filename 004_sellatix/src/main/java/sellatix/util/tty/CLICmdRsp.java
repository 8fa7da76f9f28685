package sellatix.util.tty;

/**
 * One XML-CLI request and what came back for it: the reply text and whether it reported an error.
 */
public class CLICmdRsp {

	private final String command;
	private final boolean removeHeader;
	private String response = "";
	private boolean error;

	/**
	 * @param removeHeader if true, the echo of the request is left out of the reply
	 */
	public CLICmdRsp(String command, boolean removeHeader) {
		this.command = command;
		this.removeHeader = removeHeader;
	}

	public String getCommand() {
		return command;
	}

	public boolean isRemoveHeader() {
		return removeHeader;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}
}
