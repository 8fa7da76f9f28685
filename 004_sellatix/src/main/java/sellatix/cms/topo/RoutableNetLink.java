package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IDwdmModuleModel;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPathInfo;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.PortGrouping;
import sellatix.cms.route.DropPrefs;
import sellatix.cms.route.GenericSrg;
import sellatix.cms.route.HoLabelSet;
import sellatix.cms.route.ILabelSet;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.ISrg;
import sellatix.cms.route.LoLabelSet;
import sellatix.cms.route.LotLabelSet;
import sellatix.cms.route.MemberGroupPrefs;
import sellatix.cms.route.PortSrg;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.route.xLinkNotUsable;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Generic implementation of routability behavior.
 */

public abstract class RoutableNetLink extends AbstractNetLink
{

  /**
   * different possible lot protection type for a lap or lo tunnel link
   */
  protected int lotProtectionType;

  protected RoutableNetLink(Network net, ILinkModel lm, INetElement s,
                            INetElement d, boolean linkEdit,
                            Topology top, int protecTypes)
  {
    super (net, lm, s, d, linkEdit, top, protecTypes);
    if (db.on()) {db.println("Creating new RoutableNetLink");}
  }

  /**
   * deepCopy is ignored; the super constructor always gets false
   */
  protected RoutableNetLink(Network net, ILinkModel lm, INetElement s,
                            INetElement d, Topology top, int protecTypes,
                            boolean deepCopy,
                            LinkedList eLinkList, LinkedList eDstList)
  {
    super(net, lm, s, d, top, protecTypes, false, eLinkList, eDstList);
  }

  public RoutableNetLink(Network net, ILinkModel lm,
                         INetElement s, INetElement d,
                         boolean linkEdit)
  {
    super(net, lm, s, d, linkEdit);
  }

  public RoutableNetLink(INetElement src, INetElement dst)
  {
    super(src, dst);
  }

  /**
   * if lots of the link are mixed protected
   */
  public boolean isLotInMixedProtection()
  {
    return lotProtectionType == ILotProtectionType.LOT_MIXED_PROTECTION;
  }

  public boolean inBLSR(){return false;}

  /**
   * compare link to circuit preference.
   * 1. checks the link is up
   * 2. checks the link srgs don't contain
   *    any of the circuit srgs, unless the link is preferred
   *    in a common fiber group
   * 3. checks the ne's on both ends have conn state up
   * 4. checks the link against the route preferences
   * 5. checks the MSTP ADM constraints where they apply
   */
  public boolean isUsable(RoutePrefs ps, INetLink parentLink)
    throws xLinkNotUsable
  {
    if (db.on()) {db.println("isUsable: Link : " + prettyString());}
    // Every member link must pass every check; the first failure throws and the rest are not
    // looked at.
    for (INetLink l : (ArrayList<INetLink>) getLinksList())
    {
      // State 1 is taken to mean up; any other value makes the whole link unusable.
      if (l.state() != 1)
        throw new xLinkNotUsable("Link is Not UP");
      if (!ps.getFwdDropPrefs().isCommonFiber())
      {
	// yes, do the srg check
	if (!ps.getIgnoreSRLG())
	  l.containsSrg(ps.getExcludeSrgs());
	else //alter the srglist to remove the srlgs
	  alterSRLGs(l,ps);
      }
      else
      {
	// in common fiber group. if the user preffers
	// this link choose it.. else.. do the srg check
	if (ps.getPreferredLinks().contains(this) ||
	    ps.getPreferredLinks().contains(l))
	{
	  //do nothing.. user preffers the link
	}
	else
	{
	  if (!ps.getIgnoreSRLG())
	    l.containsSrg(ps.getExcludeSrgs());
	  else
	    alterSRLGs(l,ps);
	}
      }
      if (!l.getDst().getConnectionState())
      {
        throw new xLinkNotUsable("DstLink is not in UP state");
      }
      if (!l.getSrc().getConnectionState())
      {
        throw new xLinkNotUsable("SrcLink is not in UP state");
      }
      ps.isUsable(this);
    }
    // Circuit types 3 and 6 return before the ADM checks, so those constraints never apply to
    // them.
    if (ps.getCircuitType() == 3 ||
      ps.getCircuitType() == 6)
      return true;
    // The ADM checks run only when an optimal path is wanted and not path-only routing.
    if (isLinkOnADMoaB() && ps.needOptimalPath() && !ps.getPathOnly())
      checkADMoaBConstraints(ps, parentLink);
    return true;
  }

