package sellatix.util.gui;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
 * ComboBoxModel that holds its elements in a <code>Vector</code>.<br>
 */
public class CustomComboBoxModel extends AbstractListModel
	implements MutableComboBoxModel
{
	/** Holds the selected object */
	protected Object selectedObject;

	/** The list of objects */
	protected Vector objects = new Vector();

	/** Constructor */
	public CustomComboBoxModel()
	{
	}

	/**
	 *Set the value of all elements
	 */
	public void setElements(List elements)
	{
		// Clearing also resets the selection to null, so a previous selection does not survive a
		// new element set.
		removeAllElements();
		objects.addAll(elements);
		if (objects.size() > 0)
		{
			// No event is fired for an empty list, since an interval from 0 to -1 would be
			// invalid.
			fireIntervalAdded(this, 0, objects.size() - 1);
		}
	}

	public void setElements(Object[] elements)
	{
		setElements(Arrays.asList(elements));
	}

	/**
	 *Selects the given object
	 */
	public void setSelectedItem(Object anObject)
	{
		// Fires a change only when the selection really changes, comparing with equals();
		// selecting the same or an equal object again fires nothing.
		if ((selectedObject != null && !selectedObject.equals(anObject)) ||
			selectedObject == null && anObject != null)
		{
			selectedObject = anObject;
			fireContentsChanged(this, -1, -1);
		}
	}

	/**
	 *Returns selected object
	 */
	public Object getSelectedItem()
	{
		return selectedObject;
	}

	/**
	 *Returns the number of elements
	 */
	public int getSize()
	{
		return objects.size();
	}

	/**
	 * Returns the element identified by parameter index
	 */
	public Object getElementAt(int index)
	{
		if (index >= 0 && index < objects.size())
		{
			return objects.elementAt(index);
		}
		return null;
	}

	/**
	 * Returns the list of elements as a <code>List</code>
	 */
	public List getElements()
	{
		// Return as Vector
		return (List)(objects.clone());
	}

	/**
	 * Returns the index of the element
	 */
	public int getIndexOf(Object anObject)
	{
		return objects.indexOf(anObject);
	}

	/**
	 * Adds the element to the list
	 */
	public void addElement(Object anObject)
	{
		objects.addElement(anObject);
		fireIntervalAdded(this, objects.size() - 1, objects.size() - 1);
		
		// The first non-null element added to an empty model with no selection becomes the
		// selection.
		if (objects.size() == 1 && selectedObject == null && anObject != null)
		{
			setSelectedItem(anObject);
		}
	}

	/**
	 * Inserts the <code>anObject</code> to the <code>index</code> position.
	 */
	public void insertElementAt(Object anObject, int index)
	{
		objects.insertElementAt(anObject, index);
		fireIntervalAdded(this, index, index);
	}

	/**
	 * Removes the element at <code>index</code> position.
	 */
	public void removeElementAt(int index)
	{
		// The selection moves to the neighbour before removal: the next element when removing
		// index 0, otherwise the previous one, or null when the last element goes.
		if (getElementAt(index) == selectedObject)
		{
			if (index == 0)
			{
				setSelectedItem(getSize() == 1 ? null : getElementAt(index + 1));
			} else
			{
				setSelectedItem(getElementAt(index - 1));
			}
		}
		objects.removeElementAt(index);
		fireIntervalRemoved(this, index, index);
	}

	/**
	 * Removes the element <code>anObject</code>
	 */
	public void removeElement(Object anObject)
	{
		int index = objects.indexOf(anObject);
		if (index != -1)
		{
			removeElementAt(index);
		}
	}

	/**
	 * Removes all elements
	 */
	public void removeAllElements()
	{
		if (objects.size() > 0)
		{
			int firstIndex = 0;
			int lastIndex = objects.size() - 1;
			objects.removeAllElements();
			selectedObject = null;
			fireIntervalRemoved(this, firstIndex, lastIndex);
		}
	}
}
