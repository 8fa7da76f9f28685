/*
 * Base for circuit creation wizard panes. It turns exceptions raised when moving to the next step
 * into messages, and reaches autorange settings through the parent dialog. It also offers a check
 * box for automatic routing whose default and enablement come from the CMS host defaults and whose
 * route options come from user preferences. The check box must be constructed and then init()
 * called before its getters report real defaults.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NoSuchDefault;
import sellatix.cms.route.NoRoute;
import sellatix.cms.ui.CircuitNameException;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;
import sellatix.cms.ui.WzPane;
import sellatix.util.AnnotatedException;
import sellatix.util.DetailedLog;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.gui.SellatixDialog;

import javax.swing.JCheckBox;

/**
  A base class for Circuit Creation wizard panes.  This is a convenience class to avoid having
  to define a custom <code>handleNextException()</code> method in every pane of the wizard.
*/
public abstract class WzCcdPane extends WzPane {

  /**
    @param parent parent dialog that contains this pane.
    @param db     debug logger
    @param title  description to display in the tree
  */
  public WzCcdPane(WzDialog parent, WzDiagDebug db, String title) {
    super (parent, db, title);
  }

  /**
   * Does nothing here; subclasses in this package can override it to act when the wizard finishes.
   */
  void handleFinish() { }

  protected void handleNextException( Exception ex ) {
    // Only one layer of wrapping is removed, so the checks below see the wrapped exception.
    if ( ex instanceof AnnotatedException )
      ex = ((AnnotatedException) ex).getChild();

    // NoRoute gets a route error message, a CircuitNameException ends handling with no message,
    // and anything else goes to the base pane's handler.
    if (ex instanceof NoRoute) {
      DetailedLog detailedLog = ((NoRoute)ex).getDetailedLog();

      // Without a detailed log, only the message for getNoRouteEmcErrorId() is shown; with one, a
      // route error dialog carries the same message plus the log.
      if (detailedLog == null)
        ErrorMsg.displayError(this, getNoRouteEmcErrorId());
      else
        SellatixDialog.errorDialog(this, ErrorMsg.getString(getNoRouteEmcErrorId()),
            "Route Error", detailedLog, false);
    }
    else if ( ex instanceof CircuitNameException)
      return;
    else
      super.handleNextException(ex);
  }

  /**
   * Subclasses override this to show a different no-route message.
   */
  protected EID getNoRouteEmcErrorId() {
    return NEMC.EID_CKT_CREATE_ROUTE_ERROR;
  }

  protected AutorangeInfo getAutorangeInfo() {
    // Only these two dialog types carry autorange settings; any other parent gives null.
    if (parent instanceof CircuitCreationDialog)
      return ((CircuitCreationDialog)parent).getAutorangeInfo();
    else if (parent instanceof AddVcatMembersDialog)
      return ((AddVcatMembersDialog)parent).getAutorangeInfo();
    return null;
  }

  public AbstractCircuitDialog getAbstractCktDlg(){
    // Throws ClassCastException if the pane's parent is not an AbstractCircuitDialog.
    return ((AbstractCircuitDialog)parent);
  }

  /**
   * The constructors only store the preference keys and hard-coded defaults. Enablement and the
   * default getters reflect the host and the preferences only after init() has run.
   */
  protected class AutoRouteCheckBox extends JCheckBox {

    /**
     * Reasons passed to setEnabled(int); any value above NoOverride forces the box off.
     */
    public static final int NoOverride = 0;
    public static final int SameNodeRequiresAutoRouting = 1;
    public static final int AutoRangingRequiresAutoRouting = 2;
    public static final int PortGroupingRequiresAutoRouting = 3;
    public static final int ConversionCircuitRequiresAutoRouting = 4;

    
    /**
     * Set when the owning dialog is an UnprotectedToUpsrDialog; such a dialog never takes the URN
     * default from preferences.
     */
    private boolean amChildOfUnprotectedToUpsrDialog = false; 

  
    // default value from the CMS host defaults
    private boolean defaultAutoRoute = true;
    private boolean autoRouteUserChangeable = true;
    private int overrideReason = 0;

    // default route options from the user preferences
    private boolean defaultUrn = false, defaultRrbc = false, defaultTscc = false,
    	defaultWtsm = false;

    private Preferences prefs = Preferences.instance();
    private String prefPath;
    private String prefUrn;
    private String prefRrbc;
    private String prefWtsm;
    
    
    public AutoRouteCheckBox(AbstractCircuitDialog cktDialog, String prefPath, String prefUrn, String prefRrbc, String prefWtsm) {

      super("Route Automatically:");
      this.amChildOfUnprotectedToUpsrDialog = (cktDialog instanceof UnprotectedToUpsrDialog );
      
      this.prefPath = prefPath;
      this.prefUrn = prefUrn;
      this.prefRrbc = prefRrbc;
      this.prefWtsm = prefWtsm;

      defaultAutoRoute = true;
      autoRouteUserChangeable = true;
      overrideReason = NoOverride;

      // default route options from the user preferences
      defaultUrn = false; defaultRrbc = false; defaultTscc = false;
      
    }
    