  /**
   * Ignoring SRLGs means dropping only the GenericSrg entries; port and other srgs are still
   * excluded.
   */
  private void alterSRLGs(INetLink l, RoutePrefs ps)
    throws xLinkNotUsable
  {
    if (db.on()) {db.println("in alterSRLGs: modifying srglist to remove srlgs");}
    Set srgList = ps.getExcludeSrgs();
    Set newSrgList = new HashSet();
    Iterator it = srgList.iterator();
    while (it.hasNext())
    {
      ISrg fsrg = (ISrg)it.next();
      if (fsrg instanceof GenericSrg)
        continue;
      else
        newSrgList.add(fsrg);
    }
    l.containsSrg(newSrgList);
  }

  /**
   * At least one of the two ends is an MSTP card (with ADMoaB enabled)
   */
  public boolean isLinkOnADMoaB()
  {
    boolean isOnADMoaB = false;
    // Only the source node's feature is checked, even for the destination end.
    if (this.getSrc().getNodeModel().provides(Feature.STS_OVER_MSTP_ADM))
    {
      IModuleModel srcMm = this.getLinkModel().getEndEntityModel(true).getModuleModel();
      IModuleModel dstMm = this.getLinkModel().getEndEntityModel(false).getModuleModel();
      // The destination card is checked only when the source card is not an ADM card, so either
      // end being one is enough.
      if (srcMm != null && srcMm instanceof IDwdmModuleModel)
        isOnADMoaB = ((IDwdmModuleModel)srcMm).isADMCard();
      if (!isOnADMoaB && dstMm != null && dstMm instanceof IDwdmModuleModel)
        isOnADMoaB = ((IDwdmModuleModel)dstMm).isADMCard();
    }
    return isOnADMoaB;
  }

  /**
   * source entity is an ADM client port
   */
  public boolean isLinkFromADMClient()
  {
    if (this.getSrc().getNodeModel().provides(Feature.STS_OVER_MSTP_ADM))
    {
      IEntityModel em = this.getLinkModel().getEndEntityModel(true).getParent();
      IDwdmPortModel portModel = null;
      IModuleModel mm = em.getModuleModel();
      if (mm instanceof IDwdmModuleModel && ((IDwdmModuleModel)mm).isADMCard())
      {
        List children = em.getChildren();
        if (children != null && children.size() > 0)
        {
          Iterator it = children.iterator();
          while(it.hasNext())
          {
            IEntityModel aem = (IEntityModel)it.next();
            if (aem != null && aem instanceof IDwdmPortModel)
            {
              portModel = (IDwdmPortModel)aem;
              break;
            }
          }
          // On an ADM card with children, the first DWDM port decides; if no child is such a port
          // the end counts as a client.
          if (portModel != null)
            return portModel.isClientPort();
          else
            return true;
        }
      }
    }
    return false;
  }

  /**
   * destination entity is an ADM client port
   */
  public boolean isLinkToADMClient()
  {
    if (this.getDst().getNodeModel().provides(Feature.STS_OVER_MSTP_ADM))
    {
      IEntityModel em = this.getLinkModel().getEndEntityModel(false).getParent();
      IDwdmPortModel portModel = null;
      IModuleModel mm = em.getModuleModel();
      if (mm instanceof IDwdmModuleModel && ((IDwdmModuleModel)mm).isADMCard())
      {
        List children = em.getChildren();
        if (children != null && children.size() > 0)
        {
          Iterator it = children.iterator();
          while(it.hasNext())
          {
            IEntityModel aem = (IEntityModel)it.next();
            if (aem != null && aem instanceof IDwdmPortModel)
            {
              portModel = (IDwdmPortModel)aem;
              break;
            }
          }
          if (portModel != null)
            return portModel.isClientPort();
          else
            return true;
        }
      }
    }
    return false;
  }

