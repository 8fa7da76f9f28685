package com.cisco.ctc.util.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;

import org.junit.jupiter.api.Test;

/** The map view's zoom and scroll position is saved as a preference string and restored from it. */
class MapTransformerTest {

    @Test
    void savedViewTransformRestoresTheSameMapping() {
        IlvTransformer view = new IlvTransformer();
        view.scale(2, 2);
        view.translate(-30, 15);
        String saved = new MapTransformer(view).getTransformString();

        MapTransformer restored = MapTransformer.getMapTransformer(saved);
        IlvPoint p = new IlvPoint(10, 20);
        restored.getTransform().apply(p);
        assertEquals(-10, p.x, 1e-6);
        assertEquals(55, p.y, 1e-6);
    }

    @Test
    void missingOrDamagedPreferenceGivesNoTransform() {
        assertNull(MapTransformer.getMapTransformer(null));
        assertNull(MapTransformer.getMapTransformer("1.0,0.0,0.0"));
        assertNull(MapTransformer.getMapTransformer("1.0,0.0,0.0,1.0,x,0.0"));
    }
}
