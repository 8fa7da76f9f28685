/*
 * Builds and shows an about dialog with three parts: a top panel holding a description text pane
 * over an optional background image, a tabbed pane with an about page and a read-only table of the
 * JVM system properties, and an OK button that disposes the dialog. The constructors create the
 * wrapped JDialog and the panes. The setters fill in the title, description and about text, and
 * showDialog then assembles everything through addComponents, packs the dialog, places it relative
 * to its owner and makes it visible. The static block registers the look-and-feel addon when the
 * class loads.
 */
package de.javasoft.swing;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;
import de.javasoft.plaf.synthetica.painter.ImagePainter;
import de.javasoft.swing.plaf.AboutDialogUI;
import de.javasoft.swing.plaf.addons.AboutDialogAddon;
import de.javasoft.swing.table.MultiLineTableCellRenderer;
import de.javasoft.synthetica.addons.SyntheticaAddons;
import de.javasoft.synthetica.addons.SyntheticaAddonsUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.plaf.AbstractComponentAddon;
import org.jdesktop.swingx.plaf.LookAndFeelAddons;

public class AboutDialog extends JComponent {
    private static final long serialVersionUID = 3944221583946202891L;
    public static final String uiClassID = "AboutDialogUI";
    /**
     * Created once in init and re-added by every addComponents call, so text set before showDialog
     * survives the rebuild.
     */
    private JTextPane descriptionPane = null;
    private JScrollPane aboutScrollPane = null;
    private JTabbedPane tabbedPane = null;
    /**
     * Wrapped window that all title, layout and visibility calls go to; its owner is chosen in the
     * constructor.
     */
    JDialog dialog = null;
    /**
     * Chooses between a sortable JXTable and a plain JTable for the system tab; set from the
     * constructor's table flag.
     */
    private boolean sortable;
    /**
     * Applied to both tab scroll panes, so each tab asks for 540 by 300 pixels before pack adds
     * the borders and buttons.
     */
    private int preferredWidth = 540;
    private int preferredHeight = 300;
    /**
     * Image handed to ImagePainter when the top panel paints; null means only the plain background
     * is drawn.
     */
    String bgImage = null;
    Insets bgInsets = null;

    public AboutDialog(Window parent, boolean modal) {
        this(parent, modal, null);
    }

    public AboutDialog(Window parent, boolean modal, Locale locale) {
        this(parent, modal, locale, true);
    }

    public AboutDialog(Window parent, boolean modal, Locale locale, boolean table) {
        // The parent must be a Frame or a Dialog; a null parent takes the Dialog branch, and any
        // other Window type fails the cast.
        if (parent instanceof Frame)
            dialog = new JDialog((Frame) parent, modal);
        else
            dialog = new JDialog((Dialog) parent, modal);
        if (locale != null)
            setLocale(locale);

        sortable = table;

        // The UI delegate is installed before init runs, so the panes it may touch do not exist
        // yet at that point.
        setUI(UIManager.getUI(this));
        init();
    }

    @Override
    public String getUIClassID() {
        return uiClassID;
    }

    @Override
    public void updateUI() {
        // Resolves the delegate through the SwingX addon mechanism, with AboutDialogUI as the
        // expected type.
        setUI(LookAndFeelAddons.getUI(this, AboutDialogUI.class));
    }

    private void init() {
        descriptionPane = new JTextPane();
        // Default description from the UIManager; setDescription replaces it only when given a
        // non-null string.
        descriptionPane.setText(UIManager.getString("AboutDialog.description"));
        // Starts as a plain editor pane; setAboutText may swap the viewport view, and
        // addComponents styles whichever view is current.
        aboutScrollPane = new JScrollPane(new JEditorPane());
        tabbedPane = new JTabbedPane();
    }

