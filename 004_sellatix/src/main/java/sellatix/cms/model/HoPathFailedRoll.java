/*
 * Failed-roll result that pairs the high-order path definitions rolled from and to with the
 * failure code and end-or-mask kept by PathFailedRoll.
 */
package sellatix.cms.model;

/**
  *  Return object for failed roll operations.
  */
public class HoPathFailedRoll extends PathFailedRoll implements IHoPathFailedRoll
{
	//-------------------
	private IHoPathDefModel rollFromDef;
	private IHoPathDefModel rollToDef;

	/**
	*  HoPathFailedRoll constructor.
	*
	*  @param failureCode
	*  @param endOrMask
	*/
	public HoPathFailedRoll(IHoPathDefModel rollFromDef, IHoPathDefModel rollToDef, int failureCode, int endOrMask)
	{
		// Both definitions are stored as passed, without checks.
		super(failureCode, endOrMask);

		this.rollFromDef = rollFromDef;
		this.rollToDef = rollToDef;
	}

	public IHoPathDefModel getRollFromPath()
		{ return rollFromDef; }

	public IHoPathDefModel getRollToPath()
		{ return rollToDef; }
}
