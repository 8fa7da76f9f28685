/*
 * Holds one row of the upgrade table: circuit numbers, circuit size, and source and destination
 * ports, and formats each for display. Three constructors cover a single number, an array of
 * numbers, and a trail upgrade. A trail upgrade has number 1 and no size, yet counts as complete
 * without a size. A row can be complete until disable() is called, after which isComplete() stays
 * false.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.OchTrailHelper;

class UpgradeOchncRowData {
  private int[] ccNums;
  private OchTrailHelper.OchccCircuitSize cktSize;
  private IEntityModel srcPort;
  private IEntityModel dstPort;
  private boolean isEnabled = true;
  private boolean isOchTrailUpgrade = false;

  public UpgradeOchncRowData (int ccNum, OchTrailHelper.OchccCircuitSize cktSize, IEntityModel srcPort, IEntityModel dstPort ) {
    this.ccNums = new int[] {ccNum};
    this.cktSize = cktSize;
    this.srcPort = srcPort;
    this.dstPort = dstPort;
  }


  public UpgradeOchncRowData (IEntityModel srcPort, IEntityModel dstPort ) {
    this.ccNums = new int[] {1};
    this.cktSize = null;
    this.srcPort = srcPort;
    this.dstPort = dstPort;
    isOchTrailUpgrade = true;
  }


  public UpgradeOchncRowData (int[] ccNums, OchTrailHelper.OchccCircuitSize cktSize, IEntityModel srcPort, IEntityModel dstPort ) {
    // The caller's array is kept, not copied, so later changes to it show in this row.
    this.ccNums = ccNums;
    this.cktSize = cktSize;
    this.srcPort = srcPort;
    this.dstPort = dstPort;
  }

  public int[] getCcNums() {return ccNums;}

  /**
   * Each number gets a leading space and every number after the first a comma, so {3, 7} becomes "
   * 3, 7"; an empty array gives "".
   */
  public String getCcNumsString() {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < ccNums.length; i++) {
      if (i > 0) buf.append(",");
      buf.append(" ").append(ccNums[i]);
    }
    return buf.toString(); }

  public String getCktSizeString() {
    // "?" marks a missing size on an ordinary row; a trail upgrade shows a fixed text instead.
    String ret = "?";
    if (cktSize != null)
      ret = cktSize.toString();
    else if (isOchTrailUpgrade)
      ret = "Equipped non-specific";
    return ret;
  }

  public int getCktSize() {
    // A missing size reads as 0.
    return (cktSize != null) ? cktSize.intValue() : 0;
  }

  /**
   * Joins the port's node name and its slash-separated path with "/"; a null port gives "".
   * getSrcString builds the source text the same way.
   */
  public String getDstString() {
    return (dstPort != null)
        ? dstPort.getNodeModel().getName() + "/" + CircuitEndCellRenderer.asSlashSeparatedString(dstPort, null, null, 0, true)
        : "";
  }

  public IEntityModel getDstPort() {return dstPort; }

  public String getSrcString() {
    return (srcPort != null)
        ? srcPort.getNodeModel().getName() + "/" + CircuitEndCellRenderer.asSlashSeparatedString(srcPort, null, null, 0, true)
        : "";
  }

  public IEntityModel getSrcPort() {return srcPort; }

  public void disable() { isEnabled = false;}

  public boolean isComplete() {
    return (isEnabled && (isOchTrailUpgrade || cktSize != null) && srcPort != null && dstPort != null);
  }
}
