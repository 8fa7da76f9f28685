/*
 * PlotInteractor that also implements Interaction, adding no behaviour of its own.
 */
package com.daltevex.q.interaction;

import com.daltevex.treemap.ui.BaseTreeMap;

public class PlotNavigator extends PlotInteractor implements Interaction {
    public PlotNavigator(final BaseTreeMap plot) {
        super(plot);
    }
}
