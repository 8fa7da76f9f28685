/*
 * Enumeration-style set of link physical types, each a fixed instance registered by its index in a
 * shared table so getLinkPhysicalType can return it from an int. Static fields initialize in
 * textual order: Range, then the table sized from it, then the six constants, whose constructors
 * fill slots 0 to 5.
 */
package sellatix.cms.model;

import sellatix.util.AbstractEnumBehavior;

public class LinkPhysicalType extends AbstractEnumBehavior implements ILinkPhysicalType
{
	protected static AbstractEnumBehavior.EnumRange Range =
		new AbstractEnumBehavior.EnumRange(LinkPhysicalType.class);
	
	public static int UNDEFINED_TYPE = -1;

	/**
	 * Declared before the constants, since each constructor stores itself here.
	 */
	protected static LinkPhysicalType[] LinkPhysicalTypes =
		new LinkPhysicalType[Range.getNumTypes()];


	public static final LinkPhysicalType LINK_TYPE_OC_3_TYPE =
		new LinkPhysicalType(0, 3, false, "OC3", "STM1");

	public static final LinkPhysicalType LINK_TYPE_OC_12_TYPE =
		new LinkPhysicalType(1, 12, true, "OC12", "STM4");

	public static final LinkPhysicalType LINK_TYPE_OC_48_TYPE =
		new LinkPhysicalType(2, 48, true, "OC48", "STM16");

	public static final LinkPhysicalType LINK_TYPE_OC_192_TYPE =
		new LinkPhysicalType(3, 192, true, "OC192", "STM64");

	public static final LinkPhysicalType LINK_TYPE_OC_768_TYPE =
		new LinkPhysicalType(4, 768, true, "OC768", "STM256");

	public static final LinkPhysicalType LINK_TYPE_UNKNOWN_TYPE =
		new LinkPhysicalType(5, 0, false, "UNKNOWN", "UNKNOWN");


	protected static boolean CheckType(int type, boolean doPrint)
	{
		boolean result = true;

		// With doPrint true the result of _CheckType is returned; otherwise CheckType(type, Range)
		// runs for its effect and the result stays true unless it throws.
		if( doPrint == true )
			result = _CheckType(type, Range);
		else
			CheckType(type, Range);

		return result;
	}

	public static ILinkPhysicalType getLinkPhysicalType(int type,
				boolean doCheck)
	{
		// With doCheck false the flag is true, so the table is indexed directly.
		return CheckType(type, doCheck) ? LinkPhysicalTypes[type] : null;
	}

	public static ILinkPhysicalType getLinkPhysicalType(int type)
	{
		return getLinkPhysicalType(type, false);
	}

	
	protected final int stsCapacity;

	protected final int physicalType;

	protected final boolean isBlsrCapable;

	/**
    *the display on the equipment panel
    ***/
    protected String sonetDisplayStr;

	/**
    *the display on the equipment panel
    ***/
    protected String sdhDisplayStr;


	protected LinkPhysicalType(int physicalType, int stsCapacity, boolean isBlsrCapable, String sonetDisplayStr, String sdhDisplayStr)
	{
		super(LinkPhysicalTypes, physicalType);
		this.physicalType  = physicalType;
		this.stsCapacity   = stsCapacity;
		this.isBlsrCapable = isBlsrCapable;
		this.sonetDisplayStr = sonetDisplayStr;
		this.sdhDisplayStr = sdhDisplayStr;
		LinkPhysicalTypes[physicalType] = this;
	}

	public int getPhysicalType()
	{
		return physicalType;
	}

	public int getStsCapacity()
	{
		return stsCapacity;
	}

	public boolean isBlsrCapable()
	{
		return isBlsrCapable;
	}

	public  String getDisplayString(boolean isSonet)
	{
		// true picks the SONET string, false the SDH one: LINK_TYPE_OC_48_TYPE gives "OC48" or
		// "STM16".
		return isSonet ? sonetDisplayStr : sdhDisplayStr;
	}
}
