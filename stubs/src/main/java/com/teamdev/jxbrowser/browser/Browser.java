// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One browser: its main frame, its navigation, settings and callbacks. */
public final class Browser {
    private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([A-Za-z0-9_\\-:.]+)",
            Pattern.CASE_INSENSITIVE);

    private final Engine engine;
    private final BrowserSettings settings = new BrowserSettings();
    private final Navigation navigation;
    private final Frame mainFrame;
    private final Map<Class<?>, Object> callbacks = new HashMap<>();
    private String userAgent = "Mozilla/5.0";
    private boolean closed;

    public Browser(Engine engine) {
        this.engine = engine;
        this.mainFrame = new Frame(this);
        this.navigation = new Navigation(this, mainFrame);
    }

    public Engine engine() {
        return engine;
    }

    public Navigation navigation() {
        return navigation;
    }

    /** The main frame; empty once the browser is closed. */
    public Optional<Frame> mainFrame() {
        return closed ? Optional.empty() : Optional.of(mainFrame);
    }

    public BrowserSettings settings() {
        return settings;
    }

    public void userAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String userAgent() {
        return userAgent;
    }

    public <C> void set(Class<C> type, C callback) {
        callbacks.put(type, callback);
    }

    public <C> Optional<C> callback(Class<C> type) {
        return Optional.ofNullable(type.cast(callbacks.get(type)));
    }

    public void close() {
        if (!closed) {
            closed = true;
            navigation.shutdown();
            engine.browserClosed(this);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Loads a document: through the engine's interceptor of the URL's scheme when it answers,
     * else from the URL itself (file, jar, http ...).
     */
    public String fetch(String url) throws IOException {
        Scheme scheme = Scheme.ofUrl(url);
        InterceptUrlRequestCallback interceptor = scheme == null ? null : engine.options().schemes().get(scheme);
        if (interceptor != null) {
            InterceptUrlRequestCallback.Response r = interceptor.on(
                    new InterceptUrlRequestCallback.Params(new UrlRequest(url, this)));
            UrlRequestJob job = r.job();
            if (job != null) {
                String type = null;
                for (HttpHeader h : job.options().httpHeaders()) {
                    if (h.name().equalsIgnoreCase("Content-Type")) {
                        type = h.value();
                    }
                }
                return decode(job.data(), type);
            }
        }
        URLConnection c = new URL(url).openConnection();
        c.setRequestProperty("User-Agent", userAgent);
        try (InputStream in = c.getInputStream()) {
            return decode(in.readAllBytes(), c.getContentType());
        }
    }

    private String decode(byte[] data, String contentType) {
        String cs = null;
        Matcher m = contentType == null ? null : CHARSET.matcher(contentType);
        if (m != null && m.find()) {
            cs = m.group(1);
        } else {
            m = CHARSET.matcher(new String(data, StandardCharsets.ISO_8859_1).toLowerCase(Locale.ENGLISH));
            cs = m.find() ? m.group(1) : settings.defaultEncoding();
        }
        try {
            return new String(data, Charset.forName(cs));
        } catch (IllegalArgumentException e) {
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
