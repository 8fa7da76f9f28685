/*
 * Builds the "User Manuals" help menu from PDF files found in help document directories under a
 * document root read from preferences, opens a chosen PDF with an external viewer, deletes help
 * directories, and shows JavaHelp context-sensitive pages. State shared by all methods is set once
 * when the class loads: the document root, whether help counts as installed, and a single help
 * broker. The path helpers throw while help is not installed, but the scanning methods catch that
 * and return empty maps, so the menu falls back to one plain item. Every menu item uses one
 * listener, which tells items apart by their text and reads the PDF path stored on the item.
 */
package sellatix.util;

import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.HelpMaintDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.Map;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 *  Methods for managing the Help subsystem.
 */

public class HelpMgr
{
	/**
	 * Use this string for the User Manual help menu item.
	 */
	public static final String USER_MANUALS = "User Manuals";
	
    private static KDebug db = new KDebug("HelpMgr");
	
    private static final String MSG_INVALID_HELP_DIR =
        "Unable to locate CTC Help sub-system";
	
    private static final String CSH_TITLE = "Context Sensitive Help";
    private static final String HELP_DIR = "help";
    private static final String PROP_GEN_PATH = "ctc"; // general properties
    private static final String PROP_DOC_ROOT = "document.root";
    private static final String INDEX_PAGE = "index.html";
    private static final String REMOVE = "Remove...";
    private static final String BOOK_PATH = "BookPath";
	    private static Preferences preferences = Preferences.instance();
	    /**
	     * Read once when the class loads, before the static block below tests it; when the
	     * property is absent, the default makes the length test mark help as not installed.
	     */
	    private static String docRootDir = preferences.getProperty(PROP_GEN_PATH, PROP_DOC_ROOT, "");
	    /**
	     * Stays null if construction in the static block fails; launchCSHelp checks for that
	     * before every use.
	     */
	    private static DefaultHelpBroker hb;
	    
    /**
     * Starts true and is cleared only by the static block; getHelpSystemRootPath and
     * getHelpDirPath throw while it is false.
     */
    private static boolean helpInstalled = true;
        
	    // Cross-platform support.
    private static int platform = 1;

    /**
     * One listener instance serves every item built by getHelpMenu and works out which item was
     * chosen from the action command.
     */
    private static ActionObserver actionObserver = new ActionObserver();
	    
	    static {
        if (docRootDir == null || docRootDir.length() == 0)
		    helpInstalled = false;
	        
		    // JavaHelp setup
		    try {
		        hb = new DefaultHelpBroker();
		    }
		    catch (Exception e) {
		        db.printStackTrace(e);

                String msg = KErrorMsg.getString(KEMC.EID_HELP_BROKER_CREATION_FAILURE);

                SellatixDialog.errorDialog(null, msg);
		    }
	}
    	    
		    /**
		     *  Returns the platform used by the context sensitive help.
		     */
		    public static int getCSHPlatform()
		    {
		        return platform;
		    }
	    
    /**
     *  Must be defined in ICSHelpConst
     */
    public static void setCSHPlatform(int platform)
    throws IllegalArgumentException
    {
        // Only the values 1 and 2 are accepted; any other value throws and leaves the current
        // platform unchanged.
        if (platform != 1 &&
            platform != 2) {
            throw new IllegalArgumentException(
                "Platform must be defined in ICSHelpConst");
        }
        // Qualified with the class name because the parameter shadows the static field.
        HelpMgr.platform = platform;
    }
	
    public static void removeHelpDocDir(String subDir)
    throws Exception
    {
        try {
            // A subDir that is not an existing directory is skipped silently; getHelpDirPath
            // throws first when help is not installed.
            File dir = new File(getHelpDirPath() + File.separator + subDir);
            if (dir.isDirectory()) {
                if (db.on)
                    db.println("deleting " + dir.getCanonicalPath());
                recursiveRemove(dir);
            }
        }
        catch (Exception e) {
            db.printStackTrace(e);

            throw e;
        }
    }
    
