/*
 * Runs a multi-step wizard that upgrades the equipment on both ends of a span picked on the
 * network map. The constructor takes the LinkModel behind the map link and wraps its two ports as
 * endpoint infos, ordered by node name into srcInfo and dstInfo. It then adds a page set chosen by
 * the link's protection type and shows itself. Pages call back into the dialog to list port rates
 * common to both ends and each end's eligible equipment, to record the chosen equipment, and to
 * share status text, a forced-circuit count and a UPSR circuit list. Next asks the registered
 * observer pane for the step to show; Finish and Cancel both end the upgrade on the parent map.
 */
package sellatix.cms.ui.span;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.WizardDialog;
import sellatix.cms.ui.helper.EqTypeHelper;
import sellatix.cms.ui.network.NetMapLink;
import sellatix.cms.ui.network.NetworkMap;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * The multi-step wizard for span upgrade.
 */

public class SpanUpgradeDialog extends WizardDialog
{
   /**
    * Codes kept in srcUpgradeType and dstUpgradeType; setNewEqType compares against
    * PPM_2_PPM_UPGRADE to decide whether a card type is kept.
    */
   public static int IOCARD_2_IOCARD_UPGRADE = 0;
   public static int PPM_2_PPM_UPGRADE = 1;
   public static int IOCARD_2_PPM_UPGRADE = 2;

   public static final String MSG_UNABLE_TO_PROCEED =
      "A system or network condition is preventing the span upgrade from continuing.\n" +
      "If one or both node icons are gray, they are not reachable.  Wait a few minutes\n" +
      "to see if they become reachable, then continue.  If the problem persists,\n" +
      "click Cancel and then follow the manual span upgrade procedures to complete\n" +
      "the upgrade or reverse the upgrade steps completed so far.\n";

   /**
    * Page counts per wizard kind; the page whose number equals its count gets a title without the
    * "Step n: " prefix in getPageName.
    */
   private static final int ONE_PLUS_ONE_NUM_PAGES = 11;
   private static final int UPSR_NUM_PAGES = 6;
   private static final int BLSR_NUM_PAGES = 6;

   private static final SDebug db = new SDebug("SpanUpgradeDialog");
   private INetLink netLink;
   private LinkModel link;
   protected TDMTerminology terms;
   /**
    * Ordered by node name in getEndPointsInfo, so srcInfo is not always the link's own source
    * endpoint.
    */
   protected SdEndpointInfo srcInfo;
   protected SdEndpointInfo dstInfo;
   private NetworkMap parent;
   private String pageTitlePrefix;
   /**
    * Free text that pages read and write through getStatusText and setStatusText; the dialog
    * itself never reads it.
    */
   private String statusText = "";
   public JLabel spanDescLabel;
   private int circuitsForced = 0;
   //
   //This observer pane is upside down, meaning that the
   //class shall call hooks into its utility during the state
   //it determines is appropriate
   //
   private ISpanUpgrade observerPane;
   private String linkLabel;
   /**
    * Starts empty and is replaced as a whole by setUpsrCircuitList, so callers share whatever list
    * they pass in.
    */
   private ArrayList upsrCircuitList = new ArrayList();
   private int srcUpgradeType;
   private int dstUpgradeType;

   public SpanUpgradeDialog(Frame frame, NetworkMap parent, NetMapLink mapLink)
   {
      // Uses the title "Span Upgrade" and a non-modal dialog.
      this (frame, parent, mapLink, "Span Upgrade", false);
   }

