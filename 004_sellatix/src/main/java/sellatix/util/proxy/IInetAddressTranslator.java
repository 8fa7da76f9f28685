/*
 * Declares one method taking two addresses and returning a boolean.
 */
package sellatix.util.proxy;

import java.net.InetAddress;

public interface IInetAddressTranslator {
	public boolean areNodesInSameTopo(InetAddress addy1, InetAddress addy2);
}
