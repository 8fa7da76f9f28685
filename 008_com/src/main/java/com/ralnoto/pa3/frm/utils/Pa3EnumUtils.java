package com.ralnoto.pa3.frm.utils;

import com.ralnoto.pa3.frm.datadescriptors.Pa3TtcnDataDescriptors;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Class contains useful utilities handling enum types.
 */
public class Pa3EnumUtils {
        
    /** 
     * Converts the given array of enumerations to a list of {@link String}.
     * 
     * @param aValues  array of enums to convert into strings
     * @return  list of {@link String}
     */
    public static <T extends Enum<T>> List<String> enumToStringList(T[] aValues) {
        // Uses name(), so an overridden toString() does not affect the output; order follows the
        // array.
        List<String> result = new ArrayList<String>();
        for (T value : aValues) {
            result.add(value.name());
        }
        return result;
    }

    /**
     * Converts the given array of enumerations to a set of {@link String}.
     * 
     * @param aValues  array of enums to convert into strings
     * @return  set of {@link String}
     */
    public static <T extends Enum<T>> Set<String> enumToStringSet(T[] aValues) {
        // LinkedHashSet keeps array order and drops duplicate entries from the array.
        Set<String> result = new LinkedHashSet<>();
        for (T value : aValues) {
            result.add(value.name());
        }
        return result;
    }
    
    /** 
     * Converts the given array of enumerations to a list of {@link String}
     * except if the enum is contained in the given list of excluded enums.
     * 
     * @param aValues  array of enums to convert into strings
     * @param aExclude list of enums to exclude from the conversion
     * @return  list of {@link String}
     */
    public static <T extends Enum<T>> List<String> enumToStringList(T[] aValues, List<T> aExclude) {
        List<String> result = new ArrayList<String>();
        for (T value : aValues) {
            // Checks membership with contains on the list, one linear scan per value; aExclude
            // must not be null.
            if (!aExclude.contains(value)) {
                result.add(value.name());
            }
        }
        return result;
    }
    
    /** 
     * Converts the given array of TTCN enumerations that are tagged as
     * "IsPublic" to a list of {@link String}.
     * 
     * @param aValues  array of enums to convert into strings
     * @return  list of {@link String}
     */
    public static <T extends Pa3TtcnDataDescriptors.DATA_KEY_ITEMS> List<String> enumTtcnPublicToStringList(T[] aValues) {
        List<String> result = new ArrayList<String>();
        for (T value : aValues) {
            // Only values whose isPublic() returns true are kept, in array order.
            if (value.isPublic()) {
                result.add(value.name());
            }
        }
        return result;
    }
}
