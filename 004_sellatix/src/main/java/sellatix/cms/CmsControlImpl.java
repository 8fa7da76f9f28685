/*
 * Exposes the CMS client to a remote CORBA caller. It lists network elements and reports when the
 * topology last changed, registers proxy clients, and runs a login handshake. It also moves the UI
 * to a network, node, shelf, card or tab view and controls the window and application exit. Login
 * works across threads: login stores the credentials and wakes threads blocked in
 * getUserName/getPassword. Those calls hand each value out once, and login then waits on loginLock
 * until loginCompleted posts the outcome. The view methods cascade down to jumpView, filling the
 * deeper levels with 0.
 */
package sellatix.cms;

import sellatix.cms.idl.CMS.GeneralPOA;
import sellatix.cms.idl.CMS.eTabId;
import sellatix.cms.idl.CMS.sNetElement;
import sellatix.cms.idl.CMS.sProxyClient;
import sellatix.cms.idl.CMS.xBackgroundProcessingActive;
import sellatix.cms.idl.CMS.xBadNeId;
import sellatix.cms.idl.CMS.xBadShelfNumber;
import sellatix.cms.idl.CMS.xBadSlotNumber;
import sellatix.cms.idl.CMS.xBadTabId;
import sellatix.cms.idl.CMS.xBadTabSpec;
import sellatix.cms.idl.CMS.xIoException;
import sellatix.cms.idl.CMS.xLoginError;
import sellatix.cms.idl.CMS.xModalDialogShowing;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsSecurityException;
import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractInvalidViewException;
import sellatix.cms.ui.MainPanel;
import sellatix.cms.ui.NetworkViewController;
import sellatix.cms.ui.UiToolkit;
import sellatix.cms.ui.ViewName;
import sellatix.util.SDebug;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.orb.CtcIncarnationException;
import sellatix.util.orb.OngORB;
import sellatix.util.proxy.CtcProxyFactory;
import sellatix.util.proxy.Sckfwd;
import sellatix.util.proxy.SckfwdClient;

import com.cisco.ctc.CtcApplication;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFrame;

import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.IdUniquenessPolicyValue;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.POAManager;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;
import org.omg.PortableServer.POAPackage.AdapterAlreadyExists;
import org.omg.PortableServer.POAPackage.AdapterNonExistent;
import org.omg.PortableServer.POAPackage.InvalidPolicy;
import org.omg.PortableServer.POAPackage.ObjectNotActive;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;
import org.omg.PortableServer.RequestProcessingPolicyValue;
import org.omg.PortableServer.ServantRetentionPolicyValue;

/**
 * The server side implementation of the CMS control CORBA interface.
 */
public class CmsControlImpl extends GeneralPOA {
	// Data Members
	private static final String NORTHBOUND_POA_NAME = "NorthboundPOA";
	private static final xBadTabId badTabIdException = new xBadTabId("");
	private MainPanel mainPanel;
	/**
	 * Set to true as soon as a login starts, before authentication finishes, and back to false
	 * only when that login fails; elements, lastTopologyChangeTime and jumpView are refused while
	 * it is false.
	 */
	private boolean loggedIn = false;
	private NetworkViewController nvc;
	/**
	 * Pending credentials: login sets them, and getUserName/getPassword reset them to null once
	 * read, so each value is delivered to exactly one reader.
	 */
	private String userName;
	private String password;
	/**
	 * Outcome of the current login: either the proxy server's startup exception or the exception
	 * passed to loginCompleted; null means success.
	 */
	private Exception loginException;
	private String loginReason;
	/**
	 * Monitor kept apart from this, so the login waiter and the credential waiters use separate
	 * wait sets; loginDone is cleared by login and set by loginCompleted.
	 */
	private Object loginLock = new Object();
	private boolean loginDone;

	public CmsControlImpl(MainPanel mainPanel) throws CtcIncarnationException {
		this.mainPanel = mainPanel;
		// The servant is registered on the northbound POA here; getIor depends on this activation.
		connectToORB();
	}

	///////////////////////////////////////////
	//  Module functions
	///////////////////////////////////////////

	public String getIor() {
		// _this resolves through the overridden _default_POA, so the stringified reference points
		// into the northbound POA.
		return OngORB.instance().object_to_string(_this());
	}

	/**
	 * Both a failing call and a null name give "???", so one broken node still appears in
	 * elements() instead of aborting the list.
	 */
	private String getNodeName(INodeModel nm) {
		String name = null;
		try {
			name = nm.getName();
		} catch (Exception e) {
			db.finer("Exception in getNodeName, node=" + nm + " " + e);
		}
		if (name == null) {
			name = "???";
		}
		return name;
	}

