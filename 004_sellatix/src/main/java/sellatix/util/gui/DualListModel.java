package sellatix.util.gui;

import sellatix.util.SDebug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Model for a pair of JLists (source and destination) with buttons to
 * move items from one JList to the other. As a ListModel it exposes the
 * items of the destination list.
 */
public class DualListModel extends AbstractListModel
	implements ListDataListener, ActionListener
{
	/** Source JList */
	private JList src;
	/** Destination JList */
	private JList dst;
	/** Move from src to dst button */
	private AbstractButton todst;
	/** Move from dst to src button */
	private AbstractButton tosrc;

	/** max number where to stop from adding */
	private int dstMaxItems;

	/** List respective SrcItems and DstItems */
	private List srcItems, dstItems;
	/** Reference list for the order of items in the src list */
	private List srcRefItems;
	/** Reference list for the order of items in the dst list */
	private List dstRefItems;

	/** Holds data to be sent to the JList to do show in src list*/
	private LocalListModel srcModel = null;
	/** Holds data to be sent to the JList to do show in dst list */
	private LocalListModel dstModel = null;

	/** Action commands of the move buttons */
	private static final String TOSRC = "SRC";
	private static final String TODST = "DST";

	private boolean enabled = false;

	public DualListModel(JList src, JList dst, List srcItems, List dstItems,
		AbstractButton todst, AbstractButton tosrc, int dstMaxItems)
	{
		this.src = src;
		this.dst = dst;
		this.todst = todst;
		this.tosrc = tosrc;
		this.dstMaxItems = dstMaxItems;

		setContent(srcItems, dstItems);

		this.setEnabled(true);
	}

	public void setContent(List srcItems, List dstItems)
	{
		// Both lists are copied, so later changes to the caller's lists do not affect the models;
		// getSrcContent() and getDstContent() return these copies.
		if (srcItems == null)
			this.srcItems = new ArrayList();
		else
			this.srcItems = new ArrayList(srcItems);

		if (dstItems == null)
			this.dstItems = new ArrayList();
		else
			this.dstItems = new ArrayList(dstItems);

		// Listeners are moved from the old models to the new ones, so events from replaced models
		// are no longer forwarded.
		removeListDataListeners();
		srcModel = new LocalListModel(this.srcItems);
		dstModel = new LocalListModel(this.dstItems);
		addListDataListeners();

		src.setModel(srcModel);
		dst.setModel(dstModel);

		syncButtons();

		fireContentsChanged(dstModel, 0, this.dstItems.size());
	}

	/** Set reference src and dst lists that have the order of elements in
	 * the source and dst lists.
	 */
	public void setContentOrderReference(List srcOrder, List dstOrder)
	{
		this.srcRefItems = srcOrder;
		this.dstRefItems = dstOrder;
	}

	public List getSrcContent()
	{
		return this.srcItems;
	}

	private MouseListener srcListener = null;
	private MouseListener dstListener = null;

	/**
	 * Enables or disables the move buttons and the double-click moving.
	 */
	public void setEnabled(boolean b)
	{
		// Repeated calls with the same state return early, so listeners are never registered
		// twice.
		if (enabled == b)
			return;
		if (b)
		{
			todst.addActionListener(this);
			tosrc.addActionListener(this);
			todst.setActionCommand(TODST);
			tosrc.setActionCommand(TOSRC);
			if (srcListener == null)
			{
				srcListener = new MouseAdapter()
				{
					public void mouseClicked(MouseEvent evt)
					{
						// A double click in the source moves only while the destination is under
						// dstMaxItems; zero or less means no limit.
						if (evt.getClickCount() == 2)
							if (dstMaxItems <= 0 ||
								dst.getModel().getSize() < dstMaxItems)
								moveItem(src, dst, dstRefItems, dstItems);
					}
				};
			}

			if (dstListener == null)
			{
				dstListener = new MouseAdapter()
				{
					public void mouseClicked(MouseEvent evt)
					{
						if (evt.getClickCount() == 2)
						{
							dst.locationToIndex(evt.getPoint());
							moveItem(dst, src, srcRefItems, srcItems);
						}
					}
				};
			}

			src.addMouseListener(srcListener);
			dst.addMouseListener(dstListener);
		} else
		{
			todst.removeActionListener(this);
			tosrc.removeActionListener(this);

			if (srcListener != null)
				src.removeMouseListener(srcListener);
			if (dstListener != null)
				dst.removeMouseListener(dstListener);
		}

		enabled = b;
		syncButtons();
	}

	public List getDstContent()
	{
		return this.dstItems;
	}

	/**
	 * Moves the selected items when one of the move buttons is pressed.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		String cmd = evt.getActionCommand();
		if (cmd.equals(TOSRC))
			moveItem(dst, src, srcRefItems, srcItems);
		else if (cmd.equals(TODST))
			moveItem(src, dst, dstRefItems, dstItems);
	}

	/**
	 * Moves the given value from the given list to the other list.
	 */
	public void moveItem(JList from, Object target)
	{
		JList to;
		List refToList;
		List fromSet;
		if (from == src)
		{
			fromSet = srcItems;
			to = dst;
			refToList = dstRefItems;
		} else if (from == dst)
		{
			fromSet = dstItems;
			to = src;
			refToList = srcRefItems;
		} else
		{
			return;
		}
		int i = fromSet.indexOf(target);
		if (i > -1)
		{
			from.setSelectedIndex(i);
			// Selecting the target first makes the general moveItem() move exactly this one item.
			moveItem(from, to, refToList, from == src ? dstItems : srcItems);
		}
	}

	/**
	 * refToList is the current content of the destination list and dstRefList the reference order
	 * for it; the object goes before the first item that lies later in the reference order or is
	 * absent from it.
	 */
	protected void moveItem(JList sourceList, JList dstList, List dstRefList,
		List refToList)
	{
		int dstIndex = -1;
		int srcIndex = -1;
		Object selObject = null;

		int indexes[] = sourceList.getSelectedIndices();
		int size = indexes.length;
		if (size > 0)
		{
			// Objects are collected before any removal, because removing shifts the indices of the
			// remaining selected items.
			Object objects[] = new Object[size];

			for (int i = 0; i < size; i++)
			{
				srcIndex = indexes[i];
				objects[i] = sourceList.getModel().getElementAt(srcIndex);
			}


			for (int i = 0; i < size; i++)
			{
				if (dstList == dst && dstMaxItems > 0 &&
					dst.getModel().getSize() >= dstMaxItems)
					break;
				dstIndex = -1;
				Object currObject = objects[i];
				srcIndex = indexes[i];

				if (false ==
					((LocalListModel)sourceList.getModel()).removeObject(objects[i]))
				{
					db.println("Error -- object is not in the from list anymore!");
				}

				// Without a reference list, or if currObject is not in it,
				// dstIndex stays -1 and the object is put in the end
				if (dstRefList != null)
				{
					int currObjectRef = getIndexOf(currObject, dstRefList);

					if (currObjectRef >= 0)
					{
						// Continue advancing dstIndex while it's related value is before
						// than currObject
						int refIndex;
						// E.g. reference order A,B,C,D with destination holding A,D: moving C
						// stops at D, giving dstIndex 1 and destination A,C,D.
						for (dstIndex = 0; dstIndex < refToList.size(); dstIndex++)
						{
							refIndex =
								getIndexOf(refToList.get(dstIndex), dstRefList);
							if (refIndex < 0 || refIndex > currObjectRef)
							{
								break;
							}
						}
					}
				}

				/** Put in the end */
				if (dstIndex == -1)
				{
					dstIndex = dstList.getModel().getSize();
				}

				((LocalListModel)dstList.getModel()).insertObjectAt(dstIndex,
					currObject);

				dstList.setSelectedIndex(dstIndex);

				if (dstList == dst)
				{
					fireIntervalAdded(dstModel, dstIndex, dstIndex);
				} else
				{
					fireIntervalRemoved(dstModel, srcIndex, srcIndex);
				}
			}
		}
		int idx = sourceList.getModel().getSize();
		// After removal the old index may be past the end; it is clamped to the last item, or -1
		// when the list is empty.
		if(srcIndex > idx - 1)
			srcIndex = idx - 1;
		sourceList.setSelectedIndex(srcIndex);
		syncButtons();
	}

	/**
	 * Return the index of the object in the list, -1 if not found.
	 */
	private int getIndexOf(Object o, List list)
	{
		int i = 0;
		for (; i < list.size(); i++)
		{
			Object listObject = list.get(i);
			// The reference identity test comes first; o must not be null because equals() is
			// called on it.
			if (listObject == o || o.equals(listObject))
				return i;
		}
		return -1;
	}

	protected void syncButtons()
	{
		// Keeps one item selected in each non-empty list so the move buttons always have something
		// to act on.
		if (src.getModel().getSize() > 0 && src.getSelectedIndex() == -1)
			src.setSelectedIndex(0);
		if (dst.getModel().getSize() > 0 && dst.getSelectedIndex() == -1)
			dst.setSelectedIndex(0);

		if (enabled)
		{
			tosrc.setEnabled(dst.getModel().getSize() > 0);
			// The move-to-destination button is disabled once the destination holds dstMaxItems
			// items; zero or less means no limit.
			todst.setEnabled(src.getModel().getSize() > 0 && //
				(dstMaxItems <= 0 || //
				dst.getModel().getSize() < dstMaxItems));
		} else
		{
			tosrc.setEnabled(false);
			todst.setEnabled(false);
		}
	}

	/*
		Methods of this DualListModel implementing ListModel interface around
		the destination List.

		Methods of this DualListModel implementing ListDataListener
		interface to listen data changed events on both Lists.
	 */
	public int getSize()
	{
		// As a ListModel this object exposes only the destination items.
		return dstItems.size();
	}

	public Object getElementAt(int index)
	{
		return dstItems.get(index);
	}

	public void intervalAdded(ListDataEvent evt)
	{
		fireIntervalAdded(evt.getSource(), evt.getIndex0(), evt.getIndex1());
	}

	public void intervalRemoved(ListDataEvent evt)
	{
		fireIntervalRemoved(evt.getSource(), evt.getIndex0(), evt.getIndex1());
	}

	public void contentsChanged(ListDataEvent evt)
	{
		fireContentsChanged(evt.getSource(), evt.getIndex0(), evt.getIndex1());
	}

	private void addListDataListeners()
	{
		if (srcModel != null)
			srcModel.addListDataListener(this);
		if (dstModel != null)
			dstModel.addListDataListener(this);
	}

	private void removeListDataListeners()
	{
		if (srcModel != null)
			srcModel.removeListDataListener(this);
		if (dstModel != null)
			dstModel.removeListDataListener(this);
	}

	public void removeListDataListener(ListDataListener l)
	{
		super.removeListDataListener(l);
		removeListDataListeners();
	}

	/**
	 * List data model holding list data. This is constructed thru a
	 * AbstractListModel and JList data model constructs.
	 */
	private class LocalListModel extends AbstractListModel
	{
		// List is the holding list for the object elements.
		private List list;

		LocalListModel(List list)
		{
			this.list = list;
		}

		public Object getElementAt(int index)
		{
			return list.get(index);
		}

		public int getSize()
		{
			return list.size();
		}

		void insertObjectAt(int index, Object o)
		{
			list.add(index, o);
			fireIntervalAdded(this, index, index);
		}

		Object removeObjectAt(int index)
		{
			Object o = list.get(index);
			list.remove(index);
			fireIntervalRemoved(this, index, index);
			return o;
		}

		boolean removeObject(Object o)
		{
			int index = list.indexOf(o);
			boolean res = list.remove(o);
			fireIntervalRemoved(this, index, index);
			return res;
		}
	}

	// Debuging
	private static final SDebug db = new SDebug("DualListModel");
}
