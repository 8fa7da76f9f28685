/*
 * Shows one edit window per overhead circuit, keeping the open windows in a static map keyed by
 * circuit so that getInstance returns the existing window when a circuit is already open. Each
 * window splits a circuit map graph on top from a panel below that holds state-dependent tabs and
 * buttons. The window observes its circuit, and every change notification is handed to the event
 * thread, which either disposes the window (circuit deleted or its reference invalid) or refreshes
 * the title, the map markers and the tabs. Window bounds and the divider location are read from
 * preferences on open and written back in dispose.
 */
package sellatix.cms.ui.ohcircuits;

import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.ocm.OhCircuit;
import sellatix.cms.ocm.OhCircuitManager;
import sellatix.cms.topo.INetElement;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.LeavePageException;
import sellatix.cms.ui.TablePrintRegionDialog;
import sellatix.cms.ui.UiToolkit;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.ComponentPrinter;
import sellatix.util.gui.TablePrintPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class OhCircuitEditDialog extends TablePrintPane implements ActionListener, Observer {
	private static final String APPLICATION_ICON = "/images/icons/CTC_icon.gif";
	/**
	 * Maps each OhCircuit to its open window; guarded by synchronizing on the map itself, filled
	 * in getInstance and emptied per circuit in dispose.
	 */
	private static HashMap allCircuitFrames = new HashMap();
	private static final SDebug db = new SDebug("OhCircuitEditDialog");
	private static final String PREF = "ctc.OhCircuitEditDialog";
	private static final String XPOS = "x";
	private static final String YPOS = "y";
	private static final String WIDTH = "w";
	private static final String HEIGHT = "h";
	private static final Dimension INIT_DIM = new Dimension(800, 600);
	private static final String SPLIT_LOC = "split";
	private static final int INIT_SPLIT_LOC = 300;
	private static OhCircuitEditDialog editDialog;

	private OhCircuit circuit;
	private OhCircuitMap circuitMap;
	private static final String CLOSE = "Close";
	
	public static final String TITLE = "Edit Overhead Circuit";
	public static final String CHANGE_IP = "IP Tunnel";
	public static final String CHANGE_TRADITIONAL = "Traditional tunnel";

	private static final UiToolkit uiToolkit = UiToolkit.instance();

	private JButton mergeButton;
	private JComboBox changeCB;

	private JTextField nameTF;

	private JComboBox pcmCB;
	private boolean nameChanged;
	private boolean pcmChanged;
	/**
	 * mainPanel and mainSplitPane belong to each window, so windows do not share them.
	 */
	private JPanel mainPanel;
	private JSplitPane mainSplitPane;

	private boolean disposed = false;
	private boolean deleted = false;
	private OhCircuitEditTabbedView circuitEditTabs;
	/**
	 * Starts at -1 so the first initSubTabs call sees a changed state and builds the tabs, unless
	 * the circuit state is -1 or 4.
	 */
	private int oldCircuitState = -1;
	private CSHelpButton helpButton;

	/**
	 * Lookup and creation share one lock, so two concurrent callers cannot build two windows for
	 * one circuit; an already open window is returned at once, keeping its current bounds and
	 * title.
	 */
	public static OhCircuitEditDialog getInstance(OhCircuit circuit) {
		OhCircuitEditDialog inst;
		synchronized (allCircuitFrames) {
			inst = (OhCircuitEditDialog) allCircuitFrames.get(circuit);

			if (inst != null)
				return inst;

			inst = new OhCircuitEditDialog(circuit);
			allCircuitFrames.put(circuit, inst);
		}

		try {
			Preferences prefs = Preferences.instance();
			// An x of -1 (the default when nothing is stored) applies only the size; for example
			// stored w=1000, h=700 with no x gives a 1000x700 window at the default location.
			int x = prefs.getInt(PREF, XPOS, -1);
			int y = prefs.getInt(PREF, YPOS, 0);
			int w = prefs.getInt(PREF, WIDTH, INIT_DIM.width);
			int h = prefs.getInt(PREF, HEIGHT, INIT_DIM.height);
			if (x == -1)
				inst.setSize(new Dimension(w, h));
			else
				inst.setBounds(x, y, w, h);
		} catch (Exception e) {
			// Any failure while reading the stored bounds falls back to 800x600.
			inst.setSize(INIT_DIM);
		}

		inst.setDialogTitle();
		inst.updateSplitPane();
		return inst;
	}

	public static void closeCircuitWindow(OhCircuit circuit) {
		if (circuit != null) {
			// dispose locks the same map again; Java monitors are reentrant, so this does not
			// deadlock on the event thread, while off that thread dispose defers and removal
			// happens later.
			synchronized (allCircuitFrames) {
				OhCircuitEditDialog inst =
					(OhCircuitEditDialog) allCircuitFrames.get(
						circuit);

				if (inst != null)
					inst.dispose();
			}
		}
	}

	private OhCircuitEditDialog(OhCircuit circuit) {
		super(null, "Overhead Circuit Edit Dialog");
		setTable(null);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setCircuit(circuit);
		// getInstance replaces this size with the stored or default bounds.
		setSize(new Dimension(600, 600));
	}

	private void setCircuit(OhCircuit circuit) {
		this.circuit = circuit;
        initContentPane();

		setTitle("Edit Overhead Circuit: " + circuit.getCircuitName());
	}

	protected void initContentPane() {
		Container contentPane = getContentPane();
		// mainPanel must exist before initSubTabs, which adds the tabs to it; getButtonPanel calls
		// initSubTabs again, but that second call sees the same state and only logs.
		mainPanel = new JPanel(new BorderLayout());
		initSubTabs();
		mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
		// The map is reused if present and rebound only when it shows a different circuit.
		if (null == circuitMap) {
			circuitMap = new OhCircuitMap(circuit);
			circuitMap.getGraphWindow().setBorder(
				BorderFactory.createLoweredBevelBorder());
		} else if (!circuit.equals(circuitMap.getOhCircuit())) {
			circuitMap.setOhCircuit(circuit);
		}
		contentPane.add(circuitMap.getGraphWindow());
		circuitMap.showCircuitObjects();
		circuitMap.setViewToCenter();
		
		mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainSplitPane.setDividerSize(2);
		// A Swing component has one parent, so placing the graph window in the split pane takes it
		// out of the content pane, where it was added just above.
		mainSplitPane.setTopComponent(circuitMap.getGraphWindow());
		mainSplitPane.setBottomComponent(mainPanel);
		contentPane.add(mainSplitPane, BorderLayout.CENTER);

		pack();
		// Registered last, so notifications only arrive once the map and tabs exist for runUpdate
		// to refresh.
		circuit.addObserver(this);
	}
    
    /**
     * Rebuilds the tabbed view when the circuit state has changed
     * (state 4 is skipped)
     */
    private void initSubTabs() {
      int state = circuit.getState();
      // Tabs are rebuilt only when the state differs from the one they were last built for; state
      // 4 keeps the current tabs. The old tabs are removed and destroyed before their replacement
      // is added.
      if (state != oldCircuitState && state != 4) {
          oldCircuitState = state;
          if ( db.on() )
            db.println("initSubTabs... state is " + state);

          if (circuitEditTabs != null) {
              mainPanel.remove(circuitEditTabs);
              circuitEditTabs.destroy();
          }
          circuitEditTabs = new OhCircuitEditTabbedView(circuit, this);
          circuitEditTabs.showAndCatchException();
          mainPanel.add(circuitEditTabs, BorderLayout.CENTER);
          validate();
      } else {
          if ( db.on() )
            db.println("Asked to init subtabs, but will not since state " + " of circuit is still " + state);
      }
    }

	private List getNodeModels(Set elems) {
		List nodes = new ArrayList();
		for (Iterator it = elems.iterator(); it.hasNext();)
			nodes.add(((INetElement) it.next()).getNodeModel());
		return nodes;
	}

	private JPanel getButtonPanel() {
		JPanel buttonPanel = new JPanel(new BorderLayout());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

		/*
		 *  Add merge button
		 */
		if (!circuit.getSource().isPortOptical()
			&& circuit.getFirstDestination().isPortOptical()) {
			buttons.add(mergeButton = makeActionButton("Merge"));
		}

		helpPanel.add(helpButton = new CSHelpButton(this));

		buttonPanel.add(buttons, BorderLayout.CENTER);
		buttonPanel.add(helpPanel, BorderLayout.EAST);
		
		initSubTabs();
		return buttonPanel;
	}

	/**
	 * Makes it easy to create buttons
	 * @param caption text to be shown on button
	 * @return a button with that caption that has listener
	 */
	private JButton makeActionButton(String caption) {
		JButton newButton = new JButton(caption);
		newButton.addActionListener(this);
		return newButton;
	}

	/**
	 * Action handling: Merge merges the circuit, Close closes the dialog,
	 * the help button launches the help of the current tab; other actions
	 * are passed on to the superclass.
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		String command = e.getActionCommand();
		// Merge is matched by event source, Close and help by action command; help opens the topic
		// of the current tab.
		if (src == mergeButton)
			merge();
		else if (command.equals(CLOSE))
			disposeByUser();
		else if (command.equals(CSHelpButton.getCaption()))
			helpButton.launchHelp(circuitEditTabs.getHelpID());
		else
			super.actionPerformed(e);
	}

	public void enableHelp(boolean isEnabled) {
		if (helpButton != null)
			helpButton.setEnabled(isEnabled);
	}

	/**
	 * Cleans up for garbage collection
	 */
	public void dispose() {
		// Called from another thread, dispose re-posts itself to the event thread and returns at
		// once, so the caller cannot assume the window is gone yet.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dispose();
				}
			});
			return;
		}

		if (db.on())
			db.println("dispose");
		// runUpdate checks this flag so a refresh queued before disposal does not touch the
		// released circuit.
		disposed = true;
		if (allCircuitFrames != null) {
			synchronized (allCircuitFrames) {
				allCircuitFrames.remove(circuit);
			}
		}

		if (circuitEditTabs != null) {
			circuitEditTabs.destroy();
			circuitEditTabs = null;
		}
		if (circuit != null) {
			// Unregistering stops further update callbacks for this window.
			circuit.deleteObserver(this);
			circuit = null;
		}
		if (circuitMap != null) {
			circuitMap.dispose();
			circuitMap = null;
		}

		// These bounds and the divider location are what getInstance and updateSplitPane read on
		// the next open.
		Rectangle bounds = getBounds();
		Preferences prefs = Preferences.instance();
		prefs.setProperty(PREF, XPOS, Integer.toString(bounds.x));
		prefs.setProperty(PREF, YPOS, Integer.toString(bounds.y));
		prefs.setProperty(PREF, WIDTH, Integer.toString(bounds.width));
		prefs.setProperty(PREF, HEIGHT, Integer.toString(bounds.height));
		prefs.setProperty(PREF, SPLIT_LOC, Integer.toString(mainSplitPane.getDividerLocation()));

		getContentPane().removeAll();
		getRootPane().removeAll();
		removeAll();
		super.dispose();
	}

	/**
	 * Closing does nothing while no tabs exist.
	 */
	private void disposeByUser() {
		if (circuitEditTabs != null) {
			try {
				// A LeavePageException from the tabs vetoes the close and leaves the window open;
				// any other exception is logged and the close goes ahead.
				circuitEditTabs.setShowing(false);
			} catch (LeavePageException e) {
				if ( OhCircuitEditDialog.db.on() )
					OhCircuitEditDialog.db.println("dispose: canceled by user");
				return;
			} catch (Exception e) {
				if ( OhCircuitEditDialog.db.on() ) {
					OhCircuitEditDialog.db.println("exception in dispose");
					OhCircuitEditDialog.db.printStackTrace(e);
				}
			}
			dispose();
		}
	}

	public void merge() {
		// Asks for confirmation first; a false result reports that no path was found and keeps the
		// window, an exception shows its message as an error, and success disposes the window.
		boolean doMerge =
			SellatixDialog.yesNoDialog(
				this,
				"The merged UDC and Orderwire circuits can form termination-to-termination\n"
					+ "paths.\nSuch paths are formed by one termination-to-cross-connection \n"
					+ "circuit, zero or more cross-connection-to-cross-connection circuits \n"
					+ "and one cross-connection-to-termination circuit, \n"
					+ "connected by existing links.\nAre you sure you want to continue?",
				"Merge Circuit");

		if (doMerge) {
			try {
				boolean success =
					OhCircuitManager.instance().mergeCircuit(circuit);

				SellatixDialog.infoDialog(
					this,
					(success
						? "The merge succeeded."
						: "The path to merge cannot be found."),
					(success
						? "Circuit Merge Succeeded"
						: "Circuit Merge Failed"));

				if (success)
					dispose();
			} catch (Exception e) {
				db.printStackTrace(e);
				ErrorMsg.displayError(
					this,
					NEMC.EID_ERROR_MERGE_CIRCUITS_PARAM_1,
					e.getMessage());
			}
		}
	}

	/**
	 * Runs on whichever thread notifies: the deleted flag is set at once, and the rest is deferred
	 * to the event thread.
	 */
	public void update(Observable obs, Object arg) {
		if (db.on())
			db.println("update " + obs + ", arg " + arg);

		if (arg == ModelUpdateType.DELETED)
			deleted = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				runUpdate();
			}
		});
	}

	private void runUpdate() {
		if (circuitEditTabs != null) {
			// While the tabs report an upgrade in progress, the notification is ignored.
			if (!circuitEditTabs.getUpgradeInProgress()) {
				if (!disposed) {
					boolean valid = circuit.isCircuitRefValid();

					// A deleted or no longer valid circuit closes the window; otherwise the title,
					// node markers, traced path and, on a state change, the tabs are refreshed.
					if (deleted || !valid) {
						if (db.on()) {
							db.println("run: circuit valid? " + valid);
							db.println("run: circuit deleted? " + deleted);
						}
						dispose();
					} else {
						if (db.on()) {
							db.println(
								"run: circuit still valid and no delete update.");

							db.println(
								"--- straight from the circuit refresh START");
							circuit.prettyPrint(db);
							db.println(
								"--- straight from the circuit refresh END");
						}
						setDialogTitle();

						// Markers are cleared before being added again so that earlier markers are
						// not left alongside the new ones.
						circuitMap.clearNodeMarkers();
						circuitMap.addNodeMarkers();
						circuitMap.traceCircuit();

						initSubTabs();
					}
				}
			} else if (db.on()) {
				db.println("run: delete update when change in progress");
			}
		} else {
			if (db.on()) {
				db.println(
					"run: delete update when tabbed view alreday disposed");
			}
			dispose();
		}
	}

	public void setDialogTitle() {
		StringBuffer buf = new StringBuffer("Edit circuit: ");
		buf.append(circuit.getCircuitName());
		int state = circuit.getState();
		// For example, state 1 gives "Edit circuit: NAME", state 5 gives "Edit circuit: NAME
		// (Status: )", and every other state gives "Edit circuit: NAME (Status: , Not editable)";
		// this replaces the title set in setCircuit.
		if (state != 1) {
			buf.append(" (Status: ");
			if (state != 5)
				buf.append(", Not editable)");
			else
				buf.append(")");
		}
		setTitle(buf.toString());
	}
	
	public void updateSplitPane(){
		Preferences prefs = Preferences.instance();
		// Falls back to a divider at 300 pixels when nothing is stored.
		int location = prefs.getInt(PREF, SPLIT_LOC, INIT_SPLIT_LOC);
		mainSplitPane.setDividerLocation(location);
	}

	public void windowClosing(WindowEvent e) {
		// Because the default close operation does nothing, a close from the window frame goes
		// through disposeByUser, where the tabs can veto it.
		disposeByUser();
	}

	public void windowDeiconified(WindowEvent e) {
		if (circuitMap != null) {
		}
	}

	public void windowIconified(WindowEvent e) {
		if (circuitMap != null) {
		}
	}
    
    /**
     * Prints the OhCircuitEditDialog
     */
    protected Printable getPrintableObject() {
      /*
       * The TablePrintRegionDialog is displayed so that the
       * user can choose to print the whole component
       * or the table contents.
       */
      TablePrintRegionDialog dialog = new TablePrintRegionDialog
        (null, "PRINT", true, false, getTable());
      dialog.pack();

      // Returns null when the region dialog is not confirmed; selection 0 prints the whole window,
      // any other selection prints the table contents.
      if (dialog.showDialog() == 0) {
        if (dialog.getPrintRegionSelection() == 0) {
          return new ComponentPrinter(this);
        }
        return getTableContentPrinter();
      }
      
      return null;
    }
    
}
