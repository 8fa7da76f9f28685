/*
 * Holds one route to a target host and port, together with the sockets handed out for that route.
 * The route either goes straight to the translated target address or passes through a Sckfwd
 * server, whose reply gives the host and port to connect to. Proxies without a bind host are built
 * by asking CtcProxyFactory for a client and connecting through it. Proxies tied to a bind host
 * are built from given parts or copied from another proxy's route. expired() latches once true and
 * decides when CtcBinding.any() drops a proxy. getSocket opens or reuses a connection, optionally
 * wraps it in SSL and may record it in a shared history map.
 */
package sellatix.util.proxy;

import sellatix.util.CtcSslFactory;
import sellatix.util.IPAddressTranslator;

import com.cisco.sot.LimitXpSocket;
import com.cisco.sot.SotSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.net.ssl.SSLSocketFactory;

public class CtcProxy {
	private InetAddress	_bindHost;
	private InetAddress	_targetHost;
	private int		_targetPort;
	private boolean		_expired;
	private SckfwdIo	_sckfwdIo;
	private Sckfwd		_proxy;
	private InetAddress	_proxyHost;
	private int		_proxyPort;
	/**
	 * Creation time in milliseconds. It drives the age check in expired() and the age that
	 * toString(true) shows for direct routes.
	 */
	private long		_created;
	private boolean		_secure;
	private boolean		_proxying;

	private static SotSocketFactory _socketFactory
						= new SotSocketFactory();
	private static final SimpleDateFormat sdf
                        = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	/**
	 * Weak keys let an entry disappear once its socket is otherwise unreachable. Each value is an
	 * Exception whose stack trace records where the socket was obtained. Access is guarded by
	 * synchronizing on the map.
	 */
	private static WeakHashMap<Socket, Exception>	sockets
					= new WeakHashMap<Socket, Exception>();

	CtcProxy(InetAddress targetHost, int targetPort) throws IOException {
		_bindHost = null;
		_targetHost = targetHost;
		_targetPort = targetPort;
		_expired = false;
		_sckfwdIo = null;
		_secure = false;

		if (_proxyHost != null)
			return;

		try {
			CtcProxyFactory.getServer(targetHost);
		} catch (IOException e) {
			if (CtcProxyFactory.debug())
				CtcProxyFactory.println(CtcProxyFactory
					.getActualAddressDisplay(targetHost)
					+ ": not a SOCKS server");
			/* ignore and assume it is not a SOCKS server */
		}

		SckfwdClient	client;
		client = CtcProxyFactory.proxyFor(_targetHost);
		// This translated address, or the target itself when there is no translation, is what gets
		// connected to; _targetHost keeps the address as given.
		InetAddress	newTargetHost
			= IPAddressTranslator.instance().getActualAddress(_targetHost);
		if (newTargetHost == null)
			newTargetHost = _targetHost;
		if (client == null) {
			/* if this is not a SOCKS server, then it might actually
			be a proxy host, for an element */
			_proxy = null;
			_proxyHost = newTargetHost;
			_proxyPort = _targetPort;
		} else {
			_proxy = client.getServer();

			Sckfwd.SckfwdConnectHolder holder;
			holder = _proxy.connect(client, newTargetHost, _targetPort);
			SckfwdRequestReply requestReply = holder._reply;
			_sckfwdIo = holder._sckfwdIo;
			// A proxy given its own SckfwdIo starts out expired, so expired() reports true at once
			// and CtcBinding.any() removes it.
			_expired = _sckfwdIo != null;

			_proxyHost = requestReply.getHost();
			_proxyPort = requestReply.getPort();
		}
		_proxying = (_proxy != null);
		_created = System.currentTimeMillis();
	}

	CtcProxy(InetAddress bindHost, InetAddress targetHost, int targetPort,
			SckfwdIo sckfwdIo, Sckfwd proxy, InetAddress proxyHost,
			int proxyPort) {
		_bindHost = bindHost;
		_targetHost = targetHost;
		_targetPort = targetPort;
		_expired = sckfwdIo != null;
		_sckfwdIo = sckfwdIo;
		_proxy = proxy;
		_proxyHost = proxyHost;
		_proxyPort = proxyPort;
		_proxying = (_proxy != null);
		_created = System.currentTimeMillis();
		_secure = false;
	}

