// Stand-in for JxBrowser 7.22 (browser engine, not on Maven Central, licensed): a plain engine
// that loads HTML from a URL, an intercepted request or a local file, reports navigation events,
// runs JavaScript without a DOM and shows the page in a Swing view. It neither checks nor passes
// the licence key.
package com.teamdev.jxbrowser.net;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The answer to an intercepted request: status, headers and the body written to it. */
public final class UrlRequestJob {
    private final Options options;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private boolean completed;

    public UrlRequestJob(Options options) {
        this.options = options;
    }

    public Options options() {
        return options;
    }

    /** Appends data to the body; null writes nothing. */
    public synchronized void write(byte[] data) {
        if (completed) {
            throw new IllegalStateException("Job already completed");
        }
        if (data != null) {
            body.write(data, 0, data.length);
        }
    }

    public synchronized void complete() {
        completed = true;
    }

    public synchronized boolean isCompleted() {
        return completed;
    }

    public synchronized byte[] data() {
        return body.toByteArray();
    }

    public static final class Options {
        private final HttpStatus status;
        private final List<HttpHeader> headers;

        private Options(Builder b) {
            status = b.status;
            headers = Collections.unmodifiableList(new ArrayList<>(b.headers));
        }

        public static Builder newBuilder(HttpStatus status) {
            return new Builder(status);
        }

        public HttpStatus status() {
            return status;
        }

        public List<HttpHeader> httpHeaders() {
            return headers;
        }

        public static final class Builder {
            private final HttpStatus status;
            private final List<HttpHeader> headers = new ArrayList<>();

            private Builder(HttpStatus status) {
                this.status = status;
            }

            public Builder addHttpHeader(HttpHeader header) {
                headers.add(header);
                return this;
            }

            public Options build() {
                return new Options(this);
            }
        }
    }
}
