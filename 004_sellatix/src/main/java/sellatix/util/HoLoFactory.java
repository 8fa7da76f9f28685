/*
 * Builds and reuses HO and LO number objects for SONET, SDH AU4 and SDH AU3 framing. It converts
 * between flat numbers, group/num-in-group pairs and packed VC3/TUG2/VC12 values, and does offset
 * arithmetic and gap splitting on these numbers. Creation requests go from the public create/idl
 * entry points to Make methods, which first look up a shared per-framing cache and build a new
 * object only on a miss. The caches are built lazily and also pre-built by the static block.
 * Offset methods step the LO part within its group and VC3 and carry any rollover into the HO
 * part. Gap methods find the free span between two numbers and split it into per-VC3 or
 * per-structure ranges.
 */
package sellatix.util;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.ICircuitSize;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static, and the private constructor below prevents instances.
 */
public class HoLoFactory {

    /**
     * Number of groups in one VC3 block. It splits running group numbers into a VC3 index and a
     * group within it, so group 9 becomes VC3 2, group 2.
     */
    static final int NumGroupsInVc3 = 7;

    /**
     * HO caches indexed directly by the FramingType constant, so each framing constant used here
     * must be 0, 1 or 2. Each slot starts null and is filled by _GetHoCache.
     */
    static HoNumCache[] HoNumCaches_ = { null, null, null };
    /**
     * LO caches, indexed the same way. The SDH AU4 slot holds the non-preFTG cache; the preFTG AU4
     * cache is kept separately in PreFTGSdhCache_.
     */
    static LoNumCache[] LoNumCaches_ = { null, null, null };
    static LoNumCache
        PreFTGSdhCache_ = null;

    /**
     * STS bound handed to each HoNumCache when it is built.
     */
    static int MAX_STS = 192;

    /**
     * Default used by every public create/idl method. The protected overloads that take a useCache
     * flag can skip the lookup and always build a fresh object.
     */
    static final boolean UseCache = true;

    /**
     * Returns the cache for the given framing and builds it on first use. The static block calls
     * this for all three HO framings, so later calls normally just read the slot.
     */
    static HoNumCache _GetHoCache(int framingType) {
        //lazily create cache
        if (HoNumCaches_[framingType] == null) {
            HoNumCaches_[framingType] = new HoNumCache(framingType, MAX_STS);
        }
        return HoNumCaches_[framingType];
    }

    static HoNumCache _GetSonetHoCache() { return _GetHoCache(FramingType.SONET_FRAMING); }

    /**
     * The cache key is SonetHoNum.GetSonetSts(sts), not sts itself. The entry found must be a
     * SonetHoNum or the cast fails.
     */
    static SonetHoNum LookupSonetHoNum(int sts) {
        return (SonetHoNum) _GetSonetHoCache().getNumber(SonetHoNum.GetSonetSts(sts));
    }

    /**
     * An sts of 0 means no HO number and returns null without touching the cache. On a miss, or
     * with useCache false, a new SonetHoNum is returned; this method does not store it in the
     * cache.
     */
    protected static SonetHoNum MakeSonetHoNum(int sts, boolean useCache) {
        SonetHoNum retVal = null;
        if (sts != 0) {
            if (useCache) {
                retVal = LookupSonetHoNum(sts);
            }
            if (retVal == null) {
                retVal = new SonetHoNum(sts);
            }
        }
        return retVal;
    }

    public static SonetHoNum createSonetHoNum(int sts) {
        return MakeSonetHoNum(sts, HoLoFactory.UseCache);
    }

    /**
     * Protected overload that lets callers choose whether the cache is consulted.
     */
    protected static SonetHoNum createSonetHoNum(int sts, boolean useCache) {
        return MakeSonetHoNum(sts, useCache);
    }

    /**
     * An unknown framing type is not rejected here: no case matches and null is returned. num is
     * passed to the per-framing factory unchanged, so for AU4 it is not converted by
     * AbstractHoNum.StsNum2Vc4, as idlSts2HoNum does.
     */
    public static IHoNum ho2HoNum(int framingType, int num) {
        IHoNum hoNum = null;
        switch (framingType) {
            case FramingType.SONET_FRAMING:
                hoNum = HoLoFactory.createSonetHoNum(num);
                break;
            case FramingType.SDH_FRAMING_AUG4:
                hoNum = HoLoFactory.createSdhAu4HoNum(num);
                break;
            case FramingType.SDH_FRAMING_AUG3:
                hoNum = HoLoFactory.createSdhAu3HoNum(num);
                break;
        }
        return hoNum;
    }

    static HoNumCache _GetSdhAu3HoCache() {
        return _GetHoCache(FramingType.SDH_FRAMING_AUG3);
    }

    /**
     * AU3 lookups use SdhAu3HoNum.GetSonetSts(sts) as the key into the AU3 HO cache.
     */
    static SdhAu3HoNum LookupSdhAu3HoNum(int sts) {
        return (SdhAu3HoNum) _GetSdhAu3HoCache().getNumber(SdhAu3HoNum.GetSonetSts(sts));
    }

    /**
     * Same rules as MakeSonetHoNum: 0 gives null, a cache hit is reused, and otherwise a new
     * SdhAu3HoNum is built and returned.
     */
    protected static SdhAu3HoNum MakeSdhAu3HoNum(int sts, boolean useCache) {
        SdhAu3HoNum retVal = null;
        if (sts != 0) {
            if (useCache) {
                retVal = LookupSdhAu3HoNum(sts);
            }
            if (retVal == null) {
                retVal = new SdhAu3HoNum(sts);
            }
        }
        return retVal;
    }

    public static SdhAu3HoNum createSdhAu3HoNum(int sts) {
        return MakeSdhAu3HoNum(sts, HoLoFactory.UseCache);
    }

    protected static SdhAu3HoNum createSdhAu3HoNum(int sts, boolean useCache) {
        return MakeSdhAu3HoNum(sts, useCache);
    }

    static HoNumCache _GetSdhAu4HoCache() {
        return _GetHoCache(FramingType.SDH_FRAMING_AUG4);
    }

    /**
     * AU4 lookups use SdhAu4HoNum.GetSonetSts(sts) as the key into the AU4 HO cache.
     */
    static SdhAu4HoNum LookupSdhAu4HoNum(int sts) {
        return (SdhAu4HoNum) _GetSdhAu4HoCache().getNumber(SdhAu4HoNum.GetSonetSts(sts));
    }

    public static SdhAu4HoNum createSdhAu4HoNum(int sts) {
        return MakeSdhAu4HoNum(sts, HoLoFactory.UseCache);
    }

    protected static SdhAu4HoNum createSdhAu4HoNum(int sts, boolean useCache) {
        return MakeSdhAu4HoNum(sts, useCache);
    }

    /**
     * Same rules as the other HO makers: 0 gives null, a hit is reused, and a miss builds a new
     * SdhAu4HoNum.
     */
    protected static SdhAu4HoNum MakeSdhAu4HoNum(int sts, boolean useCache) {
        SdhAu4HoNum retVal = null;
        if (sts != 0) {

            if (useCache) {
                retVal = LookupSdhAu4HoNum(sts);

            }
            if (retVal == null) {
                retVal = new SdhAu4HoNum(sts);
            }
        }
        return retVal;
    }

    /**
     * The SONET LO cache gets one LoStructure for each LO type, 0 and 4. Each structure uses 1 as
     * its third argument, SonetLoNum's group count and that type's group size. The cache is
     * created with the preFTG flag false.
     */
    static LoNumCache _GetSonetLoCache() {
        //lazily create cache
        if (LoNumCaches_[FramingType.SONET_FRAMING] == null) {
            LoNumCache.LoStructure[] structs = new LoNumCache.LoStructure[2];
            int[] types = new int[] { 0, 4 };
            for (int indexT = 0; indexT < types.length; indexT++) {
                int type = types[indexT];
                int circuitSize = AbstractLoNum.GetCorrespondingCircuitSize(type);
                int numGroups = SonetLoNum.NumOfGroups();
                int groupSize = SonetLoNum.GroupSize(type);
                structs[indexT] =
                    new LoNumCache.LoStructure(circuitSize
                        , type, 1
                        , numGroups, groupSize);
            }
            LoNumCaches_[FramingType.SONET_FRAMING] =
                new LoNumCache(FramingType.SONET_FRAMING, structs, false);
        }
        return LoNumCaches_[FramingType.SONET_FRAMING];
    }

    /**
     * The leading 1 matches the value the SONET cache structures were built with. The cast
     * requires the cached entry to be a SonetLoNum.
     */
    static SonetLoNum LookupSonetLoNum(int groupNum, int numInGroup, int type) {
        return (SonetLoNum) _GetSonetLoCache().getNumber(1, groupNum, numInGroup, type);
    }

    /**
     * The lookup uses group and num-in-group as normalized by SonetLoNum._GetGroupNum and
     * _GetNumInGroup. A miss builds the number from the raw arguments, using the circuit size that
     * corresponds to type.
     */
    protected static SonetLoNum MakeSonetLoNum(int groupNum, int numInGroup, int type
        , boolean useCache) {
        SonetLoNum retVal = null;
        if (useCache) {
            retVal = LookupSonetLoNum(SonetLoNum._GetGroupNum(groupNum)
                , SonetLoNum._GetNumInGroup(numInGroup), type);
        }
        if (retVal == null) {
            ICircuitSize cs = CircuitSize.getCircuitSize(AbstractLoNum.GetCorrespondingCircuitSize(type));
            retVal = new SonetLoNum(groupNum, numInGroup, cs);
        }
        return retVal;
    }

    /**
     * Splits the flat number into group and num-in-group with SonetLoNum's own decoding, then
     * takes the structured path.
     */
    protected static SonetLoNum MakeSonetLoNum(int flatNum, int type, boolean useCache) {
        return MakeSonetLoNum(SonetLoNum.GetGroupNum(flatNum)
            , SonetLoNum.GetNumInGroup(flatNum), type, useCache);
    }

    /**
     * Defaults the circuit size to CircuitSize.SIZE_VT_1_5.
     */
    public static SonetLoNum createSonetLoNum(int flatNum) {
        return createSonetLoNum(CircuitSize.SIZE_VT_1_5, flatNum);
    }

    /**
     * The circuit size becomes an LO type through AbstractLoNum.GetType of its enum value before
     * the cached path runs.
     */
    public static SonetLoNum createSonetLoNum(ICircuitSize cs, int flatNum) {
        return MakeSonetLoNum(flatNum, AbstractLoNum.GetType(cs.getEnum()), UseCache);
    }

    public static SonetLoNum createSonetLoNum(int groupNum, int numInGroup) {
        return createSonetLoNum(CircuitSize.SIZE_VT_1_5, groupNum, numInGroup);
    }

    public static SonetLoNum createSonetLoNum(ICircuitSize cs, int groupNum, int numInGroup) {
        return createSonetLoNum(cs, groupNum, numInGroup, UseCache);
    }

    protected static SonetLoNum createSonetLoNum(ICircuitSize cs, int groupNum
        , int numInGroup, boolean useCache) {
        return MakeSonetLoNum(groupNum, numInGroup, AbstractLoNum.GetType(cs.getEnum()), useCache);
    }

    /**
     * The AU3 LO cache holds LO types 2 and 3. Both use SdhAu3LoNum.LastTug2Group as the group
     * count and 1 as the third argument, each with its own group size.
     */
    static LoNumCache _GetSdhAu3LoCache() {
        //lazily create cache
        if (LoNumCaches_[FramingType.SDH_FRAMING_AUG3] == null) {
            LoNumCache.LoStructure[] structs = new LoNumCache.LoStructure[2];
            int numGroups = SdhAu3LoNum.LastTug2Group();
            final int[] typeList = new int[] { 2, 3 };
            for (int iType = 0; iType < typeList.length; iType += 1) {
                int type = typeList[iType];
                int circuitSize = AbstractLoNum.GetCorrespondingCircuitSize(type);
                int groupSize = SdhAu3LoNum.GroupSize(type);
                structs[iType] = new LoNumCache.LoStructure(circuitSize, type, 1
                    , numGroups, groupSize);
            }
            LoNumCaches_[FramingType.SDH_FRAMING_AUG3] =
                new LoNumCache(FramingType.SDH_FRAMING_AUG3, structs, false);

        }
        return LoNumCaches_[FramingType.SDH_FRAMING_AUG3];
    }

    /**
     * The leading 1 matches the value the AU3 cache structures were built with.
     */
    static SdhAu3LoNum LookupSdhAu3LoNum(int groupNum, int numInGroup, int type) {
        return (SdhAu3LoNum) _GetSdhAu3LoCache().getNumber(1, groupNum, numInGroup, type);
    }

    /**
     * The cache key uses values normalized by SdhAu3LoNum; numInGroup is passed twice to
     * _GetNumInGroup along with the type. A miss builds the number from the raw groupNum and
     * numInGroup.
     */
    protected static SdhAu3LoNum MakeSdhAu3LoNum(int groupNum, int numInGroup
        , int type, boolean useCache) {
        int sGroup = SdhAu3LoNum._GetGroupNum(groupNum);
        int sNumInGroup = SdhAu3LoNum._GetNumInGroup(type, numInGroup, numInGroup);
        SdhAu3LoNum vcNum = null;
        if (useCache) {
            vcNum = LookupSdhAu3LoNum(sGroup, sNumInGroup, type);
        }
        if (vcNum == null) {
            vcNum = new SdhAu3LoNum(groupNum, numInGroup, type);
        }
        return vcNum;
    }

