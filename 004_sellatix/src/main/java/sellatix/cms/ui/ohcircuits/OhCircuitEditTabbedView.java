package sellatix.cms.ui.ohcircuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.IOhCircuitEnd;
import sellatix.cms.model.IOhConnectionModel;
import sellatix.cms.model.IOhXconModel;
import sellatix.cms.model.ohcircuits.OhNetCircuitModel;
import sellatix.cms.ocm.OhCircuit;
import sellatix.cms.ocm.OwCircuit;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.AbstractTabbedView;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.Pane;
import sellatix.cms.ui.TabbedView;
import sellatix.util.EID;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;

/**
 * Tabbed editor for one overhead circuit: the General tab always, the OW tab only for complete
 * terminal-to-terminal OW circuits with distinct ends, and the Tunnel tab for type 6 circuits or
 * DCC tunnels that qualify for upgrade.
 */
public class OhCircuitEditTabbedView extends AbstractTabbedView
{
	public static final String GENERAL_TAB="General";
	public static final String OW_TAB="OW Circuits";
	public static final String IP_TUNNEL_TAB="Tunnel";	
	protected TDMTerminology tdmTerm;
	private OhCircuit currentCircuit=null;	
	private OhCircuitEditDialog ced;
	private boolean upgradeInProgress=false;

	public OhCircuitEditTabbedView(OhCircuit ckt,OhCircuitEditDialog ced) throws NullPointerException,UnsupportedOperationException
	{		
		// The model is built from ckt before the null check below, so a null circuit reaches
		// OhNetCircuitModel first.
		super(new OhNetCircuitModel(ckt));
		this.ced=ced;
		currentCircuit=ckt;
		if (currentCircuit==null)
		{
			throw new NullPointerException("The circuit is null.");
		}
		if(db.on())
		{
			db.println("Editing circuit "+currentCircuit.getCircuitName());
		}		
		if(db.on())
		{
			db.println("\tAdding general tab.");
		}		
		// General is added first, so it is always the first tab, ahead of OW and Tunnel.
		addGeneralEditTab();
		if(db.on())
		{
			db.println("\tAdded general tab.");
		}						
		boolean do_ow_tab=false;
		// All four conditions must hold; an incomplete circuit or one whose source equals its
		// first destination gets no OW tab.
		if(currentCircuit instanceof OwCircuit)
		{
			if (currentCircuit.isComplete())
			{
				if (currentCircuit.isTerm2TermCircuit())
				{
					//No OW tab for circuits whose source and dest are the same.
					if (!currentCircuit.getSource().equals(currentCircuit.getFirstDestination()))
					{							
						do_ow_tab=true;
					}						
				}
			}
		}		
		if(do_ow_tab)
		{
			addOwTab();
		}
        
		boolean do_ip_tunnel_tab=false;
		// Type 6 always gets the Tunnel tab; otherwise it is shown only when isValidForUpgrade()
		// finds SDCC at both ends.
		if(currentCircuit.getCircuitType()==6)
		{
			do_ip_tunnel_tab=true;
		}
		if(do_ip_tunnel_tab || isValidForUpgrade())
		{
			addIpTunnelTab();
		}					
	}/*end constructor*/
	
	/**
	 * Channel type 0 is the only value treated as SDCC.
	 */
	private boolean isSdccChannel(int channelType){
        return channelType==0;
    }
	
	private void addOwTab()
	{		
		addTab(OW_TAB,new OhCedOwPane(OW_TAB,this));
	}
	
	private void addIpTunnelTab()
	{
		addTab(IP_TUNNEL_TAB,new OhCedIpTunnelPane(IP_TUNNEL_TAB,this));
	}
	
	private void addGeneralEditTab()
	{
		addTab(GENERAL_TAB, new OhCedGeneralPane(GENERAL_TAB,this));
	}
	
