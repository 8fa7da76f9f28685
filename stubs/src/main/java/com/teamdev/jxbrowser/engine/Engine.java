// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;
import java.util.ArrayList;
import java.util.List;

/** The engine: creates browsers that share its options (schemes, interceptors). */
public final class Engine {
    private final EngineOptions options;
    private final List<Browser> browsers = new ArrayList<>();
    private boolean closed;

    private Engine(EngineOptions options) {
        this.options = options;
    }

    public static Engine newInstance(EngineOptions options) {
        return new Engine(options);
    }

    public static Engine newInstance(RenderingMode renderingMode) {
        return new Engine(EngineOptions.newBuilder(renderingMode).build());
    }

    public EngineOptions options() {
        return options;
    }

    public synchronized Browser newBrowser() {
        if (closed) {
            throw new IllegalStateException("Engine is closed");
        }
        Browser browser = new Browser(this);
        browsers.add(browser);
        return browser;
    }

    public synchronized List<Browser> browsers() {
        return new ArrayList<>(browsers);
    }

    public synchronized void browserClosed(Browser browser) {
        browsers.remove(browser);
    }

    public synchronized void close() {
        for (Browser b : new ArrayList<>(browsers)) {
            b.close();
        }
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public String toString() {
        return "Engine[" + options.renderingMode() + "]";
    }
}
