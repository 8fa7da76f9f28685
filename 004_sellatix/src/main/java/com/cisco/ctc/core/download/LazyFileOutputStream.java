package com.cisco.ctc.core.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A file output stream that creates its file only when first written, flushed or closed, so a
 * transfer that fails before producing data leaves no old file truncated ahead of time.
 */
public class LazyFileOutputStream extends OutputStream {

    private final File file;
    private FileOutputStream out;

    public LazyFileOutputStream(File file) {
        this.file = file;
    }

    private OutputStream out() throws IOException {
        if (out == null) {
            out = new FileOutputStream(file);
        }
        return out;
    }

    public void write(int b) throws IOException {
        out().write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out().write(b, off, len);
    }

    public void flush() throws IOException {
        out().flush();
    }

    public void close() throws IOException {
        out().close();
    }

    public File getFile() {
        return file;
    }
}