    /**
     * Decodes the flat number with SdhAu3LoNum's group and num-in-group rules before the
     * structured path.
     */
    protected static SdhAu3LoNum MakeSdhAu3LoNum(int flatNum, int type, boolean useCache) {
        return MakeSdhAu3LoNum(SdhAu3LoNum.GetGroupNum(flatNum)
            , SdhAu3LoNum.GetNumInGroup(flatNum), type, useCache);
    }

    public static SdhAu3LoNum createSdhAu3LoNum(int flatNum, int type) {
        return MakeSdhAu3LoNum(flatNum, type, UseCache);
    }

    public static SdhAu3LoNum createSdhAu3LoNum(int circuitSize, int groupNum, int numInGroup) {
        return createSdhAu3LoNum(circuitSize, groupNum, numInGroup, UseCache);
    }

    /**
     * Only circuit sizes 9 and 10 are accepted, mapped to LO types 2 and 3, the two types the AU3
     * cache holds. Any other size raises IllegalArgumentException.
     */
    protected static SdhAu3LoNum createSdhAu3LoNum(int circuitSize, int groupNum
        , int numInGroup, boolean useCache) {
        SdhAu3LoNum loNum;
        switch (circuitSize) {
            case 9:
                loNum =
                    MakeSdhAu3LoNum(groupNum, numInGroup
                        , 2, useCache);
                break;
            case 10:
                loNum =
                    MakeSdhAu3LoNum(groupNum, numInGroup
                        , 3, useCache);
                break;
            default:
                throw new IllegalArgumentException("The circuit type is invalid.");
        }
        return loNum;
    }

    /**
     * preFTG selects one of two separate AU4 LO caches: PreFTGSdhCache_ when true, and the AU4
     * slot of LoNumCaches_ when false. Each is built on first use.
     */
    static LoNumCache _GetSdhAu4LoCache(boolean preFTG) {
        LoNumCache retVal = null;
        if (preFTG) {
            //lazily create cache
            if (PreFTGSdhCache_ == null) {
                PreFTGSdhCache_ = createSdhAu4LoCache(true);
            }
            retVal = PreFTGSdhCache_;
        }
        else {
            if (LoNumCaches_[FramingType.SDH_FRAMING_AUG4] == null) {
                LoNumCaches_[FramingType.SDH_FRAMING_AUG4] = createSdhAu4LoCache(false);
            }
            retVal = LoNumCaches_[FramingType.SDH_FRAMING_AUG4];
        }
        return retVal;
    }

    /**
     * Each LoStructure gets 3 as its VC3 count and SdhAu4LoNum.LastTug2Group as its group count,
     * plus the group size of its type. The preFTG variant holds types 3 and 1; the other variant
     * adds type 2 in front. The flag is passed on to LoNumCache.
     */
    private static LoNumCache createSdhAu4LoCache(boolean preFTG) {
        int numVc3InStructure = 3;
        int lastGroup = SdhAu4LoNum.LastTug2Group();
        int[] typeList = null;
        if (preFTG) {
            typeList = new int[] { 3, 1 };
        }
        else {
            typeList =
                new int[] { 2, 3, 1 };
        }
        LoNumCache.LoStructure[] structs = new LoNumCache.LoStructure[typeList.length];
        for (int iType = 0; iType < typeList.length; iType += 1) {
            int type = typeList[iType];
            int circuitSize = AbstractLoNum.GetCorrespondingCircuitSize(type);
            int groupSize = SdhAu4LoNum.GroupSize(type);
            structs[iType] = new LoNumCache.LoStructure(circuitSize, type, numVc3InStructure
                , lastGroup, groupSize);
        }
        return new LoNumCache(FramingType.SDH_FRAMING_AUG4, structs, preFTG);
    }

    /**
     * Makes sure both AU4 LO caches exist. The static block calls this.
     */
    static void _GetSdhAu4LoCache() {
        _GetSdhAu4LoCache(false);
        _GetSdhAu4LoCache(true);
    }

    /**
     * Keyed lookup by VC3, TUG2 and VC12 position in the AU4 cache chosen by preFTG.
     */
    static SdhAu4LoNum LookupSdhAu4LoNum(int vc3, int tug2, int vc12, int type, boolean preFTG) {
        return (SdhAu4LoNum) _GetSdhAu4LoCache(preFTG).getNumber(vc3, tug2, vc12, type);
    }

    /**
     * Group numbers run across VC3s, so AbstractLoNum.group2Vc3 and group2Tug2InVc3 split them
     * into the VC3 and TUG2 pair that the cache is keyed on.
     */
    static SdhAu4LoNum LookupSdhAu4LoNum(int groupNum, int numInGroup, int type, boolean preFTG) {
        return (SdhAu4LoNum) _GetSdhAu4LoCache(preFTG).getNumber(AbstractLoNum.group2Vc3(groupNum)
            , AbstractLoNum.group2Tug2InVc3(groupNum), numInGroup, type);
    }

    // The primary caching implementation.
    protected static SdhAu4LoNum MakeSdhAu4LoNum(int vc3, int tug2, int vc12, int type
        , boolean preFTG, boolean useCache) {
        SdhAu4LoNum vcNum = null;
        // For type 1 the tug2 argument is replaced before the lookup. Any tug2 passed for a
        // whole-VC3 number therefore hits the same cache key: (VC3 2, TUG2 0) and (VC3 2, TUG2 5)
        // both look up (2, 1).
        if (type == 1) {
            tug2 = 1;   // These are default values for VC3.
        }
        if (useCache) {
            vcNum = LookupSdhAu4LoNum(vc3, tug2, vc12, type, preFTG);
        }
        if (vcNum == null) {
            // A miss, or a disabled cache, builds through SdhAu4LoNum.buildSdhAu4LoNum with the
            // possibly replaced tug2.
            vcNum = SdhAu4LoNum.buildSdhAu4LoNum(vc3, tug2, vc12, type);
        }
        return vcNum;
    }

    /**
     * Flat numbers are decoded with the type-aware GetGroupNumByType and GetNumInGroupByType, and
     * the group is then split into VC3 and TUG2. This path always uses the non-preFTG cache.
     */
    protected static SdhAu4LoNum MakeSdhAu4LoNum(int flatNum, int type, boolean useCache) {
        int groupNum = SdhAu4LoNum.GetGroupNumByType(flatNum, type);
        int numInGroup = SdhAu4LoNum.GetNumInGroupByType(flatNum, type);
        return MakeSdhAu4LoNum(AbstractLoNum.group2Vc3(groupNum)
            , AbstractLoNum.group2Tug2InVc3(groupNum)
            , numInGroup, type, false, useCache);
    }

    public static SdhAu4LoNum createSdhAu4LoNum(int flatNum, int type) {
        return MakeSdhAu4LoNum(flatNum, type, UseCache);
    }

    public static SdhAu4LoNum createSdhAu4LoNum(int circuitSize, int vc3, int tug2, int vc12) {
        return createSdhAu4LoNum(circuitSize, vc3, tug2, vc12, false, UseCache);
    }

    /**
     * Circuit size 11 is the size that createSdhAu4LoNum treats as a whole VC3: vc12 is forced to
     * 0. The TUG2 of 1 matches the value MakeSdhAu4LoNum pins for type 1.
     */
    public static SdhAu4LoNum createVc3SdhAu4LoNum(int vc3) {
        return createSdhAu4LoNum(11, vc3, 1, 0);
    }

    /**
     * The type is taken from circuitSize before the size is checked. Size 11 clears vc12, sizes 9
     * and 10 keep all three coordinates, and any other size raises IllegalArgumentException.
     */
    protected static SdhAu4LoNum createSdhAu4LoNum(int circuitSize, int vc3, int tug2, int vc12
        , boolean preFTG, boolean useCache) {
        int type = AbstractLoNum.GetType(circuitSize);
        switch (circuitSize) {
            case 11:
                vc12 = 0;
                break;
            case 9:
            case 10:
                break;
            default:
                throw new IllegalArgumentException("The circuit type is invalid.");
        }
        return MakeSdhAu4LoNum(vc3, tug2, vc12, type, preFTG, useCache);
    }

    public static ILoNum createVc3LoNum(int vc3) {
        return createVc3LoNum(vc3, false, UseCache);
    }

    /**
     * The group argument is used as the VC3 index, with type 1, TUG2 1 and VC12 0.
     */
    protected static SdhAu4LoNum createVc3LoNum(int group, boolean preFTG, boolean useCache) {
        return MakeSdhAu4LoNum(group, 1, 0, 1
            , preFTG, useCache);
    }

    public static IHoLoNum createHoLoNum(IHoNum hoNum, ILoNum loNum) {
        return new HoLoNum(hoNum, loNum);
    }

    /**
     * A null input gives null. Otherwise a new HoLoNum is built from the HO and LO values returned
     * by the getters. The offset methods set their new HO and LO values on this copy, not on their
     * input.
     */
    public static IHoLoNum createHoLoNum(IHoLoNum holoNum) {
        return (holoNum == null)
               ? null
               : new HoLoNum(holoNum.getHoNum(), holoNum.getLoNum());
    }

    public static IHoLoNum createHoLoNum() {
        return HoLoFactory.createHoLoNum(null, null);
    }

    /**
     * Shared result for unknown framing types in getAllLoNums. Every such caller receives this
     * same instance, so it must not be modified.
     */
    protected static List EmptyList_ = new ArrayList();

    /**
     * Returns a list of all valid LO numbers for the specified framing and circuit
     * size. Use this method to retrieve all possible LO numbers for the specified
     * framing.
     *
     * @param framingType The framing type. Use FramingType to get a valid value.
     * @param circuitSize A circuit size. Use CircuitSize to get valid values.
     *
     * @see CircuitSize
     * @see FramingType
     * @see ILoNum
     *
     * @return A list of all valid LO numbers for the specified framing and circuit size.
     */
    public static List getAllLoNums(int framingType, int circuitSize) {
        // Passes a null reference number, so the cached list for the framing is used whenever that
        // cache exists.
        return getAllLoNums(null, framingType, circuitSize);
    }

    /**
     * Reads the cache slots directly and builds nothing, so it returns null for a cache not yet
     * created; the static block normally creates them all. framingType is ignored when preFTG is
     * true.
     */
    protected static LoNumCache getCache(int framingType, boolean preFTG) {
        return (preFTG) ? PreFTGSdhCache_ : LoNumCaches_[framingType];
    }

    public static List getAllLoNums(ILoNum thisLoNum, int framingType, int circuitSize) {
        List retVal = null;

        // A reference number's framing type overrides the argument. Passing a reference number
        // also skips the cache shortcut below.
        if (thisLoNum != null) {
            // Supersedes framingType.
            framingType = thisLoNum.getFramingType();
        }
        // Without a reference number, the precomputed list for the LO type comes straight from the
        // non-preFTG cache. Only a missing cache falls through to the per-class enumeration.
        if (thisLoNum == null) {
            LoNumCache theCache = getCache(framingType, false);
            if (theCache != null) {
                return theCache.getAllLoNums(AbstractLoNum.GetType(circuitSize));
            }
        }
        switch (framingType) {
            case FramingType.SONET_FRAMING:
                retVal = SonetLoNum.getAllLoNumsByCircuitSize(thisLoNum
                    , circuitSize);
                break;
            case FramingType.SDH_FRAMING_AUG4:
                // The AU4 enumeration is given HoLoComparator.instance() as its ordering.
                retVal =
                    SdhAu4LoNum.getAllLoNumsByCircuitSize(thisLoNum, circuitSize
                                    , HoLoComparator.instance());
                break;
            case FramingType.SDH_FRAMING_AUG3:
                retVal = SdhAu3LoNum.getAllLoNumsByCircuitSize(thisLoNum
                    , circuitSize);
                break;
            default:
                retVal = EmptyList_;
        }
        return retVal;
    }

    /**
     * The first HO number is IDL STS 1 for every framing.
     */
    public static IHoNum createFirstHoNum(int framingType) {
        return HoLoFactory.idlSts2HoNum(framingType, 1);
    }

    /**
     * Group 1, num-in-group 1. The four-argument idlVtStruct2LoNum resolves this to VC3 1, group
     * 1.
     */
    public static ILoNum createFirstLoNum(int framingType, int circuitSize) {
        return HoLoFactory.idlVtStruct2LoNum(framingType, circuitSize, 1, 1);
    }

    /**
     * Returns a valid HO number for the specified framing type and STS number.
     *
     * @param framingType The framing type (SONET or SDH). Use FramingType to get a valid value.
     * @param sts The IDL STS number.
     *
     * @return A valid HO number.
     */
    public static IHoNum idlSts2HoNum(int framingType, int sts) {
        return _idlSts2HoNum(framingType, sts, HoLoFactory.UseCache);
    }

    /**
     * SONET and AU3 take the STS number directly, while AU4 first converts it with
     * AbstractHoNum.StsNum2Vc4. An unknown framing is printed when debugging is on and then raises
     * IllegalArgumentException, unlike ho2HoNum, which returns null.
     */
    static IHoNum _idlSts2HoNum(int framingType, int sts, boolean useCache) {
        IHoNum retVal = null;
        switch (framingType) {
            case FramingType.SONET_FRAMING:
                retVal = createSonetHoNum(sts, useCache);
                break;
            case FramingType.SDH_FRAMING_AUG4:
                retVal = createSdhAu4HoNum(AbstractHoNum.StsNum2Vc4(sts), useCache);
                break;
            case FramingType.SDH_FRAMING_AUG3:
                retVal = createSdhAu3HoNum(sts, useCache);
                break;
            default:
                if (db.on()) db.println("Invalid Framing Type " + framingType);
                throw new IllegalArgumentException("Unknown framing type ");
        }
        return retVal;
    }

