/*
 * Keeps a connection to the admin server open for the signed-in account. A repeating timer calls
 * CheckTask, which runs checkAdminSocket. When the socket is closed, that method asks the account
 * service for host, port and retry settings and opens the socket. On success it starts a
 * SocketReader thread and sets account status 4; on failure it sets 2. SocketReader turns messages
 * received on the socket into VPN list refreshes, account refreshes or registry actions until the
 * socket closes or stop is called. AdminSocketListener feeds socket state changes back into the
 * account status. Nothing is checked until start is called, and stop undoes it.
 */
package com.ixroren.wallcooler.account;

import com.obmevel.util.log.ServiceLogger;
import com.obmevel.core.protocol.messages.ConnectionInfo;
import com.obmevel.core.protocol.messages.OpenAdminConnectionRequest;
import com.obmevel.core.protocol.messages.ConnectionResponse;
import com.obmevel.web.status.StatusFormatter;
import com.obmevel.timer.IdleTimer;
import com.obmevel.util.Log;
import com.obmevel.util.concurrent.Timer;
import com.obmevel.util.concurrent.TimerListener;
import com.obmevel.util.concurrent.StartableThread;
import com.obmevel.util.Log;
import com.obmevel.util.task.Task;
import com.obmevel.util.task.Status;
import com.ixroren.net.StatusListener;
import com.ixroren.net.StreamEndpoint;
import com.ixroren.net.TunnelConnection;
import com.ixroren.net.admin.AdminClientSocket;
import com.ixroren.net.monitor.ProtocolHandler;
import com.ixroren.wallcooler.core.WallCoolerConfig;
import com.ixroren.wallcooler.format.Describer;
import com.ixroren.wallcooler.core.task.TaskManager;

import java.io.IOException;
import java.util.logging.Level;

/**
 * Class that manages the connection to the admin server.
 */
public class AccountConnection {
	public static final ServiceLogger LOG =
		new ServiceLogger("ixroren.vpn.core.account.AccountConnection");
	
	/**
	 * One minute between regular socket checks: 1000 × 60 = 60,000 ms.
	 */
	public static final long CHECK_INTERVAL_MILLIS = 1000l * 60l;
	
	private AdminClientSocket adminSocket =
		new AdminClientSocket();
	
	private Timer checkTimer = 
		new Timer(true, true);
	
	private CheckTask checkTask = new CheckTask();
	
	/**
	 * Set by start and cleared by stop; checkAdminSocket, scheduleCheck and the SocketReader loop
	 * all do nothing once it is false.
	 */
	private boolean running = false;
	
	/**
	 * Failure status of the last connection attempt; null after a successful attempt or after
	 * stop.
	 */
	private Status lastResult = null;
	
	/**
	 * At most one reader thread exists at a time; startReader and stopReader keep this null
	 * whenever none runs.
	 */
	private SocketReader reader = null;
	
	/**
	 * Wires the timer to CheckTask and the socket's state changes to AdminSocketListener; no check
	 * runs until start.
	 */
	public AccountConnection() {
		this.checkTimer.setInterval(CHECK_INTERVAL_MILLIS);
		this.checkTimer.setListener(checkTask);
		this.adminSocket.addStatusListener(
			new AdminSocketListener());
	}
	
	public int getAdminSocketStatus() {
		return getAdminSocket().getState();
	}
	
	private AdminClientSocket getAdminSocket() {
		return this.adminSocket;
	}
	
	private WallCoolerConfig getAppContext() {
		return WallCoolerConfig.getInstance();
	}
	
	private void setLastResult(Status result) {
		this.lastResult = result;
	}
	
	public Status getLastResult() {
		return this.lastResult;
	}
	
	public IdleTimer getSocketDetails() {
		TunnelConnection socket =
			this.getAdminSocket();
		return ((socket != null) ?
				socket.getIdleTimer() : null);
	}
	
	/**
	 * Calling stop first makes start a restart: the timer, the reader and the socket streams of a
	 * previous run are shut down and the last result cleared before the timer starts again.
	 */
	public synchronized void start() {
		stop();
		LOG.trace("Start", "OK");
		running = true;
		checkTimer.start();
	}
	
	public boolean isRunning() {
		return this.running;
	}
	
	/**
	 * Acts only when running. running is cleared before the streams are closed, so a SocketReader
	 * whose read fails because of this close does not log the failure.
	 */
	public synchronized void stop() {
		if (this.running) {
			LOG.trace("Stop", "OK");
			this.running = false;
			checkTimer.stop();
			stopReader();
			getAdminSocket().closeStreams();
			setLastResult(null);
		}
	}
	
	/**
	 * Does nothing unless both this connection and its timer are running. The check is marked as
	 * requested, so CheckTask waits a random delay first; the timer is then fired at once instead
	 * of at the next interval.
	 */
	public void scheduleCheck(boolean delay) {
		if (this.isRunning()) {
			if (checkTimer.isRunning()) {
				checkTask.requestCheck(delay);
				checkTimer.fireNow();
			}
		}
	}
	
