package sellatix.cms.ui.network.raman;

import sellatix.cms.model.FeatureUnsupported;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IRamanOpticsLineModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.model.WrongNodeSide;
import sellatix.util.KDebug;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.List;

import org.omg.CORBA.UserException;

public class RamanAttribute
{
  public RamanAttribute(INodeModel node,IEntityModel selectedPort)
  {
    setNode(node);
    if(selectedPort!=null)//may be null
    {
      int eqType=selectedPort.getEqType();
      int singleLineIdx=0;
      //check for amplifier
      if(eqType==287 || eqType==321)
      {
        // Equipment types 287 and 321 use the fixed index 17 rather than the side's line-in index.
        singleLineIdx=17;
      }
      else
      {
        try{
          // Only the low 8 bits of the side's line-in value are used as the port index; if the
          // side lookup fails the index stays 0.
          singleLineIdx=node.getSideModels().getSideById(selectedPort.getSide()).getLineIn()&0xff;
        }catch(WrongNodeSide e){
        	KDebug.printStackTrace(e);
        }
      }
      
      // With index 0, takePort matches the first child because every index contains all bits of 0.
      setSingleRamanLinePort(takePort(singleLineIdx,selectedPort),eqType);
    }
    else
    {
      setSingleRamanLinePort(null, 0);
    }
  }

  
  public RamanAttribute(INodeModel node, IEntityModel selectedRamanLine, IEntityModel selectedEDFA)
  {
    this(node, selectedRamanLine);
    // selectedEDFA must not be null; only the first argument of the two-port form is null-checked.
    int eqType=selectedEDFA.getEqType();
    int outLineIdx=0;
    if(eqType==287 || eqType==321)
    {
      outLineIdx=17;
    }
    else
    {
      try{
        // Same derivation as the single line, but from the side's line-out value, masked to 8
        // bits.
        outLineIdx=node.getSideModels().getSideById(selectedEDFA.getSide()).getLineOut()&0xff;
      }catch(WrongNodeSide e){
    	  KDebug.printStackTrace(e);
      }
    }
    setOutRamanLinePort(takePort(outLineIdx,selectedEDFA));
  }


  /**
   * Take the Raman single Line port with corresponding index from the RamanCard
   * @param index the index for selection
   * @param selectedRamanCard
   * @return the first child whose index contains all bits of the given index, or null
   */
  public static IEntityModel takePort(int index, IEntityModel selectedRamanCard)
  {
    List childrenList = selectedRamanCard.getChildren();
    Iterator i = childrenList.iterator();
    while(i.hasNext())
    {
      IEntityModel childEntity = (IEntityModel)i.next();
      int childRamanLineIdx = childEntity.getIndex();
      // Bitwise containment, not equality: index 17 matches a child whose index is 17, 19 or 49,
      // for example, and the first match in child order wins.
      if((childRamanLineIdx & index) == index)
      {  
        if(db.on())
          db.println("<RamanAttribute> SingleLineIdx=" + childRamanLineIdx);
        return childEntity;
      }
    }// finished fetching child entity models of Raman Card
    return null;
  }
  
  
  
  private INodeModel  node                  = null;
  public void setNode(INodeModel n)
  {
    if(db.on())
      db.println("<RamanAttribute> The Node is " + n.getName());
    node = n;
  }
  public String getName()
  {
    return node.getName();
  }
  public String toString()
  {
    return getName();
  }
  public INodeModel getNode()
  {
    return node;
  }
  
  private final static SDebug db = new SDebug("RamanAttribute");

  /**
   * Single Raman Line Port to be tuned
  */
  private IEntityModel singleRamanLinePort = null;

  /**
   * RamanLine connected to the output of EDFA.
   * outRamanLineEntityModel has a different index to singleRamanLinePort
   */
  private IEntityModel outRamanLinePort = null;
  
  public IEntityModel getSingleRamanLinePort()
  {
    return singleRamanLinePort;
  }
  public IEntityModel getOutRamanLinePort()
  {
    return outRamanLinePort;
  }
  /**
   * @param singleRamanLinePort RamanLine to be tuned or trunk section
   * @param eqType equiptype
   */
  public void setSingleRamanLinePort(IEntityModel singleRamanLinePort, int eqType)
  {
    this.singleRamanLinePort = singleRamanLinePort;
    // The equipment type also sets the Raman-card flag, so calling this again overwrites any
    // earlier setRamanAmpli value.
    if(eqType==287 || eqType==321)
      isRamanAmpli=true;
    else 
      isRamanAmpli=false;
  }
  public void setOutRamanLinePort(IEntityModel outRamanLinePort)
  {
    this.outRamanLinePort = outRamanLinePort;
  }
  
  /**
   * Find whether a span card need to be tuned. If it is not a Raman card or its
   * interface is not a Raman optics line, we return false. When the setup status
   * is tuned and auto skip is on, no tuning is necessary.
   * @param ppc
   * @return true need tuning. false need not tuning
   */
  public boolean lineNeedToBeTuned(RamanDayZeroInfo ppc)
  {
    boolean needTune = true;
    if(db.on())
      db.print("for Node " + ppc.getEndNode().getName()); 
   
    if(!isRamanCard())
    {
      if(db.on())
        db.print("It is not Raman Card ");
      needTune = false;
    }
    else
    {
      // Assumes the single line port is an IPortModel and is not null whenever the card flag is
      // set.
      IPortModel selectedSingleRamanLine = (IPortModel)singleRamanLinePort;
      IInterfaceModel selectedSingleRamanLineInterface = selectedSingleRamanLine.getInterfaceModel();
      try
      {    
        // A non-Raman-optics interface returns false directly, skipping the debug output below.
        if( selectedSingleRamanLineInterface instanceof IRamanOpticsLineModel )
        {
          // Tuning is skipped only when the status is already tuned and auto skip is on; either
          // alone keeps needTune true.
          if(statusNotNeedTuning(selectedSingleRamanLineInterface)&&ppc.isAutoSkip())
            needTune=false;
        }
        else
        {
          return false;
        }
      }
      catch(WrongInterfaceType wite)
    	  {KDebug.printStackTrace(wite);}
      catch(FeatureUnsupported fue)
      {KDebug.printStackTrace(fue);}
      catch(NoSuchInterface nise)      		   
      {
      	KDebug.printStackTrace(nise);
      }
      catch(UserException e)
      {KDebug.printStackTrace(e);}
    }
    if(db.on())
      db.println("the span need tuning = " + needTune);
    return needTune;
  }
  
  // true when the line's setup status is already tuned
  private boolean statusNotNeedTuning(IInterfaceModel ifcModel) throws  
                      WrongInterfaceType,FeatureUnsupported,NoSuchInterface,UserException
  {
    switch(((IRamanOpticsLineModel)ifcModel).getSetupStatus())
    {
      // Setup status 2 is the only value treated as already tuned.
      case 2:
        return true;
    }
    return false;
  }
  
  /**
   * Defaults to true until a port setter or setRamanAmpli changes it.
   */
  private boolean isRamanAmpli=true;
  
  private boolean isRamanCard(){return isRamanAmpli;}
  
  public void setRamanAmpli(boolean isRaman)
  {
    isRamanAmpli=isRaman;
  }
}
