/*
 * Defines a fixed table of SONET, SDH and optical circuit sizes, each created once as a static
 * constant that records its HO and LO path widths, protocol group, LO group size and bandwidth.
 * Each constructor call registers the instance in shared static tables: by enumeration, by LO path
 * width, and in an unsorted HO width list. Once all constants exist, _FinishEnumProcessing sorts
 * the HO widths and builds parallel SONET and SDH lookup arrays that width2sizeOfHoCircuit
 * searches. Filter methods build sets of sizes by circuit category, protocol and framing type, and
 * getCircuitSizes intersects them. The remaining methods map port equipment type codes to sizes
 * and compare sizes by bandwidth, with OCHNC sizes ordered separately.
 */
package sellatix.cms.model;

import sellatix.util.AbstractEnumBehavior;
import sellatix.util.KDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * <p>CircuitSize is a class that represents a circuit size.
 * Example: STS-1, VC4 etc.
 * </p>
 * 
 */

public class CircuitSize extends AbstractEnumBehavior implements ICircuitSize, Comparable
{
	public static int UNDEFINED_TYPE = -1;
	public static int UNDEFINED_SIZE = -1;

	/**
	 * Protocol group codes stored in protocolType; the HO lookup tables and the protocol and
	 * category filters choose sizes by comparing against these values.
	 */
	protected static int IS_SONET = 1;
	protected static int IS_SDH = 2;
	protected static int UNDEFINED_GROUP_SIZE = -1;
	protected static int IS_OCHNC = 3;
	protected static int IS_OCH_TRAIL = 4;

	public boolean isOchnc()
	{
		return this.protocolType == IS_OCHNC;
	}

	// VC3 is a LO size only for framing type 1; any other size is LO when it has a LO path width.
	public boolean isLo(int framingTypeId)
	{
		// Example: SIZE_VC_3 is LO under framing type 1 and HO otherwise; VT1.5 (LO width 0) is LO
		// under any framing type, and STS-1 (LO width -1) never is.
		boolean isVc3 = this.getEnum() == CircuitSize.SIZE_VC_3.enumeration;
		return isVc3 && framingTypeId == 1 || !isVc3 && this.loPathWidth != -1;
	}

	 public String getCircuitSizeString()
	 {
		 return cktSizeStr;
	 }


	/**
	 * Zero-length typed array passed to toArray so the filters return ICircuitSize[] rather than
	 * Object[].
	 */
	static ICircuitSize[] ICircuitSizeArrayTemplate = new ICircuitSize[0];
	protected static AbstractEnumBehavior.EnumRange Range = new AbstractEnumBehavior.EnumRange(CircuitSize.class);



	/**
	 * Maps an LO path width to its size; each constructor call with a defined LO width stores
	 * itself at that index, so two sizes with the same LO width would leave only the later one.
	 */
	protected static ICircuitSize[] LoPathWidth2CircuitSize = new ICircuitSize[1 + LoPathWidth.LoPathWidthHiEnum - LoPathWidth.LoPathWidthLoEnum];

	/**
	 * Computed during class initialization before the arrays below, which all have one slot per
	 * enumeration value.
	 */
	static final int NUM_TYPES = Range.getNumTypes();

	protected static final short UNDEFINED_HO_WIDTH = 0;
	protected static final short UNDEFINED_LO_WIDTH = -1;
	/**
	 * Indexed by enumeration and filled by the constructor; getCircuitSize and every filter read
	 * it directly.
	 */
	protected static CircuitSize[] CircuitSizes = new CircuitSize[NUM_TYPES];


	/**
	 * Filled per enumeration by the constructor, then sorted in place by _FinishEnumProcessing,
	 * after which an index is a rank by width and no longer an enumeration.
	 */
	protected static int[] SortedHOPathWidths = new int[NUM_TYPES];
	/**
	 * Parallel to the sorted widths: slot i holds the first SONET (or, in the next array, SDH)
	 * size whose HO width equals SortedHOPathWidths[i], or null.
	 */
	protected static CircuitSize[] BySonetHOPathWidth = new CircuitSize[NUM_TYPES];
	protected static CircuitSize[] BySdhHOPathWidth = new CircuitSize[NUM_TYPES];


	public static ICircuitSize getCircuitSize(int enumeration)
	{
		// Indexes the table directly, so a value outside the array bounds throws
		// ArrayIndexOutOfBoundsException rather than returning null.
		return CircuitSizes[enumeration];
	}

	public static ICircuitSize[] getAllCircuitSizes()
	{
		// Returns the shared table itself, so a caller that writes into it changes every later
		// lookup.
		return CircuitSizes;
	}	

