/*
 * Wraps a topology link (the map user object) and turns it into tooltip HTML, vital-stats text,
 * menu headers, endpoint names, entities and SRLG strings, handing much of the formatting to
 * MapLinkRenderer. Integer link states map to line colours: setState stores the state in the
 * superclass and recolours on the Swing event thread, and getLinkAggregatedState folds many links
 * into one state. On non-detailed toolkits, init creates a ProtectionSwitchState that the text
 * builders read and destroy releases, so init must run before them. Virtual links are named by
 * parseVirtualNetLink and formatLinkName. OTS links orient their icon, and OTS and PPC links carry
 * a side-label graph.
 */
package sellatix.cms.ui.network;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISideModel;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.IPoDWDMUtility;
import sellatix.util.KDebug;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.DetailedMapLink;
import com.cisco.ctc.util.map.MapDwdmGraph;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapToolkit;

import java.awt.Color;
import java.awt.Image;
import java.util.Collection;

import javax.swing.SwingUtilities;

/**
 * This extension to the DetailedMapLink provides network specific
 * tooltips, link states and labels.
 */
public class NetMapLink extends DetailedMapLink implements IVitalStatsPaneObject {

	/**
	 * Icon rotation angles in degrees, used by verticalRotation and orrizontalRotation; in screen
	 * coordinates a lower point has a larger Y, so a link drawn downward gets DOWN (90).
	 */
	private static final double UP = -90;
	private static final double DOWN = 90;
	private static final double RIGHT = 0;
	private static final double LEFT = 180;

    private static final SDebug db      = new SDebug("NetMapLink");  // for debugging

    // Define active states for links
    public final static int LINK_SELECTED_STATE = 0;
    /**
     * Passed to stateToColor for colouring and counted by getLinkAggregatedState; that method
     * ignores the selected and roll states.
     */
    public final static int LINK_DOWN_STATE     = 1;
    public final static int LINK_UP_STATE       = 2;
    public final static int LINK_INCLUDED_STATE = 3;
    public final static int LINK_ACTIVE_STATE = 4;
    public final static int LINK_STANDBY_STATE = 5;
    public final static int LINK_EXCLUDED_STATE = 6;
    public final static int LINK_ROLL_STATE = 7;
    /**
     * If the endpoint centres are at most this many pixels apart horizontally, needRotation treats
     * the link as vertical when orienting the OTS icon.
     */
    private static final double MAX_X_PIXEL_DISTANCE = 70.0;

    // Define the colors for each of the active link states
    public static Color LINK_UNKNOWN_COLOR  = Color.gray;
    /**
     * These are public and not final, so other code can replace them; stateToColor reads them when
     * it runs, so a change only shows on later state changes.
     */
    public static Color LINK_SELECTED_COLOR = Color.yellow;
    public static Color LINK_DOWN_COLOR     = Color.gray;
    public static Color LINK_UP_COLOR       = Color.green;
    public static Color LINK_INCLUDED_COLOR = Color.blue;
    public static Color LINK_ACTIVE_COLOR = Color.green;
    public static Color LINK_STANDBY_COLOR = Color.magenta;
    public static Color LINK_EXCLUDED_COLOR = Color.red;
    public static Color LINK_ROLL_COLOR = Color.orange;
    /**
     * Created only when the toolkit is not detailed; otherwise it stays null, which is why each
     * use checks mtk.isDetailed() first.
     */
    private ProtectionSwitchState pss = null;
	/**
	 * Null until placeDwdmSide first runs for an OTS or PPC link; after that the same graph is
	 * re-initialised rather than replaced.
	 */
	private MapDwdmGraph sideLabel;

    public NetMapLink(MapToolkit mtk, MapNode src, MapNode dst, String icon)
    {
        super(mtk, src, dst, icon);
    }

    public synchronized void init(Object src, Object dst)
    {
        // Base initialisation runs first, so the link is set up before the protection tracker is
        // attached to it.
        super.init(src, dst);
        if(!mtk.isDetailed()) {
            pss = new ProtectionSwitchState(mtk, this);
        }
    }

