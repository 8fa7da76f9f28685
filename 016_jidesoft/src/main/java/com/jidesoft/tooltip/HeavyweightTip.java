/*
 * Shows a Swing component as a tooltip in its own JWindow, owned by the parent component's window.
 * show builds a fresh window, adds the component in its centre, positions it relative to the
 * parent's screen location and sizes it to the component's preferred size. It then lets subclasses
 * shape the window and makes it visible. pack and setLocation act only while that window exists;
 * hide disposes it and clears the reference.
 */
package com.jidesoft.tooltip;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

class HeavyweightTip implements Tip {
    private final JComponent _component;
    private final boolean _focusableWindowState;
    /**
     * Null before the first show and after hide; every method that touches the window checks it
     * first.
     */
    private JWindow _window;
    private JComponent _parentComponent;

    public HeavyweightTip(JComponent component, boolean focusableWindowState) {
        this._component = component;
        this._focusableWindowState = focusableWindowState;
    }

    @Override
    public void show(JComponent parentComponent, int x, int y, JComponent owner) {
        this._parentComponent = parentComponent;
        Window windowAncestor = SwingUtilities.getWindowAncestor(parentComponent);
        this._window = new JWindow(windowAncestor);
        this._window.setFocusableWindowState(this._focusableWindowState);
        this._window.getContentPane().setLayout(new BorderLayout());
        this._window.getContentPane().add(this._component, "Center");
        this.updateBounds(x, y, true);
        // Runs after the size is set and before the window becomes visible; the base version does
        // nothing.
        this.setWindowShape(this._window);
        this._window.setVisible(true);
    }

    protected void setWindowShape(JWindow window) {
    }

    public Dimension getPreferredSize() {
        return this._component.getPreferredSize();
    }

    @Override
    public boolean isVisible() {
        return this._component.isShowing();
    }

    public JComponent getComponent() {
        return this._component;
    }

    @Override
    public void hide() {
        if (this._window != null) {
            this._window.dispose();
            this._window = null;
        }

    }

    @Override
    public void pack() {
        // Resizes only; the -1 coordinates are never read because updateLocation is false.
        this.updateBounds(-1, -1, false);
    }

    private void updateBounds(int x, int y, boolean updateLocation) {
        if (this._window != null) {
            if (updateLocation) {
                // x and y are offsets from the parent's on-screen origin, e.g. parent at (100,200)
                // with x=5, y=10 puts the window at (105,210).
                Point locationOnScreen = this._parentComponent.getLocationOnScreen();
                this._window.setLocation(locationOnScreen.x + x, locationOnScreen.y + y);
            }

            this._window.setSize(this.getPreferredSize());
        }

    }

    @Override
    public void setLocation(RelativePoint point) {
        if (this._window != null) {
            this._window.setLocation(point.getScreenPoint().x, point.getScreenPoint().y);
        }

    }
}
