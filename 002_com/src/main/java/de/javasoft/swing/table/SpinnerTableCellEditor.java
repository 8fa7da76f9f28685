/*
 * Edits numeric table cells with a JSpinner and accepts only a SpinnerNumberModel or a Number.
 * setCellEditorValue always installs a new SpinnerNumberModel, copied from the given model or
 * built around the given number. It sets modelDriven so that getCellEditorValue returns either
 * that model or the bare value. getTableCellEditorComponent delegates to the superclass, then
 * later focuses the spinner's text field, which it finds by name.
 */
package de.javasoft.swing.table;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Component;

import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * <code>SpinnerTableCellEditor</code> implements a cell editor for spinners 
 * which can be used in tables.
 */
public class SpinnerTableCellEditor 
extends AbstractTableCellEditor {
	
	/**
	 * Constructor to create a SpinnerTableCellEditor. Note that this editor
	 * works only for number models.
	 * @param defaultEditor
	 */
	public SpinnerTableCellEditor(TableCellEditor defaultEditor) {
		super(defaultEditor);
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#createEditorComponent()
	 */
	@Override
	public JSpinner createEditorComponent() {
		JSpinner spinner = new JSpinner();
		spinner.putClientProperty("Synthetica.opaque", false);
		return spinner;
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(
			JTable table, Object value, boolean isSelected, int row, int column) {
		Component panel = super.getTableCellEditorComponent(
				table, value, isSelected, row, column);
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The lookup goes by component name and can return null, so the focus request is
				// guarded.
				Component c = SyntheticaLookAndFeel.findComponent(
						"Spinner.formattedTextField", editorComponent);
				if (c != null) c.requestFocusInWindow();
			}
		});
		return panel;
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#setCellEditorValue(java.lang.Object)
	 */
	@Override
	public void setCellEditorValue(Object value) {
		// This is set before the type checks, so any SpinnerModel, not only a number model, marks
		// the edit as model-driven.
		modelDriven = value instanceof SpinnerModel;
		if (value instanceof SpinnerNumberModel) {
            //clone the model
			SpinnerNumberModel model = (SpinnerNumberModel)value;
			// The copy keeps the caller's model unchanged until the edit is committed.
			SpinnerNumberModel modelClone = new SpinnerNumberModel(
					(Number)model.getValue(), 
					(Comparable<?>)model.getMinimum(), 
					(Comparable<?>)model.getMaximum(), 
					model.getStepSize());
			((JSpinner)editorComponent).setModel(modelClone);
		} else if (value instanceof Number) {
			//apply the number value to the current model
			SpinnerNumberModel model = 
				(SpinnerNumberModel)((JSpinner)editorComponent).getModel();
			// The cast holds because a new JSpinner starts with a SpinnerNumberModel and both
			// branches install one. For example, a current range of 0..10 with step 1 and value 5
			// gives a model of 5 in 0..10, step 1.
			SpinnerNumberModel modelClone = new SpinnerNumberModel(
					(Number)value, 
					(Comparable<?>)model.getMinimum(), 
					(Comparable<?>)model.getMaximum(), 
					model.getStepSize());
			((JSpinner)editorComponent).setModel(modelClone);
		} else {
			// Null values and any other types, such as Strings or list models, end up here.
			throw new UnsupportedOperationException(
					getClass().getName() + 
					" supports value types of SpinnerNumberModel and Number only!");
		}
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		return modelDriven ? 
				((JSpinner)editorComponent).getModel() : 
				((JSpinner)editorComponent).getValue();
	}
}
