// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.navigation.Navigation;

/** A navigation ended, loaded or failed. */
public final class NavigationFinished extends NavigationEvent {
    private final String url;
    private final boolean inMainFrame;
    private final String error;

    public NavigationFinished(Navigation navigation, String url, boolean inMainFrame, String error) {
        super(navigation);
        this.url = url;
        this.inMainFrame = inMainFrame;
        this.error = error;
    }

    public String url() {
        return url;
    }

    public boolean isInMainFrame() {
        return inMainFrame;
    }

    /** Null when the page loaded. */
    public String error() {
        return error;
    }
}
