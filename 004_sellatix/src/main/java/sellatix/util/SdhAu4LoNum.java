package sellatix.util;

import sellatix.cms.model.FramingType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An SDH low order number with AU4 framing: a VC3 (TUG3) of the VC4, or a VC11/VC12 in one of the
 * 7 TUG2s of a VC3. The IDL group runs over the 21 TUG2s of the VC4 ((vc3-1)*7 + tug2), the number
 * in group is the VC11 (1..4) or VC12 (1..3). A VC3 number has TUG2 1 and group number 1.
 */
public class SdhAu4LoNum extends AbstractLoNum {

	/** The VC3 (TUG3) of this number, 1..3. */
	int vc3;
	/** The TUG2 in the VC3; 1 for a VC3 number. */
	int tug2;
	/** The VC11 or VC12 in the TUG2; 0 for a VC3 number. */
	int vc11_12;

	/**
	 * Creates an AU4 lo number; the number is validated.
	 *
	 * @exception IllegalStateException Validation failed.
	 */
	protected SdhAu4LoNum(int vc3, int tug2, int vc11_12, int type) {
		super(type);
		this.vc3 = vc3;
		this.tug2 = tug2;
		this.vc11_12 = vc11_12;
		validate();
	}

	/**
	 * Builds a number; for a VC3 number the TUG2 and VC11/12 given are not used.
	 */
	public static SdhAu4LoNum buildSdhAu4LoNum(int vc3, int tug2, int vc12, int type) {
		if (type == VC3) {
			return new SdhAu4LoNum(vc3, 1, 0, type);
		}
		return new SdhAu4LoNum(vc3, tug2, vc12, type);
	}

	public static boolean isValid(int vc3, int tug2, int vc11_12, int type) {
		boolean retVal = false;
		if (1 <= vc3 && vc3 <= VC3_IN_VC4) {
			if (type == VC3) {
				retVal = true;
			}
			else if (type == VC11 || type == VC12) {
				retVal = tug2 > 0 && tug2 <= TUG2_IN_VC3
					&& vc11_12 > 0 && vc11_12 <= GroupSize(type);
			}
		}
		return retVal;
	}

	private void validate() {
		if (!isValid(vc3, tug2, vc11_12, type)) {
			throw new IllegalStateException("This VC number is invalid: " + prettyString() + ".");
		}
	}

	public static int GroupSize(int type) {
		switch (type) {
			case VC3: return 1;
			case VC11: return VC11_IN_TUG2;
			default: return VC12_IN_TUG2;
		}
	}

	public int groupSize() {
		return GroupSize(type);
	}

	/** The groups are the 21 TUG2s of the VC4. */
	public static int NumOfGroups() {
		return TUG2_IN_VC4;
	}

	/** All types count their groups over the 21 TUG2s of the VC4 (a VC3 uses groups 1, 8, 15). */
	public static int NumOfGroups(int type) {
		return NumOfGroups();
	}

	public int numOfGroups() {
		return NumOfGroups(type);
	}

	public static int GetGroupNumByType(int flatNum, int type) {
		return GetGroupNum(flatNum, NumOfGroups(type));
	}

	public static int GetNumInGroupByType(int flatNum, int type) {
		return GetNumInGroup(flatNum, NumOfGroups(type));
	}

	public int getFramingType() {
		return FramingType.SDH_FRAMING_AUG4;
	}

	public int getLoVal() {
		return GetLoVal(getGroupNum(), getNumInGroup(), numOfGroups());
	}

	public int getGroupNum() {
		return (vc3 - 1) * TUG2_IN_VC3 + tug2;
	}

	public int getNumInGroup() {
		return isVc3Num() ? 1 : vc11_12;
	}

	public int getVc3() {
		return vc3;
	}

	public int getNumVc3() {
		return VC3_IN_VC4;
	}

	public int getTug2() {
		return tug2;
	}

	public int getVc11_12() {
		return vc11_12;
	}

	public int getVc11() {
		return type == VC11 ? vc11_12 : 0;
	}

	public int getVc12() {
		return type == VC12 ? vc11_12 : 0;
	}

	public boolean isVc11Num() {
		return type == VC11;
	}

	public boolean isVc12Num() {
		return type == VC12;
	}

	public boolean isVc3Num() {
		return type == VC3;
	}

	public int getMaxVc11_12NumInTug2() {
		return GroupSize(type);
	}

	public boolean isFirstElementInVc3() {
		return isVc3Num() || (tug2 == 1 && vc11_12 == 1);
	}

	public boolean isLastElementInVc3() {
		return isVc3Num() || (tug2 == TUG2_IN_VC3 && vc11_12 == getMaxVc11_12NumInTug2());
	}

	/**
	 * Ties of the superclass comparison are broken by type, then VC3, TUG2 and VC11/12; the cast
	 * throws ClassCastException if rhs is not an SdhAu4LoNum.
	 */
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
		StringBuffer str = new StringBuffer("SDH AU4 VC Number (" + GetTypeString(getType()) + "): ");
		if (isVc3Num()) {
			str.append("vc3=" + vc3);
		}
		else {
			str.append("tug3=" + vc3 + ",tug2=" + tug2 + ",vc11_12=" + vc11_12);
		}
		return str.toString();
	}

	/**
	 * Get all lo numbers of the circuit size up to and including the constraint in the given order.
	 *
	 * @param loNumConstraint the upper most lo number the list should contain; null for all.
	 */
	public static List getAllLoNumsByCircuitSize(ILoNum loNumConstraint, int circuitSize
		, Comparator order) {
		if (loNumConstraint != null && loNumConstraint.getFramingType() != FramingType.SDH_FRAMING_AUG4)
			throw new IllegalArgumentException("The LO number constraint is invalid!");

		int type = GetType(circuitSize);
		if (type != VC3 && type != VC11 && type != VC12) {
			throw new IllegalArgumentException("The circuit size is invalid.");
		}
		List v = new ArrayList();
		int lastTug2 = (type == VC3) ? 1 : TUG2_IN_VC3;
		int lastNum = (type == VC3) ? 0 : GroupSize(type);
		for (int vc3 = 1; vc3 <= VC3_IN_VC4; vc3++) {
			for (int tug2 = 1; tug2 <= lastTug2; tug2++) {
				for (int num = (type == VC3) ? 0 : 1; num <= lastNum; num++) {
					SdhAu4LoNum loNum = buildSdhAu4LoNum(vc3, tug2, num, type);
					if (loNumConstraint == null || order.compare(loNum, loNumConstraint) <= 0) {
						v.add(loNum);
					}
				}
			}
		}
		return v;
	}
}
