/*
 * Drives a Day0 Raman calibration wizard that starts either from a map link or from two chosen
 * nodes. Each constructor puts the source and destination endpoints into nodeList in that order
 * and then builds the panes. All the panes share one RamanDayZeroInfo, and a dialog built from
 * nodes opens on the routing page. A background HandleAutoNext thread can press Next for the
 * panes. Cancel and Finish both stop that thread, export the result table and have every visited
 * Raman pane restore the Raman settings. The static instance methods ask for confirmation first
 * and keep one dialog alive until dispose clears it.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.model.ConfigError;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRamanDayZeroOperation;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.AbstractViewController;
import sellatix.cms.ui.ExternalExportHandler;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;
import sellatix.cms.ui.WzExtendedStatusPanel;
import sellatix.cms.ui.network.MapLinkRenderer;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UTable;

import com.cisco.ctc.CtcApplication;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Wizard dialog for the Day0 Raman calibration.
 */
public class RamanDayZeroDialog extends WzDialog implements WindowListener, IRamanDayZeroOperation {
	public static final String RAMAN_DAY0 = "Raman Installation Day0";
	public static final String RAMAN_DAY0_NODE = "Raman Installation Day0 Multi-Span";


	private static final String TITLE = "Day0 Raman Calibration";
	public static final String WZPANE_Raman_ATTRS = null;
	public static final String WZPANE_Raman_SRC   = "Setting Parameters Forward Path";	// setting page for path
	public static final String WZPANE_Raman_DIRLESS = "Setting Parameters Return Path";
	public static final String WZPANE_Raman_CAL     = "Calibrate Raman";
	public static final String WZPANE_Raman_ACP     = "Accept Result";
	public static final String WZPANE_Raman_ROU     = "Routing Page";
	public static final String WZPANE_Raman_ERR     = "Error Page";

	public static final int VIGN_WIDTH = 850;
	private static final int VIGN_HEIGHT = 600;

	/**
	 * Values for fromLink; startedFromLink compares against FROM_LINK to choose the first page.
	 */
	private static final int FROM_LINK  = 0;
	private static final int FROM_NODE  = 1;

	private static final String WARNING_MSG = "This operation might be traffic-affecting and will cancel previous settings.\n"
				+ "do you want to continue ?";
	private static final String TITLE_MSG = "Confirm Wizard";

	private static final int MAX_HISTORY_SIZE = 100;

	private int fromLink = FROM_LINK;

	/**
	 * Holds the endpoints passed at construction, with the source at index 0 and the destination
	 * at index 1; getDestNode reads index 1 directly.
	 */
	private java.util.List<RamanAttribute> nodeList = null;
	private RamanDayZeroInfo info;
	private HandleAutoNext autoNext;

	/**
	 * Fetched once when the dialog is built and passed to the export handler as its owner.
	 */
	private AbstractViewController nvc = CtcApplication.instance().getMainPanel().getNetworkViewController();
	/**
	 * Records whether the last export made while Finish was enabled was an explicit one, so that
	 * exportData can skip the export that recovery makes later.
	 */
	private boolean fromExport;

	/**
	 * The one shared dialog; instance() returns it while it is set, and dispose resets it.
	 */
	private static RamanDayZeroDialog _instance = null;

	/**
	 * The title always comes from TITLE and help is always passed as false. Building the dialog
	 * also starts the auto-next thread, and the window listener registered here stops that thread
	 * when the window closes.
	 */
	private RamanDayZeroDialog(Frame frame, String t, WzDiagDebug debug, boolean enableHelp, boolean enableBack) {
		super(frame, TITLE, debug, false, enableBack);
		info = new RamanDayZeroInfo(debug);
		nodeList = new LinkedList<RamanAttribute>();

		this.setSize(new Dimension(VIGN_WIDTH, VIGN_HEIGHT));
		this.setLocationRelativeTo(frame);

		autoNext = new HandleAutoNext();

		this.addWindowListener(this);
	}

