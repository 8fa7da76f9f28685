/*
 * The default itemsOf returns the model's leaves under the given node, the same for every level.
 */
package com.daltevex.treemap.ui.layer.mark;

import com.daltevex.treemap.ui.BaseTreeMap;

public abstract class AbstractMarkRenderer implements MarkRenderer {

    @Override
    public Iterable itemsOf(BaseTreeMap chart, Object table, int level) {
        return chart.getModel().getLeaves(table);
    }
}
