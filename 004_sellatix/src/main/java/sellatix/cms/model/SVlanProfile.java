package sellatix.cms.model;

import sellatix.util.ComparisonUtil;
import sellatix.util.EnumStrings;

/**
 * This Class is an abstraction of SVLAN Profile capabilities and
 * configuration. The configuration properties provided here may or may not be
 * supported by any particular SVLAN Profile instance. Modifications of the name
 * are tracked by capturing the first change between the current name and
 * original name possibly available. When the name is stored, the original name
 * indication is cleared to reflect that the name on the device has been
 * modified to match the current name held here.
 */
public class SVlanProfile implements ISVlanProfile
{
    /**
     * This is the MAXIMUM name length allowed for an SVLAN profile name.
     */
    public final static int MAX_NAME_LENGTH = 32;

    /**
     * This is the name of the committedInfoRate Property.
     */
    static final String committedInfoRatePropName = "Committed Info Rate";

    /**
     * This is the name of the peakInfoRate Property.
     */
    static final String peakInfoRatePropName = "Peak Info Rate";

    /**
     * This is the name of the committedBurstSize Property.
     */
    static final String committedBurstSizePropName = "Committed Burst Size";

    /**
     * This is the name of the peakBurstSize Property.
     */
    static final String peakBurstSizePropName = "Peak Burst Size";

    /*
     * The following are the valid bucket size values. These are used to check
     * that the bucket sizes that are set on this class are in the valid range.
     * For bucket sizes, valid values have the property: bs_min <= bs <= bs_max.
     */
    private static String[] BucketNames = EnumStrings
            .getStrings(IBucketSize.class);
    /**
     * getRange is taken to return the lowest and highest IBucketSize values at positions 0 and 1;
     * the bounds below depend on that order.
     */
    private static Comparable[] SortedBucketSizeValues = EnumStrings
            .getRange(IBucketSize.class);
    /**
     * Keeps the true lowest enum value so the error message can still print the name of a value
     * that exists but is rejected.
     */
    private static Integer _BucketSizeLow = ((Integer) SortedBucketSizeValues[0]);
    /**
     * The lowest enum value is excluded from the accepted range, so valid sizes run from one above
     * the first value up to the last; for example, with a range of 0..5 only 1..5 pass.
     */
    private static Integer BucketSizeLow = new Integer(
            ((Integer) SortedBucketSizeValues[0]).intValue() + 1);
    private static Integer BucketSizeHigh = ((Integer) SortedBucketSizeValues[1]);

    /**
     * The following are internal attributes of the SVLAN Profile configuration.
     */
    private int index;

    private String origName;

    private String name;

    private short committedInfoRate;

    private int committedBurstSize;

    private short peakInfoRate;

    private int peakBurstSize;

    private boolean couplingFlag;

    private boolean colorMode;

    private boolean linkIntegrity;

    protected SVlanProfile()
    {
        // nothing to do here, this constructor is for derived class internal
        // init ONLY.
    }

    /**
     * Construct a SVLAN Profile setting its internal attributes to the provided
     * set of values.
     * 
     * @param index
     *            the SVLAN profile index.
     * 
     * @param name
     *            the SVLAN profile name
     * 
     * @param committedInfoRate
     *            the current Info Rate for the VLAN;values must be in the range
     *            0..100.
     * 
     * @param committedBurstSize
     *            the current Committed Burst Size for the VLAN; must be a
     *            valid eBucketSize enum value.
     * 
     * @param peakInfoRate
     *            the current Peak Info Rate for the VLAN; values must be in the
     *            range 0..100.
     * 
     * @param peakBurstSize
     *            the peak burst size for the VLAN.
     * 
     * @param couplingFlag
     *            the coupling flag indicator (ignored).
     * 
     * @param colorMode
     *            the color mode indicator (ignored).
     * 
     * @param linkIntegrity
     *            the link integrity bit value; true if enabled, and false if
     *            not.
     * 
     * @exception IllegalArgumentException
     *                if there is a problem with an invalid arguments passed in.
     */
    public SVlanProfile(int index, String name, short committedInfoRate,
            int committedBurstSize, short peakInfoRate, int peakBurstSize,
            boolean couplingFlag, boolean colorMode, boolean linkIntegrity)
    {
        // All arguments are checked before any field is assigned, so a rejected argument leaves no
        // partly built profile.
        checkName(name);
        checkPercent(committedInfoRate, committedInfoRatePropName);
        checkPercent(peakInfoRate, peakInfoRatePropName);
        checkBucketSizeEnum(committedBurstSize, committedBurstSizePropName);
        checkBucketSizeEnum(peakBurstSize, peakBurstSizePropName);

        this.index = index;
        this.name = name;
        this.committedInfoRate = committedInfoRate;
        this.committedBurstSize = committedBurstSize;
        this.peakInfoRate = peakInfoRate;
        this.peakBurstSize = peakBurstSize;

        // note, colorMode and couplingFlag are not supported. Ignoring any
        // values provided for these attributes.
        this.linkIntegrity = linkIntegrity;
    }