	public String toString()
	{
		return cktSizeStr;
	}

	protected CircuitSize(int enumeration, String s, short hopw, short lopw, int protoType, int loGourpSize, float bandwidth)
	{
		super(CircuitSizes, enumeration);

		this.cktSizeStr = s;

		hoPathWidth = hopw;
		loPathWidth = lopw;

		// MAX_VALUE marks a size with no usable HO width; after sorting these collect at the end,
		// and width2sizeOfHoCircuit refuses to search for MAX_VALUE.
		SortedHOPathWidths[enumeration] = Integer.MAX_VALUE;
		// Sizes with an LO width go only into the LO table, so VC3 (HO width 1, LO width 7) never
		// enters the sorted HO list; sizes with HO width 0 stay at MAX_VALUE.
		if (lopw != UNDEFINED_LO_WIDTH)
			LoPathWidth2CircuitSize[lopw] = this;
		else if (hopw != UNDEFINED_HO_WIDTH)
			SortedHOPathWidths[enumeration] = hopw;

		protocolType = protoType;

		loGroupSize = loGourpSize;

		this.bandwidth = bandwidth;

		CircuitSizes[enumeration] = this;
	}


	/**
	 * Raw path widths: 0 in hoPathWidth and -1 in loPathWidth mean undefined, which the size2width
	 * methods reject.
	 */
	protected final short hoPathWidth;
	protected final short loPathWidth;


	protected final String cktSizeStr;


	/**
	 * Protocol group, LO group size and bandwidth; group sizes are counts such as VT15_IN_GROUP,
	 * or -1 when the size has none.
	 */
	protected int protocolType;
	protected int loGroupSize;
	protected float bandwidth;

	static final int VT15_IN_GROUP = 4;
	/**
	 * These constants must stay below the static arrays above, because each constructor writes
	 * into them and Java runs static initializers in textual order.
	 */
	public static final CircuitSize SIZE_VT_1_5 = new CircuitSize(0, "VT1.5", (short) 0, (short) 0, IS_SONET, VT15_IN_GROUP, 1.728f);
	static final int VT2_IN_GROUP = 3;
	/**
	 * Enumerations need not follow declaration order, since each constructor writes to its own
	 * enumeration index.
	 */
	public static final CircuitSize SIZE_VT_2 = new CircuitSize(30, "VT2", (short) 0, (short) 1, IS_SONET, VT2_IN_GROUP, 2.304f);
	public static final CircuitSize SIZE_STS_1 = new CircuitSize(1, "STS-1", (short) 1, UNDEFINED_LO_WIDTH, IS_SONET, UNDEFINED_GROUP_SIZE, 51.840f);
	public static final CircuitSize SIZE_STS_3C = new CircuitSize(2, "STS-3c", (short) 3, UNDEFINED_LO_WIDTH, IS_SONET, UNDEFINED_GROUP_SIZE, 155.520f);
	public static final CircuitSize SIZE_STS_6C = new CircuitSize(3, "STS-6c", (short) 6, UNDEFINED_LO_WIDTH, IS_SONET, UNDEFINED_GROUP_SIZE, 311.040f);
	public static final CircuitSize SIZE_STS_12C = new CircuitSize(4, "STS-12c", (short) 12, UNDEFINED_LO_WIDTH, IS_SONET, UNDEFINED_GROUP_SIZE, 622.080f);
	public static final CircuitSize SIZE_STS_48C = new CircuitSize(5, "STS-48c", (short) 48, UNDEFINED_LO_WIDTH, IS_SONET, UNDEFINED_GROUP_SIZE, 2488.320f);
	public static final CircuitSize SIZE_STS_192C = new CircuitSize(6, "STS-192c", (short) 192, UNDEFINED_LO_WIDTH, IS_SONET, UNDEFINED_GROUP_SIZE, 9953.280f);
	public static final CircuitSize SIZE_STS_9C = new CircuitSize(7, "STS-9c", (short) 9, UNDEFINED_LO_WIDTH, IS_SONET, UNDEFINED_GROUP_SIZE, 466.560f);
	public static final CircuitSize SIZE_STS_24C = new CircuitSize(8, "STS-24c", (short) 24, UNDEFINED_LO_WIDTH, IS_SONET, UNDEFINED_GROUP_SIZE, 1244.160f);
	public static final CircuitSize SIZE_STS_96C = new CircuitSize(32, "STS-96c", (short) 96, UNDEFINED_LO_WIDTH, IS_SONET, UNDEFINED_GROUP_SIZE, 4976.640f);

