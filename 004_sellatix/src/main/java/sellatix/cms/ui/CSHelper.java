/*
 * Launches context-sensitive help for a UI component or window, using a help set that is loaded on
 * first use and then cached in a static field. Both launchHelp overloads end in
 * HelpMgr.launchCSHelp with that help set and the ID string of a CSHelpID; the component form
 * first climbs to its enclosing window. The help set is chosen by platform and comes from a
 * preference URL or a bundled resource. When a preference enables it, each launch first checks the
 * help constants against the help set's map and lists any missing IDs in a dialog.
 */
package sellatix.cms.ui;

import sellatix.launcher.CmsClassLoader;
import sellatix.util.HelpMgr;
import sellatix.util.KEMC;
import sellatix.util.KErrorMsg;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedDialog;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Iterator;
import java.util.TreeSet;

import javax.help.HelpSet;
import javax.help.Map;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class CSHelper {

    private CSHelper() { }

    /**
     * Finds the nearest Window ancestor of the component and delegates to the Window overload; if
     * the lookup throws, help opens with a null window.
     */
    static void launchHelp(Component component, CSHelpID id) {
        Window window;
		Class windowClass = null;

		try {
			windowClass = Class.forName("java.awt.Window");
			window = (Window) SwingUtilities.getAncestorOfClass( windowClass,
																 component);
		}
		catch ( Exception ex) {
			window = null;
		}

        launchHelp(window, id);
    }

    /**
     * While the sanity check is enabled, every launch runs it first; the check itself proceeds
     * only under a CmsClassLoader.
     */
    static void launchHelp(Window window, CSHelpID id) {
        if (doSanityCheck) {
            sanityCheckCSH(CSHelper.class.getClassLoader());
        }
        HelpMgr.launchCSHelp(getHelpSet(), window, id.getHelpIDString());
    }

    /**
     * Returns the cached help set, or builds it on first use. A non-empty cshelp.sonet.url or
     * cshelp.sdh.url preference under the ctc path wins; an unset one returns the empty default,
     * so the platform's bundled ctc.hs is found through this class's loader. Any failure, such as
     * a malformed URL, is logged under debug and gives null, and since null is not cached the next
     * call tries again.
     */
    public static HelpSet getHelpSet() {
        if (helpSet != null) return helpSet;

        try {
            String path;
            URL url;
            String def = "";
            Preferences prefs = Preferences.instance();

            // platform 1 is SONET, otherwise SDH
            if (HelpMgr.getCSHPlatform() == 1) {
                path = prefs.getProperty(PROP_GEN_PATH, "cshelp.sonet.url", def);
                if (path.length() > 0) {
                    url = new URL(path);
                } else {
                    path = "cshelp/sonet/ctc.hs";
					url = HelpSet.findHelpSet(CSHelper.class.getClassLoader(),
																path);
                }
            } else {
                path = prefs.getProperty(PROP_GEN_PATH, "cshelp.sdh.url", def);
                if (path.length() > 0) {
                    url = new URL(path);
                } else {
                    path = "cshelp/sdh/ctc.hs";
					url = HelpSet.findHelpSet(CSHelper.class.getClassLoader(),
																path);
				}
            }
            if (db.on()) {
                db.println("HelpSet path=" + path + " URL=" + url);
            }
            helpSet = new HelpSet(CSHelper.class.getClassLoader(), url);
        } catch (Exception ex) {
            if (db.on()) SDebug.printStackTrace(ex);
            helpSet = null;
        }
        return helpSet;
    }

    /**
     * Prefers NetCSHelpConst and falls back to CSHelpConst when the first is absent; returns null
     * if neither loads.
     */
    private static Class loadCshConst( ClassLoader loader) {
		Class cshClass = null;

		try{
			cshClass = loader.loadClass("sellatix.cms.ui.NetCSHelpConst");
		}
		catch ( ClassNotFoundException cex) {
			try {
				cshClass = loader.loadClass("sellatix.cms.ui.CSHelpConst");
			}
			catch ( ClassNotFoundException cnfe) {
				if ( db.on())
					SDebug.printStackTrace( cnfe);
			}
		}
		
		return cshClass;
	}

    /**
     * Collects the help ID of each public static CSHelpID constant that supports the current
     * platform, and reports those the help set's local map rejects. The TreeSet keeps IDs sorted
     * and unique, so each missing ID is listed once, in order, one per line. Any exception,
     * including a null help set, ends in the help-set-not-found error dialog instead.
     */
    private static void sanityCheckCSH( ClassLoader loader) {
        TreeSet requestedIDs = new TreeSet();
        TreeSet missingIDs = new TreeSet();

        // skip the check outside of the CTC application
        if (!(loader instanceof CmsClassLoader)) return;

        Field allFields[] = null;
        Class cshClass = null;
        try {
            cshClass = loadCshConst( loader );
            allFields = cshClass.getFields();
            HelpSet hs = getHelpSet();
            Map map = hs.getLocalMap();
 
			StringBuffer msgBuf = new StringBuffer();

            for (int i=0; i<allFields.length; i++) {
                // getFields yields public fields only, and the type test requires the declared
                // type to be exactly CSHelpID.
                if (( allFields[i].getModifiers() & Modifier.STATIC) == 
									Modifier.STATIC &&
                    allFields[i].getType() == CSHelpID.class) {

                    // A null receiver works here because only static fields pass the test above.
                    CSHelpID id = (CSHelpID) allFields[i].get(null);
                    if (id.supports(getCSHPlatform())) {

                        String idStr = id.getHelpIDString();
                        if (!requestedIDs.contains(idStr)) {
                            requestedIDs.add(idStr);
                        }
                        if (!map.isValidID(idStr, hs) &&
                                !missingIDs.contains(idStr)) {
                            missingIDs.add(idStr);
                        }
                    }
                }
            }
            Iterator iter = missingIDs.iterator();
            while (iter.hasNext()) {
                msgBuf.append(((String)iter.next())+"\n");
            }

			DetailedDialog dialog =
					DetailedDialog.instance( new JFrame(),
											 ((getCSHPlatform() ==
											  1) ? "SONET" : "SDH")+
											 " - Context Sensitive Help " +
											 "Sanity Check Results");
            // Only the icon and heading depend on whether any ID was missing; the loader's string
            // leads the text either way.
            if (msgBuf.length() > 0) {
                dialog.setText(loader + "\nThe following Help IDs are missing",
								ERROR_ICON);
            } else {
                dialog.setText(loader + "\nThere is no missing Help IDs",
								INFO_ICON);
            }
            dialog.append(msgBuf.toString());
            // Fixes the width at 340 pixels and keeps the dialog's current height.
            dialog.setSize(340, dialog.getHeight());
            dialog.show();

        } catch ( Exception ex ) {
            SDebug.printStackTrace(ex);
            SellatixDialog.errorDialog(null,
									 KErrorMsg.getString(
											KEMC.EID_HELPSET_NOT_FOUND));
        }
    } 

    /**
     * Asks HelpMgr once and caches the answer; -1 marks it as not yet fetched.
     */
    protected static int getCSHPlatform() {
        if (currentPlatform == -1) {
            currentPlatform = HelpMgr.getCSHPlatform();
        }
        return currentPlatform;
    }

    /**
     * Absolute resource paths resolved through SellatixDialog's class; used by the sanity check
     * dialog.
     */
    private static ImageIcon INFO_ICON = new ImageIcon(SellatixDialog.class.
                                            getResource("/images/icons/informational32.gif"));
    private static ImageIcon ERROR_ICON = new ImageIcon(SellatixDialog.class.
                                            getResource("/images/icons/fatal_error32.gif"));

    public static final ImageIcon helpIcon;

    public static final String HELP_ID      = "HelpID";
    public static final String HELP_STRING  = "Help";
    public static final String HELP_TOOLTIP = "Launch Context Sensitive Help";
    public static final String HELP_ICON    = "/images/icons/help16.gif";

    private static final String PROP_GEN_PATH = "ctc";
    private static final String PROP_SANITY_CHECK_CSH = "cshelp.test";
    private static HelpSet       helpSet  = null;
    private static int           currentPlatform = -1;
    /**
     * This true is replaced in the static block below, which runs after these initializers, by the
     * cshelp.test preference, which defaults to false.
     */
    private static boolean       doSanityCheck = true;
    private static Preferences   preferences = null;

    static {
        preferences   = Preferences.instance();
        doSanityCheck = preferences.getBoolean(PROP_GEN_PATH,
                                               PROP_SANITY_CHECK_CSH,
                                               false);
        helpIcon = new ImageIcon(CSHelper.class.getResource(HELP_ICON));
	}

    private static SDebug db = new SDebug("CSHelper");
}
