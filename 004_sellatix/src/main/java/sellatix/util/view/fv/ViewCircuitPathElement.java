/*
 * Represents one hop of a circuit inside a node: an optional link, its in and out interfaces, the
 * resolved ports and cards, and any card reached through a trunk patch cord. The long constructor
 * resolves ports from entity indexes, then scans the trunk card's optical patch cords for a
 * connected card. setDebugInfo switches the hop between selected and unselected drawing, saving
 * the tooltip on select so it can be restored, and flags the touched cards as in the circuit.
 * getPsmInterface lets ViewCircuitPath find the interface to observe, and static helpers format
 * per-channel power for tooltips.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvCardModel;
import sellatix.cms.fv.IFvDwdmTrkLineModel;
import sellatix.cms.fv.IFvInterfaceModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvOpticsLineModel;
import sellatix.cms.fv.IFvPSMModuleModel;
import sellatix.cms.fv.IFvPortModel;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.FeatureUnsupported;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.util.IFvDebug;
import sellatix.util.view.fv.helper.FunctDebug;
import sellatix.util.view.fv.helper.OpticalPatchCord;

import ilog.views.IlvGrapher;
import ilog.views.IlvLinkImage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.omg.CORBA.UserException;

public abstract class ViewCircuitPathElement
{
	 /**
	  * Values passed to setBalloonVisible; setDebugInfo(false) hides the balloon with
	  * CIRCUIT_NOT_SELECTED.
	  */
	 public static final boolean CIRCUIT_SELECTED = true;
	 public static final boolean CIRCUIT_NOT_SELECTED = false;
	 
	 protected IViewLink link; // may be a pure link or a sidePort
	 protected IFvInterfaceModel inInt, outInt;
	 /**
	  * Interface of the card reached through a trunk patch cord; stays null when that card is
	  * passive or when the other side of this hop has no interface.
	  */
	 protected IFvInterfaceModel trkConnectedInt;
	 /**
	  * Card at the far end of a patch cord from this hop's trunk port; when several cords match,
	  * the last one scanned wins.
	  */
	 protected IFvCardModel trkConnectedCard;
	 
	 /** used to store the current ToolTip text changed */
	 private String noSelectedToolTipStr;
	 
	 /**
	  * Set once at construction and returned by isActiveLink; setDebugInfo does not read it and
	  * colours by isActive() instead.
	  */
	 private boolean isActiveLink;
	 protected IFvNodeModel node;
	 protected IFvPortModel portIn;
	 protected IFvCardModel cardIn;
	 protected IFvCardModel cardOut;
	 protected IFvPortModel portOut;
	 /**
	  * Passed to the node's selected circuit cells; no code in this class assigns it, so it is
	  * null unless a subclass sets it.
	  */
	 protected HashMap<String, String> tableCell;
	 
	 /** the wavelength used in the circuit */
	 protected int wavelength;
	 
	 
	 private ViewCircuitPathElement()
	 {
		//nothing
	 }
	 
	 public ViewCircuitPathElement(IFvNodeModel node)
	 {
		this.node = node;
	 }
	 
	 /**
	  * Supplying a domain makes isActive() consult that grapher instead of simply reporting
	  * active.
	  */
	 public ViewCircuitPathElement(IViewLink link, IFvNodeModel node, boolean isActiveLink, ViewDomainGrapher domain)
	 {
		 this(node);
		 this.isActiveLink = isActiveLink;
		 this.link = link;
		 workingSideGrapher = domain;
	 }
 
	 public ViewCircuitPathElement(IViewLink link, 
			  Integer inIndex,
			  Integer outIndex, 
			  IFvInterfaceModel inInt, 
			  IFvInterfaceModel outInt, 
			  IFvNodeModel node,
			  boolean isActiveLink,
			  ViewDomainGrapher domain)
	 {
		 // The interfaces passed in are only defaults: a port on a non-passive card replaces them
		 // with its own interface, while a passive card keeps the argument.
		 this(link, node, isActiveLink, domain);
		 this.inInt = inInt;
		 this.outInt = outInt;
		 
		 // A NoSuchInterface from any step jumps to the outer catch and skips the remaining steps,
		 // so later fields stay unset.
		 try{
			 //resolve the in port and its card from the in Index
			 if (inIndex != null)
			 {
				 portIn = (IFvPortModel) node.getEntityModelByIndex(inIndex);
				 cardIn = portIn.getCardModel();
				 if(!cardIn.isPassiveModule())
				 {
					 this.inInt = portIn.getIFvInterfaceModel();
				 }
			 }
			 //resolve the out port and its card from the out Index
			 if (outIndex != null)
			 {
				 portOut = (IFvPortModel) node.getEntityModelByIndex(outIndex);
				 cardOut = portOut.getCardModel();
				 if(!cardOut.isPassiveModule())
				 {
					 this.outInt = portOut.getIFvInterfaceModel();
				 }
			 }
			 
			 
			 //see if this trunk is connected to something else
			 if(this.inInt instanceof IFvDwdmTrkLineModel)
			 {

				 try
				 {
					 OpticalPatchCord [] allPatchCords = ((IFvCardModel)this.inInt.getModuleModel()).getAllOpticalPatchCords();
					 
					 for(int i = 0; i < allPatchCords.length; i++)
					 {
						 //inIndex == from
						 if(inIndex != null && sameIndex(inIndex, allPatchCords[i].from))
						 {
							 //outIndex != to -->> we don't have to take care about link
							 if(!sameIndex(outIndex, allPatchCords[i].to))
							 {
								 trkConnectedCard = ((IFvPortModel)node.getEntityModelByIndex(allPatchCords[i].to)).getCardModel();
								 // The trunk interface is recorded only when this hop also has an
								 // out interface and the far card is not passive.
								 if(this.outInt == null || trkConnectedCard.isPassiveModule())
								 {
									 trkConnectedInt = null;
								 }
								 else
								 {
									 trkConnectedInt = ((IFvPortModel)node.getEntityModelByIndex(allPatchCords[i].to)).getIFvInterfaceModel();
								 }
							 }
						 }
						//inIndex == to
						 else if(inIndex != null && sameIndex(inIndex, allPatchCords[i].to))
						 {
							 if(!sameIndex(outIndex, allPatchCords[i].from))
							 {
								 trkConnectedCard = ((IFvPortModel)node.getEntityModelByIndex(allPatchCords[i].from)).getCardModel();
								 if(this.outInt == null || trkConnectedCard.isPassiveModule())
								 {
									 trkConnectedInt = null;
								 }
								 else
								 {
									 trkConnectedInt = ((IFvPortModel)node.getEntityModelByIndex(allPatchCords[i].from)).getIFvInterfaceModel();
								 }
							 }
						 }
					 }
				 }
				 catch(FeatureUnsupported fu)
				 {
					 // Nothing to do here.
				 }
				 catch(AbstractCmsNoSuchEntityException nsee)
				 {
					 // Nothing to do here.
				 }
			 }
			 
			 // Same scan with the roles of inIndex and outIndex swapped; when both sides are
			 // trunks it runs second, so a match here overwrites the in-side result.
			 if(this.outInt instanceof IFvDwdmTrkLineModel)
			 {
				 try
				 {
					 OpticalPatchCord [] allPatchCords = ((IFvCardModel)this.outInt.getModuleModel()).getAllOpticalPatchCords();
					 
					 for(int i = 0; i < allPatchCords.length; i++)
					 {
						 //outIndex == from
						 if(outIndex != null && sameIndex(outIndex, allPatchCords[i].from))
						 {
							 //inIndex != to -->> we don't have to take care about link
							 if(!sameIndex(inIndex, allPatchCords[i].to))
							 {
								 trkConnectedCard = ((IFvPortModel)node.getEntityModelByIndex(allPatchCords[i].to)).getCardModel();
								 if(this.inInt == null || trkConnectedCard.isPassiveModule())
								 {
									 trkConnectedInt = null;
								 }
								 else
								 {
									 trkConnectedInt = ((IFvPortModel)node.getEntityModelByIndex(allPatchCords[i].to)).getIFvInterfaceModel();
								 }
							 }
						 }
						//outIndex == to
						 else if(outIndex != null && sameIndex(outIndex, allPatchCords[i].to))
						 {
							 if(!sameIndex(inIndex, allPatchCords[i].from))
							 {
								 trkConnectedCard = ((IFvPortModel)node.getEntityModelByIndex(allPatchCords[i].from)).getCardModel();
								 if(this.inInt == null || trkConnectedCard.isPassiveModule())
								 {
									 trkConnectedInt = null;
								 }
								 else
								 {
									 trkConnectedInt = ((IFvPortModel)node.getEntityModelByIndex(allPatchCords[i].from)).getIFvInterfaceModel();
								 }
							 }
						 }
					 }
				 }
				 catch(FeatureUnsupported fu)
				 {
					 FunctDebug.printStackTrace(fu);
				 }
				 catch(AbstractCmsNoSuchEntityException nsee)
				 {
					 FunctDebug.printStackTrace(nsee);
				 }
			 }
		 }
		 catch(NoSuchInterface nsi)
		 {
			FunctDebug.printStackTrace(nsi);
		 }
	 }
	 
	 /**
	  * Equality that accepts null, so a missing index matches only a missing cord end.
	  */
	 private static boolean sameIndex(Integer a, Integer b)
	 {
		 return (a == null) ? (b == null) : a.equals(b);
	 }
	 
	 public IFvNodeModel getNode()
	 {
		 return node;
	 }
	 
	 public IFvPortModel getPortIn()
	 {
		 return portIn;
	 }
	 
	 public IFvPortModel getPortOut()
	 {
		 return portOut;
	 }
	 
	 public HashMap<String, String> getTableCell()
	 {
		 return tableCell;
	 }
	 
	 /**
	  * @usage for each interface between inPort and outPort
	  * set the "boolean inFVCircuit" of the relative card
	  */
	 private void setCardInCiruit(boolean value) throws AbstractCmsNoSuchEntityException
	 {
		 // Flags up to three cards; a card shared by the in and out interfaces is simply set
		 // twice.
		 if(inInt != null)
		 {
			 inInt.getThePortModel().getCardModel().setInFVCircuit(value);
		 }
		 
		 if(outInt != null)
		 {
			 outInt.getThePortModel().getCardModel().setInFVCircuit(value);
		 }
		 
		 if(trkConnectedCard != null)
		 {
			 trkConnectedCard.setInFVCircuit(value);
		 }
	 }
	 
	 /**
	  * @usage for each VisualObj element in the circuit
	  * returns the cardModel that is currently in fault view circuit
	  * @throws AbstractCmsNoSuchEntityException 
	  */
	 public List<IFvCardModel> getCardInCiruit() throws AbstractCmsNoSuchEntityException
	 {
		 // The same card appears twice when in and out sit on one card; the list is empty when no
		 // interface or trunk card is set.
		 List<IFvCardModel> list = new ArrayList<IFvCardModel>();
		 
		 if(inInt != null)
		 {
			 list.add(inInt.getThePortModel().getCardModel());
		 }
		 
		 if(outInt != null)
		 {
			 list.add(outInt.getThePortModel().getCardModel());
		 }
		 
		 if(trkConnectedCard != null)
		 {
			 list.add(trkConnectedCard);
		 }
		 
		 return list;
	 }
	 
	 /**
	  * by default the link in the active circuit is ALWAYS active
	  * you can override this to check if for example the protection
	  * is active or not
	  * @param inInt
	  * @param outInt
	  * @param grapher
	  */
	 protected boolean isActive(IFvInterfaceModel inInt, IFvInterfaceModel outInt, IlvGrapher grapher)
	 {
		 return true;
	 }
	 
	 public IViewLink getLink()
	 {
		 return link;
	 }
	 
	 public void storeCurrentToolTip(String toolTip)
	 {
		 noSelectedToolTipStr = toolTip;
	 }
	 
	 /**
	  * A link without a link model is labelled a pure link and shows the out and in port indexes
	  * in hex, e.g. out 26 and in 2 give "[1a -> 2]; ". An element without a link is labelled
	  * sidePort.
	  */
	 public String toString()
	 {
		 StringBuilder ret = new StringBuilder();
		 
		 if(link != null)
		 {
			 ViewInternalLink lnk = link.getLinkModel();
			 
			 if(lnk != null)
			 {
				 ret.append("link: " + lnk + "; ");
			 }
			 else
			 {
				 ret.append("pure link; ");
				 if (portOut != null)
					 ret.append("[" + Integer.toHexString(this.portOut.getIndex()) + " -> ");
				 if (portIn != null)
					 ret.append(Integer.toHexString(this.portIn.getIndex()) + "]; ");
			 }
		 }
		 else
		 {
			 ret.append("sidePort: ");
		 }
		 
		 if(portOut != null)
		 {
			 ret.append("out : " + portOut.getPortString() + "; ");
		 }
		 if(portIn != null)
		 {
			 ret.append("in : " + portIn.getPortString() + "; ");
		 }
		 return ret.toString();
	 }
	 
	 
	 /**
	  * Two elements are equal when link, inInt and outInt all match, with null matching only null;
	  * ports, cards, node and wavelength are not compared.
	  */
	 public boolean equals(Object obj)
	 {
		 boolean ret = (this == obj);
		 if(!ret && (obj instanceof ViewCircuitPathElement))
		 {
			 ViewCircuitPathElement ce = (ViewCircuitPathElement)obj;
			 
			 ret = ((link != null) ? link.equals(ce.link) : ce.link == null) &
				 ((inInt != null) ? inInt.equals(ce.inInt) : ce.inInt == null) &
				 ((outInt != null) ? outInt.equals(ce.outInt) : ce.outInt == null);
		 }
		 
		 return ret;
	 }
	 
	 public int hashCode()
	 {
		 // Uses the same three fields as equals, so equal elements hash equally; e.g. hashes 1, 2
		 // and 3 give 13*(13*1+2)+3 = 198.
		 return 13 * (13 * ((link != null) ? link.hashCode() : 0) + 
				 ((inInt != null) ? inInt.hashCode() : 0)) + 
				 ((outInt != null) ? outInt.hashCode() : 0);
	 }
 
	 
	 
	 //=============debug info===============
	 private static IFvDebug db = FunctDebug.instance().addChild("ViewCircuitPathElement", "Once for All the circuit");
	 
	 /**
	  * Set only by the constructors that take a domain; while null, isActive() reports active.
	  */
	 private ViewDomainGrapher workingSideGrapher;
	 /**
	  * Position of this element in the network circuit, set by addNetworkSequence and printed by
	  * printDebug.
	  */
	 protected int sequenceInNetwork;
	 
	 /**
	  * true is this element of the circuit is in the active working side
	  * @return
	  */
	 private boolean isActive()
	 {
		 if(workingSideGrapher == null)
		 {
			 return true;
		 }
		 
		 // With a grapher, the element is active only when the subclass hook agrees for its
		 // interfaces and the link's owner, and the grapher reports its side domain is in the
		 // active path.
		 return (isActive(inInt, outInt, link.getLinkOwner())) && workingSideGrapher.isSideDomainInActivePath();
	 }
	 
	 public abstract void setBalloonVisible(boolean condition);
	 
	 /**
	  * Prefers outInt: inInt is examined only when outInt is null, so an outInt on a non-PSM
	  * module gives null even if inInt sits on a PSM. For a PSM module it returns the interface of
	  * the module's first child port, not the candidate itself. Null is also returned when neither
	  * side qualifies or an entity lookup fails.
	  */
	 public IFvInterfaceModel getPsmInterface()
	 {
		 IFvInterfaceModel ret = null;
		 IFvInterfaceModel candidate = null;
		 try
		 {
			 if(outInt != null)
			 {
				 if(outInt.getModuleModel() instanceof IFvPSMModuleModel)
				 {
					 candidate = outInt;
				 }
			 }
			 else if(inInt != null)
			 {
				 if(inInt.getModuleModel() instanceof IFvPSMModuleModel)
				 {
					 candidate = inInt;
				 }
			 }
			 else
			 {
				return null;
			 }
			 
			 if(candidate != null)
			 {
				 ret = ((IFvPortModel)candidate.getModuleModel().getChildren().get(0)).getIFvInterfaceModel();
			 }
		 }
		 catch(AbstractCmsNoSuchEntityException ex)
		 {
			 ret = null;
		 }
		
		 return ret;
	 }
	 
	 public boolean isActiveLink()
	 {
		 return isActiveLink;
	 }
	 
	 public void setDebugInfo(boolean condition)
	 {
		 String str;
		 int strokeSize;
		 Color foreground = ILinkDefine.SELECT_INTER_LNK_COLOR;
		 
		 // Selected hops are drawn 8 wide in the active or standby colour; unselected hops go back
		 // to width 2 in colour 0, which is black.
		 if(condition)
		 {
			if (isActive())
			{
				foreground = ILinkDefine.SELECT_INTER_LNK_COLOR;
			}
			else
			{
				foreground = ILinkDefine.SELECT_INTER_STB_LNK_COLOR;
			}
			
			strokeSize = 8;
			// The current tooltip is saved before the power text replaces it, so the later
			// unselect call can put it back.
			storeCurrentToolTip(((IlvLinkImage)link).getToolTipText());
			str = link.setPowerInformation(inInt, outInt, this.trkConnectedInt, this.wavelength);
		 }
		 else
		 {
			 foreground = new Color(0);
		 	str = noSelectedToolTipStr;
		 	strokeSize = 2;
		 	setBalloonVisible(CIRCUIT_NOT_SELECTED);
		 }
		 
		 ((IlvLinkImage) link).setToolTipText(str);
		 ((IlvLinkImage) link).setForeground(foreground);
		 ((IlvLinkImage) link).setLineWidth(strokeSize);
		 // Also flags the link's balloon and this hop's cards as in or out of the circuit; a
		 // failed card lookup is printed, but the drawing change already made stays.
		 link.setBalloonUnderCircuit(condition);
		 
		 try
		 {
			 setCardInCiruit(condition);
		 }
		 catch(AbstractCmsNoSuchEntityException ecn)
		 {
			 FunctDebug.printStackTrace(ecn);
		 }
	 }
	 
	 /**
	  * @purpose: return the power of the interface passed as parametr
	  * and append the port name and power to the buffer
	  * @param interfaceModel
	  * @param buffer
	  * @param directionType
	  * @return the string containing the interface power
	  * 
	  */
	 public static String getPowerTooltipStr(IFvInterfaceModel interfaceModel, StringBuffer buffer, int directionType)
	 {
		 // Appends the label from getPortName, the value and a closing bold tag to buffer, and
		 // returns only the value text.
		 String ret = getPower(interfaceModel, directionType);

          /*
		  * A power of -100000 dBm is not meaningful to the user,
		  * so it is shown as "N/A"
		  */
		 if(ret.equals("-100000.0"))
		 {
			 ret = "N/A";
		 }
		 buffer.append(
				 	   getPortName(interfaceModel, interfaceModel)
				 	   + ret
				 	   + "</B>");
 
		 return ret;
	 }
	 
	 /**
	  * Only optics-line interfaces are queried, for the channel at the interface's own index in
	  * the given direction; any other interface, or a CORBA UserException, gives "N/A".
	  */
	 public static String getPower(IFvInterfaceModel interfaceModel, int directionType)
	 {
		 String ret = "N/A";
		
		 if(interfaceModel instanceof IFvOpticsLineModel)
		 {
			try
			{
				 ret = convertPwrToString((((IFvOpticsLineModel) interfaceModel).
							  getPerChannelPower(new int[]{interfaceModel.getIndex()}, 
									  		directionType)[0]).getPerChannelPower());
				 try
				 {
					 // The debug line includes the port string; if that lookup fails, it falls
					 // back to printing the index only.
					 if(db.on())
						 db.println("The interface [" + interfaceModel.getIndex() 
										+ "] " + interfaceModel.getThePortModel().getPortString() 
										+ " has the power = " + ret);
				 }
				 catch(AbstractCmsNoSuchEntityException anse)
				 {
					 db.println("The interface " + interfaceModel.getIndex() + " has the power = " + ret);
				 }
			}
			catch(UserException ue)
			{
				ret = "N/A";
			}
		 }
		 
		 return ret;
	 }
	 
	 /**
	  * Only the second argument is tested for an optics line, whose port-type string becomes the
	  * label. Only the first is tested for a DWDM trunk, which uses the getEqLabel value without
	  * the bold prefix. All other cases, and failed optics lookups, keep "Trunk = <B>".
	  */
	 public static String getPortName(IFvInterfaceModel clientInterface, IFvInterfaceModel clientInterfaceOrNull)
	 {
		 String ret = "Trunk = <B>";
		 
		 if(clientInterfaceOrNull instanceof IFvOpticsLineModel)
		 {
			try
			{
				ret = ((IFvOpticsLineModel)clientInterfaceOrNull).getOptPortTypeString() + " = <B>";
			}
			catch(WrongInterfaceType wit)
			{
				// Nothing to do here. Just keep the name as is
			}
			catch(NoSuchInterface nsi)
			{
				// Nothing to do here. Just keep the name as is
			}
			catch(RuntimeException rt)
			{
				// Nothing to do here. Just keep the name as is
			}
		 }
		 else if(clientInterface instanceof IFvDwdmTrkLineModel)
		 {
			 try
			 {
				 ret = clientInterface.getThePortModel().getEqLabel();
			 }
			 catch(AbstractCmsNoSuchEntityException ace)
			 {
				 FunctDebug.printStackTrace(ace);
			 }
		 }
		 return ret;
	 }
	 
	 public static String convertPwrToString(int pwr)
	 {
		 // Divides by 10.0, e.g. -235 gives "-23.5"; an input of -1000000 gives "-100000.0", which
		 // getPowerTooltipStr turns into N/A.
		 return String.valueOf(pwr / 10.0);
	 }
	 
	 /**
	  * @purpose: set the lambda of the Ichan used into the circuit
	  * @param WL
	  */
	 public void setLambda(int WL)
	 {
		 // Passed to setPowerInformation when the element is selected.
		 wavelength = WL;
	 }
	 
	 public void addNetworkSequence(int sequnce)
	 {
		 sequenceInNetwork = sequnce;
	 }
	 
	 public int getSequenceInNetwork()
	 {
		 return sequenceInNetwork;
	 }
	 
	 public void printDebug(IFvDebug debug)
	 {
		 // A null debug target is ignored.
		 if(debug == null) return;
		 debug.println("in network position [" + sequenceInNetwork + "] " + toString());
	 }
}