	/**
	 * Shares HO width 96 with STS-96c; the SONET and SDH lookup arrays keep them apart by
	 * protocolType.
	 */
	public static final CircuitSize SIZE_VC_4_32C = new CircuitSize(33, "VC4-32c", (short) 96, UNDEFINED_LO_WIDTH, IS_SDH, UNDEFINED_GROUP_SIZE, 4976.640f);
	static final int VC11_IN_TUG2 = 4;
	static final int VC12_IN_TUG2 = 3;
	public static final CircuitSize SIZE_VC_11 = new CircuitSize(9, "VC11", UNDEFINED_HO_WIDTH, (short) 5, IS_SDH, VC11_IN_TUG2, 1.728f);
	public static final CircuitSize SIZE_VC_12 = new CircuitSize(10, "VC12", UNDEFINED_HO_WIDTH, (short) 6, IS_SDH, VC12_IN_TUG2, 2.304f);
	/**
	 * Found as LO width 7, and as the SDH answer for HO width 1, because _FinishEnumProcessing
	 * scans all sizes while only STS-1 contributes width 1 to the sorted list.
	 */
	public static final CircuitSize SIZE_VC_3 = new CircuitSize(11, "VC3", (short) 1, (short) 7, IS_SDH, 1, 51.840f);
	public static final CircuitSize SIZE_VC_4 = new CircuitSize(12, "VC4", (short) 3, UNDEFINED_LO_WIDTH, IS_SDH, UNDEFINED_GROUP_SIZE, 155.520f);
	public static final CircuitSize SIZE_VC_4_2C = new CircuitSize(13, "VC4-2c", (short) 6, UNDEFINED_LO_WIDTH, IS_SDH, UNDEFINED_GROUP_SIZE, 311.040f);
	public static final CircuitSize SIZE_VC_4_3C = new CircuitSize(14, "VC4-3c", (short) 9, UNDEFINED_LO_WIDTH, IS_SDH, UNDEFINED_GROUP_SIZE, 466.560f);
	public static final CircuitSize SIZE_VC_4_4C = new CircuitSize(15, "VC4-4c", (short) 12, UNDEFINED_LO_WIDTH, IS_SDH, UNDEFINED_GROUP_SIZE, 622.080f);
	public static final CircuitSize SIZE_VC_4_8C = new CircuitSize(16, "VC4-8c", (short) 24, UNDEFINED_LO_WIDTH, IS_SDH, UNDEFINED_GROUP_SIZE, 1244.160f);
	public static final CircuitSize SIZE_VC_4_16C = new CircuitSize(17, "VC4-16c", (short) 48, UNDEFINED_LO_WIDTH, IS_SDH, UNDEFINED_GROUP_SIZE, 2488.320f);
	public static final CircuitSize SIZE_VC_4_64C = new CircuitSize(18, "VC4-64c", (short) 192, UNDEFINED_LO_WIDTH, IS_SDH, UNDEFINED_GROUP_SIZE, 9953.280f);
	public static final CircuitSize SIZE_STS_36C = new CircuitSize(25, "STS-36c", (short) 36, UNDEFINED_LO_WIDTH, IS_SONET, UNDEFINED_GROUP_SIZE, 1866.240f);
	public static final CircuitSize SIZE_VC_4_12C = new CircuitSize(26, "VC4-12c", (short) 36, UNDEFINED_LO_WIDTH, IS_SDH, UNDEFINED_GROUP_SIZE, 1866.240f);
	public static final CircuitSize SIZE_STS_18C = new CircuitSize(27, "STS-18c", (short) 18, UNDEFINED_LO_WIDTH, IS_SONET, UNDEFINED_GROUP_SIZE, 933.120f);
	public static final CircuitSize SIZE_VC_4_6C = new CircuitSize(28, "VC4-6c", (short) 18, UNDEFINED_LO_WIDTH, IS_SDH, UNDEFINED_GROUP_SIZE, 933.120f);
	/**
	 * Optical sizes have HO width 0 and bandwidth 0, so they are left out of HO lookups; compareTo
	 * orders OCHNC sizes by enumeration instead.
	 */
	public static final CircuitSize SIZE_OCHNC_ENS = new CircuitSize(19, "Equipped non-specific", (short) 0, UNDEFINED_LO_WIDTH, IS_OCHNC, UNDEFINED_GROUP_SIZE, 0.000f);
	public static final CircuitSize SIZE_OCHNC_MR = new CircuitSize(20, "Multi-rate", (short) 0, UNDEFINED_LO_WIDTH, IS_OCHNC, UNDEFINED_GROUP_SIZE, 0.000f);
	public static final CircuitSize SIZE_OCHNC_2_5G = new CircuitSize(21, "2.5 Gb/s No FEC", (short) 0, UNDEFINED_LO_WIDTH, IS_OCHNC, UNDEFINED_GROUP_SIZE, 0.000f);
	public static final CircuitSize SIZE_OCHNC_2_5G_FEC = new CircuitSize(22, "2.5 Gb/s FEC", (short) 0, UNDEFINED_LO_WIDTH, IS_OCHNC, UNDEFINED_GROUP_SIZE, 0.000f);
	public static final CircuitSize SIZE_OCHNC_10G = new CircuitSize(23, "10 Gb/s No FEC", (short) 0, UNDEFINED_LO_WIDTH, IS_OCHNC, UNDEFINED_GROUP_SIZE, 0.000f);
	public static final CircuitSize SIZE_OCHNC_10G_FEC = new CircuitSize(24, "10 Gb/s FEC", (short) 0, UNDEFINED_LO_WIDTH, IS_OCHNC, UNDEFINED_GROUP_SIZE, 0.000f);
	public static final CircuitSize SIZE_OCHCC = new CircuitSize(31, "OCHCC", (short) 0, UNDEFINED_LO_WIDTH, IS_OCH_TRAIL, UNDEFINED_GROUP_SIZE, 0.000f);
	/**
	 * Has SONET protocol but width 0, so it appears in SONET protocol sets but not in HO sets.
	 */
	public static final CircuitSize SIZE_NULL = new CircuitSize(29, "No Size specified", (short) 0, UNDEFINED_LO_WIDTH, IS_SONET, UNDEFINED_GROUP_SIZE, 0.000f);
	/**
	 * Declared after every constant so the sort and table build see all registered widths; placed
	 * earlier, it would build the tables from a partly filled array.
	 */
	private static boolean _DidFinishEnumProcessing = _FinishEnumProcessing();

