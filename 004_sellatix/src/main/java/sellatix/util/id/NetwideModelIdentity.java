/*
 * Holds a node id, model type and index as plain ints, set once by the constructors, and returns
 * them through getters that fill in the abstract methods of its base class. The no-argument
 * constructor leaves all three at zero. prettyString renders them as key=value pairs in a fixed
 * order.
 */
package sellatix.util.id;

import java.io.Serializable;

public
class NetwideModelIdentity
      extends AbstractNetwideModelIdentity
      implements Serializable
{

  public static final
  String NODE_ID = "NODE_ID";

  public static final
  String MODEL_TYPE = "MODEL_TYPE";

  public static final
  String TINDEX = "TINDEX";

  public static final
  String SEP = ",";
  public static final
  String RELATE = "=";


  private int nodeId;
  private int modelType;
  private int tindex;


  public NetwideModelIdentity(int nodeId, int modelType, int tindex)
  {
    this.nodeId = nodeId;
    this.modelType = modelType;
    this.tindex = tindex;
  }

  NetwideModelIdentity(String nodeId, String modelType, String tindex)
  {
    // Integer.parseInt throws NumberFormatException for a null or non-numeric string, so no object
    // is built from bad text.
    this(Integer.parseInt(nodeId), Integer.parseInt(modelType), Integer.parseInt(tindex));
  }

  public NetwideModelIdentity()
  {
  }

  public int getNodeId()
  {
    return nodeId;
  }

  public int getModelType()
  {
    return modelType;
  }

  public int getIndex()
  {
    return tindex;
  }

  public int getType()
  {
    return 2;
  }

  /**
   * Renders the node id, model type and index as comma-separated key=value pairs.
   *
   * @return
   */
  public
  String prettyString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(NODE_ID + RELATE + nodeId);
    // SEP only comes before the second and third pairs, so (5, 3, 12) gives
    // "NODE_ID=5,MODEL_TYPE=3,TINDEX=12".
    sb.append(SEP + MODEL_TYPE + RELATE + modelType);
    sb.append(SEP + TINDEX + RELATE + tindex);
    return sb.toString();
  }
}
