// Stand-in for net.sourceforge.jpcap.B.U of the obfuscated jpcap build (not served by Maven
// Central): names of well-known IP ports.
package net.sourceforge.jpcap.B;

public class U {

	private U() {
	}

	/** The service name of a well-known port, else the number. */
	public static String B(int port) {
		switch (port) {
		case 21:
			return "ftp";
		case 22:
			return "ssh";
		case 23:
			return "telnet";
		case 25:
			return "smtp";
		case 53:
			return "domain";
		case 80:
			return "http";
		case 139:
			return "netbios-ssn";
		case 443:
			return "https";
		case 445:
			return "microsoft-ds";
		case 3389:
			return "ms-wbt-server";
		case 5900:
			return "vnc";
		default:
			return Integer.toString(port);
		}
	}
}
