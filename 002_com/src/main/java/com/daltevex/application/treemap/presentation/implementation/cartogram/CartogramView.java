/*
 * GeoView that keeps a reference to its owning CartogramPanel. The provider must be a
 * DefaultRenderingHintsModel for the constructor's cast to succeed.
 */
package com.daltevex.application.treemap.presentation.implementation.cartogram;

import com.daltevex.geo.view.GeoView;
import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;

class CartogramView extends GeoView {

    final CartogramPanel panel;

    CartogramView(CartogramPanel panel, RenderHintsProvider renderHintsProvider) {
        super((DefaultRenderingHintsModel) renderHintsProvider);
        this.panel = panel;
    }

}
