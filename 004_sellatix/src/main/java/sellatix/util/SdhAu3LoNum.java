package sellatix.util;


import java.util.ArrayList;
import java.util.List;

/**
 * An SDH low order number in an AU-3: TUG-2 (group, 1-7) and VC11 (4 per TUG-2) or VC12 (3 per
 * TUG-2) in it. The flat number runs through the groups first.
 */
public class SdhAu3LoNum extends AbstractLoNum {

	int loNum;
	int tug2;
	int vc11_12;

	/**
	 * @param type VC11 (2) or VC12 (3)
	 */
	public SdhAu3LoNum(int tug2, int vc11_12, int type) {
		super(type);
		this.tug2 = tug2;
		this.vc11_12 = vc11_12;
		this.loNum = GetLoVal(tug2, vc11_12, NumOfGroups());
		if (!isValid(tug2, vc11_12, type)) {
			throw new IllegalStateException("This VC number is invalid: " + prettyString() + ".");
		}
	}

	public static boolean isValid(int tug2, int vc11_12, int type) {
		return (type == VC11 || type == VC12) && tug2 > 0 && tug2 <= NumOfGroups()
			&& vc11_12 > 0 && vc11_12 <= GroupSize(type);
	}

	public static int GetGroupNum(int value) {
		return GetGroupNum(value, NumOfGroups());
	}

	public static int GetNumInGroup(int value) {
		return GetNumInGroup(value, NumOfGroups());
	}

	public static int _GetGroupNum(int value) {
		return value;
	}

	public static int _GetNumInGroup(int type, int value, int unused) {
		return value;
	}

	public static int GroupSize(int type) {
		return type == VC11 ? VC11_IN_TUG2 : VC12_IN_TUG2;
	}

	public static int NumOfGroups() {
		return TUG2_IN_VC3;
	}

	public int groupSize() {
		return GroupSize(type);
	}

	public int numOfGroups() {
		return NumOfGroups();
	}

	public int getFramingType() {
		return 2;
	}

	public int getLoVal() {
		return loNum;
	}

	public int getGroupNum() {
		return tug2;
	}

	public int getNumInGroup() {
		return vc11_12;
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

	public int compareTo(Object rhs) {
		int diff = super.compareTo(rhs);
		if (diff == 0) {
			SdhAu3LoNum srhs = (SdhAu3LoNum)rhs;
			if (type != srhs.type) {
				return type - srhs.type;
			}
			if (tug2 != srhs.tug2) {
				return tug2 - srhs.tug2;
			}
			diff = vc11_12 - srhs.vc11_12;
		}
		return diff;
	}

	public String prettyString() {
		return "SDH AU3 VC Number (" + loNum + GetTypeString(getType()) + "): tug2=" + tug2
			+ ",vc11_12=" + vc11_12;
	}

	/**
	 * All numbers of a circuit size (9 VC11, 10 VC12), or those up to the constraint's group and
	 * number in group.
	 */
	public static List getAllLoNumsByCircuitSize(ILoNum loNumConstraint, int circuitSize) {
		if (loNumConstraint != null && loNumConstraint.getFramingType() != 2)
			throw new IllegalArgumentException("The LO number constraint is invalid!");
		switch (circuitSize) {
			case 9: case 10: {
				List v = new ArrayList();
				int type = GetType(circuitSize);
				int groups = (loNumConstraint == null) ? NumOfGroups() : loNumConstraint.getGroupNum();
				int elems = (loNumConstraint == null) ? GroupSize(type) : loNumConstraint.getNumInGroup();
				for (int group = 1; group <= groups; group++) {
					for (int numInGroup = 1; numInGroup <= elems; numInGroup++) {
						v.add(new SdhAu3LoNum(group, numInGroup, type));
					}
				}
				return v;
			}
			default: throw new IllegalArgumentException("The circuit size is invalid.");
		}
	}
}
