package sellatix.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An SDH low order number in a VC4: a TUG-3 carrying a VC3 (type VC3), or a TUG-2 of a TUG-3
 * and a VC11 (4 per TUG-2) or VC12 (3 per TUG-2) in it. Groups are the TUG-2s counted through
 * the VC4 (1-21; VC3 n is group 7n-6). The flat number runs through the groups first; a VC3's
 * flat number is its VC3 number.
 */
public class SdhAu4LoNum extends AbstractLoNum {

	int vc3;
	int tug2;
	int vc11_12;

	protected SdhAu4LoNum(int vc3, int tug2, int vc11_12, int type) {
		super(type);
		this.vc3 = vc3;
		this.tug2 = tug2;
		this.vc11_12 = vc11_12;
		if (!isValid(vc3, tug2, vc11_12, type)) {
			throw new IllegalStateException("This VC number is invalid: " + prettyString() + ".");
		}
	}

	/**
	 * @param tug2 the TUG-2 in the VC3 (1 for a VC3)
	 * @param vc11_12 the VC11/VC12 in the TUG-2 (0 for a VC3)
	 */
	public static SdhAu4LoNum buildSdhAu4LoNum(int vc3, int tug2, int vc11_12, int type) {
		return new SdhAu4LoNum(vc3, tug2, vc11_12, type);
	}

	public static boolean isValid(int vc3, int tug2, int vc11_12, int type) {
		if (vc3 <= 0 || vc3 > VC3_IN_VC4)
			return false;
		if (type == VC3)
			return tug2 == 1 && vc11_12 == 0;
		return (type == VC11 || type == VC12) && tug2 > 0 && tug2 <= TUG2_IN_VC3
			&& vc11_12 > 0 && vc11_12 <= GroupSize(type);
	}

	public static int GroupSize(int type) {
		switch (type) {
			case VC3: return 1;
			case VC11: return VC11_IN_TUG2;
			default: return VC12_IN_TUG2;
		}
	}

	public static int NumOfGroups() {
		return TUG2_IN_VC4;
	}

	/** @return the TUG-2 groups of a VC4, for any type (a VC3's group is the first of its TUG-3) */
	public static int NumOfGroups(int type) {
		return NumOfGroups();
	}

	/** @return the group of a flat number of the given type */
	public static int GetGroupNumByType(int flatNum, int type) {
		if (type == VC3)
			return (flatNum - 1) * TUG2_IN_VC3 + 1;
		return GetGroupNum(flatNum, NumOfGroups());
	}

	/** @return the number in group of a flat number of the given type (0 for a VC3) */
	public static int GetNumInGroupByType(int flatNum, int type) {
		if (type == VC3)
			return 0;
		return GetNumInGroup(flatNum, NumOfGroups());
	}

	public int groupSize() {
		return GroupSize(type);
	}

	public int numOfGroups() {
		return NumOfGroups();
	}

	public int getNumVc3() {
		return VC3_IN_VC4;
	}

	public int getFramingType() {
		return 1;
	}

	public int getLoVal() {
		return type == VC3 ? vc3 : GetLoVal(getGroupNum(), vc11_12, NumOfGroups());
	}

	public int getGroupNum() {
		return (vc3 - 1) * TUG2_IN_VC3 + tug2;
	}

	public int getNumInGroup() {
		return vc11_12;
	}

	public int getVc3() {
		return vc3;
	}

	public int getTug2() {
		return tug2;
	}

	public int getVc11_12() {
		return vc11_12;
	}

	/** @return the VC11 in the TUG-2, 0 unless this is a VC11 */
	public int getVc11() {
		return type == VC11 ? vc11_12 : 0;
	}

	/** @return the VC12 in the TUG-2, 0 unless this is a VC12 */
	public int getVc12() {
		return type == VC12 ? vc11_12 : 0;
	}

	/** @return how many VC11s or VC12s of this number's type a TUG-2 holds */
	public int getMaxVc11_12NumInTug2() {
		return GroupSize(type);
	}

	/** @return true for a VC3, or the first VC11/VC12 of the first TUG-2 of its VC3 */
	public boolean isFirstElementInVc3() {
		return type == VC3 || (tug2 == 1 && vc11_12 == 1);
	}

	/** @return true for a VC3, or the last VC11/VC12 of the last TUG-2 of its VC3 */
	public boolean isLastElementInVc3() {
		return type == VC3 || (tug2 == TUG2_IN_VC3 && vc11_12 == GroupSize(type));
	}

	public boolean isVc3Num() {
		return type == VC3;
	}

	public boolean isVc11Num() {
		return type == VC11;
	}

	public boolean isVc12Num() {
		return type == VC12;
	}

	public int compareTo(Object rhs) {
		int diff = super.compareTo(rhs);
		if (diff == 0) {
			SdhAu4LoNum srhs = (SdhAu4LoNum)rhs;
			if (type != srhs.type) {
				return type - srhs.type;
			}
			if (vc3 != srhs.vc3) {
				return vc3 - srhs.vc3;
			}
			if (tug2 != srhs.tug2) {
				return tug2 - srhs.tug2;
			}
			diff = vc11_12 - srhs.vc11_12;
		}
		return diff;
	}

	public String prettyString() {
		return "SDH AU4 VC Number (" + getLoVal() + GetTypeString(getType()) + "): vc3=" + vc3
			+ ",tug2=" + tug2 + ",vc11_12=" + vc11_12;
	}

	/**
	 * All numbers of a circuit size (9 VC11, 10 VC12, 11 VC3), or those up to the constraint's
	 * group and number in group, in the given order.
	 */
	public static List getAllLoNumsByCircuitSize(ILoNum loNumConstraint, int circuitSize, Comparator order) {
		List v = allLoNumsByCircuitSize(loNumConstraint, circuitSize);
		if (order != null)
			Collections.sort(v, order);
		return v;
	}

	private static List allLoNumsByCircuitSize(ILoNum loNumConstraint, int circuitSize) {
		if (loNumConstraint != null && loNumConstraint.getFramingType() != 1)
			throw new IllegalArgumentException("The LO number constraint is invalid!");
		List v = new ArrayList();
		switch (circuitSize) {
			case 11:
				for (int vc = 1; vc <= VC3_IN_VC4; vc++)
					v.add(new SdhAu4LoNum(vc, 1, 0, VC3));
				return v;
			case 9: case 10: {
				int type = GetType(circuitSize);
				int groups = (loNumConstraint == null) ? NumOfGroups() : loNumConstraint.getGroupNum();
				int elems = (loNumConstraint == null) ? GroupSize(type) : loNumConstraint.getNumInGroup();
				for (int group = 1; group <= groups; group++) {
					for (int numInGroup = 1; numInGroup <= elems; numInGroup++) {
						v.add(new SdhAu4LoNum(group2Vc3(group), group2Tug2InVc3(group), numInGroup, type));
					}
				}
				return v;
			}
			default: throw new IllegalArgumentException("The circuit size is invalid.");
		}
	}
}
