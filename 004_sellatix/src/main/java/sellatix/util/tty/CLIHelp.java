/*
 * Pairs an integer error code with an array of help entries, and returns the same array reference
 * it was given.
 */
package sellatix.util.tty;

public class CLIHelp implements ICLIHelp {
	private int mErrorCode = 0;
	private ICLIHelpEntry mHelpEntry[] = null;
	
	public CLIHelp(int errorCode, ICLIHelpEntry helpEntry[]) {
		mErrorCode = errorCode;
		mHelpEntry = helpEntry;
	}
	
	public int getError() {
		return mErrorCode;
	}

	public ICLIHelpEntry[] getHelpEntries() {
		return mHelpEntry;
	}

	
}
