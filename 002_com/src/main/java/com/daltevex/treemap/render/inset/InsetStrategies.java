/*
 * Singleton registry of the three inset strategies, listed as none, fixed and proportional. byName
 * matches a strategy's toString text and falls back to the no-inset strategy for an unknown name.
 */
package com.daltevex.treemap.render.inset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InsetStrategies {
    private static final InsetStrategy NONE = new NoInset();
    private static final InsetStrategy FIXED = new FixedInset();
    private static final InsetStrategy PROPORTIONAL = new ProportionalInset();
    private final List insets = new ArrayList();

    private static final InsetStrategies instance = new InsetStrategies(NONE, FIXED, PROPORTIONAL);

    private InsetStrategies(InsetStrategy... strategies) {
        insets.addAll(Arrays.asList(strategies));
    }

    public static InsetStrategies getInstance() {
        return instance;
    }

    public InsetStrategy getNone() {
        return NONE;
    }

    /**
     * Returns the registry's own list, not a copy, so changes made through it affect later
     * lookups.
     */
    public List getInsets() {
        return insets;
    }

    public InsetStrategy byName(String name) {
        for (Object inset : insets) {
            InsetStrategy insetStrategy = (InsetStrategy) inset;
            if (insetStrategy.toString().equals(name)) {
                return insetStrategy;
            }
        }

        return getNone();
    }
}