	// Builds the SONET and SDH lookup tables indexed like the sorted HO path widths.
	private static boolean _FinishEnumProcessing()
	{
		// Sorting moves MAX_VALUE slots to the end and puts equal widths, such as STS-3c and VC4
		// (both 3), side by side.
		Arrays.sort(SortedHOPathWidths);
		for (int i = 0; i < NUM_TYPES; i++)
		{
			int hopw = SortedHOPathWidths[i];
			if (hopw != Integer.MAX_VALUE)
			{
				// For a repeated width each equal slot gets the same first match, so whichever
				// equal index binarySearch returns yields the same size.
				for (int j = 0; j < NUM_TYPES; j++)
				{
					CircuitSize cs = CircuitSizes[j];
					if (cs.protocolType == IS_SONET && cs.hoPathWidth == hopw)
					{
						BySonetHOPathWidth[i] = cs;
						break;
					}
				}
				for (int j = 0; j < NUM_TYPES; j++)
				{
					CircuitSize cs = CircuitSizes[j];
					if (cs.protocolType == IS_SDH && cs.hoPathWidth == hopw)
					{
						BySdhHOPathWidth[i] = cs;
						break;
					}
				}
			}
		}
		return true;
	}

	
	
	public static ICircuitSize width2sizeOfHoCircuit(int hoPathWidth, int frameType)
	{
		// Translates the framing type enumeration to its TDM protocol and defers to the overload
		// below.
		return width2sizeOfHoCircuit(hoPathWidth, FramingType.getFramingType(frameType).getTdmProtocolType());
	}
	
	public static ICircuitSize width2sizeOfHoCircuit(int hoPathWidth, ITdmProtocolType tdmProtocolType)
	{
		ICircuitSize result = null;
		boolean isSonet = tdmProtocolType.isSonet();
		// 0 and MAX_VALUE are the markers placed in the sorted list, so they are rejected before
		// searching.
		if (hoPathWidth != UNDEFINED_HO_WIDTH && hoPathWidth != Integer.MAX_VALUE)
		{
			// Example: width 3 lands in the run of 3s, giving STS-3c for SONET and VC4 for SDH;
			// width 1 under SDH gives VC3; width 2 is absent, binarySearch returns a negative
			// value and the method throws.
			int k = Arrays.binarySearch(SortedHOPathWidths, hoPathWidth);
			if (k >= 0)
			{
				hoPathWidth = SortedHOPathWidths[k];
				if (isSonet)
					result = BySonetHOPathWidth[k];
				else
					result = BySdhHOPathWidth[k];
			}
		}
		// A width present in the list but lacking a size of the requested protocol also leaves
		// null, so both misses end in the same exception.
		if (result == null)
			throw new IllegalArgumentException("The width " + hoPathWidth + " is invalid for an HO circuit.");
		return result;
	}
	
	
	public short size2widthOfHoCircuit()
	{
		// Sizes with HO width 0 (VT1.5, VT2, VC11, VC12, the optical sizes and SIZE_NULL) throw
		// here.
		if (hoPathWidth == UNDEFINED_HO_WIDTH)
			throw new IllegalArgumentException("The HO circuit size " + this.enumeration + " is invalid.");
		return hoPathWidth;
	}

