package sellatix.util.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel of rows: a label (or any component) on the left and its field on the right, or one
 * component over the whole row. Fields take the extra width.
 */
public class GridPanel extends JPanel {

    private final Insets cellInsets;

    private int row;

    /** Rows with 5 pixels right of each cell and below each row. */
    public GridPanel() {
        this(5, 5);
    }

    /**
     * @param hgap space right of each cell
     * @param vgap space below each row
     */
    public GridPanel(int hgap, int vgap) {
        this(0, 0, vgap, hgap);
    }

    /**
     * @param top space above each cell
     * @param left space left of each cell
     * @param bottom space below each cell
     * @param right space right of each cell
     */
    public GridPanel(int top, int left, int bottom, int right) {
        super(new GridBagLayout());
        cellInsets = new Insets(top, left, bottom, right);
    }

    public void addRow(String label, Component field) {
        addRow(new JLabel(label), field);
    }

    public void addRow(Component label, Component field) {
        if (label instanceof JComponent && field instanceof JComponent) {
            addRow((JComponent) label, (JComponent) field, GridBagConstraints.HORIZONTAL);
        } else {
            placeRow(label, field, GridBagConstraints.HORIZONTAL);
        }
    }

    /**
     * @param mode how the field fills its cell (a GridBagConstraints fill value)
     */
    public void addRow(JComponent label, JComponent field, int mode) {
        placeRow(label, field, mode);
    }

    private void placeRow(Component label, Component field, int mode) {
        GridBagConstraints gbc = constraints();
        gbc.gridx = 0;
        add(label, gbc);
        gbc = constraints();
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = mode;
        add(field, gbc);
        row++;
    }

    /**
     * Adds one component over the whole row.
     *
     * @param indent space left of the component
     */
    public void addRow(Component comp, int indent) {
        GridBagConstraints gbc = constraints();
        gbc.gridx = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(cellInsets.top, cellInsets.left + indent, cellInsets.bottom, cellInsets.right);
        add(comp, gbc);
        row++;
    }

    private GridBagConstraints constraints() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = (Insets) cellInsets.clone();
        return gbc;
    }
}