    /**
     * Construct a default SVLAN Profile using the provided name. All internal
     * attributes are set to their default values.
     * 
     * @param name
     *            the profile name.
     * 
     * @exception IllegalArgumentException
     *                if there is a problem with an invalid arguments passed in.
     */
    public SVlanProfile(String name)
    {
        checkName(name);

        this.name = name;

        // Both rates default to 100, the top of the 0..100 range that checkPercent allows.
        this.committedInfoRate = 100;
        this.peakInfoRate = 100;

        // The default burst size of 1 must stay within BucketSizeLow..BucketSizeHigh, but it is
        // assigned here without checkBucketSizeEnum.
        this.committedBurstSize = 1;
        this.peakBurstSize = 1;

        // remaining attributes keep the standard JAVA defaults.
    }

    /**
     * Construct a new SVLAN Profile based on the information possessed by the
     * passed in SVLAN Profile.
     * 
     * @param SVlanProfile
     *            the SVLAN Profile to pull attribute values from.
     */
    public SVlanProfile(ISVlanProfile SVlanProfile)
    {
        // note: no origName provided for argument vlan.
        this(SVlanProfile.getIndex(), SVlanProfile.getName(), SVlanProfile
                .getCommittedInfoRate(), SVlanProfile.getCommittedBurstSize(),
                SVlanProfile.getPeakInfoRate(), SVlanProfile
                        .getPeakBurstSize(), SVlanProfile.getCouplingFlag(),
                SVlanProfile.getColorMode(), SVlanProfile.getLinkIntegrity());

        // The copy keeps the source's pending original name, so a clone still reports the rename
        // and still needs clearOrigName after storing.
        this.origName = SVlanProfile.getOrigName();
    }

    /**
     * Construct a new SVLAN Profile based on the information possessed by the
     * provided svlan profile; SVLAN Profile attributes are pulled from the
     * passed in svlan profile.
     * 
     * @param svlanProfile
     *            the SVLAN Profile to pull attribute values from.
     * 
     * @param name
     *            the name for the new SVLAN Profile.
     */
    public SVlanProfile(ISVlanProfile svlanProfile, String name)
    {
        this(svlanProfile);
        // The new name is assigned directly, so checkName is not applied to it and origName stays
        // as copied from the source.
        this.name = name;
    }

    /**
     * Construct a new SVLAN Profile indexed at the provided index of the
     * underlying SVLAN Profile table, using the information possessed by the
     * passed in RO SVLAN Profile.
     * 
     * @param index
     *            the index for the new SVLAN Profile.
     * 
     * @param ROsvlanProfile
     *            the RO SVLAN Profile to pull attribute values from.
     */
    public SVlanProfile(int index, IROSVlanProfile ROsvlanProfile)
    {
        // no origName available
        this(index, ROsvlanProfile.getName(), ROsvlanProfile
                .getCommittedInfoRate(), ROsvlanProfile
                .getCommittedBurstSize(), ROsvlanProfile.getPeakInfoRate(),
                ROsvlanProfile.getPeakBurstSize(), ROsvlanProfile
                        .getCouplingFlag(), ROsvlanProfile.getColorMode(),
                ROsvlanProfile.getLinkIntegrity());
    }

