package sellatix.cms.ncp;

import java.util.ArrayList;

/**
 * A plain holder whose fields are read and written directly by the package.
 */
public class PathDefsHolder {
    // Path definitions per direction
    ArrayList inPathDefs = new ArrayList();
    ArrayList   outPathDefs  = new ArrayList();
    ArrayList   omniPathDefs  = new ArrayList();
  
    // UPSR costs and omni span positions
    ArrayList inUpsrCost = new ArrayList();
    ArrayList   outUpsrCost  = new ArrayList();
    ArrayList   omniSpanPos  = new ArrayList();
}
