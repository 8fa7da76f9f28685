package sellatix.cms.ui.circuits;

import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.route.DriNodePair;
import sellatix.cms.route.DriNodes;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.util.SDebug;

import java.util.ArrayList;

/**
 * class to encapsulate the routing cosntraints used in the Circuit Dialog. This class provides
 * constraints of link-only, element-only, or BLSR drop constraint types.
 */
public class RoutingConstraint {
  /**
   * Constraint types are indexes that getConstraintString maps to labels, so their values must
   * stay in step with its cases 0 to 3.
   */
  public static final int NETLINK_ONLY = 0;
  public static final int NETELEM_ONLY = 1;
  public static final int NETELEM_TRAD_DRI = 2;
  public static final int NETELEM_NONTRAD_DRI = 3;

  /**
   * Selectors for containsNetElement; any value other than primary or secondary is treated as
   * either.
   */
  public static final int ELEM_AS_PRIMARY = 0;
  public static final int ELEM_AS_SECONDARY = 1;
  public static final int ELEM_AS_EITHER = 2;

  public static final int ARROW_NONE = 0;
  public static final int ARROW_FWD = 1;
  public static final int ARROW_REVERSE = 2;
  public static final int ARROW_OMNI = 3;

  public int arrowType = ARROW_NONE;

  private static final SDebug db = new SDebug("RoutingConstraint");

  int constraintType;
  String label; // printable label for combo boxes (via toString)

  // these cannot both be non-null
  ArrayList netLinkList;
  ArrayList primaryElemList;
  ArrayList secondaryElemList;

  boolean usePca = false;

  BlsrRingModel firstRingModel = null;
  BlsrRingModel secondRingModel = null;

  /**
   * Constructor needs the constraint type, allocates the list.
   */
  public RoutingConstraint(int constraintType) {
    this.constraintType = constraintType;

    // A link constraint gets only a link list and an element constraint gets only the two element
    // lists, so the other getters return null for the unused kind.
    if (constraintType == NETLINK_ONLY)
      netLinkList = new ArrayList();
    else {
      primaryElemList = new ArrayList();
      secondaryElemList = new ArrayList();
    }
  } // constructor

  /**
   * getter routine.
   */
  public int getConstraintType() {
    return constraintType;
  }

  /**
   * getter for use PCA.
   */
  public boolean getUsePca() {
    return usePca;
  }
  
  /**
   * setter for use PCA.
   */
  public void setUsePca(boolean bb) {
    usePca = bb;
  }

  /**
   * returns true if the instance contains a link constraint.
   */
  public boolean isLinkConstraint() {
    return constraintType == NETLINK_ONLY;
  }

  /**
   * returns true if the inst. contains an element constraint.
   */
  public boolean isElemConstraint() {
    return constraintType != NETLINK_ONLY;
  }

  /**
   * returns true for BLSR DRI routing constraint types.
   */
  public boolean isBlsrDriConstraint() {
    return constraintType == NETELEM_TRAD_DRI || constraintType == NETELEM_NONTRAD_DRI;
  }

  /**
   * get the list of NetLinks that comprise the constraint.
   */
  public ArrayList getLinkConstraintList() {
    return netLinkList;
  }

  /**
   * add a link to the constraint.
   */
  public void addLinkConstraint(Object netLink) {
    // Adding to an element constraint is ignored rather than thrown, leaving the element lists
    // unchanged.
    if (netLinkList != null)
      netLinkList.add(netLink);
    else if (db.on())
      db.println("can't add link to elem constraint");
  }

  public void removeLinkConstraint(Object netLink) {
    if (netLinkList != null)
      netLinkList.remove(netLink);
    else if (db.on())
      db.println("can't remove link from elem constraint");
  }

  /**
   * get the list of Primary NetElements that comprise the constraint.
   */
  public ArrayList getPriElemConstraintList() {
    return primaryElemList;
  }

  /**
   * get the list of Secondary NetElements that comprise the constraint.
   */
  public ArrayList getSecElemConstraintList() {
    return secondaryElemList;
  }
  
  /**
   * add an element to the constraint of Primary type.
   */
  public void addElementConstraint(Object elem1) {
    addElementConstraint(elem1, null);
  }

