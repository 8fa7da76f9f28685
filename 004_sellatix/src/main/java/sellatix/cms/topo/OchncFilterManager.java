/*
 * Decides whether a candidate link can carry the next hop of an OCHNC or OCH-Trail circuit route,
 * and reports a refusal by throwing xLinkNotUsable with a reason. A manager is built around the
 * candidate link, and isUsable is called with the route preferences and the previous (parent)
 * link. doIsUsable checks the link state and node connections and finds the reverse-direction link
 * when the circuit is bidirectional. It then asks OchncHelper whether the channel can cross the
 * node shared with the parent link, and the circuit's end nodes between circuit ports and link
 * ports. Failures on the reverse link are rewrapped by handleOppositeNotUsable; the static
 * findLinkForReversePath pairs any link with its reverse.
 */
package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FeatureUnsupported;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.route.SptCompositeNetLink;
import sellatix.cms.route.xLinkNotUsable;
import sellatix.cms.ui.Wavelength;
import sellatix.util.DetailedLog;
import sellatix.util.SDebug;

import java.util.Iterator;

public class OchncFilterManager {

  /**
   * Candidate link under evaluation; every check in the usability path reads it, and it is null
   * only for instances made by the static findLinkForReversePath, which never reads it.
   */
  private INetLink myLink;
  /**
   * Debug sink; every log line is guarded by on() or isFinestEnabled() so message strings are only
   * built when that level is active.
   */
  private SDebug myDb;

  public OchncFilterManager(INetLink link, SDebug db) {
    myLink = link;
    myDb = db;
  }

  /**
   * Static entry that builds a throwaway manager with no candidate link, because the reverse-path
   * search only needs the debug sink and the link passed in.
   */
  public static INetLink findLinkForReversePath(INetLink nLink, SDebug debug) {
    OchncFilterManager ocm = new OchncFilterManager(null, debug);
    return ocm.findLinkForReversePath(nLink);
  }

