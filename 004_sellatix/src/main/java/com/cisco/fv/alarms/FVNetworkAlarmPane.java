package com.cisco.fv.alarms;

import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.event.EventInfo;
import sellatix.cms.model.event.StoreObservable;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.event.EventPanel;
import sellatix.cms.ui.event.IEventPanelController;
import sellatix.cms.ui.event.NetworkAlarmPane;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

/**
 * A pane that displays and manages network alarms
 */

public class FVNetworkAlarmPane extends NetworkAlarmPane {
  private boolean handleNewalarms;
  private SDebug sd;
  
  /**
   * Constructs a NetworkAlarmPane
   * @param aName
   * @param tabbedView
   * @param alarmStore The provideer of alarm events
   * @param eventPanelController
   */
  public FVNetworkAlarmPane(String aName, TabbedView tabbedView, FvNetworkAlarmStore alarmStore, IEventPanelController eventPanelController)
  {
    super(aName, tabbedView, alarmStore, eventPanelController);
    // Registers on the store observable so update() runs for each store change; destroy() removes
    // it again.
    alarmStore.getAlarmStore().getStoreObservable().addObserver ( this );
    handleNewalarms = false;
    sd = new SDebug("FVNetworkAlarmPane");
  }
  
  /**
   * Builds and returns the main panel to display alarms.  In this case an EventPanel is constructed
   * @return A panel to display alarms.
   */
  protected EventPanel createEventPanel(IEventPanelController controller) {
    
    // The panel keeps the store cast to FvNetworkAlarmStore, so the store passed in must be of
    // that type.
    EventPanel panel = new FVEventPanel((FvNetworkAlarmStore) alarmStore, controller, 31457);
    panel.getTable ().setName ( "Network Alarm" );
    return panel;
  }
  
  /**
   * Constructs the array of default sort columns.  This pane only sorts on severity
   * @return An array consisting of the model index of the severity column
   */
  protected int [] createDefaultSorting() {
    // Looks up the column by its header text, so renaming the "Sev" header breaks default sorting.
    int modelIndex = table.getColumn("Sev").getModelIndex();
    return new int [] {modelIndex};
  }
  
  /**
   * Causes the alarmstore to sync its local alarms with the netserver.  Exceptions are
   * caught and displayed in error dialog
   */
  protected void syncAlarms() {
    try {
      setCursor(Cursor.WAIT_CURSOR);
      alarmStore.flushAlarmStore();
    } catch (Exception e) {
      SDebug.printStackTrace(e);
      ErrorMsg.displayError(this, NEMC.EID_COMMUNICATION_ERROR_PARAM_1, e.getMessage());
    } finally {
      // Runs in finally so the wait cursor is reset even when flushing fails.
      setCursor(Cursor.DEFAULT_CURSOR);
    }
  }
  
  /**
   * When user selects tab containing this pane, let observers
   * resume processing alarms
   */
  public void enteringPage() {
    try {
      super.enteringPage();
      ((FVEventPanel)alrPanel).refresh();
      // Set only after the refresh succeeds; an exception leaves the flag unchanged and is just
      // printed.
      handleNewalarms = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * When user leaves tab, clear indicator on tab
   */
  public void leavingPage() throws Exception
  {
    super.leavingPage();
    handleNewalarms = false;
  }
  
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    ((FVEventPanel)alrPanel).refresh();
  }
  
  public boolean circuitAlarm(EventInfo pEvent){
    List l;
    
    // The no-target check goes through the context-menu event, so it replaces whatever event that
    // menu held.
    setContextMenuEventInfo(pEvent);
    try{
      l = getAffectedCircuitIds();
    }catch(RuntimeException re){
      return false;
    }
    Iterator itr = l.iterator();
    while(itr.hasNext()){
      Object cid = itr.next();
      // True as soon as any affected id is a circuit id; an empty list gives false.
      if( cid instanceof ICircuitId){
        return true;
      }
    }
    
    return false;
  }
  
  public boolean circuitAlarm(EventInfo pEvent, ICircuitId targetCid){
    List l;
    
    if(sd.on())
      sd.println("examining alarm");
    try{
      l = getAffectedCircuitIds(pEvent);
    }catch(RuntimeException re){
      return false;
    }
    if(sd.on())
      sd.println("found the specific circuit");
    Iterator itr = l.iterator();
    while(itr.hasNext()){
      Object cid = itr.next();
      if( cid instanceof ICircuitId){
        // The target is the receiver of equals, so a null target throws once a circuit id is met.
        if(targetCid.equals(cid)){
          if(sd.on())
            sd.println("     FOUND :)");
          return true;
        }
      }
    }
    if(sd.on())
      sd.println("     NOT FOUND :(");
    
    return false;
  }
  
  /**
   * Display affected user circuits for a given node
   * @param affectedNode Node to check for affected circuits
   * @param eventInfo Alarm event
   */
  protected void electricalAffectedCircuit(INodeModel affectedNode, List eventInfo) {
  }
  
  /**
   * Display affected optical circuits for a given node
   * @param affectedNode Node to check for affected circuits
   * @param eventInfo Alarm event
   */
  protected void opticalAffectedCircuit(INodeModel affectedNode, List eventInfo) {
  }
  
  
  /**
   * Called by the alarm store when events are added, modified or removed.
   * @param eventInfo The alarm store
   * @param o Object describing what has changed
   */
  public synchronized void update (Observable eventInfo, Object o) {
    // Only store notifications refresh the table; all notifications still reach the parent
    // handler.
    if(eventInfo instanceof StoreObservable){
      ((FvNetworkAlarmStore)alarmStore).updateReceived();
      ((FVEventPanel)alrPanel).refresh();
    }
    super.update(eventInfo, o);
  }
  
  /**
   * Unregister from alarm store thus freeing alarm store;
   */
  public void destroy() {
    ((FvNetworkAlarmStore)alarmStore).getAlarmStore().getStoreObservable().deleteObserver(this);
    // The observer is removed before the parent destroy runs, so no update arrives during
    // teardown.
    super.destroy(); //do not move!!
  }
  
}
