package com.cisco.fv.alarms;

import sellatix.cms.ui.event.EventPanel;
import sellatix.cms.ui.event.IEventPanelController;

public class FVEventPanel extends EventPanel {
  private FvNetworkAlarmStore alarmStore;
  
  public FVEventPanel(FvNetworkAlarmStore alarmStore, IEventPanelController aController, int whatToDo) {
    super(alarmStore, aController, whatToDo);
    this.alarmStore = alarmStore;
  }
  
  /**
   * Tells the table model to sync its data with the alarm store
   */
  public void refresh() {
    model.dataSourceChanged();
  }
  
  /**
   * @return The alarm store the panel is refreshed from
   */
  public FvNetworkAlarmStore getAlarmStore() {
    return alarmStore;
  }
  
  public void dispose() {
    super.dispose();
    // Drops the store reference after the parent disposes, so the panel no longer keeps the store
    // reachable.
    alarmStore = null;
  }
  
}
