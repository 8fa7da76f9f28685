package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISvlanCircuitModels;
import sellatix.cms.model.IXPL2ModuleModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.SvlanCircuitHelper;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.route.xLinkNotUsable;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.Set;

/**
 * Usability checks for Switched VLAN routing over one link.
 */
public class SvlanLinksRouteManager {
	
	private INetLink link;
	private SDebug db;

	public SvlanLinksRouteManager(INetLink link, SDebug db) {
		this.link = link;
		this.db = db;
	}

	/**
	 * This methods determines if this link can be used for Switched VLAN circuits.
	 * This is allowed if the link starts and ends over a GZ EQ-271/272-xx card, and also the XPL2 modules are in L2 switch mode.
	 */
	public static boolean isUsableForSvlanCkt (INetLink l) {
		// Both flags start false, so a missing entity (caught below) makes the link unusable.
		boolean xpl2SwitchMode = false;
		boolean onGzCard = false;
		try {

			INodeModel srcNode = l.getSrc().getNodeModel();
			INodeModel dstNode = l.getDst().getNodeModel();

			IEntityModel srcEntity = srcNode.getEntityTable().getEntityModelByIndex(l.getSrcEntityIndex());
			IEntityModel dstEntity = dstNode.getEntityTable().getEntityModelByIndex(l.getDstEntityIndex());

			if ((srcEntity.getModuleModel() instanceof IXPL2ModuleModel) && (dstEntity.getModuleModel() instanceof IXPL2ModuleModel)){
				xpl2SwitchMode= (((IXPL2ModuleModel)srcEntity.getModuleModel()).isL2Switch() && ((IXPL2ModuleModel)dstEntity.getModuleModel()).isL2Switch());
			}

			// check if it starts over a GZ card
			onGzCard = ((srcEntity.getModuleModel().getEqType() == 271) || (srcEntity.getModuleModel().getEqType() == 272));
			// and ends over a GZ card
			onGzCard = onGzCard && ((dstEntity.getModuleModel().getEqType() == 272) || (dstEntity.getModuleModel().getEqType() == 271));
		}
		catch (AbstractCmsNoSuchEntityException e) {
			SDebug.printStackTrace(e);
		}

		if (onGzCard && xpl2SwitchMode)
			return true;

		return false;
	}

	public boolean isUsable(RoutePrefs restrictions, INetLink reverseAvoidLink)
	throws xLinkNotUsable {			
		// Refuses the reverse of the link already being tried, so one physical link is not counted
		// in both directions.
		if (link.getReverseLink() == reverseAvoidLink)
			throw new xLinkNotUsable ("Link already considered in opposite direction.");

		//I wonder if, for SVLAN routing across this link, the source of the link can provide a GZ port
		//which would be in the same card as the source port of the circuit.
		//NOTE THAT SOURCE AND DESTINATION OF THE LINK ARE SWITCHED IN CASE OF REVERSE LINK!!

		if (!isUsableForSvlanCkt(link))
			throw new xLinkNotUsable ("Link does not start/end over a GZ card in L2 mode.");

		// A preferred link skips the co-location and SVLAN availability checks.
		if (restrictions.getPreferredLinks().contains(link))
			return true;

		// At the circuit source, the link must leave from an entity co-located with the circuit's
		// source entity. Elsewhere it must be co-located with the far end of reverseAvoidLink,
		// which is then dereferenced and must not be null.
		if (link.getSrc().equals(restrictions.getSrc())){
			if (!SvlanCircuitHelper.areEntitiesCoLocatedForL2Ckt(link.getSrc(), restrictions.getcktSrcEntityIndex(), link.getSrcEntityIndex(), true))
				throw new xLinkNotUsable ("Link srcId is " + Integer.toHexString(link.getSrcEntityIndex()) + ", but ckt srcId is "
						+ Integer.toHexString(restrictions.getcktSrcEntityIndex()));
		}
		else if (!SvlanCircuitHelper.areEntitiesCoLocatedForL2Ckt(link.getSrc(), link.getSrcEntityIndex(), reverseAvoidLink.getDstEntityIndex(), true))
			throw new xLinkNotUsable ("Link " + reverseAvoidLink + ", not connected with " + this);

		if (link.getDst().equals(restrictions.getDst())
				&& !SvlanCircuitHelper.areEntitiesCoLocatedForL2Ckt(link.getDst(), restrictions.getcktDstEntityIndex(), link.getDstEntityIndex(), true) )
			throw new xLinkNotUsable ("Link dstId is " + Integer.toHexString(link.getDstEntityIndex()) + ", but ckt dstId is "
					+ Integer.toHexString(restrictions.getcktDstEntityIndex()));

		//check if SVLAN is already used by somebody else on the start and end node
		ISvlanCircuitModels offManagerSrc = link.getSrc().getNodeModel().getSvlanCircuitModels();
		ISvlanCircuitModels offManagerDst = link.getDst().getNodeModel().getSvlanCircuitModels();

		// A link that is a required span, in either direction, skips the SVLAN check, since that
		// span is already part of the circuit.
		boolean checkLink = true;
		Set<NetLinkSpan> requiredSpans = restrictions.getRequiredSpans();
		for (Iterator<NetLinkSpan> i = requiredSpans.iterator(); checkLink && i.hasNext();){
			NetLinkSpan nextSpan = i.next();
			if ((nextSpan.getLink() == link) 
					|| (nextSpan.getLink().getReverseLink() == link))
				checkLink = false;
		}

		if (checkLink) {
			try {
				// The SVLAN must be free at both end ports. Path protection 1 is passed as the
				// boolean flag. Lookup failures are turned into xLinkNotUsable.
				if (!offManagerSrc.isSvlanAvailable (
						link.getSrcEntityIndex(),
						restrictions.getSvlan(),
						(restrictions.getPathProt() == 1 ? true : false))) {
					throw new xLinkNotUsable ("SVLAN " + restrictions.getSvlan()
							+ " already in use on node " + link.getSrc().getName() + " port " + Integer.toHexString(link.getSrcEntityIndex()));
				}
				if (!offManagerDst.isSvlanAvailable (
						link.getDstEntityIndex(),
						restrictions.getSvlan(),
						(restrictions.getPathProt() == 1 ? true : false))) {
					throw new xLinkNotUsable ("SVLAN " + restrictions.getSvlan() 
							+ " already in use on node " + link.getDst().getName() + " port " + Integer.toHexString(link.getDstEntityIndex()));
				}
			}
			catch (WrongInterfaceType t) {
				throw new xLinkNotUsable ("Cannot check availability for SVLAN " + restrictions.getSvlan() + ": " + t.getMessage());
			}
			catch (NoSuchInterface t) {
				throw new xLinkNotUsable ("Cannot check availability for SVLAN " + restrictions.getSvlan() + ": " + t.getMessage());
			}
		}
		return true;
	}

}
