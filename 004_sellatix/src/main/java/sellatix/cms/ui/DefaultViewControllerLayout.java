/*
 * Builds a panel's workspace from two nested split panes: a vertical one with the upper area above
 * a log panel, and a horizontal upper one with a left area beside a right panel. The left area is
 * either a tabbed pane with Summary and Network Explorer tabs or a single supplied panel. Divider
 * positions and the selected summary tab are restored from preferences by updateSplitPanes and
 * saved once by dispose. destroy empties and drops every pane, so dispose has to run before it.
 */
package sellatix.cms.ui;

import sellatix.util.Preferences;
import sellatix.util.SDebug;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class
DefaultViewControllerLayout {

	private JSplitPane mainSplitPane,upperSplitPane;
	private JTabbedPane vitalTabbedPane;
	private final String PROP_GEN_PATH = "ctc";
    private final String PROP_EXP = "explorer";
    /**
     * Preference keys, suffixed with '.' and the debug ID when one is given, so each layout keeps
     * its own settings.
     */
    private String splitter1Key,splitter2Key,selectedSummaryTab;

	/**
	 * Same as the two-argument form, with no key suffix.
	 */
	public DefaultViewControllerLayout( JPanel parent) {
        this( parent, null);
    }

    /**
     * Replaces the panel's layout with a BorderLayout and puts the main split in its center; the
     * bottom and right slots stay empty until setComponents runs.
     */
    public
    DefaultViewControllerLayout( JPanel panel, String debugID) {
		parent = panel;
		panel.setLayout( new BorderLayout());

		// create viewController specific workspace
		mainSplitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT);
		upperSplitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT);
        vitalTabbedPane = new JTabbedPane( JTabbedPane.TOP);

        mainSplitPane.setDividerSize( 2);
        upperSplitPane.setDividerSize( 2);

		panel.add( mainSplitPane, BorderLayout.CENTER);
		mainSplitPane.setTopComponent(upperSplitPane);
		upperSplitPane.setLeftComponent(vitalTabbedPane);

        // On runtimes whose version starts with 1.2, updateSplitPanes skips restoring the main
        // divider.
        if ( System.getProperty( "java.version").startsWith("1.2"))
            splitterBug = true;

        splitter1Key = PROP_SPLIT1;
        splitter2Key = PROP_SPLIT2;
        selectedSummaryTab = SUMMARY_TAB_SELECTION;

        if (debugID != null) {
            // For example, debugID "x" gives the key layout.split1.x.
            splitter1Key = splitter1Key + '.' + debugID;
            splitter2Key = splitter2Key + '.' + debugID;
            selectedSummaryTab = selectedSummaryTab + '.' + debugID;
        }
	}

    //--------------------------------------------------------------------------
    public void
    setStatusBarArea(JComponent componentWithStatusBar)
    {
      // Places the component at the panel's south edge, below the split panes.
      parent.add(componentWithStatusBar, BorderLayout.SOUTH);
    }

    //--------------------------------------------------------------------------
    public void
    setComponents( JComponent rightPanel,  // => upperSplitPane right
                   JComponent		    logPanel,	  // => mainSplitPane bottom
                   JComponent		    summaryPanel,
                   JComponent		    explorerPanel)
    {
		mainSplitPane.setBottomComponent( logPanel);
		upperSplitPane.setRightComponent( rightPanel);

        // Clearing first stops repeated calls from adding duplicate tabs; updateSplitPanes relies
        // on Summary being index 0 and Network Explorer index 1.
        vitalTabbedPane.removeAll();
        vitalTabbedPane.addTab( "Summary", summaryPanel);
        vitalTabbedPane.addTab( "Network Explorer", explorerPanel);
        // Puts the tabbed pane back in the left slot in case the three-argument form replaced it.
        upperSplitPane.setLeftComponent( vitalTabbedPane);

        updateSplitPanes();

        // The instanceof test fails only for null, so a null log panel skips the focus request.
        if ( logPanel instanceof JComponent)
          logPanel.requestFocus();

	}


    //--------------------------------------------------------------------------
    public void
    setComponents( JComponent rightPanel,  // => upperSplitPane right
                   JComponent		    logPanel,	  // => mainSplitPane bottom
                   JComponent			vitalPanel)
    {
		mainSplitPane.setBottomComponent( logPanel);
		upperSplitPane.setRightComponent( rightPanel);
		// The supplied panel takes the left slot in place of the tabbed pane, whose tabs are left
		// as they were.
		upperSplitPane.setLeftComponent( vitalPanel);

        updateSplitPanes();

        if ( logPanel instanceof JComponent)
          logPanel.requestFocus();
	}




    /**
     * Reads the key under ctc as an int and returns def when the value is unset (empty default) or
     * not a number; an unset split1 key gives 300.
     */
    private int
    parseInt( final String key, final int def) {
        int retInt = def;
        String prop = null;
        String val = "";
        try {
            prop = key;
            val = prefs.getProperty(PROP_GEN_PATH, prop, "");
            retInt = Integer.parseInt(val);
        }
        catch (NumberFormatException ex) {
            if (db.on()) {
                db.println("error parsing pref setting: " + PROP_GEN_PATH + '.'
                          + prop + '=' + '\'' + val + '\'');
            	SDebug.printStackTrace(ex);
            }
        }
        return retInt;
    }

    /**
     * Applies the main divider only when it is positive and the runtime is not 1.2. The upper
     * divider is clamped to at least 220, so a saved 150 becomes 220. Clearing disposed makes the
     * next dispose save again.
     */
    public void
	updateSplitPanes() {

        disposed = false;

        upperSplitPane.resetToPreferredSizes();
        mainSplitPane.resetToPreferredSizes();

        int splitLocation;

        splitLocation = parseInt(splitter1Key, 300);
        if (splitLocation > 0  && !splitterBug) {
		  mainSplitPane.setDividerLocation(splitLocation);
        }

        splitLocation = parseInt(splitter2Key, 220);
        if (splitLocation < MIN_UPPER_SPLIT) {
          splitLocation = MIN_UPPER_SPLIT;
        }

        if (splitLocation > 0) {
          upperSplitPane.setDividerLocation(splitLocation);
        }

        if (vitalTabbedPane.getTabCount() < 2)
        {
          // The three-argument setComponents builds no tabs, so there is no explorer tab to update.
        }
        else if (prefs.getBoolean(PROP_GEN_PATH, PROP_EXP, true))
        {
          // Index 1 is the explorer tab, built by the four-argument setComponents.
          vitalTabbedPane.setEnabledAt( 1, true); // ENABLE EXPLORER

          // Restores the saved tab index, which defaults to 0 (Summary).
          vitalTabbedPane.setSelectedIndex( parseInt(selectedSummaryTab, 0));
        }
        else
        {
          vitalTabbedPane.setEnabledAt( 1, false); // DISABLE EXPLORER
          vitalTabbedPane.setSelectedIndex(0);
        }

		mainSplitPane.invalidate();
        upperSplitPane.invalidate();
        vitalTabbedPane.invalidate();
	}

    /**
     * Writes both divider locations and the selected tab index to preferences; further calls do
     * nothing until updateSplitPanes runs again.
     */
    public void
	dispose() {
        if (disposed) return;
        disposed = true;
		prefs.setProperty(PROP_GEN_PATH, splitter1Key,
							Integer.toString(mainSplitPane.getDividerLocation()));
		prefs.setProperty(PROP_GEN_PATH, splitter2Key,
							Integer.toString(upperSplitPane.getDividerLocation()));
		prefs.setProperty(PROP_GEN_PATH, selectedSummaryTab,
							Integer.toString(vitalTabbedPane.getSelectedIndex()));
	}

    /**
     * Empties the host panel and every pane and drops their references, after which other methods
     * fail on null fields; call dispose first so the layout is saved.
     */
    public void destroy() {
        parent.removeAll();
        parent = null;

        mainSplitPane.removeAll();
        mainSplitPane = null;

        upperSplitPane.removeAll();
        upperSplitPane = null;

        vitalTabbedPane.removeAll();
        vitalTabbedPane = null;
    }

	private static final Preferences prefs = Preferences.instance();
	private static final SDebug db = new SDebug( "DefaultViewControllerLayout" );
	private JPanel parent;

    private static final String PROP_PREFIX = "ctc";
    private static final String PROP_SPLIT1 = "layout.split1";
    private static final String PROP_SPLIT2 = "layout.split2";
	private static final String SUMMARY_TAB_SELECTION = "summary_tab_selection_index";
	/**
	 * Smallest upper divider position that updateSplitPanes applies.
	 */
	private static final int MIN_UPPER_SPLIT = 220;
	private boolean splitterBug;
    private boolean disposed;
}
