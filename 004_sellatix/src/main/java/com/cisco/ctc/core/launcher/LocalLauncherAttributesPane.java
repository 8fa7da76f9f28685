/*
 * Builds the launcher window's attribute panel, with every child placed at a fixed position. It
 * holds a connection-mode group (IP with an editable node history, or TL1 tunnel), a version
 * drop-down, and Settings, Launch and Cancel buttons. Each control reports to this panel's
 * actionPerformed, and typing in the node field reaches the DocumentListener methods. Each of
 * those calls ends in setAttributeEnabled, which keeps the node field and launch button in step
 * with the mode and with whether the parent has a launch thread. loadPreferences and
 * initCbCtcVersion restore saved choices, and savePreferences writes them back before a launch.
 */
package com.cisco.ctc.core.launcher;

import sellatix.util.KDebug;
import sellatix.util.Preferences;

import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.ICoreVersionUtil;
import com.cisco.ctc.ui.CUESLoginWindow;
import com.cisco.ctc.ui.CUESSplashWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Acts as the single listener for its own buttons, combos and node-text document, so handlers
 * dispatch by comparing the event source with the fields below.
 */
public class LocalLauncherAttributesPane extends JPanel implements ActionListener, DocumentListener, KeyListener
{
    /**
     * Returned by getPreferredSize and applied in init, so all bottom-button positions are derived
     * from this 320x200 size.
     */
    public static final Dimension ATTR_PANE_DIM = new Dimension(320, 200);
    protected static final String RADIO_SELECTED_IMG = "/images/radio_button_selected.gif";
    protected static final String RADIO_DESELECTED_IMG = "/images/radio_button_deselected.gif";
    private static final String LATEST_CTC_VER = "Latest version available";
    private static final String LOGIN_NE_CTC_VER = "Same version as the login node";

    /**
     * Preference keys, all stored under PREFIX; the first two hold the version mode and, only in
     * SELECTED_VERSION mode, the chosen version.
     */
    private static final String CTCSEL_PREF = "version.sel.mode";
    private static final String CTCSELVER_PREF = "version.sel.value";
    private static final String PREFIX = "ctc";
    private static final String SOTL1_PREF = "sotl1";
    private static final String NELIST_PREF = "nelist";
    private static final String NELIST_SIZE_PREF = "nelist.size";
    /**
     * Lower bound applied in loadPreferences so a small stored history size cannot shrink the node
     * list below ten entries.
     */
    private static final int NELIST_MIN_SIZE = 10;

    private static final ICoreVersionUtil cvu = CoreVersionUtil.instance();

    private Preferences prefs = Preferences.instance();
    private JButton settingBtn = null;
    private JButton launchCtcBtn = null;
    private JButton cancelButton = null;
    private JRadioButton ipOptionBtn = null;
    private JRadioButton tl1OptionBtn = null;
    private JComboBox nodeCombo = null;
    private JComboBox versionCombo = null;
    private ButtonGroup optionGroup = null;
    private LocalLauncher parent = null;

    /**
     * Jar-set versions in combo order: versionCombo entry 2+i shows ctcVersions[i], after the two
     * fixed entries.
     */
    private Comparable[] ctcVersions = null;
    private Launcher.CtcVersionSelection lastSelMode = null;

    /**
     * Cap on the node history, set by loadPreferences and used by savePreferences to limit how
     * many entries are stored.
     */
    public int neListMaxSize = 0;

    protected Image chkSelImg = null;
    protected Image chkDeselImg = null;

    /**
     * Images are loaded before init because createOptionButton wraps them in icons; a failure
     * while loading is ignored and leaves the image fields null.
     */
    public LocalLauncherAttributesPane(LocalLauncher parent)
    {
        super();
        this.parent = parent;
        try
        {
            // The leading slash makes the path absolute on the classpath, resolved through
            // CUESSplashWindow's class loader.
            URL imgUrl = CUESSplashWindow.class.getResource(RADIO_SELECTED_IMG);
            chkSelImg = Toolkit.getDefaultToolkit().getImage(imgUrl);
            imgUrl = CUESSplashWindow.class.getResource(RADIO_DESELECTED_IMG);
            chkDeselImg = Toolkit.getDefaultToolkit().getImage(imgUrl);
        }
        catch (Exception ex)
        {}
        init();
    }