    /**
     * Creates an LO number from the specified framing type, circuit size, group number,
     * and "Num In Group".
     *
     * @param framingType The framing type (SONET or SDH). Use FramingType to get a valid value.
     * @param circuitSize The type of LO circuit. Use CircuitSize to get a valid value.
     * @param group The group number.
     * @param numInGroup The "Num In Group" number.
     *
     * @return A valid LO number.
     */
    public static ILoNum idlVtStruct2LoNum(int framingType, int circuitSize, int group, int numInGroup) {
        // Always takes the non-preFTG path, so the running group is split into a VC3 and a group
        // within it before creation.
        return HoLoFactory._idlVtStruct2LoNum(framingType, false, circuitSize, group, numInGroup, UseCache);
    }

    static ILoNum _idlVtStruct2LoNum(int framingType, boolean preFTG, int circuitSize
        , int group, int numInGroup, boolean useCache) {
        ILoNum loNum = null;
        // The packed branch runs only with preFTG set and caching off. Group and num-in-group are
        // packed by GetPreFTGSdhFlatNum using the circuit's LO width, then decoded through an
        // SdhLoStructure into an AU4 number from the preFTG side.
        if ((preFTG) && (!useCache)) {
            int type = AbstractLoNum.GetType(circuitSize);
            ICircuitSize cs = CircuitSize.getCircuitSize(circuitSize);
            short flatNum = GetPreFTGSdhFlatNum(group, numInGroup
                , cs.size2widthOfLoCircuit());
            loNum = vtOfSdhLoStruct2LoNum(flatNum, type, useCache);
        }
        else {
            int groupNum = NumGroupsInVc3;
            // The running group is split in blocks of NumGroupsInVc3. Group 9 gives vc3 = 1 + 8 /
            // 7 = 2 and group = 1 + 8 % 7 = 2; groups 1 to 7 stay in VC3 1.
            int vc3 = 1 + (group - 1) / groupNum;
            group = 1 + (group - 1) % groupNum;
            loNum = HoLoFactory._idlVtStruct2LoNum(framingType, circuitSize, vc3
                , group, numInGroup, useCache);
        }
        return loNum;
    }

    public static ILoNum idlVtStruct2LoNum(int framingType, int circuitSize, int vc3, int group
        , int numInGroup) {
        return _idlVtStruct2LoNum(framingType, circuitSize, vc3, group, numInGroup, UseCache);
    }

    static ILoNum _idlVtStruct2LoNum(int framingType, int circuitSize, int vc3, int group
        , int numInGroup, boolean useCache) {
        ILoNum loNum = null;
        ICircuitSize correctCS = CircuitSize.getCircuitSize(circuitSize);
        // The circuit size must be an LO size for this framing, or IllegalArgumentException is
        // raised. SONET and AU3 creation use only group and numInGroup and ignore vc3. AU4 takes
        // group as the TUG2 and numInGroup as the VC12 position, always from the non-preFTG cache.
        if (correctCS.isLo(framingType)) {
            switch (framingType) {
                case FramingType.SONET_FRAMING:
                    loNum = HoLoFactory.createSonetLoNum(correctCS, group, numInGroup, useCache);
                    break;
                case FramingType.SDH_FRAMING_AUG4:
                    loNum = HoLoFactory.createSdhAu4LoNum(circuitSize, vc3, group, numInGroup
                        , false, useCache);
                    break;
                case FramingType.SDH_FRAMING_AUG3:
                    loNum = HoLoFactory.createSdhAu3LoNum(circuitSize, group, numInGroup, useCache);
                    break;
                default:
                    throw new IllegalArgumentException("The framing type is unknown.");
            }
        }
        else {
            throw new IllegalArgumentException("The circuit size is invalid.");
        }
        return loNum;
    }

    /**
     * Returns an SDH SDL flat number given a VC12 group, VC12 number in group,
     * and the LO path width.
     *
     * @param groupNum An SDH SDL VC12 group.
     * @param numInGroup An SDH SDL VC12 number in group.
     * @param idx The LO path width.
     *
     * @return An SDH SDL flat number.
     */
    static short GetPreFTGSdhFlatNum(int groupNum, int numInGroup, int idx) {
        // Narrows both values to short and calls the VtNumUtil.getVtNum overload that takes an int
        // index. Width 0 uses the SONET formula, width 7 packs a whole-VC3 value, and any other
        // width packs a VC3/TUG2/VC12 value.
        return VtNumUtil.getVtNum((short) groupNum, (short) numInGroup, idx);
    }

    /**
     * Indicates whether the specified flat number is valid given a circuit size.
     *
     * @param flatNum An SDH SDLite/CTC flat number.
     * @param circuitSize The circuit size. Use CircuitSize to get a valid value.
     *
     * @return A boolean specifying whether this flat number is valid.
     * This value is true if the flat number is valid or false if it is not valid.
     */
    static boolean IsPreFTGSdhFlatNumValid(short flatNum, int circuitSize) {
        // Type 1 permits only a whole-VC3 packed value and type 3 only a VC3/TUG2/VC12 value. For
        // any other type both kinds are disallowed, so every flat number is reported invalid.
        int type = AbstractLoNum.GetType(circuitSize);
        return SdhLoStructure.IsValid(flatNum, type == 1, type == 3);
    }

    /**
     * Returns a valid LO number for the specified framing type, circuit size, and flat number.
     *
     * @param framingType The framing type (SONET or SDH). Use FramingType to get a valid value.
     * @param circuitSize The type of LO circuit. Use CircuitSize to get a valid value.
     * @param flatNum The circuit size-based flat number.
     *
     * @return A valid LO number.
     */
    public static ILoNum idlVt2LoNum(int framingType, int circuitSize, int flatNum) {
        // A flat number of 0 yields null. _idlVt2LoNum does the range and size checks.
        return _idlVt2LoNum(framingType, false, circuitSize, flatNum, UseCache);
    }

    public static ILoNum preFTGSdhIdlVt2LoNum(int framingType, int circuitSize, int vt) {
        // vt is a packed VC3/TUG2/VC12 value. SdhLoStructure.CalcIdlVt turns it into the IDL flat
        // number before the ordinary conversion, so packed 77 (VC3 2, TUG2 3, VC12 1) becomes 10.
        return _idlVt2LoNum(framingType, false, circuitSize, SdhLoStructure.CalcIdlVt(vt), UseCache);
    }

    static ILoNum _idlVt2LoNum(int framingType, boolean preFTG, int circuitSize, int flatNum
        , boolean useCache) {
        ILoNum loNum = null;
        // Zero is the empty number and returns null. Negative values raise
        // IllegalArgumentException, as do circuit sizes that are not LO sizes for the framing.
        if (flatNum != 0) {
            if (flatNum > 0) {
                ICircuitSize correctCS = CircuitSize.getCircuitSize(circuitSize);
                if (correctCS.isLo(framingType)) {
                    int type = AbstractLoNum.GetType(circuitSize);
                    switch (framingType) {
                        case FramingType.SONET_FRAMING:
                            loNum = createSonetLoNum(correctCS, flatNum);
                            break;
                        case FramingType.SDH_FRAMING_AUG4:
                            // With preFTG set, flatNum is treated as a packed value and passed to
                            // preFTGSdhIdlVt2LoNum. That method converts it and comes back here
                            // with preFTG false.
                            if (preFTG) {
                                loNum = preFTGSdhIdlVt2LoNum(framingType, circuitSize, flatNum);
                            }
                            else {
                                loNum = createSdhAu4LoNum(flatNum, type);
                            }
                            break;
                        case FramingType.SDH_FRAMING_AUG3:
                            loNum = createSdhAu3LoNum(flatNum, type);
                            break;
                        default:
                            throw new IllegalArgumentException("The framing type is unknown.");
                    }
                }
                else {
                    throw new IllegalArgumentException("The circuit size is invalid.");
                }
            }
            else {
                throw new IllegalArgumentException("The flat LO must be greater than zero.");
            }
        }
        return loNum;
    }

    /**
     * A null number gives 0. Otherwise the number's circuit size becomes the index that CalcCtcVt
     * uses: size 11 gives a whole-VC3 value, any other size a VC3/TUG2/VC12 value.
     */
    public static int getPreFTGSdhFlatNum(ILoNum loNum) {
        int index = 0;

        if (loNum != null) {
            index = getPreFTGSdhFlatNum(loNum, loNum.getCircuitSize());
        }
        return index;
    }

    static int getPreFTGSdhFlatNum(ILoNum loNum, int index) {
        short flatNum = (loNum == null) ? (short) 0 : loNum.getIdlFlatNum();
        // loNum must be non-null here, and only AU4 numbers are converted; other framings raise
        // IllegalArgumentException. The IDL flat number is repacked by CalcCtcVt, so IDL 22 at a
        // size other than 11 becomes packed 38 (VC3 1, TUG2 1, VC12 2).
        if (loNum.getFramingType() == FramingType.SDH_FRAMING_AUG4) {
            flatNum = (short) SdhLoStructure.CalcCtcVt(flatNum, index);
        }
        else {
            throw new IllegalArgumentException("Only SDH AU4 LO numbers produced by Releases 3.30 and 3.40 are allowed.");
        }

        return flatNum;
    }

    /**
     * Repacks the number, then decodes the SDH running group: 7 * (VC3 - 1) + TUG2, or 7 * (VC3 -
     * 1) + 1 for a whole-VC3 value. A null number gives 0.
     */
    public static short getPreFTGSdhGroupNum(ILoNum loNum) {
        short groupNum = 0;
        if (loNum != null) {
            groupNum =
                VtNumUtil.getVtGroupNum((short) getPreFTGSdhFlatNum(loNum)
                    , false);
        }
        return groupNum;
    }

    /**
     * After the same repacking, the num-in-group is the VC12 field of the packed value, which is 0
     * for a whole-VC3 value. A null number gives 0.
     */
    public static short getPreFTGSdhNumInGroup(ILoNum loNum) {
        short numInGroup = 0;
        if (loNum != null) {
            numInGroup =
                VtNumUtil.getVtNumInGroup((short) getPreFTGSdhFlatNum(loNum)
                    , false);
        }
        return numInGroup;
    }

    /**
     * Builds an AU4 number from the preFTG cache. A whole-VC3 structure becomes type 1, and
     * MakeSdhAu4LoNum replaces its TUG2 of 0 with 1. Any other structure becomes type 3 with its
     * own TUG2 and VC12.
     */
    private static ILoNum sdhLoStruct2LoNum(SdhLoStructure struct, boolean useCache) {
        ILoNum loNum;
        if (struct.isVc3Structure()) {
            loNum =
                MakeSdhAu4LoNum(struct.getVc3(), 0, 0, 1
                    , true, useCache);
        }
        else {
            loNum =
                MakeSdhAu4LoNum(struct.getVc3(), struct.getTug2(), struct.getVc12()
                    , 3, true, useCache);
        }
        return loNum;
    }

    /**
     * The SdhLoStructure constructor validates vt, accepting a whole-VC3 value only for type 1 and
     * a VC12 value only for type 3. Anything else raises IllegalArgumentException.
     */
    private static ILoNum vtOfSdhLoStruct2LoNum(int vt, int type, boolean useCache) {
        return sdhLoStruct2LoNum(new SdhLoStructure((short) vt
            , (type == 1)
            , (type == 3)), useCache);
    }

    /**
     * Returns a correct HO/LO instance based on the specified HO/LO instance and offset.
     *
     * @param holoNum A high order/low order number instance from which to begin the search.
     * @param offset The offset to use to correctly adjust holoNum.
     *
     * @return The correct HO/LO instance.
     */
    public static IHoLoNum addOffset(IHoLoNum holoNum, int offset) {
        if (holoNum != null) {
            // A zero offset returns the same instance, not a copy. Other offsets work on a copy
            // made by createHoLoNum. An unrecognised framing type returns null.
            if (offset != 0) {
                int framingType = holoNum.getFramingType();
                IHoLoNum retVal = null;
                switch (framingType) {
                    case FramingType.SONET_FRAMING:
                        // SONET steps num-in-group first here. addNeBasedOffset steps SONET group
                        // first instead.
                        retVal = addOffsetSonet(holoNum, offset);
                        break;
                    case FramingType.SDH_FRAMING_AUG4:
                        retVal = addOffsetSdhAu4(holoNum, offset, false);
                        break;
                    case FramingType.SDH_FRAMING_AUG3:
                        retVal = addOffsetSdhAu3(holoNum, offset);
                        break;
                }
                return retVal;
            }
            else {
                return holoNum;
            }
        }

        throw new IllegalArgumentException("The HO/LO number cannot be null.");
    }