	/**
	 * Uses the same monitor as start and stop, so a stop waits for a running check to finish and a
	 * check cannot start a reader after stop. An open socket is only logged.
	 */
	private synchronized void checkAdminSocket() {
		// Ignore if stopped
		if (!isRunning()) {
			return;
		}
				
		// Check Admin Socket Status
		AdminClientSocket adminSocket =
			getAdminSocket();
		WallCoolerConfig appContext =
			getAppContext();
		OnlineAccount account =
			appContext.getAccountStore();
		if (adminSocket.isOpen()) {
			LOG.info("Check Admin Socket", "Admin Socket Running");
		} else if (adminSocket.isClosed()) {
			// Establish new connection
			// Stop current reader
			stopReader();
			Status result = new Status();
			
			// Get Connection Information from Server
			LOG.info("Initialize", "Get Connection Info...");
			OpenAdminConnectionRequest infoReq = new OpenAdminConnectionRequest();
			// Permissions built from the settings store are sent with the connection-info request.
			infoReq.setCperms(appContext.getSettingsStore().buildPermissions());
			
			// Up to three attempts (i = 0, 1, 2). A nonzero result code breaks out with an error
			// status, and a completed open also breaks out. An unreachable host or a socket
			// timeout goes round again, with the server's timeout as the retry delay.
			for (int i = 0; i <= 2; ++i) {
				ConnectionResponse infoResp = new ConnectionResponse();
				account.sendAccountRequest(result, infoReq, infoResp);
				LOG.infoFields("Initialize", "Get Connection Info Done.",
				    new String[] { "Status", null },
				    new Object[] { StatusFormatter.format(result),
				                   StatusFormatter.format(infoResp) });
				// Validate Result for Connection
				if (result.isSuccess() &&
					    infoResp.getResultCode() != 0) {
					// Invalid Result from Online Service
					if (infoResp.getResultCode() ==
							ConnectionResponse.CONNECTION_ERROR_CODE_ONE) {
						// Result code CONNECTION_ERROR_CODE_ONE maps to the no-server status; any
						// other nonzero code maps to UNKNOWN_STATUS.
						result.setStatus("CONNECTION_STATUS_OSERVICE_NO_SERVER",
								0, null);
					} else {
						result.setStatus("UNKNOWN_STATUS", 0, null);
					}
					break;
				}
				
				if (result.isSuccess()) {
					// Connect to AdminServer
					Task adminTask = TaskManager.newAdminTask(
							"ADMIN_TASK_ACTION_CONNECT");
					// Host, port, timeout and retry count all come from the server's reply, so the
					// socket target is set again on every attempt.
					ConnectionInfo connectionInfo = infoResp.getConnection();
					int port = connectionInfo.getPort();
					String host = connectionInfo.getHost();
					long retryMillis = connectionInfo.getTimeoutMillis();
					int retryCount = connectionInfo.getRetries();
					
					// Initialize Socket Information
					adminSocket.getRequest().setHost(host);
					adminSocket.setPort(port);
					adminSocket.setTarget(retryMillis, retryCount);
					
					// Connect to Admin Server
					LOG.info("Initialize", "Open Socket...");
					adminSocket.open(
						result);
					// Only these two open failures are retried; any other failure goes on to the
					// log and the break, with the failure left in result.
					if (result.hasStatus("CONNECTION_STATUS_HOST_UNREACHEABLE") ||
						result.hasStatus("CONNECTION_STATUS_SOCKET_TIMEOUT")) {
						// Restart connection to the Admin Server.
						adminSocket.closeStreams();
						infoReq.setRetryDelay(
							connectionInfo.getTimeoutMillis());
						// Overwrites the open failure before the next attempt; if this was the
						// third attempt, the loop ends with this status in result.
						result.setStatus("", -2, null);
						LOG.debugFields("Connection", "Open Socket Failed.",
							new String[] { "Status", "Response" },
							new Object[] { StatusFormatter.format(result),
					                       StatusFormatter.format(infoResp) });
						// The connect task is finished on every retried attempt, with the result
						// attached only when it is not a success.
						if (!result.isSuccess()) {
							adminTask.setResult(result);
						}
						adminTask.finish();
						continue;
					}
					LOG.infoFields("Connection", "Open Socket OK.",
						new String[] { "Status", "Response" },
						new Object[] { StatusFormatter.format(result),
				                       StatusFormatter.format(infoResp) });
					// The reader starts only after a successful open; startReader does nothing if
					// one is already running.
					if (result.isSuccess()) {
						// Start Reader
						startReader();
					}
					// Finish Admin Task
					adminTask.finish();
					break;
				}
			}
			
			// Set Admin Error
			if (!result.isSuccess()) {
				// On failure the status is kept for getLastResult, the socket streams are closed
				// and the account returns to status 2. On success it moves to status 4, which
				// isAdminConnected tests for, and the VPN list refresh starts.
				setLastResult(result);
				adminSocket.closeStreams();
				account.setStatus(2, true);
			} else {
				setLastResult(null);
				// Set Admin Connected
				account.setStatus(4, true);
			}
			if (result.isSuccess()) {
				WallCoolerConfig.getInstance()
					.getAccountStore().getVpnManager()
					.startRefresh();
			}
		} else {
			// Reached when the socket is neither open nor closed; nothing changes, and the next
			// timer tick checks again.
			LOG.warnField("Check Admin Socket", "Invalid Status",
					"Status", Describer.describeSocketState(
						adminSocket.getStatus()));
		}
	}
	
