package sellatix.cms.model;

import sellatix.util.HoLoFactory;
import sellatix.util.IHoNum;

/**
 * Class for containing path definitions
 */
public class HoPathDefModel implements IHoPathDefModel
{
	//=============================================
	protected	short pathWidth;
	protected	IHoNum startingHo;
	protected 	short sts;
	protected	IPoolModel pool;
	protected   INodeModel node;
	protected	short pathIdentifier;

	//**************************************************************************
	// Constructors ***********************************************************
	/**
	 * HoPathDefModel constructor.
	 *
	 * @param thePool the pool associated with this path.
	 * @param pathWidth the width of the path.
	 * @param hoNum the starting HO number of this path.
	 * @param pathIdentifier the identifier of this path.
	 */
	public HoPathDefModel(IPoolModel thePool, short pathWidth, IHoNum hoNum, short pathIdentifier)
	{
		this.pool = thePool;
		this.node = thePool.getNodeModel();
		this.pathWidth = pathWidth;
		setStartingHo(hoNum);
		this.pathIdentifier = pathIdentifier;
	}

	/**
	 * @return Returns the pool.
	 */
	public IPoolModel getPool()
		{ return pool; }

	/**
	 * @return Returns the pathWidth.
	 */
	public short getPathWidth()
		{ return pathWidth; }

	/**
	 * @return Returns the startingHo.
	 */
	public IHoNum getStartingHo()
		{ return startingHo; }

	public void setStartingHo(IHoNum iHoNum)
	{
		this.startingHo = iHoNum;
		// sts must follow startingHo; setting it anywhere else leaves the starting STS stale.
		_setStartingSts();
	}
	
	protected void _setStartingSts()
	{
		// A null starting HO gives STS 0.
		sts = (startingHo == null) ? 0 : startingHo.getIdlHoNum();
	}

	/**
	 * @return Returns the sts.
	 */
	public short getStartingSts()
	{
		return sts;
	}

	/**
	 * @param pathWidth The pathWidth to set.
	 */
	public void setPathWidth(short pathWidth)
		{ this.pathWidth = pathWidth; }

	public void setPool(IPoolModel pool)
	{
		this.pool = pool;
	}

	public boolean isSdhAu3()
	{
		// Framing type 2 means AU3 and 1 means AU4; a null starting HO throws.
		return (getStartingHo().getFramingType() == 2);
	}
	public boolean isSdhAu4()
	{
		return (getStartingHo().getFramingType() == 1);
	}

	public INodeModel getNodeModel()
	{
		return node;
	}

	/**
	 * A utility method to return IHoNum relative to the SONET/SDH framed parent.
	 */
	public static IHoNum physicalHo(IHoPathDefModel ihdm)
	{
		return physicalHo(ihdm.getPool(), ihdm.getStartingHo());
	}
	public static IHoNum physicalHo(IPoolModel im, IHoNum startingHo)
	{
		// A null start comes back as null without using the pool.
		if (startingHo == null)
			return startingHo;
		
		// Put offset into and HO#.
		int framingType = startingHo.getFramingType();
		// With SDH_AU3 the parent start is looked up for the same framing type; the result is the
		// start shifted by that parent start.
		IHoNum parentStart = Feature.provides(im.getNodeModel(), Feature.SDH_AU3) ?
			im.includedPath().getStartingHo(framingType) : im.includedPath().getStartingHo();
	
		return HoLoFactory.addOffset(parentStart, startingHo);
	}

    public String toString()
    {
		return " Pool : " + getPool() + ", starting STS " + getStartingHo() + " Width " + getPathWidth() + ", pathIdentifier " +getPathIdentifier();
	}

    public short getPathIdentifier()
    {
		return pathIdentifier;
	}

	public void setPathIdentifier(short pathIdentifier)
	{
		this.pathIdentifier = pathIdentifier;
	}

	/**
	 * satisfy EqualsContract
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof IHoPathDefModel))
			return false;
		IHoPathDefModel pid = (IHoPathDefModel)o;
		// Nodes compare by node ID only; a null starting HO or pool in the argument throws.
		return (   (pid.getPathWidth() == pathWidth)
			&&     (pid.getStartingHo().equals(startingHo))
			&&     (pid.getPool().equals(pool))
			&&     (pid.getNodeModel().getNodeId() == node.getNodeId())
			&&     (pid.getPathIdentifier() == pathIdentifier));
	}

	/**
	 * satisfy EqualsContract
	 */
	public int hashCode()
	{
		int hash = 17;
		// Built from the same fields as equals; node ID stands in for the node, matching the
		// equality rule.
		hash = 37 * hash + startingHo.hashCode();
		hash = 37 * hash + pool.hashCode();
		hash = 37 * hash + node.getNodeId();
		hash = 37 * hash + pathIdentifier;
		hash = 37 * hash + pathWidth;
		return hash;
	}
}
