package sellatix.cms.ui.network;

import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NodeModel;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.MapImage;
import com.cisco.ctc.util.map.MapImageIcon;
import com.cisco.ctc.util.map.MapToolkit;

import java.awt.Image;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

/**
* Helper class for protection link annotation.
*
* This class constructor adds observers to link src & dest connection 
* notifiers and to the links themeselves.  Objects of this type must 
* be destroyed if the NetMapLink goes away.
*/
public class ProtectionSwitchState implements Observer
{
	private static SDebug db = new SDebug("ProtectionSwitchState");

	private static final Image MANUAL_ICON = MapImage.createImage("/images/icons/link/manual.gif");
	private static final Image FORCE_ICON = MapImage.createImage("/images/icons/link/force.gif");
	private static final Image LOCKOUT_ICON = MapImage.createImage("/images/icons/link/lockout.gif");
	private static final Image EXERCISE_ICON = MapImage.createImage("/images/icons/link/exercise.gif");

	/*
	 * ps_states
	 */
	private static final String CLEAR = "PS_C";
	/**
	 * These strings are compared by reference (==) in addIcon and getProtectionSwitchStateString,
	 * so only these constants, not equal copies, are recognised.
	 */
	private static final String PS_E  = "PS_E";
	private static final String PS_M  = "PS_M";
	private static final String PS_F  = "PS_F";
	private static final String PS_L  = "PS_L";
	
	/**
	 * Source and destination node models  This will be required to add/remove
	 *  Observers.
	 */
	private INodeModel srcModel = null;
	private INodeModel dstModel = null;
	private Network netModel = Network.instance();
		
	/**
	 * Forward direction of link.
	 */
	private INetLink fwdLink = null;
	private String pss = CLEAR;
	
	
	/**
	 * enabled/exercise > manual =  forced > lock-out
	 * 
	 * x5-8	1+1 Enabled for Circuits Routed via 1+1 Div Etherswitch/FlexLayer 
	 * x4-7	1+1 Exercise for Transponder pairs on same shelf 
	 * x3-6	1+1 Manual for Transponder Pairs
	 * x2-5	1+1 Manual for PPC Pairs
	 * x1-4	1+1 Forced for Transponder Pairs 
	 * 0-3	1+1 Forced for PPC Pairs  
	 * n/a-2	1+1 Lockout for Transponder Pairs  
	 * n/a-1	1+1 Lockout for PPC Pairs
	 * 
	 * This is given in the manner <diap_att_code ps_enum>    
	 */
	private Object[][] OnePlusOneOrderedStates = {{new Integer(7),PS_E},
										         {new Integer(5),PS_M},
										         {new Integer(6),PS_M},
										         {new Integer(3),PS_F},
										         {new Integer(4),PS_F},
										         {new Integer(2),PS_L},
										         {new Integer(1),PS_L}};	
	
	
	/**
	 * x7 Passthrough
	 * x6 Exercise for Protection    this is a Part-State
	 * x5 Manual/Mz for Working   part state
	 * x4 Manual/Mz for Protection
	 * x3 Forced/Fs for Working        can be a part state on OPD only 0x4 instead of 0x3
	 * x2 Forced/Fs for Protection
	 * x1 Lock-Out 
	 * 	 
	 */	
	private Object[][] BlsrOrderedStates  = {{new Integer(6),PS_E},
			                                {new Integer(7),PS_E},
			                                {new Integer(4),PS_M},
			                                {new Integer(5),PS_M},
			                                {new Integer(2),PS_F},
			                                {new Integer(3),PS_F},
			                                {new Integer(1),PS_L}};
	
	
	
	/**
	 * The map toolkit and the graphical representation of the link on the map,
	 * whose icons are updated here
	 */
	private MapToolkit mtk;
	private NetMapLink link;
	
	/**
	 * Constructor
	 */
	public ProtectionSwitchState(MapToolkit mtk, NetMapLink link)
	{
		// A map link without an INetLink user object registers no observers and shows no icons;
		// destroy must still cope with fwdLink being null.
		this.mtk = mtk;
		this.link = link;
		Object netModel = link.getUserObject();
		if (netModel instanceof INetLink)
			fwdLink = (INetLink)netModel;
		
		// ignore map links that do not carry a net link
		if (fwdLink == null)
			return;
	 	addConnectionNotifierObservers();
    	addNetLinkObservers();
    	setLinkProtectionAnnotation();
	}
	
