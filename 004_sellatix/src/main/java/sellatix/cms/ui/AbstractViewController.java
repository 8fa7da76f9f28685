package sellatix.cms.ui;

import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.helper.ViewHelper;
import sellatix.util.Debug;
import sellatix.util.DetailedLog;
import sellatix.util.EventBus;
import sellatix.util.EventBusServices;
import sellatix.util.KDebug;
import sellatix.util.KEMC;
import sellatix.util.KErrorMsg;
import sellatix.util.Preferences;
import sellatix.util.UObservable;
import sellatix.util.gui.SellatixDialog;

import java.awt.Frame;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * Root of a view-controller tree. Each controller owns one ViewName and forwards any request for a
 * view it does not own to the child whose name contains it, creating that child on demand. The
 * current view and the back/forward history are static, so all controllers share them.
 */
public abstract class AbstractViewController extends UObservable implements IViewController {

	/**
	 * Builds the root controller: no parent, named ROOT_VIEW. Only this controller applies view
	 * changes and keeps the current view.
	 */
	protected AbstractViewController(IUiToolkit toolkit, KDebug db) {
			this(null, ViewName.ROOT_VIEW, toolkit, db);
	}

	protected AbstractViewController(IViewController parentVC, ViewName viewName,
									 IUiToolkit toolkit, KDebug db) {
		this.parentVC = parentVC;
		this.viewName = viewName;
		this.uiToolkit = toolkit;
		this.db = db;
	}

  protected AbstractViewController(IViewController parentVC, ViewName viewName,
			IUiToolkit toolkit, Debug db) {
    // The Debug argument is cast to KDebug, so a Debug that is not a KDebug fails here with
    // ClassCastException.
    this(parentVC, viewName, toolkit, (KDebug) db);
  }

	public String toString()	{
		return getViewName().toString();
	}

	public ViewName getViewName() {
		return viewName;
	}


	/**
	 * Get current view.
	 */
	public ViewName getCurrentView()	{
		// Only the root keeps the current view. Every other controller asks its parent, so a
		// non-root controller with a null parent fails with NullPointerException.
		if (viewName.strictlyEquals(ViewName.ROOT_VIEW)) {
			return currentView;
		} else {
			return parentVC.getCurrentView();
		}
	}


	/**
	 * Changes the current view to destView.
	 * Throws an AbstractInvalidViewException if destView is
	 * invalid.
	 * NOTE: All views throwing AbstractInvalidViewException should extend from
	 * RootView so it is guaranteed we have a valid view to fall back on.
	 *
	 * @see AbstractViewController#tryJumpView
	 **/
	public void jumpView(ViewName destView, boolean switchTabbedView) throws AbstractLeavePageException, AbstractInvalidViewException {
		if (db.on()) db.println("jumpView destView is "+destView);

		/* Since the route up the hierarchy tree to the parent is made one level at a time,
			it doesn't blow up over in the internal throw/catch exception mechanism, thus
			we'll make one exception to the normal flow of control and continue the default
			case only through the VC with no parent (the root VC).  All Children VCs should
			return properly assuming their parent handles the exception... */
		// default case - up up up up up the VC hierarchy tree!
		if (parentVC != null) {
			// Children do no view switching themselves. The request climbs one level at a time
			// until it reaches the root, and any exception comes back down the same chain.
			parentVC.jumpView(destView, switchTabbedView);
		} else { // Top-level VC responsible for managing viewchanges (only the root)
			// The cursor is reset and the status text cleared in finally, so a failed switch does
			// not leave a busy cursor or a stale "Changing to" message.
			try	{
				if (uiToolkit != null) {
					uiToolkit.setCursor(3);
				}

				// The active-object event is published before the switch is tried, so listeners
				// see destView even when the switch is then refused.
				setActiveObject(destView);
				localJumpView(destView, switchTabbedView);
			} finally {
				if (uiToolkit != null) {
					uiToolkit.setCursor(0);
				}
				// clear status text in the status bar.
				uiToolkit.setSBText("");
			}
		}
	}

