/*
 * Holds fixed tables of Attribute entries, each pairing a nanometre label with an int value, and
 * answers lookups over them through static methods only. The static block at the end fills every
 * table once through putAttribute, which adds each new entry to its group list, to
 * allWavelengthsAttrs and, for every group except the CWDM and reach lists, to
 * allDwdmWavelengthsAttrs. Public methods convert between int values, strings and labels, build
 * arrays for a band, parity and channel count, classify an entry by band and parity, and translate
 * ids through crsLambdas. Failed int lookups give 174, the int of UnknownWLAttr, and the AUTOPROV
 * value 0 is checked before any table search. Public array results are new arrays each call; only
 * the private 80-channel C array is built once and cached.
 */
package sellatix.cms.ui;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.IWavelength;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Wavelength implements IWavelength {

    /**
     * Band selectors for getWavelengthAttrs. Only 0 and 1 pick a list. Any other value,
     * ALL_BANDS_SELECTOR included, gives an empty array in the three-argument overload and the
     * full sorted DWDM array in the four-argument one.
     */
    public static final int C_BAND_SELECTOR = 0;
    public static final int L_BAND_SELECTOR = 1;
    public static final int ALL_BANDS_SELECTOR = 2;
    /**
     * Parity selectors reuse the values 0 to 2. Only 0 and 1 pick a list, so ALL_CHANNELS_SELECTOR
     * gets the same fallback as an unknown band. The four-argument overload ignores parity for the
     * L band and for 80 C channels.
     */
    public static final int ODD_CHANNELS_SELECTOR = 0;
    public static final int EVEN_CHANNELS_SELECTOR = 1;
    public static final int ALL_CHANNELS_SELECTOR = 2;
    
    /**
     * Channel counts understood by the getOchnc* helpers. Any other count yields an empty array,
     * and the offset lookups then return -1.
     */
    public static final int CHANNELS_32 = 32;
    public static final int CHANNELS_40 = 40;
    public static final int CHANNELS_80 = 80;

    /**
     * Forty C entries laid out in groups of five. The 32-channel view keeps the first four of each
     * group and drops the fifth (88, 94, ..., 170).
     */
    private static final List<Attribute> ochncCWavelengthAttrs = new LinkedList<Attribute>();
    /**
     * Forty L entries. The 32-channel view drops the first eight (131 to 145) and keeps the last
     * 32. The list holds the same int/label pairs as lEvenWavelengthAttrs, created as separate
     * objects.
     */
    private static final List<Attribute> ochncLWavelengthAttrs = new LinkedList<Attribute>();
    
    //C-band even channels
    private static final List<Attribute> ochncCEWavelengthAttrs = new LinkedList<Attribute>();
   
    /**
     * These four lists drive the parity selectors and the band and parity tests. Each C list holds
     * 41 entries: the matching ochnc list plus one entry at the front, 82 for odd and 83 for even.
     */
    private static final List<Attribute> cOddWavelengthAttrs = new LinkedList<Attribute>();
    private static final List<Attribute> cEvenWavelengthAttrs = new LinkedList<Attribute>();
    /**
     * Shares the int 82 with the first cOddWavelengthAttrs entry but is built directly, not
     * through putAttribute, so no table holds it and int lookups for 82 return the table entry.
     * wavelengthAttrs prepends this object when its flag is set.
     */
    private static final Attribute cMaintenanceWave = new Attribute("maintenance", 82);
    private static final List<Attribute> lOddWavelengthAttrs = new LinkedList<Attribute>();
    private static final List<Attribute> lEvenWavelengthAttrs = new LinkedList<Attribute>();
    /**
     * Also built outside putAttribute and held by no table. Only getLMaintenanceWlAttribute hands
     * it out.
     */
    private static final Attribute lMaintenanceWave = new Attribute("maintenance", 82);
    /**
     * Filled by getC80WlAttrs on first use and returned as is afterwards. Every caller that
     * reaches it gets the same array instance.
     */
    private static Attribute[] c80Attrs;
    /**
     * putAttribute compares list identity against these two lists to keep their entries out of the
     * DWDM set. The entries still enter allWavelengthsAttrs.
     */
    private static final List<Attribute> cwdmWavelengthAttrs = new LinkedList<Attribute>();
    private static final List<Attribute> reachSpecWavelengthAttrs = new LinkedList<Attribute>();
    
    /**
     * Has int 0, like AUTOPROV, but is kept out of every table. addZeroAttribute puts it first,
     * and getWlAttribute returns it when nothing matches.
     */
    private static final Attribute FirstTunableWLAttr = new Attribute("First Tunable Wavelength", 0);
    
    /**
     * Its int 174 is the not-found result of getWavelengthFromWavelengthString, getLambdaFromLabel
     * and getLambdaFromCrsLambdaId. The attribute itself is not added to any table.
     */
    public static final Attribute UnknownWLAttr = new Attribute("UNKNOWN", 174);
    /**
     * Compared by int and by string form before any table search, so 0 and the AUTOPROV string map
     * to each other without touching the tables.
     */
    private static final Attribute AutoprovWLAttr = new Attribute("AUTOPROV", 0);
    
    /**
     * TreeSets order elements by Attribute's own comparison. That ordering sets the iteration
     * order of every scan below. When two entries compare equal, TreeSet.add keeps the one already
     * present.
     */
    private static final Set<Attribute> allWavelengthsAttrs = new TreeSet<Attribute>();
    private static final Set<Attribute> allDwdmWavelengthsAttrs = new TreeSet<Attribute>();
    
    //Key is crsLambdaId, Value is tnlmngrLambdaId
    private static final Map<Integer, Integer> crsLambdas = new HashMap<Integer, Integer>();

    /**
     * The constructor is private and every member is static, so the class is used only through
     * static calls.
     */
    private Wavelength() {
    }

    /**
     * Orders Attributes by comparing their getKey() results with compareTo. Any other argument,
     * null included, fails the instanceof test and throws ClassCastException.
     */
    public static class AttrSorter implements Comparator<Object> {

        public int compare(Object o1, Object o2) {
            if (o1 instanceof Attribute && o2 instanceof Attribute) {
                return ((Attribute) o1).getKey().compareTo(((Attribute) o2).getKey());
            } else {
                throw new ClassCastException("Cannot Cast to Attribute");
            }
        }
    }

    /**
     * Scans allWavelengthsAttrs in set order and returns the string form of the first entry whose
     * int matches. For example, 88 finds the entry added as "1533.47 nm". No match gives
     * "UNKNOWN". The value 0 returns AUTOPROV's string before the scan, so FirstTunableWLAttr,
     * which is also 0, is never reached here.
     */
    public static String getWavelengthStringFromWavelength(int wavelength) {
        if (wavelength == AutoprovWLAttr.getIntValue()) {
            return AutoprovWLAttr.toString();
        }

        String wlstr = null;

        Iterator<Attribute> it = allWavelengthsAttrs.iterator();
        // The scan stops as soon as a match sets wlstr.
        while (wlstr == null && it.hasNext()) {
            Attribute attr = it.next();
            if (attr.getIntValue() == wavelength) {
                wlstr = attr.toString();
            }
        }
        if (wlstr == null) {
            wlstr = "UNKNOWN";
        }

        return wlstr;
    }

    /**
     * Returns 0.0 for the AUTOPROV value and null when the string lookup yields "UNKNOWN".
     * Otherwise it parses the looked-up string.
     */
    public static Double getNumericWavelength(int wavlength) {
        if (Wavelength.AutoprovWLAttr.getIntValue() == wavlength) {
            return 0.0;
        }
        String wlStr = Wavelength.getWavelengthStringFromWavelength(wavlength);
        if ("UNKNOWN".equals(wlStr)) {
            return null;
        }
        // Removes every " nm" before parsing. If the string form is the label, "1530.33 nm" gives
        // 1530.33 and " 850 nm" gives 850.0, since Double.valueOf trims surrounding whitespace. A
        // string that is not a number after removal throws NumberFormatException.
        return Double.valueOf(wlStr.replace(" nm", ""));
    }

    /**
     * Inverse of getWavelengthStringFromWavelength. It needs an exact, case-sensitive match on the
     * string form. No match, or a null argument, gives 174.
     */
    public static int getWavelengthFromWavelengthString(String wavelengthString) {
        if (Wavelength.AutoprovWLAttr.toString().equals(wavelengthString)) {
            return Wavelength.AutoprovWLAttr.getIntValue();
        }

        int wavelength = 174;
        Iterator<Attribute> it = allWavelengthsAttrs.iterator();
        // 174 doubles as the "still searching" marker. No table entry holds 174, so the loop ends
        // only on a match or when the set is exhausted.
        while (wavelength == 174 && it.hasNext()) {
            Attribute attr = it.next();
            if (attr.toString().equals(wavelengthString)) {
                wavelength = attr.getIntValue();
            }
        }

        return wavelength;
    }

    /**
     * Unlike the string lookup, an unmatched int gives FirstTunableWLAttr, not UNKNOWN. So does 0,
     * since neither AUTOPROV nor FirstTunableWLAttr is in the set.
     */
    public static Attribute getWlAttribute(int wavelength) {
        Attribute attr = null;
        Iterator<Attribute> it = allWavelengthsAttrs.iterator();
        Attribute a = null;
        while (attr == null && it.hasNext()) {
            a = it.next();
            if (a.getIntValue() == wavelength) {
                attr = a;
            }
        }

        if (attr == null) {
            attr = FirstTunableWLAttr;
        }

        return attr;
    }
    
    /**
     * Returns the shared instance. It is not in allWavelengthsAttrs, so it is found only through
     * this getter.
     */
    public static Attribute getCMaintenanceWlAttribute() {
    	return cMaintenanceWave;
    }
    
    public static Attribute getLMaintenanceWlAttribute() {
    	return lMaintenanceWave;    	
    }
    
    /**
     * Copies the DWDM set into a new array and re-sorts it by key with AttrSorter. The result
     * follows getKey() order rather than the set's own ordering.
     */
    public static Attribute[] getDwdmWavelengthAttrs(){
    	Attribute[] attrs = allDwdmWavelengthsAttrs.toArray(new Attribute[]{});
    	Arrays.sort(attrs, new AttrSorter());
    	return attrs;
    }

    /**
     * Same as the DWDM copy, but over every entry, CWDM and reach included. addFirstTunable
     * prepends FirstTunableWLAttr, making the array one longer.
     */
    public static Attribute[] getAllWavelengthAttrs(boolean addFirstTunable) {
        Attribute[] attrs = allWavelengthsAttrs.toArray(new Attribute[]{});
        Arrays.sort(attrs, new AttrSorter());
        if (addFirstTunable) {
            attrs = addZeroAttribute(attrs);
        }
        return attrs;
    }

    /**
     * 40 returns the whole list in insertion order and 32 returns the filtered view. 80 returns
     * the cached merged array itself, not a copy.
     */
    private static Attribute[] getOchncCWavelengthAttrs(int channels) {
        if (channels == CHANNELS_40) {
            return ochncCWavelengthAttrs.toArray(new Attribute[0]);
        } else if (channels == CHANNELS_32) {
            Attribute[] ochncCWlAttrs = new Attribute[32];
            // Each pass copies four entries from source index 5*i to target index 4*i. i=0 copies
            // indexes 0 to 3 (values 1 to 4) and skips index 4 (88). i=1 copies 5 to 8 (values 5
            // to 8). The last pass copies 35 to 38 (29 to 32) and skips 39 (170). The result holds
            // 1 through 32, and the list is converted to a fresh array on every pass.
            for (int i = 0; i < 8; i++) {
                System.arraycopy((Attribute[]) ochncCWavelengthAttrs.toArray(new Attribute[0]), 4 * i + i, ochncCWlAttrs, 4 * i, 4);
            }
            return ochncCWlAttrs;
        } else if (channels == CHANNELS_80) {
        	return getC80WlAttrs();
        }
        else {
            return new Attribute[]{};
        }
    }
    
    /**
     * Same filtering over the even list. 32 channels keep 84, 85, 86, 87, 90, ... and drop every
     * fifth entry: 89, 95, and so on up to 171 at index 39.
     */
    private static Attribute[] getOchncCEWavelengthAttrs(int channels) {
        if (channels == CHANNELS_40) {
            return ochncCEWavelengthAttrs.toArray(new Attribute[0]);
        } else if (channels == CHANNELS_32) {
            Attribute[] ochncCWlAttrs = new Attribute[32];
            for (int i = 0; i < 8; i++) {
                System.arraycopy((Attribute[]) ochncCEWavelengthAttrs.toArray(new Attribute[0]), 4 * i + i, ochncCWlAttrs, 4 * i, 4);
            }
            return ochncCWlAttrs;
        } else if (channels == CHANNELS_80) {
        	return getC80WlAttrs();
        }
        else {
            return new Attribute[]{};
        }
    }
    
    /**
     * On the first call, puts the even then the odd C entries into one list and sorts them by key.
     * That gives 80 entries, since the two lists share no int. Later calls skip the build and
     * return the same array, so any change made to it would show in every later result.
     */
    private static Attribute[] getC80WlAttrs() {
    	if (c80Attrs == null) {
    		List<Attribute> attrList = new LinkedList<Attribute>();
    		attrList.addAll(ochncCEWavelengthAttrs);
    		attrList.addAll(ochncCWavelengthAttrs);
    		c80Attrs = attrList.toArray(new Attribute[] {});
    		Arrays.sort(c80Attrs, new AttrSorter());
    	}
    	return c80Attrs;
    }
    
    /**
     * 32 channels copy source indexes 8 to 39: values 34 to 72, then 147 to 169. This helper has
     * no 80-channel case, so 80 gives an empty array.
     */
    private static Attribute[] getOchncLWavelengthAttrs(int channels) {
        if (channels == CHANNELS_40) {
            return ochncLWavelengthAttrs.toArray(new Attribute[0]);
        } else if (channels == CHANNELS_32) {
            Attribute[] ochncLWlAttrs = new Attribute[32];
            System.arraycopy((Attribute[]) ochncLWavelengthAttrs.toArray(new Attribute[0]), 8, ochncLWlAttrs, 0, 32);
            return ochncLWlAttrs;
        } else {
            return new Attribute[]{};
        }
    }
    
    /**
     * Picks one 41-entry C list or 40-entry L list by band and parity, optionally with
     * FirstTunableWLAttr first. Any other band or parity gives an empty array.
     */
    public static Attribute[] getWavelengthAttrs(int band, int parity, boolean addFirstTunable) {
        if (band == C_BAND_SELECTOR) {
            if (parity == ODD_CHANNELS_SELECTOR) {
                return addFirstTunable ? addZeroAttribute(cOddWavelengthAttrs.toArray(
                        new Attribute[]{})) : cOddWavelengthAttrs.toArray(new Attribute[]{});
            } else if (parity == EVEN_CHANNELS_SELECTOR) {
                return addFirstTunable ? addZeroAttribute(cEvenWavelengthAttrs.toArray(
                        new Attribute[]{})) : cEvenWavelengthAttrs.toArray(new Attribute[]{});
            }
        } else if (band == L_BAND_SELECTOR) {
            if (parity == ODD_CHANNELS_SELECTOR) {
                return addFirstTunable ? addZeroAttribute(lOddWavelengthAttrs.toArray(
                        new Attribute[]{})) : lOddWavelengthAttrs.toArray(new Attribute[]{});
            } else if (parity == EVEN_CHANNELS_SELECTOR) {
                return addFirstTunable ? addZeroAttribute(lEvenWavelengthAttrs.toArray(
                        new Attribute[]{})) : lEvenWavelengthAttrs.toArray(new Attribute[]{});
            }
        }
        return new Attribute[]{};
    }
    
    /**
     * For the C band, 80 channels ignore parity and use the merged array. Other C cases use the
     * channel-filtered odd or even list. The L band ignores parity and uses the filtered L list.
     * The flag prepends cMaintenanceWave through wavelengthAttrs. Anything else, including a C
     * parity other than 0 or 1 with a count other than 80, returns the full sorted DWDM array and
     * ignores the flag.
     */
    public static Attribute[] getWavelengthAttrs(int band, int parity, int channels, boolean addFirstTunable) {
    	if (band == C_BAND_SELECTOR) {
    		if (channels == CHANNELS_80) {
            	return wavelengthAttrs(getC80WlAttrs(), addFirstTunable);
            }
    		else if (parity == ODD_CHANNELS_SELECTOR) {
                return wavelengthAttrs(getOchncCWavelengthAttrs(channels), addFirstTunable);
            } else if (parity == EVEN_CHANNELS_SELECTOR) {
                return wavelengthAttrs(getOchncCEWavelengthAttrs(channels), addFirstTunable);
            }
    	}
    	else if (band == L_BAND_SELECTOR) {
        	return wavelengthAttrs(getOchncLWavelengthAttrs(channels), addFirstTunable);
    	}
        return getDwdmWavelengthAttrs();
    }
    
    /**
     * Builds a new array one longer with FirstTunableWLAttr at index 0. For example, 41 entries
     * become 42. An empty input gives a one-entry array.
     */
    private static Attribute[] addZeroAttribute(Attribute[] attributeArray) {
        Attribute[] new_attrs = new Attribute[attributeArray.length + 1];
        new_attrs[0] = FirstTunableWLAttr;
        System.arraycopy(attributeArray, 0, new_attrs, 1, attributeArray.length);
        return new_attrs;
    }
    
    /**
     * Always copies, so even without the flag a caller gets a new array and never the cached
     * 80-channel one. With the flag, 32 entries become 33, with cMaintenanceWave at index 0.
     */
    private static Attribute[] wavelengthAttrs(Attribute[] attributeArray, boolean addMaintenanceWl) {
        Attribute[] new_attrs = addMaintenanceWl ? new Attribute[attributeArray.length + 1] : new Attribute[attributeArray.length];
        int i = 0;
        if (addMaintenanceWl) {
        	new_attrs[i++] = cMaintenanceWave;
        }
        System.arraycopy(attributeArray, 0, new_attrs, i, attributeArray.length);
        return new_attrs;
    }

    /**
     * Creates a new Attribute on every call. A pair that appears in two lists, such as 1 in ochncC
     * and cOdd, therefore becomes two separate objects. The sets keep only the first one added if
     * Attribute compares them equal.
     */
    private static void putAttribute(List<Attribute> wdmlist, int wavelength, String lambda) {
        Attribute attr = new Attribute(lambda, wavelength);
        wdmlist.add(attr);
        allWavelengthsAttrs.add(attr);
        // Compares list references, not contents. Any list other than these two counts as DWDM.
        if (wdmlist != cwdmWavelengthAttrs && wdmlist != reachSpecWavelengthAttrs) {
            allDwdmWavelengthsAttrs.add(attr);
        }
    }

    /* returns the offset of the lambda from the list start, or -1 if not found */
    public static int getLambdaLChannelOffset(int lambda, int channels) {
        // The offset depends on the channel count. Value 34 sits at 8 with 40 channels and at 0
        // with 32. 80, or any unsupported count, gives an empty array and so -1.
        Attribute[] attr = getOchncLWavelengthAttrs(channels);
        for (int i = 0; i < attr.length; i++) {
            if (attr[i].getIntValue() == lambda) {
                return i;
            }
        }
        return -1;
    }

    /***************************************
     *  For C Band Wavelengths              *
     ***************************************/
    public static int getLambdaCChannelOffset(int lambda, int channels) {
        // With 40 channels, value 5 is at index 5, after 88 at index 4. With 32 channels, 88 is
        // dropped and 5 moves to index 4. With 80, the search runs over the key-sorted merged
        // array.
        Attribute[] attr = getOchncCWavelengthAttrs(channels);
        for (int i = 0; i < attr.length; i++) {
            if (attr[i].getIntValue() == lambda) {
                return i;
            }
        }
        return -1;
    }
    
    /***************************************
     *  For C Band Even Wavelengths              *
     ***************************************/
    
    public static int getLambdaCEChannelOffset(int lambda, int channels) {
        // Same search over the even list. Value 90 is at 5 with 40 channels and at 4 with 32,
        // because 89 is dropped.
        Attribute[] attr = getOchncCEWavelengthAttrs(channels);
        for (int i = 0; i < attr.length; i++) {
            if (attr[i].getIntValue() == lambda) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the one shared instance. getWideWL recognises it by reference, so callers must pass
     * this object back rather than a copy.
     */
    public static Attribute getFirstTunableWLAttr() {
        return FirstTunableWLAttr;
    }

    /**
     * The C band is tested first, though the C and L lists share no int. Anything in neither, such
     * as CWDM or reach entries, gives "". Membership uses List.contains, so the result rests on
     * Attribute.equals.
     */
    public static String getBandString(Attribute lambdaAttr) {
        if (isCBandLambda(lambdaAttr)) {
            return "C";
        } else if (isLBandLambda(lambdaAttr)) {
            return "L";
        }
        return "";
    }

    /**
     * Parity comes only from the four c/l lists; the ochnc lists are not consulted. Odd is tested
     * first, and an entry in no parity list gives "".
     */
    public static String getParityString(Attribute lambdaAttr) {
        if (isOddLambda(lambdaAttr)) {
            return "odd";
        } else if (isEvenLambda(lambdaAttr)) {
            return "even";
        }
        return "";
    }

    /**
     * FirstTunableWLAttr, matched by reference, gets its bare string form. Any other entry gets
     * band and parity appended. An entry from cEvenWavelengthAttrs reads "<string> (C-Band,
     * even)", while an entry in no band list reads "<string> (-Band, )".
     */
    public static String getWideWL(Attribute wlAttr) {
        StringBuilder labelStr = new StringBuilder();
        labelStr.append(wlAttr.toString());

        if (FirstTunableWLAttr != wlAttr) {
            labelStr.append(" (").append(getBandString(wlAttr)).append("-Band, ").append(getParityString(wlAttr)).append(")");
        }
        return labelStr.toString();
    }

    /**
     * Returns the eight CWDM entries in insertion order without sorting, so value 74 sits fifth,
     * between 78 and 79.
     */
    public static Attribute[] getCwdmWavelengthAttrs(boolean addFirstTunable) {
        return addFirstTunable ? addZeroAttribute(cwdmWavelengthAttrs.toArray(new Attribute[]{})) : cwdmWavelengthAttrs.toArray(new Attribute[]{});
    }

    /**
     * Tests membership in the even C and L lists through List.contains, which uses
     * Attribute.equals.
     */
    public static boolean isEvenLambda(Attribute wlAttr) {
        return cEvenWavelengthAttrs.contains(wlAttr) || lEvenWavelengthAttrs.contains(wlAttr);
    }

    public static boolean isOddLambda(Attribute wlAttr) {
        return cOddWavelengthAttrs.contains(wlAttr) || lOddWavelengthAttrs.contains(wlAttr);
    }

    /**
     * A C entry is any entry in either C parity list. The extra 82 and 83 entries count, while the
     * ochnc lists are not checked.
     */
    public static boolean isCBandLambda(Attribute wlAttr) {
        return cOddWavelengthAttrs.contains(wlAttr) || cEvenWavelengthAttrs.contains(wlAttr);
    }


    public static boolean isLBandLambda(Attribute wlAttr) {
        return lOddWavelengthAttrs.contains(wlAttr) || lEvenWavelengthAttrs.contains(wlAttr);
    }
    
    /**
     * Appends " nm" when it is missing, so "1530.33" and "1530.33 nm" both give 1. Matching is
     * exact on the string form: "850" becomes "850 nm" and does not equal the entry added as " 850
     * nm". A null label throws NullPointerException at endsWith. No match gives 174.
     */
    public static int getLambdaFromLabel(String label) {
    	if (!label.endsWith(" nm")) {
    		label = label + " nm";
    	}
    	Iterator<Attribute> wlIte = allWavelengthsAttrs.iterator();
    	while (wlIte.hasNext()) {
    		Attribute wl = wlIte.next();
    		if (wl.toString().equals(label)) {
    			return wl.getIntValue();
    		}
    	}
    	return 174;
    }
    
    /**
     * Parses the id as a decimal int, so "13" maps to 88. A non-numeric string gives 174, and so
     * does null, since Integer.parseInt throws NumberFormatException for it. Any id outside the
     * keys 3 to 84 also gives 174.
     */
    public static int getLambdaFromCrsLambdaId(String crsLambdaId) {
    	int id;
    	try {
    		id = Integer.parseInt(crsLambdaId);
    	} catch (NumberFormatException nfe) {
    		return 174;
    	}
    	if (crsLambdas.containsKey(id)) {
    		return crsLambdas.get(id).intValue();
    	}
    	return 174;
    	
    }
    
    /**
     * Reverse lookup by linear scan of the map entries. 88 gives 13, while a value not in the map,
     * such as 131, gives -1. The comparison unboxes the stored Integer, so it compares numbers,
     * not references.
     */
    public static int getCrsLambdaIdFromLambda(int tnlmngrLambdaId) {
    	// containsValue already scans every entry. The loop below scans again to find the key.
    	if (crsLambdas.containsValue(tnlmngrLambdaId)) {
    		Iterator<Map.Entry<Integer, Integer>> wlIte = crsLambdas.entrySet().iterator();
    		while (wlIte.hasNext()) {
    			Map.Entry<Integer, Integer> wl = wlIte.next();
    			if (wl.getValue() == tnlmngrLambdaId) {
    				return wl.getKey();
    			}
    		}
    	}
    	return -1;
    }

    static {
        //ochncCWavelengthAttrs
        putAttribute(ochncCWavelengthAttrs, 1, "1530.33 nm");
        // This block must stay after every field initialiser: static initialisation runs in
        // textual order, so moving it above the lists would hit null fields. Each group of five
        // ends with one value from the 84 to 129 run (88 follows 4 here). The 32-channel view
        // relies on that layout.
        putAttribute(ochncCWavelengthAttrs, 2, "1531.12 nm");
        putAttribute(ochncCWavelengthAttrs, 3, "1531.90 nm");
        putAttribute(ochncCWavelengthAttrs, 4, "1532.68 nm");
        putAttribute(ochncCWavelengthAttrs, 88, "1533.47 nm");
        putAttribute(ochncCWavelengthAttrs, 5, "1534.25 nm");
        putAttribute(ochncCWavelengthAttrs, 6, "1535.04 nm");
        putAttribute(ochncCWavelengthAttrs, 7, "1535.82 nm");
        putAttribute(ochncCWavelengthAttrs, 8, "1536.61 nm");
        putAttribute(ochncCWavelengthAttrs, 94, "1537.40 nm");
        putAttribute(ochncCWavelengthAttrs, 9, "1538.19 nm");
        putAttribute(ochncCWavelengthAttrs, 10, "1538.98 nm");
        putAttribute(ochncCWavelengthAttrs, 11, "1539.77 nm");
        putAttribute(ochncCWavelengthAttrs, 12, "1540.56 nm");
        putAttribute(ochncCWavelengthAttrs, 100, "1541.35 nm");
        putAttribute(ochncCWavelengthAttrs, 13, "1542.14 nm");
        putAttribute(ochncCWavelengthAttrs, 14, "1542.94 nm");
        putAttribute(ochncCWavelengthAttrs, 15, "1543.73 nm");
        putAttribute(ochncCWavelengthAttrs, 16, "1544.53 nm");
        putAttribute(ochncCWavelengthAttrs, 106, "1545.32 nm");
        putAttribute(ochncCWavelengthAttrs, 17, "1546.12 nm");
        putAttribute(ochncCWavelengthAttrs, 18, "1546.92 nm");
        putAttribute(ochncCWavelengthAttrs, 19, "1547.72 nm");
        putAttribute(ochncCWavelengthAttrs, 20, "1548.51 nm");
        putAttribute(ochncCWavelengthAttrs, 112, "1549.32 nm");
        putAttribute(ochncCWavelengthAttrs, 21, "1550.12 nm");
        putAttribute(ochncCWavelengthAttrs, 22, "1550.92 nm");
        putAttribute(ochncCWavelengthAttrs, 23, "1551.72 nm");
        putAttribute(ochncCWavelengthAttrs, 24, "1552.52 nm");       
        putAttribute(ochncCWavelengthAttrs, 118, "1553.33 nm");
        putAttribute(ochncCWavelengthAttrs, 25, "1554.13 nm");
        putAttribute(ochncCWavelengthAttrs, 26, "1554.94 nm");
        putAttribute(ochncCWavelengthAttrs, 27, "1555.75 nm");
        putAttribute(ochncCWavelengthAttrs, 28, "1556.55 nm");
        putAttribute(ochncCWavelengthAttrs, 124, "1557.36 nm");
        putAttribute(ochncCWavelengthAttrs, 29, "1558.17 nm");
        putAttribute(ochncCWavelengthAttrs, 30, "1558.98 nm");
        putAttribute(ochncCWavelengthAttrs, 31, "1559.79 nm");
        putAttribute(ochncCWavelengthAttrs, 32, "1560.61 nm");
        putAttribute(ochncCWavelengthAttrs, 170, "1561.42 nm");
        
        //C-band EVEN
        putAttribute(ochncCEWavelengthAttrs, 84, "1530.72 nm");
        // Same five-entry layout as the odd list: 89 at index 4, 95 at index 9, and so on. The
        // 32-channel view drops these.
        putAttribute(ochncCEWavelengthAttrs, 85, "1531.51 nm");
        putAttribute(ochncCEWavelengthAttrs, 86, "1532.29 nm");
        putAttribute(ochncCEWavelengthAttrs, 87, "1533.07 nm");
        putAttribute(ochncCEWavelengthAttrs, 89, "1533.86 nm");
        putAttribute(ochncCEWavelengthAttrs, 90, "1534.64 nm");
        putAttribute(ochncCEWavelengthAttrs, 91, "1535.43 nm");
        putAttribute(ochncCEWavelengthAttrs, 92, "1536.22 nm");
        putAttribute(ochncCEWavelengthAttrs, 93, "1537.00 nm");
        putAttribute(ochncCEWavelengthAttrs, 95, "1537.79 nm");
        putAttribute(ochncCEWavelengthAttrs, 96, "1538.58 nm");
        putAttribute(ochncCEWavelengthAttrs, 97, "1539.37 nm");
        putAttribute(ochncCEWavelengthAttrs, 98, "1540.16 nm");
        putAttribute(ochncCEWavelengthAttrs, 99, "1540.95 nm");
        putAttribute(ochncCEWavelengthAttrs, 101, "1541.75 nm");
        putAttribute(ochncCEWavelengthAttrs, 102, "1542.54 nm");
        putAttribute(ochncCEWavelengthAttrs, 103, "1543.33 nm");
        putAttribute(ochncCEWavelengthAttrs, 104, "1544.13 nm");
        putAttribute(ochncCEWavelengthAttrs, 105, "1544.92 nm");
        putAttribute(ochncCEWavelengthAttrs, 107, "1545.72 nm");
        putAttribute(ochncCEWavelengthAttrs, 108, "1546.52 nm");
        putAttribute(ochncCEWavelengthAttrs, 109, "1547.32 nm");
        putAttribute(ochncCEWavelengthAttrs, 110, "1548.11 nm");
        putAttribute(ochncCEWavelengthAttrs, 111, "1548.91 nm");
        putAttribute(ochncCEWavelengthAttrs, 113, "1549.72 nm");
        putAttribute(ochncCEWavelengthAttrs, 114, "1550.52 nm");
        putAttribute(ochncCEWavelengthAttrs, 115, "1551.32 nm");
        putAttribute(ochncCEWavelengthAttrs, 116, "1552.12 nm");
        putAttribute(ochncCEWavelengthAttrs, 117, "1552.93 nm");
        putAttribute(ochncCEWavelengthAttrs, 119, "1553.73 nm");
        putAttribute(ochncCEWavelengthAttrs, 120, "1554.54 nm");
        putAttribute(ochncCEWavelengthAttrs, 121, "1555.34 nm");
        putAttribute(ochncCEWavelengthAttrs, 122, "1556.15 nm");
        putAttribute(ochncCEWavelengthAttrs, 123, "1556.96 nm");
        putAttribute(ochncCEWavelengthAttrs, 125, "1557.77 nm");
        putAttribute(ochncCEWavelengthAttrs, 126, "1558.58 nm");
        putAttribute(ochncCEWavelengthAttrs, 127, "1559.39 nm");
        putAttribute(ochncCEWavelengthAttrs, 128, "1560.20 nm");
        putAttribute(ochncCEWavelengthAttrs, 129, "1561.01 nm");
        putAttribute(ochncCEWavelengthAttrs, 171, "1561.83 nm");
        
        //ochncLWavelengthAttrs
        putAttribute(ochncLWavelengthAttrs, 131, "1571.24 nm");
        // The first eight entries (131 to 145) fall outside the 32-channel view. The entries for
        // 34 to 72 and 147 to 169 form it.
        putAttribute(ochncLWavelengthAttrs, 133, "1572.06 nm");
        putAttribute(ochncLWavelengthAttrs, 135, "1572.89 nm");
        putAttribute(ochncLWavelengthAttrs, 137, "1573.71 nm");
        putAttribute(ochncLWavelengthAttrs, 139, "1574.54 nm");
        putAttribute(ochncLWavelengthAttrs, 141, "1575.37 nm");
        putAttribute(ochncLWavelengthAttrs, 143, "1576.20 nm");
        putAttribute(ochncLWavelengthAttrs, 145, "1577.03 nm");
        putAttribute(ochncLWavelengthAttrs, 34, "1577.86 nm");
        putAttribute(ochncLWavelengthAttrs, 36, "1578.69 nm");
        putAttribute(ochncLWavelengthAttrs, 38, "1579.52 nm");
        putAttribute(ochncLWavelengthAttrs, 40, "1580.35 nm");
        putAttribute(ochncLWavelengthAttrs, 42, "1581.18 nm");
        putAttribute(ochncLWavelengthAttrs, 44, "1582.02 nm");
        putAttribute(ochncLWavelengthAttrs, 46, "1582.85 nm");
        putAttribute(ochncLWavelengthAttrs, 48, "1583.69 nm");
        putAttribute(ochncLWavelengthAttrs, 50, "1584.53 nm");
        putAttribute(ochncLWavelengthAttrs, 52, "1585.36 nm");
        putAttribute(ochncLWavelengthAttrs, 54, "1586.20 nm");
        putAttribute(ochncLWavelengthAttrs, 56, "1587.04 nm");
        putAttribute(ochncLWavelengthAttrs, 58, "1587.88 nm");
        putAttribute(ochncLWavelengthAttrs, 60, "1588.73 nm");
        putAttribute(ochncLWavelengthAttrs, 62, "1589.57 nm");
        putAttribute(ochncLWavelengthAttrs, 64, "1590.41 nm");
        putAttribute(ochncLWavelengthAttrs, 66, "1591.26 nm");
        putAttribute(ochncLWavelengthAttrs, 68, "1592.10 nm");
        putAttribute(ochncLWavelengthAttrs, 70, "1592.95 nm");
        putAttribute(ochncLWavelengthAttrs, 72, "1593.79 nm");
        putAttribute(ochncLWavelengthAttrs, 147, "1594.64 nm");
        putAttribute(ochncLWavelengthAttrs, 149, "1595.49 nm");
        putAttribute(ochncLWavelengthAttrs, 151, "1596.34 nm");
        putAttribute(ochncLWavelengthAttrs, 153, "1597.19 nm");
        putAttribute(ochncLWavelengthAttrs, 155, "1598.04 nm");
        putAttribute(ochncLWavelengthAttrs, 157, "1598.89 nm");
        putAttribute(ochncLWavelengthAttrs, 159, "1599.75 nm");
        putAttribute(ochncLWavelengthAttrs, 161, "1600.60 nm");
        putAttribute(ochncLWavelengthAttrs, 163, "1601.46 nm");
        putAttribute(ochncLWavelengthAttrs, 165, "1602.31 nm");
        putAttribute(ochncLWavelengthAttrs, 167, "1603.17 nm");
        putAttribute(ochncLWavelengthAttrs, 169, "1604.03 nm");
        
        //cOddWavelengthAttrs
        putAttribute(cOddWavelengthAttrs, 82, "1529.55 nm");
        // These repeat pairs already added from ochncCWavelengthAttrs, as new objects. They enter
        // the sets only if Attribute's ordering sees them as distinct; otherwise the earlier
        // objects stay.
        putAttribute(cOddWavelengthAttrs, 1, "1530.33 nm");
        putAttribute(cOddWavelengthAttrs, 2, "1531.12 nm");
        putAttribute(cOddWavelengthAttrs, 3, "1531.90 nm");
        putAttribute(cOddWavelengthAttrs, 4, "1532.68 nm");
        putAttribute(cOddWavelengthAttrs, 88, "1533.47 nm");
        putAttribute(cOddWavelengthAttrs, 5, "1534.25 nm");
        putAttribute(cOddWavelengthAttrs, 6, "1535.04 nm");
        putAttribute(cOddWavelengthAttrs, 7, "1535.82 nm");
        putAttribute(cOddWavelengthAttrs, 8, "1536.61 nm");
        putAttribute(cOddWavelengthAttrs, 94, "1537.40 nm");
        putAttribute(cOddWavelengthAttrs, 9, "1538.19 nm");
        putAttribute(cOddWavelengthAttrs, 10, "1538.98 nm");
        putAttribute(cOddWavelengthAttrs, 11, "1539.77 nm");
        putAttribute(cOddWavelengthAttrs, 12, "1540.56 nm");
        putAttribute(cOddWavelengthAttrs, 100, "1541.35 nm");
        putAttribute(cOddWavelengthAttrs, 13, "1542.14 nm");
        putAttribute(cOddWavelengthAttrs, 14, "1542.94 nm");
        putAttribute(cOddWavelengthAttrs, 15, "1543.73 nm");
        putAttribute(cOddWavelengthAttrs, 16, "1544.53 nm");
        putAttribute(cOddWavelengthAttrs, 106, "1545.32 nm");
        putAttribute(cOddWavelengthAttrs, 17, "1546.12 nm");
        putAttribute(cOddWavelengthAttrs, 18, "1546.92 nm");
        putAttribute(cOddWavelengthAttrs, 19, "1547.72 nm");
        putAttribute(cOddWavelengthAttrs, 20, "1548.51 nm");
        putAttribute(cOddWavelengthAttrs, 112, "1549.32 nm");
        putAttribute(cOddWavelengthAttrs, 21, "1550.12 nm");
        putAttribute(cOddWavelengthAttrs, 22, "1550.92 nm");
        putAttribute(cOddWavelengthAttrs, 23, "1551.72 nm");
        putAttribute(cOddWavelengthAttrs, 24, "1552.52 nm");       
        putAttribute(cOddWavelengthAttrs, 118, "1553.33 nm");
        putAttribute(cOddWavelengthAttrs, 25, "1554.13 nm");
        putAttribute(cOddWavelengthAttrs, 26, "1554.94 nm");
        putAttribute(cOddWavelengthAttrs, 27, "1555.75 nm");
        putAttribute(cOddWavelengthAttrs, 28, "1556.55 nm");
        putAttribute(cOddWavelengthAttrs, 124, "1557.36 nm");
        putAttribute(cOddWavelengthAttrs, 29, "1558.17 nm");
        putAttribute(cOddWavelengthAttrs, 30, "1558.98 nm");
        putAttribute(cOddWavelengthAttrs, 31, "1559.79 nm");
        putAttribute(cOddWavelengthAttrs, 32, "1560.61 nm");
        putAttribute(cOddWavelengthAttrs, 170, "1561.42 nm");
        
        //C-band EVEN
        putAttribute(cEvenWavelengthAttrs, 83, "1529.94 nm");
        // Repeats the ochncCE pairs behind the extra 83 entry. Set membership follows the same
        // first-added rule.
        putAttribute(cEvenWavelengthAttrs, 84, "1530.72 nm");
        putAttribute(cEvenWavelengthAttrs, 85, "1531.51 nm");
        putAttribute(cEvenWavelengthAttrs, 86, "1532.29 nm");
        putAttribute(cEvenWavelengthAttrs, 87, "1533.07 nm");
        putAttribute(cEvenWavelengthAttrs, 89, "1533.86 nm");
        putAttribute(cEvenWavelengthAttrs, 90, "1534.64 nm");
        putAttribute(cEvenWavelengthAttrs, 91, "1535.43 nm");
        putAttribute(cEvenWavelengthAttrs, 92, "1536.22 nm");
        putAttribute(cEvenWavelengthAttrs, 93, "1537.00 nm");
        putAttribute(cEvenWavelengthAttrs, 95, "1537.79 nm");
        putAttribute(cEvenWavelengthAttrs, 96, "1538.58 nm");
        putAttribute(cEvenWavelengthAttrs, 97, "1539.37 nm");
        putAttribute(cEvenWavelengthAttrs, 98, "1540.16 nm");
        putAttribute(cEvenWavelengthAttrs, 99, "1540.95 nm");
        putAttribute(cEvenWavelengthAttrs, 101, "1541.75 nm");
        putAttribute(cEvenWavelengthAttrs, 102, "1542.54 nm");
        putAttribute(cEvenWavelengthAttrs, 103, "1543.33 nm");
        putAttribute(cEvenWavelengthAttrs, 104, "1544.13 nm");
        putAttribute(cEvenWavelengthAttrs, 105, "1544.92 nm");
        putAttribute(cEvenWavelengthAttrs, 107, "1545.72 nm");
        putAttribute(cEvenWavelengthAttrs, 108, "1546.52 nm");
        putAttribute(cEvenWavelengthAttrs, 109, "1547.32 nm");
        putAttribute(cEvenWavelengthAttrs, 110, "1548.11 nm");
        putAttribute(cEvenWavelengthAttrs, 111, "1548.91 nm");
        putAttribute(cEvenWavelengthAttrs, 113, "1549.72 nm");
        putAttribute(cEvenWavelengthAttrs, 114, "1550.52 nm");
        putAttribute(cEvenWavelengthAttrs, 115, "1551.32 nm");
        putAttribute(cEvenWavelengthAttrs, 116, "1552.12 nm");
        putAttribute(cEvenWavelengthAttrs, 117, "1552.93 nm");
        putAttribute(cEvenWavelengthAttrs, 119, "1553.73 nm");
        putAttribute(cEvenWavelengthAttrs, 120, "1554.54 nm");
        putAttribute(cEvenWavelengthAttrs, 121, "1555.34 nm");
        putAttribute(cEvenWavelengthAttrs, 122, "1556.15 nm");
        putAttribute(cEvenWavelengthAttrs, 123, "1556.96 nm");
        putAttribute(cEvenWavelengthAttrs, 125, "1557.77 nm");
        putAttribute(cEvenWavelengthAttrs, 126, "1558.58 nm");
        putAttribute(cEvenWavelengthAttrs, 127, "1559.39 nm");
        putAttribute(cEvenWavelengthAttrs, 128, "1560.20 nm");
        putAttribute(cEvenWavelengthAttrs, 129, "1561.01 nm");
        putAttribute(cEvenWavelengthAttrs, 171, "1561.83 nm");
        
        //lOddWavelengthAttrs
        putAttribute(lOddWavelengthAttrs, 130, "1570.83 nm");
        // The L odd values (130 to 144, 33 to 71, 146 to 168) share no int with the L even list,
        // so each L entry belongs to exactly one parity.
        putAttribute(lOddWavelengthAttrs, 132, "1571.65 nm");
        putAttribute(lOddWavelengthAttrs, 134, "1572.48 nm");
        putAttribute(lOddWavelengthAttrs, 136, "1573.30 nm");
        putAttribute(lOddWavelengthAttrs, 138, "1574.13 nm");
        putAttribute(lOddWavelengthAttrs, 140, "1574.95 nm");
        putAttribute(lOddWavelengthAttrs, 142, "1575.78 nm");
        putAttribute(lOddWavelengthAttrs, 144, "1576.61 nm");
        putAttribute(lOddWavelengthAttrs, 33, "1577.44 nm");
        putAttribute(lOddWavelengthAttrs, 35, "1578.27 nm");
        putAttribute(lOddWavelengthAttrs, 37, "1579.10 nm");
        putAttribute(lOddWavelengthAttrs, 39, "1579.93 nm");
        putAttribute(lOddWavelengthAttrs, 41, "1580.77 nm");
        putAttribute(lOddWavelengthAttrs, 43, "1581.60 nm");
        putAttribute(lOddWavelengthAttrs, 45, "1582.44 nm");
        putAttribute(lOddWavelengthAttrs, 47, "1583.27 nm");
        putAttribute(lOddWavelengthAttrs, 49, "1584.11 nm");
        putAttribute(lOddWavelengthAttrs, 51, "1584.95 nm");
        putAttribute(lOddWavelengthAttrs, 53, "1585.78 nm");
        putAttribute(lOddWavelengthAttrs, 55, "1586.62 nm");
        putAttribute(lOddWavelengthAttrs, 57, "1587.46 nm");
        putAttribute(lOddWavelengthAttrs, 59, "1588.30 nm");
        putAttribute(lOddWavelengthAttrs, 61, "1589.15 nm");
        putAttribute(lOddWavelengthAttrs, 63, "1589.99 nm");
        putAttribute(lOddWavelengthAttrs, 65, "1590.83 nm");
        putAttribute(lOddWavelengthAttrs, 67, "1591.68 nm");
        putAttribute(lOddWavelengthAttrs, 69, "1592.52 nm");
        putAttribute(lOddWavelengthAttrs, 71, "1593.37 nm");
        putAttribute(lOddWavelengthAttrs, 146, "1594.22 nm");
        putAttribute(lOddWavelengthAttrs, 148, "1595.06 nm");
        putAttribute(lOddWavelengthAttrs, 150, "1595.91 nm");
        putAttribute(lOddWavelengthAttrs, 152, "1596.76 nm");
        putAttribute(lOddWavelengthAttrs, 154, "1597.62 nm");
        putAttribute(lOddWavelengthAttrs, 156, "1598.47 nm");
        putAttribute(lOddWavelengthAttrs, 158, "1599.32 nm");
        putAttribute(lOddWavelengthAttrs, 160, "1600.17 nm");
        putAttribute(lOddWavelengthAttrs, 162, "1601.03 nm");
        putAttribute(lOddWavelengthAttrs, 164, "1601.88 nm");
        putAttribute(lOddWavelengthAttrs, 166, "1602.74 nm");
        putAttribute(lOddWavelengthAttrs, 168, "1603.60 nm");
        
        //lEvenWavelengthAttrs
        putAttribute(lEvenWavelengthAttrs, 131, "1571.24 nm");
        // Identical pairs to ochncLWavelengthAttrs, created again as separate objects.
        putAttribute(lEvenWavelengthAttrs, 133, "1572.06 nm");
        putAttribute(lEvenWavelengthAttrs, 135, "1572.89 nm");
        putAttribute(lEvenWavelengthAttrs, 137, "1573.71 nm");
        putAttribute(lEvenWavelengthAttrs, 139, "1574.54 nm");
        putAttribute(lEvenWavelengthAttrs, 141, "1575.37 nm");
        putAttribute(lEvenWavelengthAttrs, 143, "1576.20 nm");
        putAttribute(lEvenWavelengthAttrs, 145, "1577.03 nm");
        putAttribute(lEvenWavelengthAttrs, 34, "1577.86 nm");
        putAttribute(lEvenWavelengthAttrs, 36, "1578.69 nm");
        putAttribute(lEvenWavelengthAttrs, 38, "1579.52 nm");
        putAttribute(lEvenWavelengthAttrs, 40, "1580.35 nm");
        putAttribute(lEvenWavelengthAttrs, 42, "1581.18 nm");
        putAttribute(lEvenWavelengthAttrs, 44, "1582.02 nm");
        putAttribute(lEvenWavelengthAttrs, 46, "1582.85 nm");
        putAttribute(lEvenWavelengthAttrs, 48, "1583.69 nm");
        putAttribute(lEvenWavelengthAttrs, 50, "1584.53 nm");
        putAttribute(lEvenWavelengthAttrs, 52, "1585.36 nm");
        putAttribute(lEvenWavelengthAttrs, 54, "1586.20 nm");
        putAttribute(lEvenWavelengthAttrs, 56, "1587.04 nm");
        putAttribute(lEvenWavelengthAttrs, 58, "1587.88 nm");
        putAttribute(lEvenWavelengthAttrs, 60, "1588.73 nm");
        putAttribute(lEvenWavelengthAttrs, 62, "1589.57 nm");
        putAttribute(lEvenWavelengthAttrs, 64, "1590.41 nm");
        putAttribute(lEvenWavelengthAttrs, 66, "1591.26 nm");
        putAttribute(lEvenWavelengthAttrs, 68, "1592.10 nm");
        putAttribute(lEvenWavelengthAttrs, 70, "1592.95 nm");
        putAttribute(lEvenWavelengthAttrs, 72, "1593.79 nm");
        putAttribute(lEvenWavelengthAttrs, 147, "1594.64 nm");
        putAttribute(lEvenWavelengthAttrs, 149, "1595.49 nm");
        putAttribute(lEvenWavelengthAttrs, 151, "1596.34 nm");
        putAttribute(lEvenWavelengthAttrs, 153, "1597.19 nm");
        putAttribute(lEvenWavelengthAttrs, 155, "1598.04 nm");
        putAttribute(lEvenWavelengthAttrs, 157, "1598.89 nm");
        putAttribute(lEvenWavelengthAttrs, 159, "1599.75 nm");
        putAttribute(lEvenWavelengthAttrs, 161, "1600.60 nm");
        putAttribute(lEvenWavelengthAttrs, 163, "1601.46 nm");
        putAttribute(lEvenWavelengthAttrs, 165, "1602.31 nm");
        putAttribute(lEvenWavelengthAttrs, 167, "1603.17 nm");
        putAttribute(lEvenWavelengthAttrs, 169, "1604.03 nm");
        
        //cwdmWavelength
        putAttribute(cwdmWavelengthAttrs, 75, "1470 nm");
        // These labels have no decimals. They go into allWavelengthsAttrs, so int and string
        // lookups find them, but they are kept out of the DWDM set.
        putAttribute(cwdmWavelengthAttrs, 76, "1490 nm");
        putAttribute(cwdmWavelengthAttrs, 77, "1510 nm");
        putAttribute(cwdmWavelengthAttrs, 78, "1530 nm");
        putAttribute(cwdmWavelengthAttrs, 74, "1550 nm");
        putAttribute(cwdmWavelengthAttrs, 79, "1570 nm");
        putAttribute(cwdmWavelengthAttrs, 80, "1590 nm");
        putAttribute(cwdmWavelengthAttrs, 81, "1610 nm");
        
        //reachSpecWavelengthAttrs
        putAttribute(reachSpecWavelengthAttrs, 172, " 850 nm");
        // The 850 label carries a leading space, so string and label lookups must include it to
        // match.
        putAttribute(reachSpecWavelengthAttrs, 73, "1310 nm");
        
        // Keys run from 3 to 84 without gaps, and all 82 values are distinct, so
        // getCrsLambdaIdFromLambda finds at most one key per value. Keys 3 and 4 map to 82 and 83,
        // the entries that lead the odd and even C lists.
        crsLambdas.put(3, 82);
        crsLambdas.put(4, 83);
        crsLambdas.put(5, 1);
        crsLambdas.put(6, 84);
        crsLambdas.put(7, 2);
        crsLambdas.put(8, 85);
        crsLambdas.put(9, 3);
        crsLambdas.put(10, 86);
        crsLambdas.put(11, 4);
        crsLambdas.put(12, 87);
        crsLambdas.put(13, 88);
        crsLambdas.put(14, 89);
        crsLambdas.put(15, 5);
        crsLambdas.put(16, 90);
        crsLambdas.put(17, 6);
        crsLambdas.put(18, 91);
        crsLambdas.put(19, 7);
        crsLambdas.put(20, 92);
        crsLambdas.put(21, 8);
        crsLambdas.put(22, 93);
        crsLambdas.put(23, 94);
        crsLambdas.put(24, 95);
        crsLambdas.put(25, 9);
        crsLambdas.put(26, 96);
        crsLambdas.put(27, 10);
        crsLambdas.put(28, 97);
        crsLambdas.put(29, 11);
        crsLambdas.put(30, 98);
        crsLambdas.put(31, 12);
        crsLambdas.put(32, 99);
        crsLambdas.put(33, 100);
        crsLambdas.put(34, 101);
        crsLambdas.put(35, 13);
        crsLambdas.put(36, 102);
        crsLambdas.put(37, 14);
        crsLambdas.put(38, 103);
        crsLambdas.put(39, 15);
        crsLambdas.put(40, 104);
        crsLambdas.put(41, 16);
        crsLambdas.put(42, 105);
        crsLambdas.put(43, 106);
        crsLambdas.put(44, 107);
        crsLambdas.put(45, 17);
        crsLambdas.put(46, 108);
        crsLambdas.put(47, 18);
        crsLambdas.put(48, 109);
        crsLambdas.put(49, 19);
        crsLambdas.put(50, 110);
        crsLambdas.put(51, 20);
        crsLambdas.put(52, 111);
        crsLambdas.put(53, 112);
        crsLambdas.put(54, 113);
        crsLambdas.put(55, 21);
        crsLambdas.put(56, 114);
        crsLambdas.put(57, 22);
        crsLambdas.put(58, 115);
        crsLambdas.put(59, 23);
        crsLambdas.put(60, 116);
        crsLambdas.put(61, 24);
        crsLambdas.put(62, 117);
        crsLambdas.put(63, 118);
        crsLambdas.put(64, 119);
        crsLambdas.put(65, 25);
        crsLambdas.put(66, 120);
        crsLambdas.put(67, 26);
        crsLambdas.put(68, 121);
        crsLambdas.put(69, 27);
        crsLambdas.put(70, 122);
        crsLambdas.put(71, 28);
        crsLambdas.put(72, 123);
        crsLambdas.put(73, 124);
        crsLambdas.put(74, 125);
        crsLambdas.put(75, 29);
        crsLambdas.put(76, 126);
        crsLambdas.put(77, 30);
        crsLambdas.put(78, 127);
        crsLambdas.put(79, 31);
        crsLambdas.put(80, 128);
        crsLambdas.put(81, 32);
        crsLambdas.put(82, 129);
        // The last two keys map to 170 and 171, the entries that the 32-channel C views drop.
        crsLambdas.put(83, 170);
        crsLambdas.put(84, 171);

    }
}