    protected static IHoLoNum addOffsetSonet(IHoLoNum holoNum, int index) {
        IHoLoNum retVal = createHoLoNum(holoNum);
        SonetLoNum sloNum = (SonetLoNum) holoNum.getLoNum();
        if (sloNum != null) {
            int gNum = sloNum.getGroupNum();
            int nigNum = sloNum.getNumInGroup();

            int gS = sloNum.groupSize();
            int nG = sloNum.numOfGroups();

            // Steps the num-in-group and carries whole groups. With group size 4, num-in-group 3
            // plus 2 gives 5, which becomes the next group, position 1. Num-in-group 1 minus 1
            // gives 0, which becomes position 4 of the previous group. Num-in-group 1 minus 5
            // gives -4, which becomes position 4 two groups back.
            int value = nigNum + index;
            if (value <= 0 || value > gS) {
                gNum = gNum + value / gS;
                value %= gS;

                // if value is zero, make it top
                if (value <= 0) {
                    value += gS;
                    gNum--;
                }
            }

            // Wraps the group into 1..numOfGroups and carries the quotient into the HO. With 7
            // groups, group 8 becomes 1 with carry 1, and group 0 becomes 7 with carry -1. The
            // carry passes through addOffset(IHoNum, int), so it is scaled by the framing's
            // minimum HO path width.
            if (gNum <= 0 || gNum > nG) {
                // recycle the LO
                int lonum = gNum % nG;
                int hoCarry = gNum / nG;
                if (lonum <= 0) {
                    lonum += nG;
                    hoCarry--;
                }
                IHoNum himate = holoNum.getHoNum();
                if (himate != null) {
                    himate = addOffset(himate, hoCarry);
                    retVal.setHoNum(himate);
                }
                else {
                    if (gNum < 0) {
                        throw new ArithmeticException("An underflow occurred.");
                    }
                }
                gNum = lonum;
            }

            // The new LO keeps the old circuit size, recovered from the old LO path width. Only
            // IllegalStateException from creation is translated into an overflow
            // ArithmeticException.
            int iHoLoNumType = CircuitSize.width2sizeOfLoCircuit(sloNum.getLoPathWidth()).getEnum();
            ILoNum nloNum = null;
            try {
                nloNum = idlVtStruct2LoNum(FramingType.SONET_FRAMING, iHoLoNumType, gNum, value);
            } catch (IllegalStateException e) {
                throw new ArithmeticException("An overflow occurred.");
            }
            retVal.setLoNum(nloNum);
        }
        else {
            throw new IllegalArgumentException("The LO number cannot be null.");
        }

        return retVal;
    }

    protected static IHoLoNum addOffsetSdhAu4(IHoLoNum holoNum, int index, boolean preFTG) {
        IHoLoNum retVal = HoLoFactory.createHoLoNum(holoNum);
        SdhAu4LoNum sloNum = (SdhAu4LoNum) holoNum.getLoNum();
        if (sloNum != null) {
            int iType = sloNum.getType();

            // with VC3 LO, the granule is a VC3 itself
            int vc3 = sloNum.getVc3();

            int tug2 = sloNum.getTug2();

            // only one of vc12 or vc11 will be non-zero
            int vc12 = sloNum.getVc12();
            if (vc12 == 0) {
                vc12 = sloNum.getVc11();
            }

            // A TUG2 holds 3 positions for type 3 and 4 otherwise. Type 1 skips the VC12 and TUG2
            // steps entirely and moves the VC3 by the whole index.
            int nVc12PerTug2 = (iType == 3) ? 3 : 4;
            // Java's % keeps the sign of index, so negative steps land at or below zero and are
            // fixed below. For type 3 at VC12 1 with index -1, value 0 becomes 3 and one TUG2 is
            // borrowed.
            int value = vc12 + (iType == 1 ? 0 : (index % nVc12PerTug2));
            int tug2NumChange =
                (iType == 1) ? 0 : (index / nVc12PerTug2);
            if (iType != 1 && (value <= 0 || value > nVc12PerTug2)) {
                tug2NumChange = tug2NumChange + value / nVc12PerTug2;
                value %= nVc12PerTug2;
                if (value <= 0) {
                    value += nVc12PerTug2;
                    tug2NumChange--;
                }
            }
            tug2 = tug2 + tug2NumChange;
            int vc3NumChange = (iType == 1) ? index : 0;

            // TUG2 wraps within 1..7 and the carry goes into the VC3 count. For type 3 at VC3 1,
            // TUG2 7, VC12 3, adding 1 gives value 4, so VC12 becomes 1 and TUG2 becomes 8; TUG2 8
            // then becomes TUG2 1 of VC3 2.
            if (iType != 1 && (tug2 <= 0 || tug2 > 7)) {
                vc3NumChange = vc3NumChange + tug2 / 7;
                tug2 %= 7;
                if (tug2 <= 0) {
                    tug2 += 7;
                    vc3NumChange--;
                }
            }
            vc3 = vc3 + vc3NumChange;

            // recycle
            if (vc3 <= 0 || vc3 > 3) {
                // VC3 wraps within 1..3 and the quotient becomes the HO carry. VC3 4 gives VC3 1
                // with carry 1, and VC3 0 gives VC3 3 with carry -1. Without an HO, any VC3
                // outside 1..3 raises ArithmeticException.
                int iCompRetVal = 0;
                int lonum = vc3 % 3;
                IHoNum himate = holoNum.getHoNum();
                if (himate != null) {
                    iCompRetVal = vc3 / 3;
                }
                else {
                    if (vc3 <= 0) {
                        throw new ArithmeticException("An underflow occurred.");
                    }
                    else if (vc3 > 3) {
                        throw new ArithmeticException("An overflow occurred.");
                    }
                }
                if (lonum <= 0) {
                    lonum += 3;
                    iCompRetVal--;
                }
                // The carry is applied through addOffset(IHoNum, int), so one VC3 rollover moves
                // the HO by one minimum HO path width.
                retVal.setHoNum(HoLoFactory.addOffset(himate, iCompRetVal));
                vc3 = lonum;
            }
            int iHoLoNumType = CircuitSize.width2sizeOfLoCircuit(sloNum.getLoPathWidth()).getEnum();
            SdhAu4LoNum nLoNum = null;
            try {
                // The circuit size comes from the old LO path width, and createSdhAu4LoNum accepts
                // only sizes 9, 10 and 11. Caching is forced on, while preFTG picks which AU4
                // cache is used.
                nLoNum = createSdhAu4LoNum(iHoLoNumType, vc3, tug2, value, preFTG, true);
            } catch (IllegalStateException e) {
                throw new ArithmeticException("An overflow occurred.");
            }
            retVal.setLoNum(nLoNum);
        }
        else {
            throw new IllegalArgumentException("The LO number cannot be null.");
        }
        return retVal;
    }

    protected static IHoLoNum addOffsetSdhAu3(IHoLoNum holoNum, int index) {
        IHoLoNum retVal = HoLoFactory.createHoLoNum(holoNum);
        SdhAu3LoNum sloNum = (SdhAu3LoNum) holoNum.getLoNum();
        if (sloNum != null) {
            int iType = sloNum.getType();
            int onGnum = sloNum.getTug2();

            // only one of vc12 or vc11 will be non-zero
            int onGNigNum = sloNum.getVc12();
            if (onGNigNum == 0) {
                onGNigNum = sloNum.getVc11();
            }
            // A TUG2 holds 3 positions for type 3 and 4 otherwise. The remainder of index moves
            // the VC12 or VC11 position only for types 2 and 3, while index divided by the
            // positions always moves the TUG2.
            int maxNumInVc2OrVc12 = (iType == 3) ? 3 : 4;
            int value = onGNigNum + ((iType == 3
                                      || iType == 2) ? (index % maxNumInVc2OrVc12)
                                                     : 0);
            int onGnumChange = index / maxNumInVc2OrVc12;
            if (value <= 0 || value > maxNumInVc2OrVc12) {
                onGnumChange = onGnumChange + value / maxNumInVc2OrVc12;
                value %= maxNumInVc2OrVc12;
                if (value <= 0) {
                    value += maxNumInVc2OrVc12;
                    onGnumChange--;
                }
            }
            onGnum = onGnum + onGnumChange;

            // recycle
            if (onGnum <= 0 || onGnum > 7) {
                // TUG2 wraps within 1..7 and the quotient is carried into the HO, so TUG2 9
                // becomes 2 with carry 1. Without an HO, a TUG2 outside 1..7 raises
                // ArithmeticException.
                int iCompRetVal = 0;
                int lonum = onGnum % 7;
                IHoNum himate = holoNum.getHoNum();
                if (himate != null) {
                    iCompRetVal = onGnum / 7;
                }
                else {
                    if (onGnum <= 0) {
                        throw new ArithmeticException("An underflow occured.");
                    }
                    else if (onGnum > 7) {
                        throw new ArithmeticException("An overflow occurred.");
                    }
                }
                if (lonum <= 0) {
                    lonum += 7;
                    iCompRetVal--;
                }

                retVal.setHoNum(HoLoFactory.addOffset(himate, iCompRetVal));
                onGnum = lonum;
            }

            int iHoLoNumType = CircuitSize.width2sizeOfLoCircuit(sloNum.getLoPathWidth()).getEnum();
            SdhAu3LoNum nLoNum = null;
            try {
                // Passes the circuit size recovered from the path width. createSdhAu3LoNum accepts
                // only sizes 9 and 10, and caching is forced on.
                nLoNum = createSdhAu3LoNum(iHoLoNumType, onGnum, value, true);
            } catch (IllegalStateException e) {
                throw new ArithmeticException("An overflow occurred.");
            }
            retVal.setLoNum(nLoNum);
        }
        else {
            throw new IllegalArgumentException("The LO number cannot be null.");
        }
        return retVal;
    }

    public static IHoLoNum addNeBasedOffset(IHoLoNum holoNum, int offset) {
        if (holoNum != null) {
            // As in addOffset, a zero offset returns the input itself. Only SONET differs,
            // stepping group first through addOffsetSonetByGroup.
            if (offset == 0) {
                return holoNum;
            }
            int framingType = holoNum.getFramingType();
            IHoLoNum result = null;
            switch (framingType) {
                case FramingType.SONET_FRAMING:
                    result = addOffsetSonetByGroup(holoNum, offset);
                    break;
                case FramingType.SDH_FRAMING_AUG4:
                    result = addOffsetSdhAu4(holoNum, offset, false);
                    break;
                case FramingType.SDH_FRAMING_AUG3:
                    result = addOffsetSdhAu3(holoNum, offset);
                    break;
            }
            return result;
        }

        throw new IllegalArgumentException("The HO/LO number cannot be null.");
    }

    protected static IHoLoNum addOffsetSonetByGroup(IHoLoNum holoNum, int index) {
        IHoLoNum retVal = createHoLoNum(holoNum);
        SonetLoNum sloNum = (SonetLoNum) holoNum.getLoNum();
        if (sloNum != null) {
            int gNum = sloNum.getGroupNum();
            int nigNum = sloNum.getNumInGroup();

            int gS = sloNum.groupSize();
            int nG = sloNum.numOfGroups();

            // Here the group is the fast-moving field. With 7 groups, group 7 plus 1 becomes group
            // 1 of the next num-in-group, and group 1 minus 1 becomes group 7 of the previous
            // num-in-group.
            int value = gNum + index;
            if (value <= 0 || value > nG) {
                nigNum = nigNum + value / nG;
                value %= nG;

                // if value is zero, make it top
                if (value <= 0) {
                    value += nG;
                    nigNum--;
                }
            }
            // Num-in-group wraps within 1..groupSize and the quotient is carried into the HO.
            // Without an HO, any value outside that range raises ArithmeticException.
            if (nigNum <= 0 || nigNum > gS) {
                // recycle the LO
                int iCompRetVal = 0;
                int lonum = nigNum % gS;
                IHoNum himate = holoNum.getHoNum();
                if (himate != null) {
                    iCompRetVal = nigNum / gS;
                }
                else {
                    if (nigNum <= 0) {
                        throw new ArithmeticException("An underflow occurred.");
                    }
                    else if (nigNum > gS) {
                        throw new ArithmeticException("An overflow occurred.");
                    }
                }
                if (lonum <= 0) {
                    lonum += gS;
                    iCompRetVal--;
                }
                nigNum = lonum;
                retVal.setHoNum(addOffset(himate, iCompRetVal));
            }

            int iHoLoNumType = CircuitSize.width2sizeOfLoCircuit(sloNum.getLoPathWidth()).getEnum();
            ILoNum nloNum = null;
            try {
                // The group comes from value and the num-in-group from nigNum, the reverse of how
                // addOffsetSonet uses these variables.
                nloNum = idlVtStruct2LoNum(FramingType.SONET_FRAMING, iHoLoNumType, value, nigNum);
            } catch (IllegalStateException e) {
                throw new ArithmeticException("An overflow occurred.");
            }
            retVal.setLoNum(nloNum);

        }
        else {
            throw new IllegalArgumentException("The LO number cannot be null.");
        }
        return retVal;
    }

    /**
     * This is always based on STSs.
     */
    public static IHoNum addOffset(IHoNum hiNum, int index) {
        // index counts HO units, not STS. It is scaled by the framing's minimum HO path width, so
        // with width 3 an index of 2 moves 6 STS.
        index = index
                * FramingType.getFramingType(hiNum.getFramingType()).getMinimumHoPathWidth();
        return addStsOffset(hiNum, index);
    }

    public static IHoNum addOffset(IHoNum hiNum, ICircuitSize cs) {
        // Moves up by the HO width of the given circuit size, counted in STS.
        return addStsOffset(hiNum, cs.size2widthOfHoCircuit());
    }

