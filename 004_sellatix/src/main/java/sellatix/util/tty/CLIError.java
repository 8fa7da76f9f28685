/*
 * Holds one failed command line with its error message and a position marker string, each set by
 * the constructor and read through getters.
 */
package sellatix.util.tty;

public class CLIError implements ICLIError {
	
	private String mCLI = "";
	private String mError = "";
	private String mErrorPositionMarker = "";

	public CLIError(String CLI, String error, String positionMarker) {
		mCLI = CLI;
		mError = error;
		mErrorPositionMarker = positionMarker;
	}
	
	public String getCLI() {
		return mCLI;
	}

	public String getErrorMessage() {
		return mError;
	}

	public String getErrorPositionMarker() {
		return mErrorPositionMarker;
	}

}