    /**
     * Check the provided svlan profile name.
     * 
     * @param name
     *            the svlan profile name to check.
     * 
     * @exception IllegalArgumentException
     *                if the passed in svlan profile name is too long or is the
     *                default profile name.
     */
    public static void checkName(String name)
    {
        // A null name passes both checks; the length limit and the "Defaults" ban apply only to
        // non-null names, and the "Defaults" match is case sensitive.
        if (name != null && name.length() > MAX_NAME_LENGTH)
        {
            throw new IllegalArgumentException(
                    "SVLAN Profile names must not exceed " + MAX_NAME_LENGTH
                            + " characters in length");
        }

        // SVLAN Profile names must not be "Defaults", the default profile name.
        if (name != null && name.equals("Defaults"))
        {
            throw new IllegalArgumentException(
                    "An SVLAN Profile name must not be the default profile "
                            + "name");
        }
    }

    /**
     * Check the provided percentage value.
     * 
     * @param percent
     *            the percentage value to check.
     * 
     * @param propName
     *            the name of the property that corresponds to the percentage to
     *            be checked.
     * 
     * @exception IllegalArgumentException
     *                if the passed in short value is not in the range 0..100.
     */
    private void checkPercent(short percent, String propName)
    {
        if ((percent >= 0) && (percent <= 100))
        {
            return;
        }

        throw new IllegalArgumentException("SVLAN Profile percentage: "
                + propName + " must be in the range of 0..100");
    }

    /**
     * This method is used to check that the passed in value corresponds to one
     * of the valid eBucketSize enum values.
     * 
     * @param size
     *            the bucket size to check.
     * 
     * @param propName
     *            the name that corresponds to the bucket size being checked.
     * 
     * @exception IllegalArgumentException
     *                if the passed in value is not one of the valid eBucketSize
     *                enum values.
     */
    private void checkBucketSizeEnum(int size, String propName)
    {
        Integer sz = new Integer(size);

        // Accepts only BucketSizeLow <= size <= BucketSizeHigh; anything else falls through to the
        // error path below.
        if (BucketSizeLow.compareTo(sz) <= 0
                && BucketSizeHigh.compareTo(sz) >= 0) return;

        String eStr = null;

        // The enum name is printed only when size is inside the full enum range; BucketNames is
        // indexed directly by value, so this relies on names being laid out from index 0 by value.
        if (_BucketSizeLow.intValue() <= size
                && size <= BucketSizeHigh.intValue())
        {
            eStr = BucketNames[size] + "(" + size + ")";
        }
        else
        {
            eStr = Integer.toString(size);
        }

        throw new IllegalArgumentException("SVLAN Profile " + propName
                + " of bucket size: " + eStr
                + " must be one of the valid eBucketSize enum values in the range: "
                + BucketNames[BucketSizeLow.intValue()] + "-"
                + BucketNames[BucketSizeHigh.intValue()]);
    }

    /**
     * @return the svlan profile index.
     */
    public int getIndex()
    {
        return (index);
    }

    /**
     * @return the svlan profile name.
     */
    public String getName()
    {
        return (name);
    }

    /**
     * @return the original profile name, that the profile name has been
     *         modified from.
     */
    public String getOrigName()
    {
        return (origName);
    }

    /**
     * @return current Info Rate for the VLAN; in the range 0..100
     */
    public short getCommittedInfoRate()
    {
        return (committedInfoRate);
    }

    /**
     * @return the current Committed Burst Size for the VLAN; a valid eBucketSize
     *         enum value.
     */
    public int getCommittedBurstSize()
    {
        return (committedBurstSize);
    }

    /**
     * @return the current Peak Info Rate for the VLAN; in the range 0..100.
     */
    public short getPeakInfoRate()
    {
        return (peakInfoRate);
    }

    /**
     * @return the Peak Burst Size for the VLAN.
     */
    public int getPeakBurstSize()
    {
        return (peakBurstSize);
    }

    /**
     * @return true if the coupling flag is enabled, and false otherwise.
     */
    public boolean getCouplingFlag()
    {
        return couplingFlag;
    }

    /**
     * @return the color mode indicator: true if color mode indicator is
     *         enabled, and false otherwise.
     */
    public boolean getColorMode()
    {
        return colorMode;
    }

    /**
     * Check the link integrity state value.
     * 
     * @return the link integrity state; true if enabled, and false of not.
     */
    public boolean getLinkIntegrity()
    {
        return (linkIntegrity);
    }

