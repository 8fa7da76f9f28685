// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.navigation;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationEvent;
import com.teamdev.jxbrowser.navigation.event.NavigationFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Navigation of a browser's main frame. Loads run one after the other on the browser's loader
 * thread, as in a real engine: started (observers may stop it), fetched, finished, frame loaded.
 * loadUrl returns at once; loadUrlAndWait waits for the load.
 */
public final class Navigation {
    private final Browser browser;
    private final Frame frame;
    private final List<Registration<?>> observers = new CopyOnWriteArrayList<>();
    private final List<String> history = new ArrayList<>();
    private volatile boolean stopped;
    private final ExecutorService loader = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "navigation");
        t.setDaemon(true);
        return t;
    });
    private volatile Thread loaderThread;

    private static final class Registration<E> {
        final Class<E> type;
        final Observer<E> observer;

        Registration(Class<E> type, Observer<E> observer) {
            this.type = type;
            this.observer = observer;
        }

        void deliver(Object event) {
            if (type.isInstance(event)) {
                observer.on(type.cast(event));
            }
        }
    }

    public Navigation(Browser browser, Frame frame) {
        this.browser = browser;
        this.frame = frame;
    }

    public Browser browser() {
        return browser;
    }

    public <E extends NavigationEvent> void on(Class<E> type, Observer<E> observer) {
        observers.add(new Registration<>(type, observer));
    }

    private void fire(NavigationEvent event) {
        for (Registration<?> r : observers) {
            r.deliver(event);
        }
    }

    /** Stops the navigation in progress. */
    public void stop() {
        stopped = true;
    }

    public void loadUrl(String url) {
        submit(url);
    }

    /** Loads and fails with NavigationException when the page cannot be loaded in time. */
    public void loadUrlAndWait(String url, Duration timeout) {
        String error;
        if (Thread.currentThread() == loaderThread) {
            error = load(url);
        } else {
            try {
                error = submit(url).get(timeout.toMillis(), TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                throw new NavigationException("Loading " + url + " timed out", e);
            } catch (InterruptedException | ExecutionException e) {
                throw new NavigationException("Loading " + url + " failed", e);
            }
        }
        if (error != null) {
            throw new NavigationException("Loading " + url + " failed: " + error, null);
        }
    }

    private Future<String> submit(String url) {
        if (browser.isClosed()) {
            throw new IllegalStateException("Browser is closed");
        }
        return loader.submit(() -> {
            loaderThread = Thread.currentThread();
            return load(url);
        });
    }

    /** Ends the loader thread; called when the browser closes. */
    public void shutdown() {
        loader.shutdown();
    }

    public List<String> history() {
        return new ArrayList<>(history);
    }

    private String load(String url) {
        if (browser.isClosed()) {
            return "CLOSED";
        }
        stopped = false;
        fire(new NavigationStarted(this, url, true));
        if (stopped) {
            fire(new NavigationFinished(this, url, true, "ABORTED"));
            return "ABORTED";
        }
        String error = null;
        String html;
        try {
            html = browser.fetch(url);
        } catch (IOException | RuntimeException e) {
            error = String.valueOf(e);
            html = "<html><body>" + url + " could not be loaded</body></html>";
        }
        history.add(url);
        frame.setDocument(url, html);
        fire(new NavigationFinished(this, url, true, error));
        if (error == null) {
            fire(new FrameLoadFinished(this, frame, url));
        }
        return error;
    }
}