  /**
   * Each failed rule throws xLinkNotUsable with a reason; the source end, then the destination
   * end, then continuity with the parent link are checked in that order.
   */
  protected void checkADMoaBConstraints(RoutePrefs ps, INetLink parentLink)
    throws xLinkNotUsable
  {
    boolean srcOnEnhanced = this.getSrc().getNodeModel().provides(Feature.STS_OVER_MSTP_ADM_ENHANCED);
    boolean dstOnEnhanced = this.getDst().getNodeModel().provides(Feature.STS_OVER_MSTP_ADM_ENHANCED);
    if (ps.getOrigSource() != null)
    {
      //Alternate links for a specific Primary Path
      if (ps.getOrigSource().getNodeId() == ps.getSrc().getNodeId() && ps.getSrc().getNodeId() == this.getSrc().getNodeId())
      {
        if (!isSameADMobGroup(this.getSrc(), ps.getcktSrcEntityIndex(), this.getSrcEntityIndex()))
        {
          if (db.on()) {db.println("ADM constraints failed (P) - Wrong ADM group: Link Src node: " + this.getSrc().getName() + " Ckt Src node: " + ps.getSrc().getName() + " Link Src idx: " + Integer.toHexString(this.getSrcEntityIndex()) + " Ckt Src idx: " + Integer.toHexString(ps.getcktSrcEntityIndex()));}
          throw new xLinkNotUsable("Link does not start from the circuit source MSTP ADM group.");
        }
        else if (isLinkFromADMClient() && !isFullyLineProtected() && !srcOnEnhanced)
        {
          if (db.on()) {db.println("ADM constraints failed (P) - UPSR from ADM client: Link Src node: " + this.getSrc().getName() + " Ckt Src node: " + ps.getSrc().getName() + " Link Src idx: " + Integer.toHexString(this.getSrcEntityIndex()) + " Ckt Src idx: " + Integer.toHexString(ps.getcktSrcEntityIndex()));}
          throw new xLinkNotUsable("Link can not support UPSR because starts from a MSTP ADM client port.");
        }
      }
      else if (ps.getSrc().getNodeId() == this.getSrc().getNodeId())
      {
        //Alternate path. Must not start from an ADM client, and must start from the same group as the primary.
        if (isLinkFromADMClient() && !srcOnEnhanced)
        {
          if (db.on()) {db.println("ADM constraints failed (P) - UPSR from ADM client: Link Src node: " + this.getSrc().getName() + " Link Src idx: " + Integer.toHexString(this.getSrcEntityIndex()));}
          throw new xLinkNotUsable("Link can not support UPSR because starts from a MSTP ADM client port.");
        }
        else
        {
          //get the source of the primary path
          Iterator it = ps.getExcludeSrgs().iterator();
          while(it.hasNext())
          {
            Object obj = it.next();
            if (obj instanceof PortSrg)
            {
              PortSrg sp = (PortSrg)obj;
              if (sp.getNe().getNodeId() == this.getSrc().getNodeId() && !isSameADMobGroup(this.getSrc(), this.getSrcEntityIndex(), sp.getEntityIndex()))
              {
                if (db.on()) {db.println("ADM constraints failed (P) - Alternate path from wrong ADM group : Link Src node: " + this.getSrc().getName() + " Link Src idx: " + Integer.toHexString(this.getSrcEntityIndex()) + " Primary Path ADM port idx: " + Integer.toHexString(sp.getEntityIndex()));}
                throw new xLinkNotUsable("Link does not start from the same MSTP ADM group of the primary path.");
              }
            }
          }
        }
      }
    }
    else if (ps.getSrc().getNodeId() == this.getSrc().getNodeId())
    {
      //Primary Path. Check that the optical group of the source of the link and the ckt src match, so the circuit
      //will be lighpath connected at optical level.
      if (!isSameADMobGroup(this.getSrc(), ps.getcktSrcEntityIndex(), this.getSrcEntityIndex()))
      {
        if (db.on()) {db.println("ADM constraints failed - Wrong ADM group: Link Src node: " + this.getSrc().getName() + " Ckt Src node: " + ps.getSrc().getName() + " Link Src idx: " + Integer.toHexString(this.getSrcEntityIndex()) + " Ckt Src idx: " + Integer.toHexString(ps.getcktSrcEntityIndex()));}
        throw new xLinkNotUsable("Link does not start from the circuit source MSTP ADM group.");
      }
    }
    //If a destination is defined
    if (ps.getDst() != null)
    {
      if (ps.getOrigDrop() != null)
      {
        if (ps.getOrigDrop().getNodeId() == ps.getDst().getNodeId() && ps.getDst().getNodeId() == this.getDst().getNodeId())
        {
          if (!isSameADMobGroup(this.getDst(), ps.getcktDstEntityIndex(), this.getDstEntityIndex()))
          {
            if (db.on()) {db.println("ADM constraints failed (P) - Wrong ADM group: Link Dst node: " + this.getDst().getName() + " Ckt Dst node: " + ps.getDst().getName() + " Link Dst idx: " + Integer.toHexString(this.getDstEntityIndex()) + " Ckt Dst idx: " + Integer.toHexString(ps.getcktDstEntityIndex()));}
            throw new xLinkNotUsable("Link does not end on the circuit drop MSTP ADM group.");
          }
          else if (isLinkToADMClient() && !isFullyLineProtected() && !dstOnEnhanced)
          {
            if (db.on()) {db.println("ADM constraints failed (P) - UPSR to ADM client: Link Dst node: " + this.getDst().getName() + " Ckt Dst node: " + ps.getDst().getName() + " Link Dst idx: " + Integer.toHexString(this.getDstEntityIndex()) + " Ckt Dst idx: " + Integer.toHexString(ps.getcktDstEntityIndex()));}
            throw new xLinkNotUsable("Link can not support UPSR because ends on a MSTP ADM client port.");
          }
        }
        else if (ps.getDst().getNodeId() == this.getDst().getNodeId())
        {
          //Alternate path. Must end on the same group as the primary.
          //get the destination of the primary path
          Iterator it = ps.getExcludeSrgs().iterator();
          while(it.hasNext())
          {
            Object obj = it.next();
            if (obj instanceof PortSrg)
            {
              PortSrg sp = (PortSrg)obj;
              if (sp.getNe().getNodeId() == this.getDst().getNodeId() && !isSameADMobGroup(this.getDst(), this.getDstEntityIndex(), sp.getEntityIndex()))
              {
                if (db.on()) {db.println("ADM constraints failed (P) - Alternate path to wrong ADM group : Link Dst node: " + this.getDst().getName() + " Link Dts idx: " + Integer.toHexString(this.getDstEntityIndex()) + " Primary Path ADM port idx: " + Integer.toHexString(sp.getEntityIndex()));}
                throw new xLinkNotUsable("Link does not end on the same MSTP ADM group of the primary path.");
              }
            }
          }
        }
      }
      else
      {
        //if for the current Dst the  ADMoaB's group doesn't match the ckt drop, the link is not usable.
        if (this.getDst().getNodeId() == ps.getDst().getNodeId() && !isSameADMobGroup(this.getDst(), ps.getcktDstEntityIndex(), this.getDstEntityIndex()))
        {
          if (db.on()) {db.println("ADM constraints failed: Link Dst node: " + this.getDst().getName() + " Ckt Dst node: " + ps.getDst().getName() + " Link Dst idx: " + Integer.toHexString(this.getDstEntityIndex()) + " Ckt Dst idx: " + Integer.toHexString(ps.getcktDstEntityIndex()));}
          throw new xLinkNotUsable("Link does not end on the circuit drop MSTP ADM group.");
        }
      }
    }
    if (parentLink != null)
    {
      //next link must start from the same group where parent link terminates, to have optical continuity.
      if (!isSameADMobGroup(this.getSrc(), parentLink.getDstEntityIndex(), this.getSrcEntityIndex()))
      {
        if (db.on()) {db.println("ADM constraints failed: Link Src node: " + this.getSrc().getName() + " Link Src idx: " + Integer.toHexString(this.getSrcEntityIndex()) + " Parent Link Dst idx: " + Integer.toHexString(parentLink.getDstEntityIndex()));}
        throw new xLinkNotUsable("Link has no optical continuity with the previous one.");
      }
    }
  }