	/**
	 * For each end of the link, the node's entity at the link's entity index is looked up and its
	 * parent is stored with the node. The panes are created only after both entries are in
	 * nodeList.
	 */
	public RamanDayZeroDialog(Frame frame, INetLink link) {
		this(frame, TITLE, new WzDiagDebug("RamanDayZeroDialog"), true, true);
		fromLink = FROM_LINK;

		INodeModel node = link.getSrc().getNodeModel();
		IEntityModel srcEntityModel = MapLinkRenderer.getEntity(node,
				link.getSrcEntityIndex());
		RamanAttribute nodeAttributes = new RamanAttribute(node,
				srcEntityModel.getParent());
						nodeList.add(nodeAttributes);

		node = link.getDst().getNodeModel();
		srcEntityModel = MapLinkRenderer.getEntity(node,
				link.getDstEntityIndex());
		nodeAttributes = new RamanAttribute(node,
				srcEntityModel.getParent());
						nodeList.add(nodeAttributes);
		createPanesAndSetCurrent();
	}

	/**
	 * No entity parent is known here, so null is stored; FROM_NODE makes createPanesAndSetCurrent
	 * add and open the routing page.
	 */
	public RamanDayZeroDialog(Frame frame, INodeModel src, INodeModel dst) {
		this(frame, TITLE, new WzDiagDebug("RamanDayZeroDialog"), true, true);
		fromLink = FROM_NODE;

		RamanAttribute nodeAttributes = new RamanAttribute(src,
				null);
						nodeList.add(nodeAttributes);

		nodeAttributes = new RamanAttribute(dst,
				null);
						nodeList.add(nodeAttributes);

		createPanesAndSetCurrent();
	}
	
