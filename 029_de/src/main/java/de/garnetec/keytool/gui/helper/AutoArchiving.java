/*
 * Sorts download files into outdated and recent ones by checking each file's timestamp against a
 * threshold two days before now that is rounded down by normalizeDate. If any file is outdated, it
 * asks the user in a modal dialog and archives those files through FileOperation into the download
 * data's archive folder. In archive(), collectOutdatedFiles fills archiveFiles and
 * newDownloadFiles, and the dialog appears only when archiveFiles gained an entry. Neither list is
 * ever cleared, so a second archive() call appends the same names again.
 */
package de.garnetec.keytool.gui.helper;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideSwingUtilities;

import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.WindowConstants;

public class AutoArchiving {
    private JComponent parentComponent;
    
    private String[] downloadFileNames;
    
    private DownloadDataIf downloadData; 
    
    // list with outdated files
    private ArrayList archiveFiles = new ArrayList();
    /**
     * Holds names whose timestamp is at or after the threshold. getNewDownloadList returns this
     * same list object.
     */
    public ArrayList newDownloadFiles = new ArrayList();    

	private FileOperation fileOperation;
	
    private Translation translation = null;
	

    public AutoArchiving(JComponent parent, String[] downloadFileName, DownloadDataIf downloadData) {
	parentComponent = parent;
	downloadFileNames = downloadFileName;
	this.downloadData = downloadData;
	
	translation = Translation.getInstance();
	fileOperation = new FileOperation(parent, translation);
    }
    
    // return true if auto archiving is performed
    public boolean archive() {
	boolean ret = false;
	
	// The order matters: with no outdated file the confirmation dialog is never shown and false is
	// returned.
	if( collectOutdatedFiles() ) {
	    if( archiveIfConfirmed() ) {
		ret = true;
	    }
	}
	
	return ret;
    }
    
    private boolean collectOutdatedFiles() {
	boolean ret = false;
	long checkDate = getThresholdDate();
	for(int i=0; i<downloadFileNames.length; i++) {

		// add file to outdated list
		final EquipmentDownload eqDownload = downloadData.getEquipmentDownload(downloadFileNames[i]);
		final long timestampDownloadFile = eqDownload.getTimestampDate(downloadFileNames[i]);
		
		// The stored timestamp is scaled by 1000 before rounding, so both sides of the comparison
		// are in milliseconds. Each name lands in exactly one of the two lists.
		if(normalizeDate(timestampDownloadFile* 1000L, 24 * 3600) < checkDate) {
			archiveFiles.add(downloadFileNames[i]);
			ret = true;
		}
		else {
			newDownloadFiles.add(downloadFileNames[i]);
		}
	}	
	
	return ret;
    }
    
    private long getThresholdDate() {
	final long currentDate = System.currentTimeMillis();
	
	// Evaluated in int arithmetic: 2*24*3600*1000 = 172,800,000, which fits in an int before it is
	// widened to long.
	final long twoDaysInMillis = 2 * 24 * 3600 * 1000;
	final long dateInMillis = currentDate - twoDaysInMillis;

	// round down to a multiple of the offset
	return normalizeDate(dateInMillis,24*3600);
    }
        
    // archiving if user confirmation, return true if archiving is done
    private boolean archiveIfConfirmed() {
	boolean ret = false;
	
	// Files reach FileOperation only when the dialog result equals RESULT_AFFIRMED, which only the
	// OK action sets.
	if(askArchiveConfirmation() == StandardDialog.RESULT_AFFIRMED ) {
	    fileOperation.autoArchiveFiles(
			    archiveFiles,
			    downloadData.getArchiveFolder(),
			    downloadData);
	    ret = true;
	}
	
	return ret;
    }
    
    private int askArchiveConfirmation() {
	final StandardDialog dialogAutoArchiving = new StandardDialog() {

		@Override
		public JComponent createContentPanel() {
			return null;
		}

		@Override
		public ButtonPanel createButtonPanel() {
			final ButtonPanel buttonPanel = new ButtonPanel();
			final JButton buttonOK = new JButton("OK");
			// setAction below replaces this label with the action's own name, so the button shows
			// the cancel text.
			final JButton buttonCancel = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));

			buttonOK.setAction(new AbstractAction("OK") {
				@Override
				public void actionPerformed(final ActionEvent e) {
					setDialogResult(RESULT_AFFIRMED);
					setVisible(false);
					dispose();
				}
			});

			buttonCancel.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
				@Override
				public void actionPerformed(final ActionEvent e) {
					setDialogResult(RESULT_CANCELLED);
					setVisible(false);
					dispose();
				}
			});

			buttonPanel.addButton(buttonCancel, "ALTERNATIVE");

			buttonPanel.addButton(buttonOK, "AFFIRMATIVE");
			buttonPanel.setSizeConstraint(0);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			getRootPane().setDefaultButton(buttonOK);

			setDefaultAction(buttonOK.getAction());

			setDefaultCancelAction(buttonCancel.getAction());

			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			return buttonPanel;
		}

		@Override
		public JComponent createBannerPanel() {
            final BannerPanel bannerPanel = new BannerPanel(translation.getString("KEYTOOL_COMMON_AUTO_ARCHIVING_TITLE"),
					translation.getString("KEYTOOL_COMMON_AUTO_ARCHIVING_MSG"));

			return bannerPanel;

		}
    };
    
	dialogAutoArchiving.setPreferredSize(new Dimension(400, 200));
	dialogAutoArchiving.pack();
	// Because the dialog is modal, setVisible(true) blocks until it is hidden or closed, so the
	// result read below is available only once the user has answered.
	dialogAutoArchiving.setModal(true);
	JideSwingUtilities.centerWindow(dialogAutoArchiving);
	dialogAutoArchiving.setVisible(true);
    
	return dialogAutoArchiving.getDialogResult();
    }
    
    /**
     * Rounds down to a multiple of offset by subtracting the remainder, e.g. normalizeDate(1000,
     * 300) gives 1000 - 100 = 900. For a negative timeValue the Java remainder is negative, so the
     * result moves toward zero instead.
     */
    public static long normalizeDate(final long timeValue, final long offset) {
        return timeValue - (timeValue % offset);
    }

    public ArrayList getNewDownloadList(){
    	return newDownloadFiles;
    }
}
