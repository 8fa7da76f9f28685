/*
 * Base for sources read from either a local file or a URL, with the constructors setting exactly
 * one of the two. It writes the shared DataSource element and opens a buffered stream, optionally
 * wrapped in a Swing progress monitor. It also builds a StreamOpener rooted at the file's parent
 * directory or at the URL. Subclasses supply getType and createTableModel; the subclasses shown
 * call openProgressStream and close the stream themselves.
 */
package com.daltevex.data.source;

import com.daltevex.data.reader.FileStreamOpener;
import com.daltevex.data.reader.StreamOpener;
import com.daltevex.data.reader.UrlStreamOpener;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ProgressMonitorInputStream;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

public abstract class FileDataSource implements DataSource {

    /**
     * Exactly one of file and url is non-null; every method branches on file != null and treats
     * the other case as a URL.
     */
    protected final File file;
    protected final URL url;

    FileDataSource(final File file) {
        this.file = file;
        this.url = null;
    }

    FileDataSource(URL url) {
        this.file = null;
        this.url = url;
    }

    /**
     * The type comes from the subclass; path and absolutePath are both written so parseDataSource
     * can prefer the absolute one when it still exists.
     */
    public void writeTo(final Element element) {
        Element dataSource = new Element("DataSource");
        dataSource.addAttribute(new Attribute("type", getType()));
        if (file != null) {
            dataSource.addAttribute(new Attribute("path", file.getPath()));
            dataSource.addAttribute(new Attribute("absolutePath", file.getAbsolutePath()));
        } else {
            dataSource.addAttribute(new Attribute("url", url.toExternalForm()));
        }
        element.appendChild(dataSource);
    }

    protected abstract String getType();

    BufferedInputStream openInputStream() throws IOException {
        InputStream inputStream;
        if (file != null) {
            inputStream = new FileInputStream(file);
        } else {
            inputStream = url.openStream();
        }
        return new BufferedInputStream(inputStream);
    }

    /**
     * In a headless environment, or if building the monitor throws HeadlessException, the plain
     * stream is returned wrapped in one more BufferedInputStream; otherwise the monitor popup is
     * set to appear after about 50 ms.
     */
    BufferedInputStream openProgressStream(final Component parentComponent) throws IOException {
        BufferedInputStream in = openInputStream();
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                final ProgressMonitorInputStream progressMonitorInputStream = new ProgressMonitorInputStream(parentComponent, "Reading " + getDisplayName(), in);
                progressMonitorInputStream.getProgressMonitor().setMillisToDecideToPopup(50);
                progressMonitorInputStream.getProgressMonitor().setMillisToPopup(50);

                return new BufferedInputStream(progressMonitorInputStream);
            } catch (HeadlessException ignored) {
                return new BufferedInputStream(in);
            }
        } else {
            return new BufferedInputStream(in);
        }
    }

    /**
     * Used in the progress message; for a URL this is the path and query part that URL.getFile
     * returns.
     */
    String getDisplayName() {
        if (file != null) {
            return file.getName();
        } else {
            return url.getFile();
        }
    }

    StreamOpener createSourceProvider() {
        if (file != null) {
            // For a file, the opener is rooted at its parent directory, which File.getParentFile
            // gives as null for a bare relative name such as data.csv.
            return new FileStreamOpener(file.getParentFile());
        } else {
            return new UrlStreamOpener(url);
        }
    }

    @Override
    public Document getDocument() {
        return null;
    }
}