    /**
     * A null on either side returns the other. The addend's IDL number counts from 1, so an addend
     * of 1 leaves hiNum unchanged and an addend of 4 moves it 3 STS. Both framing types must
     * match.
     */
    public static IHoNum addOffset(IHoNum hiNum, IHoNum addend) {
        if (hiNum == null) {
            return addend;
        }
        if (addend == null) {
            return hiNum;
        }
        if (hiNum.getFramingType() == addend.getFramingType()) {
            return addStsOffset(hiNum, addend.getIdlHoNum() - 1);
        }
        else {
            throw new IllegalArgumentException("The HO framing types must be the same.");
        }
    }

    public static IHoNum subtractOffset(IHoNum hiNum, ICircuitSize cs) {
        try {
            // Any exception, including an underflow below STS 1, clamps the result to the first HO
            // number of the framing.
            return addStsOffset(hiNum, -cs.size2widthOfHoCircuit());
        } catch (Exception e) {
            return createFirstHoNum(hiNum.getFramingType());
        }
    }

    public static IHoNum removeOffset(IHoNum hiNum, IHoNum offset) {
        // Inverse of addOffset(IHoNum, IHoNum): subtracts offset's IDL number minus 1. A null on
        // either side returns hiNum unchanged.
        if (hiNum == null || offset == null) {
            return hiNum;
        }
        if (hiNum.getFramingType() == offset.getFramingType()) {
            return addStsOffset(hiNum, -(offset.getIdlHoNum() - 1));
        }
        else {
            throw new IllegalArgumentException("The HO framing types must be the same.");
        }
    }

    /**
     * Adds two HO numbers.
     */
    public static IHoNum addHoNums(IHoNum one, IHoNum two) {
        if (one == null) {
            return two;
        }
        if (two == null) {
            return one;
        }
        if (one.getFramingType() == two.getFramingType()) {
            // Adds the getHoNum values, not IDL numbers, and rebuilds through ho2HoNum. For AU4
            // the sum is therefore used without STS conversion, and an unknown framing gives null.
            int iNewSts = one.getHoNum() + two.getHoNum();
            return ho2HoNum(one.getFramingType(), iNewSts);
        }
        else {
            throw new IllegalArgumentException("The HO framing types must be the same.");
        }
    }

    private static IHoNum addStsOffset(IHoNum hiNum, int sts) {
        // Works in IDL STS numbers. A zero step returns hiNum itself, and a result of 0 or less
        // raises ArithmeticException. An IllegalArgumentException from building the new number is
        // also reported as ArithmeticException with the underflow message.
        if (sts != 0) {
            int fType = hiNum.getFramingType();
            sts = hiNum.getIdlHoNum() + sts;
            if (sts > 0) {
                IHoNum retValue = null;
                try {
                    retValue = idlSts2HoNum(fType, sts);
                } catch (IllegalArgumentException e) {
                    throw new ArithmeticException("An underflow occurred.");
                }
                return retValue;
            }
            else {
                throw new ArithmeticException("An underflow occurred.");
            }
        }
        else {
            return hiNum;
        }
    }

    protected static int numOfGroups(int framingType, int type) {
        // Group count for each framing, where the AU4 count depends on the LO type. An unknown
        // framing returns 0.
        int retVal = 0;
        switch (framingType) {
            case FramingType.SONET_FRAMING:
                retVal = SonetLoNum.NumOfGroups();
                break;
            case FramingType.SDH_FRAMING_AUG4:
                retVal = SdhAu4LoNum.NumOfGroups(type);
                break;
            case FramingType.SDH_FRAMING_AUG3:
                retVal = SdhAu3LoNum.NumOfGroups();
        }

        return retVal;
    }

    private static IHoLoNum _addGroupOffset(IHoLoNum holoNum, int offset, boolean replace) {
        // With replace true, holoNum is edited in place, which increaseGroupOffset relies on. With
        // replace false, the method works on a copy. A zero offset returns retVal untouched.
        IHoLoNum retVal = (replace) ? holoNum : createHoLoNum(holoNum);
        ILoNum loNum = holoNum.getLoNum();

        if (loNum != null) {
            if (offset != 0) {
                AbstractLoNum lonum = (AbstractLoNum) loNum;
                // The offset is scaled by the LO's group increment size. It is then split into
                // whole VC3 blocks of NumGroupsInVc3 * maxNumInGroup positions plus a remainder:
                // maxNumInGroup 3 gives blocks of 21, so offset 23 is one VC3 and remainder 2.
                offset *= lonum.getGroupIncrementSize();
                int framingType = loNum.getFramingType();
                int loPathWidth = loNum.getLoPathWidth();
                int iHoLoNumType = CircuitSize.width2sizeOfLoCircuit(loPathWidth).getEnum();
                int maxNumInGroup = maxNumInGroup(loPathWidth);
                int numGroupsInVc3 = lonum.numOfGroupsInVc3();
                int theOffs = NumGroupsInVc3 * maxNumInGroup;

                // count spaces within the LO matrix
                int numVc3s = offset / theOffs;
                offset %= theOffs;
                int nG = loNum.getIdlGroupNum();

                // Records the VC3 block of the starting group, so that a block crossing caused by
                // the group step can be detected below.
                int vc3num = HoLoFactory.vc3Pos(nG);
                // The remainder moves the group by its value modulo the VC3's group count and
                // moves the num-in-group by the quotient. A num-in-group of 0 stays 0.
                nG = nG + (offset % numGroupsInVc3);

                int nInG = loNum.getIdlNumInGroup();
                nInG = (nInG == 0) ? 0 : (nInG + offset / numGroupsInVc3);

                // see if the VC3 rolls over
                int vc3Num = HoLoFactory.vc3Pos(nG);
                lonum.numOfGroups();

                // now see if we have to fix VC3 positioning
                if (nInG > 0) {
                    if (vc3num < vc3Num) {
                        nG -= NumGroupsInVc3;
                        nInG += 1;
                    }
                    else if (vc3num > vc3Num) {
                        nG += NumGroupsInVc3;
                        nInG -= 1;
                    }
                }

                // fix numInGroup here
                if (nInG > maxNumInGroup) {
                    nInG -= maxNumInGroup;
                    numVc3s += 1;
                }
                else if (nInG <= 0) {
                    nInG += maxNumInGroup;
                    numVc3s -= 1;
                }

                try {
                    // nG is the running IDL group, which idlVtStruct2LoNum splits into a VC3 and a
                    // group within it. Only IllegalStateException from creation becomes an
                    // overflow.
                    loNum =
                        idlVtStruct2LoNum(framingType, iHoLoNumType, nG, nInG);
                } catch (IllegalStateException e) {

                    // bounds check on groups and numInGroup would hit this
                    throw new ArithmeticException("An overflow occurred.");
                }
                retVal.setLoNum(loNum);

                // now fix vc3Num
                if (numVc3s != 0) {
                    HoLoFactory.addVc3Offset(retVal, numVc3s);
                }

            }
        }
        else {
            throw new IllegalArgumentException("The LO number cannot be null.");
        }
        return retVal;
    }

    /**
     * Adjusts the specified HO/LO number by the specified offset. Creates a new HO/LO
     * number instance based on the specified number and does not alter the specified
     * instance.
     *
     * @param holoNum A high order/low order number to adjust.
     * @param index The offset.
     *
     * @return The new HO/LO number instance.
     */
    public static IHoLoNum addGroupOffset(IHoLoNum holoNum, int index) {
        return _addGroupOffset(holoNum, index, false);
    }

    /**
     * Modifies the specified HO/LO number by the specified offset. This method alters
     * the specified instance of HO/LO number.
     *
     * @param holoNum A high order/low order number to adjust.
     * @param index The offset.
     */
    public static void increaseGroupOffset(IHoLoNum holoNum, int index) {
        // Mutates holoNum; _addGroupOffset returns that same object.
        _addGroupOffset(holoNum, index, true);
    }

    /**
     * Maps a running group number to a 1-based VC3 index in steps of 7. Zero returns 0. Negative
     * numbers are first shifted up by whole VC3 blocks so that integer division does not round
     * toward zero. Examples: 1..7 gives 1 and 8 gives 2; -1 uses shift -1, giving groupNum 6 and
     * result 1 + (-1) + 0 = 0.
     */
    protected static int vc3Pos(int groupNum) {
        int shift = 0;

        int retVal = (groupNum > 0) ? 1 : 0;
        if (groupNum < 0) {
            shift = groupNum / NumGroupsInVc3;
            shift -= 1; // bizarre offset start point fudge

            groupNum -= NumGroupsInVc3 * shift;

            retVal = retVal + 1 + shift;
        }
        // For positive input this reduces to 1 + (groupNum - 1) / 7, so 14 gives 2 and 15 gives 3.
        retVal = retVal + (groupNum - 1) / NumGroupsInVc3;

        return retVal;
    }

    public static ILoNum addGroupOffset(ILoNum loNum, int index) {
        // The number is wrapped with a null HO. If the step carries past the available VC3s,
        // addVc3Offset has no HO to move and raises ArithmeticException.
        IHoLoNum temp = new HoLoNum(null, loNum);
        HoLoFactory.increaseGroupOffset(temp, index);
        return temp.getLoNum();
    }

    /**
     * The sign determines whether the VC3 is to roll over, or it is to remove
     * VC3 time slots.
     * @param holoNum
     * @param index
     */
    private static void addVc3Offset(IHoLoNum holoNum, int index) {
        ILoNum nloNum = holoNum.getLoNum();

        if (nloNum != null) {
            if (index != 0) {
                int fType = nloNum.getFramingType();
                int loPathWidth = nloNum.getLoPathWidth();
                int iHoLoNumType = CircuitSize.width2sizeOfLoCircuit(loPathWidth).getEnum();

                int nS = nloNum.getIdlNumInGroup();

                int gNum = nloNum.getIdlGroupNum();
                // Moves the running group by whole VC3 blocks of 7 and wraps it into
                // 1.._numOfGroups(), counting the wraps. With 21 groups, group 18 moved by one VC3
                // is 25, which wraps to 4 with one wrap.
                gNum = gNum + index * NumGroupsInVc3;

                int tst = ((AbstractLoNum) nloNum)._numOfGroups();

                int num = 0;
                while (gNum > tst) {
                    gNum -= tst;
                    num += 1;
                }
                while (gNum <= 0) {
                    gNum += tst;
                    num -= 1;
                }

                if (num != 0) {
                    IHoNum nht = null;
                    if (holoNum != null) {
                        nht = holoNum.getHoNum();
                    }
                    // Each wrap moves the HO by one unit through addOffset(IHoNum, int). With no
                    // HO, a nonzero wrap count raises ArithmeticException whose message gives the
                    // direction.
                    if (nht != null) {
                        nht = addOffset(nht, num);
                        if (holoNum != null) {
                            holoNum.setHoNum(nht);
                        }
                    }
                    else if (num != 0) {
                        throw new ArithmeticException((num < 0) ? "An underflow occurred."
                                                                : "An overflow occurred.");
                    }
                }
                try {
                    ILoNum loNum = null;
                    // The num-in-group is kept; only the group changes. Only IllegalStateException
                    // from creation is reported as an overflow.
                    loNum = idlVtStruct2LoNum(fType, iHoLoNumType, gNum, nS);
                    holoNum.setLoNum(loNum);
                } catch (IllegalStateException e) {

                    // bounds check on groups and numInGroup would hit this
                    throw new ArithmeticException("An overflow occurred.");
                }
            }
        }
        else {
            throw new IllegalArgumentException("The LO number cannot be null.");
        }
    }

    static ILoNum createLastLoNum(int framingType, int circuitSize) {
        // Non-preFTG form of createLastLoNum.
        return createLastLoNum(framingType, false, circuitSize);
    }

    /**
     * Returns the last valid LO number for the specified framing and circuit size.
     *
     * @param framingType The framing type. Use FramingType to get a valid value.
     * @param preFTG Unused.
     * @param index The circuit size. Use CircuitSize to get a valid value.
     *
     * @return A last LO number.
     */
    static ILoNum createLastLoNum(int framingType, boolean preFTG, int index) {

        int type = AbstractLoNum.GetType(index);

        int numOfGroups = 0;
        int groupSize = 0;
        switch (framingType) {
            case FramingType.SONET_FRAMING:
                numOfGroups = SonetLoNum.NumOfGroups();
                groupSize = SonetLoNum.GroupSize(type);
                break;
            case FramingType.SDH_FRAMING_AUG4:
                numOfGroups = SdhAu4LoNum.NumOfGroups(type);
                groupSize = SdhAu4LoNum.GroupSize(type);
                break;
            case FramingType.SDH_FRAMING_AUG3:
                numOfGroups = SdhAu3LoNum.NumOfGroups();
                groupSize = SdhAu3LoNum.GroupSize(type);
                break;
            default:
                break;
        }

        // The group count and group size are used as the last group and num-in-group.
        // idlVtStruct2LoNum then splits the group, so 21 groups give VC3 3, group 7. An unknown
        // framing leaves both counts at 0.
        return idlVtStruct2LoNum(framingType, index, numOfGroups, groupSize);
    }