    /**
     * Deletes children depth-first, so each directory is already emptied before its own delete
     * runs; a plain file skips the loop and is deleted directly.
     */
    private static void recursiveRemove(File dir)
    throws Exception
    {
        try {
            if (dir.isDirectory()) {
                String[] x = dir.list();
                for (int i = 0; i < x.length; i++)
                    recursiveRemove(new File(dir.getCanonicalPath() +
                        File.separator + x[i]));
            }
        
            // The boolean result of delete is not checked, so an entry that stays in place does
            // not stop the walk.
            dir.delete();
        }
        catch (Exception e) {
            db.printStackTrace(e);

            throw e;
        }
    }
	
	    /**
	     *  Returns the root directory of the help subsystem.  All help directories
	     *  are located under this directory.
	     *
	     *  @throws Exception
	     */
	    public static String getHelpSystemRootPath()
	    throws Exception
	    {
	        if (!helpInstalled)
	            throw new Exception(MSG_INVALID_HELP_DIR);
        
		return docRootDir;
	    }
		
			    /**
			     *  Returns the help directory under the root of the help subsystem.
			     *
			     *  @throws Exception
			     */
			    private static String getHelpDirPath()
			    throws Exception
			    {
			        if (!helpInstalled)
			            throw new Exception(MSG_INVALID_HELP_DIR);
			        
			        // Appends the fixed "help" directory with the platform separator, so a root of
			        // "/opt/docs" on Unix gives "/opt/docs/help".
			        return docRootDir + File.separator + HELP_DIR;
			    }
	
    /**
     *  Returns if the help subsystem is installed.
     */    
    public static boolean isHelpInstalled()
    {
        return helpInstalled;
    }
	
			    public static boolean isHelpDocDir(String dir)
			    {
			        boolean result = false;
			        
			        // Only names starting with "15" qualify, and the entry must also be a
			        // directory under the help path; any exception, including help not being
			        // installed, yields false.
			        boolean buildOk = dir.startsWith("15");
        
			    try {
			        File dirFile = new File(getHelpDirPath() + File.separator + dir);
			        if (dirFile.isDirectory()) {
			            if (buildOk)
			                result = true;
			        }
			    }
			    catch (Exception e) {
			    }
                
			    return result;
			    }
        
    /**
     *  Returns a list of all help document directories in the help subsystem.
     */
    public static TreeMap getHelpDocDirs()
    {
        TreeMap dirs = new TreeMap();
    
        try {
            File dir = new File(getHelpDirPath());
            if (dir.isDirectory()) {
                String[] names = dir.list();
                for (int i = 0; i < names.length; i++) {
                    String docDir = names[i];
                    if (isHelpDocDir(docDir)) {
                        // Keyed by display name, so iteration follows display-name order, and two
                        // directories with the same display name keep only the one listed last.
                        dirs.put(getHelpDocDirName(docDir), docDir);
                    }
                }
            }
        }
        catch (Exception e) {
            if (db.on) db.printStackTrace(e);
        }
        
        return dirs;
    }

			    /**
			     *  Returns a map:  key=help directory name value=TreeMap
			     */
			    private static TreeMap getHelpTree()
			    {
			        TreeMap tree = new TreeMap();
			        
				    try {
				        File dir = new File(getHelpDirPath());
				        if (dir.isDirectory()) {
				            String[] names = dir.list();
				            for (int i = 0; i < names.length; i++) {
				                String docDir = names[i];
				                if (isHelpDocDir(docDir)) {
				                    TreeMap books = new TreeMap();
				                    // A failure while listing one directory is logged and ends the
				                    // scan of that directory only; books found before the failure
				                    // still count, and other directories are still scanned.
				                    try {
				                        File bdir = new File(getHelpDirPath() + File.separator + docDir);
				                        String[] fileNames = bdir.list();
				                        for (int j = 0; j < fileNames.length; j++) {
				                            String fileName = fileNames[j];
				                            // Matches "PDF" or "pdf" anywhere in the name, not
				                            // only as an extension; a mixed-case "Pdf" matches
				                            // neither test.
				                            if (fileName.indexOf("PDF") != -1 ||
				                                fileName.indexOf("pdf") != -1 ) {
				                                String path = bdir.getCanonicalPath() +
				                                    File.separator + fileName;
				                                books.put(getBookName(docDir, fileName), path);
				                            }
				                        }
				                    }
				                    catch (Exception e) {
				                        if (db.on) db.printStackTrace(e);
				                    }
				                    // Directories with no matching file are left out, so they get
				                    // no submenu.
				                    if (books.size() > 0)
				                        tree.put(docDir, books);
				                }
				            }
				        }
				    }
				    catch (Exception ex) {
				        if (db.on) db.printStackTrace(ex);
				    }
			        
			        return tree;
			    }
	
