package sellatix.version;

/**
 * Thrown when a method is called outside the scope it applies to.
 */
public class InvalidScopeException extends Exception
	{
	/**
	 * The message reads "the null scope" when the constructor is given null.
	 */
	private String scope = "";
	public InvalidScopeException(String scope)
		{
		this.scope = scope;
		}
	/** 
	 * Build error message
	 */
	public String getMessage()
		{
		return "Method calls only apply to the " + scope + " scope.";
		}
	}
