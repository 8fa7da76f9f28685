/*
 * Keeps one registry of five label renderers in a fixed order and resolves a renderer from the
 * text its toString returns, falling back to the on-top renderer, which is also the default.
 */
package com.daltevex.label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class LabelRenderers {

    private static final LabelRenderer onTopBorderless = new OnTopBorderlessRenderer();
    public static final LabelRenderer onTop = new OnTopRenderer();
    private static final LabelRenderer none = new NoneRenderer();
    private static final LabelRenderer leafOnly = new LeafOnlyRenderer();
    private static final LabelRenderer overlaid = new OverlaidRenderer();
    private static final LabelRenderer overlaidVertical = new VerticalOverlaidRenderer();

    private final List renderers = new ArrayList();
    /**
     * Must stay below the renderer constants: static fields initialize in order, so they are
     * already created when this list is filled.
     */
    private static final LabelRenderers registry = new LabelRenderers(onTopBorderless, onTop, none, leafOnly, overlaid);

    private LabelRenderers(LabelRenderer... renderers) {
        this.renderers.addAll(Arrays.asList(renderers));
    }

    public static LabelRenderers getInstance() {
        return registry;
    }

    public LabelRenderer getDefault() {
        return onTop;
    }

    /**
     * Returns the registry's own list, so changes made through it alter what findByName searches.
     */
    public List getRenderers() {
        return renderers;
    }

    public LabelRenderer findByName(String name) {
        for (Iterator it = renderers.iterator(); it.hasNext(); ) {
            LabelRenderer renderer = (LabelRenderer) it.next();
            if (renderer.toString().equals(name)) {
                return renderer;
            }
        }
        return getDefault();
    }
}