	public static ICircuitSize width2sizeOfLoCircuit(int loPathWidth)
	{
		CircuitSize result = null;
		// Bounds 0..7 cover the LO widths the constants use: 0 VT1.5, 1 VT2, 5 VC11, 6 VC12, 7
		// VC3; widths 2 to 4 find no entry and throw.
		if (0 <= loPathWidth &&
			loPathWidth <= 7)
			result = (CircuitSize) LoPathWidth2CircuitSize[loPathWidth];
		if (result == null)
		{
			throw new IllegalArgumentException("The width is invalid for a VT or VC circuit.");
		}
		return result;
	}

	/**
	 * Returns the hoPathWidth as seen by the given framing type.
	 * @return int
	 */
	public int getFramingTypeHoPathWidth(int frMID)
	{
		return FramingType.getFramingType(frMID).getFramingTypeHoPathWidth(getHoPathWidth());

	}

	public int getHoPathWidth()
	{
		return hoPathWidth;
	}

	public short size2widthOfLoCircuit()
	{
		// Only VT1.5, VT2, VC11, VC12 and VC3 pass; every other size throws.
		if (loPathWidth == UNDEFINED_LO_WIDTH)
			throw new IllegalArgumentException("The circuit size is invalid for a VT or VC circuit.");
		return loPathWidth;
	}


	/**
	*  getCircuitSizesByCategory
	*/
	private static HashSet getOchncCircuitSizes()
	{
		// Collects the six sizes with the OCHNC protocol group, enumerations 19 to 24.
		HashSet a = new HashSet();
		for (int i = 0; i < CircuitSizes.length; i++)
		{
			CircuitSize cs = CircuitSizes[i];
			if (cs.protocolType == IS_OCHNC)
				a.add(cs);
		}
		return a;
	}

	private static HashSet getOchccCircuitSizes()
	{
		HashSet a = new HashSet();
			// The OCHCC category and the OCH trail tunnel category each allow one fixed size.
			a.add(CircuitSize.SIZE_OCHCC);
		return a;
	}
	
	private static HashSet getOchtrailCircuitSizes()
	{
		HashSet a = new HashSet();
			a.add(CircuitSize.SIZE_OCHNC_ENS);
		return a;
	}


	private static HashSet getLoCircuitSizes()
	{
		// Every size with a defined LO width: VT1.5, VT2, VC11, VC12 and VC3.
		HashSet a = new HashSet();
		for (int i = 0; i < CircuitSizes.length; i++)
		{
			CircuitSize cs = CircuitSizes[i];
			if (cs.loPathWidth != UNDEFINED_LO_WIDTH) //loPathWidth != -1
				a.add(cs);
		}
		return a;
	}

	private static HashSet getHoCircuitSizes()
	{
		// Every size with a nonzero HO width, which includes VC3 even though it is also an LO
		// size; framing type 1 removes it later for HO circuits.
		HashSet a = new HashSet();
		for (int i = 0; i < CircuitSizes.length; i++)
		{
			CircuitSize cs = CircuitSizes[i];
			if (cs.hoPathWidth != UNDEFINED_HO_WIDTH)         //hoPathWidth != 0
				a.add(cs);
		}
		return a;
	}

	private static HashSet getHoVcatCircuitSizes()
	{
		// Fixed list of six HO sizes; all six have nonzero HO widths, so each passes the first
		// test.
		HashSet a = new HashSet();
		for (int i = 0; i < CircuitSizes.length; i++)
		{
			CircuitSize cs = CircuitSizes[i];
			if (cs.hoPathWidth != UNDEFINED_HO_WIDTH && (cs == CircuitSize.SIZE_STS_3C ||
				cs == CircuitSize.SIZE_STS_1 ||
				cs == CircuitSize.SIZE_STS_12C ||
				cs == CircuitSize.SIZE_VC_4 ||
				cs == CircuitSize.SIZE_VC_4_4C ||
				cs == CircuitSize.SIZE_VC_3))
				a.add(cs);
		}
		return a;
	}

