// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.net;

import com.teamdev.jxbrowser.browser.Browser;
import java.util.Optional;

/** A request the engine is about to send. */
public final class UrlRequest {
    private final String url;
    private final Browser browser;

    public UrlRequest(String url, Browser browser) {
        this.url = url;
        this.browser = browser;
    }

    public String url() {
        return url;
    }

    public Optional<Browser> browser() {
        return Optional.ofNullable(browser);
    }
}