    private void init()
    {
        setLayout(null);
        setBackground(CUESLoginWindow.GREEN_COLOR);
        // Sizing must precede button creation, since the button points come from getWidth and
        // getHeight; at 320x200 the Settings button lands at (12, 168).
        setSize(getPreferredSize());
        // The group has to exist before createConnectionModePane runs, because createOptionButton
        // adds each radio button to it.
        optionGroup = new ButtonGroup();
        add(createConnectionModePane());
        add(createVersionSelectionPane());
        add(settingBtn = createButton("Setting...", getSettingButtonPoint().x, getSettingButtonPoint().y, 65, true));
        add(launchCtcBtn = createButton("Launch CTC...", getLaunchCtcButtonPoint().x, getLaunchCtcButtonPoint().y, 96, true));
        add(cancelButton = createButton("Cancel", getCancelButtonPoint().x, getCancelButtonPoint().y, 55, true));
        // Places the panel to the right of the parent's product-name area plus photo, level with
        // that area's top.
        setLocation(parent.getProductNameArea().width + parent.getPhotoDimension().width, parent.getProductNameArea().y);
    }

    private JPanel createConnectionModePane()
    {
        JPanel opsPane = new JPanel();
        opsPane.setLayout(null);
        opsPane.setLocation(10, 5);
        opsPane.setSize(250, 95);
        opsPane.setBackground(CUESLoginWindow.GREEN_COLOR);
        opsPane.setBorder(BorderFactory.createTitledBorder(null, "Connection Mode", TitledBorder.DEFAULT_JUSTIFICATION,
            TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN, 12), Color.white));
        // Coordinates reuse the sub-panel's own location (10, 5), putting "Use IP" at (10, 18) and
        // the TL1 button at (10, 65).
        opsPane.add(ipOptionBtn = createOptionButton("Use IP", opsPane.getX(), opsPane.getY() + 13, true));
        opsPane.add(createLabel("Node"));
        // Editable so the user can type a new node name or address besides picking one from the
        // saved history.
        opsPane.add(nodeCombo = createComboBox(137, opsPane.getX() + 85, 41, true));
        opsPane.add(tl1OptionBtn = createOptionButton("Use TL1 Tunnel", opsPane.getX(), opsPane.getY() + 60, false));

