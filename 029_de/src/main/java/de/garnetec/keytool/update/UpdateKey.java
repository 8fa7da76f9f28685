/*
 * Checks an update host for a newer build and, if the user agrees, downloads and runs an updater.
 * checkForUpdate creates an instance, loadConfig reads the host, version file path and timeouts
 * from a properties file, and performUpdate downloads the version file, compares its last
 * non-empty line with the running version, shows the release notes dialog and calls launchUpdater.
 * launchUpdater downloads on a background thread, runs the file through cmd and ends the JVM with
 * System.exit whether or not that succeeds.
 */
package de.garnetec.keytool.update;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideSwingUtilities;

import de.ixsavio.networking.http.FileRequest;
import de.garnetec.keytool.gui.translation.Translation;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Checks if an update for the Java-Key is available and perform this update
 *
 */

public class UpdateKey {
	private Translation translation = Translation.getInstance();
	/**
	 * Set by loadConfig from the properties file or its defaults; downloadFile and the updater
	 * thread read these values.
	 */
	private String configFile = "";
	private String updateHost = "";
	private int connectTimeout = 0;
	private int readTimeout = 0;
	private String versionFile = "";
	private String actualVersion = "";
	JComponent parentComponent;
	String iconUrl = "";

	public UpdateKey(JComponent parent, String configFile, String actVersion, String iconUrl) {
		this.configFile = configFile;
		this.actualVersion = actVersion;
		this.parentComponent = parent;
		this.iconUrl = iconUrl;
	}

	/**
	 * Returns true only when the user confirmed and launchUpdater started; the actual download
	 * then runs on its own thread, so true does not mean the update succeeded.
	 */
	public static final boolean checkForUpdate(JComponent parent, String configFile, String actVersion, String iconUrl) {
		boolean ret = false;

		UpdateKey updateKey = new UpdateKey(parent, configFile, actVersion, iconUrl);
		updateKey.loadConfig();
		ret = updateKey.performUpdate();
		return ret;
	}

	/**
	 * A missing or unreadable config file is ignored, leaving prop empty so every default applies;
	 * a non-numeric timeout value throws NumberFormatException out of checkForUpdate.
	 */
	private void loadConfig() {
		Properties prop = new Properties();
		try {
			FileInputStream in = new FileInputStream(configFile);
			prop.load(in);
		} catch (IOException e) {
		}
		updateHost = prop.getProperty("update.host", "http://updates.example");
		versionFile = prop.getProperty("update.version_file", "/ver_keytools_ws");
		connectTimeout = Integer.parseInt(prop.getProperty("update.connectTimeout", "1000"));
		readTimeout = Integer.parseInt(prop.getProperty("update.readTimeout", "10000"));
	}

	/**
	 * url is appended directly to updateHost, so it supplies its own leading slash, as the default
	 * versionFile and the "/" + hint path do.
	 */
	private void downloadFile(String url, String tempFilename, int size) throws IOException {
		FileRequest fileRequest = new FileRequest(true);
		fileRequest.getFile(updateHost + url, tempFilename, size, connectTimeout, readTimeout);
	}

