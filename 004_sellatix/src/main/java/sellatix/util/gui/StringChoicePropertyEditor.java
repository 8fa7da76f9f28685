/*
 * Edits a value restricted to a fixed list of choices through a combo box, with an optional label
 * on the left. The values array mirrors the combo box items in the same order, so setValue can
 * find a match by equals and select it by index, and removeChoice and insertChoiceAt update both
 * together. The fromSetValue flag separates selections made in code from selections made by the
 * user: setValue raises it before selecting, and the combo box's action listener marks the editor
 * dirty only when the flag is down, then lowers it.
 */
package sellatix.util.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.InvalidParameterException;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;

/**
 * A PropertyEditor for String objects which can only assume
 * a predefined number of different values.
 *
 */

public class StringChoicePropertyEditor extends AbstractPropertyEditor {

    protected JComboBox cbxInput;
    protected JLabel inputLabel;
    protected boolean wasSet;
    protected boolean fromSetValue;
    protected Object[] values;

    public StringChoicePropertyEditor(String prefix) {
	init(prefix, new Object[0]);
    }

    public StringChoicePropertyEditor(String prefix, Object[] values) {
	init(prefix, values);
    }

    public StringChoicePropertyEditor(String prefix, List l) {
	init(prefix, l.toArray());
    }

    private void init(String prefix, Object [] values) {
	this.values = values;
	cbxInput = new JComboBox(values);
	setLayout(new BorderLayout());
	// An empty prefix adds no label and leaves inputLabel null, so setLabelPreferredSize then
	// throws a NullPointerException.
	if (prefix.length() > 0) {
	    inputLabel = new JLabel(prefix);
	    add(inputLabel, BorderLayout.WEST);
	}
	add(cbxInput, BorderLayout.CENTER);
	cbxInput.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent e) {
		// Events from a disabled combo box neither mark dirty nor clear the flag; setValue clears
		// it itself afterwards.
		if (((JComboBox)e.getSource()).isEnabled()) {
		    if (!fromSetValue) {
			setDirty(true);
		    }
		    fromSetValue = false;
		}
	    }	    
	});
    }

    public void requestEditorFocus() {
	cbxInput.requestFocus();
    }

    private void setDirty() {
	if (!fromSetValue) {
	    setDirty(true);
	}
	fromSetValue = false;
    }
    
    public void setEditorSize(int len) {
	// Only the width changes and the current height is kept; zero or negative widths are ignored.
	if (len > 0) {
	    cbxInput.setSize(len, cbxInput.getSize().height); 
	}
    }

    public void setEditorPreferredSize(int width, int height) {
	cbxInput.setPreferredSize(new Dimension(width, height));
    }

    public void setEditorRenderer(ListCellRenderer renderer) {
	cbxInput.setRenderer(renderer);
    }

    public void setLabelPreferredSize(int width, int height) {
	inputLabel.setPreferredSize(new Dimension(width, height));
    }
	
    public Object getValue() {
	return cbxInput.getSelectedItem();
    }

    public void setValue(Object s) {
	fromSetValue = true;
	boolean found = false;
	// Null clears the selection instead of being matched against the choices.
	if (s == null) {
	    setEmptyValue();
	    found = true;
	}
	if (!found) {
	    for (int i = 0; i < values.length; i++) {
		if (values[i].equals(s)) {
		    found = true;
		    cbxInput.setSelectedIndex(i);
		    break;
		}
	    }
	}
	// A value with no equal choice leaves the selection unchanged and is rejected.
	if (!found) {
	    throw new InvalidParameterException
	        ("The value " + s + " could not be mapped to any" +
		 " existing choices. Please supply a valid value.");
	} 
	fromSetValue = false;
    }

    public void setEmptyValue() {
	cbxInput.setSelectedItem(null);
    }

    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	cbxInput.setEnabled(enabled);
    }

    public int getNumberOfChoices() {
	return cbxInput.getItemCount();
    }

    public void removeChoice(Object s) {
	cbxInput.removeItem(s);
	// Every entry equal to s is dropped, yet the new array is exactly one shorter, so s should
	// occur in values exactly once.
	Object[] newValues = new Object[values.length - 1];
	int k = 0;
	for (int i = 0; i < values.length; i++) {
            if (!values[i].equals(s)) {
		newValues[k] = values[i];
		k++;
	    }
	}
	values = newValues;
    }

    public void insertChoiceAt(Object s, int index) {
	cbxInput.insertItemAt(s, index);
	Object[] newValues = new Object[values.length + 1];
	int k = 0;
	// For values [A,B] and index 1, A goes to slot 0, s to slot 1 and B to slot 2; an index equal
	// to values.length is handled after the loop.
	for (int i = 0; i < values.length; i++) {
	    if (k == index) {
		newValues[k] = s;
		k++;
	    }
	    newValues[k] = values[i];
	    k++;
	}
	// inserting after the last existing choice
	if (k == index) {
	    newValues[k] = s;
	}
	values = newValues;
    }

    public boolean containsChoice(Object s) {
	// A null argument or a null choice list always gives false.
	if (values == null || s == null) {
	    return false;
	}
	for (int i = 0; i < values.length; i++) {
	    if (values[i].equals(s)) {
		return true;
	    }
	}
	return false;
    }
}