   /**
     * Called when the user mouses over the link.  This can return an HTML formatted
     * string for multi-line items or a simple string for single-line items.
     */
    public String getToolTipText()
    {
        // Non-network user objects get the same fixed label that getNetLinkTooltip would give,
        // without building anything.
        if(getUserObject() instanceof INetLink) {
            return getNetLinkTooltip();
        } else {
            return "External Link";
        }
    }

    /**
     * Plain multi-line text with three cases: DWDM links use their own vital stats, virtual links
     * a patchcord description, and all other links their name, protection type, OSPF area and,
     * when known, protection switch state. Non-network links give an empty string.
     */
    public String getVitalStatsString()
    {
    	
        if(!(getUserObject() instanceof INetLink))
            return "";
        
        INetLink nl = (INetLink)getUserObject();
        StringBuffer s = new StringBuffer();
        
        if (nl instanceof DwdmNetLink){
        	s.append(getLinkName());
			s.append(((DwdmNetLink)nl).getVitalStatsString()).append("\n");
		}
        else if (nl.isVirtual()) {
        	// The isVirtual flag is taken to mean the user object is a VirtualNetLink; the cast
        	// fails otherwise.
        	VirtualNetLink vl = (VirtualNetLink)getUserObject();
        	
        	try {
        		// The result is discarded; if this call throws, the catch below lists whatever
        		// coupled terminations exist instead of the complete patchcord.
        		VirtualLinksDirector.getLinkTerminations(vl);
        		// With separate TX and RX, the TX line names this link and the RX line names the
        		// peer found by getPeerVLinkName, which gives "incomplete" if no peer is found.
        		if (VirtualLinksDirector.hasSeparateTxRx(vl)) {
        			s.append("TX " + getVLinkName() + "\n");
        			s.append("RX " + getPeerVLinkName());
				}
        		else {
					s.append(getVLinkName());
				}
        		s.append("\n");
        		s.append("  Provisionable Patchcord" + "\n");
			}
        	catch (Exception e) {
				if (db.on()) db.println("Cannot make up the complete VL." +"\n"+ e.getMessage());
				// Each coupled termination is formatted by parseVirtualNetLink on its own line;
				// only lines after the first are preceded by a newline.
				INetLink[] vlTerms = VirtualLinksDirector.getCoupledLinkTerminations(vl);
				for (int i=0; i<vlTerms.length; i++){
					s.append((i>0?"\n":"") + parseVirtualNetLink((VirtualNetLink)vlTerms[i]));
				}
				s.append("\n  Incomplete Provisionable Patchcord\n");
			}
        	
		}
        else {
    		s.append(getLinkName() + "\n");
    		s.append("  "+MapLinkRenderer.getProtectionTypeLabel(nl) + "\n");
    		s.append("  "+MapLinkRenderer.getOspfAreaIdString(nl) + "\n" );
    		String pStateString = null;
    		// pss exists only in non-detailed maps; in detailed ones pStateString stays null and
    		// no protection line is written.
    		if(!mtk.isDetailed()) {
    		    pStateString = pss.getProtectionSwitchStateString();
    		}
    		if (pStateString != null)
    		    s.append("  Protection Switch: " + pStateString+"\n");
        }
    	return s.toString();
    
    }

    /**
     * Plain-text counterpart of the tooltip header: DWDM links give name plus attributes, others
     * the renderer label. Any exception is logged and the empty or partly built string is
     * returned.
     */
    public String getMenuHeaderText(){
    	
		String aux = "";
    	try {
            Object obj = getUserObject();
            if (obj != null && obj instanceof INetLink) {
                INetLink nl = (INetLink) obj;
                if (nl instanceof DwdmNetLink) {
                    DwdmNetLink dwdmNetLink = (DwdmNetLink) nl;
                    aux = (getLinkName() + dwdmNetLink.getAttrsString());
                } else {
                    aux = MapLinkRenderer.getLinkLabel(nl);
                }

            }
        } catch (Exception e) {
            db.finer("Exception in getTooltip() " + e);
        }
        return aux;
    	
    }
    