   public SpanUpgradeDialog(Frame frame, NetworkMap parent, NetMapLink mapLink, String title, boolean modal)
   {
      super (frame, title, modal);
      try
      {
         this.parent = parent;
         // Must be set before getEndPointsInfo, which builds pageTitlePrefix from it, and that
         // prefix must exist before any page is named.
         linkLabel = mapLink.getLinkDesc();
         netLink = (INetLink)mapLink.getUserObject();
         // Endpoint info construction and getPortModel need the concrete LinkModel, so any other
         // link model is rejected here.
         if (!(netLink.getLinkModel() instanceof LinkModel))
            throw new Exception("The link type is invalid.");
         link = (LinkModel)netLink.getLinkModel();

         // Terminology from the link's source node turns equipment types into rate strings for
         // every list and label built later.
         terms = link.src().getTDMTerminology();
         getEndPointsInfo();

         // Code 1 adds eleven SdOnePlusOnePane pages, 4 and 0 add six SdBlsrPane pages with the
         // flag true or false, 3 adds six SdUpsrPane pages, and any other code is rejected.
         switch (link.protectionType())
         {
            case 1:
               initOnePlusOne();
               break;
            case 4:
               initBlsr4();
               break;
            case 0:
               initBlsr2();
               break;
            case 3:
               initUpsr();
               break;
            default:
               throw new Exception("The span type " + link.protectionType() + " is invalid.");
         }
      }
      catch (Exception ex)
      {
         // Any failure above (wrong link type, unreachable port, unknown protection type) is
         // logged and reported, and Next is disabled, but the dialog is still built and shown with
         // whatever pages were already added.
         db.printStackTrace(ex);
         ErrorMsg.displayError(this, NEMC.EID_SPAN_UPGRADE_ERROR);
         setNextEnabled(false);
      }
      StatusPanel vignette = new StatusPanel("/images/CTC_dialogVignette.gif",
         new Dimension(250, 200));
      addStatusPanel(vignette);
      // Back starts disabled on the first page.
      setBackEnabled(false);

      pack();
      setLocationRelativeTo(frame);
      // Showing happens inside the constructor; for a modal dialog this call blocks until the
      // dialog closes.
      setVisible(true);
   }

   private void initOnePlusOne() throws Exception
   {
      // Pages are numbered from 1 up to the count; each pane receives the dialog and its own step
      // number.
      for (int i = 1; i <= ONE_PLUS_ONE_NUM_PAGES; i++)
      {
         addPage(new SdOnePlusOnePane(getPageName(i, ONE_PLUS_ONE_NUM_PAGES), this, i));
      }
   }

   private void initUpsr()
   {
      for (int i = 1; i <= UPSR_NUM_PAGES; i++)
      {
         addPage(new SdUpsrPane(getPageName(i, UPSR_NUM_PAGES), this, i));
      }
   }

   private void initBlsr2()
   {
      for (int i = 1; i <= BLSR_NUM_PAGES; i++)
      {
         // Same page set as initBlsr4 except for the false flag passed to each pane.
         addPage(new SdBlsrPane(getPageName(i, BLSR_NUM_PAGES), this, i, false));
      }
   }

   private void initBlsr4() throws Exception
   {
      for (int i = 1; i <= BLSR_NUM_PAGES; i++)
      {
         addPage(new SdBlsrPane(getPageName(i, BLSR_NUM_PAGES), this, i, true));
      }
   }

   /**
    * This method sets attributes of this mode -- srcInfo etc.
    */
   private void getEndPointsInfo() throws Exception
   {
      pageTitlePrefix = "Upgrading " + getLinkLabel();

      // order the two endpoints by the name
      if (link.src().getNodeModel().getName().compareTo(link.dst().getNodeModel().getName()) < 0)
      {
         srcInfo = createSdEndpointInfo(link, true);
         dstInfo = createSdEndpointInfo(link, false);
      }
      else
      {
         srcInfo = createSdEndpointInfo(link, false);
         dstInfo = createSdEndpointInfo(link, true);
      }

      // Any endpoint that is not an I/O card upgrade is classed as PPM-to-PPM.
      if (srcInfo.isIOCardUpgrade())  // upgrade from I/O card to I/O card
         srcUpgradeType = IOCARD_2_IOCARD_UPGRADE;
      else  // upgrade from PPM to PPM
         srcUpgradeType = PPM_2_PPM_UPGRADE;

      if (dstInfo.isIOCardUpgrade())  // upgrade from I/O card to I/O card
         dstUpgradeType = IOCARD_2_IOCARD_UPGRADE;
      else  // upgrade from PPM to PPM
         dstUpgradeType = PPM_2_PPM_UPGRADE;
   }

