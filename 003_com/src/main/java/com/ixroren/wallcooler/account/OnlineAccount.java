/*
 * Holds the credentials, sign-in state and account details for one account at the online service,
 * and sends every account request. signIn clears the key store credentials, fetches account
 * details through refreshAccountInfo and executeRequest, then opens the key store. It then stores
 * the credentials and moves the status from 1 to 2; a failure returns it to 0. Status, VPN list
 * and detail changes are passed to the registered AccountListener objects. retrySignIn repeats
 * signIn until success, an auth failure, or cancelRetry or signOut ends it. writeToXml and
 * readFromXml persist the auto sign-in flag and the credentials.
 */
package com.ixroren.wallcooler.account;

import com.obmevel.util.log.ServiceLogger;
import com.obmevel.core.protocol.messages.GetAccountDetailsRequest;
import com.obmevel.core.protocol.messages.AccountDetailsResponse;
import com.obmevel.core.protocol.messages.AccountDetail;
import com.obmevel.core.protocol.messages.LinkInfo;
import com.obmevel.core.protocol.messages.BaseRequest;
import com.obmevel.core.protocol.messages.ResponseBase;
import com.obmevel.web.status.StatusFormatter;
import com.obmevel.service.ServiceRecord;
import com.obmevel.util.AddressUtil;
import com.obmevel.util.Log;
import com.obmevel.util.task.Task;
import com.obmevel.util.task.Status;
import com.obmevel.util.xml.XmlUtil;
import com.ixroren.net.data.GenericInfo;
import com.ixroren.net.https.HttpsProtocol;
import com.ixroren.net.https.KeyStoreManager;
import com.ixroren.wallcooler.core.WallCoolerConfig;
import com.ixroren.wallcooler.format.Describer;
import com.ixroren.wallcooler.core.task.TaskManager;
import com.ixroren.wallcooler.update.OnlineUpdater;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An account at the online service.
 */
public class OnlineAccount {
	public static final ServiceLogger LOG = 
		new ServiceLogger("ixroren.vpn.core.account.OnlineAccount");
	
	public OnlineAccount() {
	}
	
	// Account Information
	public static final String
		ACCOUNT_NAME = "OnlineAccount",
		AUTO_SIGN_IN_ATTR = "AutoSignIn",
		CRED1_ATTR = "Cred1",
		CRED2_ATTR = "Cred2";
	
	
	/**
	 * On by default; it decides whether the password is saved and whether retrySignIn tries at
	 * all.
	 */
	private boolean autoSignIn = true;
	
	private String username = "";
	
	/**
	 * Password. Written to the settings only when auto sign-in is on.
	 */
	private String password = "";
	
	
	// Connection Information
	private LinkInfo infoRequest = new LinkInfo();
	public LinkInfo getInfoRequest() {
		return infoRequest; 
	}
	private AccountDetail connectionOptions = new AccountDetail();
	public AccountDetail getConnectionOptions() {
		return connectionOptions; 
	}
	
	// VPN list information
	private Vector<GenericInfo> vpnList = null;
	public Vector<GenericInfo> getVpnList() {
		return vpnList;
	}
	public AccountVpnManager getVpnManager() {
		return vpnManager;
	}
	
	// Assigned mode
	private int mode = 0;
	/**
	 * Set from the last successful account details reply and sent with every later request.
	 */
	private void setMode(int newMode) { this.mode = newMode; }
	private int getMode() { return this.mode; }
	
	// Last result
	private Status lastResult = null;
	
	// VpnManager
	private AccountVpnManager vpnManager =
		new AccountVpnManager();
	
	// AccountUpdate Data
	private OnlineUpdater accountInfo =
		new OnlineUpdater();
	/** The service's updater: its version checks run for this account. */
	public OnlineUpdater getUpdater() {
		return accountInfo;
	}
	/**
	 * One day: 1000 × 24 × 3600 = 86,400,000 ms, the minimum gap for the two daily refreshes
	 * below.
	 */
	private static final long DAY_MILLIS = 1000l * 24l * 3600l;
	/**
	 * Both start at 0, so the first call of each refresh method always runs it.
	 */
	private long lastConnectionRefresh = 0l;
	private long lastAccountRefresh = 0l;
	
