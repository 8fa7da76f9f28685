/*
 * Base pane that ties a view to a read-only data source control and to the observable manager
 * taken from that control. Changes, deletions and structure changes reported by an Observable all
 * reload the data source from the model, and any failure is shown as a refresh error instead of
 * being thrown. When the user leaves the pane the manager stops passing events. On return, a
 * nonzero blocking state is handed to the data source for a refresh and events pass again.
 * Disposal releases the data source and resets the manager before the base pane is disposed.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IModel;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.IObservableManager;
import sellatix.util.SDebug;

import java.util.Observable;

public abstract class ObserverPane extends AbstractPane {
	private RoDataSourceControl dsControl = null;
	private IObservableManager observableManager;
	
	protected ObserverPane(String name, TabbedView upPane, RoDataSourceControl dsControl) {
        this(name, null, upPane, dsControl);
    }
	
	protected ObserverPane(String name, IModel model, TabbedView upPane) {
        this(name, model, upPane, null);
    }
	
	protected ObserverPane(String name, TabbedView upPane) {
		this(name, null, upPane, null);
	}
	
	protected ObserverPane(String name, IModel model, TabbedView upPane, RoDataSourceControl dsControl) {
        super(name, model, upPane);
        setDataSourceControl(dsControl);
    }
	
	protected IObservableManager getObservableManager(){
		return observableManager;
	}
	
	/**Set the manager for the data source to be observed (not null==observer) */
	public void setDataSourceControl(RoDataSourceControl dsc) {
		// A null argument clears dsControl but keeps any manager set earlier, so leavingPage and
		// enteringPage still switch event passing on it.
		dsControl = dsc;
		if (dsc != null){
			observableManager = dsc.getObservableManager();
		}
	}
	
	/**callback method when we select a new Pane to view*/
	public void leavingPage() throws Exception {
	 
		if (db.on())
	        db.println("setPassing:false");
		 
		 //When we're leaving the page set the observable manager to block
		 // all events!
		 if (observableManager != null){
	       observableManager.setPassing(false);
		 }
	}
	
	
	/**callback method when we select a new Pane to view*/
	public void enteringPage() throws Exception {
		if (observableManager != null){
	       IObservableManager manager = observableManager;
	       // The state is read and the refresh done before passing is switched back on; any
	       // nonzero value goes to refreshFromModel, and zero skips the refresh.
	       int state = manager.getBlockingModeControllerState();
	       if (state != 0 && dsControl != null){
				if (db.on())
			        db.println("refreshing data source:"+state);
	    	   dsControl.refreshFromModel(state);
	       }
	       //now let all events come again    	 
		   observableManager.setPassing(true);
		 
			if (db.on())
		        db.println("setPassing:true");
	 }
	}
	
	/**
	 * Refreshes the data source from the model.
	 */
	public void refresh(){
		// Errors are logged and shown here rather than thrown, so callers need no handling; the
		// three message callbacks below do the same refresh.
		try {
			
			if (dsControl != null){
				dsControl.refreshFromModel();
			}
			
		} catch (Exception e) {
			SDebug.printStackTrace(e);
			ErrorMsg.displayError(this,CEMC.EID_FAIL_REFRESH);
		}
	}
	
	
	/**
	 * Releases the data source before resetting the manager, and calls the base dispose last.
	 */
	public void dispose() {
		if (dsControl != null){
			dsControl.disposeDataSource();
		}
		
		if (observableManager != null){
			observableManager.reset();
		}
		
		super.dispose();
	}
	
	/**
	 * Observable callback; o and msg are not used, and every change reloads the whole data source
	 * from the model.
	 */
	public void changeMessage(Observable o, Object msg) {
		try {
			
			if (dsControl != null){
				dsControl.refreshFromModel();
			}
			
		} catch (Exception e) {
			SDebug.printStackTrace(e);
			ErrorMsg.displayError(this,CEMC.EID_FAIL_REFRESH);
		}
	}
	
	
	public void deleteMessage(Observable o, Object msg) {
		try {
			
			if (dsControl != null){
				dsControl.refreshFromModel();
			}
			
		} catch (Exception e) {
			SDebug.printStackTrace(e);
			ErrorMsg.displayError(this,CEMC.EID_FAIL_REFRESH);
		}
	}
	public void structureChangeMessage(Observable o, Object msg) {
		try {
			
			if (dsControl != null){
				dsControl.refreshFromModel();
			}
			
		} catch (Exception e) {
			SDebug.printStackTrace(e);
			ErrorMsg.displayError(this,CEMC.EID_FAIL_REFRESH);
		}
	}	
}
