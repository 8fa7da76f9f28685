package sellatix.util.tty;

/** One line of CLI help: a command and its description. */
public interface ICLIHelpEntry {

	public String getCLIString();

	public String getHelpDescription();
}