	// Set when the sign-in retry is cancelled or the account signs out.
	private boolean cancelled = false;
	
	// Retry sign-in
	private boolean retrying = false;
	/**
	 * Two minutes between sign-in attempts: 2 × 60 × 1000 = 120,000 ms.
	 */
	private static final int RETRY_DELAY_MILLIS = 2 * 60 * 1000;
	/**
	 * retrySignIn waits on this lock; cancelRetry and signOut notify it to end a wait early.
	 */
	private final Object retryLock = new Object();
	
	public void setUsername(String newValue) {
		this.username = newValue;
	}
	public String getUsername() {
		return this.username;
	}
	
	public void setPassword(String newValue) {
		this.password = newValue;
	}
	public String getPassword() {
		return this.password;
	}
	
	public void setAutoSignIn(boolean newValue) {
		this.autoSignIn = newValue;
	}
	public boolean isAutoSignIn() {
		return this.autoSignIn;
	}
	
	public Status getLastResult() {
		return this.lastResult;
	}
	
	/**
	 * Package-private because AccountConnection also drives the status, setting 2, 3 and 4.
	 * Listeners get the old and the new value only when notifyListeners is true.
	 */
	void setStatus(int status, boolean notifyListeners) {
		int oldStat = this.status;
		this.status = status;
		LOG.debugFields("Status", "Update",
			new String[] { "Status" },
			new Object[] { Describer.describeLoginState(oldStat) +
				"->" + Describer.describeLoginState(status) });
		
		if (notifyListeners) {
			notifyStatusChanged(this, oldStat, status);
		}
	}
	
	/**
	 * Listeners hear of new details only when the refresh succeeds.
	 */
	public void refreshAccount() {
		// Refresh Account Info
		Status result = new Status();
		this.refreshAccountInfo(result,
			this.getUsername(), this.getPassword());
		if (result.isSuccess()) {
			this.notifyDetailsChanged();
		}
	}
	
	/**
	 * Same as sendAccountRequest, but over a caller-supplied HttpsProtocol instead of the
	 * configured one.
	 */
	public void sendRequest(HttpsProtocol http, Status result, 
			BaseRequest request, ResponseBase response) {
		executeRequest(http, result, request, response,
				getUsername(), getPassword());
	}
	
	public void sendAccountRequest(Status result,
			BaseRequest request, ResponseBase response) {
		this.sendWithCredentials(result, request, response,
			this.getUsername(), this.getPassword());
	}
	private void sendWithCredentials(Status result, 
			BaseRequest request, ResponseBase response,
			final String username, final String password) {
		executeRequest(WallCoolerConfig.getInstance().getNetConfig(),
				result, request, response, username, password);
	}
	
	/**
	 * Fills the request with identity, credentials, the current mode, device id and client info,
	 * then streams the reply into response. The reply code is then mapped into result. Code 1
	 * becomes an auth failure naming the username, and code 2 becomes UNKNOWN_STATUS. Code 3
	 * copies a service message into result and sets its result code to 0. An IOException becomes
	 * UNKNOWN_STATUS with the exception attached, and the log lines run in every case.
	 */
	private void executeRequest(HttpsProtocol http, 
			Status result, BaseRequest request, ResponseBase response,
			String username, String password) {
		long requestTime = System.currentTimeMillis();
		
		// Fill Request
		WallCoolerConfig config = WallCoolerConfig.getInstance();
		request.setCuid(config.getLogicalName());
		request.setUserName(username);
		request.setUpwd(password);
		request.setMode(getMode());
		request.setDeviceId(config.getUpdater().getClientId());
		request.setVersion("V2.0");
		request.setClientInfo(
			config.getSettingsStore().getClientInfo());
		
		// Send
		try {
			http.streamResponse(result,
					request, response::readFrom);
			
			if (result.isSuccess()) {
				if (response.getResultCode() == 1) {
					result.setStatus(
					    "CONNECTION_STATUS_AUTH_FAILED", 0, null);
					result.setField("USERNAME", username);
				} else if (response.getResultCode() == 2) {
					result.setStatus("UNKNOWN_STATUS",
							0, null);
				} else if (response.getResultCode() == 3) {
					// Message sent by the service
					result.setLabel(
							response.getString(
							        "MSG_LAB"));
					result.setDescription(
							response.getString(
							        "MSG_DSC"));
					result.setHidden(
							response.getString(
							        "MSG_HID"));
					result.setResultCode(0);
				}
				
				// Runs after every request whose transport succeeded, but its daily check lets it
				// act at most once a day.
				refreshStaleVpnList();
			}
		} catch (IOException ioe) {
			result.setStatus("UNKNOWN_STATUS", 0, ioe);
		}
		
		// Log Request Status
		LOG.debugFields("WebRequest", "Done",
				new String[] { "Name", "Status", "Time" },
				new Object[] {
				    AddressUtil.truncate(request.getUserName(), 20),
				    StatusFormatter.format(result), 
				    Describer.describeDuration(
				            System.currentTimeMillis() -
				            requestTime) });
		request.log(LOG, Level.FINER, "Request");
		response.log(LOG, Level.FINER, "Response");
	}