	CtcProxy(InetAddress bindHost, InetAddress targetHost, int targetPort,
			CtcProxy proxy) {
		// Reuses the other proxy's Sckfwd server, host and port but passes no SckfwdIo, so the
		// copy starts unexpired and opens fresh connections.
		this(bindHost, targetHost, targetPort, null, proxy._proxy,
			proxy._proxyHost, proxy._proxyPort);
	}

	public boolean secured() {
		return _secure;
	}

	public void setSecure(boolean pSecure) {
		_secure = pSecure;
	}

	/**
	 * Once true, the flag stays true. A direct route expires by age: with a timeout of 60000, one
	 * created 61000 ms ago is expired. A Sckfwd route expires when the factory no longer proxies
	 * for the bind host, or for the target when there is no bind host.
	 */
	public boolean expired() {
		if (!_expired) {
			if (_proxy == null)
				_expired = System.currentTimeMillis() - _created
					> CtcProxyFactory.timeout();
			else {
				InetAddress	clientAddr = _targetHost;
				if (_bindHost != null)
					clientAddr = _bindHost;
				_expired = !CtcProxyFactory.willProxyFor(_proxy,
					clientAddr);
			}
		}
		return _expired;
	}

	public void expire() {
		_expired = true;
	}

	/**
	 * Without a bind host this is the factory key of target and port. With one, the bind address
	 * and "->" are put in front of it.
	 */
	public String getKey() {
		if (_bindHost == null)
			return CtcProxyFactory.key(_targetHost, _targetPort);
		else
			return _bindHost.getHostAddress() + "->"
				+ CtcProxyFactory.key(_targetHost, _targetPort);
	}

	public String getHost() {
		return _proxyHost.getHostAddress();
	}

	public InetAddress getHostAddr() {
		return _proxyHost;
	}

	public int getPort() {
		return _proxyPort;
	}

	Sckfwd getProxy() {
		return _proxy;
	}

	SckfwdIo getIo() {
		return _sckfwdIo;
	}

	public boolean isProxying() {
		return _proxying;
	}

	/**
	 * With no bind address the shared factory connects directly. Otherwise a plain socket, wrapped
	 * where LimitXpSocket says the OS needs it, is bound locally and then connected to the proxy
	 * host and port within timeout.
	 */
	private Socket openSocket(InetAddress bindAddr, int bindPort, int timeout)
		throws IOException {
		Socket			sock;

		if (bindAddr == null) {
			sock = _socketFactory.createSocket(_proxyHost,
				_proxyPort, timeout);
		} else {
			sock = new Socket();
			if (LimitXpSocket.isNeededForThisOs()) {
				if (CtcProxyFactory.getDebug().isFinestEnabled())
					CtcProxyFactory.println(
						"Creating windows XP limiting socket for: "
						+ bindAddr + "/" + bindPort);
				sock = new LimitXpSocket(sock);
			}
			sock.bind(new InetSocketAddress(bindAddr, bindPort));
			sock.connect(new InetSocketAddress(_proxyHost,
				_proxyPort), timeout);
		}
		return sock;
	}

	private Socket openSocket(InetAddress bindAddr, int bindPort)
		throws IOException {
		return openSocket(bindAddr, bindPort,
			CtcProxyFactory.connectTimeout());
	}

