package com.daltevex.ui.swing;

import com.daltevex.ui.rendering.RenderHintsProvider;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JSplitPane;

/**
 * Split pane that applies the rendering hints of a {@code RenderHintsProvider} when painting its components.
 */
public class RenderHintsSplitPane extends JSplitPane {
    /**
     * Must be non-null; paintComponents uses it without a check.
     */
    private final RenderHintsProvider renderHints;

    public RenderHintsSplitPane(RenderHintsProvider renderHints) {
        this.renderHints = renderHints;
    }

    @Override
    public void paintComponents(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // Hints apply to the child components only, not to the divider or borders painted
        // elsewhere.
        g2.setRenderingHints(renderHints.getHints());
        super.paintComponents(g2);
    }
}
