package sellatix.cms.ui.event;

import sellatix.cms.model.event.EventFilter;
import sellatix.cms.model.event.EventInfo;
import sellatix.util.gui.row.AbstractRowDataSource;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A row data source of events, using the filtered list while the event filter is active.
 */
public class ARowSource extends AbstractRowDataSource {
 
  /**
   * Full list used while the filter is off; either list may be null only until it is assigned.
   */
  private ArrayList arrayList;
  private ArrayList filteredArrayList;
  private EventFilter eventFilter;
   
  /**
  * Creates a object, using the supplied lists for a data source.
  */ 
  public ARowSource(ArrayList arraylist,ArrayList filteredarraylist,EventFilter eventfilter) {
    this.arrayList = arraylist;
    this.filteredArrayList = filteredarraylist;
    this.eventFilter = eventfilter;
  }
	
  /**
   * With no filter the full list is always used.
   */
  public ARowSource(ArrayList arraylist) {
    this(arraylist,null,null);
  }
  
  public ARowSource() {
    this(null,null,null);
  }

  public void setArrayList(ArrayList arraylist) {
    this.arrayList = arraylist;
  }
  /**
   * returns the list object at the specified row, or null if there is none.
   */
 
  public Object getObjectAtRow(int row){
    try {
      if (eventFilter!=null && eventFilter.isEnabled()==true && eventFilter.isActive()==true) {
        return filteredArrayList.get(translateRowIndex(row));
      }
      else {
         return arrayList.get(translateRowIndex(row));
      }
    } catch (Exception e) {
      return null;
    }
  }
  
  
  /**
   * Returns the number of rows in the table
   */
  public int getRowCount(){
    // The same enabled-and-active test selects the list in every method, so row count and row
    // lookup always agree.
    if (eventFilter!=null && eventFilter.isEnabled()==true && eventFilter.isActive()==true) {
      return filteredArrayList.size();
    }
    else {
       return arrayList.size();
    }
  }

  /**
   * Returns a list of all objects in this data source.
   * Used by SortableRowTableModel to build a list that mirrors
   * this data source.
   */
  public Collection getAllObjects() {
    if (eventFilter!=null && eventFilter.isEnabled()==true && eventFilter.isActive()==true) {
      return filteredArrayList;
    }
    else {
      return arrayList; 
    }
  }

  public Class getRowObjectClass() {
    return EventInfo.class;
  }


  /**
   * Rows are shown in reverse list order, the last list entry first.
   */
  protected int translateRowIndex(int row) {
    // Example: with 5 entries row 0 maps to index 4 and row 4 to index 0, putting the newest
    // appended entry at the top.
    if (eventFilter!=null && eventFilter.isEnabled()==true && eventFilter.isActive()==true) {
      return (filteredArrayList.size()-1) - row;
    }
    else {
      return (arrayList.size()-1) - row;
    }
  }

  /**
   * Package-private so classes in this package can tell listeners after changing a list.
   */
  void dataSourceChanged() {
    fireDataSourceChanged();
  }

}
