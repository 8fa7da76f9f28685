package sellatix.util.gui;

import sellatix.util.SDebug;
import sellatix.util.gui.row.SortDirectionIconFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * OrderedListModel implements a list which has a text display equivalent
 * associated with each item, along with an order which can be changed
 * via several supplied buttons.
 * This mainly makes use of JList, listening for selection changes
 * in order to make a callback with the new and old selections,
 * after which the OrderedListListener can react to these changes.  
 *
 */
public class OrderedListModel extends AbstractListModel implements ActionListener,
	ListSelectionListener
{
    private static final SDebug db = new SDebug("OrderedListModel");
	private JList list;
	// maps object to text display:
	private HashMap<Object, String> map;
	private ArrayList<Object> content = new ArrayList<Object>();
	public static final String UP = "Up";
	public static final String DOWN = "Down";
	public static final String REMOVE = "Remove";
	protected ActionOrganizer org;
	protected OrderedListListener listener;
	protected boolean ordered;
	
	/**
	 * The Up and Down buttons exist only when order is true. syncButtons and getElementAt depend
	 * on ordered, so it must match.
	 */
	public OrderedListModel ( OrderedListListener listener, boolean order )
	{
		map = new HashMap<Object, String>();
		list = new JList(this);
		
		org = new ActionOrganizer(this);
		if ( order )
		{
			org.createButton(SortDirectionIconFactory.getIcon(true), UP);
			org.createButton(SortDirectionIconFactory.getIcon(false), DOWN);
		}
		ordered = order;
		org.createButton(REMOVE);
		
		this.listener = listener;
		
		// make sure we can only make one selection from
		// this list at a time:
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);
	}
		
		public void setListRenderer ( ListCellRenderer lc ) {
			if ( list != null && lc != null ) {
				list.setCellRenderer(lc);
				if ( db.on() )
                    db.println("List renderer is now: " + lc.getClass().getName());
			}
		}
		
		public void clearAll() {
			// The last index is captured before clearing so that the removal event covers the old
			// range. An empty list fires no event.
			int size = content.size()-1;
			content.clear();
			map.clear();
			list.clearSelection();
			syncButtons();
			if ( size >= 0 )
				fireIntervalRemoved(this, 0, size);
		}
		
		
		public AbstractButton getButton(String s) {
			return org.getAbstractButton(s);
		}
		
		public JList getJList() {
			return this.list;
		}
	
		public void add(Object content, String strRep) {
			int index = this.content.size();
			this.content.add(content);
			// The text must be mapped before the event fires, because getElementAt reads it from
			// the map.
			map.put(content, strRep);
			//make sure the content exists in map before invoking this:
			fireIntervalAdded(this, index, index);
			list.setSelectedIndex(index);
			syncButtons();
		}
		
		public void replaceText ( Object obj, String rep )
		{
			// find object in content, then update the String
			// representation and alert listeners...
			int fed = content.indexOf(obj);
			if ( fed != -1 )
			{
				map.put(obj, rep);
				fireContentsChanged(this, fed, fed);
			}
		}
		
		/**
		 * Removes every identical (==) occurrence and notifies the listener once for each removal.
		 */
		public void remove(Object content) {
			for ( int i=0; i<this.content.size(); i++ )
			{

			if ( this.content.get(i) == content )
			{
				this.content.remove(i);
				map.remove(content);
				if ( db.on() ) 
                    db.println("fireIntervalRemoved() start, index=" + i);
				fireIntervalRemoved(this, i, i);
				
				if ( db.on() )
                    db.println("fireIntervalRemoved() end, index=" + i);
				// Selects the entry that moved into the freed slot, or the new last entry when the
				// tail was removed.
				if ( i < this.content.size())
				{
					list.setSelectedIndex(i);
				}
				else if ( !this.content.isEmpty() )
				{
					list.setSelectedIndex(this.content.size()-1);
				}
				
				syncButtons();
				
				listener.entryRemoved(content);
			}
			}
		}
	
		public ArrayList<Object> getContent() {
			return this.content;
		}
		
		/**
		 * Returns the current selection in the list or null
		 */
		public Object getSelectedEntry () {
			int index = list.getSelectedIndex();
			
			if (index >= 0)
			{
				return content.get(index);
			}
			else
			{
				return null;
			}		
		}
		
		/**
		 * Attempts to find an entry within the list and selects it.
		 * Returns true on success, false on failure and clears selection.
		 */
		public boolean setSelectedEntry ( Object content )
		{
			int index = this.content.indexOf(content);
			if ( index >= 0 )
			{
				list.setSelectedIndex ( index );
				return true;
			}
			else
			{
				list.clearSelection();
				return false;
			}
		}

		/**
		 * An entry mapped to null text counts as absent.
		 */
		public boolean contains ( Object obj ) {
			return map.get(obj) != null;
		} 
		
		/**
		 * Handles the action of the Up, Down and Remove buttons.
		 */
		public void actionPerformed ( ActionEvent e )
		{
			String command = e.getActionCommand();
            int index = list.getSelectedIndex();
			if ( index < 0 )
				return;
			// Identity comparison works because the buttons were created with these same constant
			// strings.
			if ( command == UP )
			{
				// Moving up is the same as swapping the previous entry with the selected one. At
				// index 0 this is -1, which swapEntries ignores.
				swapEntries(index-1);
			}
			else if ( command == DOWN )
			{
				swapEntries(index);
			}
			// if REMOVE was pressed and the list isn't empty,
			// remove the currently selected item
			else if ( command == REMOVE )
			{
				remove(content.get(index));
			}
		}
		
		/**
		 * Swaps index with index+1. It does nothing unless both positions exist.
		 */
		public void swapEntries ( int index )
		{
			if ( index >= 0 && index < content.size()-1 )
			{
				int select = list.getSelectedIndex();
                Object a = content.get(index);
                Object b = content.get ( index+1 );
				// swap the elements at indexes index and index+1
				content.set(index, b);
				content.set(index+1, a);
				fireContentsChanged(this, index, index+1);
				// based on the previous selection,
				// choose which one should stay selected.
				if ( select == index )
					list.setSelectedIndex(index+1);
				else if ( select == index+1 )
					list.setSelectedIndex(index);
				syncButtons();
				
				listener.orderSwapped(b, a);
			}
		}
		
		public void syncButtons ()
		{
			int i = list.getSelectedIndex();
			org.getAbstractButton(REMOVE).setEnabled(i >= 0);
			if ( ordered )
			{
				org.getAbstractButton(UP).setEnabled(i > 0);
				org.getAbstractButton(DOWN).setEnabled(i >= 0 && i < content.size()-1);
			}
		}

        public Object getElementAt ( int index )
	    {
		    Object content = this.content.get(index);
		    if ( content != null )
		    {
		    	String rep = map.get(content);
                // For display the numbering is 1-based, so index 0 is shown as "(1) text".
                index++;
                if ( ordered )
                    rep = "(" + index + ") " + rep;
			    return rep;
		    }
		    else
		    {
			    return null;
		    }
        }

        public int getSize()
	    {
            return content.size();
        }	
		
		/**
		 * Maintains the enabled/disabled state of the buttons and
		 * notifies the listener of the old and new selection.
		 */
		public void valueChanged( ListSelectionEvent e ) {
			if ( e.getValueIsAdjusting() == true )
				return; // no matter what
			
			// The event carries the changed range, not the old and new selection. The code that
			// follows works out which end is the new selection.
			int oldIdx = e.getFirstIndex();
			int newIdx = e.getLastIndex();
			syncButtons();
			
			Object oldEntry = null;  // selection that lost focus
			Object newEntry = null;  // selection that got focus
			
			if (content == null) {
                db.println("OrderedListModel::valueChanged() content null!");
                return;
            }
			int contentSize = content.size();
			
			if ( contentSize == 0 ) {
				return;
			}

			if ( db.on() )
                db.println("valueChanged(), oldIdx=" + oldIdx + ", newIdx=" + newIdx);
			
			// Indices can lie past the end just after a removal, and then no callback is made.
			if ( oldIdx >= contentSize || newIdx >= contentSize ) {
				if ( db.on() ) {
                    db.println("valueChanged()-- " + 
                        "leaving because one index is bigger than contentSize.  " +
                        "oldIdx=" + oldIdx + "\tnewIdx=" + newIdx + 
                        "\tcontentSize=" + contentSize);
                }
				return;
			}

			if ( (oldIdx == 0) && (newIdx == 0) ) {
				oldEntry = null;
				newEntry = content.get(newIdx);
				if ( newEntry == null )  // silly test
					return;   // no null objects in list?
			}
			// the changed range spans two different indexes
			else if ( oldIdx != newIdx ) {
			
				if ( oldIdx >= 0 ) {
					oldEntry = content.get(oldIdx);
				}
	
				if ( newIdx >= 0 ) {
					try {
						newEntry = content.get(newIdx);
					}
					catch ( Exception ex ) {
					newEntry = null;
					}
				}
				
				// if the first index of the range is the current selection:
				if ( list.getSelectedIndex() == oldIdx ) {
					// swap notion of what we thought was selected
					// with what is now selected:
					Object tmp = oldEntry;
					oldEntry = newEntry;
					newEntry = tmp;
				}
			}
			else if ( oldIdx == newIdx ) {
				// Index 0 is skipped on this branch, so both entries stay null there.
				if ( oldIdx > 0 ) {
					// the single index either gained or lost the selection
					if ( list.getSelectedIndex() == newIdx )
						newEntry = content.get(newIdx);
					else
						oldEntry = content.get(oldIdx);
				}
			}

			listener.selectionChanged(oldEntry, newEntry);								
		}
}
