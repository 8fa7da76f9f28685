/*
 * Keeps a table that maps each NE internal layer version to a sorted set of element-layer version
 * ranges, each tagged with a compatibility type, and answers lookups against it. importFrom reads
 * property keys that begin "ctc.vm.sc.ne" and end in an NE layer version, each holding a
 * comma-separated list of "eleNNNNNN[-eleNNNNNN]:T" ranges; it parses them and skips ranges that
 * overlap an earlier one for the same NE. exportInto writes the same format back. When no
 * Properties object is passed, both directions use the shared Preferences instance under the "ctc"
 * prefix. getCompatibility starts at the floor entry of an NE's set and walks upward to find the
 * range that holds an element version.
 */
package sellatix.version;

import sellatix.util.Preferences;
import sellatix.version.ICompatibilityConstants.CompatibilityType;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StaticConfig
{

    /** @return the compiled pattern, or null if the expression is invalid */
    private static Pattern compile( final String pat )
    {
        // A syntax error leaves p null, so the caller gets null instead of an exception.
        Pattern p = null;
        try {
            p = Pattern.compile( pat );
        } catch (final PatternSyntaxException e) {
        }
        return p;
    }

    /**
     * A range of element layer versions with its compatibility type.
     */
    public static class EleCompatibility implements Comparable<EleCompatibility>
    {
        private static final String ELE         = "ele";
        private static final String MULTI_SEP   = ",";
        private static final String RANGE_SEP   = "-";
        private static final String COMPAT_SEP  = ":";
        /**
         * Each layer version in an entry must be exactly this many digits after "ele".
         */
        private static final int    ILV_NUM_DIGITS = 6;
        // eleNNNNNN[-eleNNNNNN]:T
        private static final String REGEX = ELE +
                "(\\d{" + ILV_NUM_DIGITS + "})(\\" + RANGE_SEP + ELE + "(\\d{" + ILV_NUM_DIGITS + "})){0,1}" + COMPAT_SEP +
                "([" + CompatibilityType.caseInsensAltRegex() + "])\\s*";
        /**
         * Group 1 is the low digits, group 2 the optional "-eleNNNNNN" part, group 3 its digits,
         * and group 4 the single type symbol; trailing whitespace is accepted.
         */
        private static final Pattern pattern = compile( REGEX );

        public final ICompatibilityConstants.CompatibilityType type;
        public final InternalLayerVersion low;
        public final InternalLayerVersion high;

        /** Ctor */
        public EleCompatibility( final InternalLayerVersion low,
                                 final InternalLayerVersion high,
                                 final ICompatibilityConstants.CompatibilityType type)
        {
            // Values are stored as given; nothing checks that low is not above high.
            this.low = low;
            this.high = high;
            this.type = type;
        }

        /** @return whether this range of ILV's contains (inclusive) the candidate */
        public boolean contains(final InternalLayerVersion ilv)
        {
            // Both ends are inclusive, so a range of one version, where low equals high, contains
            // just that version.
            return low.compareTo(ilv) <= 0 && ilv.compareTo(high) <= 0;
        }
        public String encode()
        {
            final StringBuilder s =  new StringBuilder( ELE );
            s.append( low.getLayerVersionString() );
            // Only when low is strictly below high is the "-ele" upper part written, so a
            // single-version range encodes as "eleNNNNNN:T", which decode reads back with high
            // equal to low.
            if (low.compareTo( high ) < 0)
            {
                s.append( RANGE_SEP ).append( ELE );
                s.append( high.getLayerVersionString() );
            }
            s.append( COMPAT_SEP );
            s.append( type.getSymbol() );
            return s.toString();
        }
        public String prettyString()
        {
            final StringBuilder s =  new StringBuilder( ELE );
            s.append( " jar ");
            s.append( low.prettyDottedString() );
            if (low.compareTo( high ) < 0)
            {
                s.append( RANGE_SEP );
                s.append( high.prettyDottedString() );
            }
            s.append( COMPAT_SEP );
            s.append( " " );
            s.append( type.getSymbol() );
            return s.toString();
        }
        public String toString() {
            return prettyString();
        }

        /**
         * Decode a single entry of the form eleNNNNNN[-eleNNNNNN]:T
         * @param str the entry
         * @return the decoded range
         */
        public static EleCompatibility decode(final String str)
        {
            if (str == null || str.length() == 0)
                throw new IllegalArgumentException("Compat expression must be of the form: " + REGEX);
            final Matcher m = pattern.matcher( str );
            if (!m.matches())
                throw new IllegalArgumentException("Compat expression must be of the form: " + REGEX);
            // i walks the group numbers in order, and each branch below must leave it at 4 so the
            // type is read from the right group.
            int i = 1;
            final String low_str = m.group(i++);
            final InternalLayerVersion low = (InternalLayerVersion) ComparableFactory.createComparable( "", VersionFormatEnum.INTERNAL, low_str );
            String phys_str = m.group(i++);
            String high_str;
            // Group 2 is null when the entry has no upper bound.
            if (phys_str != null && phys_str.startsWith( RANGE_SEP ))
                high_str = m.group(i++);
            else
            {
                // With no upper bound the range holds just one version; the extra increment skips
                // group 3 so i reaches the type group.
                high_str = low_str;
                i++;
            }
            final InternalLayerVersion high = (InternalLayerVersion) ComparableFactory.createComparable( "", VersionFormatEnum.INTERNAL, high_str );
            final ICompatibilityConstants.CompatibilityType type = CompatibilityType.toCompatibilityType( m.group( i++ ) );
            return new EleCompatibility( low, high, type );
        }
        /** @return an array of atomic ranges */
        public static String[] split(final String str)
        {
            if (str == null)
                throw new IllegalArgumentException("str must be non-null");
            // An empty string gives one empty element, which decode then rejects.
            return str.split( MULTI_SEP );
        }
        public int compareTo(final EleCompatibility that)
        {
            // Ranges are ordered by low alone, so two ranges with the same low compare equal and a
            // TreeSet keeps only the first.
            return this.low.compareTo( that.low );
        }
    }

    private static final Preferences prefs = Preferences.instance();

    /**
     * @param ilv the NE layer version
     * @return the preference name suffix for the given NE layer version
     */
    private static String createPreferenceNameSuffix(final InternalLayerVersion ilv)
    {
        // The result, such as "ne" followed by the layer version string, is the part of the key
        // that importFrom reads back as the NE version.
        final StringBuilder b = new StringBuilder(NE);
        b.append( ilv.getLayerVersionString() );
        return b.toString();
    }

    private static final String PREFIX = "ctc";
    private static final String PREF_PREFIX = "vm.sc.";
    private static final String FULL_PREF_PREFIX = "ctc.vm.sc.";
    private static final String NE = "ne";

    /** @return the position just after the given prefix in the key, or a negative value if not found */
    private static int findInternalLayerVersionString( final String prefix, final String key, int begin )
    {
        // validate args
        if (begin < 0)
           begin = 0;
        // skip tokens in prefix
        if (key.startsWith( PREFIX, begin ))
            begin += PREFIX.length() + 1;
        // The PREFIX step skips "ctc" plus one separator character, and this step skips "vm.sc.",
        // so the search works whether or not these are present at begin.
        if (key.startsWith( PREF_PREFIX, begin ))
            begin += PREF_PREFIX.length();
        // find ILV starts with ...
        int i = begin;
        // Only the key is lowercased, so prefix must already be lowercase. For key
        // "ctc.vm.sc.ne000123" and begin 10, "ne" is found at 0 in the tail, giving pos 0 + 10 + 2
        // = 12, the start of "000123".
        int pos = key.substring( i ).toLowerCase(Locale.ENGLISH).indexOf( prefix );
        if (pos >= 0)
            pos += i + prefix.length();
        return pos;
    }
    private static InternalLayerVersion getNeInternalLayerVersionString(final String key, final int begin)
    {
        return getNeInternalLayerVersionString(NE, key, begin);
    }
    private static InternalLayerVersion getNeInternalLayerVersionString(final String prefix, final String key, final int begin)
    {
        // A key without the prefix gives a negative position and a null version.
        final int pos = findInternalLayerVersionString(prefix, key, begin);
        InternalLayerVersion ilv = null;
        if (pos >=0)
        {
            final String str = key.substring( pos );
            ilv = (InternalLayerVersion) ComparableFactory.createComparable( "", VersionFormatEnum.INTERNAL, str );
        }
        return ilv;
    }

    private TreeMap<InternalLayerVersion, TreeSet<EleCompatibility>> config = new TreeMap<InternalLayerVersion, TreeSet<EleCompatibility>>();

    /** @return the backing map */
    TreeMap<InternalLayerVersion, TreeSet<EleCompatibility>> getConfig() {
        // The map itself is returned, so changes the caller makes alter this config.
        return config;
    }

    /**
     * Look up the compatibility of an element layer version with an NE version.
     *
     * @param ne     the NE layer version
     * @param ele    the element layer version
     *
     * @return the compatibility type of the matching range, or UNKNOWN.
     */
    public CompatibilityType getCompatibility(final InternalLayerVersion ne, final InternalLayerVersion ele)
    {
        CompatibilityType r = CompatibilityType.UNKNOWN;
        final TreeSet<EleCompatibility> tree;
        if ((tree = config.get(ne)) == null)
            return r;
        // The probe range ele..ele finds the range with the greatest low not above ele; ranges
        // with a higher low start after ele and cannot contain it.
        EleCompatibility todo = tree.floor(new EleCompatibility(ele, ele,  CompatibilityType.UNKNOWN));
        if (todo == null)
            return r;
        CompatibilityType t = null;
        // Example: with ranges 100-150 and 200-300, ele 250 matches at the floor, 200-300. For ele
        // 170 the floor 100-150 fails, then 200-300 fails, then there is no higher range, so
        // UNKNOWN is returned.
        for (; t == null && todo != null; todo = tree.higher(todo))
            if (todo.contains( ele ))
                t = todo.type;
        if (t != null)
            r = t;
        return r;
    }
    public TreeSet<EleCompatibility> get(final InternalLayerVersion ne)
    {
        // Returns the stored set itself, or null if the NE has no entry.
        return config.get(ne);
    }
    public StaticConfig clear()
    {
        config.clear();
        return this;
    }
    /** @return this object for chaining */
    public StaticConfig remove(final InternalLayerVersion ne)
    {
        config.remove( ne );
        return this;
    }
    public StaticConfig importFrom(final Properties props)
    {
        // A null props means the shared preferences are both read here and written by exportInto.
        for (Enumeration<?> i = props == null ? prefs.propertyNames() : props.propertyNames(); i.hasMoreElements();)
        {
            final String key = (String) i.nextElement();
            if (!key.startsWith( FULL_PREF_PREFIX ))
                continue;
            final InternalLayerVersion ilv = getNeInternalLayerVersionString(key,FULL_PREF_PREFIX.length());
            // Preferences are read by the "ctc" prefix plus the rest of the key, for example
            // "vm.sc.ne000123", which matches how exportInto writes them.
            String val = props == null ? prefs.getProperty( PREFIX, key.substring( PREFIX.length() + 1 ), null ) : props.getProperty( key );
            if (val == null) val = "";
            // remove spaces
            val = val.replaceAll( " ", "" );
            final String[] arr = EleCompatibility.split( val );
            TreeSet<EleCompatibility> tree;
            // A second key that yields the same NE version stops the import with an exception;
            // entries already added stay in config.
            if ((tree = config.get(ilv)) != null)
                throw new IllegalArgumentException("EleCompatibility already exists for NE ILV: " + ilv);
            // The set is registered before any range is parsed, so an NE whose every range fails
            // still ends up with an empty set.
            config.put( ilv, tree = new TreeSet<EleCompatibility>() );
            // add multi-range specification for same NE ILV
            for (int i1 = 0; i1 < arr.length; i1++) {
                // Each range is handled on its own: a bad or overlapping entry is printed to
                // standard output and skipped, and the rest still load.
                try {
                    final String arr_i = arr[i1];
                    final EleCompatibility ec = EleCompatibility.decode( arr_i );
                    // The floor is the stored range with the greatest low not above ec.low; if it
                    // reaches ec.low, the two ranges overlap.
                    final EleCompatibility result = tree.floor(ec);
                    if (result != null && result.contains( ec.low ))
                        throw new IllegalArgumentException( "ec: " + ec + " low-overlaps existing range for NE ILV: " + ilv + " (" + arr_i + ")" );
                    // Because the ceiling's low is at least ec.high, this check matches only a
                    // stored range that starts exactly at ec.high.
                    final EleCompatibility result1 = tree.ceiling(new EleCompatibility( ec.high, ec.high,  CompatibilityType.UNKNOWN ));
                    if (result1 != null && result1.contains( ec.high ))
                        throw new IllegalArgumentException( "ec: " + ec + " high-overlaps existing range for NE ILV: " + ilv + " (" + arr_i + ")" );
                    // add returns false when a range with the same low is already stored, and such
                    // a range is then skipped.
                    if (!tree.add( ec )) {
                        int ignored = 0;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace( System.out );
                }
            }
        }
        return this;
    }
    public StaticConfig exportInto(final Properties props)
    {
        // save
        for (final Iterator<Map.Entry<InternalLayerVersion, TreeSet<EleCompatibility>>> itr = config.entrySet().iterator(); itr.hasNext();)
        {
            final Map.Entry<InternalLayerVersion, TreeSet<EleCompatibility>> item = itr.next();
            InternalLayerVersion ne = item.getKey();
            final StringBuilder b = new StringBuilder();
            // The flag puts a comma between entries but not before the first one.
            boolean needsMultiSep = false;
            for (final Iterator<EleCompatibility> itr1 = item.getValue().iterator(); itr1.hasNext();)
            {
                final EleCompatibility ec = itr1.next();
                // Ranges come out in ascending order of low, the set's own order.
                final String str = ec.encode();
                if (needsMultiSep)
                    b.append( EleCompatibility.MULTI_SEP );
                needsMultiSep = true;
                b.append( str );
            }
            final String store = b.toString();
            final String ilv = createPreferenceNameSuffix( ne );
            // This goes to the same relative name that importFrom reads when props is null.
            if (props == null)
                prefs.setProperty( PREFIX, PREF_PREFIX +ilv, store );
            else
                props.setProperty(  FULL_PREF_PREFIX + ilv, store );
        }
        return this;
    }

    /**
     * @return a readable listing of the configuration
     */
    public String prettyString()
    {
        final StringBuilder b = new StringBuilder();
        for (final Iterator<Map.Entry<InternalLayerVersion, TreeSet<EleCompatibility>>> itr = config.entrySet().iterator(); itr.hasNext();)
        {
            final Map.Entry<InternalLayerVersion, TreeSet<EleCompatibility>> item = itr.next();
            final String ne = item.getKey().prettyDottedString();
            b.append( "ne s/w vers " ).append(ne );
            // The count puts the first range on a new indented line and joins later ones with
            // commas.
            int i = 0;
            for (final Iterator<EleCompatibility> itr1 = item.getValue().iterator(); itr1.hasNext(); i++)
            {
                final EleCompatibility ec = itr1.next();
                if (i == 0)
                  b.append( "\n " );
                else
                  b.append( "," );
                b.append( " " ).append(ec.prettyString());
            }
            b.append( "\n" );
        }
        return b.toString();
    }
}