  /**
   * add an element to the constraint of Primary and Secondary type, as needed by a BLSR DRI constraint.
   */
  public void addElementConstraint(Object primaryElem, Object secondaryElem) {
    // This throws a NullPointerException on a link constraint, since primaryElemList is only
    // allocated for element types.
    primaryElemList.add(primaryElem);
    // A null secondary is skipped, so the two lists can drift out of step;
    // driNodesFromRoutingConstraint then refuses to convert because pairs are matched by index.
    if (secondaryElem != null)
      secondaryElemList.add(secondaryElem);
  }

  /**
   * returns true if argument object is part of the NetLink constraint.
   */
  public synchronized boolean containsNetLink(Object obj) {
    return netLinkList == null ? false : netLinkList.contains(obj);
  }
  
  /**
   * returns true if the NE argument is part of the Primary and/or Secondary NetElement constraint,
   * as selected by priOrSec.
   */
  public synchronized boolean containsNetElement(Object obj, int priOrSec) {
    // Null lists count as not found, so this is safe to call on a link constraint.
    boolean priBool = primaryElemList == null ? false : primaryElemList.contains(obj);
    boolean secBool = secondaryElemList == null ? false : secondaryElemList.contains(obj);
    
    switch ( priOrSec ) {
      case ELEM_AS_PRIMARY:
        return priBool;
      case ELEM_AS_SECONDARY:
        return secBool;
      case ELEM_AS_EITHER: // any of them
      default:
        return priBool || secBool;
    }
  }

  /**
   * setter for firstRingModel.
   */
  public void setFirstRingModel(BlsrRingModel xxx) {
    firstRingModel = xxx;
  }

  /**
   * setter for secondRingModel.
   */
  public void setSecondRingModel(BlsrRingModel xxx) {
    secondRingModel = xxx;
  }

  /**
   * getter for firstRingModel. May be null for UPSRs.
   */
  protected BlsrRingModel getFirstRingModel() {
    return firstRingModel;
  }

  /**
   * getter for secondRingModel. May be null for UPSRs.
   */
  protected BlsrRingModel getSecondRingModel() {
    return secondRingModel;
  }

  /**
   * makes a pretty constraint string from the constraint type.
   */
  public static String getConstraintString(int index) {
    String str;
    switch (index) {
      case 0:
        str = "NetLink Only";
      break;
      case 1:
        str = "NetElem Only";
      break;
      case 2:
        str = "NetElem, Trad. DRI";
      break;
      case 3:
        str = "NetElem, NonTrad. DRI";
      break;
      default:
        str = "Unknown #" + index;
    }
    return str;
  } // getConstraintString

  /**
   * set the label.
   */
  public void setLabel(String xxx) {
    label = xxx;
  }

  /**
   * get the label.
   */
  public String getLabel() {
    return label;
  }

  /**
   * return our label for combo box components.
   */
  public String toString() {
    return label != null ? label : super.toString();
  }

  /**
   * return the primary/secondary position ("Pri #n" or "Sec #n") of the given netelem, if found in
   * our BLSR DRI constraint. Can be used only for BLSR DRI routing constraints.
   */
  protected String getShortDriString(INetElement netElem) {
    // Only DRI types keep meaningful primary/secondary pairs; plain link or element constraints
    // yield null.
    if (constraintType == NETLINK_ONLY || constraintType == NETELEM_ONLY)
      return null;

    String str;
    // Primary is searched first, so an element in both lists reports as "Pri". Positions are
    // 1-based: index 0 shows as "Pri #1".
    int index = primaryElemList.indexOf(netElem);
    if (index > -1) {
      str = "Pri #" + (index + 1);
    } else {
      index = secondaryElemList.indexOf(netElem);
      if (index > -1) {
        str = "Sec #" + (index + 1);
      } else
        return null;
    }
    return str;
  } // getShortDriString

  /**
   * return the primary/secondary position of the given netelem, if found in the given BLSR DRI
   * constraint. Returns null for a null constraint.
   */
  public static String getBlsrDriString(RoutingConstraint driRoc, INetElement netElem) {
    if (driRoc == null)
      return null;

    String str = driRoc.getShortDriString(netElem);
    if (str == null)
      return null;

    return str;
  } // getBlsrDriString

  /**
   * if obj is an instance of INetElement or INetLink, call prettyString.
   */
  public static String tryPrettyString(Object obj) {
    if (obj instanceof INetElement)
      return ((INetElement) obj).prettyString();
    if (obj instanceof INetLink)
      return ((INetLink) obj).prettyString();
    // Throws NullPointerException for a null obj.
    return obj.toString();
  }