  private synchronized void localJumpView(ViewName destView, boolean switchTabbedView)
                                                   throws AbstractLeavePageException,
                                                          AbstractInvalidViewException
  {
    // A nonzero node id means the label may depend on node data, so it is cleared and rebuilt from
    // the current data on the next getLabel().
    if (destView.getNodeId() != 0) {
      destView.setLabel(null); //clear the label - force getLabel() to (re)generate label
    }

    JPanel destViewPanel = null;
		if (db.on()) db.println("localJumpView destView is "+destView);

		// equals() and strictlyEquals() are separate checks here. When the two views are equal but
		// not strictly equal, only the existing panel is refreshed and history is left alone.
		if (getCurrentView()!=null && getCurrentView().equals(destView)) {
			if (!getCurrentView().strictlyEquals(destView)) {
				updateViewPanel(destView);
			}
		}	else {

			uiToolkit.setSBText("Changing to " + destView.typeString() + " ...");

			// The destination panel is built or refreshed before the current view is exited. If
			// the exit is then refused, that new panel is flushed again, except for the root view,
			// so the current view stays intact.
			destViewPanel = getViewPanel(destView);
			if (getCurrentView() != null) {
				try	{
					exitView(getCurrentView(), destView);
				} catch (AbstractLeavePageException alpe) {
					// The root view's panel is never flushed, so there is always a view to fall
					// back to.
					if (!destView.isRootView())	{
						flushViewPanel(destView);
					}
					if (db.on()) db.println("exit current view :"+alpe);
					throw(alpe);
				}	catch (AbstractInvalidViewException aive) {
					//This is okay.
					if (db.on()) db.println("This is okay: "+aive);
				}
			}
			enterView(destView);
			if (getCurrentView() != null) {
				// cache() gets the old view before setNewView replaces it.
				cache(getCurrentView(), destView);
			}
			setNewView(destView);

			if (db.on()) db.println("jumpView view switched: notify observers "+
					 							 "\n----------------- View is now "+destView+"-----------------");
		}

		// Observers are notified even when the view did not change. In that case the argument is
		// null, because no new panel was built.
		setChanged();
		// Notify every observer that this object has recently changed.
		notifyObservers(destViewPanel);
	}


	/**
	 * Wrapper for jumpView with added exception handling.
	 */
	public void tryJumpView(ViewName destView)	{
		if(db.on())
			db.println("tryJumpView destView is "+destView);
		try {
			jumpView(destView,true);
		} catch (AbstractLeavePageException alpe) {
			if (db.on()) db.println(alpe+" received when attempting to switch to "+destView);
			if(db.isInfoEnabled())
				KDebug.printStackTrace(alpe);
		} catch (AbstractInvalidViewException aive) {
			if (db.on()) db.println(aive+" received when attempting to switch to "+destView);
			KDebug.printStackTrace(aive);
			String msg = aive.getMessage();
			// An activation-in-progress message is shown as it is. Any other message is replaced
			// with the generic navigation-failure text.
			if (msg.indexOf("Software activation is in progress") < 0) {
				msg = KErrorMsg.getString(KEMC.EID_NAVIGATION_FAILURE_PARAM_1, getUserFriendlyViewName(destView));
			}
			SellatixDialog.errorDialog(getFrame(), msg);
		} catch (Exception e) {
			KDebug.printStackTrace(e);
			// Any other exception is rethrown unchecked. Only its toString() is kept, not the
			// original cause.
			throw new RuntimeException(e.toString());
		}
	}


	protected String getUserFriendlyViewName(ViewName destView) {
		return "this view";
	}


