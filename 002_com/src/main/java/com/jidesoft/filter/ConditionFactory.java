/*
 * Keeps one ordered list of ConditionDefinition providers per Class, and answers which providers
 * apply to a type by walking its class, interfaces, superclasses, primitive wrapper and Object.
 * registerDefaults fills these lists for strings, booleans, dates, calendars, numbers, primitives
 * and enums. getInstance creates one shared factory on its first call and registers the defaults
 * on it. createFilter turns a chosen definition into a Criterion and stamps it with that
 * definition and its id.
 */
package com.jidesoft.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A registry for all of the registered ConditionDefinitions.
 */
public class ConditionFactory {
    // Opaque-predicate flag of the obfuscated build; never set.
    public static int state;
    /**
     * Maps a Class key to a raw List of ConditionDefinition in registration order. The list for a
     * type is created by the first register call for that type.
     */
    private Map factoriesByType = new HashMap();
    /**
     * Created by getInstance, which also registers the defaults on it.
     */
    private static ConditionFactory instance;

    /**
     * Registers a filter provider for a specific kind of type.
     * It is added after the ones already registered for that type.
     *
     * @param filterType     the type of the filter
     * @param filterProvider the provider for the filter
     */
    public void register(Class filterType, ConditionDefinition filterProvider) {
        register(filterType, filterProvider, -1);
    }

    /**
     * Registers a filter provider for a specific kind of type
     * at the specified position in the list for that type. -1 or a position beyond the end appends it.
     *
     * @param filterType     the type of the filter
     * @param filterProvider the provider for the filter
     * @param priority       the position of the filter
     */

    public void register(Class filterType, ConditionDefinition filterProvider, int priority) {
        List filterProviders = (List) factoriesByType.get(filterType);
        if (filterProviders == null) {
            filterProviders = new ArrayList();
            factoriesByType.put(filterType, filterProviders);
        }

        // Inserts at priority only when it is below the current size and not -1. With 3 providers,
        // priority 1 inserts at index 1 and shifts the rest, while 3 or 7 appends. Any other
        // negative value reaches List.add(int, Object) and throws IndexOutOfBoundsException.
        if (priority < filterProviders.size() && priority != -1) {
            filterProviders.add(priority, filterProvider);
        } else {
            filterProviders.add(filterProvider);
        }
    }

