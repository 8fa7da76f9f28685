/*
 * Runs a modal dialog where the user picks a file and then backs up or restores a node's database.
 * For a backup, the browse button opens a save chooser; for a restore, it opens an open chooser,
 * validates the file and sets the option check boxes from the types found in it. OK is enabled
 * only once the file field holds text. On OK, the dialog builds a list of database type codes from
 * the check boxes and creates a data-transfer job on the node model. It submits that job to a new
 * controller, with this dialog as the job listener, and jobFinished closes the progress dialog,
 * reports the outcome and drops the dialog's references.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IDatabaseManagementModel;
import sellatix.cms.model.INodeModel;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.PersistentFileChooserDialog;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobListener;
import sellatix.util.job.JobController;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobProgressDialog;
import sellatix.util.job.JobStatus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class BackupRestoreDialog
	extends JDialog
	implements ActionListener, IJobListener {

	protected String fileName = null; //the selected backup file
	/**
	 * 1 selects backup; any other value takes the restore path in the title, the chooser and the
	 * OK handling, but createOptionBox disables the boxes only for 2.
	 */
	protected int operation = 0;
	protected JButton okButton = null;
	protected JButton cancelButton = null;
	protected JButton browseButton = null;
	protected JTextField fileField = null;
	protected INodeModel nodeModel = null;
	/**
	 * Set by backupDB or restoreDB before the job is submitted and read by jobFinished; it is set
	 * to null again after a failed job creation and after the job ends.
	 */
	protected JobProgressDialog progressDlg; //used to show job progress
	private String titleMessage = null;
	private static final String FILE_DIALOG_MSG = "Select file";
	/**
	 * The backup and restore choosers both pass this key and BACKUP_RESTORE_PATH to
	 * PersistentFileChooserDialog.getFile, so they use the same pair of keys.
	 */
	protected static final String BACKUP_RESTORE_PROP =
		"ctc";
	protected static final String BACKUP_RESTORE_PATH =
		"backup-restore.file.path";

	protected IDatabaseManagementModel dbModel;
	protected String confirmMessage;
	/**
	 * When true, restoreDB skips the node reset check and confirmMessage holds the software-revert
	 * text instead of the plain restore text.
	 */
	protected boolean swDowngradeDbRestore = false;
	private static final String BACKUP_TITLE = "Database Backup";
	private static final String RESTORE_TITLE = "Database Restore";
	private static final String BACKUP_MSG = "Select file for saving backup";
	private JCheckBox provChkbox;
	private JCheckBox alarmChkbox;
	private JCheckBox pmChkbox;

	private final String restoreMessage =
		"Restoring a database from an earlier backup might\n"
			+ "result in a loss of traffic.\n"
			+ " The node will reboot after the restore has completed.\n\n"
			+ "Is it OK to continue?";

	private final String swRevertMessage =
		"Reverting to an older version will result in the loss\n"
			+ "of all existing provisioning, and will restore the\n"
			+ " provisioning made with the older software version.\n\n"
			+ "Is it OK to continue?";
	//default debug object
	protected static final SDebug db = new SDebug("BackupRestoreDialog");

	/**
	 * Stored by showOpenDialog from validateDbBackupFile; it is not reassigned when validation
	 * throws, so it may still hold the result for an earlier file.
	 */
	protected int[] restoreTypes = null;

	/**
	 * Database Backup/Restore dialog
	 * @param parent the pane the dialog is shown for
	 * @param nodeModel the node whose database is backed up or restored
	 * @param operation 1 for backup, 2 for restore
	 * @param swDowngradeDbRestore true if the restore is part of a software revert
	 */
	public BackupRestoreDialog(
		AbstractPane parent,
		INodeModel nodeModel,
		int operation,
		boolean swDowngradeDbRestore) {
		// The title must be chosen inside the super call because that call has to come first:
		// operation 1 gives the backup title and anything else the restore title.
		super(
			JOptionPane.getFrameForComponent(parent),
			operation == 1
				? BACKUP_TITLE
				: RESTORE_TITLE,
			true);
		this.nodeModel = nodeModel;
		this.operation = operation;
		titleMessage =
			operation == 1
				? BACKUP_TITLE
				: RESTORE_TITLE;
		// The panels are built after operation is stored, because createOptionPanel and
		// createOptionBox read it to pick the border title and to disable the boxes for a restore.
		getContentPane().add(createMainPanel(), BorderLayout.CENTER);
		getContentPane().add(createCommandPanel(), BorderLayout.SOUTH);
		setLocationRelativeTo(JOptionPane.getFrameForComponent(parent));
		dbModel = nodeModel.getDatabaseManagementModel();
		this.swDowngradeDbRestore = swDowngradeDbRestore;
		confirmMessage =
			(this.swDowngradeDbRestore) ? swRevertMessage : restoreMessage;
		setSize(new Dimension(455, 230));
	}

	public BackupRestoreDialog(
		AbstractPane parent,
		INodeModel nodeModel,
		int operation) {
		// Gives a normal backup or restore, not one that is part of a software revert.
		this(parent, nodeModel, operation, false);
	}

	private JPanel createMainPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout(10, 10));
		mainPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
		mainPanel.add(createFilePathPanel(), BorderLayout.NORTH);
		mainPanel.add(createOptionPanel(), BorderLayout.CENTER);
		return mainPanel;
	}

	private JPanel createFilePathPanel() {
		JPanel filePathPanel = new JPanel(new BorderLayout(10, 10));
		filePathPanel.add(new JLabel("File: "), BorderLayout.WEST);
		filePathPanel.add(fileField = new JTextField(), BorderLayout.CENTER);
		filePathPanel.add(browseButton = new JButton("Browse"), BorderLayout.EAST);
		fileField.setPreferredSize(new Dimension(300, 20));
		// The field is disabled so the path can only come from a chooser; actionPerformed enables
		// OK when the field text is not empty.
		fileField.setEnabled(false);
		browseButton.addActionListener(this);
		return filePathPanel;
	}

	private JPanel createOptionPanel() {
		// When the row count is not zero, GridLayout ignores the column count: with 3 rows and 3
		// boxes it computes (3+3-1)/3 = 1 column, so the boxes stack vertically.
		JPanel optionPanel = new JPanel(new GridLayout(3, 2));
		String titleBorder =
			((operation == 1)
				? "Backup Options"
				: "Restore Options");
		optionPanel.setBorder(
			new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED),
				titleBorder,
				TitledBorder.LEFT,
				TitledBorder.TOP));

		// Provisioning starts checked and disabled; buildBackupInfo and setDbTypes add type 0
		// whatever its state.
		provChkbox = new JCheckBox("Provisioning", true);
		optionPanel.add(createOptionBox(provChkbox, false));

		alarmChkbox = new JCheckBox("Alarm History", false);
		optionPanel.add(createOptionBox(alarmChkbox, true));
		pmChkbox = new JCheckBox("Performance", false);
		optionPanel.add(createOptionBox(pmChkbox, true));
		return optionPanel;

	}

	private JPanel createCommandPanel() {
		Dimension dim = new Dimension(80, 25);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		okButton = new JButton("OK");
		okButton.setPreferredSize(dim);
		okButton.addActionListener(this);
		okButton.setEnabled(false);
		cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(dim);
		cancelButton.addActionListener(this);

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		return buttonPanel;
	}

	protected JPanel createOptionBox(JCheckBox optionBox, boolean enable) {
		JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// The enable flag applies to a backup; for operation 2 the box is disabled afterwards
		// anyway, and setGuiFields later re-enables the boxes for types the chosen file holds.
		optionBox.setEnabled(enable);
		optionPanel.add(optionBox);
		if (operation == 2)
			optionBox.setEnabled(false);
		return optionPanel;
	}

	/**
	 * This method display the JFileChooser dialog for BACKUP
	 */
	protected void showSaveDialog() {

		File file =
			PersistentFileChooserDialog.getFile(
				this,
				BACKUP_TITLE,
				BACKUP_MSG,
				(byte) 2,
				BACKUP_RESTORE_PROP,
				BACKUP_RESTORE_PATH,
				20);

		// A null file leaves fileName and the field unchanged.
		if (file == null) {
			return;
		}
		fileName = file.getAbsolutePath();
		fileField.setText(fileName);
	}

	/**
	 * This method display the JFileChooser dialog for RESTORE
	 */
	protected void showOpenDialog() {

		File file =
			PersistentFileChooserDialog.getFile(
				this,
				titleMessage,
				FILE_DIALOG_MSG,
				(byte) 1,
				BACKUP_RESTORE_PROP,
				BACKUP_RESTORE_PATH,
				20);

		if (file == null) {
			return;
		}
		// fileName is set before validation, so after a rejected file it can differ from the empty
		// field text.
		fileName = file.getAbsolutePath();
		// An empty file, or one that is missing or unreadable, clears the field and disables OK.
		// Clearing matters because actionPerformed enables OK only when the field is non-empty
		// after this method returns.
		if (file.exists() && file.canRead()) {
			if (file.length() == 0) {
				ErrorMsg.displayError(
					this,
					CEMC.EID_FILE_SIZE_ZERO_PARAM_1,
					fileName);
				fileField.setText("");
				okButton.setEnabled(false);
				return;
			}
			fileField.setText(fileName);
			try {
				// On success setGuiFields sets the option boxes from the file; if validation
				// throws, the field is cleared, OK is disabled and restoreTypes is left as it was.
				restoreTypes = dbModel.validateDbBackupFile(fileName);
				setGuiFields();
			} catch (Exception exc) {
				ErrorMsg.displayError(
					BackupRestoreDialog.this,
					CEMC.EID_FILE_NOT_EXIST_OR_READ_PARAM_1,
					fileName);
				db.printStackTrace(exc);
				fileField.setText("");
				okButton.setEnabled(false);
			}

		} else {
			ErrorMsg.displayError(
				this,
				CEMC.EID_FILE_NOT_EXIST_OR_READ_PARAM_1,
				fileName);
			fileField.setText("");
			okButton.setEnabled(false);
		}

	}
	
	protected void restoreDB() {
		// The reset check is skipped for a software revert; otherwise a node that disallows reset
		// gets a warning and no job is created, though actionPerformed still disposes the dialog.
		if (!swDowngradeDbRestore && !nodeModel.isResetAllowed()) {
			String functionName =
				(operation == 2)
					? "Database restore"
					: "Configure Node";
			ErrorMsg.displayWarning(
				this,
				CEMC.WID_ACTION_FAILED_SWUPGRADE_PARAM_1,
				functionName);
			return;
		}

		// Declining the confirmation returns before a progress dialog or job controller is
		// created.
		if (!isUserConfirm())
			return;
		// Boxed Integer codes are collected first and then copied into an int array, because
		// createDataTransferJob takes int[].
		List restoreList = new ArrayList();
		setDbTypes(restoreList);
		int[] types = new int[restoreList.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = ((Integer) restoreList.get(i)).intValue();
		}
		progressDlg = new JobProgressDialog(
				JOptionPane.getFrameForComponent(BackupRestoreDialog.this),
				titleMessage,
				(operation == 2 ? "Restore" : "Node configuration") + " is in progress ....",
				false,
				true);
		
		// A new controller is made for each job; jobFinished casts userData to a JobController and
		// disposes it once it is idle.
		JobController jobControl = JobControllerFactory.createJC(1);
		IJobControl dataTransfer = null;
		try {
			dataTransfer = nodeModel.createDataTransferJob(fileName, operation, progressDlg, types);
		} catch (Exception e) {
			progressDlg.dispose();
			progressDlg = null;
			JobControllerFactory.disposeJC(jobControl);
			db.printStackTrace(e);
			ErrorMsg.displayError(this,
								  CEMC.EID_DB_RESTORE_EXCEPTION_PARAM_1,
								  e.getMessage());
			return;
		}
		progressDlg.setJob(dataTransfer);
		progressDlg.setProgressText((nodeModel.getName() + ": Restoring ..."));
		// This dialog is passed as the listener; submitJob comes last, so the progress dialog
		// already has its job and text.
		JobGroup jobGroup = new JobGroup(dataTransfer, this, jobControl);
		jobControl.submitJob(jobGroup);
	}
	
	protected void backupDB() {
		progressDlg = new JobProgressDialog(
				JOptionPane.getFrameForComponent(BackupRestoreDialog.this),
				BACKUP_TITLE,
				"Backup is in progress ....",
				false,
				true);
		
		JobController jobControl = JobControllerFactory.createJC(1);
		IJobControl dataTransfer = null;
		try {
			// For a backup, the selected types go to the database model through setUserSelection
			// before the job is created, and this overload of createDataTransferJob takes no type
			// array.
			dbModel.setUserSelection(buildBackupInfo());
			dataTransfer = nodeModel.createDataTransferJob(fileName, 1, progressDlg);
		} catch (Exception e) {
			progressDlg.dispose();
			progressDlg = null;
			JobControllerFactory.disposeJC(jobControl);
			db.printStackTrace(e);
			ErrorMsg.displayError(this,
								  CEMC.EID_DB_BACKUP_EXCEPTION_PARAM_1,
								  e.getClass().getName());
			return;
		}
		progressDlg.setJob(dataTransfer);
		progressDlg.setProgressText((nodeModel.getName() + ": Backing up ..."));
		JobGroup jobGroup = new JobGroup(dataTransfer, this, jobControl);
		jobControl.submitJob(jobGroup);
		
	}
	
	
	/**
	 * Builds the list in a fixed order: 5 first, then 7, 6, 3, 4 if performance is checked, 1 if
	 * alarm history is checked, and 0 last. Example: alarm only gives {5, 1, 0}; both boxes give
	 * {5, 7, 6, 3, 4, 1, 0}.
	 */
	private int[] buildBackupInfo() {
		List backupTypes = new ArrayList();
		backupTypes.add(new Integer(5));

		// performance database types
		if(pmChkbox.isSelected()){
			backupTypes.add(new Integer(7));
			backupTypes.add(new Integer(6));
			backupTypes.add(new Integer(3));
			backupTypes.add(new Integer(4));
			}
		if(alarmChkbox.isSelected()){
			backupTypes.add(new Integer(1));
		}
		// provisioning database type
		backupTypes.add(new Integer(0));
		int[] dbTypes = new int[backupTypes.size()];
		for (int i = 0; i < dbTypes.length; i++) {
			dbTypes[i] = ((Integer) backupTypes.get(i)).intValue();
		}
		return dbTypes;
	}
	
	/**
	 * Uses the same order as buildBackupInfo, except that 7 and 6 are left out when the two-digit
	 * prefix of getDbSwVersion parses below 7. Example: a prefix of 06 with both boxes checked
	 * gives {5, 3, 4, 1, 0}.
	 */
	private void setDbTypes(List restoreList) {

		restoreList.add(new Integer(5));

		if(pmChkbox.isSelected()){
			int releaseVersion;
			 // setting default version to 07 so that if there is some
			 // exception while reading version from db file we
			 //shoudl not give any problems
			releaseVersion = 07;
			try{
				//this releaseVersion string will always contain version number
				// as two digits.
				//so get the first two characters
				String strVersion = dbModel.getDbSwVersion().substring(0,2);
				releaseVersion = Integer.parseInt(strVersion);
			}catch(NumberFormatException e){
				if(db.on())
					db.println("Exception while reading version from DB file");
				}
			// if database version is greater or equal to 07
			// then include database types 7 and 6
			if(releaseVersion >= 07)
				{
				restoreList.add(new Integer(7));
				restoreList.add(new Integer(6));

			}
			restoreList.add(new Integer(3));
			restoreList.add(new Integer(4));
			}
		if(alarmChkbox.isSelected()){
			restoreList.add(new Integer(1));
		}
		restoreList.add(new Integer(0));
	}

	/**
	 * Called after a successful validation; a null type list leaves the boxes as they are.
	 * Otherwise alarm and performance are cleared and disabled, then each type re-enables its box:
	 * 0 checks provisioning, 1 alarm history, and any of 7, 6, 3, 4 performance. Example: {0, 3}
	 * leaves alarm off and turns performance on.
	 */
	private void setGuiFields() {
		int[] dbTypesFromFile = dbModel.getDbTypesFromFile();
		if (dbTypesFromFile == null)
			return;
		alarmChkbox.setSelected(false);
		alarmChkbox.setEnabled(false);
		pmChkbox.setSelected(false);
		pmChkbox.setEnabled(false);
		for (int i = 0; i < dbTypesFromFile.length; i++) {
			if (dbTypesFromFile[i] == 0) {
				provChkbox.setSelected(true);
				provChkbox.setEnabled(false);
			} else if (dbTypesFromFile[i] == 1) {
				alarmChkbox.setSelected(true);
				alarmChkbox.setEnabled(true);
			} else if (
				dbTypesFromFile[i] == 7
					|| dbTypesFromFile[i] == 6
					|| dbTypesFromFile[i] == 3
					|| dbTypesFromFile[i] == 4) {
				pmChkbox.setSelected(true);
				pmChkbox.setEnabled(true);
			}
		}

	}

	protected boolean isUserConfirm() {
		return SellatixDialog.yesNoDialog(
			BackupRestoreDialog.this,
			confirmMessage,
			titleMessage);

	}

	protected boolean isUserConfirm(String msg) {
		return SellatixDialog.yesNoDialog(this, msg, titleMessage);

	}

	public void actionPerformed(ActionEvent evt) {
		// Only the three buttons register this listener, so the cast to JButton holds.
		JButton obj = (JButton) evt.getSource();
		if (obj == okButton) {
			if (operation == 1) {
				backupDB();
			} else {
					restoreDB();
			}
			// The dialog is disposed whether or not a job was submitted, including after a refused
			// confirmation, a failed job creation or the reset warning.
			dispose();
		} else if (obj == browseButton) {
			if (operation == 1) {
				showSaveDialog();
			} else {
				showOpenDialog();
			}
			// This only enables OK; a field the restore chooser cleared leaves OK as
			// showOpenDialog set it.
			if (fileField.getText().length() > 0) {
				okButton.setEnabled(true);
			}
		} else if (obj == cancelButton) {
			dispose();
		}
	}

	/* (non-Javadoc)
	 * 
	 * @see sellatix.util.job.IJobListener#jobWaiting(sellatix.util.job.JobGroup,
	 *               sellatix.util.job.IJobControl, sellatix.util.job.JobStatus, java.lang.Object)
	 */
	public void jobWaiting(
		JobGroup jobGroup,
		IJobControl job,
		JobStatus status,
		Object userData) {
	}

	/* (non-Javadoc)
	 * 
	 * @see sellatix.util.job.IJobListener#jobRunning(sellatix.util.job.JobGroup,
	 *               sellatix.util.job.IJobControl, sellatix.util.job.JobStatus, java.lang.Object)
	 */
	public void jobRunning(
		JobGroup jobGroup,
		IJobControl job,
		JobStatus status,
		Object userData) {
	}

	/* (non-Javadoc)
	 * 
	 * @see sellatix.util.job.IJobListener#jobFinished(sellatix.util.job.JobGroup,
	 *               sellatix.util.job.IJobControl, sellatix.util.job.JobStatus, java.lang.Object)
	 */
	public void jobFinished(
		JobGroup jobGroup,
		IJobControl job,
		JobStatus status,
		Object userData) {
		try {
			// This local variable hides the field and takes the progress dialog's title, read
			// before progressDlg is set to null.
			String titleMessage = progressDlg.getTitle();
			progressDlg.dispose();
			progressDlg = null;
			JobController jc = (JobController) userData;
			if (jc.isIdle()) {
				JobControllerFactory.disposeJC(jc);
			}
			// Status 3 shows an aborted notice, 2 shows the job's exception if there is one, and 4
			// shows a completion notice only for a backup; any other status shows nothing.
			if (status.value() == 3) {
				SellatixDialog.infoDialog(
					this,
					titleMessage + " aborted",
					titleMessage);
			} else if (status.value() == 2) {
				Exception exc = (Exception) status.getResult();
				if (exc != null) {
					db.printStackTrace(exc);
					ErrorMsg.displayError(
						BackupRestoreDialog.this,
						CEMC.EID_JOB_FAIL_EXCEPTION_PARAM_1,
						exc.getMessage());
				}
			} else if (status.value() == 4) {
				if (operation == 1) {
					db.fine("JobStatus.COMPLETE FOR BACKUP");
					SellatixDialog.infoDialog(
						this,
						titleMessage + " complete",
						titleMessage);
				}
			}
			// After this call the buttons and fields are null, so the dialog cannot be used again.
			cleanup();
		} catch (Exception e) {
			db.printStackTrace(e);
		}
	}
	private void cleanup() {
		fileName = null;
		fileField = null;
		progressDlg = null;
		titleMessage = null;
		nodeModel = null;
		dbModel = null;
		// Listeners are removed while the buttons are still referenced; after nulling they could
		// no longer be reached.
		okButton.removeActionListener(this);
		cancelButton.removeActionListener(this);
		browseButton.removeActionListener(this);
		okButton = null;
		cancelButton = null;
		browseButton = null;
		confirmMessage = null;
		alarmChkbox = null;
		pmChkbox = null;
		provChkbox = null;
		removeAll();
	}
}