	private void setLinkProtectionAnnotation()
	{
		// Reset before recomputing so an unknown protection type or unknown codes leave the state
		// clear with no icons.
		pss = CLEAR;
		
		removeIcons(link);
		
		int protectionType = getProtectionType();
		if (protectionType == -1)
			return;
		
		// Type 1 selects the 1+1 table; every other accepted type (0 or 4) uses the BLSR table.
		boolean onePlusOne = (protectionType == 1);
		INetLink revLink = fwdLink.getReverseLink();
		int fwdPss = fwdLink.getEndProtectionSwitchState(true);;
		int revPss = -1;;
		
		if (revLink != null)
			revPss = revLink.getEndProtectionSwitchState(true);
		
		if (db.on())
		{
			db.println(fwdLink + ", ProtectionSwitchState="+fwdPss);
			db.println(revLink + ", ProtectionSwitchState="+revPss);
		}

		// After this both values are table indexes, or -1 when the raw code is absent.
		fwdPss = getPsState(fwdPss,onePlusOne);
		revPss = getPsState(revPss,onePlusOne);
		
		if (fwdPss != -1)
		{
			String pssImage = getPsString(fwdPss,onePlusOne);
			if (db.on())
				db.println(fwdLink + ", ProtectionSwitchStateString="+pssImage);
				showIcon(pssImage, true);
		}
		
		if (revPss != -1)
		{
			String pssImage = getPsString(revPss,onePlusOne);
			if (db.on())
				db.println(revLink + ", ProtectionSwitchStateString="+pssImage);
				showIcon(pssImage, false);
		}
		
		if (fwdPss != -1 || revPss != -1)
		{
			// The higher index is the higher-priority state. Example on the 1+1 table: forward raw
			// 5 gives index 1 (PS_M), reverse raw 2 gives index 5 (PS_L), so the link shows PS_L.
			int fstate = fwdPss > revPss ? fwdPss : revPss;
			pss = getPsString(fstate,onePlusOne);
			if (db.on())
				db.println("link: resultant Protection Switch State="+pss);
		}
	}

	/**
	 * @param link the map link whose decorative icons are removed
	 */
	private void removeIcons(final NetMapLink link) 
	{
		// Icon changes are posted to the Swing event thread, so they run after this method returns
		// and in the order posted.
		SwingUtilities.invokeLater(new Runnable()
		{
          public void run()
          {
        	  link.removeAllDecorativeIcons();
          }
        });
	}
	
	/**
	 * @param newState the ps_state to show
	 * @param isSrc true to show the icon at the source end
	 */
	private void showIcon(final String newState, final boolean isSrc) 
	{
		SwingUtilities.invokeLater(new Runnable()
		{
          public void run()
          {
        	  addIcon(newState, isSrc);
          }
        });
	}

	/**
	 * @param newState
	 */
	private void addIcon(String newState, boolean isSrc) 
	{
		MapImageIcon icon = null;
		// Reference comparison; a state string not one of these constants gets no icon.
		if(newState == this.PS_M)
		{
			icon = new MapImageIcon(MANUAL_ICON);
		}
		else if(newState == this.PS_F)
		{
			icon = new MapImageIcon(FORCE_ICON);
		}
		else if(newState == this.PS_L)
		{
			icon = new MapImageIcon(LOCKOUT_ICON);
		}
		else if(newState == this.PS_E)
		{
			icon = new MapImageIcon(EXERCISE_ICON);
		}
        
		if (icon != null)
		{
			if (isSrc)
			{
				link.addSrcDecorativeIcon(newState, icon);
			}
			else
			{
				link.addTargetDecorativeIcon(newState, icon);
			}
		}
	}

	/**
	 * @param state the raw protection switch state
	 * @return the index of the state in the ordered table, or -1 if not found
	 */
	private int getPsState(int state, boolean onePlusOne) 
	{
		int retVal = -1;
		
		if (onePlusOne)
		{
			for (int i = 0; i < OnePlusOneOrderedStates.length; i++)
			{
				if (state == ((Integer)OnePlusOneOrderedStates[i][0]).intValue())
				{
					retVal = i;
					break;
				}
			}
		}
		else
		{
			for (int i = 0; i < BlsrOrderedStates.length; i++)
			{
				if (state == ((Integer)BlsrOrderedStates[i][0]).intValue())
				{
					retVal = i;;
					break;
				}
			}			
		}
		
		return retVal;
	}
	
	/**
	 * @return the ps_state at the given table index, or CLEAR on failure
	 */
	private String getPsString(int state, boolean onePlusOne) 
	{
		String retVal = CLEAR;
		try
		{
			if (onePlusOne)
			{
				retVal = (String)OnePlusOneOrderedStates[state][1];
			}
			else
			{
				retVal = (String)BlsrOrderedStates[state][1];
			}
		}
		catch(Exception e)
		{
			db.printStackTrace(e);
		}
		
		return retVal;
	}

	/**
	 * @return the display text of the resultant state, or null if clear
	 */
	public String getProtectionSwitchStateString() 
	{	
		// Returns null for CLEAR or any unrecognised state.
		if (this.pss == this.PS_E)
			return "Execise";
		if (this.pss == this.PS_M)
			return "Manual";
		if (this.pss == this.PS_F)
			return "Force";
		if (this.pss == this.PS_L)
			return "Lockout";
		
		return null;
	}

	/**
	 * If needed, add a connection notifier observer to the links source and destination models.  
	 * This will allow the Observer update() method to be called when the connection
	 * notifier is notified of a change.  
	 */
	private void addConnectionNotifierObservers() 
	{
		ILinkModel linkModel = fwdLink.getLinkModel();
	   	srcModel = linkModel.src();
	  	dstModel = linkModel.dst();
		// Nodes without a connection notifier are skipped, and srcModel/dstModel are kept so
		// destroy can detach the observer later.
		if( srcModel != null && srcModel.getConnectionNotifier() != null )
		{
	  	srcModel.getConnectionNotifier().addObserver(this);
		}
	  	if( dstModel != null && dstModel.getConnectionNotifier() != null )
		{
	  	dstModel.getConnectionNotifier().addObserver(this);
		}
	}
	