	/**
	 * clearStatusHistory casts statusPanel to WzExtendedStatusPanel, so this must keep creating
	 * that type.
	 */
	protected void initStatusPanel(){
		statusPanel = statusPanel = new WzExtendedStatusPanel(100);
		
		// Initialize the scroll pane
		statusScrollPane = new JScrollPane(statusPanel,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	@Override
	protected void createPanesAndSetCurrent() {
		wzPaneMap.put(WZPANE_Raman_SRC, new RamanDayZeroSrcPane(this, db, WZPANE_Raman_SRC, info));
		wzPaneMap.put(WZPANE_Raman_DIRLESS, new RamanDayZeroDirLessPane(this, db, WZPANE_Raman_DIRLESS, info));
		wzPaneMap.put(WZPANE_Raman_CAL, new RamanDayZeroCalPane(this, db, WZPANE_Raman_CAL, info));
		wzPaneMap.put(WZPANE_Raman_ACP, new RamanDayZeroAcpPane(this, db, WZPANE_Raman_ACP, info));
		wzPaneMap.put(WZPANE_Raman_ERR, new RamanDayZeroErrPane(this, db, WZPANE_Raman_ERR, info));

		if (!startedFromLink()) {
			info.setNeedRoute(true);
			wzPaneMap.put(WZPANE_Raman_ROU, new RamanDayZeroEndRoutePane(this, db, WZPANE_Raman_ROU,
					WZPANE_Raman_ROU, info));
			setCurrentPane(WZPANE_Raman_ROU);
		}
		else {
			setCurrentPane(WZPANE_Raman_SRC);
		}
	}

	protected void apply() throws Exception {
	}
	/**
	 * Until info has a start or end node, this returns the construction list. After that it
	 * returns the start and end from info, and either of them may still be null.
	 */
	public RamanAttribute[] getNodeList() {
		if (info.getStartNode() == null && info.getEndNode() == null )
			return nodeList.toArray( new RamanAttribute[0]);
		else {
			RamanAttribute[] attributes = new RamanAttribute[2];
			attributes[0] = info.getStartNode();
			attributes[1] = info.getEndNode();
			return attributes;
		}
	}	
	public RamanDayZeroInfo getInfo() {
		return info;
	}

	public boolean startedFromLink() {
		return (fromLink == FROM_LINK);
	}

	public void nextButtonEnable(boolean enable) {
		nextButton.setEnabled(enable);
	}

	/**
	 * A trigger only happens when enable and auto are both true. The polling thread notices it at
	 * its next one-second tick and then waits one more second, so the click comes about 1 to 2
	 * seconds later.
	 */
	public void nextButtonEnable(boolean enable, boolean auto) {
		nextButton.setEnabled(enable);
		if (enable && auto)
			autoNext.trigger();
	}

	/**
	 * Stops the auto-next thread, exports the data and restores Raman on all visited panes.
	 */
	private void recovery() {
		// The thread is stopped first; a click already queued on the Swing thread checks noExit
		// and is dropped. The loop then walks the visited panes in stack order.
		autoNext.destroy();
		exportData(false);
		int size = wzPaneStack.size();

		for (int i = 0; i < size; i++) {
			Object pane = wzPaneStack.get(i);
			if (pane instanceof RamanDayZeroWzPane)
				((RamanDayZeroWzPane)pane).recovery();
		}
	}

	protected void handleCancel() {
		// The current pane is recovered as well unless it is the routing pane, and the cast
		// requires it to be a RamanDayZeroWzPane otherwise. A pane that is both on the stack and
		// current is protected from a second restore by its own alreadyRecovered flag.
		recovery();
		if (!(currentWzPane instanceof RamanDayZeroEndRoutePane))
			((RamanDayZeroWzPane)currentWzPane).recovery();
	}

	protected void handleFinish() {
		recovery();
		super.handleFinish();
	}

	/**
	 * Without a start node, this falls back to entry 0 of getNodeList.
	 */
	public INodeModel getSourceNode() {
		if (info.getStartNode() == null)
			return getNodeList()[0].getNode();
		else
			return info.getStartNode().getNode();
	}
	
	/**
	 * Without an end node, this falls back to entry 1 of the node list given at construction, the
	 * destination (getNodeList may already hold the start node with no end there).
	 */
	public INodeModel getDestNode() {
		if (info.getEndNode() == null)
			return nodeList.get(1).getNode();
		else
			return info.getEndNode().getNode();
	}
	
	/**
	 * Next keeps its current state, and Cancel is always disabled here, even when finish is false.
	 */
	public void setFinishEnabled(boolean enable){
		setButtonsEnabled(nextButton.isEnabled(), enable);
		cancelButton.setEnabled(false);
		if (finishButton.isEnabled())
			finishButton.requestFocus();
	}

	/**
	 * Automatically fakes the click on the next button once triggered.
	 */
	private class HandleAutoNext implements Runnable {
		/**
		 * Started by the constructor, so it runs from the moment the dialog is built.
		 */
		private Thread thread = new Thread(this, "Raman Auto Next Button");
		/**
		 * Both flags are volatile because the Swing thread writes them while the polling thread
		 * reads them.
		 */
		private volatile boolean trigger;
		private volatile boolean noExit;

		public HandleAutoNext() {
			thread.start();
		}

		public synchronized void trigger() {
			trigger = true;
		}

		public void run() {
			trigger = false;
			noExit = true;

			do {
				try {
					Thread.sleep(1000);
					// The trigger is cleared before the second sleep, so a trigger that arrives
					// during that wait produces one more click on a later tick.
					if (trigger) {
						trigger = false;
						Thread.sleep(1000);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// noExit is checked again on the Swing thread so a click queued
								// just before destroy does nothing.
								if (noExit)
									nextButton.doClick(300);
							}
						});
					}
				}
				catch (InterruptedException ie) {
					// An interrupt is only logged; the loop still runs for as long as noExit is
					// true.
					SDebug.printStackTrace(ie);
				}
			}
			while (noExit);
		}
		
