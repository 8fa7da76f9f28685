package de.garnetec.keytool.modules.support;

import com.jidesoft.dialog.JideOptionPane;

import de.ixsavio.tools.mswindows.OSOperation;
import de.garnetec.dcf.execute.ExecuteCommand;
import de.garnetec.keytool.exception.KeyToolException;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.dialog.dcf.DialogExecuteDCF;
import de.garnetec.keytool.gui.eventhandler.KeyToolEvent;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventDispatcherInterface;
import de.garnetec.keytool.gui.eventhandler.KeyToolEventListener;
import de.garnetec.keytool.gui.interfaces.LicenseIf;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.message.DisplayMessage;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.DataChangedInformerIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.loadmodules.model.Module;
import de.garnetec.keytool.modules.AbstractModule;
import de.garnetec.keytool.modules.ModulManagementIf;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * this Module gives the user access to different support tools.
 * <p>
 * It manages different support features and also a view of the log.txt file of the application
 */

public class Support extends AbstractModule implements ModulManagementIf, DataChangedInformerIf,
		KeyToolEventListener {

	public static final String AUTOSTARTER_SETUP_PATH = "\\KeyTools\\AutoStarterSetup.exe";
	public static final String NET_VIEWER_PATH = "\\support\\NetViewerC.exe";
	/** Action commands of the function buttons **/
	public static final String CLEAR_LOG = "CLEAR_LOG";
	public static final String COLLECT_SUPPORT_FILES = "COLLECT_SUPPORT_FILES";
	public static final String EXECUTE_SCRIPT = "EXECUTE_SCRIPT";
	public static final String INSTALL_AUTOSTARTER = "INSTALL_AUTOSTARTER";
	public static final String OPEN_SUPPORT_FOLDER = "OPEN_SUPPORT_FOLDER";
	public static final String REBUILD_CONFIG = "REBUILD_CONFIG";
	public static final String START_NETVIEWER = "START_NETVIEWER";

	// index of button to install the autostarter
	private static final int INSTALL_BUTTON_INDEX = 6;
	// index of button to start net viewer
	private static final int NET_VIEWER_BUTTON_INDEX = 5;
	private static final String MODULE_VERSION = "1.22";

	/** Files to zip for support. */
	private static final String[] FILES_TO_ZIP = { "DOWNLOAD\\config\\stored_2.xml",
			"DOWNLOAD\\config\\download_2.xml", "APP\\config\\module.xml", "APP\\config\\KeyToolsProp.prop",
			"APP\\support\\log.txt", "OUTPUTPATH\\KeyToolOut.txt", "OUTPUTPATH\\KeyToolErr.txt",
			"OUTPUTPATH\\AutoStarterOut.txt", "OUTPUTPATH\\AutoStarterErr.txt", };

	JButton[] buttons;
	DefaultTreeModel treeModel;
	// icon handling
	IconHandling iconHandling = IconHandling.getInstance();
	// root node of the navigation tree
	DefaultMutableTreeNode rootNode;
	/** Reference for output of status messages. **/
	StatusLoggerIf logger;
	// modules gui and controller handling view
	SupportPanel supportPanel;
	SupportCtrl supportCtrl;
	// module specific handling
	JTree tree;

	/**
	 * Constructs this module. Handed over are all references which this modules will get from it's
	 * modul manager.
	 * 
	 * @param translation
	 *            the translation
	 * @param statusLogger
	 *            an instance of {@link StatusLoggerIf} for status reporting
	 * 
	 * @param module
	 *            the {@link Module} model that describes this module
	 * @param mainFrame
	 *            the main frame of the application to be used for dialog parents.
	 * @param eventDispatcher
	 *            the event dispatcher to talk to the application and other modules.
	 * @param licenseHandler
	 *            provides access to the currently effective license. Can be used to enable/disable
	 *            functionality.
	 */
	public Support(Translation translation, StatusLoggerIf statusLogger, Module module, JFrame mainFrame,
			KeyToolEventDispatcherInterface eventDispatcher, LicenseIf licenseHandler) {
		super(translation, module, mainFrame, eventDispatcher, licenseHandler);
		this.logger = statusLogger;

		// create the model for this module
		// support panel for displaying support and other information
		this.supportPanel = new SupportPanel(translation);
		this.supportCtrl = new SupportCtrl(supportPanel, this);
		rootNode = super.createTreeNode(translation.getString("SUPPORT_SUPPORT"), iconHandling.getSupport(2,
				false), true);
		this.treeModel = new DefaultTreeModel(rootNode);
		// displaying the drives
		tree = new JTree(this.treeModel);
		tree.setRowHeight(30);
		tree.setLargeModel(true);
		tree.addTreeWillExpandListener(this.supportCtrl);
		this.addCellRendererToTree(this.tree);
		tree.setRootVisible(true);
		tree.addTreeSelectionListener(this.supportCtrl);

		// create additional buttons for this module
		buttons = new JButton[7];
		buttons[0] = createHyperlinkButton(translation.getString("SUPPORT_DELETE_LOG"), iconHandling
				.getFunctionDeleteLogFile(2, false), supportCtrl, CLEAR_LOG);
		buttons[1] = createHyperlinkButton(translation.getString("SUPPORT_COLLECT_SUPPORT_FILES"),
				iconHandling.getSupportFiles(2, false), supportCtrl, COLLECT_SUPPORT_FILES);
		buttons[2] = createHyperlinkButton(translation.getString("SUPPORT_REBUILD_FILES"), iconHandling
				.getFunctionRebuildConfig(2, false), supportCtrl, REBUILD_CONFIG);
		buttons[3] = createHyperlinkButton(translation.getString("SUPPORT_EXECUTE_SCRIPT"), iconHandling
				.getFunctionExecuteCommand(2, false), supportCtrl, EXECUTE_SCRIPT);
		buttons[4] = createHyperlinkButton(translation.getString("SUPPORT_OPEN_SUPPORT_FOLDER"),
				iconHandling.getFolderOpen(2, false), supportCtrl, OPEN_SUPPORT_FOLDER);
		buttons[5] = createHyperlinkButton(translation.getString("SUPPORT_START_NETVIEWER"), iconHandling
				.getSupportNetViewer(2, false), supportCtrl, START_NETVIEWER);
		buttons[6] = createHyperlinkButton(translation.getString("SUPPORT_INSTALL_AUTOSTARTER"), iconHandling
				.getApplicationIcon(2, false), supportCtrl, INSTALL_AUTOSTARTER);

		buttons[0].setEnabled(false);
		buttons[1].setEnabled(false);
		buttons[2].setEnabled(false);
		buttons[3].setEnabled(false);
		buttons[4].setEnabled(false);
		buttons[5].setEnabled(false);
		buttons[6].setEnabled(false);

	}

	/**
	 * This method clears the keytools log file
	 */
	public void clearLogFile() {
		int result = JideOptionPane.showConfirmDialog(null, this.translation
				.getString("SUPPORT_DELETE_LOG_FILE"), this.translation
				.getString("KEYTOOL_COMMON_TITLE_DELETE_FILE"), JideOptionPane.YES_NO_OPTION);
		if (result == JideOptionPane.YES_OPTION) {
			DownloadDataIf downloadData = getDownloadData(this.tree.getSelectionPath());
			String driveName = downloadData.getApplicationDriveName();
			File file = new File(driveName + "Support\\log.txt");
			boolean success = file.delete();
			if (success) {
				JideOptionPane.showMessageDialog(this.supportPanel.getRootPane(), this.translation
						.getString("KEYTOOL_COMMON_SUCCESS_DELETION"), this.translation
						.getString("KEYTOOL_COMMON_TITLE_DELETE_FILE"), JideOptionPane.INFORMATION_MESSAGE);
				supportPanel.clearText();
				driveSelected();
			} else {
				JideOptionPane.showMessageDialog(this.supportPanel.getRootPane(), this.translation
						.getString("KEYTOOL_COMMON_FAIL_DELETION"), this.translation
						.getString("KEYTOOL_COMMON_TITLE_DELETE_FILE"), JideOptionPane.INFORMATION_MESSAGE);
			}
		}

	}

	/**
	 * collects the support Files on the apps drive support folder
	 */
	public void collectSupportFiles() {
		// prepare errorMessage
		String errorMessage;
		boolean isDownloadDataAvail;
		String tempFileName;
		DownloadDataIf downloadData = getDownloadData(this.tree.getSelectionPath());

		// check if support folder exists
		// if not try to create it
		String supportFolder = downloadData.getApplicationDriveName() + "Support";
		if (!checkFolder(supportFolder)) {
			errorMessage = translation.getString("KEYTOOL_COMMON_FOLDER_ERROR_CREATING");
			final String title = translation.getString("KEYTOOL_COMMON_FOLDER_TITLE_CREATING");
			errorMessage = errorMessage.replaceAll("FOLDERNAME", Matcher.quoteReplacement(supportFolder));
			JideOptionPane.showMessageDialog(supportPanel, errorMessage, title, JideOptionPane.ERROR_MESSAGE);
			return;
		}

		// create a Zip file name
		DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
		// The file name has minute resolution, so two collections within the same minute write to
		// the same name, and the stream opened with append false overwrites the earlier zip.
		String supportFile = "support_" + df.format(new Date(System.currentTimeMillis())) + ".zip";
		String fileName = supportFolder + "\\" + supportFile;
		try {

			// An empty download-data drive name means no key is present; then DOWNLOAD entries are
			// not resolved and the quarantine folder is not added.
			isDownloadDataAvail = downloadData.getDownloadDataDriveName().length() > 0; // key
																						// available

			ZipOutputStream zippedOutputStream = new ZipOutputStream(new FileOutputStream(fileName, false));
			zippedOutputStream.setLevel(Deflater.BEST_COMPRESSION);
			zippedOutputStream.setMethod(ZipEntry.DEFLATED);

			byte[] data;
			File file;
			ZipEntry zipentry;
			FileInputStream fileInputStream;
			CRC32 crc32;
			int dataRead = 0;

			tempFileName = ""; // indicate file group: download or app or outputpath
			String tempFolder = "";
			ArrayList filesToBeZipped = new ArrayList();
			for (int i = 0; i < FILES_TO_ZIP.length; i++) {
				tempFileName = FILES_TO_ZIP[i];
				// Each entry starts with a group prefix that is replaced by a real base path; the
				// prefix plus its backslash is cut off, so "APP\config\module.xml" becomes the
				// application drive name followed by "config\module.xml".
				if (isDownloadDataAvail && tempFileName.indexOf("DOWNLOAD") == 0) {
					// a) key is available and
					// b) file is in download data folder
					tempFileName = downloadData.getDownloadDataDriveName()
							+ tempFileName.substring(("DOWNLOAD").length() + 1);
					tempFolder = "download\\";
				} else if (tempFileName.indexOf("APP") == 0) {
					tempFileName = downloadData.getApplicationDriveName()
							+ tempFileName.substring(("APP").length() + 1);
					tempFolder = "app\\";
				} else if (tempFileName.indexOf("OUTPUTPATH") == 0) {
					String path = System.getenv("ALLUSERSPROFILE")
							+ "\\Application Data\\Continental\\KeyTools\\";
					// resolve file name...
					tempFileName = path + tempFileName.substring(("OUTPUTPATH").length() + 1);
					tempFolder = "app\\";
				}
				// Each list element is a pair of zip subfolder and absolute file path; a DOWNLOAD
				// entry without a key matches no branch, so it keeps its raw relative name and the
				// previous subfolder, and is then most likely reported as not found.
				String[] fileEntry = { tempFolder, tempFileName };
				filesToBeZipped.add(fileEntry);
			}
			if (isDownloadDataAvail) {
				// Quarantine files go under a subfolder named from the first character of the
				// download data drive name, for example "E_quarantine" for drive "E:\".
				addFilesFromFolder(filesToBeZipped, downloadData.getQuarantine(), downloadData
						.getDownloadDataDriveName().charAt(0)
						+ "_quarantine");
			}

			for (int i = 0; i < filesToBeZipped.size(); i++) {
				file = new File(((String[]) filesToBeZipped.get(i))[1]);

				// Add to zip
				if (file.exists()) {
					// Obtain File Last Crc32 Information
					data = new byte[1024];
					dataRead = 0;
					crc32 = new CRC32();
					fileInputStream = new FileInputStream(file);
					while ((dataRead = fileInputStream.read(data)) > -1) {
						crc32.update(data, 0, dataRead);
					}
					fileInputStream.close();

					// Create Object Zip Entry
					zipentry = new ZipEntry(file.getAbsolutePath().substring(3)); // without first 3
					// chars, like
					// C:\...
					zipentry.setSize(file.length());
					zipentry.setTime(file.lastModified());
					zipentry.setCrc(crc32.getValue());

					// Writing Zip File
					zippedOutputStream.putNextEntry(zipentry);

					// inserting data
					fileInputStream = new FileInputStream(file);
					while ((dataRead = fileInputStream.read(data)) > -1) {
						zippedOutputStream.write(data, 0, dataRead);
					}

					fileInputStream.close();
					zippedOutputStream.closeEntry();
				} else {
					System.err.println("Could not find " + file.getAbsolutePath() + " to add to zip file.");
				}
			}

			zippedOutputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			DisplayMessage.displayErrorMessage(supportPanel.getRootPane(), this.translation,
					"SUPPORT_ERROR_COLLECTING_SUPPORTFILES_TITLE",
					"SUPPORT_ERROR_COLLECTING_SUPPORTFILES_MESSAGE", "FILENAME", supportFile, ex);
			return;
		}

		// escape dollar signs in the file name
		fileName = fileName.replaceAll("\\$", "\\$\\$\\$\\$");

		final String msg = this.translation.getString("SUPPORT_COLLECTING_SUPPORTFILES_MESSAGE_FINISHED");
		final String title = this.translation.getString("SUPPORT_COLLECTING_SUPPORTFILES_TITLE_FINISHED");
		JideOptionPane.showMessageDialog(supportPanel.getRootPane(), msg.replaceAll("FILENAME", Matcher.quoteReplacement(supportFile)),
				title, JideOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Override of the supers method, additionally clears the file name on the status line, the tree
	 * selection and the drive nodes.
	 */
	@Override
	public void deselectModule() {
		super.deselectModule();
		// clear the file name on the status line
		logger.showFilename("");
		// Nodes for removed drives are dropped from the tree when this module is left.
		tree.removeSelectionPath(tree.getSelectionPath()); // no drive actual selected
		removeChilds(rootNode, this.treeModel);
	}

	/**
	 * the selected tree has changed.
	 */
	public void driveSelected() {
		// read access to support\log.txt from application drive
		boolean enableTextArea = true;

		// The earlier text is cleared even when there is no selection, so an empty selection
		// leaves the view blank.
		supportPanel.clearText();

		TreePath treePath = this.tree.getSelectionPath();
		if (treePath != null) {

			DownloadDataIf downloadData = getDownloadData(treePath);

			// Files are looked up in lower-case "support" here and in "Support" when clearing or
			// collecting; this works only on a file system that ignores case, such as Windows.
			String path = downloadData.getApplicationDriveName() + "support\\log.txt";
			File file = new File(path);

			supportPanel.clearText();

			// set the file path
			this.setBanner("SUPPORT_MODULENAME", path + "   (" + downloadData.getDownloadDataDriveName()
					+ ")");

			try {
				if (file.exists() && file.canRead()) {
					buttons[0].setEnabled(true);
					// writing the text data...
					BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
					String inputLine = "";
					while ((inputLine = bufferedReader.readLine()) != null) {
						supportPanel.appendText(inputLine + "\n");
					}
					bufferedReader.close();
				} else {
					buttons[0].setEnabled(false);
					enableTextArea = false;
					supportPanel.appendText(this.translation.getString("SUPPORT_MSG_ERR_NO_LOG_FOUND"));
				}

			} catch (IOException ex) {
				enableTextArea = false;
				// On a read error the panel's components are removed before the error text is
				// appended.
				supportPanel.removeAll();
				supportPanel.appendText(this.translation.getString("SUPPORT_MSG_ERR_READING_LOG"));
			}
			// text area enabled only if the log file exists
			supportPanel.setLogEnabled(enableTextArea);
		}
	}

	/**
	 * enable functional buttons
	 * 
	 * @param enable
	 *            flag
	 */
	public void enableFunctionalButtons(boolean enable) {
		// The loop starts at 1 because button 0, which clears the log, is enabled and disabled by
		// driveSelected according to whether log.txt can be read.
		for (int i = 1; i < this.buttons.length; i++) {
			buttons[i].setEnabled(enable);
		}
		// set the state of the net viewer button
		// this depends on the availability of the file
		// determine by download data
		TreePath treePath = this.tree.getSelectionPath();
		if (treePath != null) {
			DownloadDataIf downloadData = getDownloadData(treePath);
			String pathToNetViewer = downloadData.getApplicationDriveName() + NET_VIEWER_PATH;
			String pathToAutoStarter = downloadData.getApplicationDriveName() + AUTOSTARTER_SETUP_PATH;
			// net viewer available?
			buttons[NET_VIEWER_BUTTON_INDEX].setEnabled(new File(pathToNetViewer).exists() && enable);
			// autostarter available?
			buttons[INSTALL_BUTTON_INDEX].setEnabled(new File(pathToAutoStarter).exists() && enable);
		}
	}

	/**
	 * return a array of individual buttons, for adding to each application at the buttombutton panel
	 * 
	 * @return array of JButtons for category related functions
	 */
	@Override
	public JButton[] getAdditionalFunctionButtons() {

		// set text to buttons
		buttons[0].setText(translation.getString("SUPPORT_DELETE_LOG"));
		buttons[1].setText(translation.getString("SUPPORT_COLLECT_SUPPORT_FILES"));
		buttons[2].setText(translation.getString("SUPPORT_REBUILD_FILES"));
		buttons[3].setText(translation.getString("SUPPORT_EXECUTE_SCRIPT"));
		buttons[4].setText(translation.getString("SUPPORT_OPEN_SUPPORT_FOLDER"));
		buttons[5].setText(translation.getString("SUPPORT_START_NETVIEWER"));
		buttons[6].setText(translation.getString("SUPPORT_INSTALL_AUTOSTARTER"));
		return buttons;
	}

	/**
	 * Return the component for displaying main module related content
	 * 
	 * @return the main component
	 */
	public JComponent getContentComponent() {
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new GridBagLayout());
		contentPanel.setBackground(Color.white);
		contentPanel.add(getBannerPanel(translation.getString("SUPPORT_MODULENAME")), new GridBagConstraints(0,
				0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,
						0, 0, 0), 0, 0));
		contentPanel.add(supportPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.supportPanel.setTranslation(this.translation);
		contentPanel.setVisible(true);
		this.setBanner("SUPPORT_MODULENAME", "");
		return contentPanel;
	}

	public String getDescription() {
		return this.translation.getString("SUPPORT_DESCRIPTION");
	}

	public DownloadDataIf getDownloadData() {
		return super.getDownloadData(tree.getSelectionPath());
	}

	public String getExtraLargeIconUrl() {
		return iconHandling.getSupport(4, false);
	}

	public String getLargeIconUrl() {
		return iconHandling.getSupport(3, false);
	}

	public int getModuleId() {
		return 16;
	}

	public String getModuleIdentifier() {
		return "SUPPORT_MODULENAME";
	}

	public String getModuleVersion() {
		return MODULE_VERSION;
	}

	/**
	 * return the component for displaying the navigation tree
	 * 
	 * @return the navigation component
	 */
	public JComponent getNavigationComponent() {
		return tree;
	}

	/**
	 * return the root node of the navigation tree
	 */
	public TreeNode getRootNode() {
		return rootNode;
	}

	public String getSmallIconUrl() {
		return iconHandling.getSupport(0, false);
	}

	public int getSubModuleId() {
		return 4;
	}

	public String getToolTipText() {
		return this.translation.getString("SUPPORT_TOOLTIP");
	}

	public JTree getTree() {
		return tree;
	}

	public boolean hasExtraLargeIcon() {
		return true;
	}

	public boolean hasLargeIcon() {
		return true;
	}

	public boolean hasSmallIcon() {
		return true;
	}

	/**
	 * go to the home position of the navigation tree
	 */
	public void home() {
		super.home(rootNode);
	}

	/**
	 * this methode installs the distributed Autostarter using the AutoStarterSetup.exe and starts it,
	 * unless the Autostarter is already running
	 */
	public void installAutoStarter() {
		TreePath treePath = this.tree.getSelectionPath();
		if (treePath != null) {
			DownloadDataIf downloadData = getDownloadData(treePath);
			String pathToAutoStarter = downloadData.getApplicationDriveName() + AUTOSTARTER_SETUP_PATH;
			String targetPath = System.getenv("ProgramFiles");
			targetPath += "\\Continental Trading GmbH\\AutoStarter";

			boolean found = false;
			OSOperation osOperation = new OSOperation();
			FileLock fileLock = null;

			// The loop runs at most once: getting the lock ends it, and a failure returns. Holding
			// "AutoStarter.lck" is taken to mean no AutoStarter is running, so the lock is
			// released right away.
			do {
				try {
					fileLock = osOperation.createFileLock("AutoStarter.lck");
					found = true;
					osOperation.releaseLock(fileLock);
				} catch (Exception ex) {
					JideOptionPane.showMessageDialog(null, this.translation
							.getString("SUPPORT_INSTALL_AUTOSTARTER_ALLREADY_RUNNING_MESSAGE"),
							this.translation.getString("SUPPORT_INSTALL_AUTOSTARTER_ALLREADY_RUNNING_TITLE"),
							JideOptionPane.INFORMATION_MESSAGE);
					return;
				}
			} while (!found);

			try {
				// set cursor to hourglass
				Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
				this.supportPanel.setCursor(hourglassCursor);

				File file = new File(targetPath + "\\AutoStarter.exe");
				final String[] cmd = { file.getAbsolutePath() };
				// The setup runs through "cmd /C" with the path built by plain concatenation, so a
				// path containing spaces is split by the shell.
				Process process = Runtime.getRuntime().exec("cmd /C " + pathToAutoStarter + " -install");
				// Waiting for the setup to finish keeps AutoStarter.exe from being launched before
				// the installation is complete.
				process.waitFor(); // wait until the process is finished. Otherwise it could happen,
				// that the autostarter.exe wiil be startet before the setupprocess is ended completely
				Runtime.getRuntime().exec(cmd);

				// set cursor to default
				Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
				this.supportPanel.setCursor(normalCursor);

				JideOptionPane.showMessageDialog(null, this.translation
						.getString("SUPPORT_SUCCESS_STARTING_AUTOSTARTER_MESSAGE"), this.translation
						.getString("SUPPORT_SUCCESS_STARTING_AUTOSTARTER_TITLE"),
						JideOptionPane.INFORMATION_MESSAGE);
			} catch (Exception ex) {
				// The cursor is reset here as well, because an exception skips the reset in the
				// try block.
				this.supportPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				DisplayMessage.displayErrorMessage(supportPanel.getRootPane(), this.translation,
						"SUPPORT_ERROR_STARTING_AUTOSTARTER_TITLE",
						"SUPPORT_ERROR_STARTING_AUTOSTARTER_MESSAGE", "", "", ex);
			}
		}
	}

	/**
	 * @return always true for this module
	 */
	public boolean isOneDriveAllowed() {
		return true;
	}

	/** not used by this module **/
	public void keyToolEventOccured(KeyToolEvent event) {
	}

	/** new Drive inserted or key detected, build a usable tree model and insert drive **/
	public void newDriveAvailable(DownloadDataIf downloadData) {
		// Archive folders never get a node in this module's tree.
		if (downloadData.isArchiveFolder()) { // not for archive folders
			return;
		}
		DefaultMutableTreeNode driveNode = createTreeNode(downloadData, getKeyIcon(downloadData), false);
		int index = getInsertionIndex(rootNode, driveNode);
		this.treeModel.insertNodeInto(driveNode, rootNode, index);
		// The tree model is reloaded only when a selection already exists, so the newly inserted
		// node is shown.
		if (this.tree.getLeadSelectionPath() != null) {
			this.treeModel.reload(rootNode);
		}
		expandTree(tree, rootNode);
		initialSelection();
	}

	public void newDrivesAvailable(ArrayList drives) {
		for (int i = 0; i < drives.size(); i++) {
			newDriveAvailable((DownloadDataIf) drives.get(i));
		}
	}

	public void newFilesAvailable(String[] fileNames, DownloadDataIf downloadData) {
		// files not important for this panel
	}

	/**
	 * This method opens an explorer windows for this modules drive support content
	 * 
	 */
	public void openSupportFolder() {
		// prepare path into the support
		try {
			DownloadDataIf downloadData = getDownloadData(this.tree.getSelectionPath());
			String driveName = downloadData.getApplicationDriveName();
			String supportFolder = driveName + "Support";
			// The folder path is passed unquoted, and an IOException is ignored without any
			// message.
			Runtime.getRuntime().exec("explorer.exe " + supportFolder);
		} catch (IOException ex) {
		}
	}

	/**
	 * rebuild the download.xml, stored.xml, inspection, inspected
	 */
	public void rebuildConfigFiles() {
		// prepare the right drive for save
		DownloadDataIf downloadData = getDownloadData(this.tree.getSelectionPath());
		// Rebuilding needs a key; an empty download-data drive name stops it before anything is
		// written.
		if (downloadData.getDownloadDataDriveName().length() <= 0) {
			// only possible with a key
			final String msg = this.translation.getString("SUPPORT_MESSAGE_REBUILDING_FAILED_KEY_PROTECTED");
			final String title = this.translation.getString("SUPPORT_TITLE_REBUILDING_FAILED_KEY_PROTECTED");
			JideOptionPane.showMessageDialog(supportPanel.getRootPane(), msg, title,
					JideOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// Each file is stored in its own try block, so a failure on one file is reported and the
		// remaining files are still written, and the finished message always follows.
		try {
			this.storeDataIf.storeDownloadXml(downloadData);
		} catch (IOException ex) {
			DisplayMessage.displayErrorMessage(supportPanel.getRootPane(), this.translation,
					"KEYTOOL_MSG_FILE_NOT_STORED", "KEYTOOL_TITLE_ERROR", "CODE_FILENAME",
					"download_2.xml", ex);
		}
		try {
			this.storeDataIf.storeStoredXml(downloadData, true);
		} catch (IOException ex) {
			DisplayMessage.displayErrorMessage(supportPanel.getRootPane(), this.translation,
					"KEYTOOL_MSG_FILE_NOT_STORED", "KEYTOOL_TITLE_ERROR", "CODE_FILENAME",
					"stored_2.xml", ex);
		}
		try {
			this.storeDataIf.storeInspectedXml(downloadData);
		} catch (IOException ex) {
			DisplayMessage.displayErrorMessage(supportPanel.getRootPane(), this.translation,
					"KEYTOOL_MSG_FILE_NOT_STORED", "KEYTOOL_TITLE_ERROR", "CODE_FILENAME",
					"inspected_2.xml", ex);
		}
		try {
			this.storeDataIf.storeInspectionXml(downloadData);
		} catch (IOException ex) {
			DisplayMessage.displayErrorMessage(supportPanel.getRootPane(), this.translation,
					"KEYTOOL_MSG_FILE_NOT_STORED", "KEYTOOL_TITLE_ERROR", "CODE_FILENAME",
					"inspection_2.xml", ex);
		}
		final String msg = this.translation.getString("SUPPORT_MESSAGE_REBUILDING_FINISHED");
		final String title = this.translation.getString("SUPPORT_TITLE_REBUILDING_FINISHED");
		JideOptionPane.showMessageDialog(supportPanel.getRootPane(), msg, title,
				JideOptionPane.INFORMATION_MESSAGE);
	}

	/** Key or drive removed, build a new tree model and remove unused drive **/
	public void removedDrivesAvailable(ArrayList drives) {
		super.removeDriveFromTree(tree, rootNode, this.treeModel, drives);
	}

	public void removedFilesAvailable(String[] fileNames, DownloadDataIf downloadData) {
		// files not important for this panel
	}

	/**
	 * Sets the GUI Language
	 * 
	 * @param locale
	 *            the Locale to set
	 */
	@Override
	public void setLocale(Locale locale) {
		super.setLocale(locale);
		// A new root node is created so its label uses the new language; any drive nodes under the
		// old root are not carried over.
		rootNode = super.createTreeNode(translation.getString("SUPPORT_SUPPORT"), iconHandling
				.getSupport(2, false), true);
		this.treeModel.setRoot(rootNode);
	}

	/**
	 * Start the dialog for executing DCF files.
	 * 
	 **/
	public void startExecuteDCFDialog() {
		/** Dialog with DCF input. **/
		DialogExecuteDCF dialogExecuteDCF;

		try {
			dialogExecuteDCF = new DialogExecuteDCF(translation
					.getString("SUPPORT_EXECUTE_DCF_TITLE"), translation.getString("SUPPORT_EXECUTE_DCF_MSG"),
					iconHandling.getFunctionExecuteCommand(2, false), translation);
			dialogExecuteDCF.setModal(true);
			dialogExecuteDCF.pack();
			dialogExecuteDCF.setLocationRelativeTo(mainFrame);
			dialogExecuteDCF.setVisible(true);
			if (dialogExecuteDCF.getDialogResult() == javax.swing.JOptionPane.OK_OPTION) {
				DownloadDataIf downloadData = getDownloadData(this.tree.getSelectionPath());
				boolean success = false;
				String msg = "";
				String title = "";
				// Chooses whether the dialog data is used as a file path or as command text; a
				// message is shown only on success, and failures are left to ExecuteCommand.
				if (dialogExecuteDCF.isFileInputSelected()) {
					success = ExecuteCommand.executeCommands(supportPanel, this.translation, downloadData,
							new File(dialogExecuteDCF.getData()));
					title = "SUPPORT_DCF_EXECUTED_OK_TITLE";
					msg = "SUPPORT_DCF_EXECUTED_OK_MSG";

				} else {
					success = ExecuteCommand.executeCommands(supportPanel, this.translation, downloadData,
							dialogExecuteDCF.getData());
					title = "SUPPORT_DCF_KEY_EXECUTED_OK_TITLE";
					msg = "SUPPORT_DCF_KEY_EXECUTED_OK_MSG";
				}
				if (success) {
					JideOptionPane.showMessageDialog(supportPanel.getRootPane(), this.translation
							.getString(msg), this.translation.getString(title),
							JideOptionPane.INFORMATION_MESSAGE);
				}
			}
		} catch (KeyToolException e) {
			JideOptionPane.showMessageDialog(this.supportPanel.getRootPane(), this.translation.getString(e
					.getMessage()), this.translation.getString("KEYTOOL_COMMON_ERROR_TITLE"),
					JideOptionPane.ERROR_MESSAGE);
			e.printStackTrace(); // debug information...
		}

	}

	/**
	 * starts the NetViewerC.exe from the support folder of the application drive
	 */
	public void startNetViewer() {
		TreePath treePath = this.tree.getSelectionPath();
		if (treePath != null) {
			DownloadDataIf downloadData = getDownloadData(treePath);
			String pathToNetViewer = downloadData.getApplicationDriveName() + NET_VIEWER_PATH;
			try {
				Runtime.getRuntime().exec(pathToNetViewer);
			} catch (IOException ex) {
				DisplayMessage.displayErrorMessage(supportPanel.getRootPane(), this.translation,
						"SUPPORT_ERROR_STARTING_NETVIEWER_TITLE",
						"SUPPORT_ERROR_STARTING_NETVIEWER_MESSAGE", "", "", ex);
			}
		}
	}

	/**
	 * collect the files in the quarantine into a ArrayList of String arrays. Each entry consist of a
	 * String pair: the zip subfolder and the file name
	 * 
	 * @param filesToBeZipped
	 *            collection of files to be zipped
	 * @param quarantineFolderPath
	 *            path of the quarantine folder
	 * @param zipFolderName
	 *            name of the subfolder in the zip file
	 */
	private void addFilesFromFolder(ArrayList filesToBeZipped, String quarantineFolderPath,
			String zipFolderName) {
		File quarantineFolder = new File(quarantineFolderPath);
		File[] quarantinedFiles = quarantineFolder.listFiles();
		// listFiles returns null when the folder is missing or cannot be read, and then nothing is
		// added.
		if (quarantinedFiles == null) {
			return;
		}
		for (int i = 0; i < quarantinedFiles.length; i++) {
			String[] entry = { zipFolderName, quarantinedFiles[i].getAbsolutePath() };
			filesToBeZipped.add(entry);
		}
	}

}