	/**
	 * A DCC tunnel circuit can be upgraded when its source node has an SDCC
	 * input channel and its destination node has an SDCC output channel.
	 */
	private boolean isValidForUpgrade()
	{
	    boolean sourceSdccFound=false;
	    boolean destSdccFound=false;
	    // Non-DCC-tunnel circuits skip the scan and always return false.
	    if (currentCircuit.getCircuitTypeObj().isDccTunnelType())
	    {
	        List connections=currentCircuit.getConnections();
	        IOhCircuitEnd source=currentCircuit.getSource();
	        // Only the first destination is checked; a circuit with no destinations does not qualify.
	        if (currentCircuit.getDestinations().isEmpty())
	        {
	            return(false);
	        }
	        IOhCircuitEnd dest=(IOhCircuitEnd) currentCircuit.getDestinations().get(0);
	        Integer sourceNodeId=new Integer(source.getNodeId());
	        Integer destNodeId=new Integer(dest.getNodeId());

	        for (Iterator itr=connections.iterator(); itr.hasNext();)
	        {
	            IOhConnectionModel connection=(IOhConnectionModel) itr.next();
	            Integer nodeId=new Integer(connection.getNodeModel().getNodeId());
	            // Only cross-connect connections carry channel types; connections of other types are skipped.
	            if (!(connection instanceof IOhXconModel))
	            {
	                continue;
	            }
	            IOhXconModel xcon=(IOhXconModel) connection;

	            // When source and destination share a node, only the source branch runs, so
	            // destSdccFound stays false and the result is false.
	            if (nodeId.equals(sourceNodeId))
                {
                    if (isSdccChannel(xcon.getInputChannelType()))
                    {
                        sourceSdccFound=true;
                    }                    
                }
                else if (nodeId.equals(destNodeId))
                {
                    if (isSdccChannel(xcon.getOutputChannelType()))
                    {
                        destSdccFound=true;
                    }                    
                }
	        }
	        
	    }
	    boolean isValid=(sourceSdccFound && destSdccFound);
	    return(isValid);
	}

	private final static SDebug db=new SDebug("CircuitEditTabbedView");

	protected Attribute[] getAttributes(String title)
	{
		return(NetworkDefaults.getAttributeMap().getAttributeArray(title));		
	}													

	/**
	 * @param upgradeInProgress The upgradeInProgress to set.
	 */
	public void setUpgradeInProgress(boolean upgradeInProgress)
	{
		this.upgradeInProgress=upgradeInProgress;
		// Clearing the flag closes the whole edit dialog, so pass false only when the upgrade has
		// finished.
		if (this.upgradeInProgress==false)
		{
			ced.dispose();			
		}
	}

	/**
	 * @return Returns the upgradeInProgress.
	 */
	public boolean getUpgradeInProgress()
	{
		return(upgradeInProgress);
	}

	/**
	 * @see java.awt.Component#getMinimumSize()
	 */
	public Dimension getMinimumSize()
	{		
		// Minimum size equals preferred size (500x210), so the view is never laid out smaller.
		return(getPreferredSize());
	}

	/**
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize()
	{		
		return(new Dimension(500,210));
	}										
	
	/**
	 * Enables help in the dialog only when the current pane has a help id.
	 */
	public void stateChanged(ChangeEvent evt)
	{
		super.stateChanged(evt);
		Pane current=getCurrentPane();
		if (current!=null)
		{
			if (current instanceof AbstractPane)
			{
				if (ced!=null)
				{
					((AbstractPane) current).getTable();
					// The pane help id decides whether the dialog's help control is enabled; panes
					// outside the three known types disable it.
					if (getPaneHelpID(current)==null)
					{
					    ced.enableHelp(false);
					}
					else
					{
					    ced.enableHelp(true);
					}
				}
			}
		}					
	}

	  /**
	   * This panel has different help id's depending on which tab is being
	   * viewed at the time.
	   * @see sellatix.cms.ui.TabbedView#getHelpID()
	   */
	  public CSHelpID getHelpID()
	  {
	      return(getPaneHelpID(getCurrentPane()));
	  }		

	  /**
	   * Returns the help id for the given pane, or null if it has none.
	   */
	  private CSHelpID getPaneHelpID(Pane p)
	  {
	      if (p instanceof OhCedGeneralPane)
	      {
	          return(NetCSHelpConst.OhCedGeneralPane);
	      }
	      else if (p instanceof OhCedOwPane)
	      {
	          return(NetCSHelpConst.OhCedOwPane);
	      }
	      else if (p instanceof OhCedIpTunnelPane)
	      {
	          return(NetCSHelpConst.OhCedIpTunnelPane);
	      }
	      else
	      {
	          return(null);
	      }
	  }

	/**
	 * @see sellatix.cms.ui.TabbedView#displayErrorDialog(TabbedView, Exception, EID)
	 */
	public void displayErrorDialog(TabbedView view, Exception e, EID eid)
	{
		
	}
	
	
}/*end class*/