	public	JPanel getViewPanel(ViewName destView) throws AbstractInvalidViewException {
		if (db.on()) db.println(viewName+" getViewPanel("+destView+")");

		/* Check if the destView provided is valid.  If not,
			truncate to just the parent view by stripping off the child view clause of the destView.
			Possible returned values:
				Successfully truncated view VN
				Currently valid view VN(unchanged)
				null (no parent view) or AbstractInvalidViewException .*/
		try {
			checkForInvalidView(destView);
		} catch (AbstractInvalidViewException aive) {
			db.println("Caught "+aive);
			// An invalid view falls back to its parent view. If the parent is also invalid, it is
			// not checked again here.
			destView = destView.getParentView();
		}

		if (viewName.equals(destView)) {
			if (db.on()) db.println(viewName.toString()+":destView is equal to local view");

			//If viewPanel is empty, create it, otherwise do an updateViewPanel
			try	{
				// The panel is built once and then reused. Later calls only refresh it through
				// localUpdateViewPanel.
				if (cachedPanel==null) {
					cachedPanel = createPanel(destView);
					/* Add, if needed, a "network explorer" tree view which gives a summary of the nodes
					/*   that are currently logged into the ActiveSession (token).  This is not to be added if the
					/*   current displayed view is in STRICTLY a MULTI Node View! */
					if (!Feature.provides(getTabbedView().getUiModel().getNodeModel(),
							Feature.NETWORK_EXPLORER) &&
							  !(destView.isRootView()) && !(destView.isDomainView())) {
						// The explorer wraps the panel. The split-pane layout that enterView casts
						// to depends on this wrapping.
						this.cachedPanel = uiToolkit.addNetworkExplorer(cachedPanel);
						nwExplorerAdded = true;
					}
				}

				localUpdateViewPanel(destView);

			} catch (AbstractInvalidViewException e) {
				// If the refresh fails, the cached panel is dropped so that a half-built panel is
				// not reused.
				localFlushViewPanel(destView);
				throw e;
			}	catch (AbstractLeavePageException e) {
				//This is okay.
				if (db.on()) db.println("getViewPanel (this is OK): "+e);
			}
			return cachedPanel;
		} else {
			AbstractViewController targetVC = locateVC(destView);
			return targetVC.getViewPanel(destView);
		}
	}


	/**
	 * Get the tree node representing the children view, which the parent view
	 * is responsible for. This is used primarily for the containing parent
	 * to know which tree node is selected in order to return a valid ViewName.
	 * In particular, the Active Session must derive an entirely valid ViewName
	 * by querying its child to get the selected ViewName based on the selected
	 * TreeNode in the Tier3 display.
	 * @param destView processing view
	 * @return the selected view
	 * @throws AbstractInvalidViewException when invalid value is met.
	 */
	public ViewName getSelectedView(ViewName destView)
		throws AbstractInvalidViewException	{
		if (db.on()) db.println("getSelectedView destView is "+destView);
		if (this.viewName.equals(destView)) {
			return localGetSelectedView(destView);
		} else {
			AbstractViewController targetVC = locateVC(destView);
			return targetVC.getSelectedView(destView);
		}
	}

	public void updateViewPanel(ViewName destView)
		throws AbstractInvalidViewException, AbstractLeavePageException {
		if (db.on()) db.println("updateViewPanel destView is "+destView);
		if (viewName.equals(destView)) {
			localUpdateViewPanel(destView);
			switchToTab(destView);
		} else {
			locateVC(destView).updateViewPanel(destView);
		}
	}

	private static final int MIN_UPPER_SPLIT = 220;
	private static final Preferences prefs = Preferences.instance();

	/**
	 * Reads the stored divider position for shelf, card or node views. A missing or non-numeric
	 * preference gives 0. Any other kind of view returns MIN_UPPER_SPLIT (220).
	 */
	private static int getUpperHorizontalSplitterSetting(ViewName vn){

		int loc = MIN_UPPER_SPLIT;
		int uiHints = 0;
		String suffix = null;

		//determine the correct suffix, based on the current viewName(s)
		if (vn.isShelfView()){
			suffix = "shelf"; //shelf view or any of its children
		} else if (vn.isCardView()){
			suffix = "card";  //card view or any of its children/tabs
		} else if (vn.isNodeView()){			//node view or any of its children/tabs
			suffix = "node";
		} else return loc;

		String sbal_option = "layout.split2";
		if (suffix!=null) sbal_option = sbal_option + "." + suffix;
		try {
			uiHints = Integer.parseInt(prefs.getProperty("ctc",sbal_option,""));
		} catch (NumberFormatException nfe) { uiHints = 0; }

		return uiHints;
	}