	private static HashSet getLoVcatCircuitSizes()
	{
		// Fixed list of three LO sizes: VC3, VC12 and VT1.5.
		HashSet a = new HashSet();
		for (int i = 0; i < CircuitSizes.length; i++)
		{
			CircuitSize cs = CircuitSizes[i];
			if (cs.loPathWidth != UNDEFINED_LO_WIDTH && (cs == CircuitSize.SIZE_VC_3 ||
				cs == CircuitSize.SIZE_VC_12 ||
				cs == CircuitSize.SIZE_VT_1_5))
				a.add(cs);
		}
		return a;
	}

	private static HashSet getTunnelCircuitSizes()
	{

		// Asks framing types 0, 1 and 2 for their LO tunnel size; because the result is a set,
		// framing types sharing a size contribute it once.
		HashSet x = new HashSet();
		ICircuitSize s = CircuitSize.getLoTunnelSize(0);
		ICircuitSize s1 = CircuitSize.getLoTunnelSize(1);
		ICircuitSize s2 = CircuitSize.getLoTunnelSize(2);
		x.add(s);
		x.add(s2);
		x.add(s1);
		return x;
	}

	protected static HashSet getCircuitSizesByCategory(ICircuitType circuitType)
	{
		HashSet x = new HashSet();
		// Checks run in this order, so a type answering true to several predicates takes the first
		// branch; a type matching none yields an empty set, and getCircuitSizes then returns an
		// empty array.
		if (circuitType.isTunnelCircuitType() || circuitType.isLAPCircuitType())
		{
			x = getTunnelCircuitSizes();
		}
		else if (circuitType.isLoCircuitType())
			x = getLoCircuitSizes();
		else if (circuitType.isHoCircuitType())
			x = getHoCircuitSizes();
		else if (circuitType.isOchncType())
			x = getOchncCircuitSizes();
		else if (circuitType.isOchccCircuitType())
			x = getOchccCircuitSizes();
		else if (circuitType.isOchTrailTunnelCircuitType())
			x = getOchtrailCircuitSizes();
		else if (circuitType.isHoVcatCircuitType())
			x = getHoVcatCircuitSizes();
		else if (circuitType.isLoVcatCircuitType())
			x = getLoVcatCircuitSizes();
		return x;
	}

	protected static HashSet getCircuitSizesByProtocol(ICircuitType circuitType)
	{
		HashSet s = new HashSet();
		// The circuit type decides the protocol; any type that is neither SONET nor one of the
		// three optical kinds falls to the SDH branch.
		if (circuitType.isSonetType())
		{
			for (int i = 0; i < CircuitSizes.length; i++)
			{
				CircuitSize cs = CircuitSizes[i];
				if (cs.protocolType == IS_SONET)
					s.add(cs);
			}
		}
		else if (circuitType.isOchncType())
		{
			for (int i = 0; i < CircuitSizes.length; i++)
			{
				CircuitSize cs = CircuitSizes[i];
				if (cs.protocolType == IS_OCHNC)
					s.add(cs);
			}
		}
		else if (circuitType.isOchccCircuitType())
		{
			s.add(CircuitSize.SIZE_OCHCC);
		}
		else if (circuitType.isOchTrailTunnelCircuitType())
		{
			s.add(CircuitSize.SIZE_OCHNC_ENS);
		}
		else
		{
			for (int i = 0; i < CircuitSizes.length; i++)
			{
				CircuitSize cs = CircuitSizes[i];
				if (cs.protocolType == IS_SDH)
					s.add(cs);
			}
		}
		return s;
	}

	protected static HashSet getCircuitSizesByFrameType(int frameType, ICircuitType circuitType)
	{
		HashSet x = getCircuitSizesByProtocol(circuitType);
		// Under framing type 1 VC3 counts as LO (see isLo), so it is dropped from HO circuit
		// choices; the framing type does not otherwise change the set.
		if (frameType == 1 && //
		    circuitType.isHoCircuitType())
			x.remove(CircuitSize.SIZE_VC_3);
		return x;
	}