	/**
	 * A nonzero result code counts as a failure. On success the mode, the secondary info objects,
	 * the feature list and the cached connection options are updated; on failure none of them
	 * change.
	 */
	private void refreshAccountInfo(Status result,
			final String username, final String password) {
		// Initialize
		LOG.info("Connect", "Refresh Account Info...");
		GetAccountDetailsRequest acctReq =
			new GetAccountDetailsRequest();
		AccountDetailsResponse acctResp =
			new AccountDetailsResponse();
		acctReq.setClientVersion(
			WallCoolerConfig.getInstance().getVersionInfo().getVersion());
		
		// Get Info
		sendWithCredentials(result, acctReq, acctResp,
			username, password);
		
		// Interpret Result
		if (result.isSuccess() && acctResp.getResultCode() != 0) {
			// Invalid Result from the service
			result.setStatus("UNKNOWN_STATUS", 0, null);
		}
		if (result.isSuccess()) {
			// Store account details
			this.setMode(acctResp.getMode());
			
			acctResp.setAccMsgSecondary(this.getInfoRequest());
			acctResp.setAccDetailSecondary(this.getConnectionOptions());
			// Replaces the stored Vector; callers that already took it from getVpnList keep the
			// old one.
			this.vpnList = acctResp.getFeatureList();
			
			WallCoolerConfig.getInstance().getRegistry()
				.getCache().store(
				    this.getConnectionOptions()
					.withBufferSize(65536));
		} else {
			LOG.warnField("Connect", "Refresh Account Info Failed",
				"Status", StatusFormatter.format(result));
		}
		LOG.info("Connect", "Refresh Account Info done.");
	}
	
	/**
	 * Synchronized, so sign-in and sign-out never overlap. Returns at once when the account is
	 * already connected, and signs out first when a sign-in is in progress. The username is
	 * lowercased, as readFromXml does, so saved and typed names match.
	 */
	public synchronized Status signIn(String username, String password) {
		if (isConnected()) {
			return new Status();
		}
		
		// Sign-out if signed in
		if (!isSignedOut()) {
			signOut();
		}

		// Normalize username to lowercase
		username = username.toLowerCase();
		
		// Create SignIn Task
		Task connectTask = TaskManager.newAccountTask(
				"ACCOUNT_TASK_ACTION_SIGN_IN", username);
		
		// Set Status: signing in
		setStatus(1, true);
		
		// Get Info
		Status result =
			new Status();
		
		KeyStoreManager ksManager = WallCoolerConfig
			.getInstance().getNetConfig().getSslHelper();
		// Key store credentials are cleared before the request, so a failed sign-in leaves none
		// from a previous session.
		ksManager.clearCredentials();
		
		this.refreshAccountInfo(result, username, password);
		if (result.isSuccess()) {
			refreshStaleAccount();
			// Credentials are stored only after the key store opens with them. If it fails to
			// open, the previous username and password stay in place and a key store failure
			// status is reported.
			if (ksManager.openOrCreateKeyStore(
						username, password)) {
				// Initialize Credentials
				this.setUsername(username);
				this.setPassword(password);
				
				// Save Options
				WallCoolerConfig.saveDefault();
				
				// Register to settings
				WallCoolerConfig.getInstance().getSettingsStore()
					.addDefaultUser(this);
				
				// Register to registry
				WallCoolerConfig.getInstance()
					.getRegistry().onRestart(this);
				
				// Signed-in Status
				setStatus(2, true);
				
				// Start Updater
				WallCoolerConfig.getInstance()
					.getUpdater().start();
			} else {
				// Fail at KeyStore
				result.setStatus(
				    "SIGNIN_STATUS_CREATE_KEYSTORE_FAILED",0, null);
			}
		}
		
		// Check Result
		if (!result.isSuccess()) {
			// A failed sign-in keeps its result for getLastResult and returns the status to 0; a
			// success clears the result.
			lastResult = result;
			setStatus(0, true);
		} else {
			lastResult = null;
		}
		
		// Check Result
		if (!result.isSuccess()) {
			connectTask.setResult(result);
		}
		connectTask.finish();
		
		return result;
	}
	
