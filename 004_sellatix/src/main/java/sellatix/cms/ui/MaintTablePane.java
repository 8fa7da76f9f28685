/*
 * Shows rows from a data source in a sortable table inside a scroll pane, with an optional help
 * button below it. The constructor wires the source control into the pane and builds a
 * SortableRowTableModel over the rows and renderers. Once the table exists, the constructor hands
 * it back to the model. destroy releases that model before the inherited teardown.
 */
package sellatix.cms.ui;

import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.RowDataSource;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MaintTablePane extends ObserverPane
{
   protected  SortableRowTableModel model=null;
   
   public
   MaintTablePane(String tab, TabbedView parentController, ColumnRenderer[] cRenderers,
                  RowDataSource dataRows, RoDataSourceControl dapc,
                  Class rowClass)
   {
      super(tab, parentController);
      
      setLayout(new BorderLayout());
      
      setDataSourceControl(dapc);
      
      model = new SortableRowTableModel(dataRows, cRenderers, rowClass);
      table = new UTable(model);
      UScrollPane sp = new UScrollPane( table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                              JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      model.initTable(table);
      // Asks the header not to update the table body live while a column is dragged or resized.
      table.getTableHeader().setUpdateTableInRealTime(false);
      add(sp,BorderLayout.CENTER);

      // getHelpID is called during construction; it returns null here, so no help panel is added
      // unless an override supplies an ID.
      CSHelpID id=getHelpID();
      
      if( id != null ) {
         JPanel p=new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
         p.add(new CSHelpButton(id));
         add(p, BorderLayout.SOUTH);
      }
   }

   public CSHelpID
   getHelpID()
   {
      return null; // Use this to add a help button in the lower right hand corner
   }
   
   public
   MaintTablePane(String tab, TabbedView parentController, ColumnRenderer[] cRenderers,
                  RowDataSource dataRows, Class rowClass)
   {
      // Uses the row source as its own control, so dataRows must implement RoDataSourceControl or
      // the cast throws ClassCastException.
      this(tab, parentController, cRenderers, dataRows, (RoDataSourceControl)dataRows, rowClass);
   }
   
   public void
   destroy()
   {
      // Nulling the model after release makes a second destroy call skip the release.
      if(model != null){
         model.release();
         model = null;
      }
      super.destroy();
   }
   
}
