package sellatix.util.tty;

import sellatix.util.KDebug;
import sellatix.util.Preferences;

import de.mud.jta.CliSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The CLI sessions open to one host. A free, open session is lent out again; otherwise a new one
 * logs in. A session given back as failed is closed and dropped.
 */
public class TTYSessionsPool {

	/** read timeout of a keep-alive, ms */
	public static final int KEEPALIVE_TIMEOUT = 5000;

	/** read timeout of a command, ms */
	public static final int SESSION_TIMEOUT = 60000;

	private static final KDebug db = new KDebug("TTYSessionsPool");

	private final String hostName;

	private final List freeSessions = new ArrayList();

	private final List busySessions = new ArrayList();

	public TTYSessionsPool(String hostName) {
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}

	public KDebug getDb() {
		return db;
	}

	/**
	 * Lends out a free open session, or logs in a new one on the telnet port (pref "ctc.tty"
	 * "port", 23 by default).
	 */
	public synchronized ITTYSession getSession(String user, String password, TTYSessionFactory.SessionType type)
		throws IOException {
		while (!freeSessions.isEmpty()) {
			TTYSession session = (TTYSession) freeSessions.remove(0);
			if (!session.isClosed()) {
				busySessions.add(session);
				return session;
			}
		}
		int port = Preferences.instance().getInt("ctc.tty", "port", 23);
		CliSession cli = new CliSession(hostName, port, user, password, TTYSession.expected_prompts[0], SESSION_TIMEOUT);
		TTYSession session = new CLISession(cli, this);
		busySessions.add(session);
		return session;
	}

	/**
	 * Takes a lent session back; a failed one is closed and dropped.
	 */
	public synchronized void releaseSession(TTYSession session, boolean failed) {
		busySessions.remove(session);
		if (failed) {
			freeSessions.remove(session);
			session.destroy();
		} else if (!freeSessions.contains(session)) {
			freeSessions.add(session);
		}
	}

	/**
	 * Closes every session of this host.
	 */
	public synchronized void destroySessions() {
		List all = new ArrayList(freeSessions);
		all.addAll(busySessions);
		freeSessions.clear();
		busySessions.clear();
		for (Iterator it = all.iterator(); it.hasNext();)
			((TTYSession) it.next()).destroy();
	}

	public synchronized int getSessionCount() {
		return freeSessions.size() + busySessions.size();
	}
}
