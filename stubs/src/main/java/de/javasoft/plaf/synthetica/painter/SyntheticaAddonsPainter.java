// Stand-in for Synthetica's SyntheticaAddonsPainter, not served: the add-on painters' base, each paint method a
// no-op that a theme painter overrides.
package de.javasoft.plaf.synthetica.painter;

import java.awt.Graphics;

import javax.swing.JComponent;

import de.javasoft.plaf.synthetica.SyntheticaState;

public class SyntheticaAddonsPainter extends SyntheticaComponentPainter {

    protected SyntheticaAddonsPainter() {
    }

    public void paintStatusBarBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintTaskPaneContainerBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintTaskPaneTitleBackground(JComponent c, SyntheticaState state, boolean special, boolean expanded,
            Graphics g, int x, int y, int w, int h) {
    }

    public void paintTaskPaneExpandedControl(JComponent c, SyntheticaState state, boolean special, boolean expanded,
            Graphics g, int x, int y, int w, int h) {
    }

    public void paintTaskPaneFocus(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintMonthViewMonthBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintMultiLevelBar(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintSystemMonitorBorder(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintSystemMonitorBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintSystemMonitorForeground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintSystemMonitorSpotlight(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintTitledPanelBorder(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintTitledPanelBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintTitledPanelTitleBorder(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintTitledPanelTitleBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintHyperlinkFocus(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintFlexdockTitleBarBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintDockingContentPaneBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }

    public void paintDockingDockbarBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h,
            int placement) {
    }

    public void paintDockingDockbarLabelBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w,
            int h, int placement) {
    }

    public void paintDockingSlidePanelBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w,
            int h, int placement) {
    }

    public void paintDockingTitleBarBackground(JComponent c, SyntheticaState state, Graphics g, int x, int y, int w, int h) {
    }
}
