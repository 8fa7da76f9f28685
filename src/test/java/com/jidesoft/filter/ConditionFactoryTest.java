package com.jidesoft.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** Filter conditions of 002's JIDE copy: the factory lists a type's conditions and builds criteria from them. */
class ConditionFactoryTest {

    private static ConditionDefinition find(List definitions, String id) {
        for (Object definition : definitions) {
            if (((ConditionDefinition) definition).getId().equals(id)) {
                return (ConditionDefinition) definition;
            }
        }
        throw new AssertionError(id);
    }

    @Test
    void criteriaFromTheFactoryHideTheValuesTheyDoNotMatch() {
        ConditionFactory factory = ConditionFactory.getInstance();

        Criterion greater = factory.createFilter(find(factory.getFilterFactories(Integer.class), "greater"), 5);
        assertEquals("greater", greater.getCondition().getId());
        assertEquals("is greater than", greater.getCondition().getLocalizedName(Locale.ENGLISH));
        // matches answers "filtered out": values up to 5 are hidden.
        assertTrue(greater.matches(5));
        assertFalse(greater.matches(7));

        Criterion in = factory.createFilter(find(factory.getFilterFactories(String.class), "in"),
                (Object) new Object[]{"a", "b"});
        assertFalse(in.matches("b"));
        assertTrue(in.matches("c"));
    }
}
