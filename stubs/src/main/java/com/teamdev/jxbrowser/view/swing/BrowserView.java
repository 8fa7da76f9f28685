// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.view.swing;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.input.PressMouseCallback;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationFinished;
import com.teamdev.jxbrowser.ui.MouseButton;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.event.MousePressed;
import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

/** Swing view of a browser: shows the main frame's document, follows links, reports presses. */
public final class BrowserView extends JPanel {
    private static final long serialVersionUID = 1L;

    private final transient Browser browser;
    private final JEditorPane pane = new JEditorPane();

    private BrowserView(Browser browser) {
        super(new BorderLayout());
        this.browser = browser;
        pane.setEditable(false);
        pane.setContentType("text/html");
        add(new JScrollPane(pane), BorderLayout.CENTER);
        browser.navigation().on(NavigationFinished.class, e -> refresh());
        browser.navigation().on(FrameLoadFinished.class, e -> refresh());
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                browser.navigation().loadUrl(e.getURL().toString());
            }
        });
        pane.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                MouseButton button = SwingUtilities.isRightMouseButton(e) ? MouseButton.SECONDARY
                        : SwingUtilities.isMiddleMouseButton(e) ? MouseButton.MIDDLE : MouseButton.PRIMARY;
                browser.callback(PressMouseCallback.class).ifPresent(cb -> cb.on(new PressMouseCallback.Params(
                        new MousePressed(button, Point.of(e.getX(), e.getY())))));
            }
        });
        refresh();
    }

    public static BrowserView newInstance(Browser browser) {
        return new BrowserView(browser);
    }

    public Browser getBrowser() {
        return browser;
    }

    private void refresh() {
        String html = browser.mainFrame().map(f -> f.html()).orElse("");
        Runnable show = () -> pane.setText(html.replaceAll("(?is)<script.*?</script>", ""));
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            SwingUtilities.invokeLater(show);
        }
    }
}