		/**
		 * The loop ends after its current sleep, which is at most about two seconds later.
		 */
		public void destroy(){
			noExit = false;
		}
		
	}

	public void windowOpened(WindowEvent we) {
	}

	public void windowClosing(WindowEvent we) {
	}

	public void windowClosed(WindowEvent we) {
		autoNext.destroy();
	}

	public void windowIconified(WindowEvent we) {
	}

	public void windowDeiconified(WindowEvent we) {
	}

	public void windowActivated(WindowEvent we) {
	}

	public void windowDeactivated(WindowEvent we) {
	}

	/**
	 * Graphical interface management.
	 * 
	 * @param isAutoRun boolean.
	 */
	public void setAutoRun(boolean isAutoRun){
		info.setAutoRun(isAutoRun);
		if (isAutoRun) {
			backButton.setVisible(false);
			nextButton.setVisible(false);
		}
		else {
			backButton.setVisible(true);
			nextButton.setVisible(true);
		}
	}
	
	/**
	 * Keeps entry 0 of the status history and removes every other entry.
	 */
	public void clearStatusHistory(){
		((WzExtendedStatusPanel)statusPanel).clearAllExcept(0);
	}

	/**
	 * Export all measured values
	 */
	public void exportData(boolean fromExport) {
		info.restoreColumns();

		UTable table = info.getResultTable();
		if (finishButton.isEnabled()) {
    		if (this.fromExport && !fromExport) {
        		return;
        	} else
        		this.fromExport = fromExport;
        }
		if (table == null) {
			return;
		}
		UTable[] tables = new UTable[1];
		tables[0] = table;

		// Once a result table exists, an end node must already be set in info.
		String endName = info.getEndNode().getNode().getUserName();

		ExternalExportHandler exportHandler = new ExternalExportHandler(nvc, tables,
					"Raman Installation - ", "User " + endName + " installation values");
		exportHandler.export();
	}
	
	/**
	 * The steps run in this order: the end node transmit side, only on cancel; then the start node
	 * receive side; then each middle node's in and out ports on a multi-span route. A model
	 * exception is logged and skips the steps after it.
	 */
	public static void restoreRaman(boolean iscancel, RamanDayZeroInfo info, IRamanDayZeroOperation wzdialog) {
		int txIndex, rxIndex;
			
		try {
			if (iscancel && info.getEndNode() != null) {
				txIndex = info.getEndNode().getSingleRamanLinePort().getIndex();
				info.getEndNode().getNode().getRamanModels().restoreRaman(txIndex, 0,
						info.getTxpLambdaCurrentTest(), wzdialog);
			}
			if (info.getStartNode() != null) {
				rxIndex = info.getStartNode().getSingleRamanLinePort().getIndex();
				info.getStartNode().getNode().getRamanModels().restoreRaman(0, rxIndex,
						info.getTxpLambdaCurrentTest(), wzdialog);
			}

			if (info.isMultiSpan()) {
				ArrayList middleNodes = info.getCurrentMiddleNodes();
				for (int i = 0; i < middleNodes.size(); i++) {
					RamanAttribute node = (RamanAttribute)middleNodes.get(i);
					node.getNode().getRamanModels().restoreRaman(node.getSingleRamanLinePort().getIndex(),
							node.getOutRamanLinePort().getIndex(), info.getTxpLambdaCurrentTest(),wzdialog );
				}
			}
		} catch (ConfigError ce) {
			SDebug.printStackTrace(ce);
		} catch (WrongInterfaceType wt) {
			SDebug.printStackTrace(wt);
		} catch (NoSuchInterface ni) {
			SDebug.printStackTrace(ni);
		} 		
		return;
	}
	
	/**
	 * Confirmation is asked on every call, even when a dialog already exists. The existing dialog
	 * is returned unchanged and src and dst are not used for it. The result is null when the user
	 * says no.
	 */
	public static RamanDayZeroDialog instance(Frame frame, INodeModel src, INodeModel dst) {
		// check for traffic-affecting dialog
        if (!SellatixDialog.yesNoDialog(frame, WARNING_MSG, TITLE_MSG))
            return null;

        if (_instance == null)
        	_instance = new RamanDayZeroDialog( frame, src, dst );
        
        return _instance;
    }

	public static RamanDayZeroDialog instance(Frame frame, INetLink link) {
		// check for traffic-affecting dialog
        if (!SellatixDialog.yesNoDialog(frame, WARNING_MSG, TITLE_MSG))
            return null;

        if (_instance == null)
        	_instance = new RamanDayZeroDialog( frame, link );
        
        return _instance;
    }
	
	/**
	 * Resetting _instance lets the next instance() call build a fresh dialog.
	 */
	public void dispose(){
		super.dispose();
		_instance = null;
	}

    public void objChanged(int id, String s) {
    }

	public void timeOut(String objId) {
    }

}
