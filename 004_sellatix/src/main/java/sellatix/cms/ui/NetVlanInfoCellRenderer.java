/*
 * Renders NetVlanInfo values as text in Swing lists and tables. A default renderer first sets
 * colors and borders, then its text is replaced with the string built by getString. One renderer
 * of each kind is reused for every cell. The hideTopoId flag set through setHideTopoId applies to
 * both lists and tables.
 */
package sellatix.cms.ui;

import sellatix.cms.topo.Network;
import sellatix.cms.vlan.NetVlanInfo;
import sellatix.util.SDebug;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class NetVlanInfoCellRenderer implements ListCellRenderer, TableCellRenderer
{
   /** Prototype string for sizing list cells rendered by this renderer. */
   public static final String LIST_CELL_PROTOTYPE="Administration (42)";
   
   public NetVlanInfoCellRenderer()
   {
   }

   public Component
   getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                boolean cellHasFocus)
   {
      // Other values keep the default renderer's text; only a NetVlanInfo gets its text replaced.
      dlcr.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
      if( value instanceof NetVlanInfo ) {
         dlcr.setText(getString((NetVlanInfo)value, hideTopoId));
      }
      return dlcr;
   }

   public Component
   getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
                                 boolean hasFocus, int row, int column)
   {
      dtcr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      if( value instanceof NetVlanInfo ) {
         dtcr.setText(getString((NetVlanInfo)value, hideTopoId));
      }
      return dtcr;
   }

   /** Return display string for NetVlanInfo

       @param nvi VLAN info to display
       @param hideTopoId if true, the topo host name is omitted from the string
    **/
   public static String
   getString(NetVlanInfo nvi, boolean hideTopoId)
   {
      StringBuffer sb=new StringBuffer();
      if( !hideTopoId ){
         sb.append("Topo host: ");
         sb.append( Network.instance().getTopoHost(nvi.topoId).getName());
         sb.append(" - ");
      }
      // A null VLAN yields a single space, discarding any topo host prefix built above.
      if(nvi.vlan == null) return " ";
      // With hideTopoId true, a VLAN named Administration with id 42 gives "Administration (42)",
      // the same shape as LIST_CELL_PROTOTYPE; otherwise the topo host name and " - " come first.
      sb.append(nvi.vlan.getName());
      sb.append(" (");
      sb.append(nvi.vlan.getId());
      sb.append(")");
      if( db.on() ) {
         db.println("getString:  "+sb.toString() );
      }
      return sb.toString();
   }

   public void
   setHideTopoId(boolean tf)
   {
      hideTopoId=tf;
   }
   
   /**
    * Defaults to false, so host names are shown until setHideTopoId(true) is called.
    */
   private boolean hideTopoId=false;
   private static final SDebug db = new SDebug("NetVlanInfoCellRenderer");
   private DefaultListCellRenderer dlcr=new DefaultListCellRenderer();
   private DefaultTableCellRenderer dtcr=new DefaultTableCellRenderer();
}