                public Socket getSocket(InetAddress pBindAddr, int pBindPort,
						int pTimeout)
                        throws IOException {
		Socket	sock;

		// An existing SckfwdIo supplies the socket after taking the timeout, and the bind address
		// and port are ignored on that path.
		if (_sckfwdIo != null) {
			_sckfwdIo.setConnectTimeout(pTimeout);
			sock = _sckfwdIo.getSocket();
		} else
			sock = openSocket(pBindAddr, pBindPort, pTimeout);

		// SSL is layered over the connected socket using the target's address and port. Closing
		// the SSL socket also closes the one underneath.
		if (_secure) {
			SSLSocketFactory factory;
			factory = CtcSslFactory.getSSLSocketFactory();
			sock = factory.createSocket(sock, _targetHost.getHostAddress(),
				_targetPort, true);
		}

		// Records the socket with a creation stack trace, labelled "ctc->ne" for routes without a
		// bind host and "ne->ctc" otherwise.
		if (CtcProxyFactory.isSocketHistoryEnabled()) {
			Date now = new Date();
			String	nowString = sdf.format(now);

			String description = (getBindHost() == null)
				? "ctc->ne" : "ne->ctc";
			synchronized (sockets) {
				sockets.put(sock, new Exception(
					"for " + description + " proxy: "
						+ toString(false)
						+ " created " + now));
			}
		}
		return sock;
	}

	public Socket getSocket(InetAddress pBindAddr, int pBindPort)
                        throws IOException {
		return getSocket(pBindAddr, pBindPort,
			CtcProxyFactory.connectTimeout());
	}

	/**
	 * Returns a copy taken under the lock, so callers can iterate without holding it; the copy
	 * keeps its sockets strongly reachable.
	 */
	public static Map<Socket, Exception> getSockets() {
		Map<Socket, Exception> toReturn = null;

		synchronized (sockets) {	
			toReturn = new HashMap<Socket, Exception>(sockets);
		}
		return toReturn;
	}

	public static void clearSocketHistory() {
		synchronized (sockets) {
			sockets.clear();
		}
	}

                /**
                 * No bind address is given, so the -1 port is never used.
                 */
                public Socket getSocket()
                        throws IOException, UnknownHostException
                {
                        return(getSocket(null, -1));
                }

                public Socket getSocket(int pTimout)
                        throws IOException, UnknownHostException
                {
                        return(getSocket(null, -1, pTimout));
                }

                public String toString()
                {
			return toString(true);
		}

                /**
                 * For example, a direct route without a bind host prints "no-proxy->" plus the
                 * target key and the age such as " (120ms)". A proxied bound route prints the bind
                 * host, "<-", the proxy key, "<-" and the target key, then the Sckfwd description
                 * in parentheses.
                 */
                public String toString(boolean pDetails)
                {
                        StringBuffer    sb = new StringBuffer();

			if (_bindHost == null) {
				if (isProxying())
					sb.append(CtcProxyFactory.keyDisplay(
						_proxyHost, _proxyPort));
				else {
					sb.append("no-proxy");
				}
			} else {
				if (isProxying()) {
					sb.append(CtcProxyFactory
						.getActualAddressDisplay(
							_bindHost));
					sb.append("<-");
					sb.append(CtcProxyFactory.keyDisplay(
						_proxyHost, _proxyPort));
				} else {
					sb.append("no-proxy(");
					sb.append(CtcProxyFactory
						.getActualAddressDisplay(
							_bindHost));
					sb.append(")");
				}
			}

			if (_bindHost == null)
                        	sb.append("->");
			else
                        	sb.append("<-");

			sb.append(CtcProxyFactory.keyDisplay(_targetHost, _targetPort));
			if (pDetails) {
                        	if( _proxy == null ) {
                                	sb.append(" (");
                                	sb.append(System.currentTimeMillis() - _created);
                                	sb.append("ms)");
                        	} else {
                                	sb.append(" (");
                                	sb.append(_proxy.toString());
                                	sb.append(")");
                        	}
                            	if( _expired ) sb.append(" (expired)");
			}
                        return( sb.toString() );
		}

	/**
	 * True only for a Sckfwd route whose proxy host equals the bind host, or the target host when
	 * there is no bind host.
	 */
	boolean isSelfProxying() {
		boolean	rv = false;
		if (_proxy != null) {
			InetAddress	addr = _bindHost;
			if (addr != null)
				rv = _proxyHost.equals(_bindHost);
			else
				rv = _proxyHost.equals(_targetHost);
		}
		return rv;
	}

	InetAddress getBindHost() {
		return _bindHost;
	}

	String proxyString() {
		return CtcProxyFactory.key(_proxyHost, _proxyPort);
	}
}
