/*
 * Mutable holder for an overhead circuit's source end, destination ends, numeric type and name.
 * The copy constructor copies each end into a new OhCircuitEnd. The field constructor and the
 * setters keep whatever references they are given. getCircuitEndNodes reduces the ends to the set
 * of distinct node ids.
 */
package sellatix.cms.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Class to provide models a place to store circuit info.
 */
public class OhCircuitInfo implements IOhCircuitInfo {
  protected IOhCircuitEnd srcPoint;
  protected IOhCircuitEnd[] destPoints;
  protected int circuitType;
  protected String circuitName;
  
  public OhCircuitInfo() {
  }
  
  /**
   * Create and initialize the overhead circuit parameters.
   */
  public OhCircuitInfo(IOhCircuitEnd srcPoint, IOhCircuitEnd[] destPoints,
                     int circuitType, String circuitName) {
    this.srcPoint = srcPoint;
    this.destPoints = destPoints;
    this.circuitType = circuitType;
    this.circuitName = circuitName;
  }
  
  /**
   * The argument's getSrcPoint and getDestPoints must be non-null. The new array holds fresh
   * OhCircuitEnd copies, so later changes to the argument's ends do not reach this object.
   */
  public OhCircuitInfo(IOhCircuitInfo ohInfo) {
    this.srcPoint = new OhCircuitEnd(ohInfo.getSrcPoint());
    this.destPoints = new OhCircuitEnd[ohInfo.getDestPoints().length];
    for (int i = 0; i < ohInfo.getDestPoints().length; i++) {
      this.destPoints[i] = new OhCircuitEnd(ohInfo.getDestPoints()[i]);
    }
    this.circuitType = ohInfo.getCircuitType();
    this.circuitName = ohInfo.getCircuitName();
  }
  
  public IOhCircuitEnd getSrcPoint() {
    return srcPoint;
  }
  
  public void setSrcPoint(IOhCircuitEnd srcPoint) {
    this.srcPoint = srcPoint;
  }
  
  /**
   * Returns the stored array itself, so a caller that writes into it changes this object.
   */
  public IOhCircuitEnd[] getDestPoints() {
    return destPoints;
  }
  
  public void setDestPoints(IOhCircuitEnd[] destPoints) {
    this.destPoints = destPoints;
  }
  
  public int getCircuitType() {
    return circuitType;
  }
  
  public void setCircuitType(int circuitType) {
    this.circuitType = circuitType;
  }
  
  public String getCircuitName() {
    return circuitName;
  }
  
  public void setCircuitName(String circuitName) {
    this.circuitName = circuitName;
  }
  
  /**
   * Node ids are boxed into a HashSet, so repeats collapse. For example, a source on node 5 with
   * destinations on nodes 5 and 7 gives {5, 7}. Unlike toString, this needs both srcPoint and
   * destPoints to be set.
   */
  public Set getCircuitEndNodes() {
    Set circuitEndNodes = new HashSet();
    
    circuitEndNodes.add(new Integer(getSrcPoint().getNodeId()));
    
    IOhCircuitEnd[] destPoints = getDestPoints();
    for (int i = 0; i < destPoints.length; i++) {
      circuitEndNodes.add(new Integer(destPoints[i].getNodeId()));
    }
    
    return circuitEndNodes;
  }
  
  /** Creates a string representation of this Object */
  public String toString() {
    StringBuffer sb  = new StringBuffer(
      "Overhead circuit name = " + circuitName + "\n" +
      "         circuit type = " + circuitType + "\n" +
      "         source point = " + srcPoint + "\n" +
      "         destination points = {"
    );
    
    if(destPoints != null) {
      for(int i=0; i<destPoints.length; i++)
        sb.append(destPoints[i]+" ");
    }
    sb.append("}\n");
    return sb.toString();
  }  
}
