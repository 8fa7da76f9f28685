package de.garnetec.keytool.gui;

import com.jidesoft.status.ButtonStatusBarItem;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.JideBoxLayout;

import de.garnetec.keytool.gui.interfaces.LicenseIf;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.translation.Translation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Main window of the key tools: the module tabs (MyOutlookTabbedPane) under the function buttons
 * of the selected module, above a status bar with a message, a progress part, the file name part
 * and the card reader button. Started by start.exe on the key with the key's drive as argument.
 */
@SuppressWarnings("serial")
public class KeyToolContainer extends JFrame implements StatusLoggerIf, LicenseIf {

	private final KeyToolContainerModel model;
	private final KeyToolContainerCtrl ctrl;
	final MyOutlookTabbedPane outlookTabbedPane;
	/** shows the content component of the module whose tab is selected */
	final JPanel contentPanel = new JPanel(new CardLayout());
	/** shows the function buttons (print, export, options ...) of the module whose tab is selected */
	final JPanel functionPanel = new JPanel(new GridLayout(0, 1));
	private final StatusBar statusBar = new StatusBar();
	private final LabelStatusBarItem messageItem = new LabelStatusBarItem();
	private final LabelStatusBarItem fileNameItem = new LabelStatusBarItem();
	private final ProgressStatusBarItem progressItem = new ProgressStatusBarItem();
	final ButtonStatusBarItem cardReaderItem = new ButtonStatusBarItem();
	private final ClearStatusBarTimer messageTimer;
	private final ClearStatusBarTimer progressTimer;
	private BlinkingButtonThread blinkingThread;

	/**
	 * @param startingDrive the key's drive (its application partition) the program was started from
	 */
	public KeyToolContainer(String startingDrive) {
		super("KeyTools");
		Translation translation = Translation.getInstance(this);
		setTitle(translation.getString("KEYTOOLS_COMMON_TITLE"));
		setIconImage(IconHandling.getInstance().getIcon(IconHandling.getInstance().getApplicationIcon(0, false)).getImage());

		model = new KeyToolContainerModel(this, startingDrive, translation);
		ctrl = new KeyToolContainerCtrl(model);
		outlookTabbedPane = new MyOutlookTabbedPane(ctrl);
		outlookTabbedPane.addChangeListener(ctrl);

		cardReaderItem.setIcon(IconHandling.getInstance().getIcon(IconHandling.getInstance().getCardReaderDisabled(0, false)));
		cardReaderItem.setToolTipText(translation.getString("KEYTOOLS_COMMON_CARDREADER_LOG"));
		cardReaderItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.toggleButtonPressed();
			}
		});
		progressItem.setPreferredSize(new Dimension(200, 20));
		statusBar.add(messageItem, JideBoxLayout.VARY);
		statusBar.add(fileNameItem, JideBoxLayout.FLEXIBLE);
		statusBar.add(progressItem, JideBoxLayout.FLEXIBLE);
		statusBar.add(cardReaderItem, JideBoxLayout.FIX);

		getContentPane().setLayout(new BorderLayout());
		JPanel navigationPanel = new JPanel(new BorderLayout());
		navigationPanel.add(functionPanel, BorderLayout.NORTH);
		navigationPanel.add(outlookTabbedPane, BorderLayout.CENTER);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navigationPanel, contentPanel);
		splitPane.setDividerLocation(280);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
				System.exit(0);
			}
		});

		messageTimer = new ClearStatusBarTimer(this, ClearStatusBarTimer.ID_MESSAGE);
		messageTimer.setDaemon(true);
		messageTimer.start();
		progressTimer = new ClearStatusBarTimer(this, ClearStatusBarTimer.ID_PROGRESSSTATUS);
		progressTimer.setDaemon(true);
		progressTimer.start();

		setSize(1024, 740);
		setLocationRelativeTo(null);
	}

	public KeyToolContainerModel getModel() {
		return model;
	}

	KeyToolContainerCtrl getCtrl() {
		return ctrl;
	}

	@Override
	public boolean isLicenseAvailable(int moduleId, int subModuleId) {
		return model.isLicenseAvailable(moduleId, subModuleId);
	}

	@Override
	public boolean isTISCompactIIConnected() {
		return model.isTISCompactIIConnected();
	}

	@Override
	public void enableProgressBar(boolean enabled) {
		progressItem.setVisible(enabled);
	}

	/** Shows the text in the progress part; a state above 0 clears it after that many seconds. */
	@Override
	public void setProgressStatus(String text, int state) {
		progressItem.setProgressStatus(text);
		if (state > 0) {
			progressTimer.setTime(state);
		}
	}

	/** Shows the text in the message part; a time above 0 clears it after that many seconds. */
	@Override
	public void showMessage(String text, int time) {
		messageItem.setText(text);
		if (time > 0) {
			messageTimer.setTime(time);
		}
	}

	@Override
	public void showMessage(String devicename, String text, int time) {
		showMessage(devicename + " " + text, time);
	}

	/** Card reader events go to the card reader log; the button blinks while a card is read. */
	@Override
	public synchronized void setCardreaderState(String text, int state) {
		model.logCardReader(text);
		IconHandling icons = IconHandling.getInstance();
		if (state == STATE_READING || state == STATE_READING_FILE || state == STATE_START_READING) {
			if (blinkingThread == null || !blinkingThread.isBlinking()) {
				blinkingThread = new BlinkingButtonThread(cardReaderItem, icons.getCardReaderOK(0, false),
						icons.getCardReaderDisabled(0, false));
				blinkingThread.setDaemon(true);
				blinkingThread.start();
			}
		} else {
			if (blinkingThread != null) {
				blinkingThread.stoppBlinking();
				blinkingThread = null;
			}
			String icon = (state == STATE_FINISHED_NOK) ? icons.getCardReaderNOK(0, false)
					: (state == STATE_DISABLED ? icons.getCardReaderDisabled(0, false) : icons.getCardReaderOK(0, false));
			cardReaderItem.setIcon(icons.getIcon(icon));
		}
	}

	@Override
	public void showFilename(String filename) {
		fileNameItem.setText(filename);
	}

	/**
	 * Starts the key tools on the key drive given as first argument (as start.exe passes it).
	 */
	public static void main(final String[] args) {
		final String drive = args.length > 0 ? args[0] : "";
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				KeyToolContainer container = new KeyToolContainer(drive);
				container.setVisible(true);
				container.getModel().start();
			}
		});
	}
}
