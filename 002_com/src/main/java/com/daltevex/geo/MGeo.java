package com.daltevex.geo;

import com.daltevex.geo.model.GeoModel;
import com.daltevex.geo.view.GeoView;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The map component: it shows its model through the view it holds, which starts as a plain
 * GeoView.
 */
public class MGeo extends JPanel {

    private GeoView view;

    public MGeo(DefaultRenderingHintsModel renderHints) {
        super(new BorderLayout());
        setView(new GeoView(renderHints));
    }

    public GeoView getView() {
        return view;
    }

    public void setView(GeoView view) {
        if (this.view != null) {
            remove(this.view);
        }
        this.view = view;
        add(view, BorderLayout.CENTER);
        revalidate();
    }

    public void setModel(GeoModel model) {
        view.setModel(model);
    }

    public GeoModel getInteractiveModel() {
        return view.getInteractiveModel();
    }
}
