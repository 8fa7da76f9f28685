/*
 * A Swing panel for one pivot header cell. With no children it paints the header text itself and
 * sizes from that text. With children it relies on its layout and pushes invalidate and doLayout
 * down to each child. syncColumnWidths copies HeaderColumn widths into their cell panel columns,
 * but only when the table's column count lines up with the children.
 */
package com.jidesoft.pivot;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

public class HeaderCellPanel extends JPanel {

	private JTable table;

	private int column;
	private HeaderModel headerModel;
	private int height;
	private int modelIndex;

	public Component[] getChildComponents() {
		return getComponents();
	}

	public int getModelIndex() {
		return modelIndex;
	}

	public Dimension getMinimumSize() {
		Insets insets = this.getInsets();
		// without children the width comes from the header text plus insets, otherwise from the layout
		int childWidth = (getComponentCount() == 0) ?
			((6 * 2) + SwingUtilities.computeStringWidth(getFontMetrics(getFont()), headerModel.getHeaderText(this.getModelIndex())) + insets.left + insets.right)
			: super.getMinimumSize().width;
		// Height is the stored height plus vertical insets. Example: text 50 wide, insets 2 each
		// side, gives 12+50+4=66; a non-flat model adds 4, giving 70.
		int childHeight = this.height;
		Dimension calc = new Dimension(childWidth, childHeight + insets.top + insets.bottom);
		if (!headerModel.isFlat())
			calc.width += 4;
		return calc;
	}

	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();

		if (getComponentCount() == 0) {
			// A single-column table at model index 0 takes that column's current width exactly.
			if (getModelIndex() == 0
					&& headerModel.getTable().getColumnCount() == 1) {

				size = new Dimension(headerModel.getTable().getColumnModel().getColumn(0).getWidth(), size.height);
			}
			else {
				size = new Dimension(Math.max(size.width, getMinimumSize().width), size.height);
			}
		}
		else {
			Insets insets = this.getInsets();
			// With children, each dimension is raised to at least height plus insets. Example:
			// height 20, insets 1, width 15 becomes 22.
			if (size.width < this.height)
				size.width = this.height + insets.left + insets.right;
			if (size.height < this.height)
				size.height = this.height + insets.top + insets.bottom;
		}

		if (getModelIndex() == 3 && !headerModel.isFlat())
			size.width += 4;
		return size;
	}

	public void paint(Graphics g) {
		super.paint(g);
		// Text is drawn only without children, 6 pixels past the left inset to match the
		// 6-per-side padding in getMinimumSize, with the baseline at the vertical center plus half
		// the ascent.
		if (getComponentCount() == 0) {
			g.setColor(getForeground());
			g.setFont(getFont());
			Insets insets = this.getInsets();
			g.drawString(headerModel.getHeaderText(this.getModelIndex()), insets.left + 6,
				insets.top + ((getHeight() - insets.top - insets.bottom)
				         / 2) + g.getFontMetrics().getAscent() / 2);
		}
	}

	public void setTableColumn(JTable table, int column) {
		this.table = table;
		this.column = column;
	}

	public void invalidate() {
		super.invalidate();
		Component[] components = getComponents();
		for (int i = 0, length = components.length; i < length; i++) {
			// Children are invalidated too, so their cached sizes are recomputed along with this
			// panel.
			components[i].invalidate();
		}
	}

	public void doLayout() {
		super.doLayout();
		Component[] components = getComponents();
		for (int i = 0, length = components.length; i < length; i++) {
			components[i].doLayout();
		}
	}

	public void syncColumnWidths() {
		Component[] comp = getComponents();
		TableColumnModel columnModel = headerModel.getTable().getColumnModel();
		// When the root node has a first column of 0 or more, the table has one extra column, so
		// the count must equal the children plus one.
		int rootStart = (headerModel.getPivot().getRootNode().getFirstColumn() >= 0) ? 1 : 0;

		// If the counts differ, columns and children do not correspond, and nothing is synced.
		if (columnModel.getColumnCount() != (comp.length + rootStart))
			return;

		for (int i = 0; i < comp.length; i++) {
			Component currComp = comp[i];

			// Only HeaderColumn children are synced, and only when their table column still sits
			// at its preferred width; the height is kept.
			if (currComp instanceof HeaderColumn && columnModel.getColumn(i).getWidth() == columnModel.getColumn(i).getPreferredWidth()) {

				HeaderColumn headerColumn = (HeaderColumn) currComp;
				headerColumn.getCellPanelColumn().setWidth(headerColumn.getWidth());
				headerColumn.setSize(new Dimension(headerColumn.getWidth(), headerColumn.getSize().height));
			}
		}
	}


}
