/*
 * Preferences pane for circuit display: two colour editors for active and standby spans, a reset
 * button, and a flag for showing the detailed circuit map by default. The constructor creates the
 * editors through makePanes, then load() fills them from Preferences and writes the default colour
 * back whenever a colour entry is missing. store() writes the colours under the "ctc.circuits"
 * group and the flag under "ctc". The reset button changes only editor values, and those reach
 * Preferences only through store().
 */
package sellatix.cms.ui;

import sellatix.util.ColorUtil;
import sellatix.util.Preferences;
import sellatix.util.gui.AbstractPropertySheet;
import sellatix.util.gui.BooleanPropertyEditor;
import sellatix.util.gui.ColorPropertyEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrefsCircuitPropertyPane extends AbstractPrefsPropertyPane
                                      implements ActionListener
{
    // default values for colors
    private static Color ACTIVE = Color.green;
    /**
     * Default for the standby span colour, used by both load() and the reset button.
     */
    private static Color STANDBY = new Color(128,0,192); // DarkPurple

    // Labels on the ColorPropertyEditors
    private static final String ACTIVE_SPAN = "Active:";
    private static final String STANDBY_SPAN = "Standby:";

    // preferences entries referenced by the ColorPropertyEditors in this pane
    private static String PREFS_ACTIVE_SPAN = "activespan";
    /**
     * Keys inside the "ctc.circuits" group, shared by load() and store() so that both touch the
     * same entries.
     */
    private static String PREFS_STANDBY_SPAN = "standbyspan";

    private ColorPropertyEditor actSpanEditor;
    private ColorPropertyEditor stbySpanEditor;

    private JButton resetButton = new JButton("Reset to Defaults");
    private BooleanPropertyEditor useDetailedMapEdit;


    public PrefsCircuitPropertyPane(String tabname, AbstractPropertySheet sheet,
                                    Preferences prefs)
    {
        super(tabname, sheet, prefs);

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        add(makePanes(), BorderLayout.NORTH);
        // This is called only after makePanes has created every editor field, and before load()
        // gives the editors their values.
        super.notifyAllPropertyEditors(this);
        load();

    } // cnstr()


    private JPanel makePanes()
    {
        JPanel container = new JPanel(new BorderLayout());
        container.add(makeColorPane(), BorderLayout.NORTH);
        container.add(makeCircuitPrefsPane(), BorderLayout.SOUTH);

        return container;
    }


    private JPanel makeColorPane()
    {
        // Create the main container
        JPanel container = new JPanel(new BorderLayout());

        JPanel cp;
        cp = new JPanel();
        cp.setBorder(BorderFactory.createCompoundBorder(
                                        BorderFactory.createTitledBorder("Span Colors"),
                                        BorderFactory.createEmptyBorder(5,5,5,5)));
        cp.setLayout(new GridBagLayout());

        // These starting colours are replaced straight away by load() in the constructor.
        actSpanEditor = new ColorPropertyEditor("", Color.red);
        stbySpanEditor = new ColorPropertyEditor("", Color.green);

        // compConst gives a label one grid cell, and endConst ends the row after the editor, so
        // each label and editor pair takes one row.
        GridBagConstraints compConst = new GridBagConstraints();
        GridBagConstraints endConst = new GridBagConstraints();
        compConst.gridwidth = 1;
        endConst.gridwidth = GridBagConstraints.REMAINDER;
        compConst.anchor = GridBagConstraints.WEST;
        endConst.anchor = GridBagConstraints.WEST;

        cp.add(new JLabel(ACTIVE_SPAN),compConst);
        cp.add(actSpanEditor,endConst);
        cp.add(new JLabel(STANDBY_SPAN),compConst);
        cp.add(stbySpanEditor,endConst);

        // The reset button spans its own full row and stretches to the panel width.
        GridBagConstraints b = new GridBagConstraints();
        b.gridwidth = GridBagConstraints.REMAINDER;
        b.fill = GridBagConstraints.HORIZONTAL;
        b.anchor = GridBagConstraints.WEST;
        cp.add(resetButton,b);
        resetButton.addActionListener(this);

        // Placing the panel WEST keeps it at its preferred width instead of stretching across the
        // pane.
        container.add(cp, BorderLayout.WEST);

        return container;

    } // makeColorPane()


    private JPanel makeCircuitPrefsPane()
    {
        JPanel circuitUsePanel = new JPanel(new BorderLayout());

        useDetailedMapEdit = new BooleanPropertyEditor("Show Detailed Circuit Map by default");

        // Leaves a 15-pixel gap between the colour panel and the checkbox.
        circuitUsePanel.add(Box.createVerticalStrut(15), BorderLayout.NORTH);
        circuitUsePanel.add(useDetailedMapEdit, BorderLayout.WEST);

        return circuitUsePanel;

    } // makeCircuitPrefsPane()


    /**
     * Only the reset button is handled. It loads the default colours into the editors as RGB
     * strings and marks both editors dirty, so they count as changed just like user edits.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == resetButton) {
            actSpanEditor.setValue(ColorUtil.getRGBString(ACTIVE));
            stbySpanEditor.setValue(ColorUtil.getRGBString(STANDBY));
            actSpanEditor.setDirty(true);
            stbySpanEditor.setDirty(true);
        }

    } // actionPerformed()


    public void store()
    {
        // Both colours share the "ctc.circuits" group, while the map flag is stored as
        // "map.usedetailed" under "ctc".
        store("ctc.circuits", PREFS_ACTIVE_SPAN, actSpanEditor);
        store("ctc.circuits", PREFS_STANDBY_SPAN, stbySpanEditor);
        store("ctc", "map.usedetailed", useDetailedMapEdit);
    }


    /**
     * For each colour, a missing entry gets its default, which is also written into Preferences at
     * once, so later reads find a value even if the user never applies.
     */
    public void load()
    {
        String value = prefs.getProperty("ctc.circuits",
                                         PREFS_ACTIVE_SPAN, null);
        if (value == null) {
            value = ColorUtil.getRGBString(ACTIVE);
            prefs.setProperty("ctc.circuits",PREFS_ACTIVE_SPAN,
                              value);
        }
        actSpanEditor.setValue(value);

        value = prefs.getProperty("ctc.circuits",
                                  PREFS_STANDBY_SPAN, null);
        if (value == null) {
            value = ColorUtil.getRGBString(STANDBY);
            prefs.setProperty("ctc.circuits",PREFS_STANDBY_SPAN,
                              value);
        }
        stbySpanEditor.setValue(value);
        load("ctc", "map.usedetailed", useDetailedMapEdit);
    }

    public CSHelpID getHelpID() { return NetCSHelpConst.PrefsCircuitPropertyPane; }

}  // class PrefsCircuitPropertyPane
