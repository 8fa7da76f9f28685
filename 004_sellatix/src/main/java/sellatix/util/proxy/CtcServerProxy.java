/*
 * Listens on a local port and hands connections to callers of accept(), either straight from the
 * listening socket or through a remote forwarding server bound for a client. A background acceptor
 * thread takes each incoming socket, wraps it in SSL when secure, and puts it or the failing
 * IOException on a shared FIFO queue. Per-binding AcceptorV5 threads add a forwarded connection's
 * socket once its second reply arrives. The address-taking accept methods build or reuse CtcProxy
 * objects, cache them per server host in _bindings and register them with CtcProxyFactory. close()
 * stops the acceptor loops and closes the listening socket.
 */
package sellatix.util.proxy;

import sellatix.util.CtcSslFactory;
import sellatix.util.IIPAddressTranslator;
import sellatix.util.IPAddressTranslator;
import sellatix.util.KDebug;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CtcServerProxy {
	private static final KDebug _debug = new KDebug(CtcProxyFactory.getDebug(), "CtcServerProxy");
	private InetAddress _targetHost;
	private int _targetPort;
	private ServerSocket _socket;
	private boolean _expired;
	/**
	 * Maps each forwarding server host to the client proxies bound through it; the accept and
	 * removal methods lock this map before reading or changing it.
	 */
	private HashMap<InetAddress,CtcBinding> _bindings;
	/**
	 * FIFO of Socket or IOException entries, filled by the acceptor threads and drained by
	 * accept(), guarded by its own monitor.
	 */
	private ArrayList _queue;
	private Thread _acceptor;
	private boolean _secure;

	public CtcServerProxy(InetAddress targetHost, int preferredPort,
    						      boolean secure)
		  throws IOException, UnknownHostException {
		_targetHost = targetHost;
		_secure = secure;

		// Binds on all local interfaces with a backlog of 50; a preferred port of 0 lets the
		// system pick a free port, which is then read back as the target port.
		_socket = new ServerSocket(preferredPort, 50, InetAddress.getByName("0.0.0.0"));
		_targetPort = _socket.getLocalPort();
		_expired = false;
		_bindings = new HashMap<InetAddress,CtcBinding>();
		_queue = new ArrayList();

		// The acceptor starts at once, so connections are queued even before any accept() call.
		_acceptor = new Thread(new AcceptorV3(),"AcceptorV3:"+this);
		_acceptor.start();
	}

	/**
	 * If no forwarding client is registered for clientHost, a direct proxy is made; otherwise the
	 * request goes to the two-address accept with the forwarding server's host.
	 */
	public CtcProxy accept(InetAddress clientHost) throws IOException {
		InetAddress clientAddr = clientHost;

		SckfwdClient proxy = CtcProxyFactory.proxyFor(clientAddr);

		CtcProxy ret;
		if (proxy == null) {
			try {
				Sckfwd server = CtcProxyFactory.getServer(clientAddr);

				ret = new CtcProxy(clientHost, _targetHost, _targetPort,
										   null, server, server.getLocalHost(),
										   _targetPort);

				if (_debug.on()) {
					String msg = "direct accept NAT(ok): " + ret;
					_debug.println(msg);
				}
			} catch (IOException nayes) {
				ret = new CtcProxy(clientHost, _targetHost, _targetPort,
										   null, null, CtcProxyFactory.bindAddress(_targetHost), _targetPort);

				if (_debug.on()) {
					String msg = "direct accept NAT(not-ok): " + ret;
					_debug.println(msg);
				}
			}
			CtcProxyFactory.addProxy(ret);
		} else {
			ret = accept(proxy.getServer().getHost(),clientAddr);
		}

		if (_secure)
			ret.setSecure(true);

		return ret;
	}

	/**
	 * Under the _bindings lock, returns the cached proxy for clientHost under serverHost unless it
	 * has expired; an expired one is dropped and replaced.
	 */
	CtcProxy accept(InetAddress serverHost, InetAddress clientHost)
		  throws IOException {
		CtcProxy ret;
		synchronized (_bindings) {
			CtcBinding bindings = _bindings.get(serverHost);
			if (bindings == null) {
				bindings = new CtcBinding(serverHost);
				_bindings.put(serverHost,bindings);
			}

			ret = bindings.get(clientHost);
			if (ret != null && ret.expired()) {
				bindings.remove(clientHost);
				ret = null;
			}

			if (ret == null) {
				Sckfwd server = CtcProxyFactory.getServer(serverHost);
				// Reusable servers share one remote binding: the first client causes a bind
				// request, and later clients copy an existing proxy from the same CtcBinding.
				if (server.proxiesReusable()) {
					CtcProxy any = bindings.any();
					if (any == null) {
						SckfwdRequestReply reply =
							server.bind(_targetHost, _targetPort);
						ret = new CtcProxy(clientHost, _targetHost, _targetPort,
												   null, server, reply.getHost(),
												   reply.getPort());

						if (_debug.on()) {
							String msg = "proxy accept new binding: " + ret;
							_debug.println(msg);
						}
					} else {
						ret = new CtcProxy(clientHost, _targetHost, _targetPort,
												   any);
						if (_debug.on()) {
							String msg = "proxy accept old binding: " + ret;
							_debug.println(msg);
						}
					}
				} else {
					// Otherwise each client gets its own channel, and the first reply gives the
					// remote host and port. The io is closed if writing or reading fails, and the
					// exception is rethrown. An AcceptorV5 thread then waits for a second reply
					// signalling the incoming connection.
					SckfwdIo io = server.createIo();
					SckfwdRequestReply reply;
					try {
						io.writeBind(server.getLocalHost(), _targetPort);
						reply = new SckfwdRequestReply(io);
					} catch (IOException e) {
						io.close();
						throw e;
					}
					ret = new CtcProxy(clientHost, _targetHost, _targetPort,
											   io, server, reply.getHost(),
											   reply.getPort());

					new Thread(new AcceptorV5(ret),"AcceptorV5:"+ret).start();
					if (_debug.on()) {
						String msg = "proxy accept binding: " + ret;
						_debug.println(msg);
					}
				}

				// Don't share the client's binding with other servers.
				Iterator scps = _bindings.values().iterator();
				while (scps.hasNext()) {
					((CtcBinding)scps.next()).remove(clientHost);
				}

				// Cached only after entries for the same client are removed from every server's
				// binding, so a client is held under one server host at a time.
				bindings.put(clientHost,ret);
				CtcProxyFactory.addProxy(ret);
			}
		}

		// Applied to every returned proxy, whether cached or new.
		if (_secure)
			ret.setSecure(true);

		return ret;
	}

	int removeAssociatedServerProxyBindings(CtcProxy otherProxy)
		  throws UnknownHostException {
		// Only self-proxying proxies are matched; others yield 0 without any lookup. The proxy's
		// host name is mapped to a virtual address by the translator.
		if (!otherProxy.isSelfProxying())
			return 0;

		String bindName = otherProxy.getHost();
		IIPAddressTranslator translator = IPAddressTranslator.instance();
		IIPAddressTranslator ipat = IPAddressTranslator.instance();
		InetAddress bindAddy = translator.getVirtualAddress(bindName, 0);

		return removeAssociatedServerProxyBindings(bindName, bindAddy);
	}

	int removeAssociatedServerProxyBindings(Sckfwd server)
		  throws UnknownHostException {
		// Uses the server's address as the bind key and, when the translator knows an actual
		// address for it, matches by that address's text instead.
		InetAddress bindAddy = server.getHost();
		String bindHost = bindAddy.getHostAddress();
		IIPAddressTranslator ipat = IPAddressTranslator.instance();
		InetAddress addy = ipat.getActualAddress(bindHost);
		if (addy != null)
			bindHost = addy.getHostAddress();

		return removeAssociatedServerProxyBindings(bindHost, bindAddy);
	}

	/**
	 * Looks up the CtcBinding stored for bindAddy and returns 0 if there is none. For each
	 * server-host key of _bindings it fetches the proxy that binding holds under the same address.
	 * If that proxy's host equals bindHost or its bind host equals bindAddy, the key's entry is
	 * removed from _bindings through the iterator and counted.
	 */
	private int removeAssociatedServerProxyBindings(String bindHost,
																	InetAddress bindAddy)
		  throws UnknownHostException {
		int ret = 0;

		String bindKey = bindAddy.getHostAddress();
		synchronized (_bindings) {
			CtcBinding bindings = _bindings.get(bindAddy);
			if (_debug.on()) {
				String msg = "considering server proxy binding"
					+ " removal for binding: " + bindings;
				_debug.println(msg);
			}
			if (bindings == null)
				return 0;
			Iterator keys = _bindings.keySet().iterator();
			while (keys.hasNext()) {
				Object scpKey = keys.next();
				CtcProxy otherProxy = bindings.get((InetAddress)scpKey);
				if (otherProxy != null) {
					final InetAddress effectiveBindAddy =
						otherProxy.getBindHost();
					boolean equal = false;
					if (bindHost.equals(otherProxy.getHost())) {
						equal = true;
					} else if (null != effectiveBindAddy
									   && effectiveBindAddy.equals(bindAddy)) {
						equal = true;
					}

					if (equal) {
						++ret;
						keys.remove();
					}
				}
			}
		}
		return ret;
	}

	private void enqueue(Object item) {
		synchronized (_queue) {
			_queue.add(item);
			// notify wakes one waiter, matching one queued entry to one accept() call.
			_queue.notify();
		}
	}

	private Object dequeue() throws IOException {
		Object item;
		synchronized (_queue) {
			// The loop guards against spurious wakeups; an interrupt while waiting becomes an
			// IOException, so accept() callers see one failure type.
			while (_queue.size() == 0) {
				try {
					_queue.wait();
				} catch (InterruptedException ie) {
					throw new IOException(ie.getMessage());
				}
			}
			// Taking from the front keeps first-in, first-out order.
			item = _queue.remove(0);
		}
		return item;
	}

	private class AcceptorV3 implements Runnable {
		/**
		 * Retrieves connections from the server socket and puts them
		 * on the queue from which accept() will dispatch them.
		 */
		public void run() {
			if (_debug.on()) {
				String msg = "xxx AcceptorV3(" + CtcServerProxy.this + ") started";
				_debug.println(msg);
			}

			// Runs until close() clears _acceptor. Accept failures do not end the loop; they are
			// queued so a waiting accept() throws them. After close() shuts the socket, the
			// blocked accept fails, that exception is queued, and the loop then sees the null
			// field and exits.
			while (_acceptor != null) {
				Object next;
				try {
					if (_debug.on()) {
						String msg = "xxx AcceptorV3: waiting for connection";
						_debug.println(msg);
					}
					Socket socket = _socket.accept();
					if (_secure) {
						// Layer SSL over the already accepted socket.
						socket = CtcSslFactory.getSSLSocketFactory()
							.createSocket(socket,
										  socket.getInetAddress().toString(),
										  socket.getPort(),
										  true);
					}
					if (_debug.on()) {
						String msg = "xxx AcceptorV3: enqueuing " + socket;
						_debug.println(msg);
					}
					// Zero means reads on the handed-out socket block with no timeout.
					socket.setSoTimeout(0);
					next = socket;
				} catch (IOException e) {
					if (_debug.on()) {
						String msg = "xxx AcceptorV3: enqueuing " + e;
						_debug.println(msg);
					}
					next = e;
				}
				enqueue(next);
			}

			if (_debug.on()) {
				String msg = "xxx AcceptorV3(" + CtcServerProxy.this +
					") stopped";
				_debug.println(msg);
			}
		}
	}

	private class AcceptorV5 implements Runnable {
		private CtcProxy _proxy;

		AcceptorV5(CtcProxy proxy) {
			_proxy = proxy;
		}

		/**
		 * Closes the proxy's io after a failed wait for the reply; a failure to close is only
		 * logged.
		 */
		private void fail(Exception e) {
			if (_debug.on()) {
				String msg = "xxx AcceptorV5: no req reply " + e;
				_debug.println(msg);
			}
			try {
				_proxy.getIo().close();
			} catch (IOException ie) {
				if (_debug.on()) {
					String msg = "xxx AcceptorV5: close " + ie;
					_debug.println(msg);
				}
			}
		}

		/**
		 * Waits for the proxy's request reply and puts the connection
		 * on the queue from which accept() will dispatch it.
		 */
		public void run() {
			// The local named acceptTimeout holds the read timeout, and the allowed timeout count
			// is accept timeout divided by it. With an accept timeout of 30000 and a read timeout
			// of 5000, six timed-out reads are tolerated. A read timeout of 0 or less gives one
			// try; if the division gives 0, the first timeout already fails.
			int acceptTimeout = CtcProxyFactory.readTimeout();
			int timeouts;
			int timeOut = 0;
			if (acceptTimeout > 0) {
				timeouts = (CtcProxyFactory.acceptTimeout()
					/ acceptTimeout);
			} else {
				timeouts = 1;
			}

			if (_debug.on()) {
				String msg ="xxx AcceptorV5(" + _proxy + ") started";
				_debug.println(msg);
			}

			while (_acceptor != null) {
				try {
					SckfwdRequestReply reply;
					if (_debug.on()) {
						String msg ="xxx AcceptorV5: reading reply " + _proxy;
						_debug.println(msg);
					}

					reply = new SckfwdRequestReply(_proxy.getIo());

					if (_debug.on()) {
						String msg ="xxx AcceptorV5: request reply " + reply;
						_debug.println(msg);
					}

					if (_debug.on()) {
						String msg ="xxx AcceptorV5: enqueuing " + _proxy;
						_debug.println(msg);
					}
					// Once the reply arrives, the proxy's socket is queued for accept() and the
					// thread ends.
					Socket socket = _proxy.getSocket();
					socket.setSoTimeout(0);
					enqueue(socket);
					break;
				} catch (InterruptedIOException ie) {
					++timeOut;
					if (_debug.on()) {
						String msg ="xxx AcceptorV5(" + _proxy
							+ ") " + timeOut + " of " + timeouts
							+ " timeouts";
						_debug.println(msg);
					}
					// After the allowed timeouts the io is closed and the exception queued, so a
					// caller of accept() learns the binding failed.
					if (timeOut >= timeouts) {
						fail(ie);
						enqueue(ie);
						break;
					}
				} catch (IOException ioe) {
					fail(ioe);
					enqueue(ioe);
					break;
				}
			}

			if (_debug.on()) {
				String msg = "xxx AcceptorV5(" + _proxy + ") stopped";
				_debug.println(msg);
			}
		}
	}

	/**
	 * When accept() is called we dequeue the next queue entry.
	 * Queue entries should be sockets.  Exceptions may be injected
	 * into the queue by a background acceptor thread.  If we receive
	 * an exception we throw it back at the caller.
	 */
	public Socket accept() throws IOException {
		Object entry = dequeue();
		if (entry instanceof Socket) {
			if (_debug.on()) {
				String msg = "xxx accept(): got a " + entry;
				_debug.println(msg);
			}
			return (Socket)entry;
		}
		if (entry instanceof IOException) {
			if (_debug.on()) {
				String msg = "xxx accept(): got an " + entry;
				_debug.println(msg);
			}
			throw (IOException)entry;
		}

		if (_debug.on()) {
			_debug.println("xxx accept(): bad entry in queue " + entry);
		}
		// Entries that are neither Socket nor IOException are reported as an IOException.
		throw new IOException("Invalid type in accept queue.");
	}

	public boolean expired() {
		return _expired;
	}

	/**
	 * Only sets the flag read by expired(); it stops no thread and closes no socket.
	 */
	public void expire() {
		_expired = true;
	}

	/**
	 * Marks this expired, stops both acceptor loop kinds by clearing _acceptor, and closes the
	 * listening socket. The socket field is then null, so getSocket() returns null afterwards.
	 */
	public void close() throws IOException {
		expire();

		Thread acceptor = _acceptor;
		if (acceptor != null) {
			// Setting _acceptor to null tells the acceptor loops to stop.
			_acceptor = null;

			// Interrupt the acceptor thread to stop a blocked accept.
			acceptor.interrupt();
		}
		_socket.close();
		_socket = null;
	}

	public InetAddress getHost() {
		return _targetHost;
	}

	public int getPort() {
		return _targetPort;
	}

	/**
	 * The listening port as decimal text, for example port 4000 gives "4000".
	 */
	public String getKey() {
		return Integer.toString(_targetPort);
	}

	public ServerSocket getSocket() {
		return _socket;
	}

	/**
	 * Lists each CtcBinding inside parentheses, separated by spaces, followed by the factory key
	 * for the target host and port. A space is added only once the buffer holds more than the
	 * opening parenthesis.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("(");
		Iterator bindIter = _bindings.values().iterator();
		while (bindIter.hasNext()) {
			CtcBinding binding = (CtcBinding)bindIter.next();
			if (buf.length() > 1)
				buf.append(' ');
			buf.append(binding.toString());
		}
		buf.append(") <- ");
		buf.append(CtcProxyFactory.key(_targetHost, _targetPort));
		return buf.toString();
	}
}
