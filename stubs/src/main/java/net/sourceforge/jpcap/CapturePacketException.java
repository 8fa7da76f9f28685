// Stand-in for net.sourceforge.jpcap.CapturePacketException of the obfuscated jpcap build (not served by Maven
// Central): thrown by the capture adapter.
package net.sourceforge.jpcap;

public class CapturePacketException extends Exception {

	public CapturePacketException(String message) {
		super(message);
	}
}