  /**
   * Scans links adjacent to nLink's destination node and returns the first one that runs between
   * the same two nodes and matches nLink's kind-specific pairing rules, or null if none match or a
   * required lookup on nLink itself fails.
   */
  private INetLink findLinkForReversePath(INetLink nLink) {
    if (myDb.on())
      myDb.println("Called findLinkForReversePath for " + nLink);

    INetLink opposite = null;
    // Only the destination node's adjacency list is scanned; the node-id filters below still
    // accept a candidate in either orientation between the two nodes.
    Iterator<INetLink> linkList = nLink.getDst().getAdjacencyList().iterator();
    INetLink nAdjLink;
    boolean isOts2OtsVl = false;
    boolean isTmpOts2OtsVl;
    boolean isLmpDL = false;
    int origSrcSide = -1;
    int origDstSide = -1;
    
    // LMP data links are paired by link-model entity indexes instead of by sides or shelves.
    if(nLink instanceof LmpDataLinkNetLink) {
      isLmpDL = true;
    }
    
    // For a virtual link, the OTS-port flag and, when set, the optics sides of both ends are
    // computed once up front; any failure here aborts the whole search with null since no
    // candidate could be compared.
    if (nLink.isVirtual()) {
      VirtualNetLink nVlLink = (VirtualNetLink) nLink;
      try {
        isOts2OtsVl = nVlLink.isBetweenOtsPorts();
      } catch (AbstractCmsNoSuchEntityException e) {
        myDb.warning("Cannot get if " + nLink + " is between OTS ports: "
          + e.getMessage());
        return null;
      }
      
      // Sides stay -1 when the link is not OTS-to-OTS; they are then never compared, because that
      // branch requires both links to be OTS-to-OTS.
      if(isOts2OtsVl) {
        try {
          origSrcSide = nLink.getSrc().getNodeModel() .getINodeOpticsTopologyModel().getSideForOtsPort(nLink.getSrcEntityIndex());
        } catch (Exception e) {
          myDb.warning("[" + nLink + "]Cannot get side for OTS source port "
              + Integer.toHexString(nLink.getSrcEntityIndex()) + ": " + e.getMessage());
          return null;
        }
        
        try {
          origDstSide = nLink.getDst().getNodeModel().getINodeOpticsTopologyModel().getSideForOtsPort(nLink.getDstEntityIndex());
        } catch (Exception e) {
          myDb.warning("[" + nLink + "]Cannot get side for OTS destination port "
              + Integer.toHexString(nLink.getDstEntityIndex()) + ": "
              + e.getMessage());
          return null;
        }
      }
      
      if (myDb.isFinestEnabled())
        myDb.finest("Link sides are: " + origSrcSide + " and " + origDstSide);
    }

    // The first matching candidate wins and ends the loop, so if several would match, adjacency
    // list order decides.
    while (linkList.hasNext()) {
      nAdjLink = linkList.next();

      if (myDb.isFinestEnabled())
        myDb.finest("Trying adjacent link  " + nAdjLink);

      // The link itself and its recorded reverse link are excluded; the reverse link is skipped
      // here rather than returned.
      if (nAdjLink.equals(nLink)) continue;

      if (nAdjLink.equals(nLink.getReverseLink())) {
        if (myDb.isFinestEnabled())
          myDb.finest("Reverse link skipped");
        continue;
      }

      // Both endpoints of the candidate must be among nLink's two nodes, so a link from node A to
      // node C is dropped when nLink joins A and B.
      if ((nAdjLink.getSrc().getNodeId() != nLink.getSrc().getNodeId())
          && (nAdjLink.getSrc().getNodeId() != nLink.getDst().getNodeId())) {
        if (myDb.isFinestEnabled())
          myDb.finest("Different Src nodes - skipped");
        continue;
      }

      if ((nAdjLink.getDst().getNodeId() != nLink.getSrc().getNodeId())
          && (nAdjLink.getDst().getNodeId() != nLink.getDst().getNodeId())) {
        if (myDb.isFinestEnabled())
          myDb.finest("Different Dst nodes - skipped");
        continue;
      }


      // Pairing needs both links to be LMP data links; a failing link-model lookup just skips that
      // candidate.
      if (isLmpDL && nAdjLink instanceof LmpDataLinkNetLink) {
        try {
          int origLinkSrcEntityIdx = nLink.getLinkModel().srcEntityIndex();
          int origLinkDstEntityIdx = nLink.getLinkModel().dstEntityIndex();
          int adjLinkSrcEntityIdx = nAdjLink.getLinkModel().srcEntityIndex();
          int adjLinkDstEntityIdx = nAdjLink.getLinkModel().dstEntityIndex();
          
          boolean isOpposite = false;
          if((origLinkDstEntityIdx == adjLinkSrcEntityIdx) || (origLinkSrcEntityIdx == origLinkDstEntityIdx)) {
            isOpposite = true;
          }
          
          if((origLinkSrcEntityIdx == adjLinkSrcEntityIdx) || (origLinkSrcEntityIdx == adjLinkDstEntityIdx))
            isOpposite = true;
          
          if (isOpposite) {
            opposite = nAdjLink; // even if we have many...
            break;
          }
        } catch (Exception e) {
          continue;
        }
      }
      else if (nAdjLink.isVirtual() && nLink.isVirtual()) {
        // Both links are virtual: OTS-to-OTS pairs are matched by optics sides, pairs where
        // neither is OTS-to-OTS are matched by VirtualLinksDirector peering, and mixed pairs are
        // discarded.
        VirtualNetLink nAdjVl = (VirtualNetLink) nAdjLink;
        int tmpOrigSrcSide;
        int tmpOrigDstSide;

        try {
          isTmpOts2OtsVl = nAdjVl.isBetweenOtsPorts();
        } catch (AbstractCmsNoSuchEntityException e) {
          myDb.warning("Cannot get if " + nAdjLink + " is between OTS ports: "
            + e.getMessage());
          continue;
        }

        // Side matching depends on orientation: the same source node needs equal sides, a reversed
        // candidate needs crossed sides.
        if ((isOts2OtsVl) && (isTmpOts2OtsVl)) {
        
          try {
            tmpOrigSrcSide = nAdjLink.getSrc().getNodeModel().getINodeOpticsTopologyModel().getSideForOtsPort(nAdjLink.getSrcEntityIndex());
          }
          catch (Exception e) {
            myDb.warning("[" + nAdjLink + "]Cannot get side for OTS source port "
                          + Integer.toHexString(nAdjLink.getSrcEntityIndex())
                          + ": " + e.getMessage());
            continue;
          }

          try {
            tmpOrigDstSide = nAdjLink.getDst().getNodeModel().getINodeOpticsTopologyModel().getSideForOtsPort(nAdjLink.getDstEntityIndex());
          } catch (Exception e) {
            myDb.warning("[" + nAdjLink + "]Cannot get side for OTS destination port "
                + Integer.toHexString(nAdjLink.getDstEntityIndex()) + ": "
                + e.getMessage());
            continue;
          }  
          
          if (myDb.isFinestEnabled())
            myDb.finest("Tmp Link sides are: " + tmpOrigSrcSide + " and "
              + tmpOrigDstSide);

          if (nLink.getSrc().getNodeId() == nAdjLink.getSrc().getNodeId()) {
            if ((origSrcSide == tmpOrigSrcSide)
                && (origDstSide == tmpOrigDstSide)) {
              opposite = nAdjLink; // even if we have many...
              break;
            }
          }
          else if (nLink.getSrc().getNodeId() == nAdjLink.getDst().getNodeId()) {
            // Example: nLink runs from A side 1 to B side 2 and the candidate from B side 2 to A
            // side 1; nLink's source A equals the candidate's destination, so 1 equals the
            // candidate's destination side 1 and 2 equals its source side 2, and the candidate is
            // returned.
            if ((origSrcSide == tmpOrigDstSide)
                && (origDstSide == tmpOrigSrcSide)) {
              opposite = nAdjLink; // even if we have many...
              break;
            }
          }
        }
        else {
          // An OTS-to-OTS virtual link is never paired with one that is not, even if they would be
          // peers.
          if ((isOts2OtsVl) || (isTmpOts2OtsVl)) {
            if (myDb.isFinestEnabled())
              myDb.finest("Discarded since isOts2OtsVl = " + isOts2OtsVl
                + " and isTmpOts2OtsVl = " + isTmpOts2OtsVl);
            continue;
          }

          // A lookup failure while testing peering only skips this candidate; the search continues
          // with the next one.
          try {
            if (VirtualLinksDirector.arePeers((VirtualNetLink) nLink, nAdjVl)) {
              if (myDb.isFinestEnabled())
                myDb.finest("Links are peer");
              opposite = nAdjLink; // even if we have many...
              break;
            }
          } catch (AbstractCmsNoSuchEntityException e) {
            myDb.warning("Cannot get if " + nLink + " and " + nAdjLink
              + " are VL peers: " + e.getMessage());
            continue;
          }
        }


      }
      else if ((nAdjLink instanceof DwdmNetLink)
          && (nLink instanceof DwdmNetLink)) {

        // Shelf ids default to 0, which getShelfId also returns for nodes that are not multishelf,
        // so single-shelf nodes compare equal on shelf.
        int origLinkSrcShelfId = 0;
        int origLinkDstShelfId = 0;
        int tempLinkSrcShelfId = 0;
        int tempLinkDstShelfId = 0;

        try {
          origLinkSrcShelfId = getShelfId(nLink.getSrc(), nLink.getSrcEntityIndex());
          origLinkDstShelfId = getShelfId(nLink.getDst(), nLink.getDstEntityIndex());
          tempLinkSrcShelfId = getShelfId(nAdjLink.getSrc(), nAdjLink.getSrcEntityIndex());
          tempLinkDstShelfId = getShelfId(nAdjLink.getDst(), nAdjLink.getDstEntityIndex());
        }
        catch (Exception e) {
          myDb.warning("Cannot get shelf ID: " + e.getMessage());
          continue;
        }

        // The candidate must be the exact mirror: it runs from nLink's destination node to its
        // source node, with source and destination shelves and slots crossed, and the same
        // protection role. Example: A shelf 1 slot 3 to B shelf 2 slot 5 pairs only with B shelf 2
        // slot 5 to A shelf 1 slot 3.
        if ((nAdjLink.getSrc().getNodeId() != nLink.getDst().getNodeId())
            || (nAdjLink.getDst().getNodeId() != nLink.getSrc().getNodeId())
            || (origLinkSrcShelfId != tempLinkDstShelfId)
            || (origLinkDstShelfId != tempLinkSrcShelfId)
            || (nAdjLink.getSrcSlotNumber() != nLink.getDstSlotNumber())
            || (nAdjLink.getDstSlotNumber() != nLink.getSrcSlotNumber())
            || (nAdjLink.getProtectionRole() != nLink.getProtectionRole()))
          continue;
        opposite = nAdjLink; // even if we have many...
        break;
      }
    }

    if (myDb.on())
      myDb.println("Opposite link is " + opposite);
    return opposite;
  }

