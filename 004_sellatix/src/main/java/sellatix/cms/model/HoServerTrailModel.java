package sellatix.cms.model;

/**
 * The SDK Implementation of the SONET Higher Order Server Trail object.
 */

public class HoServerTrailModel extends ServerTrailModel
{

	/**
	 * These fields hold the higher order ends passed to the constructor, kept alongside the
	 * superclass copies so the getters below need no downcast.
	 */
	protected IHoServerTrailEnd srcTrailEnd;
	protected IHoServerTrailEnd dstTrailEnd;

	public HoServerTrailModel(IHoServerTrailEnd srcTrailEnd,
							IHoServerTrailEnd dstTrailEnd)
		{
		super(srcTrailEnd,dstTrailEnd);

		this.srcTrailEnd = srcTrailEnd;
		this.dstTrailEnd = dstTrailEnd;
		}

/**
 * Get the start higher order path definition of the source end of the server trail.
 * @see sellatix.cms.model.IHoServerTrailEnd#getTrailStart
 */
public IHoPathDefModel getSrcTrailStart ()
	{
	// A trail with no source end yields null here rather than throwing, so callers must check for
	// null.
	if (srcTrailEnd != null)
		return srcTrailEnd.getTrailStart();
	return null;
	}

/**
 * Get the end higher order path definition of the source end of the server trail.
 * @see sellatix.cms.model.IHoServerTrailEnd#getTrailEnd
 */
public IHoPathDefModel getSrcTrailEnd ()
	{
	if (srcTrailEnd != null)
		return srcTrailEnd.getTrailEnd();
	return null;
	}

/**
 * Get the start higher order path definition of the destination end of the server trail.
 * @see sellatix.cms.model.IHoServerTrailEnd#getTrailStart
 */
public IHoPathDefModel getDstTrailStart ()
	{
	// The destination end may likewise be null, in which case null is returned.
	if (dstTrailEnd != null)
		return dstTrailEnd.getTrailStart();
	return null;
	}

/**
 * Get the end higher order path definition of the destination end of the server trail.
 * @see sellatix.cms.model.IHoServerTrailEnd#getTrailEnd
 */
public IHoPathDefModel getDstTrailEnd ()
	{
	if (dstTrailEnd != null)
		return dstTrailEnd.getTrailEnd();
	return null;
	}

} // end HoServerTrailModel class
