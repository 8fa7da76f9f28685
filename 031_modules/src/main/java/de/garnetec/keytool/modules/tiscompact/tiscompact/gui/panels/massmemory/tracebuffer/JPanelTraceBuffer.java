/*
 * Bordered panel that shows the table inherited from AbstractTablePanel inside a titled, etched
 * frame. The constructor takes over the inherited table and scroll pane. buildLayout then nests
 * them in contentPanel, sets the frame title through updateTitle and turns off background painting
 * so the parent shows through. The title is stored as a key and translated when a translator is
 * present.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.tracebuffer;

import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

public class JPanelTraceBuffer extends AbstractTablePanel {

    JPanel contentPanel = new JPanel();
    /**
     * Replaced by the etched border in buildLayout; updateTitle writes to whichever border this
     * field holds at that moment.
     */
    TitledBorder border = new TitledBorder("");
    GridBagLayout spareLayout = new GridBagLayout();
    TranslationInterface translator = null;
    String title = "";
    GridBagLayout mainLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();
    JTable table;
    JScrollPane scrollPane;

    /**
     * Konstruktor mit "" als angezeigtem Titel
     */
    public JPanelTraceBuffer() {
        // Null translator and empty title, so updateTitle leaves the frame without visible text.
        this(null, "");
    }

    /**
     * Konstruktor mit Übersetzung und Titel
     */
    public JPanelTraceBuffer(TranslationInterface translationInterface,
                                    String title) {
        super();
        try {
            translator = translationInterface;
            this.title = title;
            // The inherited table and scroll pane must be taken over before buildLayout, which
            // dereferences both.
            this.table = super.jTable1;
            this.scrollPane = super.jScrollPane1;
            buildLayout();
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
    }

    /**
     * Das Layout des Panels aufbauen
     */
    private void buildLayout() throws Exception {
        // The literal title here is only a placeholder that updateTitle, called at the end of this
        // method, overwrites with the stored title.
        border = new TitledBorder(BorderFactory.createEtchedBorder(
                Color.white,
                new Color(148, 145, 140)), "TITLE_TRACE_BUFFER");

        this.setLayout(mainLayout);
        contentPanel.setBorder(border);
        contentPanel.setLayout(contentLayout);
        scrollPane.getViewport().add(table);

        // Weights of 1.0 and BOTH fill let the framed content panel take all the space of this
        // panel.
        this.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(2, 4, 2, 4), 0, 0));
        contentPanel.add(scrollPane, new GridBagConstraints(0, 0, 2, 1, 1.0,
                1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

        updateTitle();
        this.makeTransparent();
    }

    /**
     * Macht die Hintergrundpanels transparent
     */
    private void makeTransparent() {
        // Panel, content panel and table stop painting their backgrounds, while the viewport
        // behind the rows is painted white.
        super.setOpaque(false);
        contentPanel.setOpaque(false);
        scrollPane.getViewport().setBackground(Color.WHITE);
        table.setOpaque(false);
    }

    /**
     * Setzt den Titel des Rahmens, übersetzt falls eine Übersetzung vorhanden ist.
     */
    public void updateTitle() {
        // Without a translator the stored title is shown as given; with one it serves as a key, so
        // calling this again rereads the translation.
        if (translator != null) {
            border.setTitle(translator.getElementText(title));
        } else {
            border.setTitle(title);
        }
    }

}