  /**
   * Returns the shelf of the entity at entityIdx on the node, or 0 when the node does not provide
   * the multishelf feature or is not multishelf; the feature check comes first, before
   * isMultishelf is asked.
   */
  private int getShelfId(INetElement neSide, int entityIdx) throws Exception {
    int shelfId = 0;
    INodeModel node = neSide.getNodeModel();
    if (node.provides(Feature.MULTISHELF) && node.isMultishelf()) {
      shelfId = getEntityModel(neSide, entityIdx).getShelfId();
    }

    if (myDb.isFinestEnabled())
      myDb.finest("getShelfId(" + neSide.getName() + ", "
        + Integer.toHexString(entityIdx) + ") = " + shelfId);

    return shelfId;
  }

  /**
   * Resolves an entity index to its model through the node's entity table; exceptions from the
   * lookup propagate to the caller's catch.
   */
  private IEntityModel getEntityModel(INetElement neSide, int entityIdx)
      throws Exception {
    IEntityModel entityModel = null;
    INodeModel witnessNodeModel = neSide.getNodeModel();
    entityModel = witnessNodeModel.getEntityTable() .getEntityModelByIndex(entityIdx);

    return entityModel;
  }

  /**
   * Logs around doIsUsable and rethrows its refusal unchanged; it never returns false, so a caller
   * must treat a thrown xLinkNotUsable as the negative answer.
   */
  public boolean isUsable(RoutePrefs prefs, INetLink nLink)
      throws xLinkNotUsable {
    if (myDb.on())
      myDb.println("========================= isUsable called");
    try {
      doIsUsable(prefs, nLink);
    }
    catch (xLinkNotUsable e) {
      if(myDb.on())
        myDb.println("========================= is not usable: " + 
                        e.getString() + "\n=========================");
      throw e;
    }

    if (myDb.on())
      myDb.println("========================= isUsable");
    return true;
  }

