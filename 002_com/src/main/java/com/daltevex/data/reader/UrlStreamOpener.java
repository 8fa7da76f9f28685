/*
 * Opens a name relative to a base URL as an input stream, and returns null when the resource
 * cannot be opened.
 */
package com.daltevex.data.reader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class UrlStreamOpener implements StreamOpener {

    private final URL baseUrl;

    public UrlStreamOpener(URL baseUrl) {
        this.baseUrl = baseUrl;
    }

    public InputStream openStream2(final String filename) {
        InputStream inputStream = null;

        try {
            final String basePath = baseUrl.getPath();
            // The name is appended to the base URL's path after a slash and resolved on the same
            // host, so base path /data with name a.png gives /data/a.png.
            inputStream = new URL(baseUrl, basePath + "/" + filename).openStream();
        } catch (IOException ex) {
            // an unreachable resource yields no stream
        }

        return inputStream;
    }
}