    private void addComponents() {
        // Clearing the content pane first lets repeated showDialog calls on one instance rebuild
        // the layout instead of stacking duplicate components.
        dialog.getContentPane().removeAll();
        dialog.setLayout(new BorderLayout());

        descriptionPane.setOpaque(false);
        descriptionPane.putClientProperty("Synthetica.opaque", Boolean.FALSE);
        descriptionPane.setEditable(false);
        descriptionPane.setCaretPosition(0);
        descriptionPane.setBorder(new EmptyBorder(10, 10, 10, 10));
        JPanel topPanel = new JPanel(new BorderLayout()) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (bgImage != null) {
                    // Stretches the image over the panel's full current size after the normal
                    // background is painted, passing bgInsets for both inset parameters.
                    new ImagePainter(g, 0, 0, this.getSize().width, this.getSize().height, bgImage, bgInsets, bgInsets,
                            0, 0).draw();
                }
            }
        };
        topPanel.add(descriptionPane);
        JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
        sep.setName("AboutDialog.separator");
        topPanel.add(sep, BorderLayout.SOUTH);
        // Copying the RGB into a new Color drops any UIResource wrapper, so a later look-and-feel
        // update leaves this colour in place.
        topPanel.setBackground(new Color(UIManager.getColor("TextField.background").getRGB()));
        // Opacity comes from a Synthetica property and defaults to true when the key is unset.
        topPanel.setOpaque(SyntheticaLookAndFeel.getBoolean("AboutDialog.topPanel.opaque", dialog, true));
        dialog.add(topPanel, BorderLayout.NORTH);

        JTable table = null;
        if (sortable) {
            try {
                // Any failure to load or create the class is rethrown unchecked, so the sortable
                // mode needs SwingX on the classpath at run time.
                table = (JTable) Class.forName("org.jdesktop.swingx.JXTable").newInstance();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        } else {
            table = new JTable();
        }
        table.setModel(new DefaultTableModel() {

            // Snapshot of the system properties taken whenever addComponents builds a new model,
            // so properties changed later appear only after the next showDialog; row order follows
            // the entry set's iteration order.
            private Map.Entry<Object, Object>[] props = (Map.Entry<Object, Object>[]) System.getProperties().entrySet().toArray(new Map.Entry<?, ?>[0]);

            @Override
            public int getRowCount() {
                if (props == null)
                    return 0;
                    return props.length;
            }

            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public Object getValueAt(int row, int col) {
                // Column 0 shows the property key and every other column index shows its value;
                // getColumnCount fixes the table at two columns.
                if (col == 0)
                    return props[row].getKey();
                    else
                return props[row].getValue();
            }

            @Override
            public String getColumnName(int col) {
                if (col == 0)
                    return UIManager.getString("AboutDialog.systemName");
                    else
                return UIManager.getString("AboutDialog.systemValue");
            }

            @Override
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        });
        // The value column wraps the table's default renderer in a multi-line renderer so long
        // values can span several lines.
        table.getColumnModel().getColumn(1).setCellRenderer(new MultiLineTableCellRenderer(table.getDefaultRenderer(Object.class)));
        if (sortable) {
            JXTable jxTable = ((JXTable) table);
            jxTable.setRowHeightEnabled(true);
            // Sizes the value column to its content with a margin of 100 and turns on per-row
            // heights so wrapped rows can grow.
            jxTable.packColumn(1, 100);
            jxTable.setColumnControlVisible(true);
        }
        // A separate header instance is used as the column control for JXTable; for a plain table
        // it is placed in the scroll pane's upper trailing corner instead.
        JTableHeader tableHeader = new JTableHeader();
        tableHeader.setTable(table);
        if (sortable) {
            ((JXTable) table).setColumnControl(tableHeader);
        }

        // The cast holds because both init and setAboutText put a JEditorPane into the viewport.
        JEditorPane editorPane = (JEditorPane) aboutScrollPane.getViewport().getView();
        editorPane.setBackground(new Color(UIManager.getColor("TextField.background").getRGB()));
        editorPane.setEditable(false);
        editorPane.setCaretPosition(0);
        editorPane.setBorder(new EmptyBorder(10, 10, 10, 10));

        JScrollPane systemScrollPane = new JScrollPane(table);
        if (!sortable)
            systemScrollPane.setCorner(JScrollPane.UPPER_TRAILING_CORNER, tableHeader);

        aboutScrollPane.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
        systemScrollPane.setPreferredSize(new Dimension(preferredWidth, preferredHeight));

        JTabbedPane tp = tabbedPane;
        // On a repeat call the about pane is already a tab, so the old system tab at index 1 is
        // removed before the two tabs are inserted at indices 0 and 1.
        if (tp.indexOfComponent(aboutScrollPane) >= 0)
            tp.removeTabAt(1);
        tp.insertTab(UIManager.getString("AboutDialog.aboutTab"), null, aboutScrollPane, null, 0);
        tp.insertTab(UIManager.getString("AboutDialog.systemTab"), null, systemScrollPane, null, 1);
        tp.setBorder(new EmptyBorder(10, 10, 10, 10));
        dialog.add(tp);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        JButton okButton = new JButton(UIManager.getString("AboutDialog.okButton")) {
            @Override
            public Dimension getPreferredSize() {
                Dimension preferredSize = super.getPreferredSize();
                // Keeps the look-and-feel height but fixes the button width at 80 pixels.
                preferredSize.width = 80;
                return preferredSize;
            }
        };
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Disposing hides the dialog, which lets a modal setVisible call in showDialog
                // return.
                dialog.dispose();
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        dialog.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Always modal, so the call blocks until the OK button disposes the dialog; about must be
     * non-null because setAboutText upper-cases it.
     */
    public static void showDialog(Window parent, String title, String desc, String about, URL base, Locale locale, boolean table) {
        AboutDialog dlg = new AboutDialog(parent, true, locale, table);
        dlg.setTitle(title);
        dlg.setDescription(desc);
        dlg.setAboutText(about, base);
        dlg.showDialog();
    }

    public static void showDialog(Window parent, String title, String desc, String about, Locale locale, boolean table) {
        showDialog(parent, title, desc, about, null, locale, table);
    }

    public static void showDialog(Window parent, String title, String desc, String about, Locale locale) {
        showDialog(parent, title, desc, about, null, locale, true);
    }

    public static void showDialog(Window parent, String title, String desc, String about) {
        showDialog(parent, title, desc, about, null);
    }

    public void showDialog() {
        addComponents();
        // A null or empty title falls back to the UIManager default, so an explicit title set
        // beforehand wins.
        if (dialog.getTitle() == null || dialog.getTitle().length() == 0)
            dialog.setTitle(UIManager.getString("AboutDialog.title"));
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public String getTitle() {
        return dialog.getTitle();
    }

    public void setAboutText(String text) {
        setAboutText(text, null);
    }

    public void setAboutText(String text, URL base) {
        // The HTML check is case-insensitive but needs the tag at the very start; leading
        // whitespace routes the text to the plain branch. HTML gets a fresh pane whose base URL
        // resolves relative links and images, and activated links open in the system browser.
        // Plain text goes into the current view, which is still an HTML pane if an earlier call
        // installed one.
        if (text.toUpperCase().startsWith("<HTML>")) {
            JEditorPane pane = new JEditorPane("text/html", text);
            if (base != null)
                ((HTMLDocument) pane.getDocument()).setBase(base);
            pane.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent hle) {
                    if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        SyntheticaAddonsUtilities.openInBrowser(hle.getURL().toExternalForm());
                    }
                }
            });
            aboutScrollPane.getViewport().setView(pane);
        } else
            ((JEditorPane) aboutScrollPane.getViewport().getView()).setText(text);
    }

    public void setAboutText(URL about) throws IOException {
        // Loads the page from the URL into a new pane and throws IOException if it cannot be
        // loaded; unlike the HTML string path, no hyperlink listener is attached.
        JEditorPane pane = new JEditorPane(about.toString());
        aboutScrollPane.getViewport().setView(pane);
    }

    public String getAboutText() {
        return ((JEditorPane) aboutScrollPane.getViewport().getView()).getText();
    }

    public void setDescription(String description) {
        // Null is ignored, so the previous or default description stays. Once the pane has been
        // switched to HTML it stays HTML for later plain strings.
        if (description == null)
            return;
        if (description.toUpperCase().startsWith("<HTML>")) {
            descriptionPane.setEditorKit(new HTMLEditorKit());
            descriptionPane.setContentType("text/html");
        }
        descriptionPane.setText(description);
    }

    public String getDetails() {
        // Returns the pane's current text, which is HTML markup when the description was given as
        // HTML.
        return descriptionPane.getText();
    }

    public void setBackgroundImage(String image, Insets insets) {
        // Only stored here; the top panel reads both fields on its next paint, and insets may be
        // null.
        bgImage = image;
        bgInsets = insets;
    }

    /**
     * This tabbed pane is placed in the dialog by addComponents, which puts the about and system
     * tabs first.
     */
    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    protected static AbstractComponentAddon addon = new AboutDialogAddon();

    static {
        SyntheticaAddons.contribute(addon);
    }

}
