package sellatix.util.gui;

import java.util.Vector;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JComboBox;

/**
 * The client's combo box (a JComboBox over items, an array, a vector or a model).
 */
public class UComboBox extends JComboBox {

    public UComboBox() {
        super();
    }

    public UComboBox(Object[] items) {
        super(items);
    }

    public UComboBox(Vector items) {
        super(items);
    }

    public UComboBox(ComboBoxModel model) {
        super(model);
    }

    /** A combo box over the items, width pixels wide. */
    public UComboBox(Object[] items, int width) {
        super(items);
        setPreferredWidth(this, width);
    }

    /** A combo box over the model, width pixels wide. */
    public UComboBox(ComboBoxModel model, int width) {
        super(model);
        setPreferredWidth(this, width);
    }

    /** Sets the preferred width of the component, keeping its preferred height. */
    public static void setPreferredWidth(JComponent comp, int width) {
        comp.setPreferredSize(new Dimension(width, comp.getPreferredSize().height));
    }
}
