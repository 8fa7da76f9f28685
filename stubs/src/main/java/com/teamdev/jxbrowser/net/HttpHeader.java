// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.net;

public final class HttpHeader {
    private final String name;
    private final String value;

    private HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static HttpHeader of(String name, String value) {
        return new HttpHeader(name, value);
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }
}
