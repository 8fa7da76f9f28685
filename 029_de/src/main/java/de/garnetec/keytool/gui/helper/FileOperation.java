/*
 * Copies, moves, archives and deletes the download files named in a list, resolving each name to a
 * source path through DownloadDataIf.getEquipmentDownload and talking to the user through modal
 * Swing dialogs. The public entry points copyFiles, moveFiles, archiveFiles, autoArchiveFiles and
 * deleteFiles all lead into copyFilesToTarget or the three-argument deleteFiles. Those two loop
 * over the names, ask a DialogConfirm about each case and report failures with a message box and a
 * sound. copyFilesToTarget records what it copied in copiedFiles, and archiveFiles hands that list
 * to deleteFiles, so the two calls must run in that order on the same instance. lastPath keeps the
 * last chosen folder per instance, while recentList is shared by every instance through
 * folderChooser.
 */
package de.garnetec.keytool.gui.helper;

import com.jidesoft.dialog.JideOptionPane;

import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.SoundHandling;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.modules.calendaroverview.dialog.DialogConfirm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Matcher;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.swing.JComponent;

public class FileOperation {
	/**
	 * Shared recent-folder list handed by reference to every KeyToolFolderChooser that
	 * folderChooser builds; the chooser appends each confirmed folder to it, so it grows across
	 * all instances for the life of the class.
	 */
	protected static final ArrayList recentList = new ArrayList();
	
	/**
	 * Result codes returned by copyFiles, moveFiles and archiveFiles; copyFiles returns ID_CANCLED
	 * when the folder chooser yields an empty path.
	 */
	public final static int ID_OK = 0;
	public final static int ID_ERROR = 1;
	public final static int ID_CANCLED = 2;
	
	public final static int ID_COPY = 0;
	public final static int ID_DELETE = 1;
	public final static int ID_ARCHIVE = 2;
	public final static int ID_MOVE = 3;
	
    IconHandling iconHandling = IconHandling.getInstance();
    SoundHandling soundHandling = SoundHandling.getInstance();
    Translation translation;
    JComponent parent;
    /**
     * Icon paths for the success and failure message boxes, fetched once in the constructor and
     * reused by every operation.
     */
    String okIconUrl = "";
    String notOkIconUrl = "";
    /**
     * Folder preselected in the chooser; empty until the first copyFiles call seeds it with
     * archiveFolder, then set to each folder the user picks.
     */
    protected String lastPath = "";
    /**
     * Names copied by the latest copyFilesToTarget call; it is cleared only after the target
     * folder check passes, and archiveFiles reads it to decide what to delete.
     */
    private ArrayList copiedFiles = new ArrayList();
    
	public FileOperation(JComponent parent, Translation translation) {
		this.translation = translation;
		this.parent = parent;
        okIconUrl = iconHandling.getOK(3, false);
        notOkIconUrl = iconHandling.getError(3, false);
	}
	
