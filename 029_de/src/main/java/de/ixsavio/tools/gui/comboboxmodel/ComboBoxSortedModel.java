/*
 * Keeps combo box entries in ascending compareTo order and tracks one selected item, notifying
 * every registered ListDataListener after each change. addElement finds its insert position by a
 * linear scan, while insertElementAt and removeElementAt work on positions directly. The selection
 * is held twice, as selectedIndex and selectedItem, and the lookup helpers used by setSelectedItem
 * update selectedItem as a side effect.
 */
package de.ixsavio.tools.gui.comboboxmodel;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** An own model for combo boxes which offers sorted content.
 * It is not required to take care concerning the indexes or offsets.
 * Just add the elements and the content will be sorted. It offers also a
 * method for removing elements. Elements must be comparable.
 */
public class ComboBoxSortedModel implements MutableComboBoxModel {
  /**
   * Positions in this list are the indexes reported in every ListDataEvent.
   */
  LinkedList items = new LinkedList();
  ArrayList listeners = new ArrayList();
  /**
   * -1 means no selection; neither removal method changes this value.
   */
  int selectedIndex = -1;
  Object selectedItem = null;

  /**
   * Scans from the front and stops at the first element greater than obj, so equal elements keep
   * their insertion order. Example: with [1, 3, 5], adding 3 compares 1 (<0), 3 (=0), 5 (>0) and
   * inserts at index 2. Stored items must be Comparable or the cast throws ClassCastException.
   */
  public void addElement(Object obj) {
    if (obj==null)
      return;

    obj.toString();
    int i = 0;
    while (i<this.items.size()) {
      int aComp = ((Comparable)items.get(i)).compareTo(obj);
      if (aComp>0)
        break;

      i++;
    }

    this.items.add(i, obj);
    ListDataEvent listDataEvent = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, i, i);
    for (int j = 0; j < this.listeners.size(); j++)
      ((ListDataListener)this.listeners.get(j)).intervalAdded(listDataEvent);
  }

  public void removeElement(Object obj) {
    ListDataEvent listDataEvent = null;
    int i=0;
    // Evaluated before removal; obj must be non-null because equals is called on it.
    boolean inform = obj.equals(this.selectedItem);

    // Only the first equal element is removed.
    while (i < this.items.size() && !this.items.get(i).equals(obj))
      i++;
    if (i < this.items.size()) {
      this.items.remove(i);
      listDataEvent = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, i, i);
      for (int j = 0; j < this.listeners.size(); j++)
        ((ListDataListener)this.listeners.get(j)).intervalRemoved(listDataEvent);
    }
    if (inform) {
      // selectedIndex is not reset here, so it may point at
      // a different item afterwards.
      listDataEvent = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, this.selectedIndex, this.selectedIndex);
      this.selectedItem = null;
      for (i = 0; i < this.listeners.size(); i++)
        ((ListDataListener)this.listeners.get(i)).contentsChanged(listDataEvent);
    }
  }


  /**
   * Out-of-range indexes are clamped, not rejected: -3 becomes 0, and 10 on a four-item list
   * becomes 4. No comparison with neighbouring items is made.
   */
  public void insertElementAt(Object obj, int index) {
    if (index < 0)
      index = 0;
    if (index > this.items.size())
      index = this.items.size();

    this.items.add(index, obj);
    ListDataEvent listDataEvent = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index);
    for (int j = 0; j < this.listeners.size(); j++)
      ((ListDataListener)this.listeners.get(j)).intervalAdded(listDataEvent);
  }

  public void removeElementAt(int index) {
    ListDataEvent listDataEvent = null;
    this.items.remove(index);
    listDataEvent = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index);
    for (int i = 0; i < this.listeners.size(); i++)
      ((ListDataListener)this.listeners.get(i)).intervalRemoved(listDataEvent);
    // Compares against the selectedIndex from before the removal, and the event still carries that
    // old index.
    if (index == this.selectedIndex) {
      listDataEvent = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, this.selectedIndex, this.selectedIndex);
      this.selectedItem = null;
      for (int i = 0; i < this.listeners.size(); i++)
        ((ListDataListener)this.listeners.get(i)).contentsChanged(listDataEvent);
    }
  }

  /**
   * On a match this also sets selectedItem; on no match it returns -1 and leaves selectedItem as
   * it was.
   */
  private int indexOfItem(Object anItem) {
    int i=0;
    while (i < this.items.size() && !this.items.get(i).equals(anItem)) {
      i++;
    }

    if (i < this.items.size()) {
      this.selectedItem = this.items.get(i);
      return i;
    }
    return -1;
  }

  /**
   * Matches by toString text and stops at the first hit, with the same side effect on selectedItem
   * as indexOfItem.
   */
  private int indexOfKey(String key) {
    int i=0;
    while (i < this.items.size()) {
      if (this.items.get(i).toString().equals(key))
         break;
      i++;
    }

    if (i < this.items.size()) {
      this.selectedItem = this.items.get(i);
      return i;
    }
    return -1;
  }

  public void setSelectedItem(Object anItem) {
    ListDataEvent listDataEvent = null;
    if (anItem == null) {
      this.selectedIndex = -1;
      this.selectedItem = null;
    } else if (anItem.getClass().getName().equals("java.lang.String")) {
      this.selectedIndex = indexOfKey((String)anItem);
    } else {
      // If nothing matches, selectedIndex becomes -1 while selectedItem keeps its previous value.
      this.selectedIndex = indexOfItem(anItem);
    }
    // Listeners are notified even when no item matched.
    listDataEvent = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, this.selectedIndex, this.selectedIndex);
    for (int i = 0; i < this.listeners.size(); i++)
      ((ListDataListener)this.listeners.get(i)).contentsChanged(listDataEvent);
  }

  public Object getSelectedItem() {
    return this.selectedItem;
  }

  public int getSize() {
    return this.items.size();
  }

  public Object getElementAt(int index) {
    return this.items.get(index);
  }

  public void addListDataListener(ListDataListener l) {
    this.listeners.add(l);
  }

  public void removeListDataListener(ListDataListener l) {
    this.listeners.remove(l);
  }
}
