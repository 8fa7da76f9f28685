/*
 * Lists channel type codes as int constants numbered 0 to 11 with no gaps or repeats. As
 * compile-time constants they are copied into callers, so renumbering one means recompiling those
 * callers.
 */
package sellatix.cms.model;

import java.io.Serializable;

public interface IOhChannelType extends Serializable
{
  public static final int SDCC = 0;
  public static final int LDCC_TUNNEL1 = 1;
  public static final int LDCC_TUNNEL2 = 2;
  public static final int LDCC_TUNNEL3 = 3;
  public static final int LDCC = 4;
  public static final int LOW = 5;
  public static final int EOW = 6;
  public static final int UDC_F1 = 7;
  public static final int UDC_MS = 8;
	public static final int SDCC_IPTUNNEL = 9;
  public static final int GCC = 10;
	public static final int ETHOSC = 11;	// Ethernet OSC
}