	/**
	 * 
	 * @param targetFolder
	 * @param fileNames
	 * @param isMoving
	 * @param isArchiving
	 * @param downloadData
	 * @return boolean - true = copy o.k. or target is the download folder, false = error or nothing copied
	 */
	public boolean copyFilesToTarget(String targetFolder, ArrayList fileNames, boolean isMoving, boolean isArchiving, DownloadDataIf downloadData) {
		// Becomes true after a copy that throws no IOException, but a later failure sets it back
		// to false. If a.dat copies and b.dat then fails, the method returns false even though
		// a.dat was copied.
		boolean retVal = false;
		File srcFile;
		File targetFile;
		String iconUrl = "";
		
		// prepare confirm dialog
		if (isArchiving)
			iconUrl = iconHandling.getCalendarArchive(1, false);
		else if (isMoving)
			iconUrl = iconHandling.getCalendarMove(1, false);
		else
			iconUrl = iconHandling.getCalendarCopy(1, false);
		
		// A single confirm dialog is reused for every file in the loop, built with the multi-file
		// flag set when more than one name is given; isArchiving only picks the archive icon and
		// changes nothing else in the copy.
		DialogConfirm dialogConfirm = new DialogConfirm(translation.getString("CALENDAR_COPY_TITLE"), 
													translation.getString("CALENDAR_COPY_MSG_ALLREADY_EXIST"), 
													iconUrl, 
													(fileNames.size() > 1),
													translation); 		
		dialogConfirm.setModal(true);
		dialogConfirm.pack();
		dialogConfirm.centerDialog();

		//check on existing target folder
		if (!checkFolder(targetFolder)) {
			String title = translation.getString("KEYTOOL_COMMON_FOLDER_TITLE_CREATING");
			String msg = translation.getString("KEYTOOL_COMMON_FOLDER_ERROR_CREATING");
			JideOptionPane.showMessageDialog(this.parent.getRootPane(), msg.replaceAll("FOLDERNAME", Matcher.quoteReplacement(targetFolder)), title, 0);
			retVal = false;
			return retVal;
		}
		
		// The dialog result starts at 10, which copies without asking, and carries over from file
		// to file. After 30 or 40 the dialog is not shown again. 10 and 30 copy, 20 copies only
		// when the target is absent, 40 copies no further files, and 50 ends the loop.
		int result =  10;
		copiedFiles.clear();
		String message = translation.getString("CALENDAR_COPY_MSG_ALLREADY_EXIST");
		String fileName = "";
		boolean finished = false;
		boolean sameTargetAndSource = false;
		
		// nothing is copied when the target folder is the download folder
		sameTargetAndSource = new File(downloadData.getDownloadFolder()).getAbsoluteFile().equals(new File(targetFolder).getAbsoluteFile());
		for(int i=0; i < fileNames.size() && !finished && !sameTargetAndSource; i++) {
			fileName = (String) fileNames.get(i);
			// The target path joins folder and name with a backslash, so "arch" and "a.dat" give
			// "arch\a.dat".
			targetFile = new File(targetFolder + "\\" + fileName);
			// If getEquipmentDownload returns null, the call on it throws a NullPointerException
			// that ends the whole method; sources that do not exist on disk are skipped with no
			// message.
			srcFile = new File(downloadData.getEquipmentDownload(fileName).getFullFileName(fileName));
			if(srcFile.exists()) {
	            if (targetFile.exists() && 
	            		(result != 30) &&
	            		(result != 40)) {
	            	// The FILENAME placeholder in the translated text gets the current name, and
	            	// the modal dialog blocks until the user answers.
	            	dialogConfirm.setMessage(message.replaceAll("FILENAME", fileName));
	            	dialogConfirm.setVisible(true);
	            	result = dialogConfirm.getDialogResult();
	            }
	            if ((result == 10) || 
	            		(result == 30) ||
	            		((result == 20) && !targetFile.exists())) {
	            	try {
						copyFile(srcFile, targetFile);
						// delete source file on move
						if (isMoving) {
							// The source is deleted only after a complete copy; if the delete
							// fails, an error box is shown but the file still counts as copied.
							boolean deleteSuccess = srcFile.delete();
							if (!deleteSuccess) {
								String title = translation.getString("CALENDAR_DELETE_TITLE_ERROR");
								String msg = translation.getString("CALENDAR_DELETE_MSG_ERROR");
								JideOptionPane.showMessageDialog(this.parent.getRootPane(), msg.replaceAll("FILENAME", fileName), title, 0);
							}
						}
						// Only names copied without an exception are recorded, which limits what
						// archiveFiles deletes afterwards.
						copiedFiles.add(fileName);
						retVal = true;						
					} catch (IOException ex) {
						playSound(false);
						String localizedMessage = ex.getLocalizedMessage();

						String msg = translation.getString("KEYTOOL_MSG_FILE_NOT_COPIED");
						if (localizedMessage != null && localizedMessage.length() > 0) {
							msg = msg + "\n"+ translation.getString("KEYTOOL_MSG_REASON") + localizedMessage;
						}	else if (ex.getMessage() != null && ex.getMessage().length() > 0) {
							msg = msg + "\n"+ translation.getString("KEYTOOL_MSG_REASON") + ex.getMessage();
						}
						String title = translation.getString("KEYTOOL_TITLE_ERROR");
						int messageType = 0; 
						msg = msg.replaceAll("CODE_FILENAME", fileName);
						JideOptionPane.showMessageDialog(this.parent.getRootPane(), msg, title, messageType, iconHandling.getIcon(notOkIconUrl));
						retVal = false;				
					}
	            } else if (result == 50) {
	            	// user cancled copy
	            	finished = true;
	            }
			}
		}
		
		// Also returns true when the source and target folders are the same, even though nothing
		// was copied.
		return  retVal || sameTargetAndSource;
	}
	
	
	/**
	 * Copy files to a target folder choosed by folderchooser
	 * 
	 * @param downloadData DownloadDataIf
	 * @param fileNames downloaded file names
	 * @param archiveFolder  target folder
	 * @return int if success/failed/abort
	 */
	public int copyFiles(DownloadDataIf downloadData, ArrayList fileNames, String archiveFolder) {
		// Delegates with isMoving false; only ID_OK plays the success sound and shows the finished
		// box, while error and cancel results are returned with no message here.
		int retVal = copyFiles(false, downloadData, fileNames, archiveFolder);
		if (retVal == ID_OK) {
			playSound(true);
            JideOptionPane.showMessageDialog(this.parent.getRootPane(),  
					    		  		   translation.getString("CALENDAR_COPY_MSG_FINISHED"), 
								   		   translation.getString("CALENDAR_COPY_TITLE_FINISHED"), 
										   1, iconHandling.getIcon(okIconUrl));			
		}
		return retVal;	
	}
		
	
	/**
	 * Lets the user pick a target folder, preselected with lastPath, and then copies or moves the
	 * files there. Returns ID_CANCLED when the chooser gives an empty path, ID_OK when
	 * copyFilesToTarget reports success, otherwise ID_ERROR.
	 */
	public int copyFiles(boolean isMoving, DownloadDataIf downloadData, ArrayList fileNames, String archiveFolder) {
		int retVal = ID_CANCLED;
		// archiveFolder seeds lastPath only on the first call; later calls start from the previous
		// choice.
		if (this.lastPath.length() == 0) 
			this.lastPath =  archiveFolder;
		

		// prepare confirm dialog
		String iconUrl = "";
		if (isMoving)
			iconUrl = iconHandling.getCalendarMove(1, false);
		else
			iconUrl = iconHandling.getCalendarCopy(1, false);
			
		// folderChooser translates the two keys itself and returns an empty string unless OK was
		// pressed.
		String targetFolder = FileOperation.folderChooser(this.parent.getRootPane(),
    													  "CALENDAR_COPY_SELECT_FOLDER_TITLE",
    													  "CALENDAR_COPY_SELECT_FOLDER_MSG",
    													  this.lastPath,
    													  iconUrl,
    													  this.translation);
		if (targetFolder.length() != 0) {
			this.lastPath = targetFolder;
			if (copyFilesToTarget(targetFolder, fileNames, isMoving, false, downloadData)) {
				retVal = ID_OK;
			} else {
				retVal = ID_ERROR;
			}
		}
	   
		return retVal;	
	}

