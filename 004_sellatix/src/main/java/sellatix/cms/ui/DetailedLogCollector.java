/*
 * Keeps a single Swing window that collects DetailedLog events from the EventBus, shows them in a
 * DetailedLogPane, and raises itself according to a user-chosen alert level. The constructor
 * builds the pane and button row, restores the saved bounds and alert level, and subscribes to the
 * bus. update() then replaces any earlier copy of a log, adds it, and either pops the window up or
 * counts the log as unread. Each change is announced through an inner observable so outside
 * observers can re-read getUnreadCount(), getTotalDlCount() and getWindowIcon(). dispose() writes
 * the bounds and alert level back to Preferences, and subclasses can override the protected hooks
 * for filtering, property key, bounds and bus source.
 */
package sellatix.cms.ui;

import sellatix.cms.model.CmsObservable;
import sellatix.util.BusEvent;
import sellatix.util.DetailedLog;
import sellatix.util.EventBus;
import sellatix.util.EventBusServices;
import sellatix.util.Preferences;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedLogPane;
import sellatix.util.gui.WindowHelper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class DetailedLogCollector extends JFrame implements ActionListener, Observer {
	/**
	 * Preferences key for both the window bounds and the alert level; read through getPropName()
	 * so a subclass can keep its own settings.
	 */
	private static final String PROP_NAME = "ctc.detailedlog";
    private static final String PROP_ALERT_LEVEL = "alertlevel";

	private static final Rectangle DEFAULT_BOUNDS = new Rectangle(-1, -1, 642,300);

	private static final String APPLICATION_ICON = "/images/icons/CTC_icon.gif";
	public static final Icon ICON_SAVE  = WindowHelper.getIcon(DetailedLogCollector.class, "/images/icons/save16.gif");
    public static final Icon ICON_DELETE = WindowHelper.getIcon(DetailedLogCollector.class, "/images/icons/delete_alarmlog_16.gif");
    public static final Icon ICON_NEW_ERROR_LOG  = WindowHelper.getIcon(DetailedLogCollector.class, "/images/icons/new_alarmlog_19.gif");
	public static final Icon ICON_ERROR_LOG = WindowHelper.getIcon(DetailedLogCollector.class, "/images/icons/alarmlog_16.gif");

    // GUI elements
    private static DetailedLogCollector _instance = null;
    private JButton close = new JButton("Close");
    private JButton clear = new JButton("Clear", ICON_DELETE);
    private JButton save = new JButton("Save...", ICON_SAVE);
    private JLabel alertJL = new JLabel("Auto-popup:");
    /**
     * The combo's selected index is used directly as the alert level, so this array must stay in
     * the same order as ALWAYS, ON_ERROR and NEVER below.
     */
    private static final String[] aLevels = { "All alerts", "Error alerts only", "Never" };
    private JComboBox alertLevel = new JComboBox(aLevels);
    private static final int ALWAYS = 0;
    private static final int ON_ERROR = 1;
    private static final int NEVER = 2;
    /**
     * Static, so it is shared by every instance including subclasses, and each constructor
     * overwrites it.
     */
    private static int currentAlertLevel = ALWAYS;
    private DetailedLogPane dlp = null;
    /**
     * Logs that arrived without popping the window while it had no focus; update() treats list
     * positions below this count as the unread ones.
     */
    private int unreadCount = 0;
    /**
     * Inner observable that tells outside observers the unread or total counts may have changed.
     */
    private LocalObservable obs = new LocalObservable();

    protected DetailedLogCollector(String title) {
	    super(title);
        dlp = new DetailedLogPane(null, true, true);
        dlp.setThreshold(20, 50);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(dlp);

        // set the window icon
        try {
            URL url = DetailedLogCollector.class.getResource(DetailedLogCollector.APPLICATION_ICON);
            Image image = Toolkit.getDefaultToolkit().getImage(url);
            setIconImage(image);
        } catch(Exception e) {
        }

        Box buttonBox = Box.createHorizontalBox();
        if (hasFiltering()) {
            buttonBox.add(alertJL);
            buttonBox.add(Box.createHorizontalStrut(5));
            buttonBox.add(alertLevel);
            buttonBox.add(Box.createHorizontalStrut(10));
        }
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(save);
        buttonBox.add(Box.createHorizontalStrut(10));
        buttonBox.add(clear);
        buttonBox.add(Box.createHorizontalStrut(10));
        buttonBox.add(close);
        buttonBox.add(Box.createHorizontalStrut(10));
        buttonBox.add(new CSHelpButton(NetCSHelpConst.DetailedLogCollector));
 
		// All four controls share one listener; actionPerformed tells them apart by source and
		// treats anything unmatched as the Clear button.
		this.alertLevel.addActionListener(this);
        this.save.addActionListener(this);
        this.close.addActionListener(this);
		this.clear.addActionListener(this);

		// Hiding instead of disposing keeps the collected logs and the singleton usable after the
		// user closes the window.
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(buttonBox);

		getContentPane().add(panel, BorderLayout.SOUTH);
		pack();

		// Restore the bounds saved when the user quit;
		// the default bounds are used otherwise.
		WindowHelper.restoreBounds(this, getPropName(), getDefaultBounds());

	    addWindowListener(new WindowAdapter() {
		    public void windowOpened(WindowEvent e) {
			    SellatixDialog.toFront();
		    }
	        public void windowActivated(WindowEvent e) {
                // Activating the window counts as reading everything; observers are notified only
                // when the count actually drops to zero.
                if (unreadCount > 0) {
                    unreadCount = 0;
                    obs.notifyObservers();
                }

            }
	    });

        registerEventBus();

        if (hasFiltering()) {
            // see if we left the window in a particular state
            currentAlertLevel = Preferences.instance().getInt(getPropName(), PROP_ALERT_LEVEL, ALWAYS);
            alertLevel.setSelectedIndex(currentAlertLevel);

        } else {
            currentAlertLevel = ALWAYS;
        }
    }

    protected boolean hasFiltering() {
        return true;
    }

    protected String getPropName() {
        return PROP_NAME;
    }

    protected Rectangle getDefaultBounds() {
        return DEFAULT_BOUNDS;
    }

    protected void registerEventBus() {
	    EventBus.instance().addObserver(this, EventBusServices.BG_STATUS_COLLECTOR);
    }

    protected boolean isRegisteredFor(BusEvent be) {
        return (be.getSource() == EventBusServices.BG_STATUS_COLLECTOR);
    }

    /**
     * Synchronized so two threads making the first call still create only one frame.
     */
    public static synchronized DetailedLogCollector instance() {
        if (_instance == null) {
            _instance = new DetailedLogCollector("CTC Alerts");
        }
        return _instance;
    }

    public void actionPerformed(ActionEvent ae) {
	    Object src = ae.getSource();
	    if (src == this.close) {
            this.setVisible(false);
        } else if (src == save) {
            save();
        } else if (src == alertLevel) {
            // The preference is written only when the choice really changes, e.g. reselecting
            // "Never" while already at NEVER writes nothing.
            int selIdx = alertLevel.getSelectedIndex();
            if (currentAlertLevel != selIdx) {
                currentAlertLevel = selIdx;
                Preferences.instance().setInt(getPropName(), PROP_ALERT_LEVEL, currentAlertLevel);
            }
	    } else {
            // update() locks the same pane while replacing logs, so a clear cannot interleave with
            // a remove-and-add; unreadCount is left as is and getUnreadCount() clamps it later.
            synchronized (dlp) {
                dlp.clear();
            }
            obs.notifyObservers();
        }
    }

    public void update(Observable o, Object arg) {
	    if (arg instanceof BusEvent) {
		    BusEvent be = (BusEvent) arg;

            if (!isRegisteredFor(be)) {
                return;
            }

            Object ogaf = be.getEvent();
		    if (ogaf instanceof DetailedLog) {
			    DetailedLog dl = (DetailedLog) ogaf;
                synchronized (dlp) {
                    // A negative index means the log was new. A previous copy below unreadCount
                    // was one of the unread entries, so the count drops before the log is
                    // re-added; e.g. unreadCount 3 with the old copy at index 1 gives 2.
                    int idx = dlp.removeDetailedLog(dl);
                    if (idx >= 0) {
                        if (idx < unreadCount) {
                            unreadCount -= 1;
                        }
                    }
                    dlp.addDetailedLog(dl, true);
                }
                // ALWAYS pops up for every log, ON_ERROR only for logs of type 3, and NEVER never
                // pops up.
                if ((currentAlertLevel == ALWAYS) || ((currentAlertLevel == ON_ERROR) && (dl.getType() == 3))) {
                    popup();
                } else {
                    // unread if not raised already
                    if (getFocusOwner() == null) {
                        unreadCount += 1;
                    }
                }
                obs.notifyObservers();
		    }
	    }
    }

    /**
     * Clamps the stored count to the number of logs still in the pane, e.g. 5 unread after
     * clearing down to 2 logs returns 2 and stores 2.
     */
    public int getUnreadCount() {
        int max = dlp.getDlCount();
        if (unreadCount > max) {
            unreadCount = max;
        }
        return unreadCount;
    }

    public int getTotalDlCount() {
        return dlp.getDlCount();
    }

    public Icon getWindowIcon() {
        if (unreadCount > 0) {
            return ICON_NEW_ERROR_LOG;
        } else {
            return ICON_ERROR_LOG;
        }
    }

    /**
     * Restores the frame from iconified before showing it, so a minimized window really comes up.
     */
    public void popup() {
        this.setState(Frame.NORMAL);
		this.setVisible(true);
	}

    public void addObserver(Observer obs) {
        if (obs != null) {
            this.obs.addObserver(obs);
        }
    }
    public void deleteObserver(Observer obs) {
        if (obs != null) {
            this.obs.deleteObserver(obs);
        }
    }

    /**
     * setChanged() is called on each notify, so every notifyObservers() call reaches the observers
     * rather than depending on an earlier change flag.
     */
    private class LocalObservable extends CmsObservable {
        public void notifyObservers() {
            super.setChanged();
            super.notifyObservers();
        }
    }

    /**
     * Bounds and alert level are persisted here, so they survive only if the frame is explicitly
     * disposed.
     */
    public void dispose() {
        WindowHelper.persistBounds(this, getPropName());
        if (hasFiltering()) {
            Preferences.instance().setInt(getPropName(), PROP_ALERT_LEVEL, currentAlertLevel);
        }
        super.dispose();
    }

    private void save() {
        // Temporarily set the alertLevel to "Never" while saving
        int currentIdx = alertLevel.getSelectedIndex();
        // setSelectedIndex fires actionPerformed, which sets currentAlertLevel to NEVER (and
        // stores it) so logs arriving while the save dialog is open don't pop the window;
        // restoring the old index afterwards stores the user's level again.
        alertLevel.setSelectedIndex(NEVER);

        dlp.saveToFile(
            "Save CTC Alert Window to File",
            "Select the file to which the log will be saved.",
            getPropName(), "save",
            "CTC ALERT WINDOW CONTENT");
        alertLevel.setSelectedIndex(currentIdx);
    }
}
