// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.ui.event;

import com.teamdev.jxbrowser.ui.MouseButton;
import com.teamdev.jxbrowser.ui.Point;

public final class MousePressed {
    private final MouseButton button;
    private final Point location;

    public MousePressed(MouseButton button, Point location) {
        this.button = button;
        this.location = location;
    }

    public MouseButton button() {
        return button;
    }

    public Point location() {
        return location;
    }
}