  /**
   * Runs the checks in order: circuit type, parent link kind, link up, both nodes connected,
   * reverse link, source-node ports, parent junction, destination-node ports. The first failing
   * check throws, and the later ones are not run.
   */
  public boolean doIsUsable(RoutePrefs prefs, INetLink nLink)
      throws xLinkNotUsable {
    
    // Only OCHNC and OCH-Trail tunnel circuits are handled; any other circuit type is refused
    // before the link is examined.
    if (!prefs.isOchncCircuit() && !prefs.isOchTrailTunnelCircuit())
      throw new xLinkNotUsable("Usable only for OCHNC and OCH-Trail circuits");

    // nLink is the previous link on the route and may be null for the first hop; a temporary SPT
    // composite is replaced by its last link, since only that link touches the candidate.
    INetLink ochncLink = nLink;
    if(ochncLink!=null) {
      if(ochncLink.isTemporarySptLink())
        ochncLink = ((SptCompositeNetLink) ochncLink).getLastLink();
    }

    // OCHNC parent links must be DWDM, virtual or LMP data links; OCH-Trail tunnel circuits accept
    // any parent kind.
    if ((ochncLink != null) && !(ochncLink instanceof DwdmNetLink) &&
        !(ochncLink instanceof VirtualNetLink) && !prefs.isOchTrailTunnelCircuit() &&
        !(ochncLink instanceof LmpDataLinkNetLink))
      throw new xLinkNotUsable("Parent link " + ochncLink + " must be OTS/PPC link");

    // state 1 means the link is up
    if (myLink.state() != 1)
      throw new xLinkNotUsable("Link is Not UP");

    if (!myLink.getDst().getConnectionState())
      throw new xLinkNotUsable("Destination Node not connected");

    if (!myLink.getSrc().getConnectionState())
      throw new xLinkNotUsable("Source Node not connected");
      
    // Bidirectional circuits need the reverse-direction partner of the candidate; for
    // unidirectional OCHNC, opposite stays null and all reverse checks below are skipped.
    INetLink opposite = null;
    if (isBidirectional(prefs)) {
      opposite = findLinkForReversePath(myLink);
      if (opposite == null)
        throw new xLinkNotUsable("Opposite link not found");      
    }

    // The source-node port check applies only when the candidate leaves the circuit's source node,
    // that is, when it is the first hop.
    if (myLink.getSrc().getNodeId() == prefs.getSrc().getNodeId())
      checkSrcConnections(prefs, opposite);
    
    // The parent junction is checked only when a parent exists; a first hop has none.
    if (ochncLink != null)
      checkOchncConnections(prefs, ochncLink, opposite);

    // The destination-node port check applies only when the candidate reaches the circuit's
    // destination node; a single-hop route runs both end checks.
    if (myLink.getDst().getNodeId() == prefs.getDst().getNodeId())
      checkDstConnections(prefs, opposite);

    return true;
  }

