package sellatix.cms.route;

import sellatix.cms.model.IPathProtection;

// IRouteProtection represents circuit-level protection information.

public interface IRouteProtection extends IPathProtection {

	// BLSR DRI secondary path traditional same side
	public static final int PATH_BLSR_DRI_SECONDARY_TRAD_SAME_SIDE = 100;

	// BLSR DRI secondary path traditional opposite side
	public static final int PATH_BLSR_DRI_SECONDARY_TRAD_OPP_SIDE = 101;

	// BLSR DRI secondary path integrated same side
	public static final int PATH_BLSR_DRI_SECONDARY_INTEG_SAME_SIDE = 102;

	// BLSR DRI secondary path integrated opposite side
	public static final int PATH_BLSR_DRI_SECONDARY_INTEG_OPP_SIDE = 103;

	// BLSR DRI secondary path half traditional
	public static final int PATH_BLSR_DRI_SECONDARY_HALF_TRAD = 104;

}
