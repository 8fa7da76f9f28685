package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.AppMain;
import com.ralnoto.pa3.application.pa3configurationmanager.interfaces.AppConfigurationInterface;
import com.ralnoto.pa3.application.pa3configurationmanager.managers.AppConfigurationManager;
import com.ralnoto.pa3.application.pa3guiapplication.core.AppCore;
import com.ralnoto.pa3.application.pa3guiapplication.dialogs.AppResultFolderDialog;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppResultArchiveModel;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppResultArchiveModel.AppFolder;
import com.ralnoto.pa3.application.pa3guiapplication.models.AppResultArchiveModel.SORTED_TYPE;
import com.ralnoto.pa3.application.pa3guiapplication.resources.AppImageFactory;
import com.ralnoto.pa3.frm.dialogs.Pa3PopupDialog;
import com.ralnoto.pa3.frm.dialogs.Pa3PopupDialog.DIALOG_TYPE;

import java.awt.Desktop;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class AppResultArchiveManager 
{
	private static final Logger LOGGER = Logger.getLogger(AppResultArchiveManager.class);

	private AppResultArchiveModel m_Model;

	private static final String FOLDER_NAME_UTRAN_GERAN_PA3 = ".\\UtranGeran_PA3";
	private static final String FILE_NAME_1NW_LAYER3_LAYER2 = "1-nw_layer3_layer2.xml";
	private static final String FILE_NAME_2NW_CAPI = "2-nw_capi.xml";
	private static final String FILE_NAME_LOG_STREAMS = "LogStreams.xml";
	
	private ImageIcon m_IconPass;
	private ImageIcon m_IconFail;
	private ImageIcon m_IconInconc;
	private ImageIcon m_IconError;

	private final BatchImporter m_BatchImporter = new BatchImporter();
	
	/**
	 * This class contains look up data for 
	 * sub folders, that is, taken from file structure.
	 *
	 */
	public static class BatchImporter
	{
		private boolean m_BatchImport = false;
		private boolean m_Error = false;
		private boolean m_Export = false;
		private List<String> m_LogPaths = new ArrayList<String>();
		
		/**
		 * This method should be called until it returns null.
		 * @return Full path for the folder to import.
		 */
		public String getPopNextImportFolder()
		{
			if(m_LogPaths.size() > 0)
			{
				return m_LogPaths.remove(0);
			}
			m_BatchImport = false;
			m_Export = false;
			return null;
		}
		
		/**
		 * This method returns true if batch import is active and not finished.
		 * @return true if batch import is active and not finished.
		 */
		public boolean isBatchImport()
		{
			return m_BatchImport;
		}

		/**
		 * This method is typically called from the application end.
		 * It provides a means to indicate an error has occurred.
		 */
		public void setError() {
			m_Error = true;
		}
		
		/**
		 * This method is typically called from the application end.
		 * It provides a means to check if an error has occurred
		 * and resets the error flag.
		 * @return true if an error has occurred.
		 */
		public boolean popError() {
			// The error flag is cleared on read, so each error is reported once.
			boolean retVal = m_Error;
			m_Error = false;
			return retVal;
		}
		
		public void stopBatchImport()
		{
			m_Error = false;
			m_BatchImport = false;
			m_Export = false;
			m_LogPaths.clear();
		}
		
		/**
		 * When true, logs will be explicitly 'exported' to PA3 reports.
		 */
		public void setExport() 
		{
			m_Export = true;
		}
		
		/**
		 * @return true if explicit export is requested.
		 */
		public boolean isExport() 
		{
			return m_Export;
		}
	}

	
	/**
	 * Sets the model, rebuilds its folders and loads the verdict icons.
	 */
	public void setModel(AppResultArchiveModel aModel)
	{
		m_Model = aModel;
		checkConsistency();
		m_IconPass = AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/overall_result_pass.png");
		m_IconFail = AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/overall_result_fail.png");
		m_IconInconc = AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/overall_result_inconclusive.png");
		m_IconError = AppImageFactory.getImageIcon("/com/ralnoto/pa3/application/pa3guiapplication/resources/images/common/overall_result_error.png");
	}
	
	/**
	 * Takes all folders out of the model and adds them again,
	 * so their sub folders and verdicts are read anew from the file system.
	 */
	private void checkConsistency()
	{
		// popFolders is expected to empty the model, so each folder is re-added with its sub
		// folders and verdicts read again.
		List<AppFolder> model = m_Model.popFolders(); 
		for(AppFolder folder : model)
		{
			addFolder(folder);
		}
	}	
	
	/**
	 * Adds a folder to the tree, does not throw an exception if
	 * the folder does not exist.
	 * @param aResultFolder
	 */
	private void addFolder(AppFolder aResultFolder)
	{
		// A TreeMap keyed by sub folder name keeps only one verdict per name; BY_TIME orders
		// newest first, any other type orders by plain name.
		TreeMap<String, String> subResultsFolders = aResultFolder.getSortedType() == SORTED_TYPE.BY_TIME? 
				new TreeMap<String, String>(SortByTimeComparator.getInstance()) : new TreeMap<String, String>();
		
		// A folder that itself holds log files is flagged, so the tree can treat it as a single
		// log rather than a container.
		if(checkDirForLogs(aResultFolder.getPath())) {
			aResultFolder.m_IsSingleLog = true;
		}
		
		for(String subFolder : AppResultArchiveManager.getListOfSubFolders(aResultFolder.getPath()))
		{
			subResultsFolders.put(new File(subFolder).getName(), getOverallVerdict(subFolder));//add name + the verdict which decides the icon
		}
		m_Model.addFolder(aResultFolder, subResultsFolders);
	}

	public void addResultFolder() 
	{
		AppConfigurationInterface preference = AppConfigurationManager.getInstance().getApplicationConfigurationInterface();
		String name = new AppResultFolderDialog(preference.getLastAddedResultsFolder()).showOpenDialog(AppCore.getInstance());
		if(name != null)
		{
			addFolder(new AppFolder(name, SORTED_TYPE.BY_TIME));
			preference.setLastAddedResultsFolder(name);
		}
	}

	public void removeResultFolder(String aFolderPath) 
	{
		m_Model.removeFolder(aFolderPath);
	}

	public void exportResultFolder(String aFolderPath) 
	{
		if(aFolderPath != null)
		{
			m_BatchImporter.setExport();
			batchImport(AppResultArchiveManager.getListOfSubFolders(aFolderPath));
			refresh();
		}
	}
	
	public void importResultFolder(String aFolderPath) 
	{
		if(aFolderPath != null)
		{
			batchImport(AppResultArchiveManager.getListOfSubFolders(aFolderPath));
			refresh();
		}
	}

	public void exportSet(List<Object[]> aPaths) 
	{
		m_BatchImporter.setExport();
		List<String> logPaths = new ArrayList<String>();
		for(Object[] treePath : aPaths)
		{
			String fullpath = getFullPath(treePath);
			logPaths.add(fullpath);
		}
		batchImport(logPaths);
	}

	public void importSet(List<Object[]> aPaths) 
	{
		List<String> logPaths = new ArrayList<String>();
		for(Object[] treePath : aPaths)
		{
			String fullpath = getFullPath(treePath);
			logPaths.add(fullpath);
		}

		batchImport(logPaths);
	}
	

	private void batchImport(List<String> aLogPaths)
	{
		// An empty list starts nothing, so any export flag set by the caller stays set.
		if(!aLogPaths.isEmpty()) 
		{
			// The list is taken as is, and its first path is opened at once; the rest are fetched
			// later through getPopNextImportFolder.
			m_BatchImporter.m_BatchImport = true;
			m_BatchImporter.m_LogPaths = aLogPaths;
			AppCore.getInstance().openLog(aLogPaths.remove(0));
		}
	}
	
	public void openInCurrentPa3(Object[] aPath) 
	{
		String directory = getFullPath(aPath);
		// A log with a .pa3 db file is opened directly; otherwise it is imported first.
		directory = getPa3DbFileIfAvailable(directory);
		if(directory != null) 
		{
			AppCore.getInstance().openLog(directory);
		}
		else {
			importResult(aPath);
		}
	}
	
	public void openInNewPa3(Object[] aPath) 
	{
		String directory = getFullPath(aPath);
		// Only a log that has a .pa3 db file is opened in a new process, started from the same jar
		// with a -path argument.
		directory = getPa3DbFileIfAvailable(directory);//only open report if pa3 db is available
		if(directory != null) 
		{
			try {
				File pa3 = new File(AppMain.class.getProtectionDomain().
						getCodeSource().getLocation().toURI().getPath());
				LOGGER.info(pa3.getAbsolutePath());
				Runtime.getRuntime().exec("java -jar \"" 
						+ pa3.getAbsolutePath() 
						+ "\" -path=\"" + directory + "\"");
			} catch (Exception aEx) {
				aEx.printStackTrace();
			}
		}
		
	}
	
	public void exportResult(Object[] aPath) 
	{
		String directory = getPa3DbFileIfAvailable(getFullPath(aPath));
		if(directory != null) 
		{
			m_BatchImporter.setExport();
			AppCore.getInstance().openLog(directory);
		}
	}
	
	public void importResult(Object[] aPath) 
	{
		// Logs that already have a .pa3 db file are not imported again.
		String directory = getPa3DbFileIfAvailable(getFullPath(aPath));//only import the log if no pa3 db is available
		if(directory == null) 
		{
			AppCore.getInstance().openLog(getFullPath(aPath));//open log that was right clicked in current app
		}
	}

	public void openExplorer(Object[] aPath)
	{
		if(aPath != null) 
		{
			File logFolderPath = new File(getFullPath(aPath));
			try {
				Desktop.getDesktop().open(logFolderPath);
			} catch (Exception aEx) {
				aEx.printStackTrace();
				Pa3PopupDialog.showMsgDialogPredefined(DIALOG_TYPE.MV_UNABLE_TO_CONNECT, logFolderPath.getName());
				refresh();
			}
		}
	}//end of openExplorer
	
	public void openHtmlReport(Object[] aPath)
	{
		if(aPath != null)
		{
			String directory = getFullPath(aPath);
			String report = AppResultArchiveManager.getReportFilePath(directory);
			try 
			{
				Desktop.getDesktop().open(new File(report));
			} catch (Exception aEx) {
				aEx.printStackTrace();
			}
		}
	}//end of openHtmlReport


	public ImageIcon getIconByVerdict(String aVerdict)
	{
		ImageIcon icon = null;
		if(aVerdict == null)return null;
		// The verdict is matched in lower case, and both "inconc" and "inconclusive" give the same
		// icon; unknown verdicts get no icon.
		aVerdict = aVerdict.toLowerCase();
		
		switch(aVerdict)
		{
			case "pass": icon = m_IconPass;
			break;
			case "fail": icon = m_IconFail;
			break;
			case "error": icon = m_IconError;
			break;
			case "inconc": icon = m_IconInconc;
			break;
			case "inconclusive": icon = m_IconInconc;
			break;
		}
		
		return icon;
	}

	public BatchImporter getBatchImporter() {
		return m_BatchImporter;
	}

	public void refresh() 
	{
		if(m_Model != null) {
			checkConsistency();//update
		}
	}
	
	public void sortResults(String aFolderPath, SORTED_TYPE aSortedType)
	{
		if(m_Model != null)
		{
			// Every folder is popped and re-added; only the one matching the path gets the new
			// sort type.
			List<AppFolder> model = m_Model.popFolders(); 
			for(AppFolder folder : model)
			{
				if(folder.getPath().equals(aFolderPath)) 
				{
					folder.setSortedType(aSortedType);
				}
				addFolder(folder);
			}
		}
	}
	
	public SORTED_TYPE getSortedType(String aFolderPath)
	{
		// Unknown paths report BY_TIME, the same type a newly added folder gets.
		SORTED_TYPE sortedType = SORTED_TYPE.BY_TIME;
		if(m_Model != null)
		{
			for(AppFolder folder : m_Model.listFolders()) 
			{
				if(folder.getPath().equals(aFolderPath)) {
					return folder.getSortedType();
				}
			}
		}
		return sortedType;
	}

	public static String getFullPath(Object[] aTree) 
	{
		String pathStr = null;
		// Index 0 is skipped as the tree root; index 1 starts the path, and the next element is
		// appended only while the path so far ends with a backslash.
		for(int i = 1; i < aTree.length; ++i)
		{
			if(pathStr == null) {
				pathStr = aTree[i].toString();
			}
			else if(pathStr.endsWith("\\")) {
				pathStr += aTree[i].toString(); 
			}
		}
		return pathStr;
	}

	/**
	 * Tries to detect and return the test report path.
	 * @param aFolder
	 * @return null if no report file has been detected.
	 */
	public static String getReportFilePath(String aFolder) 
	{
		// A trailing backslash is added only when missing, so "C:\\a" and "C:\\a\\" both give
		// "C:\\a\\" as the prefix for the returned file name.
		String path = aFolder + (aFolder.endsWith("\\")? "" : "\\");
		File dir = new File(aFolder);
		
		String[] directories = dir.list( new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return new File(dir, name).isDirectory() && name.equals("Reports");
			}
		});

		File htmlFiles[] = dir.listFiles( new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return new File(dir, name).isFile() && name.contains(".html");
			}
		});
		
		// Null is returned only when there is neither a "Reports" sub folder nor a top level file
		// whose name contains ".html".
		if((directories == null || directories.length == 0) && 
				(htmlFiles == null || htmlFiles.length == 0) ) 
		{//return null, no report has been found
			path = null;
		}
		else 
		{
			assert directories != null: "pointer to Directory must be valid";
			// A "Reports" sub folder takes precedence over loose html files, and the report inside
			// it is always assumed to be TestRunReport.html.
			path += directories.length > 0? directories[0] + "\\TestRunReport.html" 
										  : htmlFiles[0].getName();
		}
		return path;
	}//end of getReportFilePath
	
	/**
	 * Looks for a .pa3 db file named after the folder.
	 * @param aFolder
	 * @return full path of the .pa3 file, or null if there is none.
	 */
	public static String getPa3DbFileIfAvailable(String aFolder) 
	{
		try {
			String path = aFolder + (aFolder.endsWith("\\")? "" : "\\");
			File dir = new File(aFolder);
			String[] directories = dir.list( new FilenameFilter() { 
				@Override
				public boolean accept(File aCurrent, String aName) { 
					// Only a file named exactly after the folder matches, e.g. folder "Run7" needs
					// "Run7.pa3"; "Other.pa3" is ignored.
					return aName.endsWith(".pa3") && aName.equals(dir.getName() + ".pa3");
				}
			});
			
			if(directories == null) {return null;}//not a readable directory
			
			// The first match is returned, although at most one name can equal the folder name
			// plus ".pa3".
			return directories.length > 0? path + directories[0] : null;
		}
		catch(Exception aEx) {
			return null;
		}
	}
	
	public static String getOverallVerdict(String aLogPath)
	{
		if(aLogPath == null) return null;
		// A trailing backslash is appended so the report lookup builds
		// "folder\\Reports\\TestRunReport.html" rather than joining names.
		aLogPath += aLogPath.endsWith("\\")? "" : "\\";
		
		String report = getReportFilePath(aLogPath);
		String verdict = null;
		try {
			// When no report was found, report is null and Paths.get throws NullPointerException,
			// which the catch below turns into a null verdict.
			String content = new String(Files.readAllBytes(Paths.get(report)), StandardCharsets.UTF_8);
			Pattern pattern = Pattern.compile("<td>UUT Result:</td><td>(.*)</td>");
			Matcher matcher = pattern.matcher(content);
	
			while(matcher.find()) {
				verdict = matcher.group(1);//keeps the last match
			}
			
			//check for diff html formats
			if(verdict != null) {
				verdict = verdict.toLowerCase();
			}
			else 
			{
				// The second format is an older list style report whose verdict words are mapped
				// below; unmapped words are returned as found.
				pattern = Pattern.compile("<LI>UUT Result:\\s+<B><FONT COLOR=#\\S+>(.*)</FONT></B>");
				matcher = pattern.matcher(content);
		
				while(matcher.find()) 
				{
					verdict = matcher.group(1);//keeps the last match
				}
				if(verdict != null)
				{
					switch(verdict)
					{
						case "Passed": verdict = "pass";
							break;
						case "TTCN ERROR": verdict = "error";
							break;
						case "MSC ERROR": verdict = "error";
							break;
						case "Failed": verdict = "fail";
							break;
						case "Error": verdict = "error";
							break;
					}
				}
			}
		}
		catch(IOException | OutOfMemoryError | SecurityException | PatternSyntaxException | NullPointerException aEx) {
			verdict = null;
		}
		//try other file
		if(verdict == null)
		{
			try {
				File html = new File(report);
				//open html's xml
				String xmlStr = html.getParent() + "\\TestRunReport.xml";
				String content = new String(Files.readAllBytes(Paths.get(xmlStr)), StandardCharsets.UTF_8);
	
				Pattern pattern = Pattern.compile("<Passed>(.*)</Passed>");
				Matcher matcher = pattern.matcher(content);
	
				while(matcher.find()) {
					verdict = matcher.group(1);//keeps the last match
				}
				//string verdict is returned by this method
				if(verdict != null)
				{
					if(verdict.toLowerCase().equals("true"))         {verdict = "pass";}
					else if(verdict.toLowerCase().equals("false"))   {verdict = "fail";}
					else if(verdict.toLowerCase().equals("error"))   {verdict = "error";}
					else {verdict = null;}
				}
			}
			catch(Exception aEx) {
				verdict = null;
			}
		}
		
		return verdict;
	}//end of getOverallVerdict
	
	
	private static class SortByTimeComparator implements Comparator<String>
    {
        //a private instance static we will be returning to whoever needs an instance
		private static SortByTimeComparator m_Instance = null;
		
		/**
		 * this prevents out of sync. from different threads accessing the same
		 * object at the same time
		 */  
		public static synchronized SortByTimeComparator getInstance() {
			if(m_Instance == null)m_Instance = new SortByTimeComparator();
			return m_Instance;
		}

        @Override
        public int compare(String aStr1, String aStr2) 
        {
        	// The captured stamp has the form yyyy-MM-dd_HH.mm.ss, so comparing the strings orders
        	// them in time.
        	Pattern p = Pattern.compile(".+@*(\\d{4}-\\d{2}-\\d{2}_\\d{2}\\.\\d{2}\\.\\d{2}).*");
        	Matcher m1 = p.matcher(aStr1);
        	Matcher m2 = p.matcher(aStr2);
        	
        	// Both names need a stamp and the stamps must differ; otherwise names are compared
        	// case-insensitively.
        	if (m1.matches() && m2.matches() && m1.groupCount()==1 && m2.groupCount()==1 && m2.group(1).compareTo(m1.group(1)) != 0) 
        	{
        		// Arguments are swapped so the newest stamp sorts first, e.g.
        		// "x@2020-05-01_10.00.00" before "x@2019-01-01_08.00.00".
        		return m2.group(1).compareTo(m1.group(1));
        	}
        	else {
        		return aStr1.toLowerCase().compareTo(aStr2.toLowerCase());
        	}
        }
    }
	
	private static boolean checkDirForLogs(String aDir)
	{
		return Files.exists(Paths.get(aDir + File.separator + FILE_NAME_LOG_STREAMS)) ||
			   Files.exists(Paths.get(aDir + File.separator + FILE_NAME_1NW_LAYER3_LAYER2)) ||
			   Files.exists(Paths.get(aDir + File.separator + FILE_NAME_2NW_CAPI)) ||
			   Files.exists(Paths.get(aDir + File.separator + FOLDER_NAME_UTRAN_GERAN_PA3));
	}
	
	private static ArrayList<String> getListOfSubFolders(String aPath)
	{
		ArrayList<String> logPaths = new ArrayList<String>();//full paths of log folders to import
		
		// A path without a trailing backslash is one log folder and is returned as is; with a
		// backslash, only direct sub folders that contain log files are listed.
		if(!aPath.endsWith("\\")) {
			logPaths.add(aPath);
		}
		else 
		{
			File file = new File(aPath);
			String[] directories = file.list( new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) { 
					return new File(dir, name).isDirectory() && AppResultArchiveManager.checkDirForLogs(dir + File.separator + name);
				}
			});
			if(directories != null) 
			{
				for(String directory : directories) {
					logPaths.add(file.getPath() + File.separator + directory);
				}
			}
		}
		
		return logPaths;
	}
}//end of class
