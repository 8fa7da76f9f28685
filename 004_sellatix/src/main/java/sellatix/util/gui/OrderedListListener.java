package sellatix.util.gui;

/**
 * Used to notify callback object when the order of list may have changed,
 * or when the user has selected a different point in the list.
 *
 */
public interface OrderedListListener {
    /**
     * oldEntry or newEntry may be null when no entry was selected, or when the entry is no longer
     * known.
     */
    public void selectionChanged(Object oldEntry, Object newEntry);
    /**
     * The two arguments are the moved entries in their new order: swapOne now sits before swapTwo.
     */
    public void orderSwapped(Object swapOne, Object swapTwo);
    public void entryRemoved(Object removedEntry);
}
