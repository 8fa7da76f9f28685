/*
 * Builds a preferences page with two titled groups: map settings (a default-map checkbox, an image
 * file chooser limited to JPEG and GIF, and four coordinate editors) and a domain-membership
 * checkbox. The constructor runs initialize, which creates the editors, lays them out, loads their
 * values and enables the file chooser only when the default-map box reads "0". load and store move
 * each editor's value to and from preferences under the "ctc" path, plus the domain flag under the
 * MapPersist prefix and suffix, which the checkbox shows inverted. Both also refresh four cached
 * coordinate strings, which load fills with fixed defaults when an editor is empty.
 */
package sellatix.cms.ui;

import sellatix.cms.ui.network.MapPersist;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.AbstractPropertyEditor;
import sellatix.util.gui.AbstractPropertySheet;
import sellatix.util.gui.BooleanPropertyEditor;
import sellatix.util.gui.CoordinatePropertyEditor;
import sellatix.util.gui.FilePropertyEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class PrefsMapPropertyPane extends AbstractPrefsPropertyPane
{
    /**
     * Preference keys under the "ctc" path; load and store use the same key for each editor, so
     * changing a key stops previously saved values from being read.
     */
    private static final String PREFS_MAP_LEFT_LONG = "map.longitude.left";
    private static final String PREFS_MAP_RIGHT_LONG = "map.longitude.right";
    private static final String PREFS_MAP_TOP_LAT = "map.latitude.top";
    private static final String PREFS_MAP_BOTTOM_LAT = "map.latitude.bottom";
    private static final String PREFS_MAP_FILE = "map.file";
    private static final String PREFS_MAP_USE_DEFAULT = "map.usedefault";
    /**
     * Its string value "0" enables the file chooser and any other value disables it, both in
     * propertyChange and at the end of initialize.
     */
    private BooleanPropertyEditor useDfltMapEdit;

    /**
     * Shows the negation of the stored flag: load flips the value after reading, and store flips
     * it before writing and then flips it back.
     */
    private BooleanPropertyEditor domainGlobalModeEdit;
    
    private FilePropertyEditor userMapEdit; 

    private CoordinatePropertyEditor bottomLatEdit;
    private CoordinatePropertyEditor leftLongEdit;
    private CoordinatePropertyEditor rightLongEdit;
    private CoordinatePropertyEditor topLatEdit;
    
    /**
     * Coordinate strings cached by load and store; load substitutes -126.0, -65.0, 52.0 and 22.0
     * when the matching editor is null or empty, while store copies the editor values as they are.
     */
    private String cLLong;
    private String cRLong;
    private String cTLat;
    private String cBLat;

    /**
     * The same sheet passed to the superclass; kept for resetApply and for recording which editor
     * failed validation.
     */
    private AbstractPropertySheet parentSheet;
    
    public PrefsMapPropertyPane(String aName, AbstractPropertySheet aPane,
      Preferences prefs)
    {
        super(aName, aPane, prefs);
        parentSheet = aPane;
        // Exceptions while building the page are only logged, so a failure leaves the pane partly
        // built instead of propagating to the caller.
        try
        {
            initialize();
        }
        catch (Exception e)
        {
            db.printStackTrace(e);
        }
    }
    
    public void store()
    {
        store("ctc", PREFS_MAP_FILE, userMapEdit);
        store("ctc", PREFS_MAP_USE_DEFAULT, useDfltMapEdit);
        store("ctc", PREFS_MAP_LEFT_LONG, leftLongEdit);
        store("ctc", PREFS_MAP_RIGHT_LONG, rightLongEdit);
        store("ctc", PREFS_MAP_TOP_LAT, topLatEdit);
        store("ctc", PREFS_MAP_BOTTOM_LAT, bottomLatEdit);
        
        // The checkbox displays the negation of the stored value, so it is flipped, stored and
        // restored; e.g. a ticked box (true) is written as false and stays ticked afterwards.
        boolean oldVal = domainGlobalModeEdit.getBooleanValue();
        domainGlobalModeEdit.setValue(!oldVal);
        store(MapPersist.dpmPrefix, MapPersist.dpmSuffix, domainGlobalModeEdit);
        domainGlobalModeEdit.setValue(oldVal);
        
        // The cache is refreshed from the editors after storing, without the empty-value defaults
        // that load applies.
        cLLong = (String) leftLongEdit.getValue();
        cRLong = (String) rightLongEdit.getValue();
        cTLat = (String) topLatEdit.getValue();
        cBLat = (String) bottomLatEdit.getValue();
    }
    
    public void load()
    {
        load("ctc", PREFS_MAP_FILE, userMapEdit);
        load("ctc", PREFS_MAP_USE_DEFAULT, useDfltMapEdit);
        load("ctc", PREFS_MAP_LEFT_LONG, leftLongEdit);
        load("ctc", PREFS_MAP_RIGHT_LONG, rightLongEdit);
        load("ctc", PREFS_MAP_TOP_LAT, topLatEdit);
        load("ctc", PREFS_MAP_BOTTOM_LAT, bottomLatEdit);

        // Reverses the inversion done in store: the stored value is read, then negated for
        // display.
        load(MapPersist.dpmPrefix, MapPersist.dpmSuffix, domainGlobalModeEdit);
        domainGlobalModeEdit.setValue(!domainGlobalModeEdit.getBooleanValue());

        String cur = null;
        cur = (String)leftLongEdit.getValue();
        // Empty or missing coordinates fall back to fixed defaults; e.g. a blank left-longitude
        // editor gives cLLong "-126.0" while the editor itself stays blank.
        cLLong = (cur==null || cur.length() == 0)?"-126.0": cur;
        cur = (String)rightLongEdit.getValue();
        cRLong = (cur==null || cur.length() == 0)?"-65.0": cur;
        cur = (String)topLatEdit.getValue();
        cTLat = (cur==null || cur.length() == 0)?"52.0": cur; 
        cur = (String)bottomLatEdit.getValue();
        cBLat = (cur==null || cur.length() == 0)?"22.0": cur;
    }
    
    public void propertyChange(PropertyChangeEvent evt)
    {
        super.propertyChange(evt);
        // Only events from the default-map checkbox change the enabled state; all other sources
        // are handled by the superclass alone.
        if (evt.getSource() == useDfltMapEdit)
        {
            if (useDfltMapEdit.getValue().equals("0"))
            {
                toggleMapButtons(true);
            }
            else
            {
                toggleMapButtons(false);
            }
        }
    }
    
    /**
     * @param isOn
     * 
     *            This method is responsible for management of map mode.
     */
    private void toggleMapButtons(boolean isOn)
    {
        // Only the file editor is switched; the coordinate editors stay enabled in both modes.
        userMapEdit.setEnabled(isOn);
    }
    
    /**
     * Puts one editor in a horizontal row followed by glue, so the editor keeps its preferred
     * width and sits at the left edge.
     */
    private JPanel makeWestAlignPane(AbstractPropertyEditor pe)
    {
        JPanel pane = AbstractPane.createVerticalPanel(null);
        JPanel temp = AbstractPane.createHorizontalPanel(null);
        temp.add(pe);
        temp.add(Box.createHorizontalGlue());
        pane.add(temp);
        return pane;
    }
    
    private JPanel makeMapPane()
    {
        javax.swing.JPanel retPane = AbstractPane.createVerticalPanel("Network Map Settings");
        retPane.add(makeWestAlignPane(useDfltMapEdit));
        retPane.add(makeWestAlignPane(userMapEdit));
        retPane.add(makeCoordinatesPane());

        return retPane;
    }
    
    private JPanel makeDomainPane()
    {
        javax.swing.JPanel retPane = AbstractPane.createVerticalPanel("Domain Settings");
        retPane.add(makeWestAlignPane(domainGlobalModeEdit));

        return retPane;
    }
    
    /**
     * Two-row grid: the REMAINDER width on the top-latitude editor ends the first row, and
     * gridwidth is reset to 1 so the second row's four cells sit side by side instead of each
     * taking a row.
     */
    private JPanel makeCoordinatesPane()
    {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel pane = new JPanel(gbl);
        pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        gbc.anchor = GridBagConstraints.NORTH;
        pane.add(new JLabel("Left Longitude:"), gbc);
        pane.add(leftLongEdit, gbc);
        pane.add(new JLabel("Top Latitude:"), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        pane.add(topLatEdit, gbc);
        gbc.gridwidth = 1;
        
        pane.add(new JLabel("Right Longitude:"), gbc);
        pane.add(rightLongEdit, gbc);
        pane.add(new JLabel("  Bottom Latitude:"), gbc);
        pane.add(bottomLatEdit, gbc);
        return pane;
    }
    
    private void initialize() throws Exception
    {
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());
        contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(contentPane, BorderLayout.CENTER);

        // The editors must exist before makeMapPane and makeDomainPane add them to panels.
        useDfltMapEdit = new BooleanPropertyEditor("Use Default Map");
        domainGlobalModeEdit = new BooleanPropertyEditor("Persist Domain Membership Globally (effective when CTC is restarted)");
        userMapEdit = new FilePropertyEditor("Image Name:");
        leftLongEdit = new CoordinatePropertyEditor("",
          CoordinatePropertyEditor.LONGITUDE);
        rightLongEdit = new CoordinatePropertyEditor("",
          CoordinatePropertyEditor.LONGITUDE);
        topLatEdit = new CoordinatePropertyEditor("",
          CoordinatePropertyEditor.LATITUDE);
        bottomLatEdit = new CoordinatePropertyEditor("",
          CoordinatePropertyEditor.LATITUDE);
        
        // Removing the accept-all filter leaves the chooser offering only the JPEG and GIF filters
        // registered next.
        userMapEdit.setEditorSize(25);
        FileFilter allFilesFilter = userMapEdit.getAcceptAllFileFilter();
        userMapEdit.removeChoosableFileFilter(allFilesFilter);
        userMapEdit.setFilter("JPEG files (*.jpg)", "jpg");
        userMapEdit.setFilter("Gif files (*.gif)", "gif");        
        
        JPanel mapPanel = null;

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        
        // Replaces the BorderLayout set above; with REMAINDER width and WEST anchor, each added
        // panel gets its own left-aligned row.
        contentPane.setLayout(gbl);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(contentPane, gbc);
        
        mapPanel = makeMapPane();
        contentPane.add(mapPanel, gbc);
        contentPane.add(makeDomainPane(), gbc);

        load();
        notifyAllPropertyEditors(this);

        // Sets the file chooser's enabled state directly from the loaded checkbox value, using the
        // same "0" rule as propertyChange.
        if (useDfltMapEdit.getValue().equals("0"))
            toggleMapButtons(true);
        else
            toggleMapButtons(false);
        
        parentSheet.resetApply();
    }
    
    /* (non-Javadoc)
     * @see sellatix.util.gui.AbstractPropertyPane#getHelpID()
     */
    public CSHelpID getHelpID()
    {
        return NetCSHelpConst.PrefsMapPropertyPane;
    }

    /* (non-Javadoc)
     * @see sellatix.util.gui.AbstractPropertyPane#onValidate(java.awt.Container)
     */
    protected boolean onValidate(Container cont)
    {
        // Walks the component tree depth first: non-empty containers are validated recursively
        // before the component itself is checked, and the first failure stops the walk.
        boolean isValid = true;
        Component array[] = cont.getComponents();
        for (int i = 0; i < array.length; i++)
        {
            Component comp = array[i];
            if ((comp instanceof Container)
              && ((Container) comp).getComponents().length > 0)
            {
                if (isValid)
                    isValid = onValidate((Container) comp);
                if (!isValid)
                    return false;
            }
            if (comp instanceof AbstractPropertyEditor)
            {
                if (isValid)
                {
                    isValid = ((AbstractPropertyEditor) comp).onValidate();
                    // if the component is FilePropertyEditor and doesn't point to
                    // a valid file, try to clear the value (last component)
                    if (comp instanceof FilePropertyEditor && !isValid)
                    {
                        // A failing file editor does not fail the page: the user map editor's path
                        // is cleared and validation continues as valid.
                        userMapEdit.clearFilePath();
                        isValid = true;
                    }
                }
                if (!isValid)
                {
                    // The failing editor is recorded as lastFocusEditor on the parent sheet; for
                    // nested containers the innermost call records it, and the outer calls just
                    // return false.
                    parentSheet.lastFocusEditor = (AbstractPropertyEditor) comp;
                    return false;
                }
                
            }
        }
        return isValid;
    }

}