   public String getLinkLabel()
   {
      return linkLabel;
   }

   public INetLink getNetLink()
   {
      return netLink;
   }

   public LinkModel getLinkModel()
   {
      return link;
   }

   /**
    * For complex spans, user can choose different equipment for the two endpoints.
    */
   public void setEquipmentInfo(Object typeA, Object typeB, Object portType) throws Exception
   {
      // The arguments must be Attribute objects such as those returned by getAvailEquipmentsA/B
      // and getCommonPortRates; anything else fails the cast. A applies to srcInfo and B to
      // dstInfo, in name order, and both ends get the same port type.
      Attribute tA = (Attribute)typeA;
      Attribute tB = (Attribute)typeB;
      int valATypeOrPort = tA.getIntValue();
      int valBTypeOrPort = tB.getIntValue();

      Attribute newPortAttr = (Attribute)portType;
      int newPortType = newPortAttr.getIntValue();

      setNewEqType(srcInfo, valATypeOrPort, newPortType, srcUpgradeType);
      setNewEqType(dstInfo, valBTypeOrPort, newPortType, dstUpgradeType);
   }

   private void setNewEqType(SdEndpointInfo endPointInfo, int cardOrPortType, int portType, int upgradeType) throws Exception
   {
      int realNewCardType = 0;
      int realNewPortType = 0;

      // Only a PPM-to-PPM endpoint that is not a PPM card upgrade has its card type forced to 0;
      // every other case keeps the chosen card type.
      if (upgradeType != PPM_2_PPM_UPGRADE || endPointInfo.isPPMCardUpgarde())
      {
         realNewCardType = cardOrPortType;
         realNewPortType = portType;
      }
      else
      {
         realNewCardType = 0;
         realNewPortType = portType;
      }

      // Endpoints that change a card get both card and port type; the rest get only the port type,
      // so the zeroed card type is never passed on.
      if (endPointInfo.isIOCardUpgrade() || endPointInfo.isPPMCardUpgarde())
         endPointInfo.setNewCardType(realNewCardType, realNewPortType);
      else
         endPointInfo.setNewPortType(realNewPortType);
   }

   /**
    * Given a list of the equipment type, return a list of the port rate info.  Duplication should
    * have been removed already.
    */
   private Vector getAttributesFromEqTypes(Collection typeList)
   {
      // Entries that are not Integers are skipped, and types with no rate string are dropped;
      // order is kept and duplicates are not removed here.
      Vector attrs = new Vector();
      for (Iterator it = typeList.iterator(); it.hasNext(); )
      {
         Object obj = it.next();
         if (obj instanceof Integer)
         {
            int eqType = ((Integer)obj).intValue();
            String rate = EqTypeHelper.getPortRateString(terms, eqType);
            if (rate != null)
               attrs.add(new Attribute(rate, eqType));
         }
      }
      return attrs;
   }

