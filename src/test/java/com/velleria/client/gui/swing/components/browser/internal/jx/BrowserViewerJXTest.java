package com.velleria.client.gui.swing.components.browser.internal.jx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;
import com.velleria.client.gui.swing.components.browser.common.iasSwingHtmlLinkEventType;
import com.velleria.client.gui.swing.components.browser.container.iasSwingHtmlBrowserContainer;
import com.velleria.client.gui.swing.components.browser.control.iasSwingBrowserHtmlControl;
import com.velleria.client.gui.swing.components.browser.iasSwingHtmlLinkEvent;
import com.velleria.client.gui.swing.components.browser.listener.iasSwingBrowserAbstractEventListener;
import com.velleria.client.gui.swing.components.browser.natives.jx.resourcehandler.local.iasSwingJXLocalResourceHandler;
import com.velleria.client.model.components.iasControl;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The JxBrowser viewer of the client on the browser stand-in. */
class BrowserViewerJXTest {

    @TempDir
    Path tmp;

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private iasSwingHtmlBrowserContainer container;
    private iasSwingInternalBrowserObjectViewerJX viewer;
    private String blocked = "\0";

    @BeforeEach
    void createViewer() {
        container = new iasSwingHtmlBrowserContainer(new iasControl("html1"), false);
        new iasSwingBrowserHtmlControl(container, new iasSwingJXLocalResourceHandler());
        container.BrowserEventListener = new iasSwingBrowserAbstractEventListener() {
            @Override
            public void linkEventOccured(iasSwingHtmlLinkEvent e) {
                if (e.getEventType() == iasSwingHtmlLinkEventType.LinkEventLocationChanging
                        && e.getLinkLocation().contains(blocked)) {
                    e.consumeEvent();
                }
                events.add(e.getEventType() + " " + e.getLinkLocation());
            }

            @Override
            public void javaCallBackOccured(String arg) {
                events.add("callback " + arg);
            }
        };
        viewer = new iasSwingInternalBrowserObjectViewerJX(container);
    }

    @AfterEach
    void dispose() {
        viewer.disposeInternalObjects();
    }

    private String nextEvent() throws InterruptedException {
        String e = events.poll(10, TimeUnit.SECONDS);
        assertNotNull(e, "no browser event");
        return e;
    }

    private void awaitLoaded(String location) throws InterruptedException {
        String e;
        do {
            e = nextEvent();
        } while (!e.equals("LinkEventLocationChanged " + location));
    }

    @Test
    void contentSetBeforeTheEngineIsShownOnceItStarts() throws Exception {
        String html = "<html><body><a href=\"page2\">next</a><a href=\"http://x.org\">x</a></body></html>";
        assertFalse(viewer.setContent(html));
        assertEquals(html, viewer.getContent());

        viewer.parentAddNotified(container);
        assertTrue(viewer.isNativeReady());
        // the first load may end before the listeners are registered: wait for the content itself
        String expected = "<html><body><a href=\"http://jxbrowser/page2\">next</a><a href=\"http://x.org\">x</a></body></html>";
        for (int i = 0; i < 200 && !expected.equals(viewer.getContent()); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, viewer.getContent());
        assertNotNull(viewer.getComponent());
    }

    @Test
    void navigationReportsTheLinkEventsAndCanBeStopped() throws Exception {
        Path page = tmp.resolve("page.html");
        Files.writeString(page, "<html><body>local page</body></html>");
        String url = page.toUri().toString();
        viewer.parentAddNotified(container);

        assertTrue(viewer.navigateTo(url));
        assertEquals("LinkEventLocationChanging " + url, nextEvent());
        assertEquals("LinkEventLocationChanged " + url, nextEvent());
        assertEquals("<html><body>local page</body></html>", viewer.getContent());

        blocked = "other.html";
        viewer.navigateTo(tmp.resolve("other.html").toUri().toString());
        nextEvent();
        nextEvent();
        assertEquals("<html><body>local page</body></html>", viewer.getContent());
    }

    @Test
    void localImagesAreServedThroughTheInterceptor() throws Exception {
        Path image = tmp.resolve("a.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image, bytes);
        viewer.parentAddNotified(container);
        viewer.setContent("<html><body><img src=\"file://" + image + "\"></body></html>");
        awaitLoaded("http://templocalhost?load-html");

        String shown = viewer.getContent();
        assertFalse(shown.contains("file://"), shown);
        String id = shown.replaceAll("(?s).*load-image-resource=(\\d+).*", "$1");
        Browser browser = (Browser) viewer.getNativeComponent();
        InterceptUrlRequestCallback interceptor = browser.engine().options().schemes().get(Scheme.HTTP);
        InterceptUrlRequestCallback.Response r = interceptor.on(new InterceptUrlRequestCallback.Params(
                new UrlRequest("http://templocalhost?load-image-resource=" + id, browser)));
        assertArrayEquals(bytes, r.job().data());
    }

    @Test
    void pageScriptReachesTheListenerThroughTheJavaObject() throws Exception {
        viewer.parentAddNotified(container);
        viewer.setContent("<html><body>bridge</body></html>");
        awaitLoaded("http://templocalhost?load-html");
        // the object is put on the window when the frame has loaded, just after the navigation
        for (int i = 0; i < 200 && !Boolean.TRUE.equals(viewer.executeJSReturn("window.JavaObject != null")); i++) {
            Thread.sleep(50);
        }

        viewer.executeJS("window.JavaObject.callBack('saved:42')");
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("callback saved:42", nextEvent());
        assertEquals(42, ((Number) viewer.executeJSReturn("return 6 * 7")).intValue());
    }
}
