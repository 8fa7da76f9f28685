package com.cisco.fv.circuit;

import sellatix.cms.model.IModel;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.Pane;
import sellatix.cms.ui.TabbedView;
import sellatix.util.SDebug;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;

import com.cisco.fv.FunctObserverArgument;
import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.circuit.model.FVCircuitTableModel;
import com.cisco.fv.circuit.model.FVPowerModel;
import com.cisco.fv.circuit.model.FvCircuitModels;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Observable;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Pane created to display DWDM power level on all active circuits.
 * 
 * use FVPowerModel, and FVCircuitTableModel class.
 *
 */
public class FVNetOpticalPowerPane extends Pane  { 
    
    private FVCircuitTableModel tableModel;
	private SDebug db;
	private FVPowerModel powerModel; 
    private UTable table; 
    FVPowerTableCellRender tcr = null;
    
    
    
    
    /**
     * Constructor.
     * 
     * @param panel The panel in which this pane would be  displayed. 
     */
    public FVNetOpticalPowerPane(FVNetworkCircuitPanel panel)  {
        
        super();         
        this.setLayout(new GridBagLayout());
        this.db = new SDebug("FVNetOpticalPowerPane");
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        
        // The table model must exist before the UTable, and the power model must be added before
        // any update arrives.
        this.tableModel = new FVCircuitTableModel();		
        this.table = new UTable(tableModel);
        UScrollPane sp = new UScrollPane(table);
        
        table.setName("Aggregated Power");
        this.add(sp,gbc);
        
        addPowerModel();
            
        tcr = new FVPowerTableCellRender();
        // Only the starting row height. The cell renderer resizes each row to fit its text.
        table.setRowHeight(48);
        table.getColumnModel().getColumn(0).setCellRenderer(tcr);        
		TableColumn tc = table.getColumn(tableModel.getColumnName(0));
		tc.setWidth(200);
        tc.setMinWidth(20);
        tc.setMaxWidth(300);
        tc.setPreferredWidth(200);  
        TableColumn tc2 = table.getColumn(tableModel.getColumnName(3));
        tc2.setWidth(60);
        tc2.setMinWidth(20);
        tc2.setMaxWidth(100);
        tc2.setPreferredWidth(60);  
        // Removes the attenuation and boost columns so they stay hidden until an open request
        // arrives.
        adaptColumn(false);		
        
        gbc.weightx = 0;
    	gbc.gridx = 0;
    	
        gbc.gridy = GridBagConstraints.RELATIVE;
    	gbc.weighty = 0;
    	
    	JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT,5,5));

        buttonPane.add(new CSHelpButton(NetCSHelpConst.FvNetOpticalPowerPane));          
        this.add(buttonPane, gbc);

        // Registering last ensures that updates only reach a fully built pane.
        FunctViewManagerDelegate.getInstance().addObserver(this);                              
        FvCircuitModels.getInstance().addAggregatedPower(powerModel);

    }

    
    /**
     * invoked when this component is hidden so that it may release some memory.
     * 
     * @see sellatix.cms.ui.Pane#destroy()
     */
    public void destroy() {
    	
    	FunctViewManagerDelegate.getInstance().deleteObserver(this);
    	tableModel  = null;
    	db = null;
    	if (powerModel != null)
    		powerModel.dispose();
    	powerModel = null;
    	table = null;
    	tcr = null;
    }
    
    
    
    /**
     * <BR>Unused method inherited from abstract class </BR>.
     */
    public void setShowing(boolean showing) throws Exception { }
    
    /**
     * <BR>Unused method inherited from abstract class </BR>.
     */
    public boolean isUserAuthorized() {	return false; }
    
    /**
     * <BR>Unused method inherited from abstract class </BR>.
     */
    public void setParentTV(TabbedView parentTV) { }
    
    /**
     * <BR>Unused method inherited from abstract class </BR>.
     */
    public void enableComponent(JComponent c) { }
    
    /**
     * <BR>Unused method inherited from abstract class </BR>.
     */
    public void enteringPage() throws Exception { }

    /**
     * <BR>Unused method inherited from abstract class </BR>.
     */
    public void leavingPage() throws Exception { }

    /**
     * <BR>Unused method inherited from abstract class </BR>.
     */
    public Dimension getMinimumSize() {	return null; }
    
    /**
     * <BR>Unused method inherited from abstract class </BR>.
     */
    public void refresh() throws Exception { }
    
    /**
     * <BR>Unused method inherited from abstract class </BR>.
     */
    public IModel getUiModel() { return null; }
    
    /**
     * <BR>Unused method inherited from abstract class </BR>.
     */
    public TabbedView getSubTabs() { return null; }
    
    /**
     * <BR>Unused method inherited from abstract class </BR>.
     */
    public TabbedView getParentView() {	return null;	}

    
    /**
     * Get the table. 
     * 
     * @return the JTable for exporting it
     */
    public JTable getTable(){
    	return table;
    }
    
    
	/**
	 * Update method responsible for all the modelChauges in this pane, it could be some new data
	 * or a change in the configuration of the pane. all the aruments are passed in one 
	 * FunctObservableArgument.
	 * 
	 * @param observable the Observable object, that notify this pane.
	 * @param arg The FunctObserverArgument, it contain a powerLevel table.
	 */
	public void update(Observable observable, Object arg) {
                
        if( db.on())
        	db.print("Update of Circuit Received : ");
		if (arg instanceof FunctObserverArgument) {
			int type = ((FunctObserverArgument) arg).getType();
			if( db.on())
				db.print("The Power table need to be open = " + (type == 0));
			switch (type) {
			case 0:
				// open request
				if( ( ((FunctObserverArgument) arg).hasMoreData() == 1 ) 
						&& 
					(  ((FunctObserverArgument) arg).getRemainOpenNode() == 1) ){
					
					adaptColumn(true);
				}
				break;
			case 1:
				// close request
	            if( ( ((FunctObserverArgument) arg).hasMoreData() == 1 ) 
	            		&& 
	                ((FunctObserverArgument) arg).getRemainOpenNode() == 0 ){	                	
	            	adaptColumn(false);
	            }
				break;
			default:
				break;
			}
			if( db.on())
				db.println("refresh the table");
	        addNodePowerModel( (FunctObserverArgument) arg);
	        // A close request does not add the aggregated power model again.
	        if( type != 1)
	        	FvCircuitModels.getInstance().addAggregatedPower(powerModel);	        
	        tableModel.fireTableDataChanged();
		}			

    }
	
	
	
	/**
	 * Method to hide or not the attenuation and boost column.
	 * 
	 * @param flag equal to true if the columns need to be added.
	 */
	private void adaptColumn( boolean flag){
		
    	if( flag) {	 		            
	        // The arguments are model column indexes, so boost is model column 2 and attenuation
	        // is model column 1.
	        TableColumn boostColumn = new TableColumn(2);
	        
			TableColumn attenColumn = new TableColumn(1);
		    
			boostColumn.setWidth(50);
			boostColumn.setMinWidth(20);
			boostColumn.setMaxWidth(60);
		        
			attenColumn.setWidth(50);
			attenColumn.setMinWidth(20);
			attenColumn.setMaxWidth(60);
		        
			table.addColumn(boostColumn);
			table.addColumn(attenColumn);
    	}
    	else{
	        TableColumn boostColumn= table.getColumn(tableModel.getColumnName(2));	            
	    	TableColumn attenColumn= table.getColumn(tableModel.getColumnName(1));
	    	table.removeColumn(boostColumn);
	    	table.removeColumn(attenColumn);
	    }            
    }
	
	
	
	/**
	 * Create the aggregated power model and add it to the tableModel.
	 */
	private void addPowerModel() {		
		powerModel = new FVPowerModel();		
		tableModel.addModel(powerModel);
    }
	
	
	
	/**
	 * Method responsible to add the new table in the list of the tableModel.
	 * 
	 * @param fvObArg The FunctObservableArgument that contain the powerTable.
	 */
	private void addNodePowerModel( FunctObserverArgument fvObArg) {
		tableModel.updateNodeModel(fvObArg);		
    }
	
}