	/**
	 * Synchronized like stopReader, so the reader field is never replaced while another thread is
	 * stopping it.
	 */
	private synchronized void startReader() {
		if (reader == null) {
			reader = new SocketReader();
			reader.start();
		}
	}
	
	private synchronized void stopReader() {
		if (reader != null) {
			reader.shutdown();
			reader = null;
		}
	}
	
	/**
	 * Timer listener that runs checkAdminSocket on every tick, after a random wait when the check
	 * was requested through scheduleCheck.
	 */
	class CheckTask implements TimerListener {
		private boolean checkPending = false;
		
		public void requestCheck(boolean checkDelay) {
			checkPending = true;
		}
		
		@Override
		public void onTimer() {
			// Only a requested check waits. The wait lasts 1000 + random × 20,000 ms, that is
			// between 1 and 21 seconds; random 0.5 gives 11,000 ms. Regular ticks check at once.
			if (checkPending) {
				// Timer fired by request
				synchronized (this) {
					try {
						wait(1000l + (long) (Math.random()
								* 20l * 1000l));
					} catch (InterruptedException ie) {
						// Ignore
					}
				}
			}
			// The flag is cleared before the check runs, so a request made during the check makes
			// the next tick wait again.
			checkPending = false;
			
			// Check AdminSocket Status
			checkAdminSocket();
		}
	}
	
	/**
	 * Maps admin socket states to account status, and only while the account counts as connected
	 * (status other than 0 and 1).
	 */
	class AdminSocketListener implements StatusListener {
		@Override
		public void onStatusChanged(StreamEndpoint socket, int status) {
			OnlineAccount account =
				WallCoolerConfig.getInstance().getAccountStore();
			if (account.isConnected()) {
				// Socket state 0 while the account is admin-connected (status 4) ends the admin
				// session. The account status goes back to 2, and a delayed recheck is scheduled
				// to reconnect.
				if (status == 0) {
					// Socket stopped.
					// Disconnect Admin if Previously connected
					if (account.isAdminConnected()) {
						// Disconnect Admin
						Task adminTask = TaskManager.newAdminTask(
							"ADMIN_TASK_ACTION_DISCONNECT");
						adminTask.finish();
						account.setStatus(2, true);
						scheduleCheck(true);
					}
				} else if (status == 1) {
					account.setStatus(3, true);
				}
			}
		}
	}
	
	/**
	 * Reader thread for the admin socket. Each pass blocks in receiveLoop until a message has been
	 * read into a handler, then acts on its flags. Flags are tested in the order 4, 2, 3, and only
	 * the first one set is acted on. Flag 4 makes the registry accept connections, flag 2 starts a
	 * VPN list refresh and flag 3 refreshes the account.
	 */
	class SocketReader extends StartableThread {
		@Override
		public void execute() {
			AdminClientSocket conn =
				getAdminSocket();
			LOG.debug("Socket Reader", "Start");
			try {
				while (isRunning() && conn.isOpen()) {
					// A new handler for each message keeps flags from an earlier message from
					// carrying over.
					ProtocolHandler di = new ProtocolHandler();
					conn.receiveLoop(di);
					LOG.log(Log.isDebug() ? Level.INFO : Level.FINE,
						"Admin", "Notify Recv", "Info", StatusFormatter.format(
				                       di));
					if (di.hasFlag(4)) {
						WallCoolerConfig.getInstance().getRegistry().acceptConnections();
					} else if (di.hasFlag(2)) {
						WallCoolerConfig.getInstance()
							.getAccountStore().getVpnManager()
							.startRefresh();
					} else if (di.hasFlag(3)) {
						WallCoolerConfig.getInstance()
							.getAccountStore().refreshAccount();
					}
				}
			} catch (IOException ioe) {
				// A read failure is logged only while still running, since stop clears running
				// before it closes the streams.
				if (isRunning()) {
					LOG.log(
					    Level.INFO,
						"Socket Reader", "Read Failed", ioe, false);
				}
			}
			LOG.debug("Socket Reader", "Stop");
			// The streams are closed however the loop ends, including after a read error.
			conn.closeStreams();
		}
	}
}
