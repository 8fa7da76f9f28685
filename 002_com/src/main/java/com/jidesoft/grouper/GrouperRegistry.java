package com.jidesoft.grouper;

import com.jidesoft.utils.CacheMap;
import com.jidesoft.grouper.date.MonthGrouper;
import com.jidesoft.grouper.date.YearGrouper;

import java.util.Calendar;
import java.util.Date;

/**
 * This class is the registry of all known groupers.
 * <p/>
 */
public class GrouperRegistry {

    /**
     * All groupers live in this one static registry, keyed by type and GrouperKey.
     */
    private static CacheMap registry = new CacheMap(GrouperKey.DEFAULT);
    private static Grouper defaultGrouper = null;
    private static boolean initialized = false;
    /**
     * Set while initialize runs, so the register calls it makes do not re-enter initialize.
     */
    private static boolean initializing = false;
    private static boolean enabled = true;

    /**
     * Register the grouper for the given class and key.
     *
     * @param type    the type
     * @param grouper the grouper
     * @param key     the grouper's key
     */
    public static void register(Class type, Grouper grouper, GrouperKey key) {
        if (type == null) {
            throw new IllegalArgumentException("Parameter class cannot be null");
        }
        if (key == null) {
            key = GrouperKey.DEFAULT;
        }
        // Built-ins are registered before the caller's entry. The initializing check stops endless
        // recursion, because initialized is set only once initialize finishes.
        if (isEnabled() && !initializing)
            initialize();
        registry.register(type, grouper, key);
    }

    /**
     * Gets the grouper for the given class and key.
     *
     * @param type the type
     * @param key  the grouper's key
     * @return the grouper or null if not found
     */
    public static Grouper lookup(Class type, GrouperKey key) {
        // Lookups trigger the one-time registration of the built-in groupers.
        if (isEnabled())
            initialize();
        if (key == null) {
            key = GrouperKey.DEFAULT;
        }
        Grouper selected = (Grouper) registry.getRegisteredObject(type, key);
        if (selected != null)
            return selected;

        // Fallback used when no grouper matches the type and key.
        return defaultGrouper;
    }

    /**
     * Checks whether or not the grouper system is enabled.
     *
     * @return true if the grouper system is enabled. Default is true.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Initializes the grouper registry.
     * This method is called once to register built-in grouper.
     */
    public static void initialize() {
        if (initialized) {
            return;
        }

        // Marks registration in progress before any register call, which would otherwise recurse
        // back here.
        initializing = true;
        try {
            YearGrouper yearGrouper = new YearGrouper();
            register(Date.class, yearGrouper, YearGrouper.yearKey);
            register(Calendar.class, yearGrouper, YearGrouper.yearKey);
            register(Long.class, yearGrouper, YearGrouper.yearKey);

            MonthGrouper monthGrouper = new MonthGrouper();
            register(Date.class, monthGrouper, MonthGrouper.monthKey);
            register(Calendar.class, monthGrouper, MonthGrouper.monthKey);
            register(Long.class, monthGrouper, MonthGrouper.monthKey);
        }
        finally {
            initializing = false;
            initialized = true;
        }
    }


}
