package de.javasoft.swing.table;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * <code>SpinnerTableCellRenderer</code> implements a cell renderer to draw
 * spinners in a table.
 */
public class SpinnerTableCellRenderer 
extends AbstractTableCellRenderer {
	private SpinnerModel spinnerModel;
	
	/**
	 * Creates a new instance of <code>SpinnerTableCellRenderer</code>
	 * @param defaultRenderer renderer which is used if the 
	 * <code>SpinnerTableCellRenderer</code> does not define an other renderer
	 */
	public SpinnerTableCellRenderer(TableCellRenderer defaultRenderer) {
		super(defaultRenderer);
	}

	@Override
	protected JSpinner createRendererComponent() {
		JSpinner spinner = new JSpinner();
		spinner.setBorder(new EmptyBorder(0, 0, 0, 0));
		// Non-opaque, so the cell background shows through the spinner.
		spinner.putClientProperty("Synthetica.opaque", false);
		return spinner;
	}

	/**
	 * Sets the value which can be rendered in the spinner.
	 * @param sp the spinner which renders the given value
	 * @param value the value to set
	 * @see #configureRendererComponent(JSpinner, JComponent, JTable, Object, boolean, boolean, int, int)
	 */
	protected void setValue(JSpinner sp, Object value) {
		// A model value replaces the spinner's model; other values are set on the spinner's own model,
		// which must accept them.
		if (spinnerModel == null) {
			spinnerModel = sp.getModel();
		}
		if (value instanceof SpinnerModel) {
			sp.setModel((SpinnerModel)value);
		} else {
			sp.setModel(spinnerModel);
			sp.setValue(value);
		}
	}

	/**
	 * Configures the rendered spinner by calling the super implementation
	 * and then applying the foreground of the enclosing component to the
	 * spinner's text field.
	 *  
	 * @param rendererSpinner the rendered spinner
	 * @param enclosing the enclosing component
	 * @param t the table its cell is rendered
	 * @param value the value to be rendered
	 * @param isSelected true if the cell is selected
	 * @param hasFocus true if the cell is focused
	 * @param row the rows index
	 * @param column the columns index
	 */
	protected void configureRendererComponent(
			JSpinner rendererSpinner,
			JComponent enclosing, 
			JTable t, 
			Object value, 
			boolean isSelected, 
			boolean hasFocus, 
			int row, 
			int column) {
		super.configureRendererComponent(
				rendererSpinner, enclosing, t, value, isSelected, 
				hasFocus, row, column);
		
		// Assumes the spinner contains a JTextField; if findComponent returns null this throws
		// NullPointerException.
		SyntheticaLookAndFeel.findComponent(JTextField.class, rendererSpinner).
				setForeground(enclosing.getForeground());
	}

	@Override
	protected void setValue(JComponent rendererComponent, Object value) {
		setValue((JSpinner)rendererComponent, value);
	}

	@Override
	protected void configureRendererComponent(
			JComponent rendererComponent, 
			JComponent enclosing, 
			JTable table, 
			Object value, 
			boolean isSelected, 
			boolean hasFocus, 
			int row, 
			int column) {
		// Casts and forwards to the JSpinner overload so the text field colour is applied.
		configureRendererComponent(
				(JSpinner)rendererComponent, enclosing, 
				table, value, isSelected, hasFocus, row, column);
	}
	
}