    /**
     * Builds HTML per link kind: DWDM, virtual, OCH trail tunnel, or any other network link. The
     * protection switch state is then appended to all four. Non-network objects get "External
     * Link".
     */
    private String getNetLinkTooltip() {
        String aux = "";
        Object obj = getUserObject();
        if(obj instanceof INetLink)
        {   	
        	if (obj instanceof DwdmNetLink){
        		DwdmNetLink dwdmNetLink = (DwdmNetLink)obj;
        		// SRLG is added only when both end nodes support the SRLG feature, checked through
        		// IPoDWDMUtility.
        		aux = ("<html>"+getLinkName() + dwdmNetLink.getAttrsString());
        		INodeModel srcModel = dwdmNetLink.getSrc().getNodeModel();
        		INodeModel dstModel = dwdmNetLink.getDst().getNodeModel();
        		try {
                	IPoDWDMUtility poDWDMUtility = IPoDWDMUtility.instance();
                	if (poDWDMUtility.doesSupportSRLGAndCoMFeature(srcModel) && 
        				poDWDMUtility.doesSupportSRLGAndCoMFeature(dstModel)) {
                		aux += ("<br>SRLG: "+ getLinkSRLG());
                	}
					// Indices as the label uses them: [0] expected minimum, [1] expected maximum,
					// [2] measured span loss.
					String[] expectedLoss = dwdmNetLink.getSpanLoss();
					if ( expectedLoss[0] != "N/A" || expectedLoss[1] != "N/A" || expectedLoss[2] != "N/A") {
						aux += ("<br>Measured Span Loss: " + expectedLoss[2] + ", Expected Min Span Loss: " + expectedLoss[0] + 
								", Expected Max Span Loss: " + expectedLoss[1]);
					} 
                } catch (Exception e) {
                	aux += ("<br>Unknown Span Loss");
					if (db.on()) db.println("Cannot get Span Loss: " +e.getMessage());
                }
        		aux += "</html>";
        	}
        	else if(obj instanceof VirtualNetLink) {
        		VirtualNetLink vl = (VirtualNetLink)obj;
        		INodeModel srcModel = vl.getSrc().getNodeModel();
        		INodeModel dstModel = vl.getDst().getNodeModel();
        		
        		aux = "<html>";
        		
        		try {
					// As in getVitalStatsString, this call only serves to throw when the
					// terminations can't be resolved, which sends control to the fallback listing
					// in the catch.
					VirtualLinksDirector.getLinkTerminations(vl);
					if (VirtualLinksDirector.hasSeparateTxRx(vl)) {
						aux += ("<br>TX " + getVLinkName() +"<br>"+"RX " + getPeerVLinkName() + "<br>(Provisionable Patchcord)");
					}
					else {
						aux += (getVLinkName()+"<br>(Provisionable Patchcord)");
					}

					IPoDWDMUtility poDWDMUtility = IPoDWDMUtility.instance();
                	if (poDWDMUtility.doesSupportSRLGAndCoMFeature(srcModel) &&
        					poDWDMUtility.doesSupportSRLGAndCoMFeature(dstModel)) {
						// Unlike the DWDM branch, the SRLG line is skipped when getLinkSRLG
						// returns null or an empty string.
						String srlg = getLinkSRLG();
						if (srlg != null && !srlg.equals("")) {
							aux += "<br>SRLG: "+ getLinkSRLG();
						}
					}

					String[] expectedLoss = null;

					aux += "\n";
					// The same shouldSwap test that orders the two ends in formatLinkName picks
					// which node supplies the span loss: the source when it answers true, the
					// destination otherwise.
					if (VirtualLinksDirector.shouldSwap(srcModel.getEntityTable().getEntityModelByIndex(vl.getSrcEntityIndex()),
							dstModel.getEntityTable().getEntityModelByIndex(vl.getDstEntityIndex()))) {
						// Colour/direction-less nodes need only a side that uses the port. Other
						// nodes need a side whose line-in port equals the port. With no match
						// expectedLoss stays null and no loss line is shown.
						if (srcModel.provides(Feature.COLOR_DIR_LESS)) {
							if (srcModel.getSideModels().getSideUsedByPort(vl.getSrcEntityIndex()) != null) {
								expectedLoss = srcModel.getSpanLoss(OchncHelper.getSideFromPortIndex(srcModel, vl.getSrcEntityIndex()));
							}
						} else {
							ISideModel[] srcSidesModels = srcModel.getSideModels().getSides();
							for (int k = 0; k < srcSidesModels.length; k++) {
								// Each matching side leads to the same call, because the side is
								// derived again from the port index rather than taken from the
								// loop.
								if (srcSidesModels[k].getLineIn() == vl.getSrcEntityIndex()) {
									expectedLoss = srcModel.getSpanLoss(OchncHelper.getSideFromPortIndex(srcModel, vl.getSrcEntityIndex()));
								}
							}

						}

					} else {
						if (dstModel.provides(Feature.COLOR_DIR_LESS)) {
							if (dstModel.getSideModels().getSideUsedByPort(vl.getDstEntityIndex()) != null) {
								expectedLoss = dstModel.getSpanLoss(OchncHelper.getSideFromPortIndex(dstModel, vl.getDstEntityIndex()));
							}
						} else {
							ISideModel[] dstSidesModels = dstModel.getSideModels().getSides();
							for (int k = 0; k < dstSidesModels.length; k++) {
								if (dstSidesModels[k].getLineIn() == vl.getDstEntityIndex()) {
									expectedLoss = dstModel.getSpanLoss(OchncHelper.getSideFromPortIndex(dstModel, vl.getDstEntityIndex()));
								}
							}
						}
					}
					if (expectedLoss != null && (expectedLoss[0] != "N/A" || expectedLoss[1] != "N/A" || expectedLoss[2] != "N/A")) {
						aux += ("<br>Measured Span Loss: " + expectedLoss[2] + ", Expected Min Span Loss: " + expectedLoss[0] +
								", Expected Max Span Loss: " + expectedLoss[1]);
					}       	
        		}
        		catch (Exception e) {
				if (db.on()) db.println("Cannot make up the complete VL." +"\n"+ e.getMessage());
				INetLink[] vlTerms = VirtualLinksDirector.getCoupledLinkTerminations(vl);
				for (int i=0; i<vlTerms.length; i++){
					aux += ((i > 0 ? "<br>" : "") + parseVirtualNetLink((VirtualNetLink)vlTerms[i]));
				}			
				aux += ("<br>Incomplete Provisionable Patchcord");
				}	
        		aux += "</html>";
        	}
		else if (obj instanceof OchTrailTunnelNetLink) {
			// The only case that returns plain text rather than HTML: the link name followed by a
			// fixed marker.
			aux = getLinkName() + " " + "OCHTRAIL";
		}
        	else {
        		aux = MapLinkRenderer.getLinkLabel((INetLink)obj);
        	}
            
            // The protection state follows a comma in whichever branch's text was built; this
            // happens only in non-detailed maps, where pss exists.
            String pStateString = null;
            if(!mtk.isDetailed()) {
                pStateString = pss.getProtectionSwitchStateString();
            }
            if (pStateString != null)
                aux += ", " + pStateString;
        }
        else
        {
            aux = "External Link";
        }
        
        return aux;
    }