	private boolean performUpdate() {
		boolean ret = false;
		String versionFilename = System.getenv("TEMP") + "\\Ver_KeyToolsWS.txt";
		try {
			this.downloadFile(versionFile, versionFilename, -1);
			BufferedReader fis = new BufferedReader(new FileReader(versionFilename));
			String line = "";
			String verLine = "";
			// Only the last non-empty line survives the loop; earlier lines are overwritten.
			do {
				line = fis.readLine();
				if ((line != null) && (line.length() > 0)) {
					verLine = line;
				}
			} while (line != null);
			fis.close();
			// An update is offered only when that line does not start with actualVersion: for the
			// line "2.1;notes.html;setup.exe;2048000" and version "2.0", indexOf returns -1 and
			// the update proceeds; for version "2.1" it returns 0 and nothing happens. A line
			// "2.10;..." with version "2.1" also returns 0.
			if ((verLine != null) && (verLine.length() > 0) && (verLine.indexOf(actualVersion) != 0)) {
				String fileVersionHint = "";
				String fileUpdaterName = "";
				int size = 0;

				// Fields are semicolon-separated: the first is skipped, then come the hint file,
				// the updater file name and its size. Missing hint or updater fields make
				// nextToken throw NoSuchElementException, which the IOException handler below does
				// not catch.
				StringTokenizer strTokenizer = new StringTokenizer(verLine, ";");
				strTokenizer.nextToken();
				fileVersionHint = strTokenizer.nextToken();
				fileUpdaterName = strTokenizer.nextToken();
				try {
					size = Integer.parseInt(strTokenizer.nextToken());
				} catch (Exception ex) {
					ex.printStackTrace();
					// A missing or non-numeric size falls back to 15 * 1024 * 1024 = 15728640.
					size = 15 * 1024 * 1024;
				}

				// Only a dialog result of 0 starts the updater; any other result leaves ret false.
				if (showUpdateDialog(fileVersionHint) == 0) {
					launchUpdater(fileUpdaterName, size);
					ret = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Rejects names that resolve outside TEMP before starting the download thread; a failure
	 * before the thread starts shows an error dialog and ends the JVM with exit code -1.
	 */
	private void launchUpdater(String updateFile, int size) {
		String tempUpdateFile = System.getenv("TEMP") + "\\" + updateFile;
		try {
			// With TEMP = C:\Temp, "setup.exe" resolves to C:\Temp\setup.exe and passes, while
			// "..\setup.exe" resolves to C:\setup.exe and is rejected.
			if (!isInsideFolder(System.getenv("TEMP"), tempUpdateFile)) {
				throw new IOException("Invalid update file name: " + updateFile);
			}
			// Copies for use inside the anonymous thread, which can capture only effectively final
			// locals.
			String _updateFile = updateFile;
			int _size = size;
			// The download and launch run off the calling thread, after checkForUpdate has already
			// returned true. On success the message dialog waits for the user, the file is run via
			// cmd /C, and the JVM exits with 0 without waiting for the updater; any exception
			// shows the failure dialog and exits with -1.
			Thread th = new Thread() {
				public void run() {
					FileRequest fileRequest = new FileRequest(true);
					try {
						fileRequest.getFile(updateHost + "/" + _updateFile, tempUpdateFile, _size, connectTimeout,
								readTimeout, _updateFile);
						JideOptionPane.showMessageDialog(parentComponent,
								translation.getString("KEYTOOL_COMMON_UPDATE_START_MSG"),
								translation.getString("KEYTOOL_COMMON_UPDATE_START_TITLE"), JideOptionPane.INFORMATION_MESSAGE);
						// the path is passed as one argument so spaces in TEMP do not split it
						Runtime.getRuntime().exec(new String[] { "cmd", "/C", tempUpdateFile });
						System.exit(0);
					} catch (Exception e) {
						JideOptionPane.showMessageDialog(parentComponent,
								translation.getString("KEYTOOL_COMMON_UPDATE_FAILED_MSG"),
								translation.getString("KEYTOOL_COMMON_UPDATE_FAILED_TITLE") + e.getMessage(),
								JideOptionPane.ERROR_MESSAGE);
						System.exit(-1);
					}
				}
			};
			th.start();
		} catch (Exception ex) {
			JideOptionPane.showMessageDialog(parentComponent, translation.getString("KEYTOOL_COMMON_UPDATE_FAILED_MSG"),
					translation.getString("KEYTOOL_COMMON_UPDATE_FAILED_TITLE") + ex.getMessage(),
					JideOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}
	}

	/**
	 * Compares canonical paths, so "." and ".." segments are resolved first; the base folder
	 * itself is rejected, and Path.startsWith compares whole name elements, so C:\TempX is not
	 * inside C:\Temp. String.valueOf turns a missing TEMP into the path "null".
	 */
	private static boolean isInsideFolder(String baseFolder, String path) throws IOException {
		File base = new File(String.valueOf(baseFolder)).getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		return !target.equals(base) && target.toPath().startsWith(base.toPath());
	}

	/**
	 * Downloads the hint file named in the version line, joins its lines without separators and
	 * shows them in a modal 400x600 dialog. A download or read error appends a fixed message
	 * rather than failing. Returns the result set by the OK or cancel action.
	 */
	private int showUpdateDialog(String fileVersionHint) {
		String tempFileVersionHint = System.getenv("TEMP") + "/fileVersionHint";
		final StringBuffer buffer = new StringBuffer();
		final String iconPath = this.iconUrl;
		try {
			this.downloadFile("/" + fileVersionHint, tempFileVersionHint, -1);
			BufferedReader bis = new BufferedReader(new FileReader(tempFileVersionHint));
			String line = "";
			do {
				line = bis.readLine();
				if (line != null) {
					buffer.append(line);
				}
			} while (line != null);
		} catch (Exception ex) {
			buffer.append("Could not determine data!");
		}
		StandardDialog dialogUpdateData = new StandardDialog() {
			public JComponent createBannerPanel() {
				BannerPanel bannerPanel = new BannerPanel(translation.getString("KEYTOOL_COMMON_UPDATE_TITLE"),
						translation.getString("KEYTOOL_COMMON_UPDATE_MSG"), JideIconsFactory.getImageIcon(iconPath));
				return bannerPanel;
			}

			// OK becomes the root pane default button and the default action, cancel the default
			// cancel action; both set a dialog result and dispose the dialog.
			public ButtonPanel createButtonPanel() {
				ButtonPanel buttonPanel = new ButtonPanel();
				JButton buttonOK = new JButton("OK");
				JButton buttonCancel = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));
				buttonOK.setAction(new AbstractAction("OK") {
					public void actionPerformed(ActionEvent e) {
						setDialogResult(StandardDialog.RESULT_AFFIRMED);
						setVisible(false);
						dispose();
					}
				});
				buttonCancel.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
					public void actionPerformed(ActionEvent e) {
						setDialogResult(StandardDialog.RESULT_CANCELLED);
						setVisible(false);
						dispose();
					}
				});
				buttonPanel.addButton(buttonCancel, ButtonPanel.CANCEL_BUTTON);
				buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);
				buttonPanel.setSizeConstraint(ButtonPanel.SAME_SIZE);
				buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				getRootPane().setDefaultButton(buttonOK);
				setDefaultAction(buttonOK.getAction());
				setDefaultCancelAction(buttonCancel.getAction());
				setDefaultCloseOperation(StandardDialog.DISPOSE_ON_CLOSE);
				return buttonPanel;
			}

			public JComponent createContentPanel() {
				// The text/html content type renders the joined lines as HTML; setting the caret
				// to 0 keeps the view scrolled to the top.
				JEditorPane textArea = new JEditorPane("text/html", buffer.toString());
				textArea.setEditable(false);
				textArea.setText(buffer.toString());
				textArea.setCaretPosition(0);
				JScrollPane scrollPane = new JScrollPane(textArea);
				return scrollPane;
			}
		};
		dialogUpdateData.setPreferredSize(new Dimension(400, 600));
		dialogUpdateData.pack();
		// Modal, so setVisible blocks until an action disposes the dialog, and getDialogResult
		// then reads the chosen result.
		dialogUpdateData.setModal(true);
		JideSwingUtilities.centerWindow(dialogUpdateData);
		dialogUpdateData.setVisible(true);
		return dialogUpdateData.getDialogResult();
	}

	/**
	 * Has an empty body and touches no state.
	 */
	public static void initialize() {

	}
}