  /**
   * Nodes without the ADM feature, or a first index not on a DWDM module, count as the same group;
   * a non-ADM DWDM card or an unknown index does not.
   */
  protected boolean isSameADMobGroup(INetElement ne, int index1, int index2)
  {
    INodeModel node = ne.getNodeModel();
    if (node.provides(Feature.STS_OVER_MSTP_ADM))
    {
      IEntityTableModel ett = node.getEntityTable();
      try
      {
        IEntityModel em = ett.getEntityModelByIndex(index1);
        IModuleModel mm1 = em.getModuleModel();
        if (mm1 instanceof IDwdmModuleModel)
        {
          IDwdmModuleModel module1 = (IDwdmModuleModel)mm1;
          if (module1.isADMCard())
          {
            em = ett.getEntityModelByIndex(index2);
            IModuleModel mm2 = em.getModuleModel();
            // Two indexes on the same module are always in the same group.
            if (mm1 == mm2)
              return true;
            if (mm2 instanceof IDwdmModuleModel && ((IDwdmModuleModel)mm2).isADMCard())
            {
              IDwdmModuleModel module2 = (IDwdmModuleModel)mm2;
              return module1.isSameADMGroup(module2);
            }
            return false;
          }
          else
            return false;
        }
        else
          return true;
      }
      catch (AbstractCmsNoSuchEntityException ex)
      {
        if (db.on()) {db.println("isSameADMobGroup: Exception " + ex);}
        return false;
      }
    }
    return true;
  }

  /**
   * overrides the one in abstractnetlink
   */
  public boolean isRoutable()
  {
    return true;
  }

  /**
   * identifies the links which support blsr
   * and the ones which dont.
   */
  public abstract boolean isBlsrCapable();

  /**
   * returns true if the link does not violate the
   * member group circuitsize constraints.
   */
  public boolean availBW(RoutePrefs linkPref)
  {
    DropPrefs linkPrefs = linkPref.getFwdDropPrefs();
    // With several member groups on common fiber only the route preference check applies; the span
    // count is not checked.
    if (linkPrefs.getMemberGroupPrefs().size() > 1 && linkPrefs.isCommonFiber())
    {
      try
      {
        linkPref.isUsable(this);
      }
      catch (xLinkNotUsable ex)
      {
        if (db.on()) {db.println("availBW: " + ex.getString());}
        return false;
      }
    }
    else
    {
      MemberGroupPrefs memgrp = linkPrefs.getFirstMemberGroupPrefs();
      int curCount = memgrp.getMemberCount();

      INetLinkSpan[] slots = getNAvailSpans(memgrp.getMemberBandwidth(),
                                            linkPref.getCircuitType(), curCount);
      // At least one free span is needed per member of the first member group.
      if (slots == null || slots.length < memgrp.getMemberCount())
      {
        if (db.on()) {db.println("availBW: Returned false");}
        return false;
      }
    }
    return true;
  }

