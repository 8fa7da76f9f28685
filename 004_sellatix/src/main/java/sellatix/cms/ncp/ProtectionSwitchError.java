/*
 * Checked exception with an optional message; it adds no fields.
 */
package sellatix.cms.ncp;

public final class ProtectionSwitchError extends Exception
  {
    public ProtectionSwitchError() { super(); }
    public ProtectionSwitchError(String s) { super(s); }
  }
