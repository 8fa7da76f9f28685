package se.tortevio.esl.confclient.modelpanels.overlayfieldtable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import com.jidesoft.grid.AbstractTableCellEditorRenderer;
import com.jidesoft.grid.CellRolloverSupport;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.swing.JideButton;

import se.tortevio.esl.confclient.modelpanels.OverlayFieldSelectionListener;
import se.tortevio.eslconfig.configpojo.ESLField;

/** The remove button of an overlay field row, shown while the mouse is over the cell. */
class ButtonsCellEditorRenderer extends AbstractTableCellEditorRenderer implements CellRolloverSupport {
    private static final long serialVersionUID = 1L;
    private static final ImageIcon removeIcon = IconsFactory.getImageIcon(ButtonsCellEditorRenderer.class, "/images/remove_data_up.png");
    private static final ImageIcon removeDownIcon = IconsFactory.getImageIcon(ButtonsCellEditorRenderer.class, "/images/remove_data_down.png");

    private final OverlayFieldSelectionListener listener;

    ButtonsCellEditorRenderer(OverlayFieldSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public Component createTableCellEditorRendererComponent(JTable table, int row, int column) {
        JPanel panel = new JPanel(new GridLayout(1, 1));
        panel.setOpaque(true);
        JButton removeButton = new JideButton(removeIcon);
        removeButton.setRolloverIcon(removeDownIcon);
        removeButton.setPressedIcon(removeDownIcon);
        removeButton.setContentAreaFilled(false);
        removeButton.setFocusable(false);
        removeButton.setPreferredSize(new Dimension(16, 16));
        removeButton.setToolTipText("Remove field");
        panel.add(removeButton);
        return panel;
    }

    @Override
    public void configureTableCellEditorRendererComponent(JTable table, Component component, boolean forRenderer, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        JButton removeButton = (JButton) ((JPanel) component).getComponent(0);
        if (!forRenderer) {
            for (ActionListener old : removeButton.getActionListeners()) {
                removeButton.removeActionListener(old);
            }
            removeButton.addActionListener(e -> {
                ESLField field = (ESLField) table.getModel().getValueAt(row, 0);
                listener.removeFields(Collections.singletonList(field));
            });
        }
        component.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    }

    public Object getCellEditorValue() {
        return null;
    }

    public boolean isRollover(JTable table, MouseEvent e, int row, int column) {
        return true;
    }
}
