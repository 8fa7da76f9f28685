/*
 * Shows three ring properties for the station currently selected on the RprMap: stability with
 * open or closed ring, protection mode and jumbo preference. Labels and value fields are laid out
 * as a two-column grid of three rows, and the values are re-read from the selected station each
 * time the tab is entered.
 */
package sellatix.cms.ui.network.rpr;

import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.TabbedView;
import sellatix.util.gui.GridBagPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

class RprStatePane extends AbstractPane
  implements IRprConstants
{
  private RprMap rprMap;

  /**
   * Blank placeholder text shown before any station is selected and whenever none is.
   */
  private String empty = "     ";

  private JLabel stabilityLB = new JLabel( "Ring Stability:  ");
  private JLabel stabilityResult = new JLabel( empty);

  private JLabel wrapLB = new JLabel( "Protection Mode:  ");
  private JLabel wrapResult = new JLabel( empty);

  private JLabel jumboLB = new JLabel( "Ring Jumbo Preference:  ");
  private JLabel jumboResult = new JLabel( empty);

  public RprStatePane( TabbedView pv)
	{
		super( "RprStatePane", null, pv);

    // The view must be an RprTabbedView whose rprMap is already set; it is read once here and
    // kept.
    rprMap = ((RprTabbedView)pv).rprMap;

    GridBagPanel gbp = new GridBagPanel();
    gbp.anchor( GridBagConstraints.WEST);
    gbp.inset( 5, 10);

    gbp.add( stabilityLB, 1, 1);
    gbp.add( stabilityResult, 2, 1);

    gbp.add( wrapLB, 1, 2);
    gbp.add( wrapResult, 2, 2);

    gbp.add( jumboLB, 1, 3);
    gbp.add( jumboResult, 2, 3);

    this.setLayout( new BorderLayout() );
    this.add( gbp, BorderLayout.CENTER );
  }

	public void destroy()
	{}

	public void enteringPage()
	{
    reload();
	}

  protected void reload()
  {
    if( rprMap.selectedStation != null )
    {
      // Example: stability "S" on a closed ring displays "S , Close".
      String stability = rprMap.selectedStation.getStability() + " , ";
      if( rprMap.selectedStation.isRingClosed() )
        stability += "Close";
      else
        stability += "Open";
      
      stabilityResult.setText( stability );

      wrapResult.setText( rprMap.selectedStation.getWrapPreference() );
      jumboResult.setText( rprMap.selectedStation.getRingJumbo() );
    }
    else
    {
      // With no selected station all three values revert to the blank placeholder.
      stabilityResult.setText( empty );

      wrapResult.setText( empty );
      jumboResult.setText( empty );
    }
    
  }

	public void leavingPage() throws Exception
	{}  

  public void refresh()
  {}
}