  /**
   * Dispatches on circuit type; the OCH-Trail branch is reached only for tunnel circuits, which
   * are always bidirectional, so opposite is non-null there.
   */
  private void checkSrcConnections(RoutePrefs prefs, INetLink opposite)
    throws xLinkNotUsable {
    if (myDb.on())
      myDb.println("First link check on source node " + myLink.getSrc().getName());
    
    if (prefs.isOchncCircuit())
      checkOchncSrcConnections(prefs, opposite);
    else
      checkOchTrailSrcConnections(prefs, opposite);
      
    if (myDb.on())
        myDb.println("First link check completed");
  }
  
  private void checkDstConnections(RoutePrefs prefs, INetLink opposite)
    throws xLinkNotUsable {
    if (myDb.on())
      myDb.println("Last link check on destination node " + myLink.getDst().getName());
    
    if (prefs.isOchncCircuit())
      checkOchncDstConnections(prefs, opposite);
    else
      checkOchTrailDstConnections(prefs, opposite);
      
    if (myDb.on())
        myDb.println("Last link check completed");
  }
  
  /**
   * At the source node the forward link must be reachable from the circuit's source port, and the
   * reverse link, which ends at this node, must reach the circuit's secondary destination port on
   * the same channel.
   */
  private void checkOchncSrcConnections(RoutePrefs prefs, INetLink opposite) 
    throws xLinkNotUsable {
    if (myDb.on()) {
      myDb.println("============> Forward check");
      myDb.println("First link check for forward link " + myLink);
    }
    OchncHelper.checkAreConnectedByOCHNCPath(
      prefs.getSrc(), prefs.getcktSrcEntityIndex(), 
      myLink.getSrcEntityIndex(), prefs.getcktOptChannel());
    if (myDb.on()) 
      myDb.println("<============ Forward check");
      
    if (opposite != null) {
      if (myDb.on()) {
        myDb.println("============> Reverse check");
        myDb.println("First link check for reverse link " + opposite);
      }
      try {
        // The reverse link's destination port is used because the reverse link arrives back at the
        // source node.
        OchncHelper.checkAreConnectedByOCHNCPath(
          prefs.getSrc(), prefs.getcktSecDstEntityIndex(), 
          opposite.getDstEntityIndex(), prefs.getcktOptChannel());
      } catch(xLinkNotUsable e) {
        handleOppositeNotUsable(e, opposite);
      }
      if (myDb.on()) 
        myDb.println("<============ Reverse check");
    }
  }
  