    /**
     * Set the SVLAN Profile name.
     * 
     * @param name
     *            the SVLAN Profile name.
     * 
     * @exception IllegalArgumentException
     *                if the passed in SVLAN Profile name is too long.
     */
    public void setName(String name)
    {
        checkName(name);

        // Only the first rename records the name it replaced, so after several renames origName
        // still holds the name from before the first change, until clearOrigName resets it.
        if (origName == null)
        {
            origName = this.name;
        }

        this.name = name;
    }

    /**
     * Clear the indication of an original profile name such that the current
     * name stored within the SVLAN Profile is considered the original name of
     * the SVLAN Profile
     */
    public void clearOrigName()
    {
        // After this call, the next setName records the current name as the original again.
        origName = null;
    }

    /**
     * Set the Info Rate for the VLAN.
     * 
     * @param committedInfoRate
     *            sets the current Info Rate for the VLAN; must be a value in
     *            the range of 0..100.
     * 
     * @exception IllegalArgumentException
     *                if the percentage value passed in is not in the range
     *                0..100.
     */
    public void setCommittedInfoRate(short committedInfoRate)
    {
        checkPercent(committedInfoRate, committedInfoRatePropName);
        this.committedInfoRate = committedInfoRate;
    }

    /**
     * Set the Committed Burst Size for the VLAN.
     * 
     * @param committedBurstSize
     *            sets the current Committed Burst Size for the VLAN; must be a
     *            valid eBucketSize enum value.
     * 
     * @exception IllegalArgumentException
     *                if the bucket size value passed in is not a valid
     *                eBucketSize enum value.
     */
    public void setCommittedBurstSize(int committedBurstSize)
    {
        checkBucketSizeEnum(committedBurstSize, committedBurstSizePropName);
        this.committedBurstSize = committedBurstSize;
    }

    /**
     * Set the Peak Info Rate for the VLAN.
     * 
     * @param peakInfoRate
     *            sets the current Peak Info Rate for the VLAN; the value must
     *            be in the range 0..100.
     * 
     * @exception IllegalArgumentException
     *                if the percentage value passed in is not in the range
     *                0..100.
     */
    public void setPeakInfoRate(short peakInfoRate)
    {
        checkPercent(peakInfoRate, peakInfoRatePropName);
        this.peakInfoRate = peakInfoRate;
    }

    /**
     * Set the peak burst size for the VLAN.
     * 
     * @param peakBurstSize
     *            sets the peak burst size; must be a valid eBucketSize enum
     *            value.
     * 
     * @exception IllegalArgumentException
     *                if the bucket size value passed in is not a valid
     *                eBucketSize enum value.
     */
    public void setPeakBurstSize(int peakBurstSize)
    {
        checkBucketSizeEnum(peakBurstSize, peakBurstSizePropName);
        this.peakBurstSize = peakBurstSize;
    }

    /**
     * Set the coupling flag indicator.
     * 
     * @param value
     *            ignored.
     */
    public void setCouplingFlag(boolean value)
    {
        /*
         * note: This attribute is not supported. Any provided value will be
         * ignored.
         */
    }

    /**
     * Set the color mode indicator.
     * 
     * @param value
     *            ignored.
     */
    public void setColorMode(boolean value)
    {
        /*
         * note: This attribute is not supported. Any provided value will be
         * ignored.
         */
    }

    /**
     * Set the Link Integrity State.
     * 
     * @param value
     *            state; value set to true for enable, and false of not.
     */
    public void setLinkIntegrity(boolean value)
    {
        linkIntegrity = value;
    }

