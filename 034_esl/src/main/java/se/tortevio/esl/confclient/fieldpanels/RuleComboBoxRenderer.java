package se.tortevio.esl.confclient.fieldpanels;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import se.tortevio.eslconfig.rnc.Rule;

/** Shows a rule by its description. */
class RuleComboBoxRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Object shown = value instanceof Rule ? ((Rule) value).getDescription() : value;
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
