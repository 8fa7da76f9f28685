/*
 * Holds one LO path definition on a node: its LO number, the LO adit it belongs to, a path
 * identifier, a port index and the path width passed in as linerate. The constructor records the
 * width first. It then calls init, which stores the node and adit, derives the VT adit and passes
 * the LO number through setLoNum; that call rejects an LO number whose width disagrees with the
 * recorded one. Group and in-group numbers are read from the LO number. equals and hashCode both
 * use the node id, adit, LO number, path identifier and port index.
 */
package sellatix.cms.model;

import sellatix.util.HoLoFactory;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

public class LoDefModel implements ILoDefModel, IVtDefModel
{
  //=======
  // fields
  //=======
  public INodeModel node = null;  // node model
  protected ILoNum loNum;                 // number of LO path
  // cached references
  protected ILoAditModel adit = null;
  protected IVtAditModel vtadit;
  protected short pathIdentifier; // VC ID
  protected int portIndex;        // port index on which the pool is defined
  private int pathWidth = -1;    // path width of LO frame

///////////////////////////////////////////////////////////////////////////////
// public methods /////////////////////////////////////////////////////////////

  //==============================
  // constructors
  //==============================
  public LoDefModel(
    INodeModel node,
    ILoAditModel adit,
    ILoNum loNum_arg,
    int linerate,
    short pathIdentifier,
    int portIndex
  )
  {
    // This must come before init, because setLoNum checks the LO number's width against pathWidth;
    // while it is -1 that check is skipped.
    pathWidth = linerate;

    init(node, adit, loNum_arg);
    this.pathIdentifier = pathIdentifier;
    this.portIndex = portIndex;
  } // constructor

  private void init(INodeModel node, ILoAditModel adit, ILoNum loNum_arg)
  {
    this.adit = adit;
    this.node = node;
    vtadit = null;
    // vtadit stays null unless the adit is an IFTGDelegator, whose delegate is then cast to
    // IVtAditModel.
    if ((adit != null)  &&  (adit instanceof IFTGDelegator))
      vtadit = (IVtAditModel) ((IFTGDelegator) adit).getDeleg();


    setLoNum(loNum_arg);
  } // init()

  //======================
  // ILoDefModel
  //======================

  public ILoNum getLoNum() {return loNum;}
  public short getVtGroupNum()
      {
          // Gives 0 with no LO number; framing type 1 takes the group number from HoLoFactory's
          // pre-FTG SDH mapping, and any other framing type uses the LO number's own group number.
          return (loNum == null)
                      ? (short) 0
                      : (loNum.getFramingType() == 1)
                              ? HoLoFactory.getPreFTGSdhGroupNum(loNum)
                              : loNum.getIdlGroupNum();
      }
  public short getVtNum()
      {
          return (loNum == null)
                  ? (short) 0
                  : (loNum.getFramingType() == 1)
                          ? HoLoFactory.getPreFTGSdhNumInGroup(loNum)
                          : loNum.getIdlNumInGroup();
      }

  /**
   * The LO number's width wins over the stored pathWidth; the stored value is used only when no LO
   * number is set, and then -1 throws.
   */
  public int getPathWidth()
  {
    if (loNum != null)
      return loNum.getLoPathWidth();

    if (pathWidth == -1) 
      throw new IllegalStateException("The path width is invalid.");
    
    return pathWidth;
  }
  
  public void setPathWidth(int pathWidth)
  {
    throw new DeprecatedMethodCalled(
      "FTG deprecated LoDefModel.setPathWidth(int)");
  }

    public int getLoPathWidth()
    {
        return getPathWidth();
    }
    public ILoAditModel getLoAdit() {return adit;}
    public IVtAditModel getVtAdit() {return vtadit;}