    /**
     * Creates a last VC3 number in a given VC3.
     * @param loNum
     * @return
     */
    protected static ILoNum createLastVc3LoNum(ILoNum loNum) {
        ILoNum retVal = null;
        if (loNum != null) {
            AbstractLoNum nLo = (AbstractLoNum) loNum;
            int fType = loNum.getFramingType();
            int loPathWidth = loNum.getLoPathWidth();
            int iHoLoNumType = CircuitSize.width2sizeOfLoCircuit(loPathWidth).getEnum();

            AbstractLoNum.GetType(iHoLoNumType);
            // vc3Pos gives the VC3 block of the current group. The result is (block - 1) * 7 +
            // lastTug2Group, with the num-in-group set to groupSize. Group 9 lies in block 2, so
            // with a last TUG2 group of 7 the result is group 14.
            int num = vc3Pos(loNum.getIdlGroupNum());

            int nmInG = nLo.groupSize();
            int theGroup = (num - 1) * NumGroupsInVc3 + nLo.lastTug2Group();
            retVal = idlVtStruct2LoNum(fType, iHoLoNumType, theGroup, nmInG);
        }
        else {
            throw new IllegalArgumentException("The LO number cannot be null.");
        }
        return retVal;
    }

    /**
     * Splits a gap specified by the first LO number and the last LO number.
     *
     * @param first The first LO number in the gap.
     * @param last The second LO number in the gap.
     * @param order A comparator used to establish an order.
     *
     * @return A non-null collection of sub-gaps.
     */
    public static List splitGap(ILoNum first, ILoNum last, Comparator order) {
        AbstractLoNum start = (AbstractLoNum) first;
        AbstractLoNum end = (AbstractLoNum) last;
        List retVal = null;
        if (start != null && end != null) {
            if (start.getType() == end.getType()) {
                retVal = new ArrayList();
                ILoNum beg = first;
                // Walks one VC3 at a time. Each piece runs from beg to the last number of beg's
                // VC3, clipped to last, and the next piece starts one group step after it. Pieces
                // carry a null HO, and order must rank the numbers the way group stepping advances
                // them.
                while (order.compare(beg, last) <= 0) {
                    ILoNum clo = createLastVc3LoNum(beg);
                    if (order.compare(clo, last) > 0) {
                        clo = last;
                    }
                    retVal.add(createRange(beg, clo));
                    beg = addGroupOffset(clo, 1);
                }
            }
            else {
                throw new IllegalArgumentException("The low and high values must be of the same type.");
            }
        }
        else {
            throw new IllegalArgumentException("The low and high values must not be null.");
        }
        return retVal;
    }

    /**
     * Splits an already-specified gap.
     *
     * @param range A given gap range (a pair).
     * @param order A comparator used to establish an order.
     * @return A non-null collection of sub-gaps.
     */
    public static List splitGap(IHoLoRange range, Comparator order) {
        // range and both of its endpoints must be non-null. Only the LO parts are used, so the HO
        // parts are dropped.
        return splitGap(range.getFirst().getLoNum(), range.getLast().getLoNum()
            , order);
    }

    /**
     * Moves the specified LO number by the specified step. SDH AU4 numbers are
     * moved with the SDH AU4 offset arithmetic; all others by group offset.
     *
     * @param lo
     * @param step
     * @return
     */
    public static ILoNum adjustLoNum(ILoNum lo, int step) {
        ILoNum retValue = null;
        // AU4 numbers are moved by addOffsetSdhAu4 using the preFTG cache and a temporary null HO,
        // so moving past VC3 3 or below VC3 1 raises ArithmeticException. Other framings step by
        // groups through addGroupOffset.
        if (lo.getFramingType() != FramingType.SDH_FRAMING_AUG4) {
            retValue = addGroupOffset(lo, step);
        }
        else {
            retValue = addOffsetSdhAu4(new HoLoNum(null, lo), step, true).getLoNum();
        }
        return retValue;
    }

    /**
     * Returns the maximum "Num In Group" for the specified LO path width.
     * @param width
     * @return
     */
    static int maxNumInGroup(int width) {
        int retVal = 0;
        // Widths 0 and 5 give 4, widths 1 and 6 give 3, width 7 gives 1, and any other width gives
        // 0.
        switch(width) {
            case 0:
                retVal = 4;
                break;
            case 1:
                retVal = 3;
                break;
            case 5:
                retVal = 4;
                break;
            case 6:
                retVal = 3;
                break;
            case 7:
                retVal = 1;
                break;
            default:
                break;
        }
        return retVal;
    }

    protected static IHoLoRange createLegalHoLoRange(IHoNum start, IHoNum end, Comparator order) {
        IHoLoRange result = null;
        if (start != null && end != null) {
            // Returns null when either end is null or start ranks after end under order. Equal
            // ends still form a range.
            if (order.compare(start, end) <= 0) {
                result = new HoLoRange(start, end);
            }
        }
        return result;
    }

    protected static IHoNum decrement(IHoNum num) {
        // Steps one HO unit, that is one minimum HO path width in STS. Going below STS 1 raises
        // ArithmeticException.
        return addOffset(num, -1);
    }

    protected static IHoNum increment(IHoNum num) {
        return addOffset(num, 1);
    }

    protected static IHoLoRange createLegalHoLoRange(ILoNum start, ILoNum end, Comparator order) {
        IHoLoRange result = null;
        if (start != null && end != null) {
            // LO form of the same check: null when either end is null or start ranks after end.
            if (order.compare(start, end) <= 0) {
                result = new HoLoRange(start, end);
            }
        }
        return result;
    }

    /**
     * Creates an HO/LO range specified by the first and last HO/LO numbers.
     *
     * @param hoLoStart The first HO/LO number in the range (pair).
     * @param hoLoEnd The second HO/LO number in the range (pair).
     *
     * @return An HO/LO range.
     */
    public static IHoLoRange createRange(IHoLoNum hoLoStart, IHoLoNum hoLoEnd) {
        return new HoLoRange(hoLoStart, hoLoEnd);
    }

    public static IHoLoRange createRange(IHoLoRange range) {
        // Null gives null; otherwise a new range is built with the same first and last values.
        return (range == null) ? null : new HoLoRange(range.getFirst(), range.getLast());
    }

    /**
     * Creates a range specified by the first and last LO numbers.
     * This method is suitable when the HO number is unknown.
     *
     * @param loStart The first LO number in the range.
     * @param loEnd The second LO number in the range.
     * @return An HO/LO pair. A null HO number is used.
     */
    public static IHoLoRange createRange(ILoNum loStart, ILoNum loEnd) {
        // Both ends are wrapped in HoLoNum instances with a null HO.
        return HoLoFactory.createRange(new HoLoNum(null, loStart), new HoLoNum(null, loEnd));
    }

    /**
     * Creates the gap between the specified high orders.
     *
     * @param high0
     * @param high1
     * @param order
     */
    public static IHoLoRange createGap(IHoNum high0, IHoNum high1, Comparator order) {
        try {
            // Both ends null means no gap. order.compare is called below before the null branches,
            // so the comparator must accept a null argument.
            if (high0 == null && high1 == null) {
                return null;
            }
            else if (!AbstractHoNum.areSameType(high0, high1)) {
                throw new IllegalArgumentException("The left-hand side and right-hand side values must be of the same type.");
            }
            IHoLoRange result = null;
            int fType = (high0 != null) ? high0.getFramingType() : high1.getFramingType();
            // Only the strict interior is returned: one step after the left end to one step before
            // the right end. With a minimum HO width of 1, ends 3 and 6 give 4..5, while ends 3
            // and 4 give 4..3, which createLegalHoLoRange turns into null.
            if (order.compare(high0, high1) >= 0) {

                // no gap
            }
            else if (high0 == null) {
                // A null left end starts the gap at the first HO number of the framing.
                IHoNum num = HoLoFactory.createFirstHoNum(fType);
                result = createLegalHoLoRange(num, decrement(high1), order);
            }
            else if (high1 == null) {

                // no gap
            }
            else {
                result = createLegalHoLoRange(increment(high0), decrement(high1), order);
            }
            return result;
        } catch (ArithmeticException e) {
            // An underflow or overflow while stepping means there is no gap, so null is returned.
            return null;
        }
    }

    /**
     * Creates list of Ranges specified by the first and last LO numbers.
     *
     * @param loStart The first LO number in the gap.
     * @param loEnd The second LO number in the gap.
     *
     * @return A non-null collection of gaps.
     */
    public static List createGaps(ILoNum loStart, ILoNum loEnd, Comparator order) {
        List result = new ArrayList();
        try {
            if (loStart == null && loEnd == null) {
                return result;
            }
            // Framing type and circuit size come from whichever end is present.
            ILoNum oneEnd = loStart != null ? loStart : loEnd;
            int fType = oneEnd.getFramingType();
            int loPathWidth = oneEnd.getLoPathWidth();
            int iHoLoNumType = CircuitSize.width2sizeOfLoCircuit(loPathWidth).getEnum();
            // The gap excludes both ends. It starts one step after loStart, or at the first LO
            // number, and ends one step before loEnd, or at the last LO number, stepping with
            // adjustLoNum.
            ILoNum firstLoNum = (loStart == null)
                                ? createFirstLoNum(fType, iHoLoNumType)
                                : adjustLoNum(loStart, 1);
            ILoNum lastLoNum = (loEnd == null)
                               ? createLastLoNum(fType, false, iHoLoNumType)
                               : adjustLoNum(loEnd, -1);

            // AU4 ends may first be reshaped so that both sit at the same level inside a shared
            // VC3.
            if (firstLoNum.getFramingType() == FramingType.SDH_FRAMING_AUG4) {
                ILoNum[] nums = adjustSdhAu4IntervalNums((SdhAu4LoNum) firstLoNum, (SdhAu4LoNum) lastLoNum);
                firstLoNum = nums[0];
                lastLoNum = nums[1];
            }
            if (db.on()) {
                db.fine("lhs=" + ((loStart == null) ? null : loStart.prettyString()));
                db.fine("rhs=" + ((loEnd == null) ? null : loEnd.prettyString()));
                db.fine("startNum=" + firstLoNum.prettyString());
                db.fine("endNum=" + lastLoNum.prettyString());
            }
            // Inverted ends mean there is no gap, and the list stays empty.
            if (order.compare(firstLoNum, lastLoNum) <= 0) {
                splitGaps(result, firstLoNum, lastLoNum, order);
            }
        } catch (ArithmeticException e) {
            // An ArithmeticException, for example from stepping before the first number, stops the
            // work. It is printed when debugging is on, and the list collected so far, often
            // empty, is returned.
            if (db.on()) {
                db.printStackTrace(e);
            }
        }

        return result;
    }

    /**
     * Adjusts the specified arguments.
     *
     * @param start
     * @param end
     *
     * @return A valid value.
     */
    private static ILoNum[] adjustSdhAu4IntervalNums(SdhAu4LoNum start, SdhAu4LoNum end) {
        // When both ends share a VC3 and only end is a whole-VC3 number, end is replaced. The
        // replacement is the last position of that VC3 at start's circuit size: TUG2 7 and the
        // maximum VC11/12 position.
        if (start.getVc3() == end.getVc3()) {
            if (!start.isVc3Num() && end.isVc3Num()) {
                end =
                    createSdhAu4LoNum(start.getCorrespondingCircuitSize()
                        , end.getVc3(), 7
                        , start.getMaxVc11_12NumInTug2());
            }
        }
        return new ILoNum[] { start, end };
    }

    private static void splitGaps(List result, ILoNum firstLoNum, ILoNum lastLoNum
        , Comparator order) {
        // A non-AU4 gap becomes a single range. AU4 gaps are split by structure level.
        if (firstLoNum.getFramingType() != FramingType.SDH_FRAMING_AUG4) {
            result.add(createLegalHoLoRange(firstLoNum, lastLoNum, order));
        }
        else {
            splitSdhAu4Gaps(result, (SdhAu4LoNum) firstLoNum, (SdhAu4LoNum) lastLoNum
                , order);
        }
    }

    /**
     * Validates the specified arguments.
     */
    private static SdhAu4LoNum[] validateIntervalNums(SdhAu4LoNum start, SdhAu4LoNum end) {
        if (db.on()) {
            db.fine(start.isFirstElementInVc3() + " " + end.isLastElementInVc3());
        }

        // If start is the first element of its VC3 and end the last element of its VC3, both are
        // promoted to whole-VC3 numbers.
        if (start.isFirstElementInVc3() && end.isLastElementInVc3()) {
            if (!start.isVc3Num()) {
                start = createVc3SdhAu4LoNum(start.getVc3());
            }
            if (!end.isVc3Num()) {
                end = createVc3SdhAu4LoNum(end.getVc3());
            }
        }
        else if (start.isFirstElementInVc3()) {
            // If only start is at a VC3 start: across different VC3s start is promoted to the
            // whole VC3. Within one VC3 with mixed types, start becomes TUG2 1, position 1 at
            // end's circuit size.
            if (start.getVc3() != end.getVc3()) {
                if (!start.isVc3Num()) {
                    start = createVc3SdhAu4LoNum(start.getVc3());
                }
            }
            else if (start.getType() != end.getType()) {
                start = createSdhAu4LoNum(
                            end.getCorrespondingCircuitSize(),
                            start.getVc3(), 1, 1);
            }
        }
        else if (end.isLastElementInVc3()) {
            // Mirror case for end. Across VC3s end is promoted to its whole VC3. Within one VC3
            // with mixed types, end becomes TUG2 7 at the maximum position for start's circuit
            // size.
            if (start.getVc3() != end.getVc3()) {
                if (!end.isVc3Num()) {
                    end = createVc3SdhAu4LoNum(end.getVc3());
                }
            }
            else if (start.getType() != end.getType()) {
                end =
                        createSdhAu4LoNum(start.getCorrespondingCircuitSize()
                            , end.getVc3(), 7
                            , start.getMaxVc11_12NumInTug2());
            }
        }
        return new SdhAu4LoNum[] { start, end };
    }

