package sellatix.util;

import sellatix.cms.model.FramingType;

import java.util.ArrayList;
import java.util.List;

/**
 * An SDH low order number with AU3 framing: a VC11 or VC12 in one of the 7 TUG2s of the VC3 that
 * the AU3 carries. The group is the TUG2, the number in group the VC11 (1..4) or VC12 (1..3).
 */
public class SdhAu3LoNum extends AbstractLoNum {

	/** The TUG2 of this number. */
	int tug2;
	/** The VC11 or VC12 within the TUG2. */
	int vc11_12;

	/**
	 * Creates an AU3 lo number; the number is validated.
	 *
	 * @param tug2 the TUG2 (1..7)
	 * @param vc11_12 the VC11 or VC12 within the TUG2
	 * @param type the lo type (VC11 or VC12)
	 * @exception IllegalStateException Validation failed.
	 */
	public SdhAu3LoNum(int tug2, int vc11_12, int type) {
		super(type);
		this.tug2 = tug2;
		this.vc11_12 = vc11_12;
		validate();
	}

	public static boolean isValid(int tug2, int vc11_12, int type) {
		return (type == VC11 || type == VC12)
			&& tug2 > 0 && tug2 <= NumOfGroups()
			&& vc11_12 > 0 && vc11_12 <= GroupSize(type);
	}

	private void validate() {
		if (!isValid(tug2, vc11_12, type)) {
			throw new IllegalStateException("This VC number is invalid: " + prettyString() + ".");
		}
	}

	public static int GroupSize(int type) {
		return type == VC11 ? VC11_IN_TUG2 : VC12_IN_TUG2;
	}

	public int groupSize() {
		return GroupSize(type);
	}

	public static int NumOfGroups() {
		return TUG2_IN_VC3;
	}

	public int numOfGroups() {
		return NumOfGroups();
	}

	public static int GetGroupNum(int flatNum) {
		return GetGroupNum(flatNum, NumOfGroups());
	}

	public static int GetNumInGroup(int flatNum) {
		return GetNumInGroup(flatNum, NumOfGroups());
	}

	public static int _GetGroupNum(int value) {
		return value;
	}

	/** Only one of vc11 and vc12 applies: the one of the type. */
	public static int _GetNumInGroup(int type, int vc11, int vc12) {
		return type == VC11 ? vc11 : vc12;
	}

	public int getFramingType() {
		return FramingType.SDH_FRAMING_AUG3;
	}

	public int getLoVal() {
		return GetLoVal(tug2, vc11_12, NumOfGroups());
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

	/**
	 * Ties of the superclass comparison are broken by type, then TUG2, then VC11/12; the cast throws
	 * ClassCastException if rhs is not an SdhAu3LoNum.
	 */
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
		return "SDH AU3 VC Number (" + GetTypeString(getType()) + "): tug2=" + tug2
			+ ",vc11_12=" + vc11_12;
	}

	/**
	 * Get all lo numbers up to and including the constraint, as SonetLoNum does.
	 *
	 * @param loNumConstraint the upper most lo number the list should contain; null for all.
	 */
	public static List getAllLoNumsByCircuitSize(ILoNum loNumConstraint, int circuitSize) {
		if (loNumConstraint != null && loNumConstraint.getFramingType() != FramingType.SDH_FRAMING_AUG3)
			throw new IllegalArgumentException("The LO number constraint is invalid!");

		switch (circuitSize) {
			case 9: case 10: {
				List v = new ArrayList();
				AbstractLoNum constraint = (AbstractLoNum)loNumConstraint;
				int type = GetType(circuitSize);
				int groups = (constraint == null) ? NumOfGroups() : constraint.getGroupNum();
				int elemsInGroup = (constraint == null) ? GroupSize(type) : constraint.getNumInGroup();
				for (int group = 1; group <= groups; group++) {
					for (int numInGroup = 1; numInGroup <= elemsInGroup; numInGroup++) {
						v.add(new SdhAu3LoNum(group, numInGroup, type));
					}
				}
				return v;
			}
			default: throw new IllegalArgumentException("The circuit size is invalid.");
		}
	}
}