    public String getLinkDesc()
    {
        // Unlike the other getters there is no type check, so a user object that is not an
        // INetLink makes the cast throw.
        return MapLinkRenderer.getLinkLabel((INetLink)getUserObject());
    }

    public String getLinkTypeString()
    {
        if(!(getUserObject() instanceof INetLink))
            return "";
         // The link model is read once and passed to the renderer, which bases the type string on
         // both the link and its model.
         ILinkModel lm = ((INetLink)getUserObject()).getLinkModel();

        return MapLinkRenderer.getLinkTypeString((INetLink)getUserObject(), lm);
    }

    public String getProtectionTypeString()
    {
        if(!(getUserObject() instanceof INetLink))
            return "";

        return MapLinkRenderer.getProtectionTypeString((INetLink)getUserObject());
    }
    
    public String getLinkName()
    {
    	if(!(getUserObject() instanceof INetLink))
    		return "";
    	return MapLinkRenderer.getLinkName((INetLink)getUserObject());
    }
    
    
    /**
     * Gives "unique {additional}" SRLG values for the side at the link's source end. It gives an
     * empty string when the user object is not a network link, when either end node lacks SRLG
     * support, or when any lookup throws.
     */
    public String getLinkSRLG()
    {
		try {
	    	if(!(getUserObject() instanceof INetLink) && !(getUserObject() instanceof DwdmNetLink))
	    		return "";
	    	IPoDWDMUtility poDWDMUtility = IPoDWDMUtility.instance();
	    	INetLink networkLink = (INetLink)getUserObject();
	    	INodeModel srcModel = networkLink.getSrc().getNodeModel();
	    	INodeModel dstModel = networkLink.getDst().getNodeModel(); 
	    	if (!poDWDMUtility.doesSupportSRLGAndCoMFeature(srcModel) || !poDWDMUtility.doesSupportSRLGAndCoMFeature(dstModel)) {
	    		return "";
	    	}
	    	
	    	// The side id comes from the source end only; the destination node's SRLG values are
	    	// never read here.
	    	int sideId = poDWDMUtility.getSrcSideId(networkLink);
			return (srcModel.getSideModels().getUniqueLinkSRLG(sideId) + " {" + 
				    srcModel.getSideModels().getAdditionalLinkSRLG(sideId) + "}"); 
		} catch (Exception e) {
			if (db.on()) db.println("Cannot get SRLG: " +e.getMessage());
			return "";	
		}
    }
    
