// Stand-in for net.sourceforge.jpcap.InvalidFilterException of the obfuscated jpcap build (not served by Maven
// Central): thrown by the capture adapter.
package net.sourceforge.jpcap;

public class InvalidFilterException extends Exception {

	public InvalidFilterException(String message) {
		super(message);
	}
}