	/**
	 * Runs the updater's processUpdate at most once per day. For example, with the last run 25
	 * hours ago, 90,000,000 ms exceeds 86,400,000 ms, so it runs again and the time is recorded.
	 */
	public void refreshStaleVpnList() {
		if ((System.currentTimeMillis() -
			this.lastConnectionRefresh) > DAY_MILLIS) {
			this.lastConnectionRefresh =
				System.currentTimeMillis();
			accountInfo.processUpdate(
				this);
		}
	}
	
	/**
	 * The same daily gate applies to downloading the help file, with its own timestamp.
	 */
	public void refreshStaleAccount() {
		if ((System.currentTimeMillis() -
			this.lastAccountRefresh) > DAY_MILLIS) {
			this.lastAccountRefresh =
				System.currentTimeMillis();
			accountInfo.downloadHelpFile(
					);
		}
		
	}
	
	public ServiceRecord getAccountInfo() {
		return accountInfo.getUpdateInfo();
	}
	
	/**
	 * Unlike hasCredentials, this also requires auto sign-in to be on.
	 */
	public boolean hasSavedCredentials() {
		return isAutoSignIn() &&
			AddressUtil.trimToNull(getUsername()) != null &&
			AddressUtil.trimToNull(getPassword()) != null;
	}
	
	/**
	 * Blocks the calling thread and does nothing without auto sign-in and stored credentials. An
	 * auth failure, a proxy auth failure or a cancel ends the loop with status 0. Any other
	 * failure waits 120,000 ms, or until notified, and tries again.
	 */
	public void retrySignIn() {
		cancelled = false;
		if (isAutoSignIn()) {
			final String username = 
				AddressUtil.trimToNull(getUsername());
			final String password =
				AddressUtil.trimToNull(getPassword());
			if (username != null && password != null) {
				retrying = true;
				while (!cancelled) {
					Status result = signIn(username, password);
					if (result.isSuccess()) {
						retrying = false;
						break;
					}
					if (cancelled ||
							result.hasStatus("CONNECTION_STATUS_AUTH_FAILED") ||
							result.hasStatus("CONNECTION_STATUS_PROXY_AUTH_FAILED")) {
						retrying = false;
						setStatus(0, true);
						break;
					}
					synchronized (retryLock) {
						try {
							retryLock.wait(RETRY_DELAY_MILLIS);
						} catch (InterruptedException ie) {
							// Ignore
						}
					}
				}
				retrying = false;
			}
		}
	}
	
	public boolean isRetrying() {
		return retrying;
	}
	/**
	 * Wakes the retry wait and signs out. It then sends listeners one more status event, with the
	 * current status as the old value and 0 as the new one.
	 */
	public void cancelRetry() {
		retrying = false;
		cancelled = true;
		synchronized (retryLock) {
			retryLock.notifyAll();
		}
		signOut();
		notifyStatusChanged(this,
			getStatus(),
			0);
	}
	
	private int status = 0;
	
	public int getStatus() {
		return status;
	}
	
	/**
	 * Any status other than 0 (signed out) and 1 (signing in) counts as connected; status 4 is the
	 * admin-connected state.
	 */
	public boolean isConnected() {
		return ((getStatus() != 0) &&
			(getStatus() != 1));
	}
	
	public boolean isSigningIn() {
		return (getStatus() == 1);
	}
	