  /**
   * returns the labels available at the source end,
   * or null if the source is not connected.
   */
  public ILabelSet getSrcLabelSet(int oduSize, int frameType)
  {
    if (db.on()) {db.println("getSrcLabelSet");}
    // A non-extendable LAP source has no labels of its own, so the destination labels are taken
    // and moved onto the source ho. getDstLabelSet does the mirror step; if both ends were
    // non-extendable the two calls would recurse without end.
    if (isLAP() && !isSrcExtendable())
      return recalcLabelSetForLAP(getDstLabelSet(oduSize, frameType));

    if (!getSrc().getConnectionState())
      return null;
    IPoolModel pool = getSrcPool();
    try
    {
      return getLabelSet(getSrc(), pool, oduSize, frameType, true);
    }
    catch (AbstractCmsObjectNotExistException ex)
    {
      return null;
    }
  }

  /**
   * recalcs labelset for a lap link which is nonextendable.
   * For such a lap the @see(getSrcLabelSet) calls
   * recalcLabelSetForLAP on the dstLabelSet.
   * For such a lap the @see(getDstLabelSet) calls
   * recalcLabelSetForLAP on the srcLabelSet.
   */
  private ILabelSet recalcLabelSetForLAP(ILabelSet labelSet)
  {
    ILabelSet retLabelSet = new LotLabelSet();
    if (labelSet == null)
      return retLabelSet;
    // The iterator is taken before the non-LAP check, so a non-LAP link gets its input set back
    // unchanged, not the empty LotLabelSet.
    Iterator it = labelSet.getLabelSet().iterator();
    if (!isLAP())
      return labelSet;

    // The lo numbers are kept and the ho is replaced by this link's own ho on the non-extendable
    // side, so labels line up with the local end.
    IHoNum srcHo;
    if (!isSrcExtendable()) //return the vcset from dst with src ho
      srcHo = getSrcHo();
    else
      srcHo = getDstHo();
    while (it.hasNext())
    {
      IHoLoNum holo = (IHoLoNum)it.next();
      retLabelSet.addLabel(HoLoFactory.createHoLoNum(srcHo, holo.getLoNum()));
    }
    if (db.on()) {db.println("recalcLabelSetForLAP: Returning " + retLabelSet.size() + " Labels");}
    return retLabelSet;
  }

  /**
   * returns the labels available at the destination end,
   * or null if the destination is not connected.
   */
  public ILabelSet getDstLabelSet(int oduSize, int frameType)
  {
    if (db.on()) {db.println("getDstLabelSet");}
    if (isLAP() && !isDstExtendable())
      return recalcLabelSetForLAP(getSrcLabelSet(oduSize, frameType));
    if (!getDst().getConnectionState())
      return null;
    IPoolModel pool = getDstPool();
    return getLabelSet(getDst(), pool, oduSize, frameType, false);
  }
  
  /**
   * Computes the labelset of the given pool on the given ne.
   * Lo circuit types get HoLo labels, the others get Ho labels.
   * Returns null if the pool or ne is missing or the ne does not
   * support the circuit size.
   */
  protected ILabelSet getLabelSet(INetElement ne, IPoolModel pool, int oduSize,
                                  int framingType, boolean causeIsSrc)