	/**
	 * Unreadable nodes report the placeholder "?.?.?.?" instead of throwing.
	 */
	private String getNodeHostName(INodeModel nm) {
		String hostName;
		try {
			hostName = nm.getHostName();
		} catch (Exception e) {
			hostName = "?.?.?.?";
		}
		return hostName;
	}

	/**
	 * -1 marks a node whose id could not be read.
	 */
	private int getNodeId(INodeModel nm) {
		int id;
		try {
			id = nm.getNodeId();
		} catch (Exception e) {
			id = -1;
		}
		return id;
	}

	/**
	 * An unreadable connection state counts as disconnected.
	 */
	private boolean getNodeState(INodeModel nm) {
		boolean state;
		try {
			state = nm.getConnectionState();
		} catch (Exception e) {
			state = false;
		}
		return state;
	}

	///////////////////////////////////////////
	//  CORBA rpc
	///////////////////////////////////////////

	/**
	* Get network element list.
	*/
	public sNetElement[] elements() {
		// Before login the caller gets an empty array rather than an exception.
		if (!loggedIn) return new sNetElement[0];
		try {
			Iterator it = Network.instance().getElements().iterator();
			LinkedList nes = new LinkedList();

			while (it.hasNext()) {
				INodeModel nm = ((INetElement) it.next()).getNodeModel();
				// Nodes that are not yet lite-initialised are left out of the list.
				if (nm.isLiteInited())
					nes.add(new sNetElement(getNodeName(nm), getNodeHostName(nm), getNodeId(nm), getNodeState(nm)));
			}
			return (sNetElement[]) nes.toArray(new sNetElement[0]);
		} catch (Exception e) {
			// Any failure during the walk is logged and answered with an empty list, never a
			// partial one.
			SDebug.printStackTrace(e);
		}
		return new sNetElement[0];
	}

	/**
	* Return the system time (in seconds) when node list was changed last time.
	*/
	public int lastTopologyChangeTime() {
		if (!loggedIn) return 0;
		int time;
		try {
			// The controller time is in milliseconds; dividing by 1000 and truncating gives whole
			// seconds, e.g. 5500 ms becomes 5.
			time = (int) (getNvc().getConnectionStatusChangeTime() / 1000);
		} catch (Exception e) {
			time = 0;
		}
		return time;
	}
	
	/**
	 * Register the proxy clients for the given proxy server host.
	 * 
	 * @see CtcProxyFactory
	 */
	public void setProxyClients(String host, sProxyClient[] clients) throws xIoException {
		try {
			LinkedList l = new LinkedList();
			// An unresolvable host name raises UnknownHostException, an IOException, which is
			// passed back as xIoException with the same message.
			Sckfwd server = CtcProxyFactory.getServer(InetAddress.getByName(host));
			for (int i=0; i<clients.length; i++)
				{
				sProxyClient sc = clients[i];
				InetAddress ia = InetAddress.getByName(sc.host);
				// Each client is tied to the resolved server, carrying its own mask length, cost
				// and flags, with null and 0 for the other two arguments.
				l.add( new SckfwdClient(server, ia, null, sc.maskLength, sc.cost, sc.flags, 0));
				}
			// The list is registered under the host string exactly as the caller gave it, not
			// under the resolved address.
			CtcProxyFactory.setClients(host, l);
		} catch (IOException e) {
			throw new xIoException(e.getMessage());
			}
	}


