/*
 * Defines a closed set of link type constants, each built with an integer id and a display label.
 * Each constructor stores the new constant in a static array at its id, so lookup by id is one
 * array read. Lookup first passes the id and range to the superclass check.
 */
package sellatix.cms.model;

import sellatix.util.AbstractEnumBehavior;

/**
 * Link types affect portModels and fiberConduits. LinkType is a
 * local representation of all possible network NetLink degrees.
 * This class enumerates the list available for incrementation.
 */

public class NetLinkType extends AbstractEnumBehavior implements INetLinkType
{
    //class members
    protected static EnumRange Range = new EnumRange(
            NetLinkType.class);
    /**
     * Sized from Range and declared above the constants on purpose: static fields initialize in
     * text order, so this array must already exist when each constructor below writes into it.
     */
    protected static NetLinkType[] NetLinkTypes =
            new NetLinkType[Range.getNumTypes()];

    public static final NetLinkType LINK_UNKNOWN =
            new NetLinkType(0,"UNKNOWN");
    public static final NetLinkType LINK_PHYSICAL =
            new NetLinkType(1,"PHYSICAL");
    public static final NetLinkType LINK_LOT =
            new NetLinkType(2,"LOT");
    public static final NetLinkType LINK_PHANTOM =
            new NetLinkType(3,"PHANTOM");
    public static final NetLinkType LINK_CORENET =
            new NetLinkType(4, "CORE");
    public static final NetLinkType LINK_UPSRLOOP =
            new NetLinkType(5,"UPSRLOOP");
    public static final NetLinkType LINK_VIRTUAL =
            new NetLinkType(6,"VIRTUAL");
    public static final NetLinkType LINK_LAP =
            new NetLinkType(7,"LAP");
    public static final NetLinkType LINK_OCHTRAIL_TUNNEL =
        new NetLinkType(8,"OCHTRAIL_TUNNEL");
    public static final NetLinkType LINK_SERVERTRAIL =
            new NetLinkType(9,"SERVERTRAIL");
    public static final NetLinkType INTERNAL_LINK =
            new NetLinkType(10, "INTERNAL LINK");
    public static final NetLinkType LINK_LMP_DATA_LINK =
            new NetLinkType(11, "LMP DATA LINK");


    //class methods
    public static INetLinkType getNetLinkType(int typeID)
    {
        // Runs the superclass range check on the id before the array is indexed.
        CheckType(typeID,Range);  //methods defined in superclass
        return NetLinkTypes[typeID];
    }


    //instance members
    protected final String linkTypeString;

    //constructor
    protected NetLinkType(int typeID, String _linkTypeString)
    {
        super(NetLinkTypes,typeID);
        linkTypeString = _linkTypeString;

        // Registers the constant at its own id, so getNetLinkType(5) returns LINK_UPSRLOOP; a
        // reused id would replace the earlier entry.
        NetLinkTypes[typeID] = this;
    }

    public static INetLinkType[] getAllNetLinkTypes()
    {
        // Returns the same array the constructors fill, indexed by type id, not a copy.
        return NetLinkTypes;
    }


    /** Returns a <code>String</code> representation of the object. */
    public String toString()
    {
        // Gives the label, which can differ from the field name, for example "CORE" for
        // LINK_CORENET.
        return linkTypeString;
    }

}
