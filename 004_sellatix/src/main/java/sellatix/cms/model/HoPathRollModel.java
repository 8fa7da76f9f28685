package sellatix.cms.model;

/**
 * Class for containing a roll definition between two paths
 */
public class HoPathRollModel extends PathRollModel implements IHoPathRollModel
{
	private IHoPathDefModel rollFromPath;
	private IHoPathDefModel rollToPath;

	/**
	 * HoPathRollModel constructor.
	 *
	 * @param rollFrom the path rolled from.
	 * @param rollTo the path rolled to.
	 * @param rollType The type of roll this operation represents.
	 * @param cid the circuit id.
	 * @param roll2Width the width of the roll-to path.
	 * @param roll2PathIdentifier the identifier of the roll-to path.
	 */
	public HoPathRollModel(IHoPathDefModel rollFrom, IHoPathDefModel rollTo, int rollType, ICircuitId cid, short roll2Width, short roll2PathIdentifier)
	{
		// Roll-to width and identifier are passed to the parent apart from rollTo, which still
		// keeps its own values.
		super(rollType, cid, roll2Width, roll2PathIdentifier);
		this.rollFromPath = rollFrom;
		this.rollToPath = rollTo;
	}

	public IHoPathDefModel getRollFromPath()
		{ return rollFromPath; }

	public IHoPathDefModel getRollToPath()
		{ return rollToPath; }

}