	/**
	* Login to module 
	* @param user user name
	* @param password user password
	*
	* Blocks until the login has been completed.
	*/
	public void login(String user, String password) throws xLoginError {
		if (db.on())
			db.println("login:"+user);
		// If the proxy server failed to start, the handshake is skipped and that exception is
		// reported straight away as the login error.
		Exception initialServerException = CtcProxyFactory.initialServerException;
		loginException = initialServerException;
		if (loginException == null) {
			synchronized(this) {
				// This also rejects a second login made while an earlier one is still waiting for
				// its result.
				if (loggedIn) throw new xLoginError("Already logged in");
				loggedIn = true;
				loginDone = false;
				// Nulls become empty strings because getUserName/getPassword loop while their
				// value is null; a null here would leave them blocked.
				if (user == null) user = "";
				if (password == null) password = "";
				this.userName = user;
				this.password = password;
				// Wakes threads blocked in getUserName/getPassword on this monitor.
				notifyAll();
				}
			synchronized(loginLock) {
				try {
					if (db.on())
						db.println("login: wait on login lock");
					while (!loginDone) loginLock.wait();
				  } catch (InterruptedException e) { db.finest("InterruptedException in login() " + e); }
				}
			if (db.on())
				db.println("login: unblocked");
			}
		String reason;
		// Security failures map to "User authentication error", IO failures to "Cms IO Exception",
		// and anything else to the exception's text; a null outcome means success.
		if (loginException == null) reason = null;
		else if (loginException instanceof AbstractCmsSecurityException)
			reason = "User authentication error";
		else if (loginException instanceof AbstractCmsIOException)
			reason = "Cms IO Exception";
		else
			reason = loginException.toString();
		if (loginException != null && db.on())
			SDebug.printStackTrace(loginException);
		// On failure loggedIn is cleared so a new login can be tried; the message joins both
		// texts, e.g. "Cms IO Exception/" followed by loginReason, which shows "null" when no
		// reason was given.
		if (reason != null) {
			synchronized(this) {
				loggedIn = false;
				}
			throw new xLoginError(reason+"/"+loginReason);
			}
	}

	/**
	 * Blocks until login supplies a name, then clears it, so the next call waits for the next
	 * login.
	 */
	public String getUserName() {
		String ret = userName;
		while (ret == null) {
			synchronized(this) {
				try {
					wait();
					ret = userName;
					}
				catch (InterruptedException e) { db.finest("InterruptedException in getUserName() " + e); }
				}
			}
		userName = null;
		return ret;
	}

	/**
	 * Same single-delivery handshake as getUserName, applied to the password.
	 */
	public String getPassword() {
		String ret = password;
		while (ret == null) {
			synchronized(this) {
				try {
					wait();
					ret = password;
					}
				catch (InterruptedException e) { db.finest("InterruptedException in getPassword() " + e); }
				}
			}
		password = null;
		return ret;
	}

	/**
	 * The outcome is written before loginDone is set under loginLock, so the login thread sees it
	 * once it wakes.
	 */
	public void loginCompleted(Exception ex, String reason) {
		loginException = ex;
		loginReason = reason;
		synchronized(loginLock) {
			loginDone = true;
			loginLock.notifyAll();
			}
	}

	/**
	* Show network view.
	*
	* @param id tab id
	*/
	public void showNetworkView(eTabId id)
			throws xModalDialogShowing, xBadTabId {
		// The network view is neId 0; an xBadNeId is logged and not passed on.
		try { 
			showNodeView(0, id);
		} catch (xBadNeId e) { 
			if (db.on())
				db.println("Caught xBadNeId in showNetworkView for tabId "+id);
			}
	}

	/**
	* Show node view.
	*
	* @param neId NE id
	* @param id tab id
	*/
	public void showNodeView(int neId, eTabId id)
		throws xModalDialogShowing, xBadNeId, xBadTabId {
			try {
				// Shelf 0 selects the node-level view; a bad shelf is logged and dropped.
				showShelfView(neId, (short)0, id);
			} catch (xBadShelfNumber e) {
				if (db.on())
					db.println("Caught "+e+" in showShelfView for neId "+neId+" tabId "+id);
				}
	}

	/**
	* Show shelf view.
	*
	* @param neId NE id
	* @param shelfNumber shelf number
	* @param id tab id
	*/
	public void showShelfView(int neId, short shelfNumber, eTabId id)
		throws xModalDialogShowing, xBadNeId, xBadShelfNumber, xBadTabId {
			try {
				// Slot 0 selects the shelf-level view; shelf and slot errors from the card view
				// are logged and dropped.
				showCardView(neId, shelfNumber, (short)0, id);
			} catch (xBadShelfNumber e) {
				if (db.on())
					db.println("Caught "+e+" in showShelfView for neId "+neId+" tabId "+id);
			} catch (xBadSlotNumber e) {
				if (db.on())
					db.println("Caught "+e+" in showShelfView for neId "+neId+" tabId "+id);
				}
	}

	/**
	* Show card view.
	*
	* @param neId NE id
	* @param shelfNumber shelf number
	* @param slotNumber slot number
	* @param id tab id
	*/
	public void showCardView(int neId, short shelfNumber, short slotNumber, eTabId id)
		throws xModalDialogShowing, xBadNeId, xBadShelfNumber, xBadSlotNumber, xBadTabId {
		// The view path is {neId, shelf, slot, 0, 0, tab}; e.g. showNodeView(5, tab 3) builds {5,
		// 0, 0, 0, 0, 3}.
		jumpView(new ViewName(new int[] { neId, shelfNumber, slotNumber, 0, 0, getTabId(id) }));
	}

