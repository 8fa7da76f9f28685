package com.daltevex.treemap.aggregation.layout;

import com.daltevex.layout.tagcloud.TagCloudLayout;
import com.daltevex.layout2.LayoutAlgorithm;
import com.daltevex.layout2.StripLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The layout algorithms the settings choose from, looked up by name like the other option
 * registries (StyleRegistry, OrderStrategies). Written from its callers.
 */
public class LayoutAlgorithmRegistry {
    private static final LayoutAlgorithm STRIP = new StripLayout();

    private final List algorithms = new ArrayList();

    private static final LayoutAlgorithmRegistry INSTANCE = new LayoutAlgorithmRegistry(STRIP, new TagCloudLayout());

    private LayoutAlgorithmRegistry(LayoutAlgorithm... algorithms) {
        this.algorithms.addAll(Arrays.asList(algorithms));
    }

    public static LayoutAlgorithmRegistry getInstance() {
        return INSTANCE;
    }

    public LayoutAlgorithm getDefault() {
        return STRIP;
    }

    public List getAlgorithms() {
        return algorithms;
    }

    /**
     * Matching is by toString text; an unknown or null name yields the default.
     */
    public LayoutAlgorithm findByName(String name) {
        for (Iterator iterator = algorithms.iterator(); iterator.hasNext();) {
            LayoutAlgorithm algorithm = (LayoutAlgorithm) iterator.next();
            if (algorithm.toString().equals(name)) {
                return algorithm;
            }
        }
        return getDefault();
    }
}
