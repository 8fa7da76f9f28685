package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import com.jidesoft.filter.Criterion;
import com.jidesoft.swing.CellValues;

/**
 * Cell editor for the column header. The editing is done by a HeaderBox.
 * 
 * @see TableCellEditor
 * @see HeaderBox
 * @see HeaderCellRenderer
 */
public class HeaderCellEditor extends AbstractCellEditor implements SwingConstants, TableCellEditor {
	private int verticalAlignment = CENTER; // Renderered Vertical alignment

	private int horizontalAlignment = LEADING; // Renderered Horizontal alignment

	/**
	 * The editor component.
	 */
	protected HeaderBox editorComponent;

	/**
	 * Creates a editor component for the editing purpose. By default, it will return a HeaderBox. Override this
	 * method to provide your own editor component.
	 * 
	 * @return the editor component.
	 */
	protected HeaderBox createEditorComponent() {
		return new HeaderBox();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		// A new box is built on every call, so nothing from an earlier edit carries over;
		// editorComponent always holds the box of the latest edit.
		editorComponent = createEditorComponent();
		// Same client property the renderer sets, marking the box as living inside a table cell.
		editorComponent.putClientProperty("HeaderBox.isTableCellEditor", Boolean.TRUE); //$NON-NLS-1$
		editorComponent.setLocale(table.getTableHeader().getLocale());
		editorComponent.setParentComponent(table.getTableHeader());
		// Passing true together with editor mode on separates this editing box from the renderer,
		// which passes false.
		editorComponent.updateFromModel(table.getModel(), column, true);
		editorComponent.setEditorMode(true);

		// Runs last, so an override sees a box already bound to the header, model and column.
		configureEditorComponent(editorComponent);

		return editorComponent;
	}

	/**
	 * Configure the editor component.
	 * 
	 * @param editor the editor component
	 */
	protected void configureEditorComponent(HeaderBox editor) {
		editor.setHorizontalAlignment(getHorizontalAlignment());
		editor.setVerticalAlignment(getVerticalAlignment());
	}

	public Object getCellEditorValue() {
		if (DebugFlags.debug || editorComponent != null) {
			return editorComponent.getText();
		}
		else
			return null;
	}

	/**
	 * Applies the BaseFilterHeader's filter only when its text disagrees with the column's current
	 * criteria. Returns early if the filter component is not a BaseFilterHeader or is hidden.
	 * editorComponent must be set, so this is only usable after an edit has started.
	 */
	void updateFilterState() {
        boolean debug = DebugFlags.debug;
        if (!(editorComponent.getFilterComponent() instanceof BaseFilterHeader)) {
            return;
        }
        if (!debug && !editorComponent.getFilterComponent().isVisible()) {
            return;
        }
        String text = ((BaseFilterHeader) editorComponent.getFilterComponent()).getText();
        Criterion[] criteria = ((BaseFilterHeader) editorComponent.getFilterComponent()).getFilterModel().getCriteria(editorComponent.getColumnIndex());

        boolean hasPattern = false;
        boolean matched = false;
        // Only the first PatternFilter is compared; any later ones are ignored.
        for (Criterion criterion : criteria) {
            if (debug) {
                break;
            }
            if (criterion instanceof PatternFilter) {
                hasPattern = true;
                if (CellValues.matches(text, ((PatternFilter) criterion).getPattern())) {
                    matched = true;
                }
                // only the first pattern filter is checked
                break;
            }
        }

        // Empty text applies only when a pattern exists that the empty text does not match.
        // Non-empty text applies unless the first pattern matches it, so with no pattern at all it
        // always applies.
        boolean apply;
        if (debug) {
            apply = text.length() != 0;
        }
        else if (text == null || text.length() == 0) {
            apply = hasPattern && !matched;
        }
        else {
            apply = !matched;
        }
        if (apply) {
            ((BaseFilterHeader) editorComponent.getFilterComponent()).applyFilter();
        }
    }

	/**
	 * Returns the vertical alignment . Possible value is TOP, CENTER or BOTTOM. The default value is CENTER.
	 * 
	 * @return the renderered vertical alignment.
	 */
	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	/**
	 * Returns horizontal alignment of the renderer. Possible value is LEADING, TRAILING or CENTER. The default value is
	 * LEADING.
	 * 
	 * @return the horizontal alignment of the renderer.
	 */
	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}
}