	/**
	 * 
	 * @param downloadData
	 * @param fileNames
	 * @return int: < 0 = Error
	 */
	public int deleteFiles(DownloadDataIf downloadData, ArrayList fileNames) {
		// Always asks for confirmation. Only a positive count plays the success sound and shows
		// the finished box; 0, when nothing was deleted, or a negative value shows nothing here.
		int retVal = deleteFiles(true, downloadData, fileNames);
		if (retVal > 0) {
			playSound(true);
			JideOptionPane.showMessageDialog(this.parent.getRootPane(),  
										   translation.getString("CALENDAR_DELETE_MSG_FINISHED"), 
										   translation.getString("CALENDAR_DELETE_TITLE_FINISHED"), 
										   1,
										   iconHandling.getIcon(okIconUrl));						
		}
		return retVal;
	}
	
	/**
	 * Deletes the source file of each name and returns the number of delete attempts; a failed
	 * delete shows an error box and sets the count to -1.
	 */
	public int deleteFiles(boolean confirmDeletion, DownloadDataIf downloadData, ArrayList fileNames) {
		int retVal = 0;
		DialogConfirm dialogConfirm = new DialogConfirm(translation.getString("CALENDAR_DELETE_TITLE"), 
				translation.getString("CALENDAR_DELETE_MSG"), 
				iconHandling.getCalendarDelete(1, false), 
				(fileNames.size() > 1),
				this.translation); 
		dialogConfirm.setModal(true);
		dialogConfirm.pack();
		dialogConfirm.centerDialog();
		
		// Without confirmation every file is deleted (30, "yes to all"), as archiveFiles needs;
		// with confirmation the dialog decides from the first file on.
		int result =  confirmDeletion ? 20 : 30;
		String fileName = "";
		String message = translation.getString("CALENDAR_DELETE_MSG");
		boolean finished = false;
		File srcFile;
		for(int i=0; i < fileNames.size() && !finished; i++) {
			boolean deleteSuccess = false;
			fileName = (String) fileNames.get(i);
			EquipmentDownload equipment = downloadData.getEquipmentDownload(fileName);
			// Each name is resolved to a full path through its equipment entry, the same way
			// copyFilesToTarget finds its sources.
			srcFile = new File(equipment.getFullFileName(fileName));
			// The dialog appears only when confirming, only for files that exist, and only until
			// an answer of 30 or 40 stops further prompts.
			if( confirmDeletion &&
				srcFile.exists()  &&
				(result != 30) &&
	            (result != 40)) {

				dialogConfirm.setMessage(message.replaceAll("FILENAME", fileName));
			    dialogConfirm.setVisible(true);
				result = dialogConfirm.getDialogResult();
			}
			
	        // Only 10 and 30 delete; 20 and 40 leave the file alone, and 50 stops the loop.
	        // Missing files are skipped without changing the count.
	        if (srcFile.exists() && 
	        	((result == 10) || 
	            (result == 30))) {
	            	deleteSuccess = srcFile.delete();
	            	retVal ++;
					if (!deleteSuccess) {
						playSound(false);
						String title = translation.getString("CALENDAR_DELETE_TITLE_ERROR");
						String msg = translation.getString("CALENDAR_DELETE_MSG_ERROR");
						JideOptionPane.showMessageDialog(this.parent.getRootPane(), msg.replaceAll("FILENAME", fileName), title, 0, iconHandling.getIcon(notOkIconUrl));
						retVal = -1;
					}
	            } else if (result == 50) {
	            	// user cancled deletion
	            	finished = true;
	            }
			}	
		return retVal;
	}

