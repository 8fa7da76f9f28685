package sellatix.util;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.ICircuitSize;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a Sonet Low order number.<p>
 *
 */
public class SonetLoNum extends AbstractLoNum {

	/**
	 * The integer value of this VT number.
	 */
	int vtNum;
	/**
	 * The VT group number of this VT number.
	 */
	int vtGroupNum;
	/**
	 * The VT number within its group.
	 */
	int vtNumInGroup;

	/**
	 * Create a Sonet lo number with the given integer value.
	 *
	 * <p>The number will be validated and result in an exception if not valid.</p>
	 *
	 * @param v the integer value of the vt number
	 * @exception IllegalStateException Validation failed.
	 */
	public SonetLoNum(int v) {
		this( v,  CircuitSize.SIZE_VT_1_5 );
	}

	/**
	 * Create a Sonet lo number with the given integer value and type.
	 *
	 * <p>The number will be validated and result in an exception if not valid.</p>
	 *
	 * @param v the integer value of the vt number
	 * @param type the vt type
	 * @exception IllegalStateException Validation failed.
	 */
  public SonetLoNum( int v, ICircuitSize type ) {
		// The type code passed to the superclass comes from the circuit size enum, so the stored
		// type is the converted value, not the raw size code.
		super( GetType( type.getEnum() ) );
		init(v);
	}

	public static int GetGroupNum(int value) {
		return GetGroupNum(value, NumOfGroups());
	}

	public static int GetNumInGroup(int value) {
		return GetNumInGroup(value, NumOfGroups());
	}

	/**
	 * Create a Sonet lo number with the given values and VT_1_5 type.
	 *
	 * <p>The number will be validated and result in an exception if not valid.</p>
	 *
	 * @param vtGroupNum the VT group number of this VT number.
	 * @param vtNumInGroup the VT number within its group.
	 * @exception IllegalStateException Validation failed.
	 */
	public SonetLoNum(int vtGroupNum, int vtNumInGroup) {
		this(vtGroupNum, vtNumInGroup, CircuitSize.SIZE_VT_1_5);
	}

    /**
     * Create a Sonet lo number with the given values and type.
     *
     * <p>The number will be validated and result in an exception if not valid.</p>
     *
     * @param vtGroupNum the VT group number of this VT number.
     * @param vtNumInGroup the VT number within its group.
     * @param type the vt type
     * @exception IllegalStateException Validation failed.
     */
  public SonetLoNum(int vtGroupNum, int vtNumInGroup, ICircuitSize type) {
		super( GetType( type.getEnum() ) );
		init(vtGroupNum, vtNumInGroup);
	}

	private void init(int vtGroupNum, int vtNumInGroup) {
		// The flat VT number is derived from the group pair here, while the single-int constructor
		// goes the other way; both routes end in the same three-field init so validation sees
		// consistent fields.
		int vt = GetLoVal(vtGroupNum, vtNumInGroup, numOfGroups());
		init(vt, vtGroupNum, vtNumInGroup);
	}

	private void init(int vt) {
		init(vt, GetGroupNum(vt), GetNumInGroup(vt));
	}

	/**
	 * All three fields must be assigned before validate runs, because validate and its error
	 * message read them.
	 */
	private void init(int vtNum, int _vtGroupNum, int _vtNumInGroup) {
		this.vtNum = vtNum;
		this.vtGroupNum = _vtGroupNum;
		this.vtNumInGroup = _vtNumInGroup;
		validate();
	}

	public static boolean isValid(int _vtGroupNum, int _vtNumInGroup) {
		// Type 0 selects the group size of 4; any other type code selects 3.
		return isValid(_vtGroupNum, _vtNumInGroup, 0);
	}

	/**
	 * Check whether the lo number is valid.
	 *
	 * @return true iff the lo number is valid.
	 */
	public static boolean isValid(int _vtGroupNum, int _vtNumInGroup, int type) {
		// Groups and positions are 1-based: group in 1..7, position in 1..4 for type 0, otherwise
		// 1..3. For type 0 that allows 7*4 = 28 numbers, for other types 7*3 = 21.
		return (_vtGroupNum > 0 && _vtGroupNum <= NumOfGroups() &&
				_vtNumInGroup > 0 && (type == 0 ? _vtNumInGroup <= GroupSize() : _vtNumInGroup  <= GroupSize(type) ));
	}

	/**
	 * Throws an exception if this is invalid.
	 *
	 * @exception IllegalStateException The vt num is not valid.
	 */
	private void validate() {
		// Validation checks only the group pair against the stored type; vtNum itself is not
		// range-checked.
		if (!isValid(vtGroupNum, vtNumInGroup, type)) {
			throw new IllegalStateException("This VT number is invalid: " + prettyString() + ".");
		}
	}

	/**
	 * The number of numbers in a group of SONET LO numbers.
	 *
	 * @return the number of numbers in a group of SONET LO numbers.
	 */
	public  int groupSize() {
		return GroupSize(type);
	}

	public static int GroupSize() {
		return GroupSize(0);
	}

	public static int GroupSize(int type) {
		// Any nonzero type code, not only one particular code, yields a group size of 3.
		return type == 0 ? 4 : 3;
	}

	/**
	 * The number of groups of SONET LO numbers.
	 *
	 * @return the number of groups of SONET LO numbers.
	 */
	public static int NumOfGroups() {
		return 7;
	}

	public int numOfGroups() {
		return NumOfGroups();
	}

