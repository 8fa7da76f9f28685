/*
 * Popup panel that edits a value as plain text in a scrollable text area, with the constructor's
 * title and the text area as its focus component. The selected value is always the area's current
 * text as a String.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MultilineTextEditor extends ComboPopupPanel {
    private JTextArea textArea;

    public MultilineTextEditor() {
        this("");
    }

    public MultilineTextEditor(String title) {
        textArea = createTextArea();
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setAutoscrolls(true);
        scrollPane.setPreferredSize(new Dimension(300, 200));

        setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        setTitle(title);
        setFocusComponent(textArea);
    }

    @Override
    public Object getSelectedValue() {
        return textArea.getText();
    }

    @Override
    public void setSelectedValue(Object value) {
        // A null value clears the area; any other value is shown through its toString.
        if (value != null) {
            textArea.setText(value.toString());
            return;
        }
        textArea.setText("");
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    protected JTextArea createTextArea() {
        return new JTextArea();
    }
}
