// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.navigation.Navigation;

/** A navigation to a URL is about to load; observers may stop it. */
public final class NavigationStarted extends NavigationEvent {
    private final String url;
    private final boolean inMainFrame;

    public NavigationStarted(Navigation navigation, String url, boolean inMainFrame) {
        super(navigation);
        this.url = url;
        this.inMainFrame = inMainFrame;
    }

    public String url() {
        return url;
    }

    public boolean isInMainFrame() {
        return inMainFrame;
    }
}