  {
    // A null result means no labels at all, unlike an empty set; callers such as
    // getAvailableHoNumbers then return no numbers.
    if (pool == null || ne == null)
      return null;

    if (!ne.canSupportCircuitSize(framingType, oduSize))
    {
      if (db.on()) {db.println("NE does not support circuit size");}
      return null;
    }
    if (db.on()) {db.println("getLabelSet: Link : " + prettyString());}
    ILabelSet retvcset;

    if (db.on()) {db.println("getLabelSet: Pool entIdx => " + Integer.toHexString(pool.getEntityIndex()));}

    // For lo circuit types the ho path width comes from the lo tunnel that would carry the
    // circuit, not from the odu size itself.
    int usedTunnelSize = NetCircuitManager.instance().calcFramingType(framingType, oduSize);
    ICircuitType ckttypeobj = CircuitType.getCircuitType(framingType);

    // we check for lot circuit types not for lot links
    // as we are asking for available numbers.
    boolean isLoTunnl = ckttypeobj.isLoCircuitType() || ckttypeobj.isLoVcatCircuitType();

    short size2widthOfHoCircuit;
    if (isLoTunnl)
      size2widthOfHoCircuit = CircuitSize.getCircuitSize(getLoTunnelSize(usedTunnelSize)).size2widthOfHoCircuit();
    else
      size2widthOfHoCircuit = CircuitSize.getCircuitSize(oduSize).size2widthOfHoCircuit();

    if (isLoTunnl)
    {
      if (isLOTunnel() || isLAP())
        retvcset = new LotLabelSet();
      else
        retvcset = new LoLabelSet();
    }
    else
    {
      retvcset = new HoLabelSet();
    }
    if (isLoTunnl)
    {
      INodeModel node = ne.getNodeModel();
      ILoAditModel[] localadits = node.getConnectionModels().getLoAditsInPool(pool);
      localadits = aditsWithCapacity(localadits, CircuitSize.getCircuitSize(oduSize));

      for (int i=0; i < localadits.length; i++)
      {
        IHoNum compHo = physicalHo(localadits[i]);
        // A lo tunnel or LAP link carries exactly one ho at each end, so lo adits on any other ho
        // are skipped.
        if (isLOTunnel() || isLAP())
        {
           // only the ho of this lot link's own end applies
           if (causeIsSrc)
           {
             if (!compHo.equals(getSrcHo()))
               continue;
             if (db.on()) {db.println("getLabelSet: Lot Ho " + compHo);}
           }
           else
           {
             if (!compHo.equals(getDstHo()))
               continue;
             if (db.on()) {db.println("getLabelSet: Lot Ho " + compHo);}
           }
        }
        else
        {
          // skip hos already carried by a lo tunnel link
          if (causeIsSrc)
          {
            if (net.findLoTunnelNetLink(ne, getDst(), getSrcEntityIndex(), compHo) != null)
              continue;
          }
          else
          {
            if (net.findLoTunnelNetLink(ne, getSrc(), getDstEntityIndex(), compHo) != null)
              continue;
          }
        }
        short loCapToLookFor = CircuitSize.getCircuitSize(oduSize).size2widthOfLoCircuit();
        Set numSet = getAllLoNums(localadits[i].getAvailableLos(loCapToLookFor));
        if (db.on()) {db.println("getLabelSet: Num Los " + numSet.size());}
        Iterator loit = numSet.iterator();
        while (loit.hasNext())
        {
          // get the los on the local and put in the set
          ILoNum loNum = (ILoNum)loit.next();
          retvcset.addLabel(HoLoFactory.createHoLoNum(compHo, loNum));
        }
      }
    }
    // Free ho paths of the pool are added only for these link types; others get labels only from
    // existing lo adits.
    if (getLinkType() == 1
        || getLinkType() == 4
        || getLinkType() == 3
        || getLinkType() == 9
        || getLinkType() == 8
        )
    {
      IPathInfo[] paths = pool.getAvailablePaths(size2widthOfHoCircuit);
      if (db.on()) {db.println("getLabelSet: obtained available paths for pathSize " + size2widthOfHoCircuit);}
      if (db.on()) {db.println("getLabelSet: paths.length = " + paths.length);}
      IHoNum baseHo = getBaseHo(pool, usedTunnelSize);
      Set homap = getAllHoNums(pool.getNodeModel(),paths, baseHo);
      Iterator hoit = homap.iterator();
      while (hoit.hasNext())
      {
        IHoNum compHo = (IHoNum)hoit.next();
        // Ho circuits take the free ho as a label; lo circuits get every lo of that ho, since a
        // free path has no los in use.
        if (!isLoTunnl)
        {
          retvcset.addLabel(compHo);
          continue;
        }
        List numSet = HoLoFactory.getAllLoNums(compHo.getFramingType(), oduSize);
        for (Iterator loit = numSet.iterator(); loit.hasNext();)
        {
          ILoNum loNum = (ILoNum)loit.next();
          retvcset.addLabel(HoLoFactory.createHoLoNum(compHo, loNum));
        }
      }
    }
    if (db.on()) {db.println("getLabelSet: Returning " + retvcset.size() + " Labels");}
    return retvcset;
  }

  public List getAvailableHoNumbers(int oduSize, int frameType)
  {
    List list = new ArrayList();
    getAvailableHoNumbers(list, oduSize, frameType);
    return list;
  }

  public void getAvailableHoNumbers(Collection list, int oduSize, int frameType)
  {
    // A TreeSet both drops duplicate hos, since many HoLo labels share one ho, and returns them in
    // sorted order.
    Set numSet = new TreeSet();
    ILabelSet srcLabSet = getSrcLabelSet(oduSize, frameType);
    ILabelSet dstLabSet = getDstLabelSet(oduSize, frameType);
    // Either end being disconnected makes its label set null, and this call then adds nothing to
    // the list.
    if (srcLabSet == null || dstLabSet == null)
      return;
    srcLabSet.intersectSelf(dstLabSet);
    for (Iterator it = srcLabSet.getLabelSet().iterator(); it.hasNext();)
    {
      Object o = it.next();
      if (o instanceof IHoNum)
      {
        numSet.add(o);
      }
      else
      {
        IHoLoNum holo = (IHoLoNum)o;
        numSet.add(holo.getHoNum());
      }
    }
    list.addAll(numSet);
  }

