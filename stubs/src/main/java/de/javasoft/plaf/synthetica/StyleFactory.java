// Stand-in for Synthetica's StyleFactory (de.javasoft.plaf.synthetica.StyleFactory), not served: a Synth style
// factory that hands out the skin's styles and holds the component helpers its listeners call.
package de.javasoft.plaf.synthetica;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.plaf.synth.Region;
import javax.swing.plaf.synth.SynthStyle;
import javax.swing.plaf.synth.SynthStyleFactory;

public class StyleFactory extends SynthStyleFactory {

    static final boolean JAVA5 = true;

    /** Remembers component properties before the look-and-feel changes them. */
    public static class ComponentPropertyStore {
        private final Map<Component, Map<String, Object>> store = new WeakHashMap<>();

        public void storeComponentProperty(Component c, String property) {
            Object value;
            if ("SYCP_OPAQUE".equals(property)) {
                value = c.isOpaque();
            } else if ("SYCP_MOUSE_LISTENERS".equals(property)) {
                value = c.getMouseListeners();
            } else {
                value = c instanceof JComponent ? ((JComponent) c).getClientProperty(property) : null;
            }
            store.computeIfAbsent(c, k -> new HashMap<>()).putIfAbsent(property, value);
        }

        public Object getComponentProperty(Component c, String property) {
            Map<String, Object> m = store.get(c);
            return m == null ? null : m.get(property);
        }
    }

    final ComponentPropertyStore componentPropertyStore = new ComponentPropertyStore();

    private final SynthStyleFactory delegate;

    public StyleFactory(SynthStyleFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public SynthStyle getStyle(JComponent c, Region id) {
        return delegate.getStyle(c, id);
    }

    void storeContainerComponentProperties(Container c, String property) {
        for (Component child : c.getComponents()) {
            componentPropertyStore.storeComponentProperty(child, property);
        }
    }

    /** Makes the viewport and its view see-through, so the scroll pane's background shows. */
    void disableOpacity(JViewport viewport) {
        viewport.setOpaque(false);
        Component view = viewport.getView();
        if (view instanceof JComponent) {
            componentPropertyStore.storeComponentProperty(view, "SYCP_OPAQUE");
            ((JComponent) view).setOpaque(false);
        }
    }

    /** The titled border in b, also inside a compound border; null if there is none. */
    TitledBorder getTitledBorder(Border b) {
        if (b instanceof TitledBorder) {
            return (TitledBorder) b;
        }
        if (b instanceof CompoundBorder) {
            TitledBorder t = getTitledBorder(((CompoundBorder) b).getOutsideBorder());
            return t != null ? t : getTitledBorder(((CompoundBorder) b).getInsideBorder());
        }
        return null;
    }

    void setTitledBorderTitlePosition(JComponent c, TitledBorder border) {
        Object pos = SyntheticaLookAndFeel.get("Synthetica.titledBorder.title.position", c);
        if (pos instanceof Integer) {
            border.setTitlePosition((Integer) pos);
        } else if (pos != null) {
            border.setTitlePosition(Integer.parseInt(pos.toString().trim()));
        }
    }

    /** Children without a tool tip of their own take the parent's. */
    void updateToolTipTextForChildren(JComponent c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JComponent && ((JComponent) child).getToolTipText() == null) {
                ((JComponent) child).setToolTipText(c.getToolTipText());
            }
        }
    }

    /** Gives the divider the split pane's background and repaints it. */
    void updateSplitDivider(JSplitPane split) {
        if (split.getUI() instanceof BasicSplitPaneUI) {
            Component divider = ((BasicSplitPaneUI) split.getUI()).getDivider();
            if (divider != null) {
                divider.setBackground(split.getBackground());
                divider.repaint();
            }
        }
    }
}