	public static ICircuitSize[] getCircuitSizes(int circuitTypeEnum, FramingType[] framingTypes)
	{
		boolean isLoOrLoVcat = false;
		ICircuitType circuitType = CircuitType.getCircuitType(circuitTypeEnum);
		if (circuitType.isLoCircuitType() ||
			circuitType.isLoVcatCircuitType())
			isLoOrLoVcat = true;
		// The result is the category set intersected with the union of per-framing-type sets; for
		// example an HO circuit under framing type 1 alone keeps its HO sizes minus VC3, and an
		// empty framingTypes array gives an empty result.
		HashSet validCircuitSizes = getCircuitSizesByCategory(circuitType);
		HashSet framingTypesCircuitSizes = new HashSet();
		for (int i = 0; i < framingTypes.length; i++)
		{
			framingTypesCircuitSizes.addAll(getCircuitSizesByFrameType(framingTypes[i].getEnum(), circuitType));
		}
		// validCircuitSizes is a new set built by a category helper, so retainAll touches no
		// shared table.
		validCircuitSizes.retainAll(framingTypesCircuitSizes);
		return (ICircuitSize[]) validCircuitSizes.toArray(ICircuitSizeArrayTemplate);
	}

	public static ICircuitSize[] getCircuitSizes(FramingType[] framingTypes)
	{

		// A list, so a size is added once per framing type of its protocol: two SONET framing
		// types yield each SONET size twice; non-SONET framing types contribute SDH sizes, and
		// optical sizes never appear.
		List a = new ArrayList();
		for (int i = 0; i < framingTypes.length; i++)
		{
			if (framingTypes[i].isSonet())
				for (int j = 0; j < CircuitSizes.length; j++)
				{
					CircuitSize cs = CircuitSizes[j];
					if (cs.protocolType == IS_SONET)
						a.add(cs);
				}
			else
				for (int j = 0; j < CircuitSizes.length; j++)
				{
					CircuitSize cs = CircuitSizes[j];
					if (cs.protocolType == IS_SDH)
						a.add(cs);
				}
		}
		return (ICircuitSize[]) a.toArray(ICircuitSizeArrayTemplate);

	}


	public static ICircuitSize getLoTunnelSize(int framingTypeEnum)
	{
		// Reads the LO tunnel size enumeration from the framing type and resolves it through
		// getCircuitSize.
		return getCircuitSize(FramingType.getFramingType(framingTypeEnum).getLoTunnelSize());
	}

	public static ICircuitSize getLoAggSize(int framingTypeEnum)
	{
		// Aggregation uses the same size as the tunnel.
		return getLoTunnelSize(framingTypeEnum);
	}

	public static final float mapCircuitSizeToBW(int circuitSizeCode)
	{
		// Unknown codes (such as -1 for an unmapped port type) have no bandwidth.
		ICircuitSize cs = circuitSizeCode >= 0 && circuitSizeCode < CircuitSizes.length ? getCircuitSize(circuitSizeCode) : null;
		return cs == null ? 0.0f : cs.getBandwidth();
	}

	public float getBandwidth()
	{
		return bandwidth;
	}

	public static final int mapCircuitSizeToSTS(int circuitSizeCode)
	{
		ICircuitSize circuitSize = getCircuitSize(circuitSizeCode);
		// Returns the raw HO width, 0 for sizes without one; unlike mapCircuitSizeToBW there is no
		// range check before the lookup.
		return circuitSize == null ? -1 : circuitSize.getHoPathWidth();
	}

	/**
	 * OCHNC sizes sort before all others and among themselves by enumeration; all remaining sizes,
	 * OCHCC and SIZE_NULL included, order by bandwidth, so STS-3c and VC4 compare equal. A
	 * non-CircuitSize argument throws ClassCastException.
	 */
	public int compareTo(Object size)
	{
		if (size == null) // Like greater.
			return 1;
		final CircuitSize that = (CircuitSize) size;
		int result = 0;
		if (this.isOchnc() && !that.isOchnc())
			result = -1;
		else
		if (!this.isOchnc() && that.isOchnc())
			result = 1;
		else
		if (this.isOchnc() && that.isOchnc())
			result = this.getEnum() - that.getEnum();
		else
		if (!this.isOchnc() && !that.isOchnc())
			result = this.compareBandWidth(that);
		return result;
	}

	public int compareBandWidth(ICircuitSize that)
	{
		// Maps the float difference to -1, 0 or 1 instead of casting it, so a gap such as 0.5 does
		// not truncate to 0.
		final float diff = this.getBandwidth() - that.getBandwidth();
		int result = 0;
		if (diff < 0)
			result = -1;
		else
		if (diff > 0)
			result = 1;
		return result;
	}
	
	public boolean isSonetTerminationSize()
	{
		return this.protocolType == IS_SONET;
	}

	//
	// The following functions contains code to use/determine the circuit sizes based on
	// port equipment capacity or type and vice-versa. 
	//
	