  private void checkOchncDstConnections(RoutePrefs prefs, INetLink opposite)
    throws xLinkNotUsable {
    if (myDb.on()) {
      myDb.println("============> Forward check");
      myDb.println("Last link check for forward link " + myLink);
    }
    OchncHelper.checkAreConnectedByOCHNCPath(
      prefs.getDst(), prefs.getcktDstEntityIndex(), 
      myLink.getDstEntityIndex(), prefs.getcktOptChannel());
    if (myDb.on()) 
      myDb.println("<============ Forward check");
      
    if (opposite != null) {
      if (myDb.on()) {
        myDb.println("============> Reverse check");
        myDb.println("Last link check for reverse link " + opposite);
      }
      try {
        // Mirrors the source side: the reverse link leaves the destination node, so its source
        // port is paired with the circuit's secondary source port.
        OchncHelper.checkAreConnectedByOCHNCPath(
          prefs.getDst(), prefs.getcktSecSrcEntityIndex(), 
          opposite.getSrcEntityIndex(), prefs.getcktOptChannel());
      } catch(xLinkNotUsable e) {
        handleOppositeNotUsable(e, opposite);
      }
      if (myDb.on()) 
        myDb.println("<============ Reverse check");
    }
  }
  
  /**
   * For OCH-Trail the candidate must leave the source node through the colocated OCH ports of the
   * circuit trunk port, in both directions.
   */
  private void checkOchTrailSrcConnections(RoutePrefs prefs, INetLink opposite) 
    throws xLinkNotUsable {
    INetElement neSide = prefs.getSrc();
    int myPort = myLink.getSrcEntityIndex();
    int circuitPort = prefs.getcktSrcEntityIndex();
    int wavelength = prefs.getcktOptChannel();
    
    // A virtual candidate whose source port is not a transmit port cannot start the trail at this
    // node.
    if(myLink.isVirtual() && !((VirtualNetLink) myLink).isSrcPortTX())
      throw new xLinkNotUsable("Link is not exiting the node.");
    
    if (myDb.on()) {
      myDb.println("============> Forward check");
      myDb.println("First link check for forward link " + myLink);
    }
    
    checkOchTrailSrcDstConnections(neSide, myPort, circuitPort, wavelength);
    
    if (myDb.on()) 
      myDb.println("<============ Forward check");
      
    if (myDb.on()) {
      myDb.println("============> Reverse check");
      myDb.println("First link check for reverse link " + opposite);
    }
    
    try {
      // The reverse link is checked against the same circuit port as the forward link, with the
      // reverse link's destination port standing for the port on this node.
      checkOchTrailSrcDstConnections(neSide, opposite.getDstEntityIndex(), circuitPort, wavelength);
    } catch(xLinkNotUsable e) {
      handleOppositeNotUsable(e, opposite);
    }
    
    if (myDb.on()) 
      myDb.println("<============ Reverse check");
  }
  
  /**
   * Destination-side counterpart of the source check; no transmit-direction test is applied here.
   */
  private void checkOchTrailDstConnections(RoutePrefs prefs, INetLink opposite) 
    throws xLinkNotUsable {
    INetElement neSide = prefs.getDst();
    int myPort = myLink.getDstEntityIndex();
    int circuitPort = prefs.getcktDstEntityIndex();
    int wavelength = prefs.getcktOptChannel();
    
    if (myDb.on()) {
      myDb.println("============> Forward check");
      myDb.println("Last link check for forward link " + myLink);
    }
    
    checkOchTrailSrcDstConnections(neSide, myPort, circuitPort, wavelength);
    
    if (myDb.on()) 
      myDb.println("<============ Forward check");
      
    if (myDb.on()) {
      myDb.println("============> Reverse check");
      myDb.println("Last link check for reverse link " + opposite);
    }
    
    try {
      // The reverse link starts at the destination node, so its source port is the one matched to
      // the circuit port.
      checkOchTrailSrcDstConnections(neSide, opposite.getSrcEntityIndex(), circuitPort, wavelength);
    } catch(xLinkNotUsable e) {
      handleOppositeNotUsable(e, opposite);
    }
    
    if (myDb.on()) 
      myDb.println("============> Reverse check");
  }
  
