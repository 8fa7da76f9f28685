/*
 * Renders network links in Swing lists and tables as the link description built by the shared DWDM
 * utility, the same text the SRLG data sources use as a link row's entity name. Each path lets one
 * reused default renderer apply selection and focus styling, then replaces its text.
 */
package sellatix.cms.ui.ipodwdm;

import sellatix.cms.topo.INetLink;
import sellatix.util.IPoDWDMUtility;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class LinkCellRenderer implements ListCellRenderer, TableCellRenderer
{
    private DefaultListCellRenderer dlcr = new DefaultListCellRenderer();

    private DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();

    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus)
    {
		// The default call must come first, since it sets the text from the value's toString; the
		// link name set afterwards is what shows.
		dlcr.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if(value instanceof INetLink)
            dlcr.setText(getName((INetLink) value));
		
		dlcr.setToolTipText(getName((INetLink) value));	
        return dlcr;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        dtcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Non-link values keep the text the default renderer gave them.
        if(value instanceof INetLink)
        	dtcr.setText(getName((INetLink) value));

        return dtcr;
    }

    public static String getName(INetLink dwdmLink)
    {
		// A null link gets a fixed placeholder and never reaches the utility.
		if(dwdmLink == null)
           return("<null link>");
        
		//Just get the instance of the DWDM utility
		IPoDWDMUtility consSRLG = IPoDWDMUtility.instance();

        return (consSRLG.constructLinkFormat(dwdmLink));
    }
}
