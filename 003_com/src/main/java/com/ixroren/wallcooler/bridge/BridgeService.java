package com.ixroren.wallcooler.bridge;

import com.obmevel.service.lifecycle.api.ManagedService;
import com.obmevel.util.log.ServiceLogger;
import com.obmevel.util.task.Status;
import com.ixroren.net.socket.BaseDataSocket;
import com.ixroren.wallcooler.bridge.api.TcpRoutingService;
import com.ixroren.wallcooler.bridge.dns.DnsBridge;
import com.ixroren.wallcooler.ip.routing.IpRoutingService;
import com.ixroren.wallcooler.network.vpn.NetworkVPNServer;
import com.ixroren.wallcooler.bridge2.AdminConsumer;
import com.ixroren.wallcooler.bridge2.Bridge;
import com.ixroren.wallcooler.bridge2.BridgeConnection;
import com.ixroren.wallcooler.message.Message;
import com.ixroren.wallcooler.format.Describer;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Base for services carried over a bridge session; attachSession must run before start, send or
 * toString, which all go through the session.
 */
public abstract class BridgeService implements ManagedService {
	public final static byte TYPE_PRIMARY = 10;
	public final static byte TYPE_SECONDARY = 11;
	public final static byte TYPE_TERTIARY = 12;	
	public final static byte TYPE_DNS = 13;
	
	private static Hashtable<String, Class> serviceRegistry = 
			new Hashtable<String, Class>();
	// Run state: 0 = starting, 1 = idle, 2 = started
	private int status = 1;
	private Bridge session = null;
	private Status result = new Status();
	private boolean connected = false;
	
	private final static int RETRY_COUNT = 2; 

	private final static long WAIT_TIMEOUT_MS = 2 * 60 * 1000;
	
	private final Object lock = new Object();
	private boolean signaled = false;

	static {
		serviceRegistry.put(registryKey(TYPE_PRIMARY, 2, 1), NetworkVPNServer.class);
		serviceRegistry.put(registryKey(TYPE_SECONDARY, 2, 1), IpRoutingService.class);
		serviceRegistry.put(registryKey(TYPE_TERTIARY, 2, 1), TcpRoutingService.class);
		serviceRegistry.put(registryKey(TYPE_DNS, 2, 1), DnsBridge.class);
	}	
	