	/**
	* Show specified tab.
	*
	* @param neId NE id or 0 for a network view
	* @param shelfNumber shelf number or 0 for a NE view
	* @param slotNumber slot number or 0 for a shelf view
	* @param tabSpecs tab specifications
	* @exception xBadNeId Could not find a view for neId.
	* @exception xModalDialogShowing Modal dialog is showing (the change cannot be done now).
	*/
	public void showTab(int neId, short shelfNumber, short slotNumber, String tabSpecs[])
			throws xBadNeId, xBadShelfNumber, xBadSlotNumber, xModalDialogShowing, xBadTabSpec {
		try {
			// Tab specs replace the numeric tab id, so the last element is 0; shelf, slot and
			// tab-id errors are only logged, so of jumpView's errors just xBadNeId and
			// xModalDialogShowing reach the caller.
			jumpView(new ViewName(new int[] { neId, shelfNumber, slotNumber, 0, 0, 0}, tabSpecs));
		} catch (xBadShelfNumber e) {
			if (db.on())
				db.println("Caught "+e+" in showShelfView("+Integer.toHexString(neId)+", "+shelfNumber+", "+slotNumber+", "+tabSpecs+")");
		} catch (xBadSlotNumber e) {
			if (db.on())
				db.println("Caught "+e+" in showShelfView("+Integer.toHexString(neId)+", "+shelfNumber+", "+slotNumber+", "+tabSpecs+")");
		} catch (xBadTabId e) {
			if (db.on())
				db.println("Caught "+e+" in showShelfView("+Integer.toHexString(neId)+", "+shelfNumber+", "+slotNumber+", "+tabSpecs+")");
			}
	}

	/**
	* Get current tab and its parent tabs specifications.
	*
	* @return tab specifications of current tab and all its parents.
	*/
	public String[][] getCurViewTabSpecs() {
		// Unlike the other queries, this one does not check loggedIn.
		return getNvc().getCurTabHierarchy();
	}

	/**
	 * Shutdown the application.
	 */
	public void terminate(boolean force) throws xBackgroundProcessingActive  {
		// Exit is refused while background jobs cannot be disposed, unless force is set; failures
		// during exit are only logged.
		if (!JobControllerFactory.isDisposable() && !force) throw new xBackgroundProcessingActive("");
		try {
			CtcApplication.instance().exitCtc(false);
		} catch (Exception e) { db.finer("Exception in terminate, force= "+force+" " + e); }
	}

	/**
	 * With idledetect set, the idle timer fires; otherwise the application is unlocked. The frame
	 * is then iconified or restored.
	 */
	public void setWindowState(boolean iconified, boolean idledetect) {
		if (idledetect)
			CtcApplication.instance().fireIdleTimer();
		else
			CtcApplication.instance().unlockCtc();
		if (iconified)
			mainPanel.setState(JFrame.ICONIFIED);
		else
			mainPanel.setState(JFrame.NORMAL);
	}

	public String getWindowTitle() {
		return mainPanel.getTitle();
	}


	private void jumpView(ViewName newView)
		throws xModalDialogShowing, xBadNeId, xBadShelfNumber, xBadSlotNumber, xBadTabId {
		// Reported as xBadNeId because that is the only view error every caller declares.
		if (!loggedIn) throw new xBadNeId("Not logged in");
		CtcApplication.instance().unlockCtc();
		// The unlock happens first; if a modal dialog is still open the jump is refused, because
		// the view cannot change under it.
		if (UiToolkit.instance().isModalVisible()) throw new xModalDialogShowing("");

		if (db.on())
			db.println("jump to view " + newView);
		try {
			// After a successful jump the frame is restored to normal so the new view is visible.
			getNvc().jumpView(newView, true);
			mainPanel.setState(JFrame.NORMAL);
		} catch (AbstractInvalidViewException e) {
			SDebug.printStackTrace(e);
			// Only codes 1, 2, 3 and 6 become CORBA exceptions (NE, shelf, slot, tab); e.g. code 2
			// throws xBadShelfNumber, and any other code is logged and swallowed.
			switch (e.getCode()) {
				case 1: throw new xBadNeId(e.getMessage());
				case 2: throw new xBadShelfNumber(e.getMessage());
				case 3: throw new xBadSlotNumber(e.getMessage());
				case 6: throw new xBadTabId(e.getMessage());
				default: if (db.on()) db.println("CORBA/jumpView:"+e);
				}
			} catch (Exception e) {
				// Any other failure is logged and not reported to the caller.
				if (db.on())
					db.println("CORBA/jumpView:"+e);
				SDebug.printStackTrace(e);
			}
	}