    /**
     * Gets all the filter providers for an object type.
     * <p/>
     * The providers registered for the type, its interfaces, its superclasses and their interfaces are included.
     * <p/>
     * For a primitive type, those registered for its wrapper class and, except for char and boolean, for Number are included.
     * <p/>
     * Those registered for Object.class are always included, last.
     * <p/>
     * A provider whose id has already been added is skipped.
     *
     * @param objectType an object type
     * @return a list of filter providers
     */
    public List getFilterFactories(Class objectType) {
        // A null type yields a new empty list rather than null.
        if (objectType == null) {
            return new ArrayList();
        }
        List factories = new ArrayList();

        // The order of this list sets the order of the result: first the type, then its direct
        // interfaces, then each superclass followed by its interfaces. Entries that come earlier
        // win when ids repeat.
        List additionalTypes = new ArrayList();
        additionalTypes.add(objectType);
        // Only direct interfaces are added, here and for each superclass; interfaces that those
        // interfaces extend are not looked up.
        additionalTypes.addAll(Arrays.asList(objectType.getInterfaces()));
        Class superClass = objectType;
        // Superclasses are never interfaces, so for a class this loop ends only through the break,
        // when getSuperclass returns null above Object or for a primitive. Either way, and for an
        // interface where the loop never runs, superClass equals objectType afterwards, so the
        // checks below test the requested type itself.
        while (!superClass.isInterface()) {
            superClass = superClass.getSuperclass();
            if (superClass == null) {
                superClass = objectType;
                break;
            }
            additionalTypes.add(superClass);
            additionalTypes.addAll(Arrays.asList(superClass.getInterfaces()));
        }

        // A primitive adds its wrapper and, except for char and boolean, Number. For example,
        // int.class gives the lookup order int, Integer, Number, Object, so where a provider id is
        // registered under both int and Integer, the one registered under int is kept.
        if (superClass == int.class) {
            additionalTypes.add(Integer.class);
            additionalTypes.add(Number.class);
            superClass = objectType;
        }

        if (superClass == double.class) {
            additionalTypes.add(Double.class);
            additionalTypes.add(Number.class);
            superClass = objectType;
        }

        if (superClass == float.class) {
            additionalTypes.add(Float.class);
            additionalTypes.add(Number.class);
            superClass = objectType;
        }

        if (superClass == long.class) {
            additionalTypes.add(Long.class);
            additionalTypes.add(Number.class);
            superClass = objectType;
        }

        if (superClass == short.class) {
            additionalTypes.add(Short.class);
            additionalTypes.add(Number.class);
            superClass = objectType;
        }

        if (superClass == char.class) {
            additionalTypes.add(Character.class);
            superClass = objectType;
        }

        if (superClass == byte.class) {
            additionalTypes.add(Byte.class);
            additionalTypes.add(Number.class);
            superClass = objectType;
        }

        if (superClass == boolean.class) {
            additionalTypes.add(Boolean.class);
        }

        // Appended only if it is not already present. For a class the walk has already added
        // Object, so this step adds it for interfaces and primitives.
        if (!additionalTypes.contains(Object.class)) {
            additionalTypes.add(Object.class);
        }
        Set ids = new HashSet(); // ids already added, so that each provider is listed only once

        for (Object additionalType : additionalTypes) {
            List filterProviders = (List) factoriesByType.get(additionalType);
            if (filterProviders != null) {
                for (Object filterProvider1 : filterProviders) {
                    ConditionDefinition filterProvider = (ConditionDefinition) filterProvider1;
                    // Duplicates are judged by getId, not by identity, so a different provider
                    // object whose id was already seen is dropped.
                    if (!ids.contains(filterProvider.getId())) {
                        factories.add(filterProvider);
                        ids.add(filterProvider.getId());
                    }
                }
            }
        }
        return factories;
    }

    /**
     * Each call appends to the lists, so calling this a second time registers every provider
     * twice. getFilterFactories still lists each id only once.
     */
    public void registerDefaults() {
        registerStringFactories(String.class, "string");

        registerBooleanFactories(Boolean.class, "boolean");

        // Date and Calendar get separate provider instances that share the key "date".
        registerDateFactories(Date.class, "date");
        registerDateFactories(Calendar.class, "date");

        // Byte.class and Short.class get no lists of their own, but a lookup for either reaches
        // the Number providers as their superclass.
        registerNumberFactories(Number.class, "number");
        registerNumberFactories(Integer.class, "number");
        registerNumberFactories(Double.class, "number");
        registerNumberFactories(Float.class, "number");
        registerNumberFactories(Short.class, "number");
        registerNumberFactories(Long.class, "number");

        // These are keyed by the primitive Class objects, and a lookup for one of them, e.g.
        // double.class, finds them before those of the wrapper, so with equal ids the
        // primitive-keyed instances are the ones returned.
        registerNumberFactories(Integer.TYPE, "number");
        registerNumberFactories(Double.TYPE, "number");
        registerNumberFactories(Float.TYPE, "number");
        registerNumberFactories(Long.TYPE, "number");
        registerNumberFactories(Byte.TYPE, "number");

        // Registered under Enum.class, which a lookup for any enum class reaches through the
        // superclass walk. The enum providers use the key "string".
        registerEnumFactories(Enum.class, "string");
    }

    private void registerEnumFactories(Class type, String key) {
        register(type, new AllFilterProvider(this, key));
        register(type, new EqualCondition(this, type, key));
        register(type, new NotEqualCondition(this, type, key));
        register(type, new InValuesCondition(this, type, key));
        register(type, new EqualToCondition(this, type, key));
        register(type, new AnyCondition(this, key));
        register(type, new EmptyCondition2(this, key));
    }

