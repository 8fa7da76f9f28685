// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.navigation;

public class NavigationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NavigationException(String message, Throwable cause) {
        super(message, cause);
    }
}