	private static final HashMap portEqTypeMap;
	/**
	 * Keys are port equipment type codes and values are size enumerations read by
	 * mapPortEqTypeToCircuitSize; the block must follow the size constants, whose getEnum values
	 * it stores.
	 */
	static
	{
		portEqTypeMap = new HashMap();
	
		// sonet
		portEqTypeMap.put(new Integer(34), 
						new Integer(CircuitSize.SIZE_VT_1_5.getEnum()));
		portEqTypeMap.put(new Integer(32), 
						new Integer(CircuitSize.SIZE_STS_1.getEnum()));
		portEqTypeMap.put(new Integer(33), 
						new Integer(CircuitSize.SIZE_STS_1.getEnum()));
		portEqTypeMap.put(new Integer(31), 
						new Integer(CircuitSize.SIZE_STS_1.getEnum()));
		portEqTypeMap.put(new Integer(28), 
						new Integer(CircuitSize.SIZE_STS_3C.getEnum()));
		portEqTypeMap.put(new Integer(29), 
						new Integer(CircuitSize.SIZE_STS_12C.getEnum()));
		portEqTypeMap.put(new Integer(30), 
						new Integer(CircuitSize.SIZE_STS_48C.getEnum()));
		portEqTypeMap.put(new Integer(61), 
						new Integer(CircuitSize.SIZE_STS_192C.getEnum()));
	
		// sdh
		portEqTypeMap.put(new Integer(70), 
						new Integer(CircuitSize.SIZE_STS_1.getEnum()));
		portEqTypeMap.put(new Integer(68), 
						new Integer(CircuitSize.SIZE_VC_12.getEnum()));
		portEqTypeMap.put(new Integer(69), 
						new Integer(CircuitSize.SIZE_VC_3.getEnum()));
	}
		
	private static final KDebug db = new KDebug("CircuitSize");
	
	public static final int mapPortEqTypeToCircuitSize(int portEqType)
	{
		// Unknown codes return -1, which mapCircuitSizeToBW turns into zero bandwidth.
		int result = -1;
		Integer res = (Integer)portEqTypeMap.get(new Integer(portEqType));
		if (res != null)
			result = res.intValue(); 
		
		return result;
	}
	
	public static int comparePortCapacityToCircuitSize(int portEqType, int circuitSize)
	{
		// Example: code 29 maps to STS-12c (622.080) and circuit size 12, VC4, has 155.520, so
		// Float.compareTo gives a positive result; an unmapped code compares as 0.0.
		int portCapacity = mapPortEqTypeToCircuitSize(portEqType);
		// compare the bandwidth
		return new Float(mapCircuitSizeToBW(portCapacity)).compareTo(new Float(mapCircuitSizeToBW(circuitSize)));
	}
	
	public static ICircuitSize getCircuitSizeWithSameCapacity(int portEqType, int structure)
	{
		
		// Structure 0 selects SONET and any other value SDH.
		if (structure == 0)		
			return getSonetCircuitSizeWithSameCapacity(portEqType);
		else
			return getSdhCircuitSizeWithSameCapacity(portEqType);
			
	}
	
	private static ICircuitSize getSonetCircuitSizeWithSameCapacity(int portEqType)	
	{
		// Unlisted codes return null; this switch has no case for 68, 69, 70 or 114.
		switch (portEqType)
		{
			case 28:
				return CircuitSize.SIZE_STS_3C;
			case 29:
				return CircuitSize.SIZE_STS_12C;
			case 30:
				return CircuitSize.SIZE_STS_48C;
			case 31:
				return CircuitSize.SIZE_STS_1;
			case 32:
				return CircuitSize.SIZE_STS_1;
			case 33:
				return CircuitSize.SIZE_STS_1;
			case 34:
				return CircuitSize.SIZE_VT_1_5;
			case 61:
				return CircuitSize.SIZE_STS_192C;
		}
		return null;
	}
	
	private static ICircuitSize getSdhCircuitSizeWithSameCapacity(int portEqType)
	{
		// Code 114 has no entry in portEqTypeMap, so mapPortEqTypeToCircuitSize returns -1 for it
		// while this returns VC4; codes 31 to 33 return null here.
		switch (portEqType)
		{
			case 28:
				return CircuitSize.SIZE_VC_4;
			case 29:
				return CircuitSize.SIZE_VC_4_4C;
			case 30:
				return CircuitSize.SIZE_VC_4_16C;
			case 34:
				return CircuitSize.SIZE_VC_11;
			case 61:
				return CircuitSize.SIZE_VC_4_64C;
			case 68:
				return CircuitSize.SIZE_VC_12;
			case 69:
				return CircuitSize.SIZE_VC_3;
			case 70:
				return CircuitSize.SIZE_VC_3;
			case 114:
				return CircuitSize.SIZE_VC_4;
		}
		return null;
	} 
}
