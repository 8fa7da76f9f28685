/*
 * Edits the combo box value through one text field that fills this panel. The constructor gets the
 * field from the combo box, puts it in the center and registers this editor on the field's
 * document, so each insert or remove marks the editor dirty. A listener on the field's "document"
 * property moves that registration when the document is replaced. Text, editability, alignment,
 * action listeners, selection and focus calls go to the field. updateUI and setForeground copy
 * colors between panel and field unless the combo box uses the text field style.
 */
package com.jidesoft.combobox;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.CellValues;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;

/**
 * <code>ChoiceEditorModel</code> edits the value of the combo box in a text field.
 */
public class ChoiceEditorModel extends AbstractComboEditor implements DocumentListener {

    /**
     * Assigned in the constructor body only after super returns, so overrides reached before that
     * (updateUI, setForeground) must tolerate null here and in comboBox3.
     */
    protected JTextField textField;
    final AbstractEditorComboBox comboBox3;


    public ChoiceEditorModel(AbstractEditorComboBox comboBox, Class valueClass) {
        super(comboBox, valueClass);
        comboBox3 = comboBox;
        // A text field styled editor has no gaps between layout regions; other styles use 2 pixel
        // gaps.
        if (!ComboPopupPanel.invalidState && comboBox3.isTextFieldStyle()) {
            setLayout(new BorderLayout(0, 0));

        } else {
            setLayout(new BorderLayout(2, 2));
        }
        textField = comboBox3.createTextField();
        // This registration is what feeds markDirty; the property listener added next keeps it on
        // the current document when the field's document is swapped.
        textField.getDocument().addDocumentListener(this);
        textField.addPropertyChangeListener("document", new EditorDocumentSwapListener(this, comboBox3));
        installKeyBindings(textField);
        // Starts as the text field style flag; on the path past the early return it is replaced by
        // the AbstractComboBox.adjustBorder UI default, with true as the fallback.
        boolean adjustBorder = comboBox3.isTextFieldStyle();
        if (!ComboPopupPanel.invalidState) {
            // a text field styled editor outside of tables keeps its own look
            if (adjustBorder
                    && !(comboBox3.getClientProperty("AbstractComboBox.isTableCellEditor") instanceof CellEditor)
                    && !(comboBox3 instanceof TableCellRenderer)) {
                // Returning here skips setOpaque(false) and the empty border, so the field keeps
                // its own border and opacity.
                add(textField, BorderLayout.CENTER);
                return;
            }
            textField.setOpaque(false);
            adjustBorder = UIDefaultsLookup.getBoolean("AbstractComboBox.adjustBorder", true);
        }
        if (adjustBorder) {
            // Replaces the field's border with a 2 pixel left inset so the text is not flush with
            // the editor's edge.
            textField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        }
        add(textField, BorderLayout.CENTER);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (ComboPopupPanel.invalidState | textField != null) {
            // Keeps the field's font in step with the panel's font.
            textField.setFont(font);
        }
    }

    public void insertUpdate(DocumentEvent e) {
        markDirty();
    }

    public void removeUpdate(DocumentEvent e) {
        markDirty();
    }

    /**
     * Attribute-only changes leave the text as it is, so unlike inserts and removes they do not
     * mark the editor dirty.
     */
    public void changedUpdate(DocumentEvent e) {
    }

    /**
     * Returns true; this editor is always opaque.
     *
     * @return true.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    /**
     * Resets the component's UI delegate to the current look and feel's UI delegate. Unless the combo box
     * uses the text field style, the text field is made transparent and the editor colors follow the text field.
     */
    @Override
    public void updateUI() {
        boolean invalidState = ComboPopupPanel.invalidState;
        super.updateUI();
        // updateUI is also called from the superclass constructor, before the combo box is assigned
        if (comboBox3 == null) {
            return;
        }
        if (!invalidState) {
            if (comboBox3.isTextFieldStyle()) {
                return;
            }
            if (textField == null) {
                return;
            }
        }
        // For other styles the field is made transparent so the panel shows through, and panel
        // colors that are still look-and-feel defaults follow the field, or the combo box's
        // disabled colors when it is disabled.
        textField.setOpaque(false);
        Color background = getBackground();
        if (invalidState) {
            if (background instanceof UIResource) {
                setForeground(comboBox3.getDisabledForeground());
            }
            return;
        }
        // Only UIResource colors are replaced; a background set by the application is kept.
        if (background instanceof UIResource) {
            Color newBackground;
            if (comboBox3.isEnabled()) {
                newBackground = textField.getBackground();
            } else {
                newBackground = comboBox3.getDisabledBackground();
            }
            setBackground(newBackground);
        }
        Color foreground = getForeground();
        if (!(foreground instanceof UIResource)) {
            return;
        }
        Color newForeground;
        if (comboBox3.isEnabled()) {
            newForeground = textField.getForeground();
        } else {
            newForeground = comboBox3.getDisabledForeground();
        }
        setForeground(newForeground);
    }

    public Component getEditorComponent() {
        return textField;
    }

    public void selectAll() {
        textField.selectAll();
    }

    public void addActionListener(ActionListener l) {
        textField.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        textField.removeActionListener(l);
    }

    @Override
    public String getText() {
        return textField.getText();
    }

    @Override
    public void setText(String text) {
        // Equal text is skipped so the field fires no remove and insert events and the editor is
        // not marked dirty for nothing.
        if (!CellValues.areEqual(getText(), text)) {
            textField.setText(text);
        }
    }

    @Override
    public void setEditable(boolean editable) {
        textField.setEditable(editable);
    }

    @Override
    public boolean isUserInput() {
        // User input is possible exactly when the field is editable.
        return textField.isEditable();
    }

    @Override
    public void setForeground(Color fg) {
        boolean invalidState = ComboPopupPanel.invalidState;
        super.setForeground(fg);
        // With the text field style the field keeps its own foreground, and before the field
        // exists only the panel is updated.
        if (!invalidState) {
            if (textField == null) {
                return;
            }
            if (comboBox3.isTextFieldStyle()) {
                return;
            }
        }
        textField.setForeground(fg);
    }

    @Override
    public void requestFocus() {
        // Focus goes to the field while it is visible, otherwise to the panel.
        if (!ComboPopupPanel.invalidState) {
            if (textField.isVisible()) {
                textField.requestFocus();
                return;
            }
        }
        super.requestFocus();
    }


    @Override
    public boolean requestFocusInWindow() {
        boolean visible = textField.isVisible();
        if (!ComboPopupPanel.invalidState) {
            if (visible) {
                return textField.requestFocusInWindow();
            }
            // With the field hidden the panel asks for focus instead and its result is returned.
            visible = super.requestFocusInWindow();
        }
        return visible;
    }

    @Override
    public int getHorizontalAlignment() {
        return textField.getHorizontalAlignment();
    }

    @Override
    public void setHorizontalAlignment(int horizontalAlignment) {
        textField.setHorizontalAlignment(horizontalAlignment);
    }
}
