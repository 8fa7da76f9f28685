/*
 * Renders cell text through a TextAreaLabel and resizes each table row to fit that text. The
 * JComponent overrides cast and forward to the TextAreaLabel overloads. configureRendererComponent
 * sizes the label to the column's current width, reads its preferred height and sets the row
 * height from it.
 */
package de.javasoft.swing.table;

import de.javasoft.swing.TextAreaLabel;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MultiLineTableCellRenderer extends AbstractTableCellRenderer {

	public MultiLineTableCellRenderer(TableCellRenderer delegate) {
		super(delegate);
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellRenderer#createRendererComponent()
	 */
	@Override
	protected TextAreaLabel createRendererComponent() {
		return new TextAreaLabel();
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellRenderer#setValue(javax.swing.JComponent, java.lang.Object)
	 */
	protected void setValue(TextAreaLabel rendererComponent, Object value) {
		// A null cell shows as empty text.
		rendererComponent.setText(value == null ? "" : value.toString());
	}
	
	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellRenderer#configureRendererComponent(javax.swing.JComponent, javax.swing.JComponent, javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	protected void configureRendererComponent(TextAreaLabel rendererComponent, JComponent c, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The superclass configuration runs first; the measurement below reads the label's
		// preferred size only after it.
		super.configureRendererComponent(rendererComponent, c, table, value, isSelected, hasFocus, row, column);		
		int w = table.getColumnModel().getColumn(column).getWidth();
		// Width is pinned to the column width and height left unbounded, so the preferred height
		// is taken at the width the cell actually has.
		rendererComponent.setSize(new Dimension(w, Integer.MAX_VALUE));
		Insets insets = c.getInsets();
		// The insets of c are added. A preferred height of 48 with top and bottom insets of 1
		// gives a row of 50.
		int height = rendererComponent.getPreferredSize().height + insets.top + insets.bottom;
		// The row is changed only when the height differs, because setRowHeight relayouts and
		// repaints the table. An unconditional call during rendering would trigger this on every
		// paint.
		if(height != table.getRowHeight(row)) {
			table.setRowHeight(row, height);
		}
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellRenderer#setValue(javax.swing.JComponent, java.lang.Object)
	 */
	@Override
	protected void setValue(JComponent rendererComponent, Object value) {
		setValue((TextAreaLabel)rendererComponent, value);
	}
	
	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellRenderer#configureRendererComponent(javax.swing.JComponent, javax.swing.JComponent, javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
		@Override
		protected void configureRendererComponent(JComponent rendererComponent, JComponent c, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Forwards to the TextAreaLabel overload; the cast expects the component from
		// createRendererComponent.
		configureRendererComponent((TextAreaLabel)rendererComponent, c, table, value, isSelected, hasFocus, row, column);		
	}
}