	/**
	 * Returns the SONET framing type.
	 *
	 * @return the SONET framing type.
	 */
	public  int getFramingType() {
		return 0;
	 }

	/**
	 * Return a positive number if this sonet low number is greater than rhs.
	 *
	 * @param rhs A SonetLoNum
	 * @return A value greater than 0 if rhs is a sonet low number and this is greater.
	 * @exception ClassCastException rhs is not a SonetLoNum.
	 */
	public int compareTo(Object rhs) {
		// Ties from the superclass comparison are broken by type, then group, then position; the
		// cast throws ClassCastException if rhs is not a SonetLoNum.
		int diff = super.compareTo(rhs);
		if (diff == 0) {
			SonetLoNum srhs = (SonetLoNum)rhs;
			if (type != srhs.type) {
				// Differences of small bounded ints, so the subtraction cannot overflow.
				return type - srhs.type;
			}
			if (vtGroupNum != srhs.vtGroupNum) {
				return vtGroupNum - srhs.vtGroupNum;
			}
			diff = vtNumInGroup - srhs.vtNumInGroup;
		}
		return diff;
	}

	/**
	 * Returns a String describing this sonet lo number with more details.
	 *
	 * @return A String describing this sonet lo number with more details.
	 * @see java.lang.Object#toString()
	 */
	public String prettyString() {
		StringBuffer str = new StringBuffer();
		str.append("Sonet VT Number (" + vtNum);
		// prettyString is called from validate during construction, so it must only read the
		// fields already assigned by init.
		str.append(GetTypeString(getType()) + "): ");
		str.append("vtGroupNum=" + vtGroupNum);
		str.append(",vtNumInGroup=" + vtNumInGroup);
		return str.toString();
	}

	/**
	 * @return Returns the number.
	 */
	public int getLoVal() {
		return vtNum;
	}

	/**
	 * @return the group number this lo number is in.
	 */
	public int getGroupNum() {
		return _GetGroupNum(vtGroupNum);
	}

	public static int _GetGroupNum(int value) {
		return value;
	}

	/**
	 * @return the lo number within this group.
	 */
	public int getNumInGroup() {
		return _GetNumInGroup(vtNumInGroup);
	}

	public static int _GetNumInGroup(int value) {
		return value;
	}

	/**
	 * Gets the vt1_5 number.
	 * @return Returns the vt15Num.
	 */
	public int getVtNum() {
		return vtNum;
	}

	/**
	 * Gets the vt15 group number.
	 * @return Returns the vt15GroupNum.
	 */
	public int getVtGroupNum() {
		return vtGroupNum;
	}

	/**
	 * @return Returns the vt15NumInGroup.
	 */
	public int getVtNumInGroup() {
		return vtNumInGroup;
	}

  /**
	 * @return true iff this vt number is a vt1_5 number.
	 */
	public boolean isVt1_5Num() {
		return type == 0;
	}

	public boolean isVt2Num() {
		return type == 4;
	}

	public static List getAllLoNums(ILoNum loNumConstraint, int circuitType) {
		return getAllLoNumsByCircuitSize(loNumConstraint, GetCorrespondingCircuitSize(circuitType)) ;
	}

  /**
   * Get all lo numbers up to and including the constraint.
   *
   * @param loNumConstraint this is the upper most lo number the list should contain. use null for all.
   * @return a copy of the list of lo numbers up to and including the constraint.
   */
  public static List getAllLoNumsByCircuitSize( ILoNum loNumConstraint, int circuitSize  ) {

		// A constraint must use SONET framing (framing type 0); other framings are rejected before
		// any list is built.
		if( loNumConstraint != null && loNumConstraint.getFramingType() != 0  )
			throw new IllegalArgumentException("The LO number constraint is invalid!");

		ICircuitSize vtType = CircuitSize.getCircuitSize(circuitSize );

		switch ( circuitSize  ) {
			case 0: case 30: {
				List v = new ArrayList();

				// The cast assumes any non-null constraint is an AbstractLoNum; otherwise a
				// ClassCastException is thrown.
				AbstractLoNum constraint = (AbstractLoNum)loNumConstraint;

				int type = GetType(circuitSize);

				// With a constraint, the same position limit applies to every group, so the result
				// is a rectangle, not a prefix in order. Example: constraint group 3, position 2
				// gives 1-1, 1-2, 2-1, 2-2, 3-1, 3-2.
				int loNumGroups = (constraint==null) ? NumOfGroups() : constraint.getGroupNum();
				int elemsInGroup = (constraint==null) ? GroupSize(type) : constraint.getNumInGroup();
				for (int group = 1; group <= loNumGroups; group++) {
					for (int numInGroup = 1; numInGroup <= elemsInGroup; numInGroup++) {
						// Each element is built through the validating constructor, so a
						// constraint position above the group size for this type makes this throw
						// IllegalStateException.
						v.add(new SonetLoNum(group, numInGroup, vtType));
					}
				}
				return v;
			}
			default: throw new IllegalArgumentException("The circuit size is invalid.");
		}
	}

	public static ILoNum getFirstLoNum(int circuitType) {
    switch( circuitType ) {
      // Only circuit types 0 and 4 have a first lo number; every other value throws.
      case 0: return new SonetLoNum(1, 1, CircuitSize.SIZE_VT_1_5);
			case 4: return new SonetLoNum(1, 1, CircuitSize.SIZE_VT_2);
      default: throw new IllegalArgumentException("The circuit type is invalid.");
    }
	}
}