  protected ILoAditModel[] getSrcLoAdits(ICircuitSize size)
  {
    return getLoAdits(this.getSrc(), getSrcEntityIndex(), size);
  }

  protected ILoAditModel[] getSrcLoAdits()
  {
    return getSrcLoAdits(null);
  }

  protected ILoAditModel[] getDstLoAdits(ICircuitSize size)
  {
    return getLoAdits(this.getDst(), getDstEntityIndex(), size);
  }

  protected ILoAditModel[] getDstLoAdits()
  {
    return getDstLoAdits(null);
  }

  protected ILoAditModel[] getLoAdits(INetElement ne, int entityIdx, ICircuitSize size)
  {
    INodeModel node = ne.getNodeModel();
    ILoAditModel[] adits = node.getConnectionModels().getLoAditsInPool(getPool(ne, entityIdx));
    adits = aditsWithCapacity(adits,size);
    // On SDH, while a portgroup is being created only the lo adits
    // reserved for a portgroup are kept; otherwise only the ones
    // not reserved for a portgroup are kept.
    if (node.getTdmProtocolTypeObj().isSdh())
    {
      List lst = new ArrayList();
      for (int i = 0; i < adits.length; i++)
      {
        ILoAditModel adit = adits[i];
        boolean inPortGrp = adit.isReservedForPortGroup();
        // The XOR keeps an adit when it is reserved for a port group and one is being created, or
        // when it is not reserved and none is being created; the other two combinations are
        // dropped.
        if (PortGrouping.getInstance().isInCreation() ^ !inPortGrp)
          lst.add(adit);
      }
      // The array is rebuilt only when the filter removed something, so callers get the original
      // array back when every adit passed.
      if (lst.size() != adits.length)
        adits = (ILoAditModel[])lst.toArray(new ILoAditModel[0]);
    }
    return adits;
  }

  public void getAvailableLoNumbers(Collection list, IHoNum hoTnNum, int oduSize)
  {
    list.addAll(getAvailableLoNumbers(hoTnNum, oduSize));
  }

  /**
   * Returns the list of available Lo Numbers on the given ho.
   */
  public List getAvailableLoNumbers(IHoNum hoLabel, int oduSize)
  {
    return getAvailLoNums(hoLabel, false, oduSize);
  }

