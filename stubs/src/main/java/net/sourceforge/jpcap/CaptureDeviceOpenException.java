// Stand-in for net.sourceforge.jpcap.CaptureDeviceOpenException of the obfuscated jpcap build (not served by Maven
// Central): thrown by the capture adapter.
package net.sourceforge.jpcap;

public class CaptureDeviceOpenException extends Exception {

	public CaptureDeviceOpenException(String message) {
		super(message);
	}
}