    public AutoRouteCheckBox(AbstractCircuitDialog cktDialog, String prefPath, String prefUrn, String prefRrbc) {

        super("Route Automatically:");
        amChildOfUnprotectedToUpsrDialog = (cktDialog instanceof UnprotectedToUpsrDialog );
        
        this.prefPath = prefPath;
        this.prefUrn = prefUrn;
        this.prefRrbc = prefRrbc;
        

        defaultAutoRoute = true;
        autoRouteUserChangeable = true;
        overrideReason = NoOverride;

        // default route options from the user preferences
        defaultUrn = false; defaultRrbc = false; defaultTscc = false;
        
      }

    public void init() {
        String[] defaults = {
            "CTC.circuits.AutoRoute",
            "CTC.circuits.RouteAutomatically",
    //        User Changeable Route Automatically Default?  default to overrideable!
            "CTC.circuits.RouteAutomaticallyDefaultOverridable"
        };

        INodeModel nm = NetworkModel.instance().getCmsHostModel();
        // Each key in the array is replaced in place by its host value, or by "" if the host has
        // no such default.
        for ( int i = 0; i < defaults.length; i++ ) {
          try { defaults[i] = nm.getDefaultValue( defaults[i] ); }
          catch( NoSuchDefault ignore ) { defaults[i] = ""; }
        }

        // The RouteAutomatically value wins when present; only when it is empty does the AutoRoute
        // value decide, so "" and "TRUE" give true.
        defaultAutoRoute = defaults[1].equalsIgnoreCase("") ?
                             defaults[0].equalsIgnoreCase( "true" ) :
                             defaults[1].equalsIgnoreCase( "true" );

        // Only an explicit "false", in any case, locks the box; a missing default leaves it
        // changeable.
        autoRouteUserChangeable = !defaults[2].equalsIgnoreCase("false");
        
        db.fine("AutoRoute: Default " + defaultAutoRoute + " Changeable " + autoRouteUserChangeable);
        
        
        overrideReason = NoOverride;
        defaultTscc = false;
        defaultWtsm = false;
//        default to NOT URN and NOT RRBC
        defaultRrbc = defaultUrn = false;
 
        // Route options come from preferences only when automatic routing is the default;
        // otherwise URN and RRBC stay false.
        if (defaultAutoRoute) {
        	
        	if (!amChildOfUnprotectedToUpsrDialog)
              defaultUrn = prefs.getBoolean(prefPath, prefUrn, defaultUrn);
        	
            defaultRrbc = prefs.getBoolean(prefPath, prefRrbc, defaultRrbc);
          }
        db.fine("Preferences: URN " + defaultUrn + " RRBC " + defaultRrbc + " TSCC " + defaultTscc + " WTSM " + defaultWtsm);
        // Calls the base method directly, so the overriding setEnabled methods below are bypassed.
        super.setEnabled(autoRouteUserChangeable);
    }

    public void setEnabled(boolean enabled) {
      
      db.fine("setEnabled() : " + enabled + " changeable: " + autoRouteUserChangeable);
      
      // When the user may not change the box, any request becomes setEnabled(NoOverride), which
      // leaves the box disabled.
      if(autoRouteUserChangeable)
        super.setEnabled(enabled);
      else
        setEnabled(NoOverride);
    }

    public void setEnabled(int reason) {
      
      db.fine("setEnabled() : " + reason + " changeable: " + autoRouteUserChangeable);
      
      // The reason only decides enablement here; with NoOverride the box follows the host's
      // changeable setting.
      if(reason>NoOverride) {
        super.setEnabled(false);
      }
      else {
        super.setEnabled(autoRouteUserChangeable);
      }

    }

    public String toString() {
      StringBuffer sb = new StringBuffer(64);
      sb.append("Routing: ");
      sb.append(isSelected()?"automatic":"manual");

      String overrideText = "";
      // Override reasons other than NoOverride add a new line naming why routing must be
      // automatic; an unchangeable box with no override gets " (unchangeable)".
      switch(overrideReason) {
        case NoOverride:
          overrideText = autoRouteUserChangeable?"":" (unchangeable)";  break;
        case SameNodeRequiresAutoRouting:
          overrideText = "\n(Intra-node cross-connect requires Auto-Routing)";  break;
        case AutoRangingRequiresAutoRouting:
          overrideText = "\n(Auto-Ranging requires Auto-Routing)";  break;
        case PortGroupingRequiresAutoRouting:
          overrideText = "\n(Port Grouping requires Auto-Routing)";  break;
        case ConversionCircuitRequiresAutoRouting:
          overrideText = "\n(Conversion Circuits Require Auto-Routing)";  break;
      }
      sb.append(overrideText);

      return sb.toString();
    }

    public boolean isUserChangeable() { return autoRouteUserChangeable; }

    public boolean getDefaultAutoRoute(){
      return defaultAutoRoute;
    }
     
    public boolean getDefaultUrn(){
            return defaultUrn;
          }
     
    public boolean getDefaultRrbc(){
            return defaultRrbc;
          }
    
    public boolean getDefaultTscc(){
        return defaultTscc;
      }
    
    public boolean getDefaultWtsm(){
        return defaultWtsm;
      }
    
    
   }


}