	public boolean isSignedOut() {
		return (getStatus() == 0);
	}
	
	public boolean isAdminConnected() {
		return (getStatus() == 4);
	}
	
	public boolean hasCredentials() {
		return AddressUtil.trimToNull(this.username) != null &&
			AddressUtil.trimToNull(this.password) != null;
	}
	
	// Listener to the account
	private final Vector<AccountListener> listeners = 
		new Vector<AccountListener>();
	
	/**
	 * A listener that is already registered is not added a second time.
	 */
	public void addListener(AccountListener listener) {
		synchronized (this.listeners) {
			if (!this.listeners.contains(listener)) {
				this.listeners.addElement(listener);
			}
		}
	}
	
	public void removeListener(AccountListener listener) {
		synchronized (this.listeners) {
			if (this.listeners.contains(listener)) {
				this.listeners.removeElement(listener);
			}
		}
	}
	
	/**
	 * Listeners are called by index, in registration order, on the caller's thread.
	 */
	void notifyStatusChanged(OnlineAccount acct, int oldStat, int newStat) {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.elementAt(i).onStatusChanged(
				this, oldStat, newStat);
		}
	}
	
	void notifyVpnListChanged() {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.elementAt(i).onAvailableVPNListChanged(this);
		}
	}
	
	void notifyDetailsChanged() {
		for (int i = 0; i < listeners.size(); ++i) {
			listeners.elementAt(i).onDetailsChanged(this);
		}
	}
	
	/**
	 * Wakes any waiting retry, disconnects all bridges, stops the updater and clears the key store
	 * credentials. It then resets the last result and sets status 0, even when the account was
	 * already signed out.
	 */
	public synchronized void signOut() {
		Task connectTask = TaskManager.newAccountTask(
			"ACCOUNT_TASK_ACTION_SIGN_OUT", this.getUsername());
		
		retrying = false;
		cancelled = true;
		synchronized (retryLock) {
			retryLock.notifyAll();
			
			// Remove Vpn Bridge
			WallCoolerConfig.getInstance()
				.getBridgeListener().disconnectAll();
			
			// Stop Updater
			WallCoolerConfig.getInstance().getUpdater().stop();
			
			// Close KeyStore
			WallCoolerConfig.getInstance().
					getNetConfig().getSslHelper()
				.clearCredentials();
		}
		lastResult = null;
		setStatus(0, true);
		
		connectTask.finish();
	}
	
	/**
	 * The username is written whenever it is not blank; the password is written only while auto
	 * sign-in is on.
	 */
	public void writeToXml(
			Document document, Element accountElem) {
		// AutoSignIn setting
		XmlUtil.writeBoolean(accountElem,
				AUTO_SIGN_IN_ATTR,
				this.isAutoSignIn());
		
		// Credentials
		String username = this
			.getUsername();
		username = AddressUtil.trimToNull(username);
		if (username != null) {
			accountElem.setAttribute(CRED1_ATTR,
				username);
		}
		String password = this.getPassword();
		password = AddressUtil.trimToNull(password);
		if (this.isAutoSignIn() && password != null) {
			accountElem.setAttribute(CRED2_ATTR,
				password);
		}
	}
	
	/**
	 * The password is read only when auto sign-in is on, and it then replaces the stored one even
	 * when the attribute trims to null. The username is lowercased to match signIn.
	 */
	public void readFromXml(
			Document document,
			Element accountElem) {
		// AutoSignIn setting
		this.setAutoSignIn(
			XmlUtil.readBoolean(accountElem,
					AUTO_SIGN_IN_ATTR,
					this.isAutoSignIn()));
			
		// Read Credentials
		String optUsername = accountElem.getAttribute(CRED1_ATTR);
		optUsername = AddressUtil.trimToNull(optUsername);
		if (optUsername != null) {
			this.setUsername(optUsername.toLowerCase());
		}
		if (this.isAutoSignIn() && this.getUsername() != null) {
			String optPassword =
				accountElem.getAttribute(CRED2_ATTR);
			optPassword = AddressUtil.trimToNull(optPassword);
			this.setPassword(optPassword);
		}
	}
    /**
     * Returns the constant element name, the same for every account.
     */
    public String getAccountName() {
    	return this.ACCOUNT_NAME;
    }
}