    /**
     * Splits a gap in SDH AU4.
     *
     * @param result
     * @param startIntervalNum
     * @param endIntervalNum
     * @param order
     */
    private static void splitSdhAu4Gaps(List result
        ,SdhAu4LoNum startIntervalNum, SdhAu4LoNum endIntervalNum
        , Comparator order) {
        if (db.on()) {
            db.fine("startNum1=" + startIntervalNum.prettyString());
            db.fine("endNum1=" + endIntervalNum.prettyString());
        }
        SdhAu4LoNum[] numsSarray = validateIntervalNums(startIntervalNum, endIntervalNum);
        startIntervalNum = numsSarray[0];
        endIntervalNum = numsSarray[1];
        if (db.on()) {
            db.fine("startNum2=" + startIntervalNum.prettyString());
            db.fine("endNum2=" + endIntervalNum.prettyString() + "\n");
        }
        // Mixed types after validation must lie in different VC3s. The partial first VC3 and the
        // partial last VC3 are split recursively at the fine level, and the whole VC3s between
        // them form one VC3-level range. For example, VC3 1 TUG2 4 up to a whole VC3 3 gives VC3 1
        // from TUG2 4 to its end, then whole VC3s 2 to 3.
        boolean singleLevel = (startIntervalNum.getType() == endIntervalNum.getType());
        if (!singleLevel) {
            if (startIntervalNum.getVc3() != endIntervalNum.getVc3()) {
                // Special case
                int vc3Start = startIntervalNum.getVc3();
                int vc3End = endIntervalNum.getVc3();

                if (!startIntervalNum.isVc3Num()) {
                    ++vc3Start;

                    splitSdhAu4Gaps(result, startIntervalNum
                        , createSdhAu4LoNum(startIntervalNum
                                .getCorrespondingCircuitSize(), startIntervalNum
                                .getVc3(), 7, startIntervalNum
                                .getMaxVc11_12NumInTug2()), order);
                }
                if (!endIntervalNum.isVc3Num()) {
                    --vc3End;

                    splitSdhAu4Gaps(result, createSdhAu4LoNum(endIntervalNum
                        .getCorrespondingCircuitSize(), endIntervalNum.getVc3()
                            , 1, 1), endIntervalNum, order);
                }
                if (vc3Start <= vc3End) {
                    splitSdhAu4Gaps(result, createVc3SdhAu4LoNum(vc3Start)
                        , createVc3SdhAu4LoNum(vc3End), order);
                }
            }
            else {
                throw new IllegalArgumentException("The start and end numbers have the same VC3.");
            }
        }
        else { // fully-specified SDH AU4 LO numbers
            switch (startIntervalNum.getType()) {
                case 3:
                    // fall through
                case 2:
                    // Types 2 and 3 hand the (VC3, TUG2, VC11/12) triples to GapSplitter with
                    // limits of 3 VC3s, 7 TUG2s and the type's maximum position. Each returned
                    // pair of int triples is rebuilt as AU4 numbers at start's circuit size.
                    List intervals =
                        GapSplitter.splitGap(new int[] { startIntervalNum.getVc3()
                            , startIntervalNum.getTug2(), startIntervalNum.getVc11_12() }
                            , new int[] { endIntervalNum.getVc3(), endIntervalNum.getTug2()
                            , endIntervalNum.getVc11_12() }
                            , new int[] { 3
                            , 7, startIntervalNum
                            .getMaxVc11_12NumInTug2() });
                    int circuitsize = startIntervalNum.getCorrespondingCircuitSize();
                    Iterator it = intervals.iterator();
                    while (it.hasNext()) {
                        List interval = (List) it.next();
                        int[] beg = (int[]) interval.get(0);
                        int[] end = (int[]) interval.get(1);
                        SdhAu4LoNum start =
                                createSdhAu4LoNum(circuitsize, beg[0], beg[1], beg[2]);
                        SdhAu4LoNum endIn =
                                createSdhAu4LoNum(circuitsize, end[0], end[1], end[2]);
                        result.add(createLegalHoLoRange(start, endIn, order));
                    }
                    break;
                // Type 1 ends are already whole VC3s and form a single range. Any other type adds
                // nothing.
                case 1:
                    result.add(createLegalHoLoRange(startIntervalNum, endIntervalNum, order));
                    break;
            }
        }
    }

    /**
     * The range spans group 1, num-in-group 1 to the last group and last num-in-group for the
     * circuit's type. idlVtStruct2LoNum splits the last group into a VC3 and a group within it.
     */
    protected static IHoLoRange createFullSonetLoGap(int circuitSize) {
        int type = AbstractLoNum.GetType(circuitSize);

        int framingType = FramingType.SONET_FRAMING;
        int numGroups = SonetLoNum.NumOfGroups();
        int groupSize = SonetLoNum.GroupSize(type);
        ILoNum firstLo = createFirstLoNum(framingType, circuitSize);
        ILoNum lastLo =
            idlVtStruct2LoNum(framingType, circuitSize, numGroups, groupSize);
        return new HoLoRange(firstLo, lastLo);
    }

    /**
     * Same construction as the SONET full gap, using the AU3 group count and the type's group
     * size.
     */
    protected static IHoLoRange createFullSdhAu3LoGap(int circuitSize) {
        int type = AbstractLoNum.GetType(circuitSize);

        int framingType = FramingType.SDH_FRAMING_AUG3;
        int numGroups = SdhAu3LoNum.NumOfGroups();
        int groupSize = SdhAu3LoNum.GroupSize(type);
        ILoNum firstLo = createFirstLoNum(framingType, circuitSize);
        ILoNum lastLo =
            idlVtStruct2LoNum(framingType, circuitSize, numGroups, groupSize);
        return new HoLoRange(firstLo, lastLo);
    }

    protected static IHoLoRange createFullSdhAu4LoGap(boolean preFTG, int circuitSize) {
        // preFTG is ignored; the same gap is returned either way.
        return createFullSdhAu4LoGap(circuitSize);
    }

    /**
     * Creates the appropriate gap for the specified circuit size.
     * @param circuitSize
     * @return
     */
    protected static IHoLoRange createFullSdhAu4LoGap(int circuitSize) {
        int type = AbstractLoNum.GetType(circuitSize);

        int framingType = FramingType.SDH_FRAMING_AUG4;

        // The AU4 group count depends on the LO type, as does the group size.
        int numGroups = SdhAu4LoNum.NumOfGroups(type);
        int groupSize = SdhAu4LoNum.GroupSize(type);
        ILoNum firstLo = createFirstLoNum(framingType, circuitSize);
        ILoNum lastLo =
            idlVtStruct2LoNum(framingType, circuitSize, numGroups, groupSize);
        return new HoLoRange(firstLo, lastLo);
    }

    /**
     * Returns a range that includes all possible LO numbers for the specified framing
     * type and circuit size.
     *
     * @param framingType SONET, SDH AUG4 or SDH AUG3 framing.
     * @param circuitSize Any valid circuit size.
     *
     * @return A range pair.
     */
    public static IHoLoRange createFullLoGap(int framingType, int circuitSize) {
        switch (framingType) {
            case FramingType.SONET_FRAMING:
                return createFullSonetLoGap(circuitSize);
            case FramingType.SDH_FRAMING_AUG4:
                return createFullSdhAu4LoGap(false, circuitSize);
            case FramingType.SDH_FRAMING_AUG3:
                return createFullSdhAu3LoGap(circuitSize);
            default:
                throw new IllegalArgumentException("The framing type is unknown.");
        }
    }

    /**
     * Holds one AU4 LO position as VC3 (1 to 3), TUG2 and VC12, and packs it into a short as vc12
     * + 4 * tug2 + 32 * vc3. TUG2 0 with VC12 0 marks a whole-VC3 structure; otherwise TUG2 is 1
     * to 7 and VC12 is 1 to 3. VC3 2, TUG2 3, VC12 1 packs to 1 + 12 + 64 = 77.
     */
    static class SdhLoStructure {
        public static final short VC12_IN_TUG2 = 3;
        public static final short TUG2_IN_VC3 = 7;
        public static final short VC3_IN_VC4 = 3;
        /**
         * 7 * 3 = 21, the row width of the IDL flat layout used by CalcIdlVt and CalcCtcVt.
         */
        public static final short NUM_OF_TUG2_GROUPS = (short)(TUG2_IN_VC3
                                                               * VC3_IN_VC4);

        /**
         * BASE1 is the radix of the VC12 field and BASE1 * BASE2 = 32 that of the VC3 field,
         * leaving TUG2 room for 0 to 7.
         */
        private static final short BASE1 = 4;
        private static final short BASE2 = 8;
        private static final short BASE3 = 4;
        /**
         * MIN_VALID_VT is 32 (whole VC3 1) and MAX_VALID_VT is 3 + 28 + 96 = 127 (VC3 3, TUG2 7,
         * VC12 3).
         */
        public static final short MIN_VALID_VT = struct2Vt((short) 1
                                                           , (short) 0, (short) 0);
        public static final short MAX_VALID_VT = struct2Vt(VC3_IN_VC4
                                                           , TUG2_IN_VC3, VC12_IN_TUG2);
        public static final short MIN_VT_4_VC3_STRUCTURE = MIN_VALID_VT;
        /**
         * Whole-VC3 values are 32, 64 and 96, and VC12 values run from 37 (VC3 1, TUG2 1, VC12 1)
         * to 127. Values between these that fail the field rules are invalid.
         */
        public static final short MAX_VT_4_VC3_STRUCTURE = struct2Vt((short) 3
            , (short) 0, (short) 0);
        public static final short MIN_VT_4_VC12_STRUCTURE = struct2Vt((short) 1
            , (short) 1, (short) 1);
        public static final short MAX_VT_4_VC12_STRUCTURE = MAX_VALID_VT;
        private short vc3 = 0;
        private short tug2 = 0;
        private short vc12 = 0;

        /**
         * vc3 must be non-null because it is unboxed directly. A null tug2 or vc12 means 0, so
         * passing both as null gives a whole-VC3 structure.
         */
        public SdhLoStructure(Integer vc3, Integer tug2, Integer vc12
            , boolean allowVc3Structure, boolean allowVc12Structure) {
            this((vc3).shortValue(), (tug2 == null) ? (short) 0 : (tug2).shortValue()
                , (vc12 == null) ? (short) 0 : (vc12).shortValue()
                , allowVc3Structure, allowVc12Structure);
        }

        /**
         * Unpacks vt into its three fields and validates them against the allowed kinds.
         */
        public SdhLoStructure(short vt, boolean allowVc3Structure, boolean allowVc12Structure) {
            this(getVc3FromVt(vt), getTug2FromVt(vt), getVc12FromVt(vt)
                , allowVc3Structure, allowVc12Structure);
        }

        public SdhLoStructure(short vt) {
            this(vt, true, true);   //allow any of the valid vc's and vc12's
        }

        /**
         * Every constructor ends here, so an instance only exists with a combination valid for the
         * flags it was built with. Any other combination raises IllegalArgumentException naming
         * the three fields.
         */
        public SdhLoStructure(short vc3, short tug2, short vc12
            , boolean allowVc3Structure, boolean allowVc12Structure) {
            this.vc3 = vc3;
            this.tug2 = tug2;
            this.vc12 = vc12;
            if (!isValid(allowVc3Structure, allowVc12Structure)) {
                throw new IllegalArgumentException("This is not a legal SDH LO structure: VC3=" + vc3 +
                ", TUG2=" + tug2 + ", VC12=" + vc12);
            }
        }

        public SdhLoStructure(short vc3, short tug2, short vc12) {
            this(vc3, tug2, vc12, true, true);   //allow any of the valid vc's and vc12's
        }

        /**
         * Inverse of struct2Vt: 77 gives VC3 77 / 32 = 2, TUG2 (77 % 32) / 4 = 3 and VC12 77 % 4 =
         * 1.
         */
        public static short getVc3FromVt(short vt) {
            return (short) (vt / (BASE1 * BASE2));
        }

        public static short getTug2FromVt(short vt) {
            return (short) ((vt % (BASE1 * BASE2)) / BASE1);
        }

        public static short getVc12FromVt(short vt) {
            return (short) (vt % BASE1);
        }
        /**
         * Invalid combinations raise IllegalArgumentException instead of being packed.
         */
        public static short struct2Vt(short vc3, short tug2, short vc12) {
            if (isValid(vc3, tug2, vc12)) {
                return (short) (vc12 + (tug2 * BASE1) + (vc3 * (BASE1 * BASE2)));
            }
            else {
                throw new IllegalArgumentException("This is not a valid SDH LO structure.");
            }
        }

        public short toVt() {
            return SdhLoStructure.struct2Vt(vc3, tug2, vc12);
        }

        public static boolean isValid(short vc3, short tug2, short vc12) {
            return isValid(vc3, tug2, vc12, true, true);   //allow any of the valid vc's and vc12's
        }