   /**
    * Returns the port rates common to both endpoints that the link's physical type allows.
    */
   public Vector getCommonPortRates()
   {
      List commonTypeList = new ArrayList();
      try
      {
         // If either lookup throws, nothing is added and an empty Vector is returned; the
         // exception is printed only when debugging is on.
         List typeOfSrc = srcInfo.getListOfValidUpgradeType();
         List typeOfDst = dstInfo.getListOfValidUpgradeType();
         commonTypeList.addAll(getCommonPortElements(typeOfSrc, typeOfDst));
         int linkLatoutType = netLink.getPhysicalType();
         // drop the port types not allowed for the link's physical type
         if (linkLatoutType == 2)
            commonTypeList.remove(new Integer(29));
         else if (linkLatoutType == 3)
         {
            commonTypeList.remove(new Integer(29));
            commonTypeList.remove(new Integer(30));
         }
         else if (linkLatoutType == 4)
         {
            commonTypeList.remove(new Integer(29));
            commonTypeList.remove(new Integer(30));
            commonTypeList.remove(new Integer(61));
         }
      }
      catch (Exception e)
      {
         if (db.on()) db.printStackTrace(e);
      }
      return getAttributesFromEqTypes(commonTypeList);
   }

   /**
    * Given two lists of equipment types, retrieve a list of common elements.  In this case,
    * the elements are the port equipment types.  Some rules apply...
    */
   public static List getCommonPortElements(List typeOfSrc, List typeOfDst)
   {
      // A null list on either side gives an empty result.
      List commonTypeList = new ArrayList();
      List portTypesOfSrc = new ArrayList();
      List portTypesOfDst = new ArrayList();
      if (typeOfSrc == null || typeOfDst == null) return commonTypeList;
      portTypesOfSrc.addAll(cardEqTypes2PortEqTypes(typeOfSrc));
      portTypesOfDst.addAll(cardEqTypes2PortEqTypes(typeOfDst));

      // The candidates are a fixed set; retainAll keeps those present in both expanded port lists,
      // so the result is always in the order 29, 30, 61. Example: source cards expand to {29, 30},
      // destination to {30, 61}, giving {30}.
      commonTypeList.add(new Integer(29));
      commonTypeList.add(new Integer(30));
      commonTypeList.add(new Integer(61));

      commonTypeList.retainAll(portTypesOfSrc);
      commonTypeList.retainAll(portTypesOfDst);
      return commonTypeList;
   }

   /**
    * Given a card type (e.g. NEMC.EID_CARD_TYPE_IOCARD_20XOC3_OC1_2XOC12), gets the full list
    * of port equipment types supported (e.g. NEMC.EID_PORT_TYPE_OC3 and NEMC.EID_PORT_TYPE_OC12).
    */
   private static List cardEqTypes2PortEqTypes(List cardTypeOfSrc)
   {
      // Port lists of all cards are concatenated without removing duplicates, which is harmless
      // because callers only test membership with retainAll. Every element must be an Integer.
      List portEqTypes = new ArrayList();
      for (Iterator iter = cardTypeOfSrc.iterator(); iter.hasNext(); )
      {
         Integer eqType = (Integer)iter.next();
         portEqTypes.addAll(EqTypeHelper.cardEqType2PortEqTypes(eqType.intValue()));
      }

      return portEqTypes;
   }

   /**
    * Returns a filtered list of available equipment types to be displayed in drop-down menu.
    */
   public Vector getAvailEquipmentsA(int highestPortTypeUpgrade)
   {
      return getAvailEquipments(srcInfo, highestPortTypeUpgrade);
   }

   public Vector getAvailEquipmentsB(int highestPortTypeUpgrade)
   {
      return getAvailEquipments(dstInfo, highestPortTypeUpgrade);
   }

