/*
 * Decides whether a source entity's payload type may be connected to a current entity's payload
 * type in a given direction. isCompatible reads both payload-type codes and checks whether each
 * node's NE type equals a fixed string. It also checks whether the current node provides the
 * ETHERNET_DC_CE2 feature, then applies the rule set chosen by the source payload type. Many rules
 * admit some target types only when direction is 1, and several source types allow nothing
 * otherwise. Type 19 is admitted with direction 0 only when the current node has that feature. The
 * class holds no state beyond its debug logger.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.util.SDebug;

public class PayloadTypeCompatibility
{
	/**
	 * The private constructor blocks instantiation, so the class is used only through its static
	 * method.
	 */
	private PayloadTypeCompatibility() {}
	
	/**
	 * The result starts false and is replaced only by the matching case, so an unlisted source
	 * type returns false. Example: src=10, cur=9 gives true; src=10, cur=11 gives false.
	 */
	public static boolean isCompatible(IEntityModel srcModel, IEntityModel curModel, int direction)
	{
		boolean isCompatible = false;
		int srcPayloadType = srcModel.getPayloadType();
		int curPayloadType = curModel.getPayloadType();
		db.fine("srcPayloadType="+srcPayloadType+", curPayloadType="+curPayloadType);
		
		boolean srcNeMatch = false;
		boolean curNeMatch = false;
		// Only cases 13 and 14 use the two NE match flags derived from this string.
		final String OTU2_STR = "15327";
		// A null NE type leaves the flag false instead of throwing, but getNodeModel() itself is
		// not null-checked.
		if (srcModel.getNodeModel().getNeType() != null)
		{
			srcNeMatch = srcModel.getNodeModel().getNeType().equals(OTU2_STR);
		}
		if (curModel.getNodeModel().getNeType() != null)
		{
			curNeMatch = curModel.getNodeModel().getNeType().equals(OTU2_STR);
		}

		// Only the current node's features are checked, never the source node's. The flag matters
		// only for target 19 with direction 0, in cases 1/7 and 9, and for several targets in case
		// 19.
		boolean hasDataCom2 = Feature.provides(curModel.getNodeModel(), Feature.ETHERNET_DC_CE2);

		switch (srcPayloadType)
		{
			// Source types 1 and 7 share one rule, and each rule lists 1 and 7 together as
			// targets.
			case 1:
			case 7:
				isCompatible = (curPayloadType == 1
								|| curPayloadType == 7
								|| curPayloadType == 2
								|| curPayloadType == 3
								|| curPayloadType == 12
								|| curPayloadType == 4
								|| curPayloadType == 5
								|| (hasDataCom2 && direction == 0
									&& curPayloadType == 19)
								|| (direction == 1
									&& (curPayloadType == 6
										|| curPayloadType == 13
										|| curPayloadType == 14
										|| curPayloadType == 17
										|| curPayloadType == 8
										|| curPayloadType == 18
										|| curPayloadType == 19
										|| curPayloadType == 20)));
				break;
			case 2:
				isCompatible = (curPayloadType == 1
								|| curPayloadType == 7
								|| curPayloadType == 2
								|| curPayloadType == 3
								|| curPayloadType == 4
								|| curPayloadType == 5
								|| (direction == 1
									&& (curPayloadType == 6
										|| curPayloadType == 13
										|| curPayloadType == 8
										|| curPayloadType == 18
										|| curPayloadType == 19)));
				break;
			case 3:
				isCompatible = (curPayloadType == 1
								|| curPayloadType == 7
								|| curPayloadType == 9
								|| curPayloadType == 2
								|| curPayloadType == 3
								|| curPayloadType == 12
								|| curPayloadType == 4);
				break;
			case 4:
				// The break is omitted, so case 4 continues into case 5. Example: src=4, cur=3
				// sets true here and keeps it, while src=5, cur=3 gives false.
				isCompatible = (curPayloadType == 3);
				// falls through
			case 5:
				// The leading isCompatible || preserves the case-4 result. On direct entry for
				// source 5 it is still false, so only the list below decides.
				isCompatible = isCompatible || (curPayloadType == 1
								|| curPayloadType == 7
								|| curPayloadType == 9
								|| curPayloadType == 2
								|| curPayloadType == 4
								|| curPayloadType == 5);
				break;
			case 6:
				isCompatible = (direction == 1
								&& (curPayloadType == 1
									|| curPayloadType == 7
									|| curPayloadType == 9
									|| curPayloadType == 2
									|| curPayloadType == 6));
				break;
			case 8:
				isCompatible = (direction == 1
								&& (curPayloadType == 1
									|| curPayloadType == 7
									|| curPayloadType == 9
									|| curPayloadType == 2
									|| curPayloadType == 8
									|| curPayloadType == 14
									|| curPayloadType == 18
									|| curPayloadType == 19
									|| curPayloadType == 20));
				break;
			case 9:
				isCompatible = (curPayloadType == 9
								|| curPayloadType == 5
								|| curPayloadType == 10
								|| curPayloadType == 11
								|| curPayloadType == 12
								|| curPayloadType == 3
								|| curPayloadType == 15
								|| curPayloadType == 16
								|| (hasDataCom2 && direction == 0
									&& curPayloadType == 19)
								|| (direction == 1
									&& (curPayloadType == 6
										|| curPayloadType == 13
										|| curPayloadType == 8
										|| curPayloadType == 17
										|| curPayloadType == 14
										|| curPayloadType == 18
										|| curPayloadType == 19
										|| curPayloadType == 20)));
				break;
			case 10:
				isCompatible = (curPayloadType == 9 
								|| curPayloadType == 10);
				break;
			case 11:
				isCompatible = (curPayloadType == 9 
								|| curPayloadType == 11);
				break;
			case 12:
				isCompatible = (curPayloadType == 1
								|| curPayloadType == 7
								|| curPayloadType == 9
								|| curPayloadType == 3
								|| curPayloadType == 12);
				break;
			case 13:
				// && binds tighter than ||, so target 14 is accepted only when the source node's
				// NE type matches.
				isCompatible = (direction == 1
								&& (curPayloadType == 1
									|| curPayloadType == 7
									|| curPayloadType == 9
									|| curPayloadType == 2
									|| curPayloadType == 13
									|| srcNeMatch && curPayloadType == 14));
				break;
			case 14:
				// This is the reverse of case 13, but it tests the current node's NE type, not the
				// source node's, before accepting target 13.
				isCompatible = (direction == 1
								&& (curPayloadType == 1
									|| curPayloadType == 7
									|| curPayloadType == 9
									|| curPayloadType == 8
									|| curPayloadType == 14
									|| curPayloadType == 18
									|| curPayloadType == 19
									|| curPayloadType == 20
									|| curNeMatch && curPayloadType == 13));
				break;
			case 15:
				isCompatible = (curPayloadType == 9 
								|| curPayloadType == 15);
				break;
			case 16:
				isCompatible = (curPayloadType == 9 
								|| curPayloadType == 16);
				break;
			case 17:
				isCompatible = (direction == 1
								&& (curPayloadType == 1
									|| curPayloadType == 7
									|| curPayloadType == 9
									|| curPayloadType == 17));
				break;
			case 18:
				isCompatible = (direction == 1
								&& (curPayloadType == 1
									|| curPayloadType == 7
									|| curPayloadType == 9
									|| curPayloadType == 8
									|| curPayloadType == 14
									|| curPayloadType == 18
									|| curPayloadType == 19
									|| curPayloadType == 20));
				break;
			case 19:
				// There are two alternatives. With direction 0 the feature is required and targets
				// 19, 1, 7 and 9 are allowed. With direction 1 a wider list is allowed regardless
				// of the feature. The unparenthesised direction == 1 term groups correctly because
				// && binds tighter than ||.
				isCompatible = ((hasDataCom2
								&& direction == 0
								&& (curPayloadType == 19
								   || curPayloadType == 1
								   || curPayloadType == 7
								   || curPayloadType == 9))
								|| direction == 1
								&& (curPayloadType == 1
								   || curPayloadType == 7
								   || curPayloadType == 9
								   || curPayloadType == 8
								   || curPayloadType == 14
								   || curPayloadType == 18
								   || curPayloadType == 19
								   || curPayloadType == 20));
				break;
			case 20:
				isCompatible = (direction == 1
								&& (curPayloadType == 1
								   || curPayloadType == 7
								   || curPayloadType == 9
								   || curPayloadType == 18
								   || curPayloadType == 14
								   || curPayloadType == 19
								   || curPayloadType == 20
								   || curPayloadType == 8));
				break;
			// The default keeps false, so unknown source types are never compatible.
			default:
				break;
		}
		db.fine("isCompatible="+isCompatible);
		return isCompatible;
	}

	/**
	 * The logger records both payload types and the result at fine level on every call.
	 */
	private static final SDebug db = new SDebug("PayloadTypeCompatibility");
}