    /**
     *  Returns a help menu item.  If there are help documents
     *  available, returns a menu with submenus for each help
     *  document.  If there are no help documents available,
     *  returns a simple JMenuItem indicating their absence.
     */    
    public static JMenuItem getHelpMenu()
    {
        JMenuItem menu;

        TreeMap tree = getHelpTree();
        
        // An empty tree, including when help is not installed, gives a plain item whose click
        // shows the manual error dialog through ActionObserver.
        if (tree.size() == 0) {
            menu = new JMenuItem(USER_MANUALS);
			menu.addActionListener(actionObserver);
        }
        else {
            menu = new JMenu(USER_MANUALS);
    
            Iterator docs = tree.keySet().iterator();
            while (docs.hasNext()) {
                String docDir = (String) docs.next();
                JMenu docMenu = new JMenu(getHelpDocDirName(docDir));
                menu.add(docMenu);
                TreeMap books = (TreeMap) tree.get(docDir);
                if (books != null) {
                    Iterator iter = books.keySet().iterator();
                    while (iter.hasNext()) {
                        String book = (String) iter.next();
                        String path = (String) books.get(book);
                        JMenuItem mi = new JMenuItem(book);
                        mi.addActionListener(actionObserver);
                        // The canonical PDF path travels on the item as a client property, and
                        // ActionObserver reads it back on click.
                        mi.putClientProperty(BOOK_PATH,
                            path);
                        docMenu.add(mi);
                        if (db.on())
                            db.println("book=" + book + " path=" + path);
                    }
                }
            }
            
            if (tree.size() > 0)
                ((JMenu) menu).addSeparator();
                
            // append Remove item
            JMenuItem mi = new JMenuItem(REMOVE);
            mi.addActionListener(actionObserver);
            menu.add(mi);
        }
        
        // The mnemonic is set on whichever of the two item kinds was built.
        menu.setMnemonic(KeyEvent.VK_M);
                    
        return menu;
    }
    
    private static String getHelpDocDirName(String key)
    {
        String name = key;
        try {
            // For "abc_4_1" the tokens give prod "abc", major 4 and minor 1, so the name becomes
            // the fixed prefix plus "ABC Release 4.1"; "04" would parse as 4, while fewer than
            // three tokens or a non-numeric part throws and the raw key is kept.
            StringTokenizer st = new StringTokenizer(key, "_");
            String prod = st.nextToken();
            int major = Integer.parseInt(st.nextToken());
            int minor = Integer.parseInt(st.nextToken());
            name = "ONS " + prod.toUpperCase() + " Release " + major + "." +
                minor;
        }
        catch (Exception e) {
            if (db.on())
                db.printStackTrace(e);
        }

        if (db.on())
            db.println("getHelpDocDirName: helpDocDirName=" + name);
        
        return name;
    }

    private static String getBookName(String subDir, String file)
    {
        String book = file;
    
        subDir = subDir.toLowerCase();
        String lowerFile = file.toLowerCase();

        // Both names are lowercased, so "ABC_4_1.pdf" in directory "abc_4_1" shows as "Online
        // Guide"; otherwise "install_notes.pdf" becomes "install notes", and a name with no dot is
        // kept as it is.
        if (lowerFile.indexOf(subDir) != -1)
            book = "Online Guide";
        else {
                int index = file.indexOf('.');
                if (index != -1)
                    book = file.substring(0, index).replace('_', ' ');
            }
            
            if (db.on())
                db.println("getBookName: displayName=" + book);
            
        return book;
    }
    