        /**
         * vc3 must be 1 to 3. TUG2 0 needs VC12 0 and allowVc3Structure; any other TUG2 needs TUG2
         * 1 to 7, VC12 1 to 3 and allowVc12Structure.
         */
        public static boolean isValid(short vc3, short tug2, short vc12, boolean allowVc3Structure
            , boolean allowVc12Structure) {
            boolean retVal = false;
            if (1 <= vc3 && vc3 <= VC3_IN_VC4) {
                if (tug2 == 0) {
                    retVal = (allowVc3Structure) && (vc12 == 0); // VC3 structure
                }
                else {
                    retVal = (allowVc12Structure) && (tug2 >= 1)
                             && (tug2 <= TUG2_IN_VC3) && (vc12 >= 1)
                             && (vc12 <= VC12_IN_TUG2);   //VC12 structure.
                }
            }
            return retVal;
        }

        static boolean IsValid(short vt, boolean allowVc3Structure, boolean allowVc12Structure) {
            return isValid(getVc3FromVt(vt), getTug2FromVt(vt), getVc12FromVt(vt)
                , allowVc3Structure, allowVc12Structure);
        }

        public boolean isValid(boolean allowVc3Structure, boolean allowVc12Structure) {
            return isValid(vc3, tug2, vc12, allowVc3Structure, allowVc12Structure);
        }

        public static boolean isValidVt(short vt) {
            return isValid(getVc3FromVt(vt), getTug2FromVt(vt), getVc12FromVt(vt));
        }

        /**
         * Whole-VC3 values decode to TUG2 0, so a valid value with TUG2 0 identifies them.
         */
        public static boolean isValidVc3(short vt) {
            return isValidVt(vt) && getTug2FromVt(vt) == 0;
        }

        public static boolean isValidVc12(short vt) {
            return isValidVt(vt) && getTug2FromVt(vt) != 0;
        }

        public String toString() {
            return prettyString('=', ',');
        }

        /**
         * A whole-VC3 structure prints only its VC3, such as vc3=2. Others print all three fields
         * with the given separators, labelling the VC3 field tug3.
         */
        public String prettyString(char sep1, char sep2) {
            String result;
            if (isVc3Structure()) {
                result = "vc3" + sep1 + vc3;
            }
            else {
                result = "tug3" + sep1 + vc3 + sep2 + "tug2" + sep1 + tug2 + sep2
                         + "vc12" + sep1 + vc12;
            }
            return result;
        }

        public short getVc3() {
            return vc3;
        }

        public short getTug2() {
            return tug2;
        }

        public short getVc12() {
            return vc12;
        }

        public static boolean isVc3Structure(short vt) {
            if (isValidVt(vt)) {
                return getTug2FromVt(vt) == 0;
            }
            else {
                throw new IllegalArgumentException("This is not a valid VT.");
            }
        }

        public boolean isVc3Structure() {
            return tug2 == 0;
        }
        public static boolean isVc12Structure(short vt) {
            if (isValidVt(vt)) {
                return getTug2FromVt(vt) != 0;
            }
            else {
                throw new IllegalArgumentException("This is not a valid VT.");
            }
        }

        public boolean isVc12Structure() {
            return tug2 != 0;
        }

        /**
         * A value that is already a valid VC12 value is returned as is. Otherwise '+' searches
         * upward and any other character downward. 96 (whole VC3 3) with '+' passes 97 to 100,
         * which break the TUG2/VC12 rules, and returns 101 (VC3 3, TUG2 1, VC12 1).
         */
        public static short getClosestValidVc12(short vt, char sign) {
            if (isValidVt(vt) && isVc12Structure(vt)) {
                return vt;
            }
            else {
                if (sign == '+') {
                    return getNextValidVc12(vt);
                }
                else {
                    return getPreviousValidVc12(vt);
                }
            }
        }

        public static short getNextValidVc12(short start) {
            // Linear scan up to MAX_VALID_VT. Raises IllegalArgumentException when no valid VC12
            // value lies above start.
            for (short iCntr = (short)(start + 1); iCntr <= MAX_VALID_VT; iCntr++) {
                if (isValidVt(iCntr) && isVc12Structure(iCntr)) {
                    return iCntr;
                }
            }
            throw new IllegalArgumentException("A valid VC12 cannot be found.");
        }

        public static short getPreviousValidVc12(short start) {
            // Scans down to MIN_VT_4_VC12_STRUCTURE (37), the lowest VC12 value, and raises
            // IllegalArgumentException if none is found.
            for (short iCntr = (short)(start - 1); iCntr >= MIN_VT_4_VC12_STRUCTURE; iCntr--) {
                if (isValidVt(iCntr) && isVc12Structure(iCntr)) {
                    return iCntr;
                }
            }
            throw new IllegalArgumentException("A valid VC12 cannot be found.");
        }

        public static boolean isFirstVc12InVc3(short vt) {
            // First means TUG2 1 and VC12 1, in any VC3.
            return isValidVt(vt) && (getTug2FromVt(vt) == 1)
                   && (getVc12FromVt(vt) == 1);
        }

        public static boolean isLastVc12InVc3(short vt) {
            // Last means TUG2 7 and VC12 3, in any VC3.
            return isValidVt(vt) && (getTug2FromVt(vt) == TUG2_IN_VC3)
                   && (getVc12FromVt(vt) == VC12_IN_TUG2);
        }

        /**
         * Turns a packed value into the IDL flat layout: (VC3 - 1) * 7 + TUG2 + (VC12 - 1) * 21,
         * so VC12 picks the row of 21 and VC3 with TUG2 picks the column. A whole-VC3 value counts
         * as TUG2 1, VC12 1. 77 gives 10 and 38 gives 22. Zero maps to 0, negative values raise
         * IllegalArgumentException, and invalid packed values fail in the SdhLoStructure
         * constructor.
         */
        static int CalcIdlVt(int ctcFlatNum) {
            int vt = 0;
            if (ctcFlatNum >= 0) {
                if (ctcFlatNum == 0) {
                    vt = 0;
                }
                else {
                    SdhLoStructure lost = new SdhLoStructure((short) ctcFlatNum);
                    short v3 = lost.getVc3();
                    short tG = lost.getTug2();
                    short v12 = lost.getVc12();

                    vt = (v3 - 1) * TUG2_IN_VC3
                         + (lost.isVc3Structure() ? 1 : tG)
                         + ((lost.isVc3Structure() ? 1 : v12) - 1) * NUM_OF_TUG2_GROUPS;
                }
            }
            else {
                throw new IllegalArgumentException("This is an invalid VT value: " + ctcFlatNum + ".");
            }

            return vt;
        }

        /**
         * Inverse of CalcIdlVt. The remainder of (flat - 1) by 21 is the column, split into VC3
         * and TUG2 by 7, and the quotient held in vc3 becomes the VC12 field. 22 gives column 1
         * and quotient 2, packed as VC3 1, TUG2 1, VC12 2, which is 38. index 11 yields a
         * whole-VC3 value that keeps only the column's VC3.
         */
        static int CalcCtcVt(int idlFlatNum, int index) {
            short ctcVt = 0;
            if (idlFlatNum >= 0) {
                if (idlFlatNum == 0) {
                    ctcVt = 0;
                }
                else {
                    int vt = idlFlatNum;

                    int group = 1 + (vt - 1) % NUM_OF_TUG2_GROUPS;
                    int vc3 = 1 + (vt - 1) / NUM_OF_TUG2_GROUPS;
                    boolean vc3Struct = index == 11;

                    // group goes up to 21
                    final short FgidG =
                        (short) (1 + ((group - 1) / TUG2_IN_VC3));
                    ctcVt = struct2Vt(FgidG
                        , (short) (vc3Struct ? 0 : ((group - 1) % TUG2_IN_VC3 + 1)), (short) (vc3Struct ? 0 : vc3));
                }
            }
            else {
                throw new IllegalArgumentException("This is an invalid VT value: " + idlFlatNum + ".");
            }

            return ctcVt;
        }
    }


    /**
     * SONET flat numbers run group first in rows of 7, so flat = (numInGroup - 1) * 7 + group. SDH
     * flat numbers are SdhLoStructure packed values.
     */
    static class VtNumUtil {

        /**
         * Extracts the VT group number from a flat VT number. This method invokes
         * <code>getVtGroupNum(vtNum, false)</code>.
         *
         * @param vtNum A flat VT number.
         *
         * @return A VT group number.
         */
        public static short getVtGroupNum(short vtNum) {
            return getVtGroupNum(vtNum, false);
        }

        /**
         * Extracts the VT group number from a flat VT number.
         *
         * @param vtNum A flat VT number.
         * @param vt15 A value of true uses SONET numbering and a value of false uses
         * SDH numbering.
         *
         * @return A VT group number.
         */
        public static short getVtGroupNum(short vtNum, boolean vt15) {
            // Zero passes through as 0 under either numbering.
            if (vtNum != 0) {
                return (vt15) ? getSonetVtGroupNum(vtNum) : getSdhVtGroupNum(vtNum);
            }
            else {
                return 0;
            }
        }

        public static short getSonetVtGroupNum(short vtNum) {
            // Flat 10 gives group 9 % 7 + 1 = 3 and num-in-group 9 / 7 + 1 = 2, and
            // getSonetVtNum(3, 2) rebuilds 10.
            return (short) ((vtNum - 1) % 7 + 1);
        }

        public static short getSdhVtGroupNum(short vtNum) {
            // Running group across VC3s: 7 * (VC3 - 1) + TUG2, so packed 77 gives 7 + 3 = 10. A
            // whole-VC3 value gives the first group of its VC3, and an invalid packed value raises
            // IllegalArgumentException in the constructor.
            SdhLoStructure struct = new SdhLoStructure(vtNum);
            if (struct.isVc3Structure()) {
                return (short) (7 * (struct.getVc3() - 1) + 1);
            }
            else {
                return (short) (7 * (struct.getVc3() - 1) + struct.getTug2());
            }
        }

        /**
         * Extracts the VT "Num In Group" number from a flat VT number.
         * This method invokes <code>getVtNumInGroup(vtNum, false)</code>.
         *
         * @param vtNum A flat VT number.
         *
         * @return A VT "Num In Group" number.
         */
        public static short getVtNumInGroup(short vtNum) {
            return getVtNumInGroup(vtNum, false);
        }

        /**
         * Extracts the VT "Num In Group" number from a flat VT number.
         *
         * @param vtNum A flat VT number.
         * @param vt15 A value of true uses SONET numbering and a value of false uses
         * SDH numbering.
         *
         * @return A VT "Num In Group" number. If the flat VT number is 0, this
         * return value is 0.
         */
        public static short getVtNumInGroup(short vtNum, boolean vt15) {
            if (vtNum != 0) {
                return (vt15) ? getSonetVtNumInGroup(vtNum)
                       : getSdhVtNumInGroup(vtNum);
            }
            else {
                return 0;
            }
        }

        public static short getSonetVtNumInGroup(short vtNum) {
            return (short) ((vtNum - 1) / 7 + 1);
        }

        public static short getSdhVtNumInGroup(short vtNum) {
            // The VC12 field, vt % 4, which is 0 for a whole-VC3 value.
            return SdhLoStructure.getVc12FromVt(vtNum);
        }

        /**
         * Assembles a flat VT number given VT group number, VT "Num In Group,"
         * and index.
         *
         * @param vtGroupNum A VT group number.
         * @param numInGroupNum A VT "Num In Group" number.
         * @param index The index.
         *
         * @return A flat VT number.
         */
        public static short getVtNum(short vtGroupNum, short numInGroupNum, short index) {
            short vtNum = 0;
            vtNum = getSdhVtNum(vtGroupNum, numInGroupNum, index);
            return vtNum;
        }

        public static short getSonetVtNum(short vtGroupNum, short numInGroupNum) {
            return (short) ((numInGroupNum - 1) * 7 + vtGroupNum);
        }

        public static short getSdhVtNum(short vtGroupNum, short numInGroupNum
            , short index) {
            return getVtNum(vtGroupNum, numInGroupNum, index);
        }

        /**
         * index 0 selects the SONET formula. Any other index packs an SDH value: VC3 is (group -
         * 1) / 7 + 1 and TUG2 is group - 7 * (VC3 - 1). Group 10 with num-in-group 2 gives VC3 2,
         * TUG2 3 and packed 2 + 12 + 64 = 78. index 7 packs the whole VC3, dropping TUG2 and
         * num-in-group.
         */
        public static short getVtNum(short vtGroupNum, short numInGroupNum, int index) {
            short vtNum = 0;
            if (index == 0) {
                vtNum = getSonetVtNum(vtGroupNum, numInGroupNum);
            }
            else {
                short vc3Num = (short) ((vtGroupNum - 1) / 7 + 1);
                short tug2Num;
                if (index == 7) {
                    tug2Num = 0;
                    numInGroupNum = 0;
                }
                else {
                    tug2Num = (short) (vtGroupNum - 7 * (vc3Num - 1));
                }
                vtNum =
                        SdhLoStructure.struct2Vt(vc3Num, tug2Num, numInGroupNum);
            }
            return vtNum;
        }
    }

    /**
     * Prevents instances; all access is through the static members.
     */
    private HoLoFactory() {
    }

    /**
     * Debug channel; the factory writes to it only when db.on() is true.
     */
    private static SDebug db = new SDebug("HoLoFactory");

    static {
        // Builds every HO and LO cache when the class loads, including both AU4 LO variants, so
        // getCache and the lookup methods find them already present.
        _GetSonetHoCache();
        _GetSdhAu3HoCache();
        _GetSdhAu4HoCache();
        _GetSonetLoCache();
        _GetSdhAu3LoCache();
        _GetSdhAu4LoCache();
    }
}