   private Vector getAvailEquipments(SdEndpointInfo endPointInfo, int highestPortTypeUpgrade)
   {
      Vector vt = new Vector();

      // I/O card endpoints list only the valid upgrade types whose ports include the requested
      // port type; endpoints of any other class get an empty Vector.
      if (endPointInfo instanceof SdIOCardEndpointInfo)
      {
         List listOfPossibleTypes;
         try
         {
            listOfPossibleTypes = endPointInfo.getListOfValidUpgradeType();
         }
         catch (Exception e)
         {
            // A failed lookup counts as having no upgrade types.
            listOfPossibleTypes = new ArrayList();
         }
         for (Iterator it = listOfPossibleTypes.iterator(); it.hasNext(); )
         {
            int cardEqType = ((Integer)it.next()).intValue();
            if (eqTypeSupportsPortRate(cardEqType, highestPortTypeUpgrade))
               vt.add(new Integer(cardEqType));
         }
         // vt first collects Integer types, then is replaced by their Attribute forms.
         vt = getAttributesFromEqTypes(vt);
      }
      else if (endPointInfo instanceof SdPpmEndpointInfo)
      {
         List listOfPossibleTypes;
         try
         {
            listOfPossibleTypes = endPointInfo.getListOfValidUpgradeType();
         }
         catch (Exception e)
         {
            listOfPossibleTypes = new ArrayList();
         }
         for (Iterator iter = listOfPossibleTypes.iterator(); iter.hasNext(); )
         {
            int cardEqType = ((Integer)iter.next()).intValue();
            if (eqTypeSupportsPortRate(cardEqType, highestPortTypeUpgrade))
               vt.add(new Integer(cardEqType));
         }
         // The test uses the unfiltered list: when the PPM endpoint offers no card types at all,
         // or its lookup failed, a single synthetic entry carrying the requested port type is
         // returned. A non-empty list where no type fits gives an empty Vector.
         if (listOfPossibleTypes.size() == 0)
         {
            String rate = EqTypeHelper.getPortRateString(terms, highestPortTypeUpgrade);
            vt.add(new Attribute("PPM Upgrade to " + rate, highestPortTypeUpgrade));
         }
         else
            vt = getAttributesFromEqTypes(vt);
      }
      return vt;
   }

   private boolean eqTypeSupportsPortRate(int cardEqType, int rate)
   {
      List portEqList = EqTypeHelper.cardEqType2PortEqTypes(cardEqType);
      // Membership relies on Integer equality, not identity.
      if (portEqList.contains(new Integer(rate))) return true;
      return false;
   }

   public static boolean isSpanUpgradable(ILinkModel ilink)
   {
      if (!(ilink instanceof LinkModel))
         return false;

      try
      {
         // Endpoints are built in link order without name sorting, which is fine because the
         // intersection is symmetric. Unlike getCommonPortRates, no port types are dropped for the
         // link's physical type.
         LinkModel link = (LinkModel)ilink;
         SdEndpointInfo srcInfo = createSdEndpointInfo(link, true);
         SdEndpointInfo dstInfo = createSdEndpointInfo(link, false);
         return !getCommonPortElements(srcInfo.getListOfValidUpgradeType(), dstInfo.getListOfValidUpgradeType()).isEmpty();
      }
      catch (Exception e)
      {
         if (db.on()) db.printStackTrace(e);
      }
      return false;
   }

   public void dispose()
   {
      if (db.on) db.println("disposing...");
      // Content is cleared before the base class disposes the window.
      getContentPane().removeAll();
      super.dispose();
   }

   protected void apply() throws Exception
   {
      // Finishing the wizard only tells the parent map that the span upgrade has ended.
      parent.endSpanUpgrade();
   }

   public String getStatusText()
   {
      return statusText;
   }

   public void setStatusText(String text)
   {
      statusText = text;
   }

   public void setObserverPane(ISpanUpgrade pane)
   {
      this.observerPane = pane;
   }

   public void setCircuitsForced(int circuitsForced)
   {
      this.circuitsForced = circuitsForced;
   }

   public int getCircuitsForced()
   {
      return circuitsForced;
   }

   public void setUpsrCircuitList(ArrayList upsrCircuitList)
   {
      this.upsrCircuitList = upsrCircuitList;
   }

   public ArrayList getUpsrCircuitList()
   {
      return upsrCircuitList;
   }

   /**
    * Overrides method in WizardDialog.
    */
   protected void handleCancel()
   {
      // The observer's own cancel hook runs before the parent map is told the upgrade has ended.
      if (observerPane != null) observerPane.handleCancel();
      parent.endSpanUpgrade();
   }