	    /**
	     *  Display the context sensitive help system given the helpSet
	     *  and caller.
	     */
	    public static void launchCSHelp(HelpSet helpSet, Window caller,
	        String helpId)
	    {	    	
	        // Each early return shows an error and leaves the broker untouched.
	        if (hb == null) {

                KErrorMsg.displayError(null,
                    KEMC.EID_HELP_BROKER_CREATION_FAILURE);
                return;
            }
                        
	        if (helpSet == null) {

                KErrorMsg.displayError(null,
                    KEMC.EID_HELPID_NOT_FOUND_PARAM_1, helpId);
                return;				
	        }
	        
	        try {
	          Map localMap = helpSet.getLocalMap();
				// An ID unknown to the help set's local map is reported, and nothing is displayed.
				if (!localMap.isValidID(helpId, helpSet)) {
	                String errorMsg = KErrorMsg.getString(KEMC.EID_HELPID_NOT_FOUND_PARAM_1, helpId);
	                SellatixDialog.errorDialog(null, errorMsg);
	                return;
				}
				
				URL realURL = localMap.getURLFromID(Map.ID.create(helpId, helpSet));
				if (db.on())
					db.println("helpID=" + helpId + " URL=" + realURL);
                
				// use the first other ID mapped to the same URL
                for (Enumeration e = localMap.getIDs(realURL); e.hasMoreElements(); ) {
                    final Map.ID possCurrID = (Map.ID)e.nextElement();
                    final URL currURL = localMap.getURLFromID(possCurrID);
                    // Candidate IDs are compared by the external form of their URLs; if no other
                    // ID maps to the same URL, helpId stays as passed in.
                    if (currURL != null) {
                    	if (possCurrID.id != null && !possCurrID.id.equals(helpId) &&
							realURL.toExternalForm().equals(currURL.toExternalForm())) {
		                    if (db.on())
		                    	db.println("helpID changed to " + possCurrID.id + " for TOC highlighting");
                			helpId = possCurrID.id;
                    		break;
                    	}
                    }
                }

	            // The broker is shared across calls, so the help set is replaced on every launch;
	            // when caller is null, the previous activation window is kept.
	            hb.setHelpSet(helpSet);
	            
	            if (caller != null)
	                hb.setActivationWindow(caller);
	            
	            hb.setCurrentID(helpId);
	            hb.setDisplayed(true);
	        }
	        catch (Exception e) {
	            db.printStackTrace(e);
                SellatixDialog.errorDialog(null,
                	KErrorMsg.getString(KEMC.EID_HELP_BROKER_CREATION_FAILURE));
	        }
	    }
        
    /**
     *  Attempts to use the Acrobat reader to view a PDF document via
     *  the Java Runtime.exec() method.
     */
    private static boolean launchPDF(final String filePath)
    {
        String osName = System.getProperty("os.name");
        
        try {
            String cmd;
            // On Windows the path is handed to the shell's file association; other systems run the
            // acroread command directly.
            if (osName.startsWith("Win")) {
                cmd = "rundll32 url.dll,FileProtocolHandler " + filePath;
                Runtime.getRuntime().exec(cmd);
            }
            else {
                cmd = "acroread " + filePath;
                Runtime.getRuntime().exec(cmd);
            }
        }
        catch (Exception e) {
            if (db.on())
                db.printStackTrace(e);
            // True means only that exec started a process; the viewer's own outcome is not
            // checked.
            return false;
        }
        return true;
    }
	
    static class ActionObserver
    implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            String action = e.getActionCommand();
            Object source = e.getSource();
            
            // Dispatch is on the item text, so a book item reaches the last branch only when its
            // label differs from the two fixed labels.
            if (action.equals(USER_MANUALS))
                JOptionPane.showMessageDialog(null,
                    KErrorMsg.getString(KEMC.EID_HELP_MANUAL_ERROR),
                    "Error", JOptionPane.ERROR_MESSAGE);
            else if (action.equals(REMOVE))
                new HelpMaintDialog(null);
            else {
                String filePath = (String) ((JMenuItem) source).getClientProperty(BOOK_PATH);
                // Items with no stored path do nothing when clicked.
                if (filePath != null) {
                    if (db.on())
                        db.println("PDF file path=" + filePath);
                    if (!launchPDF(filePath))
                        JOptionPane.showMessageDialog(null,
                            KErrorMsg.getString(KEMC.EID_ACROBAT_READER_REQUIRED),
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

}
