// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.net;

import java.util.Locale;

/** A URL scheme ("http", "file", ...). */
public final class Scheme {
    public static final Scheme HTTP = new Scheme("http");
    public static final Scheme HTTPS = new Scheme("https");
    public static final Scheme FILE = new Scheme("file");

    private final String name;

    private Scheme(String name) {
        this.name = name;
    }

    public static Scheme of(String name) {
        return new Scheme(name.toLowerCase(Locale.ENGLISH));
    }

    public String name() {
        return name;
    }

    /** The scheme of a URL, or null when it has none. */
    public static Scheme ofUrl(String url) {
        int i = url.indexOf(':');
        return i <= 0 ? null : of(url.substring(0, i));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scheme && ((Scheme) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