    /**
     * @return Trace String
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder("- \"");

        sb.append(name);
        if (origName != null)
        {
            sb.append("/");
            sb.append(origName);
        }

        sb.append("\"");

        sb.append("; cir: " + committedInfoRate);
        sb.append("; cbs: " + committedBurstSize);
        sb.append("; pir: " + peakInfoRate);
        sb.append("; pbs: " + peakBurstSize);

        sb.append("; cf: " + couplingFlag);
        sb.append("; cm: " + colorMode);
        sb.append("; li: " + linkIntegrity);

        return sb.toString();
    }

    /**
     * @return comparison result. equality per String, == 0, less then per
     *         String, < 0, greater then per String, > 0
     */
    protected static int compareString(String l, String r)
    {
        // in case we are comparing something with itself or two null Strings,
        // the logic below won't catch it, let's quickly check here
        int s = (l == r) ? 0 : -1;

        // The reference check above already covers the same object and two nulls; after that, a
        // null left operand sorts after any non-null string, and a non-null left sorts before a
        // null right.
        if (s != 0)
        {
            if (l == null)
            {
                s = (r == null) ? 0 : 1;
            }
            else if (r == null)
            {
                s = -1;
            }
            else
            {
                s = l.compareTo(r);
            }
        }

        return (s);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(final Object o)
    {
        boolean eql;

        // Any ISVlanProfile implementation with the same attributes compares equal; the index and
        // origName are not part of equality, hashCode or compareTo.
        if (o instanceof ISVlanProfile)
        {
            eql = (compareTo((ISVlanProfile) o) == 0);
        }
        else
        {
            eql = false;
        }

        return (eql);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        int hash = 0;

        // This uses the same fields as compareTo, so objects that are equal under equals always
        // get the same hash.
        hash = 13 * hash + ((name == null) ? 0 : name.hashCode());
        hash = 13 * hash + committedInfoRate;
        hash = 13 * hash + committedBurstSize;
        hash = 13 * hash + peakInfoRate;
        hash = 13 * hash + peakBurstSize;

        hash = 13 * hash + (couplingFlag ? 1 : 0);
        hash = 13 * hash + (colorMode ? 1 : 0);
        hash = 13 * hash + (linkIntegrity ? 1 : 0);

        return (hash);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(final IROSVlanProfile o)
    {
        // in case we are comparing something with itself or two null objects,
        // the logic below won't catch it, let's quickly check here
        int s = (this == o) ? 0 : -1;

        // The null check comes after the identity test, so compareTo(null) always returns -1, and
        // equals(null) is false through the instanceof test.
        if (o == null)
        {
            s = -1;
        }
        else if (s != 0)
        {
            // the name must be equal for the configurations to be
            // equal; the comparison is case sensitive
            s = compareString(this.name, o.getName());

            // if the name portions are equal, we need to compare other
            // attributes. this is an arbitrary order as we are looking
            // for just a equal or not condition.

            // continue checking equality of the configuration through
            // comparison of the committedInfoRate attributes
            if (s == 0)
            {
                // The order of these comparisons only matters for sorting; equality needs every
                // field to match, and the first field that differs decides the sign.
                s = ComparisonUtil.compare(this.committedInfoRate, o
                        .getCommittedInfoRate());

                if (s == 0)
                {
                    // continue checking equality of the configuration through
                    // comparison of the committedBurstSize attributes
                    s = ComparisonUtil.compare(this.committedBurstSize, o
                            .getCommittedBurstSize());

                    if (s == 0)
                    {
                        // continue checking equality of the configuration
                        // through comparison of the peakInfoRate attributes
                        s = ComparisonUtil.compare(this.peakInfoRate, o
                                .getPeakInfoRate());

                        if (s == 0)
                        {
                            // continue checking equality of the configuration
                            // through comparison of the peakBurstSize
                            // attributes
                            s = ComparisonUtil.compare(this.peakBurstSize, o
                                    .getPeakBurstSize());

                            if (s == 0)
                            {
                                // continue checking equality of the
                                // configuration through comparison of the
                                // couplingFlag attributes
                                s = ComparisonUtil.compare(this.couplingFlag, o
                                        .getCouplingFlag());

                                if (s == 0)
                                {
                                    // continue checking equality of the
                                    // configuration through comparison of the
                                    // colorMode attributes
                                    s = ComparisonUtil.compare(this.colorMode,
                                            o.getColorMode());

                                    if (s == 0)
                                    {
                                        // continue checking equality of
                                        // the configuration through
                                        // comparison of the linkIntegrity
                                        // attributes
                                        s = ComparisonUtil.compare(
                                                this.linkIntegrity, o
                                                        .getLinkIntegrity());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return (s);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
        // This goes through the copying constructor, so the clone keeps origName as well as every
        // attribute checked by compareTo.
        return (new SVlanProfile(this));
    }
}
