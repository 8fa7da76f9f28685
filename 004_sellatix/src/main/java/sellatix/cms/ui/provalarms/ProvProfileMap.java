package sellatix.cms.ui.provalarms;

import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * TreeMap derivative for storing many (key, value) pairs and containing
 * an identifying name and description.
 *
 */
public class ProvProfileMap extends TreeMap {

    // a profile name
    public String profileName;

    // a profile description
    public String description;

    // Constructs a new, empty tree map, using the natural ordering
    // of its keys.
    public ProvProfileMap() {
        // The name and description fields start out null in every constructor and are never copied
        // from a source map.
        super();
    }
    // constructor that allows the profile map to be sourced from another
    // map
    public ProvProfileMap(Map m) {
        // Only the entries are copied; a plain Map is sorted by the natural ordering of its keys.
        super(m);
    }

    // contructor that allows the profile to be sourced from another sorted map
    public ProvProfileMap(SortedMap m) {
        super(m);
    }

    // constructs a new, empty tree map, ordered according to the given comparator
    public ProvProfileMap(Comparator c) {
        super(c);
    }


}
