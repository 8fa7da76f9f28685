package sellatix.cms.ncp;

/**
 * Checked exception carrying an optional description.
 */
public final class AdminStateProvisioningError extends Exception
{
  /** Constructor. */
  public AdminStateProvisioningError()
  {
    super();
  }

  /** Constructor with error String.
   * @param s a description of the error.
   */
  public AdminStateProvisioningError(String s)
  {
    super(s);
  }
}
