package sellatix.util.tty;

/** One error the CLI reported for a command. */
public interface ICLIError {

	public String getCLI();

	public String getErrorMessage();

	public String getErrorPositionMarker();
}
