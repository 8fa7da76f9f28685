/*
 * Shows a list of SckfwdClient entries as rows with IP address, cost and node ID in hex, and
 * allows no edits. The list is kept by reference, and each cell read casts the row element, so
 * every element must be a SckfwdClient.
 */
package sellatix.cms.ui;

import sellatix.util.proxy.SckfwdClient;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model listing proxy clients.
 */
class ProxyClientTableModel extends AbstractTableModel {
    
     /**
      * Column indexes, in the same order as columnNames.
      */
     public static final int CLIENT_IP = 0;
     public static final int CLIENT_COST = 1;
     public static final int CLIENT_ID = 2;
    
    /**
     * Starts false and nothing in this class changes it.
     */
    private boolean isDirty;
    
    final static String[] columnNames = { "IP Address", "Cost", "Node ID" };
    private ArrayList data = null;

  
    ProxyClientTableModel(ArrayList data) {
      this.data = data;
      isDirty = false;
    }

    /**
     * An out-of-range index gives null instead of an exception.
     */
    public String getColumnName(int columnIndex) {
        if (columnIndex >= 0 && columnIndex < columnNames.length) {
            return columnNames[columnIndex];
        }

        return null;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
             case CLIENT_IP: return ((SckfwdClient ) data.get(rowIndex)).getHost().getHostAddress();
                 
             case CLIENT_COST:  return  ((SckfwdClient ) data.get(rowIndex)).getCost();
                 
             // The node ID is shown as lowercase hex with no leading zeros, so 255 becomes "ff".
             case  CLIENT_ID: return  Integer.toHexString(((SckfwdClient ) data.get(rowIndex)).getNodeId());
                
             // An unknown column yields an empty string.
             default: return  "";
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        // A null list would throw here, so the constructor argument must not be null.
        return data.size();
    }
  
    public boolean isCellEditable(int r, int c) {
        return false;
    }
    
    public boolean isDirty() {
         return isDirty;
    }
   
}
