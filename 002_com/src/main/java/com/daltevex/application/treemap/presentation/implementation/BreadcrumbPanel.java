/*
 * Shows the path from the root to the selected hull of a single-selection model as a row of
 * bordered labels separated by arrow icons. Selection changes restart a 30 ms, non-repeating,
 * coalescing Swing timer. When it fires, RefreshActionListener calls rebuildPath, so a burst of
 * changes causes a single rebuild. rebuildPath walks getParent up from the selected hull and keeps
 * the leading elements shared by all collected paths, except the root. It then replaces every
 * child component with new labels.
 */
package com.daltevex.application.treemap.presentation.implementation;

import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.PartialLineBorder;
import com.daltevex.selection.SingleSelectionModel;
import com.daltevex.render.AbstractHull;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class BreadcrumbPanel extends JPanel {

    private final Timer refreshTimer;
    private SingleSelectionModel selection;
    private static final ImageIcon arrowIcon;

    private final Dimension preferredSize;

    static {
        arrowIcon = JideIconsFactory.getImageIcon("jide/direction_right.gif");
    }

    public BreadcrumbPanel() {
        setLayout(new BoxLayout(BreadcrumbPanel.this, BoxLayout.X_AXIS));
        refreshTimer = new Timer(30, new RefreshActionListener(BreadcrumbPanel.this));
        refreshTimer.setRepeats(false);
        refreshTimer.setCoalesce(true);

        // A placeholder label is added only so that super.getPreferredSize() measures the height
        // of a real breadcrumb row. rebuildPath removes it straight after.
        addLabel("Dummy");

        preferredSize = super.getPreferredSize();

        // This runs before any selection exists, so the panel starts empty.
        rebuildPath();
    }

    final void restartTimer() {
        refreshTimer.restart();
    }


    public void setSelection(SingleSelectionModel selectionModel) {
        this.selection = selectionModel;

        // Each call registers a new listener on the given model. Nothing is removed from a model
        // set earlier.
        selection.addListener(new SelectionListener(BreadcrumbPanel.this));
    }


    final void rebuildPath() {
        removeAll();
        List paths = new ArrayList();

        if (selection != null && selection.hasSelection()) {
            final List path = new ArrayList();

            // Determine the selected item and its ancestors
            AbstractHull hull = (AbstractHull) selection.getSelectedItem();

            // Inserting at index 0 puts the root first; for a selected B under A, the path is
            // root, A, B. The selected item and all its ancestors must be AbstractHull instances.
            do {
                path.add(0, hull);
                hull = (AbstractHull) hull.getParent();
            } while (hull != null);
            paths.add(path.toArray());
        }


        // Keep the leading elements shared by all paths, skipping the root
        List crumbs = new ArrayList();
        int i = 0;
        boolean equalsAll = false;
        // With a single path, every element matches itself, so the loop runs until i passes the
        // path's length. All elements except index 0, the root, become crumbs. With no selection,
        // crumbs stays empty.
        if (paths.size() > 0) {
            equalsAll = true;
            do {
                Object o = null;
                for (Iterator iterator = paths.iterator(); iterator.hasNext(); ) {
                    Object[] objects1 = (Object[]) iterator.next();
                    equalsAll &= objects1.length > i;
                    if (equalsAll) {
                        if (o != null) {
                            // Elements match only when they are the same object, not merely equal.
                            if (o != objects1[i]) {
                                equalsAll = false;
                            }
                        } else {
                            o = objects1[i];
                        }
                    }
                }
                if (equalsAll && i > 0) {
                    crumbs.add(o);
                }
                i++;
            } while (equalsAll);
        }

        // Build the breadcrumbs
        for (int j = 0; j < crumbs.size(); j++) {
            final AbstractHull hull = (AbstractHull) crumbs.get(j);
            addLabel(hull.getLabel());

            // Arrows go only between crumbs, never after the last one.
            if (j < crumbs.size() - 1) {
                add(new JLabel(arrowIcon));
            }
        }

        // Children were replaced after the last layout, so the panel must be validated and
        // repainted.
        validate();
        repaint();
    }


    private void addLabel(final String text) {
        final JLabel label = new BreadcrumbLabel(BreadcrumbPanel.this, text);
        label.setBorder(BorderFactory.createCompoundBorder(new PartialLineBorder(Color.gray, 1, true), BorderFactory.createEmptyBorder(2, 2, 2, 2)
        ));
        add(label);
    }

    @Override
    public Dimension getPreferredSize() {
        // A width of 1 leaves the width to the enclosing layout. The height stays fixed at the
        // height measured with the placeholder label.
        return new Dimension(1, preferredSize.height);
    }

}