    public String getSrcEntityString()
    {
        if(!(getUserObject() instanceof INetLink))
        {
            return "";
        }
        INetLink nl = (INetLink)getUserObject();
        // The source node model and source entity index are resolved and formatted by the
        // renderer; getDstEntityString does the same for the destination end.
        return MapLinkRenderer.getEntityString(nl.getSrc().getNodeModel(),
                                           nl.getSrcEntityIndex());
    }

    public String getDstEntityString()
    {
        if(!(getUserObject() instanceof INetLink))
        {
            return "";
        }
        INetLink nl = (INetLink)getUserObject();
        return MapLinkRenderer.getEntityString(nl.getDst().getNodeModel(),
                                           nl.getDstEntityIndex());
    }

    public IEntityModel getSrcEntity()
    {
        // Callers must handle null, which both entity getters give for a non-network user object.
        if(!(getUserObject() instanceof INetLink))
        {
            return null;
        }
        INetLink nl = (INetLink)getUserObject();
        return MapLinkRenderer.getEntity(nl.getSrc().getNodeModel(),
                                      nl.getSrcEntityIndex());
    }

    public IEntityModel getDstEntity()
    {
        if(!(getUserObject() instanceof INetLink))
        {
            return null;
        }
        INetLink nl = (INetLink)getUserObject();
        return MapLinkRenderer.getEntity(nl.getDst().getNodeModel(),
                                      nl.getDstEntityIndex());
    }

