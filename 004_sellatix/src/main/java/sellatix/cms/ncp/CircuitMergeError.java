package sellatix.cms.ncp;

/** An error was found while merging circuits.
 */
public class CircuitMergeError extends Exception {
  /** Constructor with error String.
     * @param s an error description
     */
    public CircuitMergeError(String s) {
      // Only a message constructor exists.
      super(s);
    }
}
