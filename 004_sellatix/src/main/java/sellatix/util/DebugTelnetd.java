/*
 * Serves the debugger over a plain TCP socket. The thread accepts one client at a time, optionally
 * checks a password, registers the connection's output stream with DebugManager and feeds each
 * received line to exec until the client quits or disconnects. Lines are read character by
 * character so that echo and backspace are handled here. With singleRun it serves one session and
 * closes the server socket; otherwise it accepts sessions one after another.
 */
package sellatix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

public class DebugTelnetd extends Thread {

	private BufferedReader in;
	private PrintStream outSocket;
	private ServerSocket serverSocket;
	private int dbgPort;
	private DebugManager dbm;
	private boolean echoMode;

	private static final String TOGGLE_ECHO = "~echo";

	private String password;
	private boolean singleRun;

	public DebugTelnetd(KDebug dbg, int port, String password) {
		this(dbg, port, password, true);
	}

	public DebugTelnetd(KDebug dbg, int port, String password, boolean singleRun) {
		super("DebugTelnetd");
		this.singleRun = singleRun;
		this.password = password;
		dbm = DebugManager.instance();
		// Fall back to the root debug
		if (dbg == null)
			dbg = dbm.getRoot();
		// Binds in the constructor, trying successive ports: if 4000 is taken it tries 4001 and so
		// on, up to 65534. The port finally used is reported on both outputs and returned by
		// getDebugPort.
		while (port < 65535) {
			try {
				serverSocket = new ServerSocket(port);
				break;
			} catch (BindException xc) {
				dbg.finer("BindException in DebugTelnetd() " + xc);
			} catch (IOException xc) {
				dbg.finer("IOException in DebugTelnetd() " + xc);
			}
			port++;
			dbg.display("Port already in use, checking next port " + port + "...");
			System.err.println("Port already in use, checking next port " + port + "...");
		}
		dbg.display("DebugTelnetd:  port is " + port);
		System.err.println("DebugTelnetd:  port is " + port);
		this.dbgPort = port;
		setName("DebugTelnetd port " + dbgPort);
	}

	public int getDebugPort() {
		return dbgPort;
	}

	public void run() {
		while (true) {
			runOnce();
			if (singleRun)
				break;
		}
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.err.println("DebugTelnetd: remote debugging disabled @ port " + dbgPort);
	}

	/**
	 * Handles one connection. The finally block unregisters the stream before closing it, so
	 * DebugManager stops writing to the closed socket.
	 */
	public void runOnce() {
		Socket socket = null;
		try {
			boolean end = false;
			socket = serverSocket.accept();
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			outSocket = new PrintStream(socket.getOutputStream(), true);
			if (password != null) {
				outSocket.println("Please enter password:  ");
				// Echo is forced off while the password is read, then the previous setting is
				// restored.
				boolean passwordEchoMode = this.echoMode;
				this.echoMode = false;
				String passwd = read();
				this.echoMode = passwordEchoMode;
				// The comparison is exact and case-sensitive; a wrong password ends the session
				// without registering the stream.
				if (!passwd.equals(password)) {
					outSocket.println("Incorrect password");
					end = true;
				}
			}
			if (!end) {
				outSocket.println("CTC Debug front-end");
				// echoMode is a field kept across sessions, so each new session flips whatever
				// state the last one left.
				toggleEcho();
				dbm.addPrintStream(outSocket);
			}
			while (!end) {
				try {
					String s = read();
					// ~echo, in any letter case, is handled here and never reaches exec as a
					// command; exec("") then just prints the prompt again.
					if (s.equalsIgnoreCase(TOGGLE_ECHO)) {
						toggleEcho();
						dbm.exec("");
					} else
						end = dbm.exec(s);
				} catch (IOException xc) {
					// read throws IOException at end of stream, which ends the session as a
					// disconnect.
					end = true;
				} catch (Exception e) {
					outSocket.print("Exception occurred: " + e);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outSocket != null) {
				dbm.removePrintStream(outSocket);
				outSocket.flush();
				outSocket.close();
				outSocket = null;
			}
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * \r is dropped, \b deletes the previous character, and \n ends the line. When echo is on,
	 * every character, control characters included, is sent back. Example: a, b, \b, c, \r, \n
	 * returns "ac".
	 */
	private String read() throws Exception {
		StringBuffer sb = new StringBuffer();
		while (true) {
			int c = in.read();
			if (c == -1)
				throw new IOException("EOF");
			if (echoMode)
				outSocket.print((char) c);
			if (c == (int) '\n')
				return sb.toString();
			if (c == (int) '\r')
				continue;
			if (c == (int) '\b') {
				if (sb.length() > 0)
					sb = sb.deleteCharAt(sb.length() - 1);
				continue;
			}
			sb.append((char) c);
		}
	}

	private void toggleEcho() {
		echoMode = !echoMode;
		outSocket.println("Echo=" + echoMode + " To toggle echo mode, type \"" + TOGGLE_ECHO + "\"");
	}
}
