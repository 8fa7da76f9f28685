package sellatix.util.gui;

/**
 * @see CheckableList
 */
public class CheckableItem
{
	// -------------------------------------------------------------------
	/**
	 * Reference to associated object
	 */
	private Object obj;

	// -------------------------------------------------------------------
	/**
	 * Selection state
	 */
	private boolean isSelected;

	// -------------------------------------------------------------------
	/**
	 * Determines if the item is enabled for selection or not
	 */
	private boolean isEnabled;

	// -------------------------------------------------------------------
	/**
	 * Creates a CheckableItem with the given name and a default
	 * selection value of false
	 */
	public CheckableItem(Object obj)
	{
		// New items start unselected and enabled.
		this(obj, false, true);
	}

	// -------------------------------------------------------------------
	/**
	 * Creates a CheckableItem with the given name and the given
	 * selection value
	 */
	public CheckableItem(Object obj, boolean isSelected)
	{
		this(obj, isSelected, true);
	}

	// -------------------------------------------------------------------
	/**
	 * Creates a CheckableItem with the given name, the given
	 * selection value, and the given enabled/disabled state
	 */
	public CheckableItem(Object obj, boolean isSelected, boolean isEnabled)
	{
		this.obj = obj;
		this.isSelected = isSelected;
		this.isEnabled = isEnabled;
	}

	// -------------------------------------------------------------------
	/**
	 * Use this to enable/disable the object. When disabled it cannot be
	 * selected or unselected
	 */
	public void setEnabled(boolean isEnabled)
	{
		this.isEnabled = isEnabled;
	}

	// -------------------------------------------------------------------
	public void setSelected(boolean isSelected)
	{
		// A disabled item keeps its selection state, so enable it before changing selection.
		if (isEnabled)
		{
			this.isSelected = isSelected;
		}
	}

	// -------------------------------------------------------------------
	public boolean isEnabled()
	{
		return isEnabled;
	}

	// -------------------------------------------------------------------
	public boolean isSelected()
	{
		return isSelected;
	}

	// -------------------------------------------------------------------
	public String toString()
	{
		// Fails if the wrapped object is null.
		return obj.toString();
	}

	// -------------------------------------------------------------------
	/**
	 * Gets the object associated with this item
	 */
	public Object getObject()
	{
		return obj;
	}
}