        return opsPane;
    }

    private JPanel createVersionSelectionPane()
    {
        JPanel opsPane = new JPanel();
        opsPane.setLayout(null);
        opsPane.setLocation(10, 103);
        opsPane.setSize(250, 50);
        opsPane.setBackground(CUESLoginWindow.GREEN_COLOR);
        opsPane.setBorder(BorderFactory.createTitledBorder(null, "CTC Version Selection",
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial", Font.PLAIN, 12),
            Color.white));
        // Not editable: the user picks from fixed entries and jar-set versions only, and the
        // choice is read back by index.
        opsPane.add(versionCombo = createComboBox(217, opsPane.getX() + 5, 18, false));

        return opsPane;
    }

    private JLabel createLabel(String title)
    {
        JLabel label = new JLabel(title);
        label.setLocation(45, 40);
        label.setSize(40, 22);
        label.setForeground(Color.white);
        label.setFont(new Font("Arial", Font.PLAIN, 12));

        return label;
    }

    private JComboBox createComboBox(int width, int x, int y, boolean isEditable)
    {
        JComboBox combo = new JComboBox();
        combo.setSize(width, 20);
        combo.setLocation(x, y);
        combo.setEditable(isEditable);
        combo.setFont(new Font("Arial", Font.PLAIN, 12));
        combo.addActionListener(this);

        // An editable combo edits through a text component; listening to its document re-runs
        // setAttributeEnabled on every keystroke.
        Component comp = combo.getEditor().getEditorComponent();
        if (comp instanceof JTextComponent)
            ((JTextComponent) comp).getDocument().addDocumentListener(this);

        return combo;
    }

    private JRadioButton createOptionButton(String title, int x, int y, boolean isSelected)
    {
        JRadioButton button = new JRadioButton(title);
        button.setSelectedIcon(new ImageIcon(chkSelImg));
        button.setIcon(new ImageIcon(chkDeselImg));
        button.setSize(145, 22);
        button.setLocation(x, y);
        button.setSelected(isSelected);
        button.setFont(new Font("Arial", Font.PLAIN, 12));
        button.setFocusPainted(false);
        button.setForeground(Color.white);
        button.setBackground(getBackground());
        button.addActionListener(this);
        // Joining the group makes IP and TL1 mutually exclusive.
        optionGroup.add(button);

        return button;
    }

    /**
     * Builds a fixed-height (22) button placed at the given point, with its text before any icon
     * and this panel as its listener.
     */
    protected JButton createButton(String title, int x, int y, int width, boolean isEnabled)
    {
        JButton button = new JButton(title);
        button.setHorizontalTextPosition(SwingConstants.LEADING);
        button.setMargin(new Insets(5, 1, 5, 2));
        button.setFont(new Font("Arial", Font.PLAIN, 12));
        button.setEnabled(isEnabled);
        button.setSize(width, 22);
        button.setLocation(x, y);
        button.addActionListener(this);

        return button;
    }

    public JButton getDefaultButton()
    {
        return launchCtcBtn;
    }

    /**
     * Saves the node history, mode and version before the parent starts the launch.
     */
    private void prepareLaunchCTC()
    {
        savePreferences();
        parent.prepareLaunchCTC();
    }

    /**
     * Only an explicitly chosen version can rule out the TL1 tunnel: versions ordering below
     * "06.00-00" disable TL1 and switch to IP. SELECTED_VERSION mode means the index is above 1,
     * so getSelectedCtcVersion returns a version here.
     */
    private void processVersionSelection()
    {
        if (getCtcVersionSelectionMode() == Launcher.CtcVersionSelection.SELECTED_VERSION)
        {

            Comparable selectedVersion = getSelectedCtcVersion();
            Comparable firstSupportedVersionForTL1 = cvu.createNeVersionOrdinal("06.00-00");

            if (selectedVersion.compareTo(firstSupportedVersionForTL1) < 0)
            {
                tl1OptionBtn.setEnabled(false);
                ipOptionBtn.setSelected(true);
            }
            else
            {
                tl1OptionBtn.setEnabled(true);
            }
        }
        else
        {
            tl1OptionBtn.setEnabled(true);
        }
    }

    /**
     * The settings dialog gets a fresh frame as owner, and the version list is rebuilt only when
     * the dialog reports a change.
     */
    private void processCacheSetting()
    {
        JFrame f = new JFrame();

        LauncherSettingsDialog dialog = new LauncherSettingsDialog(f);
        boolean changed = dialog.showSettings();

        if (changed)
        {
            initCbCtcVersion(); // update combobox contents
        }
    }

    /**
     * In IP mode with no launch thread, launch is enabled only when the selected node text is
     * non-empty; a null selection leaves it as it was. In TL1 mode with no launch thread, the node
     * field is disabled and launch enabled; with a launch thread nothing changes in TL1 mode.
     */
    public void setAttributeEnabled()
    {
        if (ipOptionBtn.isSelected())
        {
            if (parent.getLaunchThread() == null)
            {
                nodeCombo.setEnabled(true);
                String str = (String) nodeCombo.getSelectedItem();
                if (str != null)
                    launchCtcBtn.setEnabled(str.length() > 0);
            }
            else
            {
                nodeCombo.setEnabled(false);
                launchCtcBtn.setEnabled(false);
            }

            nodeCombo.setEnabled(true);
            nodeCombo.requestFocus();
        }
        else
        {
            if (parent.getLaunchThread() == null)
            {
                nodeCombo.setEnabled(false);
                launchCtcBtn.setEnabled(true);
            }
        }
    }

    /**
     * Stored TL1 flag defaults to false, selecting IP. The history size defaults to 20 and is
     * raised to NELIST_MIN_SIZE if lower; a stored 4 becomes 10. Saved nodes are appended in
     * stored order, most recent first.
     */
    public void loadPreferences()
    {
        boolean sotl1 = prefs.getBoolean(PREFIX, SOTL1_PREF, false);

        tl1OptionBtn.setSelected(sotl1);
        ipOptionBtn.setSelected(!sotl1);
        neListMaxSize = prefs.getInt(PREFIX, NELIST_SIZE_PREF, 20);

        if (neListMaxSize < NELIST_MIN_SIZE)
        {
            neListMaxSize = NELIST_MIN_SIZE;
        }

        // add the NE name or IP address from preferences to the drop down list.
        String[] items = prefs.getPropertyArray(PREFIX, NELIST_PREF, new String[0]);

        for (String item : items)
        {
            nodeCombo.addItem(item);
            if (nodeCombo.getItemCount() > neListMaxSize)
            {
                break;
            }
        }
    }

    /**
     * Rebuilds the version list from scratch: two fixed entries, then one per jar set, then
     * restores the saved selection.
     */
    public void initCbCtcVersion()
    {
        versionCombo.removeAllItems();
        versionCombo.addItem(convertStringToObject(LATEST_CTC_VER));
        versionCombo.addItem(convertStringToObject(LOGIN_NE_CTC_VER));

        try
        {
            // If reading the jar sets throws, ctcVersions keeps its previous value. On a failure
            // during the first call it becomes an empty array, so only the fixed entries are shown.
            ctcVersions = Launcher.instance().getJarSetManager().getJarSets();
        }
        catch (IOException e)
        {
            KDebug.printStackTrace(e);
            if (ctcVersions == null)
                ctcVersions = new Comparable[0];
        }
        String s;

        for (Comparable vers : ctcVersions)
        {
            s = "Version " + cvu.prettyDottedString(vers);
            versionCombo.addItem(convertStringToObject(s));
        }
        // Index 0 (latest) stays the fallback when the saved version is no longer a jar set or
        // cannot be parsed.
        int idx = 0;

        // restore the last selection we used
        lastSelMode = prefs.getEnumProperty(PREFIX, CTCSEL_PREF, Launcher.CtcVersionSelection.LATEST_VERSION);
        if (lastSelMode == Launcher.CtcVersionSelection.LOGIN_NODE_VERSION)
        {
            idx = 1;
        }
        else if (lastSelMode == Launcher.CtcVersionSelection.SELECTED_VERSION)
        {
            String ctcselver = prefs.getProperty(PREFIX, CTCSELVER_PREF, "");

            try
            {
                Comparable vers = cvu.createVersionOrdinal(ClassLoaderEnum.SYSTEM, ctcselver);

                // With jar sets [A, B, C] and B saved, the match at i = 1 selects entry 3.
                for (int i = 0; i < ctcVersions.length; i++)
                {
                    if (vers.equals(ctcVersions[i]))
                    {
                        idx = 2 + i; // default to last used version
                        break;
                    }
                }
            }
            catch (NumberFormatException e)
            {}
        }
        versionCombo.setSelectedIndex(idx);

    }

    /**
     * Maps the combo index to a mode: -1 (nothing selected) or 0 gives LATEST_VERSION, 1 gives
     * LOGIN_NODE_VERSION, and 2 or above gives SELECTED_VERSION.
     */
    public Launcher.CtcVersionSelection getCtcVersionSelectionMode()
    {
        int selindex = versionCombo.getSelectedIndex();

        if (selindex <= 0)
        {
            return Launcher.CtcVersionSelection.LATEST_VERSION;
        }
        if (selindex == 1)
        {
            return Launcher.CtcVersionSelection.LOGIN_NODE_VERSION;
        }
        return Launcher.CtcVersionSelection.SELECTED_VERSION;
    }

    /**
     * Returns null for the two fixed entries or no selection; otherwise it shifts the index past
     * them into ctcVersions.
     */
    public Comparable getSelectedCtcVersion()
    {
        int selindex = versionCombo.getSelectedIndex();

        if (selindex > 1)
        {
            return ctcVersions[selindex - 2];
        }
        return null;
    }

    /**
     * Moves the current node text to the front of the history, then stores the first neListMaxSize
     * entries, the mode and, only for a chosen version, that version.
     */
    public void savePreferences()
    {
        String text = (String) nodeCombo.getSelectedItem();
        int count = Math.min(nodeCombo.getItemCount(), neListMaxSize);

        // remove duplicates
        for (int i = 0; i < count; i++)
        {
            if (text.equals(nodeCombo.getItemAt(i)))
            {
                nodeCombo.removeItem(text);
                break;
            }
        }
        nodeCombo.insertItemAt(text, 0);
        nodeCombo.setSelectedItem(text);
        // save the list of NE names or IP addresses

        count = Math.min(nodeCombo.getItemCount(), neListMaxSize);
        String[] items = new String[count];

        for (int i = 0; i < count; i++)
        {
            items[i] = (String) nodeCombo.getItemAt(i);
        }
        prefs.setPropertyArray(PREFIX, NELIST_PREF, items);
        prefs.setBoolean(PREFIX, SOTL1_PREF, tl1OptionBtn.isSelected());

        Launcher.CtcVersionSelection vsel = getCtcVersionSelectionMode();

        prefs.setEnumProperty(PREFIX, CTCSEL_PREF, vsel);
        // Removing the stored version in other modes means initCbCtcVersion never restores a stale
        // choice.
        if (vsel == Launcher.CtcVersionSelection.SELECTED_VERSION)
        {
            prefs.setProperty(PREFIX, CTCSELVER_PREF, cvu.toString(getSelectedCtcVersion()));
        }
        else
            prefs.removeProperty(PREFIX, CTCSELVER_PREF); // clear the stored version value

        // A failed write is only logged; the in-memory preferences and the combo list keep the new
        // values.
        try
        {
            prefs.store();
        }
        catch (IOException ex)
        {
            KDebug.printStackTrace(ex);
        }
    }

    // Access to components
    public JRadioButton getUseIPRef()
    {
        return ipOptionBtn;
    }

    public JRadioButton getUseTL1Ref()
    {
        return tl1OptionBtn;
    }

    public JComboBox getLoginNodeRef()
    {
        return nodeCombo;
    }

    public JButton getSettingRef()
    {
        return settingBtn;
    }

    public JButton getLaunchCTCRef()
    {
        return launchCtcBtn;
    }

    public JButton getCancelRef()
    {
        return cancelButton;
    }

    // Dimension
    public Dimension getPreferredSize()
    {
        return ATTR_PANE_DIM;
    }

    protected int getAttributeFieldWidth()
    {
        return 12;
    }

    protected int getAttributeFieldX()
    {
        // At the standard width this is 320 - 197 = 123.
        return getWidth() - 197;
    }

    protected Point getSettingButtonPoint()
    {
        return new Point(getWidth() - 308, getHeight() - 32);
    }

    protected Point getLaunchCtcButtonPoint()
    {
        // At 320x200 these give Launch at (100, 168) and Cancel at (203, 168), beside Settings at
        // (12, 168).
        return new Point(getWidth() - 220, getHeight() - 32);
    }

    protected Point getCancelButtonPoint()
    {
        return new Point(getWidth() - 117, getHeight() - 32);
    }

    /**
     * Wraps a label in an object whose toString returns it, which is what the combo displays.
     * Equality falls back to identity, so selection is tracked by index, as
     * getCtcVersionSelectionMode and getSelectedCtcVersion read it.
     */
    private Object convertStringToObject(final String item)
    {
        return new Object()
        {
            public String toString()
            {
                return item;
            }
        };
    }

    // Action on the button and label
    public void actionPerformed(ActionEvent e)
    {
        // Dispatches by source; Cancel closes through the parent with a null argument, and radio
        // buttons need no special step. Every action then falls through to setAttributeEnabled, so
        // a mode switch updates the node field and launch button.
        final Object source = e.getSource();

        if (source == versionCombo)
            processVersionSelection();
        else if (source == settingBtn)
            processCacheSetting();
        else if (source == launchCtcBtn)
            prepareLaunchCTC();
        else if (source == cancelButton)
            parent.processClosed(null);
        else if (source instanceof JRadioButton)
        {}
        setAttributeEnabled();
    }

    /**
     * Each document change in the node field re-evaluates whether launching is allowed, as do the
     * two methods below.
     */
    public void insertUpdate(DocumentEvent e)
    {
        setAttributeEnabled();
    }

    public void removeUpdate(DocumentEvent e)
    {
        setAttributeEnabled();
    }

    public void changedUpdate(DocumentEvent e)
    {
        setAttributeEnabled();
    }

    /**
     * The KeyListener methods all do nothing; key input affects state only through the document
     * events above.
     */
    public void keyPressed(KeyEvent e)
    {}

    public void keyTyped(KeyEvent e)
    {}

    public void keyReleased(KeyEvent e)
    {}
}
