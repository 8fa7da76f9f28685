package sellatix.cms.model;

/**
 * A class which represents a roll which was attempted on a LO path but failed.
 */
public class LoPathFailedRoll extends PathFailedRoll
  implements ILoPathFailedRoll
{
  /**
   * Holds the source and target LO path definitions of the failed roll; the indexes are kept by
   * the superclass.
   */
  private ILoDefModel rollFromDef;
  private ILoDefModel rollToDef;

  public LoPathFailedRoll(
      ILoDefModel rollFromDef, ILoDefModel rollToDef, 
      int rollFromIndex, int rollToIndex)
  {
    super(rollFromIndex, rollToIndex);
    this.rollFromDef = rollFromDef;
    this.rollToDef = rollToDef;
  }


  public ILoDefModel getRollFromPath()
  {
    return rollFromDef;
  }

  public ILoDefModel getRollToPath()
  {
    return rollToDef;
  } 
}
