package com.obmevel.util.log;

/** Fixed forms of the numbers the service's log lines show (ids, sizes, sequence numbers, states). */
public class LogFormat {

	/** A number as unsigned decimal (sequence numbers are 32-bit unsigned). */
	public static String formatNumber(long value) {
		return Long.toString(value < 0 ? value & 0xFFFFFFFFL : value);
	}

	/** A packet id as four hex digits. */
	public static String formatPacketId(int id) {
		return String.format("%04x", id & 0xFFFF);
	}

	public static String formatMessageId(int id) {
		return "#" + id;
	}

	public static String formatMessageType(int type) {
		return "T" + type;
	}

	public static String formatState(int state) {
		return "S" + state;
	}
}