	/**
	 * Values 1 to 8 pass through unchanged; any other value, e.g. 9, becomes 0.
	 */
	private int getTabId(eTabId id) {
		switch (id.value()) {
			case 1: return 1;
			case 2: return 2;
			case 3: return 3;
			case 4: return 4;
			case 5: return 5;
			case 6: return 6;
			case 7: return 7;
			case 8: return 8;
			}
		return 0;
	}

	/**
	 * The controller is fetched lazily and cached once non-null; a null result is fetched again on
	 * the next call.
	 */
	private NetworkViewController getNvc() {
		if (nvc == null) {
			nvc = mainPanel.getNetworkViewController();
			}
		return nvc;
	}

	/**
	* Give the POA (a child of the RootPOA).
	*/
	public POA _default_POA() {
		// Overriding this makes _this and activation use the northbound POA instead of the
		// RootPOA.
		return getNorthboundPOA();
	}

	/**
	* Connect to the local ORB.
	*/
	private void connectToORB() throws CtcIncarnationException {
		try {
			// With UNIQUE_ID, activating the same servant twice raises ServantAlreadyActive, which
			// is wrapped as CtcIncarnationException.
			getNorthboundPOA().activate_object(this);

		} catch (ServantAlreadyActive se) { throw new CtcIncarnationException(se.toString());
		} catch (WrongPolicy wp) { throw new CtcIncarnationException(wp.toString()); }
	}

	/**
	* Disconnect from the local ORB.
	*/
	private void disconnectFromORB() throws CtcIncarnationException {
		try{
			POA p = getNorthboundPOA();
			p.deactivate_object(p.servant_to_id(this));

		} catch (ObjectNotActive oe) { throw new CtcIncarnationException(oe.toString());
		} catch (WrongPolicy wp) { throw new CtcIncarnationException(wp.toString());
		} catch (ServantNotActive sna) { throw new CtcIncarnationException(sna.toString()); }
	}

	private POA getNorthboundPOA() {
		POA p;
		try {
			// find_POA is called with activation disabled, so a missing child raises
			// AdapterNonExistent, and the POA is then created explicitly.
			p = POAHelper.narrow(OngORB.instance().resolve_initial_references("RootPOA")).
					find_POA(NORTHBOUND_POA_NAME, false);
		} catch (InvalidName ine) { throw new CtcIncarnationException(ine.toString());
		} catch (AdapterNonExistent ene) { p = createNorthboundPOA(); }
		return p;
	}

	private POA createNorthboundPOA() {
		try{
			POA p = POAHelper.narrow(OngORB.instance().resolve_initial_references("RootPOA"));
			POAManager mgr = p.the_POAManager();

			// Ids are assigned by the system, one per servant, and requests are dispatched only
			// through the active object map, where servants are kept; TRANSIENT references stop
			// working once the process ends.
			final int N_POLICIES = 5;
			Policy[] policy = new Policy[N_POLICIES];
			policy[0] = p.create_id_assignment_policy(IdAssignmentPolicyValue.SYSTEM_ID);
			policy[1] = p.create_id_uniqueness_policy(IdUniquenessPolicyValue.UNIQUE_ID);
			policy[2] = p.create_request_processing_policy(RequestProcessingPolicyValue.USE_ACTIVE_OBJECT_MAP_ONLY);
			policy[3] = p.create_servant_retention_policy(ServantRetentionPolicyValue.RETAIN);
			policy[4] = p.create_lifespan_policy(LifespanPolicyValue.TRANSIENT);
			p = p.create_POA(NORTHBOUND_POA_NAME,mgr,policy);
			// The child shares the RootPOA's manager; activating it lets requests reach both POAs.
			mgr.activate();
			return p;

		} catch (InvalidName ine) { throw new CtcIncarnationException(ine.toString());
		} catch (AdapterAlreadyExists aae) { throw new CtcIncarnationException(aae.toString());
		} catch (InvalidPolicy ie) { throw new CtcIncarnationException(ie.toString());
		} catch (AdapterInactive aie) { throw new CtcIncarnationException(aie.toString());
			}
	}



	/**
	 * Debug channel used for every trace in this class.
	 */
	private static final SDebug db = new SDebug("CmsControlImpl");



}