	public void enterView(ViewName destView)
		throws AbstractInvalidViewException {
		if (db.on()) db.println(getViewName()+" enterView destView is "+destView);
		if (viewName.equals(destView)) {
			localEnterView(destView);
			switchToTab(destView);
			if (cachedPanel != null && nwExplorerAdded) {
				// Only applies when the explorer was added on this panel build. A stored setting
				// below 220 (for example 0 when none is saved) resets the divider to 220. The flag
				// is cleared only in that case.
				if (AbstractViewController.getUpperHorizontalSplitterSetting(destView) < AbstractViewController.MIN_UPPER_SPLIT) {
					//restore divider location when we have a fresh tree!
					((JSplitPane) ((JSplitPane) cachedPanel.getComponent(0)).getLeftComponent()).setDividerLocation(MIN_UPPER_SPLIT);
					nwExplorerAdded = false;
				}

			}
		} else {
			locateVC(destView).enterView(destView);
		}
	}

	public void exitView(ViewName currView, ViewName destView)
		throws AbstractInvalidViewException, AbstractLeavePageException {
		if (db.on()) db.println("exitView srcView is "+currView+" destView is "+destView);
		if (viewName.equals(currView)) {
			localExitView(currView, destView);
		} else {
			locateVC(currView).exitView(currView, destView);
		}
	}

	public void flushViewPanel(ViewName destView)	throws AbstractInvalidViewException	{
		if (db.on()) db.println("flushViewPanel destView is "+destView);
		if (viewName.equals(destView)) {
			localFlushViewPanel(destView);
		}
		else {
			locateVC(destView).flushViewPanel(destView);
		}
	}


	/** Call destroy to allow the left vitals stat pane
	 * to do the necessary clean up, including remove
	 * observed dobjects.
	 */
	public void destroy()	{
		if (db.on()) db.println(viewName+" destroy( )");

		ViewName destView = getCurrentView();
		if (destView != null) {
			int destNodeId = viewName.getNodeId();
			int viewNodeId = destView.getNodeId();

			boolean srcIsDom = destView.isDomainView();
			boolean viewIsDom = viewName.isDomainView();

			/**
			 * If we are currently displayed, be proper and set the current view THEN
			 * blow up.  If not, just inject a new view silently.
			 */
			if ((!viewIsDom && !srcIsDom && (viewName.contains(destView)) ||
				(viewIsDom && srcIsDom && viewName.strictlyEquals(destView)))) {
				if (db.on()) db.println(viewName + " is displayed (" + destView + "), exiting view.");
				try	{
					// A null destination tells the current view it is being torn down, not left
					// for another view.
					exitView(getCurrentView(), null);
				} catch	(Exception e) {
					if(db.on()) db.println("destroy caught exception: " + e);
					KDebug.printStackTrace(e);
				}
			} else {
				if (db.on()) db.println(viewName + " is not displayed, destroying silently.");
			}
		}


		// take care of our children
		for (Iterator it = children.iterator(); it.hasNext(); ) {
			((IViewController) it.next()).destroy();
		}

		if(db.on()) db.println(viewName+" disposing VC");
		localDestroy();
		cachedPanel = null;

		// break the strong reference to children objects
		children.clear();
	}


	public IViewController getParentVC() {
		return parentVC;
	}

	/**
	 * Disconnect from the current node.
	 *
	 */
	public void disconnect(ViewName viewName) {
		// Only the root handles disconnects. Other controllers pass the event up to their parent.
		if (this.viewName.strictlyEquals(ViewName.ROOT_VIEW)) {
			if (db.on()) db.println("disconnect: "+viewName+" curview= "+getCurrentView());
			synchronized (this) {
				if (getCurrentView() != null) {
					//Safely discard event if currently displayed
					if (viewName.contains(getCurrentView())) {
						String errMsgKey = null;
						StringBuffer errMsgBuf;
						ViewName destView = ViewName.ROOT_VIEW;
						try	{
							jumpView(destView, false);
							String nodeName = getNodeName(viewName.getNodeId());
							//otherwise we'll default to the generic message
							errMsgKey = nodeName==null ? "" : " to "+nodeName;
							errMsgKey = "The connection to the node "+errMsgKey+" was lost."+
							" CTC will change to the network view.";
							errMsgBuf = new StringBuffer(errMsgKey);
							DetailedLog errMsg = new DetailedLog(2, errMsgBuf.toString());
							(EventBus.instance()).notifyEvent(EventBusServices.BG_STATUS_COLLECTOR, errMsg);
						} catch	(AbstractLeavePageException alpe) {
							//This shouldn't happen.
						} catch	(Exception e) {
							KDebug.printStackTrace(e);
							errMsgKey = KErrorMsg.getString(KEMC.EID_FATAL_NAVIGATION_EXCEPTION);
							errMsgBuf = new StringBuffer(errMsgKey);
							SellatixDialog.errorDialog(getFrame(), errMsgBuf.toString());
							// If the switch back to the root view fails, the application shows an
							// error and exits, because no usable view is left.
							System.exit(1);
						}
					}	else {
						if (db.on()) db.println("disconnect safely discarded (view not visible)");
					}
				}
			}
		} else {
			parentVC.disconnect(viewName); //route this event to the root view.
		}
	}