	/**
	 * 
	 * @param downloadData DownloadDataIf
	 * @param fileNames ArrayList
	 */
	public static void deleteOldWorkshopDownloads(DownloadDataIf downloadData, ArrayList fileNames) {
		// Deletes each existing source file without any dialog, skipping names that have no
		// equipment entry; a failed delete is ignored.
		int i=0;
		while (i < fileNames.size()) {
			String fileName = (String) fileNames.get(i++);
			EquipmentDownload equipment = downloadData.getEquipmentDownload(fileName);
			if (equipment != null) {
				File srcFile = new File(equipment.getFullFileName(fileName));
				if (srcFile.exists())
					srcFile.delete();
			}
		}	
	}
	
		
	/**
	 * 
	 * @param downloadData DownloadDataIf
	 * @param fileNames ArrayList
	 * @param archiveFolder String
	 * @return int - is OK/Error/Aborted
	 */
	public int moveFiles(DownloadDataIf downloadData, ArrayList fileNames, String archiveFolder) {
		// Moving reuses the copy flow with isMoving true, so each source is deleted right after
		// its copy. This finished box is shown with a null parent, unlike the other entry points.
		int retVal = copyFiles(true, downloadData, fileNames, archiveFolder);
		if (retVal == ID_OK) {
			playSound(true);
	        JideOptionPane.showMessageDialog(null, 
	        								  translation.getString("CALENDAR_MOVE_MSG_FINISHED"), 
								   		      translation.getString("CALENDAR_MOVE_TITLE_FINISHED"),
								   		      1, iconHandling.getIcon(okIconUrl));				
		}	
		return retVal;
	}
	