  public List getAvailLoNums(IHoNum hoLabel, boolean forLotunnel, int oduSize)
  {
    List list = new ArrayList();
    boolean infoAdded = false;
    IHoNum srcHo,dstHo;
    srcHo = dstHo = hoLabel;
    if (db.on()) {db.println("getAvailLoNums: looking at link " + prettyString() + "srcExtensible = " + isSrcExtendable() + " dstExtensible " + isDstExtendable());}
    if (isLOTunnel() || isLAP())
    {
      // Lo tunnel and LAP links are not valid carriers when the lo numbers are wanted for building
      // a lo tunnel.
      if (forLotunnel)
      {
        if (db.on()) {db.println("getAvailLoNums: Tunnel is not a valid link");}
        return list;
      }
      srcHo = getSrcHo();
      dstHo = getDstHo();
    }
    // A LAP or lo tunnel link with no ho at its source end has nothing to offer, so an empty list
    // is returned.
    if (srcHo == null)
      return list;
    int framingType = srcHo.getFramingType();
    ILoAditModel[] srcAdits = getSrcLoAdits();
    ILoAditModel[] dstAdits = getDstLoAdits();

    ILoAditModel srcLoAdit, dstLoAdit;
    srcLoAdit = (ILoAditModel)linearSearch(srcAdits, srcHo, AditComparator.instance());
    dstLoAdit = (ILoAditModel)linearSearch(dstAdits, dstHo, AditComparator.instance());

    if (isLAP())
    {
      // the los available on the lo adit of the extendable end
      short loSize = CircuitSize.getCircuitSize(oduSize).size2widthOfLoCircuit();
      // srcLoAdit or dstLoAdit may be null if no adit matched the ho; then nothing is added here.
      if (isSrcExtendable())
      {
        if (srcLoAdit != null)
          list.addAll(getAllLoNums(srcLoAdit.getAvailableLos(loSize)));
      }
      else if (isDstExtendable() && dstLoAdit != null)
        list.addAll(getAllLoNums(dstLoAdit.getAvailableLos(loSize)));
      if (!list.isEmpty())
      {
        if (db.on()) {db.println("getAvailLoNums: " + list.size() + " Lo Numbers are available");}
        infoAdded = true;
      }
    }
    
    // the los available on both the src and dst lo adits
    if (srcLoAdit != null && dstLoAdit != null)
    {
      short loSize = CircuitSize.getCircuitSize(oduSize).size2widthOfLoCircuit();
      Set set = getCommonLoNums(srcLoAdit.getAvailableLos(loSize), dstLoAdit.getAvailableLos(loSize));
      if (set != null)
      {
        list.addAll(set);
        if (db.on()) {db.println("getAvailLoNums: " + set.size() + " Lo Numbers are available");}
	infoAdded = true;
      }
    }

    // The pool fallback runs only when neither the LAP lookup nor the common lo adit lookup added
    // anything; a common set that was found but empty still counts as found and skips the
    // fallback.
    if (!infoAdded)
    {
      // fall back on the available ho paths of the src and dst pools
      short size2widthOfHoCircuit = CircuitSize.getCircuitSize(CircuitSize.getLoTunnelSize(framingType).getEnum()).size2widthOfHoCircuit();
      IPoolModel pool1 = getSrcPool();
      IPoolModel pool2 = getDstPool();
      IPathInfo[] pathinfo1 = pool1.getAvailablePaths(size2widthOfHoCircuit);
      IPathInfo[] pathinfo2 = pool2.getAvailablePaths(size2widthOfHoCircuit);
      if (getLinkType() == 1 || getLinkType() == 3 || getLinkType() == 9)
      {
        IPathInfo sPath = (IPathInfo)linearSearch(pathinfo1, hoLabel, new PathInfoComparator(pool1, framingType));
	IPathInfo dPath = (IPathInfo)linearSearch(pathinfo2, hoLabel, new PathInfoComparator(pool2, framingType));
        // When the ho is a free path at both ends, every lo number for the framing type and size
        // is offered, since no lo adit has taken any of it yet.
        if ((sPath != null) && (dPath != null))
          list.addAll(HoLoFactory.getAllLoNums(framingType, oduSize));
	// These two branches cover an ho that is already cross connected at one end and still a free
	// path at the other; the los free on that one adit are added.
	if ((srcLoAdit != null) && (dPath != null))
	{
          Set set = getAllLoNums(srcLoAdit.getAvailableLos(CircuitSize.getCircuitSize(oduSize).size2widthOfLoCircuit()));
	  if (set != null)
	    list.addAll(set);
	}
	if ((sPath != null) && (dstLoAdit != null))
	{
          Set set = getAllLoNums(dstLoAdit.getAvailableLos(CircuitSize.getCircuitSize(oduSize).size2widthOfLoCircuit()));
	  if (set != null)
	    list.addAll(set);
	}
      }
    }
    if (db.on()) {db.println("getAvailLoNums: returning " + list.size() + " Lo Numbers");}
    return list;
  }

  // compares lo adits and HoNums by physical ho, for the linearsearch
  private static class AditComparator implements Comparator
  {
    static AditComparator instance_ = new AditComparator();

    static AditComparator instance()
    {
      return instance_;
    }

    public int compare(Object o1, Object o2)
    {
      IHoNum hohum1, hoHum2;
      if (o1 instanceof ILoAditModel) hohum1 = AbstractNetLink.physicalHo((ILoAditModel)o1);
      else hohum1 = (IHoNum)o1;

      if (o2 instanceof ILoAditModel) hoHum2 = AbstractNetLink.physicalHo((ILoAditModel)o2);
      else hoHum2 = (IHoNum)o2;

      return AbstractNetLink.holoComp.compare(hohum1, hoHum2);
    }

    public boolean equals(Object obj)
    {
      return obj instanceof AditComparator;
    }
  }

  // compares path infos and HoNums by physical ho, for the linearsearch
  private static class PathInfoComparator implements Comparator
  {
    INodeModel node;
    IHoNum pathInfoBase;

    public PathInfoComparator(IPoolModel pool, int framingType)
    {
      node = pool.getNodeModel();
      pathInfoBase = AbstractNetLink.getBaseHo(pool, framingType);
    }

    public int compare(Object o1, Object o2)
    {
      IHoNum hohum1, hoHum2;
      if (o1 instanceof IPathInfo) hohum1 = AbstractNetLink.physicalHo(node, pathInfoBase, (IPathInfo)o1);
      else hohum1 = (IHoNum)o1;

      if (o2 instanceof IPathInfo) hoHum2 = AbstractNetLink.physicalHo(node, pathInfoBase, (IPathInfo)o2);
      else hoHum2 = (IHoNum)o2;

      return AbstractNetLink.holoComp.compare(hohum1, hoHum2);
    }

    public boolean equals(Object obj)
    {
      return obj instanceof PathInfoComparator;
    }
  }

  /**
   * protection types of the lots of a lap or lo tunnel link
   */
  protected interface ILotProtectionType
  {
    int LOT_PROTECTION_UNDEFINED = 0;
    int LOT_UNPROTECTED          = 1;
    int LOT_PROTECTED            = 2;
    int LOT_MIXED_PROTECTION     = 3;
  }
}