  /**
   * debugging dump, for use anywhere.
   */
  public static void dump(RoutingConstraint constraint, SDebug db) {
    int type = constraint.getConstraintType();
    db.println("type of constraint: " + getConstraintString(type));
    if (type == NETLINK_ONLY) {
      ArrayList list = constraint.getLinkConstraintList();
      if (list == null)
        db.println("Is NULL!");
      else
        for (int ii = 0; ii < list.size(); ii++) {
          db.println("#" + ii + "\t" + tryPrettyString(list.get(ii)));
        }
    } else {
      db.println("Primary:");
      ArrayList list = constraint.getPriElemConstraintList();
      if (list == null)
        db.println("Primary List is NULL!");
      else
        for (int ii = 0; ii < list.size(); ii++) {
          db.println("#" + ii + "\t" + tryPrettyString(list.get(ii)));
        }

      db.println("Secondary:");
      list = constraint.getSecElemConstraintList();
      if (list == null)
        db.println("Secondary List is NULL!");
      else {
        for (int ii = 0; ii < list.size(); ii++) {
          db.println("#" + ii + "\t" + tryPrettyString(list.get(ii)));
        }
        // The PCA flag is only printed once there is at least one secondary element, that is, for
        // a populated DRI constraint.
        if (list.size() > 0)
          db.println("Use PCA? " + constraint.getUsePca());
      }
    }
    if (constraint.isBlsrDriConstraint()) {
      BlsrRingModel xxx = constraint.getFirstRingModel();
      if (xxx != null)
        db.println("First Ring Model: " + xxx.getBlsrRingInfo().toString());
      else
        db.println("No first ring model defined/UPSR");

      xxx = constraint.getSecondRingModel();
      if (xxx != null)
        db.println("Second Ring Model: " + xxx.getBlsrRingInfo().toString());
      else
        db.println("No second ring model defined/UPSR");

    }
  }

  /**
   * create a DriNodes from our data if possible.
   */
  public static DriNodes driNodesFromRoutingConstraint(RoutingConstraint dRoco) {
    if (dRoco == null) {
      db.println("Routing Constraint was null.");
      return null;
    }

    int dConType = dRoco.getConstraintType();
    int dt;
    // DriNodes codes the type as 1 for traditional and 2 for non-traditional DRI; every other
    // constraint type cannot be converted.
    if (dConType == RoutingConstraint.NETELEM_TRAD_DRI)
      dt = 1;
    else if (dConType == RoutingConstraint.NETELEM_NONTRAD_DRI)
      dt = 2;
    else {
      if (db.on()) {
        db.println("Routing constraint invalid for conversion: " + RoutingConstraint.getConstraintString(dConType));
        db.println("\tO.K. if not is a non-BLSRDRI element constraint.");
      }
      return null;
    }

    DriNodes dri = new DriNodes(dt, dRoco.getUsePca());
    ArrayList pli = dRoco.getPriElemConstraintList();
    ArrayList sli = dRoco.getSecElemConstraintList();
    // Primary and secondary entries are paired by position, so unequal sizes would mispair nodes;
    // for example 3 primaries with 2 secondaries returns null.
    if (pli.size() != sli.size()) {
      if (db.on())
        db.println("Routing constraint conversion won't work because" + "array sizes are " + pli.size() + " and "
                + sli.size());
      return null;
    }

    for (int ii = 0; ii < pli.size(); ii++) {
      // The lists are cast to INetElement, so they must hold only network elements or a
      // ClassCastException follows.
      INetElement pe = (INetElement) pli.get(ii);
      INetElement se = (INetElement) sli.get(ii);
      DriNodePair dp = new DriNodePair(pe, se);
      dri.addNodePair(dp);
    }
    if (dRoco.isBlsrDriConstraint()) {
      BlsrRingModel mmm = dRoco.getFirstRingModel();
      // A missing ring model, as for a UPSR, is passed on as an empty ring name rather than null.
      String ring1 = mmm != null ? mmm.getBlsrRingInfo().getRingName() : "" ;
      mmm = dRoco.getSecondRingModel();
      String ring2 = mmm != null ? mmm.getBlsrRingInfo().getRingName() : "";
      dri.addRequiredRings(ring1, ring2);
      if (db.on()) 
        db.println("Added required rings to the drinodes constraint first=" + ring1 + ", second= " + ring2);
    }

    if (db.on())
      db.println("RoutingConstraint --> DriNodes was successful");
    return dri;
  } // driNodesFromRoutingConstraint

} // class RoutingConstraint
