/*
 * Extends JFileChooser so it opens in its details (table) view, with columns that size themselves
 * to their content. The constructor finds the look-and-feel's details-view control, first by its
 * icon and otherwise by a "Details" item in a popup menu. It clicks that control and then attaches
 * a ResizeColumnWidth listener to the first JTable found inside the chooser. From then on, every
 * change to that table's model reruns the column sizing.
 */
package com.ralnoto.pa3.application.pa3guiapplication.dialogs;

import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.awt.Component;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public class AppFileChooser extends JFileChooser
{

	public AppFileChooser()
	{
		this(null, null);
	}

	public AppFileChooser(File aCurrentDirectory, FileSystemView aFileSystemView)
	{
		super(aCurrentDirectory, aFileSystemView);

		// Instead of hardcoding details view config, find details button and
		// click it.
		AbstractButton detailsViewButton = getDetailsViewButton(this);

		if (detailsViewButton != null)
		{
			detailsViewButton.doClick();

			// The table is looked up only after the click, which switches to the details view that
			// holds it; when several tables are found, the first is used.
			List<JTable> tables = Pa3Utils.getDescendantsOfType(JTable.class, this);

			if (tables.size() > 0)
			{
				JTable detailsTable = tables.get(0);
				detailsTable.getModel().addTableModelListener(new ResizeColumnWidth(detailsTable));
				detailsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				detailsTable.getTableHeader().setReorderingAllowed(false);
			}
		}
	}

	/**
	 * Returns the details-view control or null; the first lookup depends on the button's Icon
	 * property matching the look-and-feel's FileChooser.detailsViewIcon.
	 */
	private static AbstractButton getDetailsViewButton(JFileChooser aFileChooser)
	{
		// Details button is an abstract button, use the button's icon to identify the button
		AbstractButton detailsButton = Pa3Utils.getDescendantOfType(AbstractButton.class, aFileChooser, "Icon", UIManager.getIcon("FileChooser.detailsViewIcon"));

		if (detailsButton != null)
		{
			return detailsButton;
		}

		// Could not find details button, try to get button from menu.  Search
		// all components until a component with a popup menu is found.
		JComponent componentWithPopupMenu = Pa3Utils.getDescendantOfType(JComponent.class, aFileChooser, "ComponentPopupMenu", Pa3Utils.NOT_NULL);

		if (componentWithPopupMenu == null)
		{
			return null;
		}

		JPopupMenu popupMenu = componentWithPopupMenu.getComponentPopupMenu();

		// Only the first component with a popup menu is examined, and the first item whose text is
		// exactly "Details" is returned, so the match depends on the displayed menu text.
		for (JMenuItem menuItem : getAllMenuItems(popupMenu))
		{
			if (menuItem.getText().equals("Details"))   // TODO:  i18n
			{
				return menuItem;
			}
		}

		return null;
	}

	private static List<JMenuItem> getAllMenuItems(JPopupMenu aPopupMenu)
	{
		List<JMenuItem> menuItems = new LinkedList<JMenuItem>();
		getAllMenuItems(aPopupMenu, menuItems);
		return menuItems;
	}

	/**
	 * Walks the menu tree depth-first, adding each JMenuItem before its children; a JMenu is
	 * itself a JMenuItem, so submenu entries are collected too.
	 */
	private static void getAllMenuItems(MenuElement aMenuElem, List<JMenuItem> aMenuItems)
	{
		if (aMenuElem instanceof JMenuItem)
		{
			aMenuItems.add((JMenuItem)aMenuElem);
		}

		for (MenuElement subMenuElem : aMenuElem.getSubElements())
		{
			getAllMenuItems(subMenuElem, aMenuItems);
		}
	}

	/**
	 * Sets each column's preferred width to its widest rendered cell or header plus one pixel;
	 * with aHeaderOnly true, only the header widths count.
	 */
	public class ResizeColumnWidth implements TableModelListener
	{

		private final JTable m_Table;
		private final boolean m_HeaderOnly;

		public ResizeColumnWidth(JTable aTable)
		{
			this(aTable, false);
		}

		public ResizeColumnWidth(JTable aTable, boolean aHeaderOnly)
		{
			this.m_Table = aTable;
			this.m_HeaderOnly = aHeaderOnly;
		}

		@Override
		public void tableChanged(TableModelEvent aEvent)
		{
			// Every model event re-renders every cell, so the cost grows with rows times columns.
			for (int col = 0; col < m_Table.getColumnCount(); col++)
			{
				int maxWidth = 0;

				if (!m_HeaderOnly)
				{
					for (int row = 0; row < m_Table.getRowCount(); row++)
					{
						TableCellRenderer cellRenderer = m_Table.getCellRenderer(row, col);
						Object value = m_Table.getValueAt(row, col);
						Component cellRendererComp = cellRenderer.getTableCellRendererComponent(m_Table, value, false, false, row, col);
						maxWidth = Math.max(cellRendererComp.getPreferredSize().width, maxWidth);
					}
				}

				TableColumn column = m_Table.getColumnModel().getColumn(col);
				TableCellRenderer headerRenderer = column.getHeaderRenderer();

				if (headerRenderer == null)
				{
					headerRenderer = m_Table.getTableHeader().getDefaultRenderer();
				}

				Object headerValue = column.getHeaderValue();

				try
				{
					Component headerRendererComp = headerRenderer.getTableCellRendererComponent(
						m_Table, headerValue, false, false, 0, col);

					// For example, cells of 40 and 72 pixels and a 55-pixel header give max(72,
					// 55) + 1 = 73.
					maxWidth = Math.max(maxWidth, headerRendererComp.getPreferredSize().width) + 1; // + 1 pixel

					column.setPreferredWidth(maxWidth);
				}
				catch (ArrayIndexOutOfBoundsException aException)
				{
					Logger.getLogger(AppFileChooser.class).error("Oracle JFilePane returns OutOfBoundException, ignore this because known Oracle Swing bug");
				}
			}
		}
	}
}
