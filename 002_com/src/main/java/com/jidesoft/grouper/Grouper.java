package com.jidesoft.grouper;

import com.jidesoft.comparator.ComparatorContext;
import com.jidesoft.converter.ConverterContext;

/**
 * Groupers combine objects into groups. For example, date objects<br>
 * can be grouped by year or months. To group by years and months <br>
 * two different groupers are needed.
 *
 */
public interface Grouper {

    /**
     * Maps the given object to a new object used as a group.
     *
     * @param obj the original object
     * @return returns a new object that represents the group for the original object
     */
    Object group(Object obj);

    /**
     * Returns the type of objects the grouper works on.
     *
     * @return the type of objects the grouper works on
     */
    Class getType();

    /**
     * Returns the name of groups.
     *
     * @return the name of the groups
     */
    String getName();

    /**
     * Return the options defining the legal group values.
     *
     * @return the options or null, if not group options are defined
     */
    ConverterContext getOptions();

    /**
     * Returns the comparator options for the groups.
     *
     * @return the comparator options for the groups
     */
    ComparatorContext getComparator();


}
