/*
 * Maintenance tab that holds a left-side sub-tab view with Software, Diagnostic and APC panes; its
 * refresh and page enter/leave hooks do nothing.
 */
package sellatix.cms.ui;

import sellatix.cms.ui.apc.ApcDomainPane;
import sellatix.util.SDebug;

import java.awt.GridLayout;

import javax.swing.JTabbedPane;

public class MaintenancePane extends AbstractPane implements ITabName
{
   public MaintenancePane(String tabName, TabbedView parentController)
   {
      super(tabName, parentController);
      if(db.on()){ db.println("<init>");}
      init(parentController);
   }
   
   protected void
   init(TabbedView parentController)
   {
      // The sub-tabs share the parent's UI model and use the parent as their controller.
      subTabs=new SubTabbedView(parentController.getUiModel(), parentController);
      subTabs.setTabPlacement(JTabbedPane.LEFT);
      subTabs.add(new SoftMaintPane("Software", null, subTabs));
      subTabs.add(new DiagMaintPane("Diagnostic", null, subTabs));
      subTabs.add(new ApcDomainPane("APC", null, subTabs));
      
      // A 1x1 grid makes the single sub-tab view fill the whole pane.
      setLayout(new GridLayout(1, 1));
      add(subTabs);
   }
   
   public void refresh()
   {
   }
   public void enteringPage()
   {
   }
   public void leavingPage()
   {
   }
   
   private static final SDebug db=new SDebug("MaintenancePane");
}
