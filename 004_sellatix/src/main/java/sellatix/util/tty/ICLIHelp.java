package sellatix.util.tty;

/** The help the CLI gave for a request: an error code and its entries. */
public interface ICLIHelp {

	public int getError();

	public ICLIHelpEntry[] getHelpEntries();
}
