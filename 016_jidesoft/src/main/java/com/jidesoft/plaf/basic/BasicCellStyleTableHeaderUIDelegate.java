/*
 * Paints and measures the header cells of a JTable, layering cached StyledLabel text and decorator
 * insets over each column's normal header renderer, and turns mouse input into column resizing,
 * column reordering and rollover updates. The constructor registers the object as a header,
 * column-model, table and table-model listener, and those callbacks drop or reset two caches:
 * headerLabels, built lazily by buildStyledLabels, and preferredHeights, filled by
 * getPreferredHeight. Both caches are indexed by model column. paint walks the columns under the
 * clip and hands each one to paintHeaderCell, while getPreferredSize, getPreferredHeight and
 * getPreferredWidth reuse the same renderer and label measuring steps. mousePressed sets
 * dragOriginX together with the dragged or resizing column, and mouseDragged then reads them.
 * Every mouse callback records lastMousePoint so that decorators can paint a hover state.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.CellStyleTableHeader;
import com.jidesoft.grid.ColumnDraggableSupport;
import com.jidesoft.grid.FilterableTableHeaderCellDecorator;
import com.jidesoft.grid.HeaderLineWrapModel;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableHeaderCellDecorator;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.plaf.DelegateTableHeaderUI;
import com.jidesoft.plaf.TableHeaderUIDelegate;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Listens to its own header, column model, table and table model, so each listener added in the
 * constructor or in propertyChange has to be matched by a removal in uninstallAllListeners or in
 * propertyChange.
 */
public class BasicCellStyleTableHeaderUIDelegate extends TableHeaderUIDelegate implements TableModelListener, PropertyChangeListener, TableColumnModelListener
{
	/**
	 * Header served by this delegate, set once in the constructor and read by almost every method.
	 */
	protected JTableHeader tableHeader;
	/**
	 * Pane that each renderer component is stamped through and then removed from straight away, so
	 * no renderer stays parented to it after a cell is painted.
	 */
	protected CellRendererPane rendererPane;
	/**
	 * Reference x for the current gesture. For a resize it is the press x minus the column width
	 * (plus it in right-to-left), so later mouse x minus origin gives the new width. For a drag it
	 * is the press x, moved by one column width each time the dragged column swaps places.
	 */
	protected int dragOriginX;

	/**
	 * Last pointer position seen by any mouse callback, or null after mouseExited. paintHeaderCell
	 * passes it to isPointInBorderArea so each decorator knows whether the pointer is over its
	 * inset strip.
	 */
	Point lastMousePoint;

	private Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

	/**
	 * One slot per model column. A null slot means the plain renderer text is used. A null array
	 * means the cache must be rebuilt before the next paint or measurement.
	 */
	StyledLabel[] headerLabels;
	/**
	 * Measured header height per model column, where -1 marks a column that still has to be
	 * measured.
	 */
	private int[] preferredHeights;

	/**
	 * Registers for three header properties and the column model, then for one table property and
	 * the table model when those already exist. When the table arrives later, propertyChange
	 * attaches the table and model listeners instead.
	 */
	public BasicCellStyleTableHeaderUIDelegate(JTableHeader header, CellRendererPane rendererPane) {
		tableHeader = header;

		tableHeader.addPropertyChangeListener(decodeString(-25667, 10771), this);
		tableHeader.addPropertyChangeListener(decodeString(-25665, -23484), this);
		tableHeader.addPropertyChangeListener(decodeString(-25678, -22660), this);
		// Column add and remove events reach columnAdded and columnRemoved, which reset the height
		// cache.
		tableHeader.getColumnModel().addColumnModelListener(this);

		if ((tableHeader.getTable()) != null) {
			tableHeader.getTable().addPropertyChangeListener(decodeString(-25673, 24743), this);
			if ((tableHeader.getTable().getModel()) != null) {
				tableHeader.getTable().getModel().addTableModelListener(this);
			}
		}

		this.rendererPane = rendererPane;
	}

	/**
	 * Removes the listeners in the same order they were added. It stops at the first missing
	 * header, table or model, since no listener below that link can be reached through it.
	 */
	@Override
	public void uninstallAllListeners() {
		if ((tableHeader) == null) {
			return;
		}
		tableHeader.removePropertyChangeListener(decodeString(-25679, 5253), this);
		tableHeader.removePropertyChangeListener(decodeString(-25669, -27755), this);
		tableHeader.removePropertyChangeListener(decodeString(-25671, -30187), this);
		tableHeader.getColumnModel().removeColumnModelListener(this);

		if ((tableHeader.getTable()) == null) {
			return;
		}
		tableHeader.getTable().removePropertyChangeListener(decodeString(-25674, -30317), this);

		if ((tableHeader.getTable().getModel()) == null) {
			return;
		}
		tableHeader.getTable().getModel().removeTableModelListener(this);
	}

	/**
	 * Linear identity search over the column model. With columns at positions 0..3 and aColumn at
	 * position 2 it returns 2, and it returns -1 once the column has left the model.
	 */
	public int viewIndexForColumn(TableColumn  aColumn) {
		TableColumnModel cm = tableHeader.getColumnModel();

		int result = -1;
		int i = 0;

		while ((i) < (cm.getColumnCount())) {
			if ((cm.getColumn(i)) == aColumn) {
				result = i;
				break;
			}
			i++;
		}

		return result;
	}

	/**
	 * Falls back from the column's own header renderer to the header's default renderer. The
	 * result can still be null, and callers check for that.
	 */
	protected TableCellRenderer getColumnHeaderRenderer(TableColumn column) {
		TableCellRenderer headerRenderer;

		headerRenderer = column.getHeaderRenderer();
		if ((headerRenderer) == null) {
			headerRenderer = tableHeader.getDefaultRenderer();
		}
		return headerRenderer;
	}

	/**
	 * Renderer component used by the fallback path in paintHeaderCell, always with row 0 and not
	 * selected.
	 */
	private Component getHeaderComponent(int index) {
		TableColumn column = tableHeader.getColumnModel().getColumn(index);
		TableCellRenderer renderer = column.getHeaderRenderer();
		if ((renderer) == null) {
			renderer = tableHeader.getDefaultRenderer();
		}

		// Focus is dropped while painting for print, so printed headers never show a focus look.
		boolean hasFocus = !(tableHeader.isPaintingForPrint()) && (tableHeader.hasFocus());
		return renderer.getTableCellRendererComponent(tableHeader.getTable(), column.getHeaderValue(), false, hasFocus, 0, index);
	}

	/**
	 * Sums the insets of every non-null decorator. Each decorator is asked with the rectangle left
	 * after the insets of the decorators before it, so they nest from the outside in. Example: two
	 * decorators that each report left 4 on a rect with x=0 and w=100; the second sees x=4 and
	 * w=96, and the total left inset is 8. Returns null when the total is zero or the header is
	 * not a CellStyleTableHeader, and paintHeaderCell reads null as "leave the renderer border
	 * alone".
	 */
	public Insets getBorderInsets(Graphics g, int columnIndex, Rectangle rect) {
		if ((tableHeader) instanceof CellStyleTableHeader) {

			Insets allInsets = new Insets(0, 0, 0, 0);
			Rectangle currentRect = new Rectangle(rect);
			TableHeaderCellDecorator[] cellDecorators;
			cellDecorators = ((CellStyleTableHeader) (tableHeader)).getCellDecorators();

			for (TableHeaderCellDecorator cellDecorator : cellDecorators) {
				if ((cellDecorator) != null) {
					Insets decoratorInsets;
					decoratorInsets = cellDecorator.getInsets(g, tableHeader, columnIndex, currentRect);
					// A decorator that reports null insets still gets an unchanged copy of the
					// rectangle, so the next decorator sees the same area.
					currentRect = getInsetRectangle(currentRect, decoratorInsets);

					if ((decoratorInsets) != null) {
						allInsets.left += decoratorInsets.left;
						allInsets.right += decoratorInsets.right;
						allInsets.top += decoratorInsets.top;
						allInsets.bottom += decoratorInsets.bottom;
					}
				}
			}

			if ((allInsets.top) == 0 && (allInsets.right) == 0 && (allInsets.bottom) == 0 && (allInsets.left) == 0) {
				return null;
			}

			// right-to-left headers get left and right swapped
			return tableHeader.getComponentOrientation().isLeftToRight() ? allInsets : new Insets(allInsets.top, allInsets.right, allInsets.bottom, allInsets.left);
		}

		return null;
	}

	/**
	 * Shrinks a copy of rect, so the caller's rectangle is never changed. Example: x=10, w=100
	 * with left 5 and right 3 gives x=15, w=92 left-to-right, and x=13, w=92 right-to-left. Null
	 * insets return an unchanged copy.
	 */
	Rectangle getInsetRectangle(Rectangle rect, Insets insets) {
		rect = new Rectangle(rect);
		if (insets != null) {
			if (tableHeader.getComponentOrientation().isLeftToRight()) {
				rect.x += insets.left;
			}
			else {
				rect.x += insets.right;
			}

			rect.width -= insets.left + insets.right;
			rect.y += insets.top;
			rect.height -= insets.top + insets.bottom;
		}
		return rect;
	}