  // additional setters
  public void setLoNum(ILoNum loNum)
  {
    // A null LO number is always accepted; otherwise, for example, a recorded width of 3 accepts
    // an LO number of width 3 and throws for any other width.
    if ((pathWidth != -1)  &&  (loNum != null)  && 
         (loNum.getLoPathWidth() != pathWidth))
      throw new IllegalStateException("The LO number is invalid.");

    this.loNum = loNum;
  } // setLoNum(ILoNum)
  public void setLoAdit(ILoAditModel adit) {this.adit = adit;}

  //=======================
  // from java.lang.Object
  //=======================
  public boolean equals(Object other)
  {
    if (other instanceof ILoDefModel) {

      ILoDefModel loDefModel = (ILoDefModel) other;
      // The node is matched by id, read from the other model's adit rather than from its node
      // field.
      return loDefModel.getLoAdit().getNodeModel().getNodeId()
          == node.getNodeId()
          && loDefModel.getLoAdit().equals(adit)
          && loDefModel.getLoNum().equals(getLoNum())
          && loDefModel.getPathIdentifier() == pathIdentifier
          && loDefModel.getPortIndex() == portIndex;
    }
    return false;
  }

  public int hashCode()
  {
    int result = 17;
    // hashCode mixes the same five values as equals with multiplier 37, so equal definitions hash
    // alike.
    result = 37*result+loNum.hashCode();
    result = 37*result+adit.hashCode();
    result = 37*result+node.getNodeId();
    result = 37*result+pathIdentifier;
    result = 37*result+portIndex;
    return result;
  } // hashCode()

  //==================
  // public statics
  //==================
  /**
   * Return the physical HO in which the specified LO definition is multiplexed.
   * Convenience method for <code>
   * physicalHO(model.getLoAdit().getHo())</code>.
   * @return the physical HO or <code>null</code> if no LO adit is set.
   */
  public static IHoNum physicalHo(ILoDefModel model)
  {
    // Gives null when the model has no LO adit; otherwise delegates to HoPathDefModel with the
    // adit's HO definition.
    if (model.getLoAdit() != null)
      return HoPathDefModel.physicalHo(model.getLoAdit().getHo());
    else
      return null;
  }

  /**
   * Returns the physical HO in which the specified HO definitions is multiplexed.
   */
  public static IHoNum physicalHo(IHoPathDefModel model)
  {
    return HoPathDefModel.physicalHo(model);
  }

  public static IHoNum physicalHo (ILoAditModel model)
  {
    return HoPathDefModel.physicalHo(model.getHo());
  }

  /** The  Virtual circuit (VC) ID in the VcPool. */
  public short getPathIdentifier() { return pathIdentifier; }

  /** The port index in the node that this pool is physically defined on. */
    public int getPortIndex()   { return portIndex; }

  public void setPathIdentifier(short pathIdentifier)
  {
    this.pathIdentifier=pathIdentifier;
  }

  public void setPortIndex(int portIndex) {this.portIndex=portIndex;}

  public String toString()
  {
    IHoPathDefModel ho = adit.getHo();
    IPoolModel 	pool = adit.getHo().getPool ();

    // When the pool is a Model, the text adds the starting HO of the adit's HO definition;
    // otherwise it names the adit's class instead. Both forms print the indices in hex.
    if (pool instanceof Model)
      {
	IHoNum hoAdit = ho.getStartingHo ();
	Model model = (Model) pool;

	return "LoDefModel["+"Pool index="
	  +Integer.toHexString(model.getIndex())+ " : " + model + "; "
	  +"Port index="+ Integer.toHexString(getPortIndex())
	  + "; LoNum=" + getLoNum()
	  + "]" + "; HoNum=" + hoAdit;
      }

    return "LoDefModel in "+adit.getClass().getName()+" "+
	"[Pool index="+Integer.toHexString(pool.getIndex())+" : "+pool+"; "+
	"Port index="+
	Integer.toHexString(getPortIndex())
	+"; LoNum="+getLoNum()+"]";
  }

} // LoDefModel
