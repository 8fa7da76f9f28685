package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractDataPanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Titled sections of labelled, read-only text fields. Titles and labels are element-text keys
 * of the translation; without a translation the keys themselves are shown. The setter-only data
 * panels of the viewer are built from it.
 */
public class JPanelFields extends AbstractDataPanel {

    TranslationInterface translation;

    /** Labels and borders with the keys they show. */
    ArrayList labels = new ArrayList();
    ArrayList labelKeys = new ArrayList();
    ArrayList borders = new ArrayList();
    ArrayList borderKeys = new ArrayList();

    JPanel section;
    int sectionCount = 0;
    int row = 0;

    public JPanelFields(TranslationInterface translation) {
        this.translation = translation;
        this.setLayout(new GridBagLayout());
    }

    /** Starts a new section below the last one; the fields added next go into it. */
    public JPanel addSection(String titleKey) {
        TitledBorder border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), titleKey);
        borders.add(border);
        borderKeys.add(titleKey);
        section = new JPanel(new GridBagLayout());
        section.setOpaque(false);
        section.setBorder(border);
        row = 0;
        this.add(section, new GridBagConstraints(0, sectionCount++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        updateTexts();
        return section;
    }

    /** Adds a labelled field to the current section. */
    public JTextField addField(String labelKey) {
        JLabel label = new JLabel();
        label.setFont(GlobalGuiParameters.LABEL_FONT);
        labels.add(label);
        labelKeys.add(labelKey);
        JTextField field = new JTextField();
        field.setEditable(false);
        field.setBackground(Color.WHITE);
        section.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
        section.add(field, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        updateTexts();
        return field;
    }

    /** Closes the panel with a filler, so the sections stay at the top. */
    public void finish() {
        JPanel filler = new JPanel();
        filler.setOpaque(false);
        this.add(filler, new GridBagConstraints(0, sectionCount, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /** Shows a value in one of the fields (see AbstractDataPanel.setTextField). */
    public void setField(JTextField field, String value) {
        setTextField(field, value);
    }

    /** Translates the titles and labels again, e.g. after a language change. */
    public void updateTexts() {
        for (int i = 0; i < labels.size(); i++) {
            ((JLabel) labels.get(i)).setText(text((String) labelKeys.get(i)));
        }
        for (int i = 0; i < borders.size(); i++) {
            ((TitledBorder) borders.get(i)).setTitle(text((String) borderKeys.get(i)));
        }
        repaint();
    }

    private String text(String key) {
        return translation != null ? translation.getElementText(key) : key;
    }
}
