package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer for use with AutoFilterTableHeader.
 * <p/>
 * This class is used internally with header renderer.
 * 
 * @see com.jidesoft.grid.AutoFilterBox
 * @see com.jidesoft.grid.AutoFilterTableHeader
 */
public class AutoFilterTableHeaderRenderer
    extends AutoFilterBox
    implements TableCellRenderer {
    
    private final static String hb;
    
    /** Decodes the client property key.
     * 
     */
    static {
        char b[] = "".toCharArray();
        for(int i = 0,j = b.length; i < j; i++){
            b[i] = (char) (b[i] ^ (18 ^ ((i % 7) == 0 ? 123 : ((i % 7) == 1 ? 35
                    : ((i % 7) == 2 ? 10 : ((i % 7) == 3 ? 63
                            : ((i % 7) == 4 ? 69 : ((i % 7) == 5 ? 90 : 65))))))));
        }
        hb = new String(b).intern();
    }
    
    /**
     * Creates an AutoFilterTableHeaderRenderer.
     */
    public AutoFilterTableHeaderRenderer() {
    }
    
    /**
     * Configures this box for the header of the given column and returns it.
     */
    @Override
    public Component getTableCellRendererComponent(
                                                   JTable table,
                                                   Object value, boolean selected, boolean focused, int row, int column) {
        if(AbstractJideCellEditor.b() != null){
            if(table == null){
                return this;
            }
        }
        if(table.getTableHeader() != null){
        
            
            setLocale(table.getTableHeader().getLocale());
            putClientProperty(hb, Boolean.TRUE);
            
            setTarget(table.getTableHeader());
            a(value);
            
            setTableModel(table.getModel(), column, false);
            setCellEditor(false);
            
            a(this);
            
            return this;
        }
        return this;
    }
    
    protected void a(AutoFilterBox box) {
    }
    
}
