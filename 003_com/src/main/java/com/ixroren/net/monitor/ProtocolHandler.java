package com.ixroren.net.monitor;

import com.ixroren.net.data.GenericInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One message of the admin server's notification stream, in the GenericInfo binary form: its
 * type (1 = heartbeat, answered by writing it back) and its notification flags (bit n set =
 * flag n: 2 = VPN list changed, 3 = account changed, 4 = connections pending).
 */
public class ProtocolHandler extends GenericInfo {

	public static final String TYPE_KEY = "TYPE";
	public static final String FLAGS_KEY = "FLAGS";
	public static final int TYPE_HEARTBEAT = 1;

	/** Reads the next message from the stream. */
	public void read(InputStream in) throws IOException {
		readFrom(in);
	}

	/** Writes this message (the heartbeat answer). */
	public void write(OutputStream out) throws IOException {
		writeTo(out);
	}

	public int getMessageType() {
		return getInt(TYPE_KEY, 0);
	}

	public void setMessageType(int type) {
		setInt(TYPE_KEY, type);
	}

	public boolean isMessageType(int type) {
		return getMessageType() == type;
	}

	public void setFlag(int flag) {
		setInt(FLAGS_KEY, getInt(FLAGS_KEY, 0) | (1 << flag));
	}

	public boolean hasFlag(int flag) {
		return (getInt(FLAGS_KEY, 0) & (1 << flag)) != 0;
	}
}