	/**
	 * Loads the OK or not-OK sound as a classpath resource and starts it on a Clip without waiting
	 * for it to end. Any exception is only printed, so a sound problem never interrupts the file
	 * operation.
	 */
	private void playSound(boolean okSound) {
		try {
            // open the sound file as a Java input stream
			String soundUrl = "";
			if (okSound)
				soundUrl =  soundHandling.getOKSound();
			else
				soundUrl =  soundHandling.getNotOKSound();
			
			InputStream soundStream = getClass().getResourceAsStream(soundUrl);
            AudioInputStream stream = AudioSystem.getAudioInputStream(soundStream);

            // get a sound clip resource
            DataLine.Info info = new DataLine.Info(Clip.class, stream.getFormat());
            Clip clip = (Clip) AudioSystem.getLine(info);
            clip.open(stream);    
            clip.start();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * @param downloadData
	 * @param fileNames
	 * @param archiveFolder
	 * @return int - ID_OK, if archiving success full, else ID_ERROR
	 */
	public int archiveFiles(DownloadDataIf downloadData, ArrayList fileNames, String archiveFolder) {

		// Archiving copies without deleting inside copyFilesToTarget; the sources that were copied
		// are deleted afterwards by deleteFiles.
		boolean retVal = copyFilesToTarget(archiveFolder, fileNames, false, true, downloadData);
		if (retVal) {
			// Deletes only the names copied in this call, without asking, because deleteFiles with
			// false starts at result 30. When the source and target folders are the same,
			// copiedFiles is empty and nothing is deleted.
			deleteFiles(false, downloadData, copiedFiles);
			playSound(true);
			
            JideOptionPane.showMessageDialog(this.parent.getRootPane(),  
					    		  		   translation.getString("CALENDAR_ARCHIVE_MSG_FINISHED"), 
								   		   translation.getString("CALENDAR_ARCHIVE_TITLE_FINISHED"),
								   		   1, iconHandling.getIcon(okIconUrl));				

		}
		
		if (retVal)
			return ID_OK;
		else
			return ID_ERROR;
	}

	/**
	 * Moves the files to the given folder without a chooser, deleting each source after its copy,
	 * and reports success with the archive texts. Failures are shown only through the per-file
	 * error boxes.
	 */
	public void autoArchiveFiles(ArrayList downloadFileNames, String targetFolder, DownloadDataIf downloadData) {
		boolean retVal = copyFilesToTarget(targetFolder, downloadFileNames, true, false, downloadData);
		if (retVal) {
			playSound(true);
			
            JideOptionPane.showMessageDialog(this.parent.getRootPane(),  
					    		  				   translation.getString("CALENDAR_ARCHIVE_MSG_FINISHED"), 
								   		   		   translation.getString("CALENDAR_ARCHIVE_TITLE_FINISHED"),
								   		   		   1, iconHandling.getIcon(okIconUrl));								   
		}	
	}

	
	/**
	 * Copies in 200-byte chunks until read returns -1; an existing destination is overwritten
	 * because FileOutputStream truncates it. Any exception is printed and rethrown wrapped in an
	 * IOException, so callers only have to catch that one type.
	 */
	public void copyFile(File srcFile, File dstFile) throws IOException {
		try {
			FileInputStream in = new FileInputStream(srcFile);
			FileOutputStream out = new FileOutputStream(dstFile);
			
			byte[] buffer = new byte[200];
			int len = 0;
			while (len != -1) {
				len = in.read(buffer);   
				if (len >= 0)
					out.write(buffer,0,len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
        
	
	}

	/**
	 * Returns true as soon as one named download exists on disk, reading the enumeration only up
	 * to that name; an empty enumeration gives false.
	 */
	public boolean hasExistingDownloadFiles(DownloadDataIf downloadData, Enumeration fileNames) {
		boolean retVal = false;
		String fileName = "";
		
		while (!retVal && fileNames.hasMoreElements()) {
			String downloadFileName = (String) fileNames.nextElement();
			fileName = downloadData.getEquipmentDownload(downloadFileName).getFullFileName(downloadFileName);
			retVal =  new File(fileName).exists();
		}
		
		return retVal;
	}
	
	/**
	 * Returns true when the path already exists or when mkdirs creates it along with any missing
	 * parents.
	 */
	public boolean checkFolder(String targetFolder) {
		 boolean retVal = true;
		 File target = new File(targetFolder);
		 
		 if (!target.exists()) 
			 retVal =  target.mkdirs();
	 
		 return retVal;
	}
	
	/**
	 * Shows a modal KeyToolFolderChooser, whose title and message are given as translation keys,
	 * and returns the chosen absolute path. It returns an empty string unless the dialog result is
	 * 0, which the chooser's OK sets; its cancel sets -1.
	 */
	public final static String folderChooser(JComponent parent, 
			  								 String title,
			  								 String message,
			  								 String lastPath,
			  								 String iconUrl,
			  								 Translation translation) {
		String retVal = "";
		String lTitle = translation.getString(title);
		String lMessage = translation.getString(message);
		
		final KeyToolFolderChooser folderChooser = new KeyToolFolderChooser(parent, 
				  															lTitle,
				  															lMessage, 
				  															iconUrl,
				  															translation,
				  															FileOperation.recentList,
				  															lastPath);
		
		folderChooser.setModal(true);		
		folderChooser.pack();
		folderChooser.setVisible(true);
		
		int result = folderChooser.getDialogResult();
        if (result == 0) {
        	retVal = folderChooser.getFolder();
        } 
        
		return retVal;
	}
	
}
