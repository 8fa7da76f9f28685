/*
 * Shows a list of checkboxes whose checked state lives in CheckableItem wrappers, not in the
 * list's selection model. setData wraps plain objects, and a mouse click toggles one item and
 * notifies selection listeners. The bulk methods read or change the checked and enabled state
 * across the model, then repaint, since changes to an item do not notify the model. Every method
 * assumes each model element is a CheckableItem.
 */
package sellatix.util.gui;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 *
 * @see CheckableItem
 * @see java.awt.List
 *
 */
public class CheckableList extends JList
{
	// --------------------------------------------------------------------
	public CheckableList()
	{
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellRenderer(new CheckListRenderer());

		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int index = locationToIndex(e.getPoint());

				try
				{
					// A disabled item ignores setSelected, so clicking it changes nothing. The
					// catch makes any click that does not yield a CheckableItem do nothing.
					CheckableItem item = (CheckableItem)getModel().getElementAt(index);
					item.setSelected( !item.isSelected() );
					Rectangle rect = getCellBounds(index, index);
					repaint(rect);
					// Listeners get the clicked index as both ends of the range even when the
					// selection model is unchanged, so they must read the checked state
					// themselves.
					fireSelectionEvent(index);
				}
				catch (Exception ex)
				{
				}
			}
		});
	}

	// --------------------------------------------------------------------
	public void setData(Collection data)
	{
		Vector items = new Vector();
		Iterator iter = data.iterator();

		while ( iter.hasNext() )
		{
			// New items start unchecked and enabled, in the collection's iteration order.
			items.add(new CheckableItem(iter.next()));
		}

		setListData(items);
	}

	// --------------------------------------------------------------------
	/**
	 * Returns a sub-list of the underlying objects associated with
	 * the CheckableItem's that are currently selected within this
	 * list. Note that these are the objects wrapped with {@link CheckableItem}
	 */
	public List getSelectedObjects()
	{
		List selItems = new ArrayList();
		ListModel model = getModel();

		for (int i = 0; i < model.getSize(); i++)
		{
			CheckableItem item = (CheckableItem) model.getElementAt(i);

			if (item.isSelected())
			{
				selItems.add(item.getObject());
			}
		}

		return selItems;
	}

	// --------------------------------------------------------------------
	public void setSelectedObjects(List objs)
	{
		ListModel model = getModel();

		for (int i = 0; i < model.getSize(); i++)
		{
			CheckableItem item = (CheckableItem) model.getElementAt(i);
			// contains decides membership by equals. With items A, B, C and objs [B], B ends
			// checked and A and C unchecked. Disabled items keep their state, so call this before
			// enableSelectedObjects.
			item.setSelected(objs.contains(item.getObject()));
		}

		repaint();
	}

	// --------------------------------------------------------------------
	public void enableSelectedObjects(List objs)
	{
		ListModel model = getModel();

		for (int i = 0; i < model.getSize(); i++)
		{
			CheckableItem item = (CheckableItem) model.getElementAt(i);
			// Items whose objects are not in objs become disabled but keep their checked state, so
			// they still appear in getSelectedObjects.
			item.setEnabled(objs.contains(item.getObject()));
		}

		repaint();
	}

	// --------------------------------------------------------------------
	public void unselectAll()
	{
		ListModel model = getModel();

		for (int i = 0; i < model.getSize(); i++)
		{
			CheckableItem item = (CheckableItem) model.getElementAt(i);
			item.setSelected(false);
		}

		repaint();
	}

	// --------------------------------------------------------------------
	public void selectAll()
	{
		ListModel model = getModel();

		for (int i = 0; i < model.getSize(); i++)
		{
			CheckableItem item = (CheckableItem) model.getElementAt(i);
			item.setSelected(true);
		}

		repaint();
	}

	// --------------------------------------------------------------------
	public void fireSelectionEvent(int index)
	{
		fireSelectionValueChanged(index, index, false);
	}

	// --------------------------------------------------------------------
	class CheckListRenderer extends JCheckBox implements ListCellRenderer
	{
		public CheckListRenderer()
		{
			setBackground(UIManager.getColor("List.textBackground"));
			setForeground(UIManager.getColor("List.textForeground"));
		}

		public Component getListCellRendererComponent(JList list,
		        Object value, int index, boolean isSelected, boolean hasFocus)
		{
			// One checkbox instance paints every cell, so each call must reset all of its state.
			// The isSelected and hasFocus flags are ignored, so the list's own selection is not
			// highlighted.
			setEnabled(list.isEnabled() && ((CheckableItem)value).isEnabled());
			setSelected(((CheckableItem)value).isSelected());
			setFont(list.getFont());
			setText(value.toString());
			return this;
		}
	}

}
