/*
 * The destination step of PPC link creation, reusing the source pane with isSourcePane returning
 * false and its own help id. The optional flag is stored into the inherited isProtect field.
 */
package sellatix.cms.ui.ppc;

import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzDialog;

/**
 * Page for link destination creation.
 */
public class PPCcdDestinationPane extends PPCcdSourcePane {
  public PPCcdDestinationPane(WzDialog parent, WzDiagDebug debug, String title, boolean isProtect) {
    super(parent, debug, title);
    // Assigned only after the superclass constructor returns, so while that constructor runs this
    // value is not yet set.
    this.isProtect = isProtect;
  }
  
  public PPCcdDestinationPane(WzDialog parent, WzDiagDebug debug, String title) {
    this(parent, debug, title, false);
  }

  protected boolean isSourcePane() {
    return false;
  }
  
  public CSHelpID getHelpID() {
    return NetCSHelpConst.PPCcdDestinationPane;
  }
}
