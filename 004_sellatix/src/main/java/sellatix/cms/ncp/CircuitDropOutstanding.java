package sellatix.cms.ncp;

/**
 * Checked exception; the message is optional.
 */
public final class CircuitDropOutstanding extends Exception {
  /** Constructor. */
  public CircuitDropOutstanding() {
    super();
  }

  /** Constructor with error String.
   * @param s a description of the error.
   */
  public CircuitDropOutstanding(String s) {
    super(s);
  }
}