  /**
   * Succeeds when some OCH port colocated with the circuit trunk port has an internal OCHNC path
   * to the link port for the wavelength; otherwise throws with the reason.
   */
  private void checkOchTrailSrcDstConnections(INetElement neSide, int port, int circuitPort,
      int wavelength) throws xLinkNotUsable {
    if (myDb.on()) {
      myDb.println("checkOchTrailSrcDstConnections(" + neSide.getName() + ", " + Integer.toHexString(port)
          + ", " + Integer.toHexString(circuitPort) + ", " + Wavelength.getWavelengthStringFromWavelength(wavelength) + ')');
    }
    
    // A link port equal to the circuit port is accepted only for virtual links, with no path
    // search; a physical link may not start or end on the circuit endpoint itself.
    if(port == circuitPort) {
      if (myLink.isVirtual()) {
        if (myDb.on()) {
          myDb.println("Link starts/terminates on circuit port "
              + Integer.toHexString(port));
        }
        return;
      }
      
      throw new xLinkNotUsable("Cannot start/terminate on circuit endpoints");
    }
    
    // The three lookup failures are all turned into the same refusal, naming the trunk port and
    // node.
    int[] trunkPorts = null;
    try {
      trunkPorts = OchTrailHelper.getColocatedOchPorts(neSide, circuitPort);
    } catch (AbstractCmsNoSuchEntityException e) {
      throw new xLinkNotUsable("Cannot get OCH ports for trunk port "
          + Integer.toHexString(circuitPort) + " on node " + neSide.getName()
          + ": " + e.getMessage());
    } catch (FeatureUnsupported e) {
      throw new xLinkNotUsable("Cannot get OCH ports for trunk port "
          + Integer.toHexString(circuitPort) + " on node " + neSide.getName()
          + ": " + e.getMessage());
    } catch (NoSuchInterface e) {
      throw new xLinkNotUsable("Cannot get OCH ports for trunk port "
          + Integer.toHexString(circuitPort) + " on node " + neSide.getName()
          + ": " + e.getMessage());
    }
    
    // An empty colocated port list means the trunk has no OCH ports to route through, so the link
    // is refused.
    if(trunkPorts.length == 0)
      throw new xLinkNotUsable("Trunk " + Integer.toHexString(circuitPort) + " on node " 
          + neSide.getName() + " is not colocated");
    
    // The first colocated port with a path ends the check; a failed port is only logged, and the
    // next one is tried.
    for(int i = 0;i < trunkPorts.length;++i) {
      try {
        if (myDb.on()) {
          myDb.println("Checking internal OCHNC path for OCH port "
            + Integer.toHexString(trunkPorts[i]));
        }
        OchncHelper.checkAreConnectedByOCHNCPath(neSide, trunkPorts[i], port, wavelength);
        if (myDb.on()) {
          myDb.println("Internal OCHNC path found");
        }
        return;
      } catch (xLinkNotUsable e) {
        if (myDb.on()) {
          myDb.println("Internal OCHNC path not found");
        }
        continue;
      }
    }

    // Reached only when every colocated port failed.
    throw new xLinkNotUsable("Not connected through internal patchcords to the circuit on node " 
        + neSide.getName());
  }

