package com.obmevel.util;

import java.net.InetAddress;

/** The host's name, the signed-on user and the operating system, as the service reports them to peers. */
public class SystemInfo {

	/** The computer's name: COMPUTERNAME (Windows), else HOSTNAME, else the local host name. */
	public static String getComputerName() {
		String name = System.getenv("COMPUTERNAME");
		if (name == null || name.length() == 0) {
			name = System.getenv("HOSTNAME");
		}
		if (name == null || name.length() == 0) {
			try {
				name = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				name = "";
			}
		}
		return name;
	}

	public static String getUserName() {
		return System.getProperty("user.name", "");
	}

	public static String getOsName() {
		return System.getProperty("os.name", "");
	}

	/** The service pack (Windows' patch level), else the OS version. */
	public static String getOsServicePack() {
		String pack = System.getProperty("sun.os.patch.level");
		if (pack == null || pack.length() == 0 || "unknown".equals(pack)) {
			pack = System.getProperty("os.version", "");
		}
		return pack;
	}
}