    private void registerStringFactories(Class type, String key) {
        register(type, new AllCondition(this, key));
        register(type, new EqualCondition(this, type, key));
        // Strings get NotEqualFilterProvider, whose createFilter casts its first argument to
        // String.
        register(type, new NotEqualFilterProvider(this, type, key));
        register(type, new InArrayCondition(this, type, key));
        register(type, new NotInArrayCondition(this, type, key));
        register(type, new EmptyCondition(this, key));
        register(type, new NotEmptyCondition(this, key));
        register(type, new StringStartsWithCondition(this, type, key));
        register(type, new StringEndsWithCondition(this, type, key));
        register(type, new StringContainsCondition(this, type, key));
        register(type, new StringMatchesCondition(this, type, key));
    }

    private void registerBooleanFactories(Class type, String key) {
        register(type, new AllCondition(this, key));
        register(type, new TrueCondition(this, key));
        register(type, new FalseCondition(this, key));
    }

    private void registerDateFactories(Class type, String key) {
        register(type, new AnyCondition(this, key));
        register(type, new EqualToCondition(this, type, key));
        register(type, new InCondition(this, type, key));
        register(type, new NotInCondition(this, type, key));
        register(type, new EmptyCondition(this, key));
        register(type, new NotEmptyCondition(this, key));
        register(type, new GreaterThanCondition(this, type, key));
        register(type, new GreaterOrEqualCondition(this, type, key));
        register(type, new LessThanCondition(this, type, key));
        register(type, new LessOrEqualCondition(this, type, key));
        register(type, new BetweenCondition(this, type, key));

        register(type, new TodayCondition(this, key));
        register(type, new YesterdayCondition(this, key));
        register(type, new TomorrowCondition(this, key));
        register(type, new ThisWeekCondition(this, key));
        register(type, new ThisQuarterCondition(this, key));
        register(type, new ThisMonthCondition(this, key));
        register(type, new ThisYearCondition(this, key));
        register(type, new LastQuarterCondition(this, key));
        register(type, new LastMonthCondition(this, key));
        register(type, new LastYearCondition(this, key));
        register(type, new NextWeekCondition(this, key));
        register(type, new NextQuarterCondition(this, key));
        register(type, new NextMonthCondition(this, key));
        register(type, new NextYearCondition(this, key));
        register(type, new LastWeekCondition(this, key));

        // Registers one MonthConditionDefinition for each index from 0 to 11, twelve in all.
        for (int i = 0; i < 12; i++) {
            register(type, new MonthConditionDefinition(this, i, key));
        }
    }

    private void registerNumberFactories(Class type, String key) {
        register(type, new AllConditionDefinition(this, key));
        register(type, new EqualConditionDefinition(this, type, key));
        register(type, new GreaterThanCondition(this, type, key));
        register(type, new GreaterOrEqualCondition(this, type, key));
        register(type, new LessThanCondition(this, type, key));
        register(type, new EmptyCondition2(this, key));
        register(type, new NotEmptyCondition(this, key));
        register(type, new LessOrEqualCondition(this, type, key));
        register(type, new BetweenCondition(this, type, key));
        register(type, new InConditionDefinition(this, type, key));
        register(type, new NotInConditionDefinition(this, type, key));
        register(type, new NotEqualConditionDefinition(this, type, key));
        register(type, new InValuesCondition(this, type, key));
    }

    /**
     * Later calls return the same object, including any providers registered on it since.
     */
    public static ConditionFactory getInstance() {
        if (instance == null) {
            instance = new ConditionFactory();
            instance.registerDefaults();
        }
        return instance;
    }

    public Criterion createFilter(ConditionDefinition conditionDefinition, Object... arguments) {
        // A null definition gives null rather than a criterion.
        if (conditionDefinition == null) {
            return null;
        }
        // The definition's createFilter has to return non-null, because setCondition is then
        // called on the result directly. The description becomes the definition's id, e.g.
        // "not.equal" for NotEqualFilterProvider.
        Criterion filter = conditionDefinition.createFilter(arguments);
        filter.setCondition(conditionDefinition);
        filter.setDescription(conditionDefinition.getId());
        return filter;
    }
}