   /**
     * Setting the state of the MapLink will trigger the invocation of
     * the setLineColor method to change the visual indication of the
     * new link's state.
     * @param newState the new state, one of the LINK_*_STATE constants, e.g.
     *    LINK_DOWN_STATE
     *    LINK_UP_STATE
     *    LINK_INCLUDED_STATE
     */
   public void setState(int newState)
   {
	    // The state is copied into a final local so the anonymous Runnable below can read it.
	    final int stateX = newState;
        // The superclass stores the state at once, so getState and getLinkAggregatedState see it
        // before the deferred recolour runs.
        super.setState(newState);
		// The line colour changes on the Swing event thread whatever thread called setState; the
		// colour is looked up only when the Runnable runs.
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		        setLineColor(stateToColor(stateX));
		    }
		});
   }

   /**
    * Any value outside the eight constants, for example -1, gives LINK_UNKNOWN_COLOR.
    */
   public static Color stateToColor(int state){
       switch(state)
       {
           case LINK_SELECTED_STATE:
               return LINK_SELECTED_COLOR;

           case LINK_DOWN_STATE:
               return LINK_DOWN_COLOR;

           case LINK_UP_STATE:
               return LINK_UP_COLOR;

           case LINK_INCLUDED_STATE:
               return LINK_INCLUDED_COLOR;

           case LINK_ACTIVE_STATE:
               return LINK_ACTIVE_COLOR;

           case LINK_STANDBY_STATE:
               return LINK_STANDBY_COLOR;

           case LINK_ROLL_STATE:
               return LINK_ROLL_COLOR;

           case LINK_EXCLUDED_STATE:
               return LINK_EXCLUDED_COLOR;

           default:
               return LINK_UNKNOWN_COLOR;
       }
   }

   /**
    * Counts the states of the NetMapLink entries and returns the one with highest priority:
    * active, then standby, included, excluded, down. Elements of other types and selected, roll or
    * unknown states are not counted. An empty array, or one with nothing counted, gives
    * LINK_UP_STATE. Example: states {UP, DOWN, STANDBY} give LINK_STANDBY_STATE.
    */
   protected static int getLinkAggregatedState(MapLink[] l)
   {
        int up = 0, down = 0, include = 0, exclude = 0, active = 0, standby = 0;
        for(int i = 0; i < l.length; i++)
        {
            if(l[i] instanceof NetMapLink)
            {
                int lState = -1;
                NetMapLink nmLink = (NetMapLink) (l[i]);
                if (nmLink != null)
                    lState = nmLink.getState();

                if(lState == LINK_UP_STATE)
                    up++;
                else if(lState == LINK_DOWN_STATE)
                    down++;
                else if(lState == LINK_INCLUDED_STATE)
                    include++;
                else if(lState == LINK_EXCLUDED_STATE)
                    exclude++;
                else if(lState == LINK_ACTIVE_STATE)
                    active++;
                else if(lState == LINK_STANDBY_STATE)
                    standby++;
            }
        }

        if(active > 0)
            return LINK_ACTIVE_STATE;
        else if(standby > 0)
            return LINK_STANDBY_STATE;
        else if(include > 0)
            return LINK_INCLUDED_STATE;
        else if(exclude > 0)
            return LINK_EXCLUDED_STATE;
        else if(down > 0)
            return LINK_DOWN_STATE;
        else
            return LINK_UP_STATE;
   }

    public void destroy() {
        // The same detailed-mode check as in init, so pss is released only when it was created;
        // the superclass teardown follows.
        if(!mtk.isDetailed()) {
            pss.destroy();
        }
        super.destroy();
    }

    protected Image getLinkIcon(String linkClass) {
        // Icons are looked up per link class, the same class string that placeOrientedIcon and
        // placeDwdmSide compare against.
        return LinkClassIconUtil.getLinkIcon(linkClass);
    }
    
    /**
     * Empty for non-virtual links; for virtual ones, parseVirtualNetLink gives the formatted name,
     * or "unknown" if an entity lookup fails.
     */
    public String getVLinkName() {
    	String vlinkName = "";
    	if (getUserObject() instanceof VirtualNetLink) {
    		vlinkName = parseVirtualNetLink((VirtualNetLink)getUserObject());
		}
    	return vlinkName;
    }

    /**
     * Scans all network links for the first virtual link that VirtualLinksDirector calls a peer of
     * this one and returns its formatted name. A link whose peer test throws is skipped. If there
     * is no separate TX/RX, or no peer is found, the result stays "incomplete".
     */
    public String getPeerVLinkName() {
    	String peerVlinkName = "incomplete";
    	try {
    		if (getUserObject() instanceof VirtualNetLink && 
    		VirtualLinksDirector.hasSeparateTxRx((VirtualNetLink)getUserObject())){
    			// find the peer VL
    			VirtualNetLink myVL = (VirtualNetLink)getUserObject();
    			Network nw = Network.instance();
    			for (INetLink link : (Collection<INetLink>) nw.getNetLinks()) {
    				if (link instanceof VirtualNetLink) {
    					VirtualNetLink vl = (VirtualNetLink)link;
    					try {
							if (VirtualLinksDirector.arePeers(myVL, vl)) {
								peerVlinkName = parseVirtualNetLink(vl);
								break;
							}
						} catch (AbstractCmsNoSuchEntityException e) {
							if (db.on()) db.println("Cannot state if myVL[" + myVL + "] and vl[" + vl + "] are peers.");
						}
					}
				}
			}

    	} catch (AbstractCmsNoSuchEntityException e) {
			if (db.on()) db.println("Cannot state if vl[" + (VirtualNetLink)getUserObject() + "] has separate Tx/Rx."+"\n"+ e.getMessage());
        }
    	return peerVlinkName;
    }
    /**
     * Builds "node[/shN]/sS/pP[side][, wave] - node[/shN]/sS/pP[side][, wave]". For example, node
     * A (not multishelf), slot 3, port 2 with no side or wavelength text becomes "A/s3/p2" for
     * that end. The order of the two ends is set by VirtualLinksDirector.shouldSwap.
     */
    private String formatLinkName(INodeModel srcNode, IEntityModel srcEntity, INodeModel dstNode, IEntityModel dstEntity)  
    {
    	StringBuffer dirText = new StringBuffer();

    	// let VirtualLinksDirector decide which end is printed first
    	if (VirtualLinksDirector.shouldSwap(srcEntity, dstEntity)) {
    		// A swap of local references only; the caller's arguments are untouched.
    		INodeModel oldNM = srcNode;
    		IEntityModel oldEM = srcEntity;
    		srcNode = dstNode;
    		srcEntity = dstEntity;					
    		dstNode = oldNM;
    		dstEntity = oldEM;
    	}
    	
    	//"node/shelf/slot/port"
    	dirText.append(srcNode.getName());
    	// The shelf is shown only when the node supports multishelf and is configured as
    	// multishelf, so single-shelf names stay short.
    	if (srcNode.provides(Feature.MULTISHELF) && srcNode.isMultishelf()){
    		dirText.append("/sh");
    		dirText.append(srcEntity.getShelfId());
    	}
    	dirText.append("/s");
    	dirText.append(srcEntity.getSlot());
    	dirText.append("/p");
    	// Ports use PortHelper's port numbering; any other entity shows its position within its
    	// parent.
    	if(srcEntity instanceof IPortModel) {
    	    dirText.append(PortHelper.getPortNumString((IPortModel)srcEntity));
    	} else {
    	    dirText.append(srcEntity.getPositionInParent());
    	}
    	dirText.append(OchPortsHelper.getSideString(srcEntity, OchPortsHelper.SideStringType.SlashSeparated));
    	String srcWave = MapLinkRenderer.getWavelength(srcEntity);
    	// The wavelength follows after a comma only when the renderer returns a non-empty value; a
    	// null or empty value adds nothing.
    	if(srcWave != null && srcWave.length() > 0) {
    		dirText.append(", " + srcWave);
    	}
    	dirText.append(" - ");
    	dirText.append(dstNode.getName());
    	if (dstNode.provides(Feature.MULTISHELF) && dstNode.isMultishelf()){ 
    		dirText.append("/sh");
    		dirText.append(dstEntity.getShelfId());
    	}
    	dirText.append("/s");
    	dirText.append(dstEntity.getSlot());
    	dirText.append("/p");
    	if(dstEntity instanceof IPortModel) {
    	    dirText.append(PortHelper.getPortNumString((IPortModel)dstEntity));
    	} else {
    	    dirText.append(dstEntity.getPositionInParent());
    	}
    	dirText.append(OchPortsHelper.getSideString(dstEntity, OchPortsHelper.SideStringType.SlashSeparated));
    	String dstWave = MapLinkRenderer.getWavelength(dstEntity);
    	if(dstWave != null && dstWave.length() > 0) {
    		dirText.append(", " + dstWave);
    	}

    	return dirText.toString();
    }
    /**
     * Resolves both end entities from the link model's node entity tables and formats them. The
     * result is "unknown" when either entity can't be found.
     */
    private String parseVirtualNetLink(VirtualNetLink vl) {
    	String vlName = "unknown";

    	Network nw = Network.instance();

    	ILinkModel linkModel = vl.getLinkModel();
    	ILinkModel peerLinkModel = null;
    	
    	// The reverse link, when present, provides end indices this link lacks. An index of 0
    	// counts as unset, and since the reverse link runs the other way, a missing source index
    	// is taken from the peer's destination and vice versa. Example: source index 0 with peer
    	// destination index 57 gives source 57.
    	INetLink link = nw.findNetLinkFromLinkModel(linkModel);
        if (link != null) {
            INetLink peer = nw.findReverseLink(link);
            if (peer != null) {
                peerLinkModel = peer.getLinkModel();
            }
        }
    	// The end nodes come from the link model, not from the VirtualNetLink's own endpoints.
    	INodeModel srcNode = linkModel.src();
    	INodeModel dstNode = linkModel.dst();

    	int srcEntityIndex = linkModel.srcEntityIndex();
    	int dstEntityIndex = linkModel.dstEntityIndex();
    	if (srcEntityIndex == 0 && peerLinkModel != null) {
			srcEntityIndex = peerLinkModel.dstEntityIndex();
		}
    	if (dstEntityIndex == 0 && peerLinkModel != null) {
			dstEntityIndex = peerLinkModel.srcEntityIndex();
		}

        try  {
            IEntityTableModel srcET = srcNode.getEntityTable();
            IEntityTableModel dstET = dstNode.getEntityTable();

        	IEntityModel srcEntity = srcET.getEntityModelByIndex(srcEntityIndex);
        	IEntityModel dstEntity = dstET.getEntityModelByIndex(dstEntityIndex);
        	vlName = formatLinkName(srcNode, srcEntity, dstNode, dstEntity);
        } catch (AbstractCmsNoSuchEntityException e) {
        	if (db.on()) {
                KDebug.printStackTrace(e);
            }
        }
    	return vlName;
    }

	@Override
	public void placeOrientedIcon() {
		// Only OTS links have an oriented icon. The icon is mirrored and redrawn only when the
		// needed change is nonzero, so an icon already facing the right way is left alone.
		if(!getLinkClass().equals("OTS"))
			return;
		
		double rotation = needRotation();
		if(rotation != 0){
			linkIcon.mirror(rotation);
			reDraw();
		}
	}
	
	private double needRotation() {
		// Picks the axis from the horizontal gap and returns the change from the icon's current
		// rotation. Example: source at (100,50) and destination at (130,300) give a gap of 30,
		// which is at most 70, so the link counts as vertical and points DOWN; an icon already at
		// 90 needs 0.
		double srcX = src.getCenterX();
		double dstX = dst.getCenterX();
		double rotation = 0;
		double additionalRotation = 0;
		if(Math.abs(srcX - dstX) <= MAX_X_PIXEL_DISTANCE)
			rotation = verticalRotation(src.getCenterY(), dst.getCenterY());
		else
			rotation = orrizontalRotation(srcX, dstX);

		return rotation + additionalRotation;
	}

	private double verticalRotation(double srcY, double dstY) {
		// Subtracting the current rotation makes the result a change relative to the icon's
		// current angle, which is what placeOrientedIcon passes to mirror.
		double rotation = 0 - linkIcon.getCurrentRotation();
		double additionalRotation = 0;
		if(srcY < dstY)
			return rotation + DOWN + additionalRotation;
		else
			return rotation + UP + additionalRotation;
	}

	private double orrizontalRotation(double srcX, double dstX) {
		// A destination to the left of the source points the icon LEFT (180); otherwise, including
		// equal X, it points RIGHT (0).
		double rotation = 0 - linkIcon.getCurrentRotation();
		double additionalRotation = 0;
		if(srcX > dstX)
			return rotation + LEFT + additionalRotation;
		else
			return rotation + RIGHT + additionalRotation;
	}

	public void placeDwdmSide(int ws) {
		// Nothing is done while the link has no user object. Only OTS and PPC links get a side
		// graph, which is built on first call and re-initialised with the new ws on later calls.
		if (getUserObject() == null)
			return;
		if (getLinkClass().equals("OTS") || getLinkClass().equals("PPC")) {
			if (sideLabel == null) {
				sideLabel = new MapDwdmGraph(this, ws);
			} else {
				sideLabel.initLink(this, ws);
			}
		}
	}
	
	
	public MapDwdmGraph getSideLabel() {
		// Null until placeDwdmSide has run for an OTS or PPC link.
		return sideLabel;
	}

	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
	}

	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
	}
}
