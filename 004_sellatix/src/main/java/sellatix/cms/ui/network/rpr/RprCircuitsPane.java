package sellatix.cms.ui.network.rpr;

import sellatix.cms.ncp.DataNetworkManager;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.cms.ui.circuits.CircuitColumnRenderer;
import sellatix.cms.ui.circuits.CircuitsByNameTable;
import sellatix.cms.ui.circuits.CircuitsTableModel;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.table.TableColumnModel;

/**
 * This class displays the RPR Circuits Tab
 * 
 */
class RprCircuitsPane extends AbstractPane implements  Observer
{
    private CircuitsTableModel rprCktTableModel;
    private RprCircuitDataSource rprCktSource;

    private DataNetworkManager rprMgr;
    private ColumnRenderer[] columnRenderers = null;
    private UScrollPane scrollPane;
    
    private boolean inited = false;


    public RprCircuitsPane(TabbedView parent)
    {
	super("RprCircuitsPane", null, parent);
	
        // The parent must be an RprTabbedView, or the cast fails.
        rprMgr =((RprTabbedView)parent).rprMap.getRprMgr();
    }
    

    /**
     *  Release all resources
     */
    @Override
    public void destroy()
    {
        // Only the flag is reset. The table and scroll pane stay added, so a later enteringPage
        // builds and adds another set.
        if (inited)
        {
            inited = false;
        }
    }

    @Override
    public void enteringPage()
    {
        // The source, model and table are built once, on the first visit, so reload has a source
        // to work with.
        if (!inited)
        {
            rprCktSource =new RprCircuitDataSource(rprMgr); 

            columnRenderers = CircuitColumnRenderer.createTableRenderers(0);
            rprCktTableModel =new CircuitsTableModel(rprCktSource, columnRenderers, INetCircuit.class); 
	    table = new CircuitsByNameTable(
						   rprCktTableModel);
            this.setLayout(new BorderLayout());
            scrollPane = new UScrollPane(table);
            add(scrollPane,BorderLayout.CENTER);
	    inited = true;
        }
        // Data is reloaded on every visit, not just the first.
        reload();
	updateColumnWidths();  
    }
    
    protected void reload(){
       rprCktSource.reload();
    }

    /**
     *  Called when we are observing one or more objects and a change occurs. Reloads the table data.
     *
     * @param  o    the observed object
     * @param  obj  the update argument
     */
    public synchronized void update(Observable o, Object obj)
    {
        // This can run before the page is first entered, while rprCktSource is still null.
        reload();
    }

    /**
     * Part of leaving the page, we save the column widths
     * 
     * @throws Exception 
     */
    @Override
    public void leavingPage() throws Exception
    {
        // Saves the current column widths under this class name. updateColumnWidths loads them
        // back.
        TablePropertyMgr.setColumnPrefs(table, this.getClass().getName());
    }

    @Override
    public void refresh()
    {

    }

    /**
     *  Makes the table columns match the renderer settings
     */
    private void updateColumnWidths(){
    	
    	if(db.on()){
    		db.println(">>> updateColumnWidths()");
    	}

    	// Load saved preferences - if any
    	TablePropertyMgr.getColumnPrefs(table, this.getClass().getName());

    	// Check column widths vs. stored renderer settings
    	TableColumnModel tablecolumnModel = table.getColumnModel();
      	int  i;
      	// Assumes columnRenderers has at least as many entries as the table has columns, each one
      	// a CircuitColumnRenderer.
      	for(i=0; i<tablecolumnModel.getColumnCount(); i++){
      		((CircuitColumnRenderer) columnRenderers[i]).setWidth(tablecolumnModel.getColumn(i).getPreferredWidth());
      	}
    }

}