   protected String getCancelMessage()
   {
      // This warning is placed ahead of the base class's cancel message.
      String warnStr = "Canceling the span upgrade may require that you complete the upgrade manually.\n";
      warnStr += super.getCancelMessage();
      return warnStr;
   }

   private static SdEndpointInfo createSdEndpointInfo(LinkModel link, boolean start) throws Exception
   {
      // A port whose parent is a module model becomes an I/O card endpoint; any other parent
      // becomes a PPM endpoint.
      if (getPortModel(link, start).getParent() instanceof IModuleModel)
         return new SdIOCardEndpointInfo(link, start);
      else
         return new SdPpmEndpointInfo(link, start);
   }

   public static IPortModel getPortModel(LinkModel link, boolean start) throws Exception
   {
      if (start)
      {
         // The start endpoint resolves from the source node with srcEntityIndex; the other uses
         // the destination node and dstEntityIndex.
         return getPortModel(link.src(), link.srcEntityIndex());
      }
      else
      {
         return getPortModel(link.dst(), link.dstEntityIndex());
      }
   }

   public static IPortModel getPortModel(INodeModel node, int index) throws Exception
   {
      try
      {
         // Any exception, including a failed cast when the entity is not a port, is logged and
         // replaced by the generic unreachable-node message, and the original cause is not
         // attached.
         return (IPortModel)node.getEntityTable().getEntityModelByIndex(index);
      }
      catch (Exception e)
      {
         SpanUpgradeDialog.getDebug().printStackTrace(e);
         throw new Exception(
            "A system or network condition is preventing the span upgrade from continuing.\n" +
            "If one or both node icons are gray, they are not reachable.  Wait a few minutes\n" +
            "to see if they become reachable, then continue.  If the problem persists,\n" +
            "click Cancel and then follow the manual span upgrade procedures to complete\n" +
            "the upgrade or reverse the upgrade steps completed so far.\n");
      }
   }

   public int getSrcUpgradeType()
   {
      return srcUpgradeType;
   }

   public int getDstUpgradeType()
   {
      return dstUpgradeType;
   }

   public static SDebug getDebug()
   {
      return db;
   }

   /**
    * Returns all endpoint sides which need equipment upgrade
    */
   public List getAllEndpointSidesNeedEqUpgrade()
   {
      // Order is side 1 then side 2, each with srcInfo before dstInfo.
      List sides = getAllEndpointSidesNeedEqUpgrade(1);
      sides.addAll(getAllEndpointSidesNeedEqUpgrade(2));
      return sides;
   }

   public List getAllEndpointSides(int portSide)
   {
      List sides = new ArrayList();
      // Endpoints with no such side return null and are skipped, so each call yields zero to two
      // entries.
      SdEndpointSide[] endPointSides = new SdEndpointSide[]
      {
                             srcInfo.getEndpointSide(portSide),
                             dstInfo.getEndpointSide(portSide)};

      for (int i = 0; i < endPointSides.length; i++)
      {
         if (endPointSides[i] != null)
            sides.add(endPointSides[i]);
      }
      return sides;
   }

   public List getAllEndpointSides()
   {
      List sides = getAllEndpointSides(1);
      sides.addAll(getAllEndpointSides(2));
      return sides;
   }

   public List getAllEndpointSidesNeedEqUpgrade(int portSide)
   {
      List sides = new ArrayList();
      List allSides = getAllEndpointSides(portSide);
      for (Iterator iter = allSides.iterator(); iter.hasNext(); )
      {
         SdEndpointSide side = (SdEndpointSide)iter.next();
         if (side.needEquipmentChangeInUpgrade())
            sides.add(side);
      }
      return sides;
   }

