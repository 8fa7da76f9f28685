// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.frame;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.js.JsObject;
import java.awt.print.PrinterException;
import javax.script.ScriptEngine;
import javax.script.ScriptException;
import javax.swing.JEditorPane;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

/**
 * A frame with its document. Each loaded document gets a new window object and a new script
 * context; scripts see "window" but no DOM.
 */
public final class Frame {
    private final Browser browser;
    private String url = "about:blank";
    private String html = "";
    private JsObject window = new JsObject();
    private ScriptEngine scripts;

    public Frame(Browser browser) {
        this.browser = browser;
    }

    public Browser browser() {
        return browser;
    }

    public synchronized void setDocument(String url, String html) {
        this.url = url;
        this.html = html;
        this.window = new JsObject();
        this.scripts = null;
    }

    public synchronized String url() {
        return url;
    }

    /** The document's HTML. */
    public synchronized String html() {
        return html;
    }

    public void loadUrl(String url) {
        browser.navigation().loadUrl(url);
    }

    /** The script's value (String, Number, Boolean, a JsObject or null); null when it fails. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T executeJavaScript(String javaScript) {
        if (scripts == null) {
            scripts = new NashornScriptEngineFactory().getScriptEngine();
            scripts.put("window", window);
        }
        try {
            return (T) scripts.eval(javaScript);
        } catch (ScriptException | RuntimeException e) {
            System.err.println("JavaScript error: " + e.getMessage());
            return null;
        }
    }

    /** Prints the document through the printer dialog. */
    public void print() {
        try {
            new JEditorPane("text/html", html()).print();
        } catch (PrinterException e) {
            throw new IllegalStateException(e);
        }
    }
}
