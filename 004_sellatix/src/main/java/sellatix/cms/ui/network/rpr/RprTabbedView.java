/*
 * Holds the Circuits and RPR State tabs for one RprMap and lets callers reload either tab's
 * contents. A reload call does nothing for a tab that has not been created.
 */
package sellatix.cms.ui.network.rpr;

import sellatix.cms.ui.AbstractTabbedView;
import sellatix.cms.ui.TabbedView;
import sellatix.util.EID;

import javax.swing.event.ChangeEvent;

public class RprTabbedView
      extends AbstractTabbedView
{  
  // tabs
  private RprCircuitsPane rprCircuitsPane;
  private RprStatePane rprStatePane;

  protected RprMap rprMap;

  public RprTabbedView( RprMap rprMap)
  {
    super( null);

    // rprMap must be assigned before the tabs are added, because RprStatePane reads it from this
    // view in its constructor.
    this.rprMap = rprMap;

		addCircuitsTab();    
    addRprStateTab();
  }

  private void addCircuitsTab()
  {
    rprCircuitsPane = new RprCircuitsPane( this );	  
	  addTab( "Circuits", rprCircuitsPane );    
  }

  private void addRprStateTab()
  {
    rprStatePane = new RprStatePane( this );	  
	  addTab( "RPR State", rprStatePane );    
  }

  public RprCircuitsPane getRprCircuitsPane()
  {
    return rprCircuitsPane;
  }

  public void reloadRprCircuits()
  {
    if( rprCircuitsPane != null )
      rprCircuitsPane.reload();
  }
  
  public void reloadRprState()
  {
    if(rprStatePane != null)
      rprStatePane.reload();
  }

  public void stateChanged( ChangeEvent e)
  {
    super.stateChanged( e);
  }

  public void displayErrorDialog(TabbedView view, Exception exception, EID eid)
  {
  }
}