   /**
    * Is there a change card happening in upgrade?
    */
   public boolean needChangeCardInUpgrade()
   {
      List sides = getAllEndpointSides();
      for (Iterator iter = sides.iterator(); iter.hasNext(); )
      {
         SdEndpointSide side = (SdEndpointSide)iter.next();
         // Stops at the first side that changes a card; with no sides the answer is false.
         if (side.needToChangeCardInUpgrade())
            return true;
      }
      return false;
   }

   public String getOldEquipmentsString()
   {
      List sides = getAllEndpointSidesNeedEqUpgrade();
      return getEquipmentsString(false, sides);
   }

   public String getNewEquipmentsString()
   {
      List sides = getAllEndpointSidesNeedEqUpgrade();
      return getEquipmentsString(true, sides);
   }

   public String getOldEquipmentsString(int portSide)
   {
      List sides = getAllEndpointSidesNeedEqUpgrade(portSide);
      return getEquipmentsString(false, sides);
   }

   public String getNewEquipmentsString(int portSide)
   {
      List sides = getAllEndpointSidesNeedEqUpgrade(portSide);
      return getEquipmentsString(true, sides);
   }

   /**
    * Returns a string which shows the new equipments in the <code>
    * SdEndpointSide</code>s when the first param is true. The equipments
    * are separated by "/". For example, "OC12/OC48".
    *
    * If the first param is false, returns the current equipments in the
    * <code>SdEndpointSide</code>s.
    */
   private String getEquipmentsString(boolean getNewEquipment, List sides)
   {
      StringBuffer sb = new StringBuffer();
      Set eqNames = new HashSet();
      // Duplicate rate names are written once, in first-seen order. Example: sides whose rates
      // read X, Y, X give "X/Y", and no sides gives an empty string.
      for (Iterator iter = sides.iterator(); iter.hasNext(); )
      {
         SdEndpointSide side = (SdEndpointSide)iter.next();
         if (db.on()) db.info("side = " + side);
         int eqType;
         if (getNewEquipment)
            eqType = side.getNewEquipmentType();
         else
            eqType = side.getOldEquipmentType();
         String eqName = EqTypeHelper.getPortRateString(terms, eqType);
         if (!eqNames.contains(eqName))
         {
            eqNames.add(eqName);
            sb.append((sb.length() == 0 ? "" : "/") + eqName);
         }
      }
      return sb.toString();
   }

   private String getPageName(int pageNum, int maxPageNum)
   {
      // Example with six pages: page 3 gives "Step 3: Upgrading <label>", while page 6 gives just
      // "Upgrading <label>".
      return ((pageNum == maxPageNum) ? "" : "Step " + pageNum + ": ") + pageTitlePrefix;

   }

   private String getPageName(int pageNum, ISpanUpgrade observer)
   {
      // Any observer that is neither a UPSR nor a BLSR pane is counted with the 1+1 page total.
      if (observer instanceof SdUpsrPane) return getPageName(pageNum, UPSR_NUM_PAGES);
      else if (observer instanceof SdBlsrPane) return getPageName(pageNum, BLSR_NUM_PAGES);
      else return getPageName(pageNum, ONE_PLUS_ONE_NUM_PAGES);
   }

   protected void handleNext(String newStateKey) throws Exception
   {
      // The state key is not used; the observer decides the next step number, and its title is
      // rebuilt the same way addPage named it, so showPage finds that page. With no observer, Next
      // does nothing here.
      if (observerPane != null)
      {
         int nextPageNum = observerPane.getNextStepNum();
         String pageName = getPageName(nextPageNum, observerPane);
         if (db.on()) db.info("pageTitle=" + pageName);
         showPage(pageName, true);
      }
   }

   protected void handleBack(String backStateKey)
   {
      super.handleBack(backStateKey);
      try
      {
         // After the base class steps back, the page now shown is refreshed; a refresh failure is
         // only logged.
         getCurrent().refresh();
      }
      catch (Exception e)
      {
         db.printStackTrace(e);
      }
   }
}
