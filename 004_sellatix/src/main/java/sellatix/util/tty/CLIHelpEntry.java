/*
 * Holds one command string and its help description text, both set once by the constructor and
 * read through getters.
 */
package sellatix.util.tty;

public class CLIHelpEntry implements ICLIHelpEntry {
	private String mCLI = "";
	private String mHelpDescription = "";

	public CLIHelpEntry(String CLI, String helpDescription) {
		mCLI = CLI;
		mHelpDescription = helpDescription;
	}

	public String getCLIString() {
		return mCLI;
	}

	public String getHelpDescription() {
		return mHelpDescription;
	}
	
}
