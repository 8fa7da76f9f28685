/*
 * Edits table cells that hold either an Integer or a BoundedRangeModel with a JSlider.
 * setCellEditorValue loads each value into a fresh DefaultBoundedRangeModel and records in
 * modelDriven whether the cell held a model. getCellEditorValue uses that flag to return either
 * the slider's model or its int value. getTableCellEditorComponent loads the value, wraps the
 * shared slider in a transparent panel and then moves focus to it.
 */
package de.javasoft.swing.table;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * <code>SliderTableCellEditor</code> implements a cell editor for sliders 
 * which can be used in tables.
 */
public class SliderTableCellEditor 
extends AbstractTableCellEditor {

	/**
	 * Constructor to create a SliderTableCellEditor. 
	 * @param defaultEditor
	 */
	public SliderTableCellEditor(TableCellEditor defaultEditor) {
		super(defaultEditor);
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#createEditorComponent()
	 */
	@Override
	public JSlider createEditorComponent() {
		JSlider slider = new JSlider();
		slider.putClientProperty(
				"Synthetica.paintFocus", Boolean.FALSE);
		return slider;
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(
			JTable table, Object value, boolean isSelected, int row, int column) {
		setCellEditorValue(value);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(editorComponent);
		panel.setBorder(getEditorComponentBorder(
				table, value, isSelected, row, column));
		((JSlider)editorComponent).setBounds(table.getCellRect(row, column, false));
		((JSlider)editorComponent).updateUI();
		// Deferred so the focus request runs after the table has added the returned panel to its
		// hierarchy.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				((JSlider)editorComponent).requestFocusInWindow();
			}
		});
		return panel;
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#setCellEditorValue(java.lang.Object)
	 */
	@Override
	public void setCellEditorValue(Object value) {
		// The flag set here decides what getCellEditorValue returns for the whole edit.
		modelDriven = value instanceof BoundedRangeModel;
		// Copying into a new model leaves the cell's own model untouched while the user drags; the
		// table only sees the edit through getCellEditorValue.
		DefaultBoundedRangeModel model = new DefaultBoundedRangeModel();
		if (modelDriven) {
			BoundedRangeModel newModel = (BoundedRangeModel)value;
			model.setRangeProperties(newModel.getValue(), newModel.getExtent(),
					newModel.getMinimum(), newModel.getMaximum(), false);
		} else {
			// Here the value must be an Integer, or the cast and unboxing throw. Extent and bounds
			// come from the slider's previous model, so after editing a model cell with range
			// 0..50, an Integer cell keeps 0..50.
			BoundedRangeModel currentModel = 
				((JSlider)editorComponent).getModel();
			model.setRangeProperties((Integer)value, currentModel.getExtent(),
					currentModel.getMinimum(), currentModel.getMaximum(), false);
		}
		((JSlider)editorComponent).setModel(model);
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		// An Integer cell gets back an autoboxed int, not a model.
		return modelDriven ? 
				((JSlider)editorComponent).getModel() : 
				((JSlider)editorComponent).getValue();
	}
}
