/*
 * Resolves a file name to an input stream; both implementations here return null when it cannot be
 * opened.
 */
package com.daltevex.data.reader;

import java.io.InputStream;

public interface StreamOpener {

    public InputStream openStream2(String filename);
}