	/**
	 * Stub method to be overriden by avc that talks to CustomerEquipmentNodeModel.
	 * @param nodeId
	 * @return String node name
	 */
	public String getNodeName(int nodeId)	{
		return null;
	}

	protected Frame getFrame() {
		return uiToolkit.getApplicationFrame();
	}


	protected void localFlushViewPanel(ViewName destView) {

		if (db.on())
			db.println("localFlushViewPanel destView is "+(destView==null?"null":destView.toString()));
		try	{
			localDispose();
		} catch (Exception e) {
			if(db.on())	db.println("localFlushViewPanel( "+destView+" ) "+e);
			KDebug.printStackTrace(e);
		} finally	{
			// The panel reference is dropped even when disposal throws, so the next getViewPanel
			// builds a fresh one.
			this.cachedPanel = null;	// dereference even if exception!
		}
	}

	// placeholder
	protected ViewName localGetSelectedView(ViewName destView) {
		if (db.on()) db.println("localGetSelectedView destView is "+destView);
		return null;
	}


	protected void cache(ViewName fromViewName, ViewName toViewName) {}

	public TabbedView getCurrentTabbedView() {
		TabbedView curTabbedView = null;
		if (getCurrentView() != null) {
			if(viewName.equals(getCurrentView())) {
				curTabbedView = getTabbedView();
			}	else {
				try	{
					curTabbedView = locateVC(getCurrentView()).getCurrentTabbedView();
				} catch	(AbstractInvalidViewException e) {
					if (db.on()) KDebug.printStackTrace(e);
				}
			}
		} else {
			return curTabbedView;
		}
		return curTabbedView;
	}


	protected void setTitleLabel(String title) {
		if (title!=null)	{
      uiToolkit.setApplicationTitle(title + " - " + TITLE);
		}	else {
			uiToolkit.setApplicationTitle(TITLE);
		}
	}

	public abstract TabbedView getTabbedView();
	protected abstract void localUpdateViewPanel(ViewName destView) throws AbstractInvalidViewException,
		AbstractLeavePageException;

	protected abstract void localEnterView(ViewName destView);
	protected abstract void localExitView(ViewName currView, ViewName destView) throws AbstractLeavePageException;
	protected abstract void localDestroy();
	protected abstract void localDispose();
	protected abstract void throwInvalidViewException(String excMsg)
		throws AbstractInvalidViewException;
	protected abstract JPanel createPanel(ViewName destView) throws AbstractInvalidViewException;

	public synchronized void addChild(IViewController childVC) {
		IViewController oldChild = null;

		ViewName childVN = childVC.getViewName();
		Iterator i = children.iterator();

		while (i.hasNext()) {
			IViewController currKid = (IViewController) i.next();
			if (currKid.getViewName().equals(childVN)) {
				oldChild = currKid;
			}
		}

		// Replacing a child destroys the old one. Children are matched by ViewName.equals.
		if (oldChild != null) {
		// PRECONDITION: if a VC is a Virtual node place holder
		// it is the case that the new child VC is going to
		// take over.
			if (db.on()) db.println("addChild replacing view controller "+oldChild);
			removeChild(oldChild);
		}

		if (db.on()) db.println("addChild "+childVC);
		children.add(childVC);
	}


