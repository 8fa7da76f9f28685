// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.ui;

/** Mouse buttons with the numbers the wrapper reads (4: the context-menu button). */
public enum MouseButton {
    NO_BUTTON(0), PRIMARY(1), MIDDLE(2), SECONDARY(4);

    private final int number;

    MouseButton(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
