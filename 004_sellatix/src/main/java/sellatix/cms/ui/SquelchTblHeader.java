/*
 * Table header for the squelch table: it paints through SquelchTblHeaderUI, blocks column
 * reordering, and passes the column margin to every group.
 */
package sellatix.cms.ui;

import java.util.Iterator;

import javax.swing.table.JTableHeader;

/**
 * Header for squelch table. 
 */
public class SquelchTblHeader extends JTableHeader {
    private static final String uiClassID = "SquelchTblHeaderUI";
    
    public SquelchTblHeader(SquelchTblColumnModel colModel) {
        super(colModel);
        setUI(new SquelchTblHeaderUI());
        // Keeps column indices fixed, since the dialog maps them straight to fields.
        setReorderingAllowed(false);
    }
    
    public void setColumnMargin() {
        int margin = getColumnModel().getColumnMargin();
        Iterator it = ((SquelchTblColumnModel) columnModel).columnGroupIterator();
       
        while(it.hasNext())
            ((SquelchTblColumnGroup) it.next()).setColumnMargin(margin);
    }
}
