package sellatix.util.tty;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out CLI sessions to routers, one session pool per host.
 */
public class TTYSessionFactory {

	/** the kinds of session */
	public enum SessionType {
		CLI
	}

	private static final TTYSessionFactory instance = new TTYSessionFactory();

	private final Map pools = new HashMap();

	private TTYSessionFactory() {
	}

	public static TTYSessionFactory instance() {
		return instance;
	}

	/**
	 * @return a session to the host, logged in with the user and password if a new one is needed
	 * @throws IOException if no session could be opened
	 */
	public ITTYSession getSession(String host, String user, String password, SessionType type) throws IOException {
		TTYSessionsPool pool;
		synchronized (pools) {
			pool = (TTYSessionsPool) pools.get(host);
			if (pool == null) {
				pool = new TTYSessionsPool(host);
				pools.put(host, pool);
			}
		}
		return pool.getSession(user, password, type);
	}

	/**
	 * Closes all sessions to the host.
	 */
	public void destroySessions(String host) {
		TTYSessionsPool pool;
		synchronized (pools) {
			pool = (TTYSessionsPool) pools.remove(host);
		}
		if (pool != null)
			pool.destroySessions();
	}
}