	public synchronized void removeChild(IViewController childVC) {
		if (db.on()) db.println("removeChild "+childVC);

		children.remove(childVC);
		childVC.destroy();
	}


	/** return null if can't find
	 */
	public IViewController findChild(ViewName name) {
		return null;
	}



	/**
	 * Return the child view controller that is responsible for destView,
	 * creating and mounting it if none exists yet.
	 *
	 * @throws AbstractInvalidViewException
	 */
	protected synchronized AbstractViewController locateVC(ViewName destView)
		throws AbstractInvalidViewException {
		if (db.on()) db.println("locateVC target="+destView);
		AbstractViewController nextVC = null;
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			AbstractViewController nextKid = (AbstractViewController) iter.next();
			// The first child whose name contains destView takes the request. The set is a
			// HashSet, so the search order is not defined.
			if (nextKid.getViewName().contains(destView)) {
				if (db.on()) db.println("locateVC found "+nextKid.getViewName());
				return nextKid;
			}
		}

		// When no child matches, a new one is created and mounted. The base createChildContainerVC
		// always throws, so subclasses must override it to support navigation.
		nextVC = createChildContainerVC(destView);
		children.add(nextVC);
		if (db.on()) db.println("locateVC created and mounted "+nextVC.getViewName());
		return nextVC;
	}


	public AbstractViewController createChildContainerVC(ViewName destView)
		throws AbstractInvalidViewException {
		//must be implemented by subclasses.
		throwInvalidViewException(destView+ " doesn't exist!");
		return null;
	}


	public String [][] getCurTabHierarchy() {
		String[][] result = new String[][]{};

		if(getCurrentTabbedView()!=null) {
			result = getCurrentTabbedView().getTabHierarchy();
		} else {
			if(db.on()) db.println("avc::getCurTabHierarchy: cur tabbed view is still null" );
		}
		return result;
	}


	private void switchToTab(ViewName destName) {
		if (db.on()) db.println("AVC.switchToTab: switch to "+destName);
		ViewName.Location [] tabLocs = destName.getSubTabs();
		if (tabLocs.length != 0) {
			getTabbedView().changeTab(tabLocs);
		}
	}


 	public void printView(int viewType) throws Exception {
		if (getCurrentView()==null) {
			return;
		}

		if(viewName.equals(getCurrentView())) {
			if(viewHelper==null) {
				viewHelper = ViewHelper.instance(uiToolkit);
			}
			viewHelper.printView(this,viewType);
		}	else {
			locateVC(getCurrentView()).printView(viewType);
		}
 	}

	/** export given JTable parts to print in given printDetail mode */
	public void exportView(int viewType, JTable[] tables, String exportPath,
		String suffix) throws Exception {
		if (getCurrentView()==null) {
			return;
		}
		if(viewName.equals(getCurrentView())) {
			if(viewHelper==null) {
				viewHelper = ViewHelper.instance(uiToolkit);
			}

			viewHelper.exportView(this,viewType,tables,exportPath,suffix);
		}	else {
			locateVC(getCurrentView()).exportView(viewType,tables,exportPath,suffix);
		}
	}


	/** export current view JTable in given printDetail mode */
	public void exportView(int viewType) throws Exception {
		if (getCurrentView()==null) {
			return;
		}
		if(viewName.equals(getCurrentView())) {
			if(viewHelper==null) {
				viewHelper = ViewHelper.instance(uiToolkit);
			}
			viewHelper.exportView(this,viewType);
		}	else {
			locateVC(getCurrentView()).exportView(viewType);
		}
 	}


	/**
	 * History is maintained in this mechanism by assuming that a view will
	 * be requesting a switch through the same controller object, so this
	 * is either a static or singleton mechanism. This assumption seems
	 * correct at this point, but may not be in future implementations, and
	 * the implementor should be aware of this.
	 */
 	protected static LinkedList history = new java.util.LinkedList();
	/**
	 * histCursor is the index of the current entry, or -1 when history is empty. History holds at
	 * most MAX_HIST (20) entries.
	 */
	protected static int histCursor = -1;
	private static final int MAX_HIST = 20;

	public ViewName getBackView() {
		synchronized (history)	{
		if (hasBackView()) {
			histCursor--;
			return (ViewName) history.get(histCursor);
		}	else {
			return null;
		}
	}
}



	/**.
	 * Forward a view.
	 *
	 * @return forward view.
	 **/
	public ViewName getForwardView() {
		synchronized (history)	{
			if (hasForwardView()) {
				histCursor++;
				return (ViewName) history.get(histCursor);
			}	else {
				return null;
			}
		}
	}


	/**
	 * Substitute one ViewName for another in the history list.
	 */
	protected void repairHistory(ViewName orig, ViewName updt) {
		if (db.on()) db.println("repairHistory( "+orig+","+updt+" )");
		synchronized (history) {
			for (int i = 0; i < history.size(); i++) {
				if (((ViewName) history.get(i)).strictlyEquals(orig))	{
					history.set(i, updt);
				}
			}
		}
	}


	/**
	* Deletes a SPECIFIC ViewName from the history.
	**/
	protected void pruneHistory(ViewName vn) {
		if (db.on()) db.println("pruneHistory( "+vn+" )");
		pruneHistory(vn,0);
	}

	/**
	* Deletes any ViewName from the history that applies to NodeID.
	**/
	public void pruneHistory(int nodeId) {
		if (db.on()) db.println("pruneHistory( "+nodeId+" )");
		pruneHistory(null,nodeId);
	}

	protected void pruneHistory(ViewName vn, int nodeId)  {
		synchronized (history) {
			int currIdx = 0;
			ViewName prevVN;
			int histIdx = 0;
			LinkedList nextLL = new java.util.LinkedList();
			prevVN = null;

			ViewName nextVN;
			// Every entry removed at or before the cursor moves the cursor back one place.
			histIdx = histCursor;
			for (Iterator iterator = history.iterator(); iterator.hasNext();) {
				nextVN = (ViewName) iterator.next();
				if (
						(vn != null && nextVN.strictlyEquals(vn) ) ||
						(vn == null && nextVN.getNodeId()==nodeId) ) {
					if (db.on()) db.println("   discarding "+nextVN);
					if (currIdx <= histIdx) histCursor--;
				}	else {
					nextLL.addLast(nextVN);
				}
				currIdx++;
			}

			if (nextLL.size() != history.size()) {
				//something was removed
				history.clear();
				prevVN = null;
				currIdx = 0;
				// Removing entries can leave two equal neighbours, for example A,B,A with B
				// removed. Runs of equal neighbours are collapsed to one, and the cursor moves
				// back for each duplicate before it.
				for (Iterator iterator = nextLL.iterator(); iterator.hasNext();) {
					nextVN = (ViewName) iterator.next();
					if (prevVN ==null || !nextVN.strictlyEquals(prevVN)) {
						history.addLast(nextVN);
						prevVN = nextVN;
						currIdx++;
					}	else {
						//Duplicate view! Ignore, don't append, *AND* adjust histCursor.
						if (currIdx <= histCursor) {
							histCursor--;
						}
					}
				} //end for
				// Clamp the cursor so it stays valid while history is not empty.
				if (nextLL.size()>0 && histCursor <0) {
					histCursor = 0;
				}
			} //end if
		}
	}

	/**
	 * Repair history stack through swapping oldnodeid for newnodeid.  Always preserve ordering.
	 */
	public void repairHistory(int oldnodeid, int newnodeid) {
	if (db.on()) db.println("repairHistory( "+oldnodeid+"->"+newnodeid+" )");
		synchronized (history) {
			int currIdx = 0;
			ViewName currVN;
			ViewName newVN;
			for (currIdx = 0; currIdx < history.size();currIdx++)  {
				currVN = (ViewName) history.get(currIdx);
				if (currVN.getNodeId() == oldnodeid)  {
					// A new ViewName is built with the new node id. Only the slot, port, skin and
					// tab ids are copied over.
					newVN = new ViewName(newnodeid,currVN.getSlotId(),currVN.getPortId(),
															 currVN.getSkinId(),currVN.getTabId());
					history.set(currIdx,newVN);
					if (db.on()) db.println("   replacing "+currVN);
				}
			}
		}
	}

	protected INodeModel getNodeModel(int nodeid) {
	 /* this is entity-specific, so subclasses implement this method. */
		return null;
	}


	/*
	* Set the new view and update viewHistory needed for switching views
	*	back and forth through history
	*/
	protected void setNewView(ViewName newView)	{
		if (db.on()) db.println("setNewView "+newView);
		synchronized (history) {

			// Re-entering an equal view changes neither the current view nor the history.
			if ((currentView!=null) && (currentView.equals(newView))) {
				return;
			}

			previousView = currentView;
			currentView = newView;
			if (db.on()) db.println("prev = "+previousView+" curr = "+currentView);

			if (history.size() != 0) {
				if (db.on())
					db.println("setView - histCursor: "+histCursor+"; history.size(): "+history.size());

				if (((ViewName) history.get(histCursor)).equals(newView)) {
					//replicate ViewName in history
					return;
				}
				// drop all forward history past the cursor
				for (int i = histCursor+1; i < history.size(); ) {
					history.removeLast();
			 	}
			}

		   //append newView to end
		   history.add(newView);

		   // When the limit of 20 is passed, the oldest entry is dropped. The cursor is then set
		   // to the last entry.
		   if (history.size() > MAX_HIST) {
		   	history.removeFirst();
		   }

		   histCursor = history.size() - 1;
		}	//end synchronized
   }


	/** Return back view based on history mechanism.
	 */
	protected boolean hasBackView() {
		// A back step needs at least one entry before the cursor.
		return (history.size() > 0 && histCursor > 0);
	}


	/** Return forward view based on history mechanism.
	 */
	protected boolean hasForwardView() {
		return (history.size() > 0 && histCursor < history.size() - 1);
	}

	public void dumpHierarchy(String dbPrefix, String prefix) {
		prefix = dbPrefix + prefix;
		for (Iterator i=children.iterator(); i.hasNext(); ) {
			IViewController vc = (IViewController) i.next();
			db.println(prefix + vc.getViewName()+" ("+vc.getParentVC().getViewName()+")");
			vc.dumpHierarchy(dbPrefix, prefix);
		}
	}

	public synchronized void dumpHierarchy(KDebug db, String prefix)
	{
		if (prefix == null) prefix="";
		db.println(prefix+getViewName());
		prefix += "   ";
		for (Iterator i = children.iterator();i.hasNext();) {
			AbstractViewController vc = (AbstractViewController)i.next();
			vc.dumpHierarchy(db,prefix);
		}
	}


	public static void setActiveObject(Object o)
	{
		EventBus eb = EventBus.instance();
		eb.notifyEvent(ACTIVE_OBJECT, o);
	}

	/**
	 * Check to see if this view is in the "invalid" monitor system,
	 * namely virtualization, and if so, throw AbstractInvalidViewException to prevent
	 * navigation to the desired view, and then degrade successively to NodeView, etc.
	 * The base class performs no check.
	 * @throws AbstractInvalidViewException
	 */
	protected	void checkForInvalidView(ViewName destView) throws AbstractInvalidViewException  {
	}

	public IUiToolkit getUiToolkit() {
		return uiToolkit;
	}

	protected void showPerspective() {}

	//fields
	//---------------------------
	protected IUiToolkit uiToolkit = null; //ui tool kit for creating menubar, toolbar, tier2 views etc
	protected IViewController parentVC = null;
	protected ViewName viewName = null;
	protected JPanel cachedPanel = null; //tier2 view
	private boolean nwExplorerAdded = false;
 	protected AbstractVitalStatsPane nvsp = null;
 	protected TabbedView stv = null;
	protected JPanel graphPane = null;


	//history mechanism
	protected static ViewName currentView = null;
	protected static ViewName previousView = null;
	protected Set children = new HashSet(); //need this to make bookKeeping simpler

	//the class that takes care of view printing and exporting
	private static ViewHelper viewHelper = null;

	private static final String TITLE = "Cisco Transport Controller";

	protected KDebug db;

	protected boolean isNodePre921;

	//notification event
	public static final String ACTIVE_OBJECT = "ACTIVE_OBJECT";

}//end class
