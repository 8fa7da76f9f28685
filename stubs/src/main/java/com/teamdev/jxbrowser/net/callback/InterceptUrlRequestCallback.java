// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestJob;

/** Lets the application answer requests of a scheme itself instead of the network. */
@FunctionalInterface
public interface InterceptUrlRequestCallback {

    Response on(Params params);

    final class Params {
        private final UrlRequest request;

        public Params(UrlRequest request) {
            this.request = request;
        }

        public UrlRequest urlRequest() {
            return request;
        }

        public UrlRequestJob newUrlRequestJob(UrlRequestJob.Options options) {
            return new UrlRequestJob(options);
        }
    }

    final class Response {
        private final UrlRequestJob job;

        private Response(UrlRequestJob job) {
            this.job = job;
        }

        public static Response intercept(UrlRequestJob job) {
            return new Response(job);
        }

        public static Response proceed() {
            return new Response(null);
        }

        /** The job answering the request; null when the request goes on as usual. */
        public UrlRequestJob job() {
            return job;
        }
    }
}
