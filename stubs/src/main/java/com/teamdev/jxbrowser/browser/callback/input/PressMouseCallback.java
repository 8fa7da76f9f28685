// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.browser.callback.input;

import com.teamdev.jxbrowser.ui.event.MousePressed;

/** Called for each mouse press in the browser view before the page gets it. */
@FunctionalInterface
public interface PressMouseCallback {

    Response on(Params params);

    final class Params {
        private final MousePressed event;

        public Params(MousePressed event) {
            this.event = event;
        }

        public MousePressed event() {
            return event;
        }
    }

    final class Response {
        private final boolean suppress;

        private Response(boolean suppress) {
            this.suppress = suppress;
        }

        public static Response proceed() {
            return new Response(false);
        }

        public static Response suppress() {
            return new Response(true);
        }

        public boolean isSuppressed() {
            return suppress;
        }
    }
}
