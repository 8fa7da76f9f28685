/*
 * Upgrades an existing unprotected circuit to a UPSR-protected one while it stays in service,
 * using a wizard dialog. The constructor derives creation info from the circuit, builds five
 * wizard panes and loads fixed route preferences and UPSR defaults into them. Most getters and
 * setters forward to the panes: route options go to the routing pane and UPSR attributes to the
 * attributes pane. calculateAlternatePath and apply both work through one
 * Unprot2UpsrInServiceUpgradeMgr kept in a field, and handleCancel cancels it. The dialog passes
 * itself to that manager and implements the async observer interface; asyncUpdate turns job
 * results into error dialogs or a status log posted on the event bus.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.Attribute;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ConnCreateAttrs;
import sellatix.cms.model.HoUpsrAttributes;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnCreateAttrs;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoUpsrAttributes;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.ISelectorAttrsOpt;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.NoMoreVtCapableSts;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.PathListIncomplete;
import sellatix.cms.model.SelectorAttrsOpt;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.ncp.Unprot2UpsrInServiceUpgradeMgr;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.AnnotatedException;
import sellatix.util.DetailedLog;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.EventBus;
import sellatix.util.EventBusServices;
import sellatix.util.IAsyncObserver;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.job.JobStatus;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class UnprotectedToUpsrDialog extends AbstractUpsrCircuitDialog
    implements IAsyncObserver {

  /**
   * Built once when the class loads, from the shared UPSR term.
   */
  public static final  String TITLE = "Unprotected To "+CircuitMapUtil.UPSR_TERM;
  
  /**
   * Width stays fixed; setHeight changes only the height.
   */
  private static final int WIDTH = 850;
  static final int SHORT = 375;

  /**
   * Stays null until createPanesAndSetCurrent runs; until then the route getters fall back to
   * false or null and the setters do nothing.
   */
  CcdRoutePane routePane;
  CcdLoPane loPane;
  CcdReviewEditPane revEditPane;

  /**
   * Created by calculateAlternatePath or lazily by apply; set to null on cancel and dispose so the
   * next apply builds a new one.
   */
  Unprot2UpsrInServiceUpgradeMgr unprot2UpsrInServiceUpgradeMgr;

  /**
   * Built once in the constructor by makeCircuitInfo and cleared in dispose.
   */
  protected CircuitCreatInfo circuitInfo;

  /**
   * Starts false and changes only through setDropProtection.
   */
  protected boolean  dropProtection;

  protected boolean portGrouping;

  /**
   * Once true, isAutoRoute reports false whatever the routing pane shows.
   */
  protected boolean     spanUpdated = false;

  @Override
  public int getCircuitType(){
    return ckt.getCircuitType();
  }

  @Override
  public boolean getDropProtection() {
    return dropProtection;
  }

  @Override
  public boolean getPortGrouping() {
    return portGrouping;
  }


  @Override
  public CircuitCreatInfo getCircuitInfo() {
    return circuitInfo;
  }

  @Override
  public boolean isAutoRoute() {
    //fall back to manual routing once the span has been updated.
    if( spanUpdated == true)
      return false;
    // Reached only while the span is not updated; with no pane, routing counts as manual.
    if (routePane != null) {
      return routePane.isAutoRoute();
    }
    return false;
  }

  public void setSpanUpdated(boolean updated){
    spanUpdated = updated;
  }

  @Override
  public boolean isRrbc() {
    if (routePane != null) {
      return routePane.isRrbc();
    } else {
      return false;
    }
  }

  @Override
  public boolean isUrn() {
    if (routePane != null) {
      return routePane.isUrn();
    } else {
      return false;
    }
  }

  @Override
  public boolean isPathProt() {
    if (routePane != null) {
      return routePane.isPathProt();
    } else {
      return false;
    }
  }

  @Override
  public void setPathProt(boolean path) {
    if (routePane != null) {
      routePane.setPathProt(path);
    }
  }

  @Override
  public boolean isPca() {
    if (routePane != null) {
      return routePane.isPca();
    } else {
      return false;
    }
  }

  @Override
  public void setPca(boolean pca) {
    if (routePane != null) {
      routePane.setPca(pca);
    } else {
      // Unlike setPathProt, a missing pane is logged as severe here rather than ignored.
      db.severe("could not set PCA!");
    }
  }

  @Override
  public RoutePrefs getRoutePrefs() {
    if (routePane != null) {
      return routePane.getRoutePrefs();
    } else {
      return null;
    }
  }

  /**
   * Silently dropped while routePane is null, so preferences must be set only after the panes
   * exist.
   */
  public void setRoutePrefs(RoutePrefs routePrefs) {
    if (routePane != null) {
      routePane.setRoutePrefs(routePrefs);
    }
  }

  /**
   * May return null; getConnCreateAttrs then falls back to the circuit's own name.
   */
  public String getCircuitName() {
    AbstractCcdAttrsPane attrsPane = getAttrsPane();
    if (attrsPane != null) {
      return attrsPane.getCircuitName();
    } else {
      db.severe("could not get circuit name ... returning NULL");
    }
    return null;
  }

  /**
   * The UPSR attribute accessors below share one pattern: they delegate to the attributes pane
   * and, if it is absent, log a severe message and return null or false, or do nothing.
   */
  @Override
  public Attribute getUpsrSfBerLevel() {
    AbstractCcdAttrsPane attrsPane = getAttrsPane();
    if (attrsPane != null) {
      return attrsPane.getUpsrSfBerLevel();
    } else {
      db.severe("could not get upsr sf ber level ... returning NULL");
    }
    return null;
  }

  @Override
  protected void setUpsrSfBerLevel(Attribute sfBer) {
    AbstractCcdAttrsPane attrsPane = getAttrsPane();
    if (attrsPane != null) {
      attrsPane.setUpsrSfBerLevel(sfBer);
    } else {
      db.severe("could not set upsr SF Ber Level.");
    }
  }

  @Override
  public Attribute getUpsrSdBerLevel() {
    AbstractCcdAttrsPane attrsPane = getAttrsPane();
    if (attrsPane != null) {
      return attrsPane.getUpsrSdBerLevel();
    } else {
      db.severe("could not get upsr sd ber level... returning NULL");
    }
    return null;
  }

  @Override
  protected void setUpsrSdBerLevel(Attribute sdBer) {
    AbstractCcdAttrsPane attrsPane = getAttrsPane();
    if (attrsPane != null) {
      attrsPane.setUpsrSdBerLevel(sdBer);
    } else {
      db.severe("could not set upsr SD Ber Level.");
    }
  }

  @Override
  public IRevertiveBehavior getUpsrReversion() {
    AbstractCcdAttrsPane attrsPane = getAttrsPane();
    if (attrsPane != null) {
      return attrsPane.getUpsrReversion();
    } else {
      db.severe("could not get revertive behavior... returning NULL");
    }
    return null;
  }

  @Override
  public void setUpsrReversion( IRevertiveBehavior upsrReversion) {
    AbstractCcdAttrsPane attrsPane = getAttrsPane();
    if (attrsPane != null) {
      attrsPane.setUpsrReversion( upsrReversion);
    } else {
      db.severe("could not set upsr revertive behavior");
    }
  }

  @Override
  public boolean getUpsrSwitchOnPdip() {
    AbstractCcdAttrsPane attrsPane = getAttrsPane();
    if (attrsPane != null) {
      return attrsPane.getUpsrSwitchOnPdip();
    } else {
      db.severe("could not get UPSR switch... returning false");
    }
    return false;
  }

  @Override
  public void setUpsrSwitchOnPdip( boolean upsrSwitch) {
    AbstractCcdAttrsPane attrsPane = getAttrsPane();
    if (attrsPane != null) {
      attrsPane.setUpsrSwitchOnPdip( upsrSwitch);
    } else {
      db.severe("could not set UPSR switch on Pdip");
    }
  }

  @Override
  public boolean getUpsrGoReturnRouting() {
    AbstractCcdAttrsPane attrsPane = getAttrsPane();
    if (attrsPane != null) {
      return attrsPane.getUpsrGoReturnRouting();
    } else {
      db.severe("could not get UPSR go-ret routing... returning false");
    }
    return false;
  }

  @Override
  protected void setUpsrGoReturnRouting( boolean upsrGoReturnRouting) {
    AbstractCcdAttrsPane attrsPane = getAttrsPane();
    if (attrsPane != null) {
      attrsPane.setUpsrGoReturnRouting( upsrGoReturnRouting);
    } else {
      db.severe("could not set UPSR return routing.");
    }
  }

  /**
   * The VCAT accessors are no-ops for this upgrade; each only traces the call and returns null,
   * false or 0.
   */
  @Override
  public ArrayList getVcatMemberPrefs() {
    if(db.on()) db.println("UnprotectedToUpsrDialog: empty imp getVcatMemberPrefs()");
    return null;
  }

  @Override
  public void setVcatCommonFiberRouting(boolean setCommon) {
    if(db.on()) db.println("UnprotectedToUpsrDialog: empty imp setVcatCommonFiberRouting()");
  }

  @Override
  public boolean isVcatCommonFiberRouting() {
    if(db.on()) db.println("UnprotectedToUpsrDialog: empty imp isVcatCommonFiberRouting()");
    return false;
  }

  @Override
  public int getVcatTxMembers(){
    if(db.on()) db.println("UnprotectedToUpsrDialog: empty imp getVcatTxMembers");
    return 0;
  }

  public UnprotectedToUpsrDialog(INetCircuit circuit, JComponent parent,
                                 boolean routeOnly) {
    // The owning frame of the parent component becomes the dialog owner and is used again below
    // for placement.
    super(JOptionPane.getFrameForComponent(parent), TITLE, new WzDiagDebug("UnprotectedToUpsrDialog"), routeOnly);
    Frame parentFrame = JOptionPane.getFrameForComponent(parent);

    setHeight(UnprotectedToUpsrDialog.SHORT);

    setFinishEnabled(false);
    // makeCircuitInfo and createPanesAndSetCurrent read the field ckt rather than the argument, so
    // they must run after setCircuit.
    setCircuit(circuit);
    makeCircuitInfo(circuit);
    createPanesAndSetCurrent();

    setLocationRelativeTo( parentFrame);
  }

  private void errorMsgDisplayError(EID msg) {
    ErrorMsg.displayError(this, msg, CircuitMapUtil.UPSR_TERM);
  }

  @Override
  protected void errorMsgDisplayError() {
    // Both error hooks report the no-route message with the UPSR term as its parameter.
    errorMsgDisplayError(getNoRouteEmcErrorId());
  }

  @Override
  protected void sellatixDialogDisplayError(DetailedLog log){
    SellatixDialog.errorDialog(this,
                             ErrorMsg.getString(getNoRouteEmcErrorId(),CircuitMapUtil.UPSR_TERM),
                             "Route Error",
                             log,
                             false);
  }

  protected void makeCircuitInfo(INetCircuit circuit) {
    // The bidirectional flag is passed as an int: 1 for a bidirectional circuit, 0 otherwise; the
    // two boolean flags are fixed at false.
    circuitInfo = new CircuitCreatInfo(ckt.getCircuitType(),
                                       ckt.getCircuitSize(),
                                       ckt.isBidirectional()?1:0,
                                       false,
                                       ckt.getCircuitName(),
                                       ckt.getAdminState(),
                                       false);
  }

  protected void readCircuitPrefs() {
          //the route preference for the upgrade to UPSR is
          //hardcoded to pathProtectionOption 2 and diversity 1.
          db.info("reading circuit preferences");
          RoutePrefs p = new RoutePrefs();
          // setRoutePrefs ignores these values if routePane has not been created yet.
          p.setPathProt(2);
          p.setDiversityOption(1);
          setRoutePrefs(p);
          db.info("done getting circuit prefs");
  }

  protected void getCircuitDefaults() {
    db.info("getting circuit defaults");
    // Each call loads one group of UPSR defaults into the attributes pane through the base class.
    getUpsrGoReturnRoutingDefault();
    getUpsrReversionDefaults();
    getUpsrSberDefaults();
    getUpsrSwitchOnPDIPDefaults();
    db.info("done getting circuit defaults");
  }

  protected void readCircuitPrefsAndGetCircuitDefaults() {
    readCircuitPrefs();
    getCircuitDefaults();
    // The review pane is reset only after both preferences and defaults are loaded, so it starts
    // from the new values.
    if (revEditPane != null) {
      revEditPane.reset();
    }
  }

  /**
   * Packs the UPSR selector attributes and circuit name into the object handed to the upgrade
   * manager.
   */
  private IConnCreateAttrs getConnCreateAttrs() {
    IConnCreateAttrs creatAttrs = new ConnCreateAttrs();
    ISelectorAttrsOpt selAttrsOpt = new SelectorAttrsOpt();
    IHoUpsrAttributes attr = new HoUpsrAttributes();
    // BER levels are copied only when present and are narrowed to short, so a level value of 5 is
    // stored as (short) 5; a missing level leaves the attribute unset.
    if(getUpsrSfBerLevel() != null)
      attr.setUpsrSfBerLevel( getUpsrSfBerLevel().getValue().shortValue());
    if(getUpsrSdBerLevel() != null)
      attr.setUpsrSdBerLevel( getUpsrSdBerLevel().getValue().shortValue());
    // Reversion may be null here if the attributes pane is missing.
    attr.setUpsrReversion(getUpsrReversion());
    attr.setUpsrSwitchOnPdiP(getUpsrSwitchOnPdip());
    selAttrsOpt.setHoUpsrAttributes(attr);
    creatAttrs.setSelectorAttrsOpt(selAttrsOpt);

    String ckName = getCircuitName();
    if(ckName == null)
      ckName = ckt.getCircuitName();
    creatAttrs.setCktName(ckName);

    return creatAttrs;
  }

  @Override
  void writeCircuitPrefs() {
      Preferences prefs = Preferences.instance();

      // FileNotFoundException is caught before IOException because it is a subclass; either
      // failure shows an error and is not rethrown.
      try {
        prefs.store();
      }
      catch (FileNotFoundException fnfEx) {
        db.printStackTrace(fnfEx);
        ErrorMsg.displayError(this, NEMC.EID_CANT_SAVE_CKT_PREFS_PARAM_1,
                              "File not found.");
      }
      catch (IOException ioEx) {
        db.printStackTrace(ioEx);
        ErrorMsg.displayError(this, NEMC.EID_CANT_SAVE_CKT_PREFS_PARAM_1,
                              "I/O error.");
      }
    }

  /**
   * Panes are keyed by title; routePane, loPane and revEditPane are assigned inline so later calls
   * can reach them.
   */
  @Override
  protected void createPanesAndSetCurrent() {
    // Tunnel circuit types get the VTT attributes pane; all others get the standard one.
    if (ckt.getCircuitTypeObj().isTunnelCircuitType()) {
      wzPaneMap.put("Circuit Attributes",
                    new CcdVttAttrsPane(this, makeChildDebug("VttAttrs"), "Circuit Attributes"));
    } else {
      wzPaneMap.put("Circuit Attributes",
                    new CcdAttrsPane(this, makeChildDebug("Attrs"), "Circuit Attributes"));
    }
    wzPaneMap.put("Circuit Routing Preferences",
                  routePane = new CcdRoutePane(this, makeChildDebug("RoutePrefs"),
                                               "Circuit Routing Preferences"));
    wzPaneMap.put("Conversion Circuit Constraints For Automatic Routing",
                  new CcdConversionCktPane(this, makeChildDebug("XmRoute"),
                                           "Conversion Circuit Constraints For Automatic Routing"));
    wzPaneMap.put(WZPANE_GET_LO,
                  loPane = new CcdLoPane(this, makeChildDebug("LoPane"), WZPANE_GET_LO));
    wzPaneMap.put("Route Review/Edit",
                  revEditPane = new CcdReviewEditPane(this, makeChildDebug("ReviewEdit"),
                                                      "Route Review/Edit", false));
    // Must follow pane creation, because the preference and default setters forward to these
    // panes.
    readCircuitPrefsAndGetCircuitDefaults();
    setCurrentPane("Circuit Attributes");
  }

  @Override
  public void finish() {
    // The base finish runs only for a present circuit whose state is accepted; otherwise the
    // wizard is cancelled with an error.
    if (ckt != null && !isInvalidCircuitState()) {
      super.finish();
    } else {
      terminate();
    }
  }

  private void terminate() {
    ErrorMsg.displayError(this, NEMC.EID_CHANGES_NET_CKT_ERROR);
    // Cancels after the error is shown; the meaning of the false flag is set by the base class.
    cancel(false);
  }

  /**
   * Describes one circuit end: the name "Ethergroup" is returned as it is, any other module is
   * shown as a slash-separated path, and a missing entity gives an empty string.
   */
  private String getCktEndString(INetCircuitEnd end) {
    try {
      IEntityModel entityModel = end.getEntityModel();
      IModuleModel moduleModel = entityModel.getModuleModel();
      String name = ElementFactoryFinder.getElementFactory(entityModel.getNodeModel())
          .createEntityCellRenderer(moduleModel).getString(moduleModel, null);
      if ("Ethergroup".equals(name))
        return name;
      return CircuitEndCellRenderer.asSlashSeparatedString(end);
    }
    catch (ObjNotFound ex) {
      if (db.on) db.println("Error in getEntityModel");
      return "";
    }
  }

  /**
   * Builds the multi-line summary of name, type, size, direction, state and both endpoints.
   */
  protected String getCktStatus() {
    StringBuffer sb = new StringBuffer();
    sb.append("Name: ");
    sb.append(ckt.getCircuitName());
    sb.append("\nType: ");
    ICircuitType cktType = CircuitType.getCircuitType(ckt.getCircuitType());
    ICircuitSize cktSize = CircuitSize.getCircuitSize(ckt.getCircuitSize());
    sb.append(cktType.getProtocolIndepCktTypeStr());
    sb.append("\nSize: ");
    sb.append(cktSize.getCircuitSizeString());
    sb.append("\nDirection: ");
    sb.append(NetworkDefaults.circuitDirectionToString(ckt.getCircuitDir()));
    sb.append("\nState: ");
    sb.append(NetAdminState.getAdminStateStringFromAdminState(ckt.getAdminState()));
    sb.append("\n");

    sb.append("\nFrom: ");
    sb.append(getSourceNode().getName());
    // LAP circuits show end detail on the From line but not on the To line, where only node names
    // appear.
    if (cktType.isHoCircuitType() || cktType.isLoCircuitType() ||
        cktType.isEthernetCircuitType() || cktType.isLAPCircuitType()) {
      sb.append("/");
      sb.append(getCktEndString(getSource()));
      if (getAltSourceNode() != null) {
        sb.append("\n and ");
        // Nodes are compared by reference; if the alternate source is the same node object, its
        // name is not repeated, e.g. "From: A/x\n and y".
        if (getSourceNode() != getAltSourceNode())
          sb.append(getAltSourceNode().getName() + "/");
        sb.append(getCktEndString(getAltSource()));
      }
    }
    else if (getAltSourceNode() != null) {
      sb.append(", " + getAltSourceNode().getName());
    }
    sb.append("\n");

    sb.append("\nTo: ");
    sb.append(getDestNode().getName());
    if (cktType.isHoCircuitType() || cktType.isLoCircuitType() ||
        cktType.isEthernetCircuitType()) {
      sb.append("/");
      sb.append(getCktEndString(getDest()));
      if (getAltDestNode() != null) {
        sb.append("\n and ");
        if (getDestNode() != getAltDestNode())
          sb.append(getAltDestNode().getName() + "/");
        sb.append(getCktEndString(getAltDest()));
      }
    }
    else if (getAltDestNode() != null) {
      sb.append(", " + getAltDestNode().getName());
    }
    sb.append("\n");
    return sb.toString();
  }

  void setHeight(int h) {
    setSize(new Dimension(WIDTH, h));
    invalidate();
  }

  /**
   * Assumes at least one source; an empty list makes get(0) throw.
   */
  @Override
  public INodeModel getSourceNode(){
    return ((INetCircuitEnd) ckt.getSources().get(0)).getNodeModel();
  }
  @Override
  public INodeModel getDestNode(){
    // Assumes at least one drop; an empty list makes get(0) throw.
    return ((INetCircuitEnd) ckt.getDrops().get(0)).getNodeModel();
  }

  @Override
  public INodeModel getAltSourceNode(){
    if( ckt.getSources().size() > 1)
        return ((INetCircuitEnd) ckt.getSources().get(1)).getNodeModel();
    else
        return null;
  }
  @Override
  public INodeModel getAltDestNode(){
    if(ckt.getDrops().size() > 1)
      return ((INetCircuitEnd) ckt.getDrops().get(1)).getNodeModel();
    else
      return null;
  }

  @Override
  public INetCircuitEnd getSource() {
    return (INetCircuitEnd) ckt.getSources().get(0);
  }

  @Override
  public INetCircuitEnd getAltSource() {
    if( ckt.getSources().size() > 1)
        return (INetCircuitEnd) ckt.getSources().get(1);
    else
        return null;
  }

  @Override
  public INetCircuitEnd getDest() {
    // Drop entries are read as NetCircuitDropInfo here and unwrapped to their circuit end.
    return ((NetCircuitDropInfo) ckt.getDrops().get(0)).getNetCktEnd();
  }

  @Override
  public INetCircuitEnd getAltDest() {
    if (ckt.getDrops().size() > 1)
      return ((NetCircuitDropInfo) ckt.getDrops().get(1)).getNetCktEnd();
    else
      return null;
  }

  protected void setDropProtection( boolean  dropProtection) {
    this.dropProtection = dropProtection;
  }

  /**
   * Returns a message only on success; for any exception the result is null.
   */
  @Override
  public String getResultString(Exception ex) {
    String msg = null;
    if (ex == null) {
      msg = "Successfully upgraded circuit";
    }
    return msg;
  }

  @Override
  protected void localValidation(int numWizPanesRemain) {
    // The remaining pane count is not used; only the circuit state is checked.
    if( isInvalidCircuitState() )
        terminate();
  }

  /**
   * Each call builds a new manager from the current settings, replacing any earlier one, and lets
   * its exceptions propagate unchanged.
   */
  protected void calculateAlternatePath() throws Exception {
    try{
      unprot2UpsrInServiceUpgradeMgr = new Unprot2UpsrInServiceUpgradeMgr(ckt,
                                                                           getRoutePrefs(),isAutoRoute(),
                                                                           getUpsrGoReturnRouting(),
                                                                           getConnCreateAttrs(),this);
      unprot2UpsrInServiceUpgradeMgr.calculateAlternatePath();
    }
    catch(Exception ex){
      throw ex;
    }
  }

  protected void removeAlternatePath() {
    // Does nothing before a manager exists.
    if(unprot2UpsrInServiceUpgradeMgr != null)
   	unprot2UpsrInServiceUpgradeMgr.removeAlternatePath();
  }

  @Override
  protected void apply() throws Exception {
    try {
      // The wait cursor is restored in the finally block even when the conversion fails.
      if (uiToolkit != null) {
        uiToolkit.setCursor(Cursor.WAIT_CURSOR);
      }

      try {
        // A reused manager refreshes only the go-return direction and auto-route flag; its route
        // preferences and connection attributes stay as they were when it was created.
        if(unprot2UpsrInServiceUpgradeMgr == null)
          unprot2UpsrInServiceUpgradeMgr = new Unprot2UpsrInServiceUpgradeMgr(ckt,
                                                                              getRoutePrefs(),isAutoRoute(),
                                                                              getUpsrGoReturnRouting(),
                                                                              getConnCreateAttrs(),this);
        else{
          unprot2UpsrInServiceUpgradeMgr.setGoReturnTrafficDir(getUpsrGoReturnRouting());
          unprot2UpsrInServiceUpgradeMgr.setAutoRoute(isAutoRoute());
        }

        if (db.on) db.println("apply: ckt.sanityCheck() succeeded");
      }
      catch (Exception ex) {
        // Setup failures and conversion failures are wrapped with different messages so the caller
        // can tell the stages apart.
        throw new AnnotatedException("The circuit sanity check failed.",ex);
      }

      try {
        unprot2UpsrInServiceUpgradeMgr.convert();

        if (db.on) db.println("apply: ckt.provision() succeeded");
      }
      catch (Exception ex) {
        throw new AnnotatedException("The circuit could not be converted.", ex);
      }
    }
    finally {
      if (uiToolkit != null) {
        uiToolkit.setCursor(Cursor.DEFAULT_CURSOR);
      }
    }
  }

  @Override
  protected void handleFinish(){
    // The current pane finishes its own work before the base class completes the wizard.
    if (currentWzPane != null && currentWzPane instanceof WzCcdPane) {
      if (db.on()) {
        db.fine("WzCcdPane's handleFinish() for " + currentWzPane.getName());
      }
      ( (WzCcdPane) currentWzPane).handleFinish();
    }
    super.handleFinish();
  }

  @Override
  protected void handleCancel() {
    if (db.on) db.println("handleCancel: cleaning up");
    if (revEditPane != null) {
      // The review pane is recycled first, then the manager is cancelled and dropped so a later
      // apply cannot reuse it.
      revEditPane.recycle();
    }
    if (unprot2UpsrInServiceUpgradeMgr != null) {
      unprot2UpsrInServiceUpgradeMgr.cancel();
      unprot2UpsrInServiceUpgradeMgr = null;
    }
    destroyRelatedCircuits();
  }

  @Override
  public void dispose() {
    // References are cleared before the base class disposes of the window.
    circuitInfo = null;
    unprot2UpsrInServiceUpgradeMgr =null;
    super.dispose();
  }

  /**
   * Only states 0, 1, 11 and 5 are accepted; for example, state 3 makes this true. A null circuit
   * counts as valid here, so callers check for null themselves.
   */
  private boolean isInvalidCircuitState(){
    if( ( ckt != null) &&
        (ckt.getState() != 0) &&
        (ckt.getState() != 1) &&
        (ckt.getState() != 11) &&
        (ckt.getState() != 5) )
     return true;
    else
     return false;
  }

  @Override
  protected EID getNoRouteEmcErrorId() {
     return NEMC.EID_UNPROTECTED_TO_UPSR_UPGRADE_ROUTE_ERROR_PARAM_1;
  }
  /**
   * Used when the circuit does not report as protected after the wait in asyncUpdate.
   */
  protected EID getCircuitUpgradeEmcErrorId() {
      return NEMC.EID_BRIDGE_AND_ROLL_UPGRADE_PARAM_1;
  }

  /**
   * Handles a finished job in three ways: status value 2 shows an error dialog, any other
   * Exception result is logged at level 2, and anything else is treated as success.
   */
  @Override
  public void asyncUpdate(Object src, JobStatus jobStatus) {
    db.fine("asynchronous update received:"+jobStatus.getResult());
    DetailedLog sLog = null;
    boolean isCvt = false;
    Object result = jobStatus.getResult(); 
    if (jobStatus.value() == 2) {
                      
      String msg = "";
      Exception ex = null;
      // A String result becomes the message text; an Exception result is kept for the fallback
      // dialog.
      if( result instanceof String)
        msg = result.toString();
      else if (result instanceof Exception){
        ex = (Exception)result;
      }
      // The two general TDM terms fill the tug and tu parameters of the capacity warning.
      TDMTerminology tdmTerms = NetworkDefaults.getCmsHostTDMTerms();
      String tug = tdmTerms.getGeneralTerms(1);
      String tu = tdmTerms.getGeneralTerms(0);
      // Both capacity results show the same warning, naming the circuit and the node that ran out.
      if (result instanceof NoMoreVtCapableSts) {
        ErrorMsg.displayError(this,
                              NEMC.WID_NO_MORE_LO_CAPABLE_HO_PARAM_4,
                              ckt.getCircuitName(), tug, tu,
                              ( (NoMoreVtCapableSts) result).
                              getNodeName()); // nodeName.
      }
      else if (result instanceof NoMoreLoCapableHo) {
        ErrorMsg.displayError(this,
                              NEMC.WID_NO_MORE_LO_CAPABLE_HO_PARAM_4,
                              ckt.getCircuitName(), tug, tu,
                              ( (NoMoreLoCapableHo) result).
                              getNodeName()); // nodeName.
      }
      else if (result instanceof PathListIncomplete ||
                 result instanceof PathInUse) {
          // Route failures use the same no-route message as the route error hooks.
          ErrorMsg.displayError(this, NEMC.
                                EID_UNPROTECTED_TO_UPSR_UPGRADE_ROUTE_ERROR_PARAM_1,
                                CircuitMapUtil.UPSR_TERM);
      }
      else {
        // A non-empty message is shown as text; otherwise the exception itself is shown.
        if (msg.length() > 0) {
          SellatixDialog.errorDialog(this, msg, "Upgrade Error");
        }
        else {
          SellatixDialog.errorDialog(this, ex,"Upgrade Error");
        }
      }
    }
    else if( result instanceof Exception){
      Exception ex = (Exception)result;
      sLog = new DetailedLog(2,result.toString(),ex);
    }
    else {  // Wait up to 15 seconds for the circuit to report as protected.
      // Circuit types 3 and 6 skip the wait and count as upgraded straight away.
      if( ckt.getCircuitType() == 3 ||
          ckt.getCircuitType() == 6) isCvt= true;
      // Other types poll isCircuitProtected once a second, blocking the calling thread up to 15
      // seconds; if protection appears on the fourth check the loop breaks after about 3 seconds.
      int nCnt = 15;
      if(!isCvt){
        try{
         while( nCnt != 0){
           if( !ckt.isCircuitProtected()){
             Thread.sleep(1000);
             nCnt--;
           }
           else
               break;
         }
       }catch(Exception ex){
        db.printStackTrace(ex);
       }
     }

     // A circuit still unprotected after the wait shows the upgrade error and posts no status log.
     if (!isCvt && !ckt.isCircuitProtected()) {
       ErrorMsg.displayError(this, getCircuitUpgradeEmcErrorId(), ckt.getCircuitName());
     }
     else{
            sLog = new DetailedLog(1, result.toString());
     }
    }

    // Only the Exception and success branches produce a log; status value 2 posts nothing to the
    // status collector.
    if( sLog != null)
        EventBus.instance().notifyEvent(EventBusServices.BG_STATUS_COLLECTOR,sLog);
  }
}