  /**
   * Verifies the junction between parent and candidate in the forward direction, then the matching
   * junction between the parent's reverse link and the candidate's reverse link.
   */
  private void checkOchncConnections(RoutePrefs prefs, INetLink ochncLink, INetLink opposite)
  throws xLinkNotUsable {
    if (myDb.on())
      myDb.println("checkOchncConnections(" + ochncLink + ", " + opposite + ')');
      
    myLink.containsSrg(prefs.getExcludeSrgs());
    
    if (myDb.on())
      myDb.println("============> Forward check");
    checkOchncPath(prefs, ochncLink);
    if (myDb.on())
      myDb.println("<============ Forward check");
      
    if (opposite != null) {
      if (myDb.on())
        myDb.println("============> Reverse check");
      try {
        // LMP data link parents skip the reverse junction check entirely.
        if(!(ochncLink instanceof LmpDataLinkNetLink)) {
          INetLink oppOchncLink = findLinkForReversePath(ochncLink);
          if(oppOchncLink == null)
            throw new xLinkNotUsable("No opposite link found for previous link " + ochncLink);
          // A second manager built around the opposite link runs the same junction check, so
          // myLink in checkOchncPath becomes the reverse link and its parent becomes the parent's
          // reverse link.
          new OchncFilterManager(opposite, myDb).checkOchncPath(prefs, oppOchncLink);
        } 
      } catch(xLinkNotUsable e) {
        handleOppositeNotUsable(e, opposite);
      }
      
      if (myDb.on())
        myDb.println("<============ Reverse check");
    }
  }
  
  /**
   * Finds the node shared by the parent link and myLink and checks that the channel can cross it
   * from the parent's port to myLink's port.
   */
  private void checkOchncPath(RoutePrefs prefs, INetLink link) throws xLinkNotUsable {
    int wavelength = prefs.getcktOptChannel();
    if (myDb.on()) {
      myDb.println("Checking available OCHNC path from parent: "
        + (link == null ? "-" : ("\n\t" + link.prettyString())) + "\n\t"
        + "to " + myLink.prettyString() + "\n" + "for channel "
        + Wavelength.getWavelengthStringFromWavelength(wavelength));
    }
    INetElement neSide = null;
    int port1 = 0;
    int port2 = 0;

    // Forward chaining is tried first: the parent ends where myLink starts. Otherwise myLink ends
    // where the parent starts, which is the case for reverse links checked through a second
    // manager.
    if (myLink.getSrc().getNodeId() == link.getDst().getNodeId()) {
      neSide = myLink.getSrc();
      port1 = link.getDstEntityIndex();
      port2 = myLink.getSrcEntityIndex();
    }
    else if (myLink.getDst().getNodeId() == link.getSrc().getNodeId()) {
      // In reversed chaining the ports are the parent's source and myLink's destination on
      // myLink's destination node.
      neSide = myLink.getDst();
      port1 = link.getSrcEntityIndex();
      port2 = myLink.getDstEntityIndex();
    }
    else {
      // Links that share no node in either orientation cannot be chained.
      throw new xLinkNotUsable("No common NE with parent link " + link.toString());
    }
    OchncHelper.checkAreConnectedByOCHNCPath(neSide, port1, port2, wavelength);
    if (myDb.on())
      myDb.println("OCHNC path found");
  }
  
  /**
   * OCH-Trail tunnels are always treated as bidirectional; OCHNC circuits only when their
   * directionality is 3.
   */
  private boolean isBidirectional(RoutePrefs prefs) {
    // directionality 3 means bidirectional
    return (prefs.isOchTrailTunnelCircuit() || 
      (prefs.isOchncCircuit() && (prefs.getDirectionality() == 3)));
  }
  
  /**
   * Always throws: it replaces the reverse-direction reason with a generic refusal and moves the
   * reverse link's description and the original reason into a DetailedLog attached to the new
   * exception.
   */
  private void handleOppositeNotUsable(xLinkNotUsable e, INetLink opposite) throws xLinkNotUsable {
    if(myDb.on()) 
      myDb.println("Check failed on opposite link " + opposite + ": "
        + e.getString());
    
    DetailedLog log = new DetailedLog(3, 
      opposite.prettyString() + ": " + e.getString());
    
    // The outer message only says the opposite link failed; the specific reason is carried only in
    // the attached log.
    throw new xLinkNotUsable("Opposite link not usable", log);
  }
}