	/**
	 * Paints one header cell. The steps are: publish the pressed and selected flags, make sure the
	 * label cache exists, get the renderer component, and fold any decorator insets into its
	 * border. When a styled label applies, the renderer text and icon are blanked, the renderer is
	 * painted as background, decorators are painted on top, and the styled label is drawn inside
	 * the renderer's insets. Otherwise the plain header component is painted.
	 */
	protected void paintHeaderCell(Graphics g, Rectangle cellRect, int columnIndex, Object headerValue, boolean isPressed, boolean isColumnSelected, boolean isEdge) {
		// The flags stay visible to renderers and decorators only while this cell paints; the
		// finally block resets the property even when painting throws.
		tableHeader.putClientProperty(decodeString(-25677, -12), new Object[] { isPressed, isColumnSelected });

		try {
			TableColumn aColumn = tableHeader.getColumnModel().getColumn(columnIndex);
			// The cache is rebuilt when it was cleared or when the model now has more columns than
			// it covers.
			if (((headerLabels) == null) || (aColumn.getModelIndex()) >= (headerLabels.length)) {
				buildStyledLabels();
			}

			// A model index outside the cache, including a negative one, goes to the plain
			// painting path in the else branch.
			if (((headerLabels) != null) && ((aColumn.getModelIndex()) < (headerLabels.length)) && ((aColumn.getModelIndex()) >= 0)) {
				TableCellRenderer renderer = getColumnHeaderRenderer(aColumn);
				if ((renderer) == null) {
					return ;
				}
				Component comp = renderer.getTableCellRendererComponent(tableHeader.getTable(), headerValue, isPressed, isColumnSelected, 0, columnIndex);

				// Only disabling is passed on; an enabled header leaves the renderer's own enabled
				// state as it is.
				if (!(tableHeader.isEnabled())) {
					comp.setEnabled(tableHeader.isEnabled());
				}
				Insets borderInsets;
				borderInsets = getBorderInsets(g, columnIndex, cellRect);
				JPanel cellBorderPanel;
				cellBorderPanel = null;
				Insets originalInsets;
				originalInsets = null;
				Border rendererBorder;
				rendererBorder = null;

				// When decorators need space, the renderer border is wrapped in a compound border
				// whose inner empty border holds their insets, which pushes the renderer content
				// inward. originalInsets then keeps the combined insets, and those insets later
				// place the styled label.
				if ((borderInsets) != null) {
					if ((comp) instanceof JComponent) {
						rendererBorder = ((JComponent) comp).getBorder();
						if (rendererBorder != null) {
							originalInsets = rendererBorder.getBorderInsets(comp);
						}
						Border insetBorder = combineBorder(borderInsets, rendererBorder);
						((JComponent) comp).setBorder(insetBorder);
						// The identity check tells whether the renderer kept the new border; a
						// renderer that ignores setBorder is handled in the else branch.
						if (((JComponent) comp).getBorder() == insetBorder) {
							originalInsets = ((JComponent) comp).getBorder().getBorderInsets(comp);
						}
						else {
							// the renderer refused the border, so wrap it in a panel carrying the insets
							originalInsets.right += borderInsets.right;
							originalInsets.left += borderInsets.left;
							originalInsets.top += borderInsets.top;
							originalInsets.bottom += borderInsets.bottom;

							cellBorderPanel = new JPanel(new BorderLayout());
							cellBorderPanel.add(comp);
							cellBorderPanel.setBorder(BorderFactory.createEmptyBorder(borderInsets.top, borderInsets.left, borderInsets.bottom, borderInsets.right));
						}
					}
				}

				// By default the cached label for the column's model index is used.
				StyledLabel styledLabel = headerLabels[aColumn.getModelIndex()];
				// When the renderer shows text that differs from the header value, a styled label
				// is built from that text. It replaces the cached one only when the styled markup
				// changed the text, and then the heights of styled columns and of sibling tables
				// are reset.
				if (((comp) instanceof JLabel) && !JideSwingUtilities.equals(((JLabel) comp).getText(), headerValue)) {
					StyledLabel textLabel = StyledLabelBuilder.createStyledLabel(((JLabel) comp).getText());

					if (!JideSwingUtilities.equals(textLabel.getText(), ((JLabel) comp).getText())) {
						styledLabel = textLabel;
						headerLabels[aColumn.getModelIndex()] = textLabel;
						updateHeaderCache(true, true);
					}
				}

				Icon temp;
				temp = null;

				// The renderer's text and icon are cleared so it paints only its background and
				// border; the styled label draws both later through applyRendererStyle. The icon
				// is kept in temp and put back after painting because the renderer component is
				// shared between cells.
				if (((styledLabel) != null) && ((comp) instanceof JLabel) && (JideSwingUtilities.equals(headerValue, aColumn.getHeaderValue()))) {
					((JLabel) comp).setText("");
					temp = ((JLabel) comp).getIcon();
					((JLabel) comp).setIcon(null);
				}

				// The row passed to the customize and release hooks is the last row of a nested
				// header, or 0 otherwise.
				int maxRowIndex = 0;
				if ((tableHeader) instanceof NestedTableHeader) {
					maxRowIndex = ((NestedTableHeader) (tableHeader)).getRowCount() - 1;
				}

				// Either the wrapper panel or the component itself is painted. Each one is removed
				// from rendererPane straight after painting and then handed to the release hook.
				if ((cellBorderPanel) != null) {
					customizeRenderer(cellBorderPanel, maxRowIndex, columnIndex, cellRect);
					rendererPane.paintComponent(g, cellBorderPanel, tableHeader, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
					rendererPane.remove(cellBorderPanel);
					releaseRenderer(cellBorderPanel, maxRowIndex, columnIndex, cellRect);
				}
				else {
					customizeRenderer(comp, maxRowIndex, columnIndex, cellRect);
					rendererPane.paintComponent(g, comp, tableHeader, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
					rendererPane.remove(comp);
					releaseRenderer(comp, maxRowIndex, columnIndex, cellRect);
				}

				if ((temp) != null) {
					if ((comp) instanceof JLabel) {
						((JLabel) comp).setIcon(temp);
					}
				}

				// Putting the original border back stops the shared renderer from picking up more
				// compound borders on each cell it paints.
				if ((borderInsets) != null) {
					if (((comp) instanceof JComponent)) {
						((JComponent) comp).setBorder(rendererBorder);
					}
				}
				// Decorators paint over the renderer. A decorator that reports no insets gets the
				// whole cell; otherwise it gets the rectangle left by the decorators before it.
				// Its hover flag is true only while lastMousePoint lies inside that decorator's
				// own strip. paint passes isEdge as true for every cell.
				if ((tableHeader instanceof CellStyleTableHeader) && isEdge) {
					Rectangle currentRect = new Rectangle(cellRect);
					TableHeaderCellDecorator[] cellDecorators;
					cellDecorators = ((CellStyleTableHeader) (tableHeader)).getCellDecorators();

					for (TableHeaderCellDecorator cellDecorator : cellDecorators) {
						if ((cellDecorator) != null) {
							Insets decoratorInsets;
							decoratorInsets = cellDecorator.getInsets(g, tableHeader, columnIndex, currentRect);
							Rectangle rect = decoratorInsets == null ? new Rectangle(cellRect) : new Rectangle(currentRect);
							cellDecorator.paint(g, tableHeader, columnIndex, rect, isPointInBorderArea(lastMousePoint, currentRect, decoratorInsets));
							currentRect = getInsetRectangle(currentRect, decoratorInsets);
						}
					}
				}
				// These are the same conditions as the blanking step above, so renderer text was
				// cleared only when the styled label is actually drawn here.
				if (((styledLabel) == null) || !((comp) instanceof JLabel) || !(JideSwingUtilities.equals(headerValue, aColumn.getHeaderValue()))) {
					return ;
				}
				int x = cellRect.x;
				int y = cellRect.y;
				int width = cellRect.width;
				int height = cellRect.height;

				// The label sits inside the combined insets when decorators were applied, and
				// inside the renderer's own border insets otherwise. Example: a cell at 0,0 of
				// 100x24 with insets top 2, left 4, bottom 2, right 4 puts the label at 4,2 with
				// size 92x20 in left-to-right.
				Insets insets = originalInsets;
				if ((insets) == null) {
					Border border = ((JLabel) comp).getBorder();
					if (border != null) {
						insets = border.getBorderInsets(comp);
					}
				}

				if ((insets) != null) {
					y += insets.top;
					height -= insets.top + insets.bottom;
					width -= insets.left + insets.right;

					if (tableHeader.getComponentOrientation().isLeftToRight()) {
						x += insets.left;
					}
					else {
						x += insets.right;
					}
				}

				// The label is not opaque, so the renderer background painted earlier shows
				// through.
				styledLabel.setOpaque(false);
				applyRendererStyle(comp, styledLabel);

				styledLabel.setSize(width, height);
				customizeRenderer(styledLabel, maxRowIndex, columnIndex, new Rectangle(x, y, width, height));
				// Setting the preferred width to the cell width makes wrapped text break at the
				// visible width. The finally block restores it because the same cached label is
				// measured again by getPreferredWidth.
				int savedPreferredWidth = styledLabel.getPreferredWidth();
				try {
					styledLabel.setPreferredWidth(width);
					rendererPane.paintComponent(g, styledLabel, tableHeader, x, y, width, height);
					rendererPane.remove(styledLabel);
				}
				finally {
					styledLabel.setPreferredWidth(savedPreferredWidth);
				}
				releaseRenderer(styledLabel, maxRowIndex, columnIndex, new Rectangle(x, y, width, height));
			}
			else {
				// Fallback for columns with no cache slot: the renderer is painted as it comes.
				Component component = getHeaderComponent(columnIndex);
				rendererPane.paintComponent(g, component, tableHeader, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
				rendererPane.remove(component);
			}
		}
		finally {
			tableHeader.putClientProperty(decodeString(-25675, -305), null);
		}
	}

	/**
	 * Copies the font and colours, and from a JLabel renderer also the alignments, vertical text
	 * position and icon, so the styled label looks like the renderer whose text was blanked. A
	 * renderer that is not a JLabel returns early and leaves the label's icon untouched.
	 */
	void applyRendererStyle(Component renderer, StyledLabel styledLabel) {
		styledLabel.setFont(renderer.getFont());
		styledLabel.setBackground(renderer.getBackground());
		styledLabel.setForeground(renderer.getForeground());
		if (!(renderer instanceof JLabel)) {
			return ;
		}
		else {
			styledLabel.setHorizontalAlignment(((JLabel) renderer).getHorizontalAlignment());
			styledLabel.setVerticalAlignment(((JLabel) renderer).getVerticalAlignment());
			styledLabel.setVerticalTextPosition(((JLabel) renderer).getVerticalTextPosition());
		}
		styledLabel.setIcon(((JLabel) renderer).getIcon());
	}

	/**
	 * Keeps the original border outside and adds an empty border with the decorator insets inside,
	 * so the total inset is the original plus i on each side.
	 */
	protected Border combineBorder(Insets i, Border originalBorder) {
		Border newBorder = BorderFactory.createCompoundBorder(originalBorder, BorderFactory.createEmptyBorder(i.top, i.left, i.bottom, i.right));
		return newBorder;
	}

	/**
	 * True only when the point is inside bounds but outside the inset rectangle, that is, inside
	 * the strip a decorator reserves. Example: bounds 0,0,100x20 with a right inset of 16 gives
	 * true at x=90 and false at x=50. A null point gives false, and null insets leave no strip, so
	 * the result is also false.
	 */
	protected boolean isPointInBorderArea(Point point, Rectangle bounds, Insets borders) {
		if ((point) == null) {
			return false;
		}

		boolean contains = (bounds) != null && bounds.contains(point);
		if (contains) {
			contains = !(getInsetRectangle(bounds, borders).contains(point));
		}
		return contains;
	}

	/**
	 * A CellStyleTableHeader customizes the renderer through its own hook. Any other header only
	 * gets its component orientation applied, so right-to-left headers render mirrored.
	 */
	protected void customizeRenderer(Component component, int rowIndex, int columnIndex, Rectangle boundaries) {
		if ((tableHeader) instanceof CellStyleTableHeader) {
			((CellStyleTableHeader) (tableHeader)).customizeRendererComponent(component, rowIndex, columnIndex, boundaries);
		}
		else {
			component.applyComponentOrientation(tableHeader.getComponentOrientation());
		}
	}

	/**
	 * Counterpart of customizeRenderer. For headers that are not a CellStyleTableHeader there is
	 * nothing to undo.
	 */
	protected void releaseRenderer(Component component, int rowIndex, int columnIndex, Rectangle boundaries) {
		if (tableHeader instanceof CellStyleTableHeader) {
			((CellStyleTableHeader) (tableHeader)).releaseRendererComponent(component, rowIndex, columnIndex, boundaries);
		}
	}

	/**
	 * Empty hook called before each cell is painted, including the dragged column at its shifted
	 * position.
	 */
	protected void paintColumn(Graphics g, TableColumn column, Rectangle boundaries) {
	}

	/**
	 * Stores itself as a header client property unless it is already stored, which avoids firing
	 * the same change again. It then paints the columns under the clip from left to right,
	 * skipping the dragged column, and paints that column last so it appears above its neighbours.
	 */
	public void paint(Graphics g, JComponent c) {
		if ((tableHeader.getClientProperty(decodeString(-25668, 12853))) != this) {
			tableHeader.putClientProperty(decodeString(-25676, -25986), this);
		}

		TableColumnModel cm = tableHeader.getColumnModel();
		if ((cm) == null) {
			return ;
		}

		boolean ltr = tableHeader.getComponentOrientation().isLeftToRight();
		Rectangle clipBounds = g.getClipBounds();
		Point left = clipBounds.getLocation();
		Point right = new Point((clipBounds.x) + (clipBounds.width) - 1, clipBounds.y);

		TableColumn draggedColumn;
		// These are the columns at the leading and trailing edges of the clip; in right-to-left
		// the left clip edge holds the highest index. A result of -1, when the clip runs past
		// either end, widens to the first or last column. Example: with 5 columns and a clip past
		// the last one, cMax becomes 4.
		int cMin = (tableHeader) instanceof CellStyleTableHeader ? ((CellStyleTableHeader) (tableHeader)).originalColumnAtPoint(ltr ? left : right) : tableHeader.columnAtPoint(ltr ? left : right);
		int cMax = (tableHeader) instanceof CellStyleTableHeader ? ((CellStyleTableHeader) (tableHeader)).originalColumnAtPoint(ltr ? right : left) : tableHeader.columnAtPoint(ltr ? right : left);

		if ((cMin) == -1) {
			cMin = 0;
		}
		if ((cMax) == -1) {
			cMax = (cm.getColumnCount()) - 1;
		}

		tableHeader.getSize();
		// Since this stays 0, each cell is exactly as wide as its column.
		int columnWidth = 0;

		TableColumn aColumn;
		// Painting starts at the leftmost painted column's rect: cMin in left-to-right, cMax in
		// right-to-left. x then advances by each width, while y and height are taken from each
		// column's own header rect.
		Rectangle cellRect = tableHeader.getHeaderRect(ltr ? cMin : cMax);

		draggedColumn = tableHeader.getDraggedColumn();
		Rectangle draggedCellRect;
		draggedCellRect = null;

		if (ltr) {
			int column = cMin;

			while ((column) <= cMax) {
				Rectangle rect = this.tableHeader.getHeaderRect(column);
				cellRect.y = rect.y;
				cellRect.height = rect.height;
				aColumn = cm.getColumn(column);
				cellRect.width = (aColumn.getWidth()) + columnWidth;
				paintColumn(g, aColumn, cellRect);

				if (aColumn != draggedColumn) {
					paintHeaderCell(g, cellRect, column, aColumn.getHeaderValue(), false, false, true);
				}
				else {
					draggedCellRect = (Rectangle) cellRect.clone();
				}
				cellRect.x += cellRect.width;

				column++;
			}

		}
		else {
			// The right-to-left loop counts down from cMax, so x still grows from left to right on
			// screen.
			int column = cMax;

			while ((column) >= cMin) {
				Rectangle rect = this.tableHeader.getHeaderRect(column);
				cellRect.y = rect.y;
				cellRect.height = rect.height;
				aColumn = cm.getColumn(column);
				cellRect.width = (aColumn.getWidth()) + columnWidth;
				paintColumn(g, aColumn, cellRect);

				if (aColumn != draggedColumn) {
					paintHeaderCell(g, cellRect, column, aColumn.getHeaderValue(), false, false, true);
				}
				else {
					draggedCellRect = (Rectangle) cellRect.clone();
				}

				cellRect.x += cellRect.width;

				column--;
			}
		}

		// The dragged column's own slot is filled first with the parent's background, which leaves
		// a gap. The rect is then shifted by the dragged distance, filled with the header
		// background and painted there. Example: a slot at x=200 with w=80 and a distance of -30
		// leaves a gap at 200..280 and a floating cell at 170..250.
		if (((draggedColumn) != null) && ((draggedCellRect) != null)) {
			int draggedColumnIndex = viewIndexForColumn(draggedColumn);
			Rectangle draggedCellRectMovable = tableHeader.getHeaderRect(draggedColumnIndex);
			draggedCellRectMovable.y = draggedCellRect.y;
			draggedCellRectMovable.height = draggedCellRect.height;

			g.setColor(tableHeader.getParent().getBackground());
			g.fillRect(draggedCellRectMovable.x, draggedCellRectMovable.y, draggedCellRectMovable.width, draggedCellRectMovable.height);

			draggedCellRectMovable.x = (draggedCellRectMovable.x) + (tableHeader.getDraggedDistance());

			g.setColor(tableHeader.getBackground());
			g.fillRect(draggedCellRectMovable.x, draggedCellRectMovable.y, draggedCellRectMovable.width, draggedCellRectMovable.height);

			paintColumn(g, draggedColumn, draggedCellRectMovable);
			paintHeaderCell(g, draggedCellRectMovable, draggedColumnIndex, draggedColumn.getHeaderValue(), false, false, true);
		}
	}

	/**
	 * Returns the tallest value of getPreferredHeight over all view columns. It is 0 with no
	 * columns, and a -1 result never pulls it below 0.
	 */
	protected int getMaxPreferredHeight() {
		TableColumnModel columnModel = tableHeader.getColumnModel();

		int maxHeight = 0;
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			maxHeight = Math.max(getPreferredHeight(i), maxHeight);
		}
		return maxHeight;
	}

	/**
	 * The long width is clamped to Integer.MAX_VALUE, so many wide columns cannot overflow into a
	 * negative int width.
	 */
	private Dimension createDimension(long width) {
		if ((width) > (Integer.MAX_VALUE)) width = Integer.MAX_VALUE;

		return new Dimension((int) width, getMaxPreferredHeight());
	}

	/**
	 * Preferred width is the sum of the columns' preferred widths, added up as a long; height is
	 * the tallest column header.
	 */
	public Dimension getPreferredSize(JComponent c) {
		long width = 0;

		TableColumnModel columnModel = tableHeader.getColumnModel();
		for (Enumeration enumeration = columnModel.getColumns(); enumeration.hasMoreElements(); ) {
			TableColumn aColumn = (TableColumn)enumeration.nextElement();
			width += aColumn.getPreferredWidth();
		}

		return createDimension(width);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		lastMousePoint = e.getPoint();
	}

	/**
	 * Either resizes or moves the column chosen in mousePressed, and updates the rollover column
	 * in both cases.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		lastMousePoint = e.getPoint();

		int mouseX = e.getX();
		TableColumn resizingColumn = tableHeader.getResizingColumn();
		TableColumn draggedColumn = tableHeader.getDraggedColumn();
		boolean ltr = tableHeader.getComponentOrientation().isLeftToRight();

		if ((resizingColumn) != null) {
			int oldWidth = resizingColumn.getWidth();
			// New width is mouse x minus origin in left-to-right, and origin minus mouse x in
			// right-to-left. Example: a left-to-right press at x=300 on a column 100 wide gives
			// origin 200, and dragging to x=340 gives width 140. The value is passed to
			// resizeColumn as the new width.
			int mouseXOffset = ltr ? (mouseX) - (dragOriginX) : (dragOriginX) - mouseX;

			resizeColumn(resizingColumn, mouseXOffset);
			// The steps below run only when the header's grandparent is a JScrollPane.
			if (tableHeader.getParent() == null) {
				return ;
			}
			Container parent = tableHeader.getParent().getParent();
			if (!((parent) instanceof JScrollPane)) {
				return ;
			}
			JTable table = tableHeader.getTable();
			if (table != null) {
				// Footer tables of the TableScrollPane found in this table client property are
				// recognised by identity.
				Object scrollPaneProperty = table.getClientProperty(decodeString(-25688, -31095));
				boolean isFooterTable;
				isFooterTable = false;
				if (scrollPaneProperty instanceof TableScrollPane) {
					TableScrollPane scrollPane = (TableScrollPane) scrollPaneProperty;
					isFooterTable = (scrollPane.getColumnFooterTable()) == table || (scrollPane.getRowHeaderColumnFooterTable()) == table || (scrollPane.getRowFooterColumnFooterTable()) == table;
				}
				boolean parentLtr = parent.getComponentOrientation().isLeftToRight();

				// For footer tables, or when both pane and header are right-to-left, the table
				// width changes right away by the width difference. Example: old width 100 and new
				// width 140 give columnMove 40. With auto-resize off and the table at least as
				// wide as the viewport, the view position shifts by the same amount, clamped to
				// 0..newViewWidth-viewWidth. dragOriginX shifts too, so the next drag event still
				// yields the same width.
				if ((isFooterTable) || (!parentLtr && !ltr)) {
					JScrollPane sp;
					sp = (JScrollPane) parent;
					JViewport viewport = sp.getViewport();
					int viewWidth = viewport.getWidth();

					int columnMove = (mouseXOffset) - (oldWidth);
					int newViewWidth = (table.getWidth()) + columnMove;
					Dimension size = table.getSize();
					size.width += columnMove;
					table.setSize(size);

					if ((newViewWidth) >= viewWidth) {
						if ((table.getAutoResizeMode()) == JTable.AUTO_RESIZE_OFF) {
							Point pt = viewport.getViewPosition();
							pt.x = Math.max(0, Math.min((newViewWidth) - viewWidth, (pt.x) + columnMove));
							viewport.setViewPosition(pt);
							dragOriginX = (dragOriginX) + columnMove;
						}
					}
				}
			}

			// Returning here updates the rollover once and skips the update at the end of the
			// method.
			updateRollover(e.getPoint());
			return ;
		}
		else if ((draggedColumn) != null) {
			int draggedColumnIndex = viewIndexForColumn(draggedColumn);
			moveDraggedColumn(draggedColumnIndex, mouseX);
		}

		updateRollover(e.getPoint());
	}

	/**
	 * Swaps the dragged column with its neighbour in the drag direction once the pointer passes
	 * half that neighbour's width, then recurses, so a fast drag across several columns swaps them
	 * all in one event. Each swap moves dragOriginX by the neighbour's width, which keeps the
	 * dragged distance relative to the new slot. Example, left-to-right: origin 100, mouse 160 and
	 * neighbour width 80 give offset 60, which is more than 40, so the columns swap, origin
	 * becomes 180 and distance -20. The recursive call then checks the left neighbour with offset
	 * 20 and stops. A neighbour whose model says it is not draggable blocks the swap.
	 */
	protected void moveDraggedColumn(int draggedColumnIndex, int mouseX) {

		int mouseXOffset = (mouseX) - (dragOriginX);
		// An offset of 0 counts as moving forward, which only picks which neighbour is checked.
		int direction = mouseXOffset < 0 ? -1 : 1;
		boolean ltr = tableHeader.getComponentOrientation().isLeftToRight();
		int newColumnIndex = (draggedColumnIndex) + (ltr ? direction : -direction);

		if ((0 <= newColumnIndex) && ((newColumnIndex) < (tableHeader.getColumnModel().getColumnCount()))) {
			TableColumn newColumn = tableHeader.getColumnModel().getColumn(newColumnIndex);

			if ((newColumn) != null && isColumnDraggable2(newColumn.getModelIndex())) {
				int width = newColumn.getWidth();
				if ((Math.abs(mouseXOffset)) > (width / 2)) {
					dragOriginX += direction * width;
					tableHeader.setDraggedDistance(mouseXOffset - direction * width);
					tableHeader.getColumnModel().moveColumn(draggedColumnIndex, newColumnIndex);
					moveDraggedColumn(newColumnIndex, mouseX);
					return ;
				}
			}
		}

		moveColumn2(draggedColumnIndex, mouseXOffset);
	}

	/**
	 * Stores the dragged distance. Moving a column to its own index does not reorder anything, but
	 * it still lets the column model send a move event, so listeners repaint the column at its new
	 * offset. An index of -1 only stores the distance.
	 */
	void moveColumn2(int draggedColumnIndex, int mouseXOffset) {
		tableHeader.setDraggedDistance(mouseXOffset);
		if ((draggedColumnIndex) == -1) {
			return ;
		}
		tableHeader.getColumnModel().moveColumn(draggedColumnIndex, draggedColumnIndex);
	}

	/**
	 * Sets the width directly; subclasses can override this to change how a resize is applied.
	 */
	protected void resizeColumn(TableColumn resizingColumn, int newWidth) {
		resizingColumn.setWidth(newWidth);
	}

	/**
	 * Asks the ColumnDraggableSupport model found in the table's model wrapper chain, after
	 * mapping the model index to that model's own column. It returns true when there is no table,
	 * no such model, or the mapped column is out of range.
	 */
	boolean isColumnDraggable2(int modelIndex) {
		if ((tableHeader) == null || (tableHeader.getTable()) == null) {
			return true;
		}

		TableModel actualTableModel = TableModelWrapperUtils.getActualTableModel(tableHeader.getTable().getModel(), ColumnDraggableSupport.class);
		if (!((actualTableModel) instanceof ColumnDraggableSupport)) {
			return true;
		}

		int actualColumn = TableModelWrapperUtils.getActualColumnAt(tableHeader.getTable().getModel(), modelIndex, actualTableModel);
		if ((actualColumn) < 0 || (actualColumn) >= (actualTableModel.getColumnCount())) {
			return true;
		}
		return ((ColumnDraggableSupport) actualTableModel).isColumnDraggable(actualColumn);
	}

	/**
	 * Resets any drag or resize state, then picks the gesture. A resize starts when the press is
	 * within 3 pixels of a column boundary and that column is resizable. Otherwise a drag starts
	 * when reordering is allowed, the press is at or below the actual header y, and the column is
	 * draggable. dragOriginX is 0 when neither gesture starts.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e) && tableHeader.getComponentPopupMenu() != null) {
			tableHeader.setDraggedColumn(null);
		}
		lastMousePoint = e.getPoint();
		tableHeader.setDraggedColumn(null);
		tableHeader.setResizingColumn(null);
		tableHeader.setDraggedDistance(0);

		int column;

		Point pressPoint = e.getPoint();

		TableColumnModel columnModel = tableHeader.getColumnModel();
		column = tableHeader instanceof CellStyleTableHeader ? ((CellStyleTableHeader) (tableHeader)).originalColumnAtPoint(pressPoint) : tableHeader.columnAtPoint(pressPoint);
		int dragX = 0;
		if ((column) != -1) {
			TableColumn resizingColumn = getResizingColumn(pressPoint, column);
			if (isColumnResizable(resizingColumn)) {
				tableHeader.setResizingColumn(resizingColumn);
				boolean ltr = tableHeader.getComponentOrientation().isLeftToRight();
				if (ltr) {
					// Origin chosen so that later x minus origin equals the width. Example:
					// left-to-right press at 300 on a column 100 wide gives 200; right-to-left
					// gives 400, and origin minus x is then the width.
					dragX = pressPoint.x - resizingColumn.getWidth();
				}
				else {
					dragX = pressPoint.x + resizingColumn.getWidth();
				}
				onColumnResizeStart(pressPoint, resizingColumn);
			}
			else if ((tableHeader.getReorderingAllowed())) {
				// A press above getActualHeaderY never starts a drag; plain headers use 0, so any
				// y qualifies there.
				int oldHeaderY = tableHeader instanceof CellStyleTableHeader ? ((CellStyleTableHeader) (tableHeader)).getActualHeaderY() : 0;
				if ((pressPoint.y) >= (oldHeaderY)) {
					TableColumn hitColumn = columnModel.getColumn(column);
					if ((isColumnDraggable2(hitColumn.getModelIndex()))) {
						tableHeader.setDraggedColumn(hitColumn);
						dragX = pressPoint.x;
					}
				}
			}
		}

		dragOriginX = dragX;
	}

	/**
	 * Shows the resize cursor over a resizable boundary and the header's default cursor elsewhere.
	 * setCursor is called only when the cursor actually changes.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		Point pressPoint = e.getPoint();

		lastMousePoint = pressPoint;

		int column = tableHeader instanceof CellStyleTableHeader ? ((CellStyleTableHeader) (tableHeader)).originalColumnAtPoint(pressPoint) : tableHeader.columnAtPoint(pressPoint);
		Cursor defaultCursor;
		defaultCursor = (tableHeader) instanceof CellStyleTableHeader ? ((CellStyleTableHeader) (tableHeader)).getDefaultCursor() : Cursor.getDefaultCursor();

		if (isColumnResizable(getResizingColumn(pressPoint, column))) {
			if ((tableHeader.getCursor()) != resizeCursor) {
				tableHeader.setCursor(resizeCursor);
			}
		}
		else if ((tableHeader.getCursor()) != defaultCursor) {
			tableHeader.setCursor(defaultCursor);
		}
		updateRollover(e.getPoint());
	}

	/**
	 * Records the point and the rollover column. When reordering is allowed it returns before
	 * invalidate and repaint.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		lastMousePoint = e.getPoint();

		updateRollover(e.getPoint());
		if (tableHeader.getReorderingAllowed()) {
			return ;
		}
		tableHeader.invalidate();
		tableHeader.repaint();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		lastMousePoint = e.getPoint();
		updateRollover(e.getPoint());
	}

	/**
	 * Clearing the point turns off decorator hover on the next paint, and the rollover column is
	 * reset to -1.
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		lastMousePoint = null;
		TableHeaderUI ui = tableHeader.getUI();
		if (ui instanceof DelegateTableHeaderUI) {
			((DelegateTableHeaderUI) ui).setRolloverColumn(-1);
		}
	}

	/**
	 * While a column is being dragged the rollover index is -1, so no column is highlighted.
	 * Otherwise it is the column under the point, which can itself be -1.
	 */
	void updateRollover(Point point) {
		int index = (tableHeader.getDraggedColumn()) != null ? -1 : tableHeader.columnAtPoint(point);
		TableHeaderUI ui = tableHeader.getUI();
		if (ui instanceof DelegateTableHeaderUI) {
			((DelegateTableHeaderUI) ui).setRolloverColumn(index);
		}
	}

	/**
	 * A resize needs a column, permission from the header, and a resizable column.
	 */
	private boolean isColumnResizable(TableColumn resizingColumn) {
		if (resizingColumn != null && (tableHeader.getResizingAllowed()) && ((resizingColumn.getResizable()))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the column whose right edge lies under p, or null. The header rect is shrunk by 3
	 * pixels on both sides, and only points in those edge bands count. In left-to-right the left
	 * half belongs to the previous column and the right half to this one; right-to-left reverses
	 * that. Example, left-to-right: a rect at x=200 with w=100 shrinks to 203..296 with midpoint
	 * 250. x=201 gives column-1, x=298 gives column, and x=250 gives null. The first column's left
	 * edge maps to -1, which gives null.
	 */
	public TableColumn getResizingColumn(Point p, int column) {
		if ((column) < 0) {
			return null;
		}
		if (!(((column) < (tableHeader.getColumnModel().getColumnCount())))) {
			return null; // out of range
		}
		Rectangle r = tableHeader.getHeaderRect(column);
		r.grow(-3, 0);
		if (r.contains(p)) {
			return null;
		}

		int midPoint = (r.x) + (r.width / 2);
		int columnIndex;
		boolean ltr = tableHeader.getComponentOrientation().isLeftToRight();

		if (ltr) {
			columnIndex = ((p.x) < midPoint) ? column - 1 : column;
		}
		else {
			columnIndex = ((p.x) < midPoint) ? column : column - 1;
		}

		if ((columnIndex) < 0) {
			return null;
		}

		if ((columnIndex) < (tableHeader.getColumnModel().getColumnCount())) {
			return tableHeader.getColumnModel().getColumn(columnIndex);
		}
		else {
			return null;
		}
	}

	/**
	 * Empty hook called once a resize has been accepted in mousePressed.
	 */
	protected void onColumnResizeStart(Point mousePoint, TableColumn resizingColumn) {
	}

	/**
	 * True when any slot holds a label; columnMarginChanged uses this to skip the cache reset when
	 * no column uses a styled label.
	 */
	public boolean hasStyledLabelColumn() {
		if (headerLabels == null) {
			return false;
		}

		for (StyledLabel label : headerLabels) {
			if (label != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds one slot per model column. The text is the string form of the view column's header
	 * value, or the model's column name when the column is not in view or its value is null. Blank
	 * text leaves the slot null. A label is kept only when the HeaderLineWrapModel turns on
	 * wrapping for the column or the styled markup changed the text. Without a table or model the
	 * array is empty, so callers' length checks send every column to the plain path.
	 */
	private void buildStyledLabels() {
		headerLabels = null;
		if ((tableHeader.getTable()) == null || (tableHeader.getTable().getModel()) == null) {
			headerLabels = new StyledLabel[0];
			return;
		}
		TableModel tableModel = tableHeader.getTable().getModel();
		HeaderLineWrapModel lineModel = (HeaderLineWrapModel) TableModelWrapperUtils.getActualTableModel(tableModel, HeaderLineWrapModel.class);
		int columnCount = tableModel.getColumnCount();
		headerLabels = new StyledLabel[columnCount];
		for (int i = 0; i < columnCount; i++) {
			// A model column that is not in the view converts to -1 and falls back to the model's
			// column name.
			int columnIndex = tableHeader.getTable().convertColumnIndexToView(i);

			boolean lineWrapEnabled = false;
			String columnHeaderValue;
			columnHeaderValue = null;
			if ((columnIndex) >= 0 && (columnIndex) < (tableHeader.getColumnModel().getColumnCount())) {
				TableColumn column = tableHeader.getColumnModel().getColumn(columnIndex);
				columnHeaderValue = column.getHeaderValue() == null ? null : "" + column.getHeaderValue(); //NON-NLS
			}
			String value;
			value = (columnHeaderValue) != null ? columnHeaderValue : tableModel.getColumnName(i);

			String text;
			text = value == null ? null : value.trim();
			if (text == null || text.length() == 0) {
				continue;
			}

			StyledLabel styledLabel = StyledLabelBuilder.createStyledLabel(value);
			// Each row or width setting from the line model applies only when it is at least 1,
			// and only when the label's own markup has not already set it.
			if (lineModel != null) {
				if ((lineModel.getPreferredRows(i)) >= 1) {
					lineWrapEnabled = true;
					styledLabel.setLineWrap(true);
					if ((styledLabel.getRows()) <= 0) {
						styledLabel.setRows(lineModel.getPreferredRows(i));
					}
				}
				if ((lineModel.getMaximumRows(i)) >= 1) {
					lineWrapEnabled = true;
					styledLabel.setLineWrap(true);
					if ((styledLabel.getMaxRows()) <= 0) {
						styledLabel.setMaxRows(lineModel.getMaximumRows(i));
					}
				}
				if ((lineModel.getMinimumRows(i)) >= 1) {
					lineWrapEnabled = true;
					styledLabel.setLineWrap(true);
					if ((styledLabel.getMinRows()) <= 0) {
						styledLabel.setMinRows(lineModel.getMinimumRows(i));
					}
				}
				if ((lineModel.getPreferredWidth(i)) >= 1) {
					lineWrapEnabled = true;
					styledLabel.setLineWrap(true);
					if ((styledLabel.getPreferredWidth()) <= 0) {
						styledLabel.setPreferredWidth(lineModel.getPreferredWidth(i));
					}
				}
			}

			// A label without wrapping whose text equals the raw value would paint nothing new, so
			// its slot stays null.
			if ((lineWrapEnabled) || !(JideSwingUtilities.equals(value, styledLabel.getText()))) {
				headerLabels[i] = styledLabel;
			}
		}
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// A null event clears both caches as if the structure changed.
		if (e == null) {
			invalidateCache(true);
			return ;
		}
		int row = e.getFirstRow();

		// Only an event with first row HEADER_ROW (-1), column ALL_COLUMNS (-1) and type UPDATE
		// (0), as sent for a structure change, clears the caches; events for data rows are
		// ignored.
		if (row != -1 || e.getColumn() != -1 || (e.getType()) != 0) {
			return ;
		}
		invalidateCache(true);
	}

	// TableColumnModel listener methods
	@Override
	public void columnAdded(TableColumnModelEvent e) {
		// Adding or removing a column reallocates the height cache here and in sibling tables, but
		// keeps the labels.
		updateHeaderCache(true, false);
	}

	@Override
	public void columnRemoved(TableColumnModelEvent e) {
		updateHeaderCache(true, false);
	}

	/**
	 * Nothing to do, because both caches are indexed by model column and a move changes only view
	 * positions.
	 */
	@Override
	public void columnMoved(TableColumnModelEvent e) {
	}

	/**
	 * Column width changes also arrive here. Only styled columns can wrap differently at a new
	 * width, so only their heights are reset, and nothing is done when there are none.
	 */
	@Override
	public void columnMarginChanged(ChangeEvent e) {
		if (!(hasStyledLabelColumn())) {
			return ;
		}
		updateHeaderCache(true, true);
	}

	@Override
	public void columnSelectionChanged(ListSelectionEvent e) {
	}

	/**
	 * Handles four property names. When the JTable changes, the table-property and model listeners
	 * move from the old table to the new one. Removing before adding keeps at most one
	 * registration, since a second one would deliver each event twice. Both caches are cleared
	 * whether or not a new table is present.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (decodeString(-25667, 10771).equals(evt.getPropertyName())) {
			Object oldValue = evt.getOldValue();
			if (oldValue instanceof JTable) {
				((JTable) oldValue).removePropertyChangeListener(decodeString(-25673, 24743), this);
				if ((((JTable) oldValue).getModel()) != null) {
					((JTable) oldValue).getModel().removeTableModelListener(this);
				}
			}

			Object newValue = evt.getNewValue();
			if (newValue instanceof JTable) {
				((JTable) newValue).removePropertyChangeListener(decodeString(-25673, 24743), this);
				((JTable) newValue).addPropertyChangeListener(decodeString(-25673, 24743), this);
				if ((((JTable) newValue).getModel()) != null) {
					((JTable) newValue).getModel().removeTableModelListener(this);
					((JTable) newValue).getModel().addTableModelListener(this);
				}
				invalidateCache(true);
			}
			else {
				invalidateCache(true);
			}

		}
		else if (decodeString(-25665, -23484).equals(evt.getPropertyName())) {
			updateHeaderCache(true, false);
		}
		else if (decodeString(-25673, 24743).equals(evt.getPropertyName())) {
			if ((evt.getOldValue()) instanceof TableModel) {
				((TableModel) evt.getOldValue()).removeTableModelListener(this);
			}

			if ((evt.getNewValue()) instanceof TableModel) {
				((TableModel) evt.getNewValue()).removeTableModelListener(this);
				((TableModel) evt.getNewValue()).addTableModelListener(this);
			}
			invalidateCache(true);
		}
		else if (decodeString(-25678, -22660).equals(evt.getPropertyName())) {
			if ((evt.getOldValue()) instanceof TableColumnModel) {
				((TableColumnModel) evt.getOldValue()).removeColumnModelListener(this);
			}

			if ((evt.getNewValue()) instanceof TableColumnModel) {
				((TableColumnModel) evt.getNewValue()).removeColumnModelListener(this);
				((TableColumnModel) evt.getNewValue()).addColumnModelListener(this);
			}
		}
	}

	/**
	 * The labels are rebuilt on the next paint or measurement.
	 */
	void clearLabels() {
		headerLabels = null;
	}

	/**
	 * When heights exist and force is set with a label array of the same length, only the heights
	 * of styled columns are reset. Otherwise the array is reallocated to the model's column count
	 * and filled with -1. When heights were never measured there is nothing to reset. With
	 * updateParent, the reset goes to the other child tables of the same TableScrollPane, passing
	 * force true and updateParent false so the calls cannot bounce back and forth.
	 */
	void updateHeaderCache(boolean updateParent, boolean force) {
		if ((preferredHeights) != null) {
			if ((force) && ((headerLabels) != null) && ((headerLabels.length) == (preferredHeights.length))) {
				// only reset the heights of the columns that use styled labels
				for (int i = 0; i < (headerLabels.length); i++) {
					if ((headerLabels[i]) != null) {
						preferredHeights[i] = -1;
					}
				}
			}
			else {
				// Without a table or model the existing array is refilled rather than reallocated.
				if (((tableHeader) != null) && ((tableHeader.getTable()) != null) && ((tableHeader.getTable().getModel()) != null)) {
					preferredHeights = new int[tableHeader.getTable().getModel().getColumnCount()];
				}
				Arrays.fill(preferredHeights, -1);
			}
		}
		if (!(updateParent)) {
			return ;
		}
		if ((tableHeader) == null || (tableHeader.getTable()) == null) {
			return ;
		}
		Object scrollPane;
		scrollPane = tableHeader.getTable().getClientProperty(decodeString(-25666, -8949));
		if (!((scrollPane) instanceof TableScrollPane)) {
			return ;
		}
		// Only siblings with a header, at least one column and a header UI that delegates to this
		// class take part.
		for (JTable scrollPaneTable : ((TableScrollPane) scrollPane).getAllChildTables()) {
			if (scrollPaneTable != tableHeader.getTable() && ((scrollPaneTable) != null) && ((scrollPaneTable.getTableHeader()) != null) && ((scrollPaneTable.getColumnCount()) > 0) && ((scrollPaneTable.getTableHeader().getUI()) instanceof DelegateTableHeaderUI)) {
				TableHeaderUIDelegate headerUIDelegate = ((DelegateTableHeaderUI) (scrollPaneTable.getTableHeader().getUI())).getHeaderUIDelegate();
				if (headerUIDelegate instanceof BasicCellStyleTableHeaderUIDelegate) {
					((BasicCellStyleTableHeaderUIDelegate) headerUIDelegate).updateHeaderCache(false, true);
				}
			}
		}
	}

	/**
	 * Drops the labels and every cached height; structure, table and model changes call this.
	 */
	public void invalidateCache(boolean updateParent) {
		clearLabels();
		updateHeaderCache(updateParent, false);
	}

	/**
	 * Returns the cached height for the column's model index, or measures it. The renderer's
	 * preferred height is used, except that a styled label with a JLabel renderer is measured
	 * wrapped to the column width minus the horizontal insets, with the vertical insets then
	 * added. Example: width 100 with insets 1,4,1,4 measures the label at 92, and a label height
	 * of 30 caches 32. Returns -1 with no table or an out-of-range index.
	 */
	public int getPreferredHeight(int column) {
		JTable table = tableHeader.getTable();
		if (table == null) {
			return -1;
		}
		int modelIndex;
		modelIndex = tableHeader.getTable().convertColumnIndexToModel(column);
		// The cache is reallocated, all -1, when it is missing or the model has grown past it.
		if (((preferredHeights) == null) || ((modelIndex) >= (preferredHeights.length))) {
			preferredHeights = new int[tableHeader.getTable().getModel().getColumnCount()];
			Arrays.fill(preferredHeights, -1);
		}

		if (((modelIndex) >= 0) && ((modelIndex) < (preferredHeights.length))) {
			if ((preferredHeights[modelIndex]) >= 0) {
				return preferredHeights[modelIndex];
			}
			TableColumn aColumn = tableHeader.getColumnModel().getColumn(column);
			if ((((headerLabels) == null)) || ((column) >= (headerLabels.length))) {
				buildStyledLabels();
			}

			TableCellRenderer renderer = getColumnHeaderRenderer(aColumn);
			if ((renderer) == null) {
				return -1;
			}
			Component comp = renderer.
				getTableCellRendererComponent(tableHeader.getTable(), aColumn.getHeaderValue(), false, false, 0, column);
			Dimension dimension = comp.getPreferredSize();

			if ((headerLabels != null))
			{
				if ((modelIndex) < (headerLabels.length))
				{
					if ((column) >= 0)
					{
						StyledLabel styledLabel;
						styledLabel = headerLabels[aColumn.getModelIndex()];
						if ((styledLabel) != null)
						{

							if (((comp) instanceof JLabel))
							{
								int width = aColumn.getWidth();
								Border border = ((JComponent) comp).getBorder();
								Insets insets;
								// When the renderer has no border, default insets come from
								// UIManager.
								insets = border == null ? UIManager.getInsets(decodeString(-25670, -24742)) : border.getBorderInsets(comp);
								if ((insets) != null) {
									width -= insets.left + insets.right;
								}

								// The label's preferred width changes only for this measurement
								// and is restored in the finally block, because the label is
								// shared with painting.
								int savedPreferredWidth = styledLabel.getPreferredWidth();
								try
								{
									applyRendererStyle(comp, styledLabel);
									styledLabel.setPreferredWidth(width);
									styledLabel.setSize(new Dimension(width, 0));
									dimension = styledLabel.getPreferredSize();
								}
								finally
								{
									styledLabel.setPreferredWidth(savedPreferredWidth);
								}
								if ((insets) != null) dimension.height += insets.top + insets.bottom;
							}
						}
					}
				}
			}

			preferredHeights[modelIndex] = dimension.height;
			return dimension.height;
		}
		else {
			return -1;
		}
	}

	/**
	 * Sets the same pressed and selected property that paint uses, with both flags false, and
	 * clears it in the finally block. With no cache slot it returns the column's preferred width.
	 * Otherwise it uses the styled label's preferred width plus the renderer's horizontal insets,
	 * or the renderer's own preferred width, then adds each decorator's horizontal insets,
	 * measured with a null Graphics on a rect of that size.
	 */
	@Override
	public int getPreferredWidth(int column) {
		Dimension dimension;
		dimension = new Dimension();

		tableHeader.putClientProperty(decodeString(-25675, -305), new Object[] { false, false });
		try {
			TableColumn aColumn = tableHeader.getColumnModel().getColumn(column);
			if (((headerLabels) == null) || (aColumn.getModelIndex()) >= (headerLabels.length)) {
				buildStyledLabels();
			}

			if ((headerLabels) == null) {
				return aColumn.getPreferredWidth();
			} else if (((aColumn.getModelIndex()) >= (headerLabels.length))) {
				return aColumn.getPreferredWidth();
			} else {
				int maxRowIndex;
				maxRowIndex = 0;
				if ((tableHeader) instanceof NestedTableHeader) {
					maxRowIndex = ((NestedTableHeader) (tableHeader)).getRowCount() - 1;
				}

				Component component = getColumnHeaderRenderer(aColumn).getTableCellRendererComponent(tableHeader.getTable(), aColumn.getHeaderValue(), false, false, maxRowIndex, column);
				customizeRenderer(component, maxRowIndex, column, new Rectangle());
				// The label is measured at its own preferred width, not at the column width, so it
				// reports the width it wants.
				StyledLabel styledLabel = headerLabels[aColumn.getModelIndex()];
				if (((styledLabel) != null) && ((component) instanceof JLabel)) {
					dimension = styledLabel.getPreferredSize();
					Border b = ((JComponent) component).getBorder();
					Insets insets;
					insets = b == null ? UIManager.getInsets(decodeString(-25680, 16515)) : b.getBorderInsets(component);
					if ((insets) != null) {
						dimension.width += insets.left + insets.right;
					}
				} else {
					dimension = component.getPreferredSize();
				}
				releaseRenderer(component, 0, column, new Rectangle());
				Rectangle rect = new Rectangle(0, 0, dimension.width, dimension.height);
				if (tableHeader instanceof CellStyleTableHeader) {
					CellStyleTableHeader cell = (CellStyleTableHeader) tableHeader;
					for (TableHeaderCellDecorator decorator : cell.getCellDecorators()) {
						// A filterable decorator gets an int pair holding the column index twice
						// as a header client property before its insets are read.
						if ((decorator) instanceof FilterableTableHeaderCellDecorator) {
							(tableHeader).putClientProperty(decodeString(-25672, 29090), new int[]{column, column});
						}

						try {
							Insets insets = decorator.getInsets(null, tableHeader, column, rect);
							if ((insets) != null) {
								dimension.width += insets.left + insets.right;
							}
						} finally {
							// This header client property is reset after each decorator, even when
							// getInsets throws.
							tableHeader.putClientProperty(decodeString(-25687, -15944), null);
						}
					}
				}
				return dimension.width;
			}
		} finally {
			tableHeader.putClientProperty(decodeString(-25675, -305), null);
		}
	}

	// Decryption routines
	private static String decodeString(int index, int canary) {
		index = (index ^ 0xffff9bb8) & 0xffff;
		if ((decryptedStrings[index]) == null) {
			char[] encoded = encryptedStrings[index].toCharArray();
			int offset;
			switch (encoded[0] & 0xff) {
				case 0:
					offset = 97;
					break;
				case 1:
					offset = 47;
					break;
				case 2:
					offset = 208;
					break;
				case 3:
					offset = 198;
					break;
				case 4:
					offset = 120;
					break;
				case 5:
					offset = 129;
					break;
				case 6:
					offset = 179;
					break;
				case 7:
					offset = 6;
					break;
				case 8:
					offset = 149;
					break;
				case 9:
					offset = 114;
					break;
				case 10:
					offset = 154;
					break;
				case 11:
					offset = 71;
					break;
				case 12:
					offset = 92;
					break;
				case 13:
					offset = 57;
					break;
				case 14:
					offset = 191;
					break;
				case 15:
					offset = 161;
					break;
				case 16:
					offset = 172;
					break;
				case 17:
					offset = 223;
					break;
				case 18:
					offset = 248;
					break;
				case 19:
					offset = 4;
					break;
				case 20:
					offset = 185;
					break;
				case 21:
					offset = 132;
					break;
				case 22:
					offset = 158;
					break;
				case 23:
					offset = 66;
					break;
				case 24:
					offset = 222;
					break;
				case 25:
					offset = 28;
					break;
				case 26:
					offset = 12;
					break;
				case 27:
					offset = 128;
					break;
				case 28:
					offset = 201;
					break;
				case 29:
					offset = 25;
					break;
				case 30:
					offset = 67;
					break;
				case 31:
					offset = 90;
					break;
				case 32:
					offset = 75;
					break;
				case 33:
					offset = 211;
					break;
				case 34:
					offset = 40;
					break;
				case 35:
					offset = 177;
					break;
				case 36:
					offset = 14;
					break;
				case 37:
					offset = 155;
					break;
				case 38:
					offset = 23;
					break;
				case 39:
					offset = 73;
					break;
				case 40:
					offset = 171;
					break;
				case 41:
					offset = 134;
					break;
				case 42:
					offset = 235;
					break;
				case 43:
					offset = 212;
					break;
				case 44:
					offset = 218;
					break;
				case 45:
					offset = 193;
					break;
				case 46:
					offset = 237;
					break;
				case 47:
					offset = 253;
					break;
				case 48:
					offset = 45;
					break;
				case 49:
					offset = 127;
					break;
				case 50:
					offset = 29;
					break;
				case 51:
					offset = 115;
					break;
				case 52:
					offset = 32;
					break;
				case 53:
					offset = 99;
					break;
				case 54:
					offset = 126;
					break;
				case 55:
					offset = 110;
					break;
				case 56:
					offset = 151;
					break;
				case 57:
					offset = 148;
					break;
				case 58:
					offset = 203;
					break;
				case 59:
					offset = 81;
					break;
				case 60:
					offset = 7;
					break;
				case 61:
					offset = 176;
					break;
				case 62:
					offset = 33;
					break;
				case 63:
					offset = 200;
					break;
				case 64:
					offset = 89;
					break;
				case 65:
					offset = 91;
					break;
				case 66:
					offset = 31;
					break;
				case 67:
					offset = 217;
					break;
				case 68:
					offset = 0;
					break;
				case 69:
					offset = 190;
					break;
				case 70:
					offset = 125;
					break;
				case 71:
					offset = 94;
					break;
				case 72:
					offset = 42;
					break;
				case 73:
					offset = 113;
					break;
				case 74:
					offset = 96;
					break;
				case 75:
					offset = 230;
					break;
				case 76:
					offset = 206;
					break;
				case 77:
					offset = 54;
					break;
				case 78:
					offset = 109;
					break;
				case 79:
					offset = 62;
					break;
				case 80:
					offset = 15;
					break;
				case 81:
					offset = 56;
					break;
				case 82:
					offset = 100;
					break;
				case 83:
					offset = 138;
					break;
				case 84:
					offset = 182;
					break;
				case 85:
					offset = 243;
					break;
				case 86:
					offset = 84;
					break;
				case 87:
					offset = 122;
					break;
				case 88:
					offset = 221;
					break;
				case 89:
					offset = 239;
					break;
				case 90:
					offset = 76;
					break;
				case 91:
					offset = 83;
					break;
				case 92:
					offset = 165;
					break;
				case 93:
					offset = 68;
					break;
				case 94:
					offset = 241;
					break;
				case 95:
					offset = 205;
					break;
				case 96:
					offset = 95;
					break;
				case 97:
					offset = 144;
					break;
				case 98:
					offset = 26;
					break;
				case 99:
					offset = 174;
					break;
				case 100:
					offset = 16;
					break;
				case 101:
					offset = 219;
					break;
				case 102:
					offset = 98;
					break;
				case 103:
					offset = 79;
					break;
				case 104:
					offset = 213;
					break;
				case 105:
					offset = 50;
					break;
				case 106:
					offset = 192;
					break;
				case 107:
					offset = 229;
					break;
				case 108:
					offset = 101;
					break;
				case 109:
					offset = 187;
					break;
				case 110:
					offset = 254;
					break;
				case 111:
					offset = 64;
					break;
				case 112:
					offset = 224;
					break;
				case 113:
					offset = 135;
					break;
				case 114:
					offset = 1;
					break;
				case 115:
					offset = 59;
					break;
				case 116:
					offset = 69;
					break;
				case 117:
					offset = 153;
					break;
				case 118:
					offset = 52;
					break;
				case 119:
					offset = 178;
					break;
				case 120:
					offset = 74;
					break;
				case 121:
					offset = 245;
					break;
				case 122:
					offset = 164;
					break;
				case 123:
					offset = 227;
					break;
				case 124:
					offset = 78;
					break;
				case 125:
					offset = 180;
					break;
				case 126:
					offset = 11;
					break;
				case 127:
					offset = 183;
					break;
				case 128:
					offset = 244;
					break;
				case 129:
					offset = 38;
					break;
				case 130:
					offset = 119;
					break;
				case 131:
					offset = 173;
					break;
				case 132:
					offset = 225;
					break;
				case 133:
					offset = 246;
					break;
				case 134:
					offset = 63;
					break;
				case 135:
					offset = 141;
					break;
				case 136:
					offset = 231;
					break;
				case 137:
					offset = 18;
					break;
				case 138:
					offset = 195;
					break;
				case 139:
					offset = 147;
					break;
				case 140:
					offset = 251;
					break;
				case 141:
					offset = 170;
					break;
				case 142:
					offset = 46;
					break;
				case 143:
					offset = 250;
					break;
				case 144:
					offset = 77;
					break;
				case 145:
					offset = 188;
					break;
				case 146:
					offset = 85;
					break;
				case 147:
					offset = 242;
					break;
				case 148:
					offset = 35;
					break;
				case 149:
					offset = 107;
					break;
				case 150:
					offset = 146;
					break;
				case 151:
					offset = 238;
					break;
				case 152:
					offset = 61;
					break;
				case 153:
					offset = 13;
					break;
				case 154:
					offset = 9;
					break;
				case 155:
					offset = 189;
					break;
				case 156:
					offset = 86;
					break;
				case 157:
					offset = 70;
					break;
				case 158:
					offset = 53;
					break;
				case 159:
					offset = 216;
					break;
				case 160:
					offset = 145;
					break;
				case 161:
					offset = 55;
					break;
				case 162:
					offset = 87;
					break;
				case 163:
					offset = 209;
					break;
				case 164:
					offset = 156;
					break;
				case 165:
					offset = 19;
					break;
				case 166:
					offset = 252;
					break;
				case 167:
					offset = 27;
					break;
				case 168:
					offset = 186;
					break;
				case 169:
					offset = 121;
					break;
				case 170:
					offset = 30;
					break;
				case 171:
					offset = 21;
					break;
				case 172:
					offset = 39;
					break;
				case 173:
					offset = 88;
					break;
				case 174:
					offset = 103;
					break;
				case 175:
					offset = 249;
					break;
				case 176:
					offset = 166;
					break;
				case 177:
					offset = 123;
					break;
				case 178:
					offset = 24;
					break;
				case 179:
					offset = 142;
					break;
				case 180:
					offset = 65;
					break;
				case 181:
					offset = 196;
					break;
				case 182:
					offset = 117;
					break;
				case 183:
					offset = 152;
					break;
				case 184:
					offset = 240;
					break;
				case 185:
					offset = 233;
					break;
				case 186:
					offset = 181;
					break;
				case 187:
					offset = 163;
					break;
				case 188:
					offset = 157;
					break;
				case 189:
					offset = 220;
					break;
				case 190:
					offset = 34;
					break;
				case 191:
					offset = 80;
					break;
				case 192:
					offset = 36;
					break;
				case 193:
					offset = 49;
					break;
				case 194:
					offset = 130;
					break;
				case 195:
					offset = 194;
					break;
				case 196:
					offset = 124;
					break;
				case 197:
					offset = 197;
					break;
				case 198:
					offset = 102;
					break;
				case 199:
					offset = 48;
					break;
				case 200:
					offset = 44;
					break;
				case 201:
					offset = 106;
					break;
				case 202:
					offset = 118;
					break;
				case 203:
					offset = 104;
					break;
				case 204:
					offset = 116;
					break;
				case 205:
					offset = 184;
					break;
				case 206:
					offset = 169;
					break;
				case 207:
					offset = 108;
					break;
				case 208:
					offset = 105;
					break;
				case 209:
					offset = 140;
					break;
				case 210:
					offset = 3;
					break;
				case 211:
					offset = 168;
					break;
				case 212:
					offset = 232;
					break;
				case 213:
					offset = 43;
					break;
				case 214:
					offset = 226;
					break;
				case 215:
					offset = 136;
					break;
				case 216:
					offset = 167;
					break;
				case 217:
					offset = 20;
					break;
				case 218:
					offset = 111;
					break;
				case 219:
					offset = 72;
					break;
				case 220:
					offset = 215;
					break;
				case 221:
					offset = 37;
					break;
				case 222:
					offset = 199;
					break;
				case 223:
					offset = 41;
					break;
				case 224:
					offset = 10;
					break;
				case 225:
					offset = 234;
					break;
				case 226:
					offset = 5;
					break;
				case 227:
					offset = 162;
					break;
				case 228:
					offset = 93;
					break;
				case 229:
					offset = 58;
					break;
				case 230:
					offset = 160;
					break;
				case 231:
					offset = 175;
					break;
				case 232:
					offset = 214;
					break;
				case 233:
					offset = 139;
					break;
				case 234:
					offset = 228;
					break;
				case 235:
					offset = 51;
					break;
				case 236:
					offset = 202;
					break;
				case 237:
					offset = 204;
					break;
				case 238:
					offset = 17;
					break;
				case 239:
					offset = 2;
					break;
				case 240:
					offset = 22;
					break;
				case 241:
					offset = 143;
					break;
				case 242:
					offset = 137;
					break;
				case 243:
					offset = 133;
					break;
				case 244:
					offset = 207;
					break;
				case 245:
					offset = 255;
					break;
				case 246:
					offset = 131;
					break;
				case 247:
					offset = 210;
					break;
				case 248:
					offset = 150;
					break;
				case 249:
					offset = 112;
					break;
				case 250:
					offset = 247;
					break;
				case 251:
					offset = 8;
					break;
				case 252:
					offset = 60;
					break;
				case 253:
					offset = 159;
					break;
				case 254:
					offset = 82;
					break;
				default:
					offset = 236;
			}

			// Each key is one byte of canary minus the offset, wrapped back into 0..255 when the
			// difference is negative.
			int evenKey = (canary & 0xff) - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((canary & 0xffff) >>> 8) - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use separate keys. After each character, its key is rotated
			// right by 3 within one byte and mixed with the decoded character, so each character
			// depends on the earlier ones at the same parity.
			for (int i = 0; i < encoded.length; i++) {
				if (i % 2 == 0) {
					encoded[i] = (char) (encoded[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ encoded[i]) & 0xff;
				}
				else {
					encoded[i] = (char) (encoded[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ encoded[i]) & 0xff;
				}
			}

			// Interning and caching mean later calls return the same String instance.
			decryptedStrings[index] = new String(encoded).intern();
		}
		return decryptedStrings[index];
	}

	/**
	 * Encoded entries, filled once by the static block.
	 */
	private static final String[] encryptedStrings;
	/**
	 * Decoded results, filled lazily and indexed like encryptedStrings.
	 */
	private static final String[] decryptedStrings;

	static {
		String[] strings = new String[18];
		int count = 0;
		String data = "";
		int chunkLength = '3';
		int key = 52;
		boolean lastSegment = false;
		int position = -1;
		// each segment holds length-prefixed chunks; the first chunk's length is given up front
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 9;
						break;
					case 1:
						mask = 80;
						break;
					case 2:
						mask = 35;
						break;
					case 3:
						mask = 38;
						break;
					case 4:
						mask = 102;
						break;
					case 5:
						mask = 78;
						break;
					default:
						mask = 77;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < data.length()) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastSegment) {
				break;
			}
			data = "";
			chunkLength = '\u0016';
			key = 22;
			lastSegment = true;
			position = -1;
		}
		encryptedStrings = strings;
		// Same length as the encoded table, so one index addresses both arrays.
		decryptedStrings = new String[18];
	}
}