	private static String registryKey(byte type, int version, int subversion) {
		// Keys join the parts with underscores and drop a version or subversion of zero or less,
		// so (13, 2, 1) gives "13_2_1" and (13, 0, 1) gives "13_1".
		String key = "" + type;
		
		if (version > 0) {
			key += "_" + version;
		}

		if (subversion > 0) {
			key += "_" + subversion;
		}
		
		return key;
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	public void setConnected(boolean v) {
		this.connected = v;
	}
	
	public BridgeService() {
	}
	
	protected abstract ServiceLogger getLogger();
	
	public void attachSession(Bridge session) {
		this.session = session;
		// Messages for this service's name go to ResultHandler, which turns type-2 replies into
		// the start signal.
		session.getConnection().registerConsumer(this.getServiceName(), new ResultHandler());
	}
	
	public Bridge getSession() {
		return this.session;
	}
	
	public Status getResult() {
		return this.result; 
	}
	
	/**
	 * Returns null when no class is registered for the key or instantiation fails; registered
	 * classes need a public no-argument constructor.
	 */
	public static BridgeService create(byte type, int version, int subversion) {
		BridgeService service = null;
		Class serviceClass = 
				serviceRegistry.get(registryKey(type, version, subversion));
		
		if (null != serviceClass) {
			try {
				service = (BridgeService) serviceClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return service;
	}
	
	public abstract byte getType();
	/**
	 * On Start
	 */
	protected abstract void onStart(Status context);
	/**
	 * On Release
	 */
	protected abstract void release();
	
	public int getStatus() {
		return this.status;
	}
	
	protected int updateStatus(int status) {
		int old = this.getStatus();
		this.status = status;
		
		this.getLogger().debug("Status", "Update", 
				new String[] {"Old", "New"}, 
				new Object[] {Describer.describeRunState(old), Describer.describeRunState(status)});
		
		return old;
	}
	
	public String toString() {
		String str = "";
		str += this.getType();
		str += " (Bridge '" + this.getSession().getIdentity() + "')"; 
		return str;
	}
	
	protected abstract void handleMessage(Message message);
	
	public void start(Status context) {
		this.updateStatus(0);
		
		this.onStart(context);
		
		// Skips the handshake when already connected; otherwise fails unless the peer answers the
		// info message within the wait timeout.
		if (!this.isConnected() && !this.waitForSignal()) {
			context.fail("NETWORK_MANAGER_STATUS_SEND_INFO_FAILED", 0, null);
		}

		// Cleared on both success and failure so a stale signal cannot satisfy the next start.
		this.resetSignal();
		
		if (context.isSuccessful()) {
			this.updateStatus(2);
			this.getLogger().info("Start", "OK");
		} else {
			this.getLogger().error("Start", "Failed",
					new String[] { "Status" },
					new Object[] { Describer.describeResult(context) });
			this.updateStatus(1);
			this.release();
		}
	}

	public void stop() {
		this.resetSignal();
		this.updateStatus(1);
		this.release();
		this.getLogger().info("Stop", "OK");
	}

	public boolean isActive() {
		// Counts both starting (0) and started (2) as active.
		return this.getStatus() != 1;
	}

	public boolean isStarted() {
		return this.getStatus() == 2; 
	}
	
	private void resetSignal() {
		this.signaled = false;
	}
	
	private void signal() {
		synchronized (this.lock) {
			this.signaled = true;
			lock.notifyAll();
		}
	}

	// Sends an info message and waits until the peer answers with one
	private boolean waitForSignal() {
		boolean result = false;
		Message info = new Message();

		info.setType(2);

		if (this.trySend(info)) {
			synchronized (this.lock) {
				// Checked under the lock so a reply that arrived before waiting is not missed.
				if (!signaled) {
					try {
						this.lock.wait(WAIT_TIMEOUT_MS);
					} catch (InterruptedException e) {
					}
				}
			}
			// Read outside the lock, so a reply arriving just after the wait times out can still
			// count as success.
			result = this.signaled;
		}

		return result;
	}
	
	
	/**
	 * Type-2 messages wake the start handshake; every other type goes to the subclass.
	 */
	class ResultHandler implements AdminConsumer {
		@Override
		public void consume(BridgeConnection connection, Message message) {
			if (message.getType() == 2) {
				signal();
			} else {
				handleMessage(message);
			}
		}
	}
	
	public boolean trySend(Message message) {
		return this.getSession().getConnection().sendMessage(message, this.getServiceName());
	}
	
	public Message sendAndReceive(Message message) {
		return this.getSession().getConnection().request(message, this.getServiceName());
	}
	
	public Message sendAndReceiveWithTimeout(Message message, long timeoutMsec) {
		return this.getSession().getConnection().request(message, this.getServiceName(), timeoutMsec);
	}
	
	public boolean exchange(Message message, Message response) {
		return this.getSession().getConnection().reply(message, response);
	}
	
	/**
	 * Names depend only on type, so two services of the same type on one connection share a
	 * consumer name.
	 */
	public static String serviceName(byte type) {
		return "SERVICE_" + type;
	}
	
	private String getServiceName() {
		return serviceName(this.getType());
	}

	public int getNetworkType() {
		return BaseDataSocket.getMaxPayloadSize();
	}

	/**
	 * Returns false on an I/O failure instead of throwing; the frame is tagged with this service's
	 * type.
	 */
	public boolean send(byte[] payload, int offset, int length) {
		boolean result = false;
		
		try {
			this.getSession().getConnection().writeFrame(this.getType(), payload, offset, length);
			result = true;
		} catch (IOException e) {}
		
		return result;
	}
	
	public abstract void onReceive(byte[] buffer, int size);
}