	/**
	 * Add a net link observer.  If the reverse link already exists, the 
	 *  observer is added to it; otherwise the observer is added to the 
	 *   net link creation notifier, so that when the reverse link 
	 *    is created the observer will be added. 
	 */
	private void addNetLinkObservers() 
	{
		fwdLink.addObserver(this);
		INetLink revLink = fwdLink.getReverseLink();
		if( revLink == null )
		{
			// Until the reverse link exists, creation events are watched so the observer can be
			// attached when it appears.
			netModel.getNetLinkCreationNotifier().addObserver(this);
		}
		else
		{
			revLink.addObserver(this);
		}
	}
	
	/**
	 * Return the protection type of this link, or of the reverse link, if it is 
	 * 1+1, none or ApsDirectMapped; otherwise -1.
	 */
	private int getProtectionType() 
	{
	     int retVal = -1;
	     int linkProtType = fwdLink.getProtectionType();
	     // Accepted types are 1, 0 and 4; otherwise the reverse link's type is tried.
	     if( linkProtType == 1 || linkProtType == 0 || linkProtType == 4)
	       return fwdLink.getProtectionType();
	
	     // Could be null during netlink creation!
	     INetLink revLink = fwdLink.getReverseLink();
	     // retVal is still -1 here, so the reverse link is always consulted when it exists.
	     linkProtType = retVal;
	     if( linkProtType == -1 && revLink != null )
	     {
	       linkProtType = revLink.getProtectionType();
	       if( linkProtType == 1 || linkProtType == 0 || linkProtType == 4)
	         return revLink.getProtectionType();
	     }
	     return retVal;
	}
	
	/**
	 * Notifier update processing.  
	 */
	public synchronized void update(final Observable observable, final Object arg)
	{
		if(db.on())
			db.println( "received notify msg from " + observable + " o="+arg );
		if( observable instanceof Network.NetLinkCreationNotifier )
		{
			if( arg instanceof INetLink ) 
			{
				INetLink revLink = (INetLink)arg;
				INetLink neighbor = revLink.getReverseLink();
				// Only the creation of this link's own reverse is acted on; other new links are
				// ignored.
				if( neighbor == fwdLink )
				{
					revLink.addObserver( this );
					setLinkProtectionAnnotation();
				}
			}
		}
		else if( observable instanceof NodeModel.ConnectionNotifier )
		{
			// Update link annotation based on connection state.  
			NodeModel.ConnectionNotifier notifier = (NodeModel.ConnectionNotifier)observable;
			// On disconnect the icons are removed but pss keeps its last value.
			if( notifier.getNodeModel().getConnectionState() == true )
			{
			    if(db.on) db.println( "received connection update" );
				setLinkProtectionAnnotation();
			}
			else
			{
			    if(db.on) db.println( "received disconnection update" );
				removeIcons(link);
			}
		}
		else if( observable instanceof INetLink )
		{
			// On delete, only the observer on the reverse link is removed; the annotation is not
			// recomputed.
			if( arg == ModelUpdateType.DELETED )
			{
				// Deleting the rev link removes the observer...
				INetLink revLink = (INetLink)observable;
				INetLink neighbor = revLink.getReverseLink();
				if( neighbor == fwdLink )
				{
					revLink.deleteObserver(this);
				}
			}
			else
			{
				setLinkProtectionAnnotation();
			}
		}
		
		// The vital stats pane is refreshed after every notification, including ignored ones.
		if(mtk instanceof NetworkMap)
		{
			((NetworkMap)mtk).updateVitalStatsPane(link);
		}
	}
	
	
	/**
	 * destroy this object instance.
	* This should be called anytime the link is permanently 
	* deleted from the network view, so we can be sure all 
	* observers are disabled.  The netlink object is based 
	* on a shared existence, since it could be known to 
	* multiple other views.  
	 */
	public void destroy()
	{
		// Exceptions during removal are swallowed, so destroy can be called even when some
		// registrations never happened.
		deleteNetLinkObservers();
		deleteConnectionNotifierObservers();
	}
	
	/** delete netlink observers 
	 */
	private void deleteNetLinkObservers() 
	{				
		try
		{
		   fwdLink.deleteObserver( this );
	       INetLink revLink = fwdLink.getReverseLink();
	       if( revLink != null )
	       {
	          revLink.deleteObserver(this);
	       }
		   netModel.getNetLinkCreationNotifier().deleteObserver(this);
		}catch(Exception e){}
	}

	/** delete connection notifier observers 
	 */
	private void deleteConnectionNotifierObservers() 
	{
		try
		{
		  if(srcModel != null) srcModel.getConnectionNotifier().deleteObserver(this);
		  if(dstModel != null) dstModel.getConnectionNotifier().deleteObserver(this);
		}catch(Exception e){}
	}


}
