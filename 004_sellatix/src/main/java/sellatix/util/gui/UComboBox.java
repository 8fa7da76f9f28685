package sellatix.util.gui;

import java.util.Vector;

import javax.swing.ComboBoxModel;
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
}
