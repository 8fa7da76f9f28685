package com.daltevex.application.treemap.controls;

import com.daltevex.render.AbstractHull;
import com.daltevex.render.TreeDataModel;

import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.OverlayLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The search field of the control panel. The rows holding no value that contains the typed text
 * (case ignored) are marked in the model's search filter, which hides them when the search-hide
 * setting is on; an empty text marks none.
 */
class SearchFieldPanel extends JPanel {

    final JTextField textField = new JTextField();

    SearchFieldPanel(final TreeMapControlPanel owner) {
        setLayout(new OverlayLayout(this));
        add(textField);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                search(owner.model);
            }

            public void removeUpdate(DocumentEvent e) {
                search(owner.model);
            }

            public void changedUpdate(DocumentEvent e) {
                search(owner.model);
            }
        });
    }

    void search(TreeDataModel model) {
        if (model == null || model.getRoot() == null) {
            return;
        }
        String text = textField.getText().trim().toLowerCase(Locale.ROOT);
        model.getSortModel().removeValue(this);
        if (text.length() == 0) {
            return;
        }
        for (AbstractHull node : (Iterable<AbstractHull>) model.getLeaves(model.getRoot())) {
            int row = node.getIndex();
            if (row >= 0) {
                model.getSortModel().update(node, !matches(model, row, text), this);
            }
        }
    }

    private static boolean matches(TreeDataModel model, int row, String text) {
        for (int column = 0; column < model.getTableModel().getColumnCount(); column++) {
            Object value = model.getTableModel().getValueAt(row, column);
            if (value != null && value.toString().toLowerCase(Locale.ROOT).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
