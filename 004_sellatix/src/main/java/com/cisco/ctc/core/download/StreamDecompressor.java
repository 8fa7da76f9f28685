package com.cisco.ctc.core.download;

import sellatix.util.KDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Copies a downloaded jar from an input stream (or file) into its output file, inflating it on
 * the way when compression is enabled (see GZIPStreamDecompressor). As with the Pack200
 * unpackers, call preTransferInput, preTransferOutput, then startTransfer and endTransfer (or
 * transfer(), which runs them in that order).
 */
public class StreamDecompressor extends AbstractTransferer {

    protected File fileIn;
    protected File fileOut;
    protected InputStream is;
    protected OutputStream os;
    protected final boolean compressionEnabled;

    public StreamDecompressor(File jarFile) {
        this((File) null, jarFile, false);
    }

    public StreamDecompressor(InputStream is, File jarFile) {
        this((File) null, jarFile, false);
        this.is = is;
    }

    public StreamDecompressor(File jarInputStreamFile, File jarFile, boolean compressionEnabled) {
        super(new ThreadHolder(), db);
        this.fileIn = jarInputStreamFile;
        this.fileOut = jarFile;
        this.compressionEnabled = compressionEnabled;
    }

    @Override
    public InputStream preTransferInput(Object arg) throws IOException {
        checkPreTransferInputState();
        if (arg instanceof File) {
            is = new FileInputStream((File) arg);
        } else if (arg instanceof InputStream) {
            is = (InputStream) arg;
        } else if (arg == null && is == null) {
            is = new FileInputStream(fileIn);
        } else if (arg != null) {
            throw new IllegalArgumentException("cannot handle arg: " + arg.getClass().getName());
        }
        if (compressionEnabled && !(is instanceof GZIPInputStream)) {
            is = new CtcGZIPInputStream(is);
        }
        return is;
    }

    @Override
    public OutputStream preTransferOutput(Object arg) throws IOException {
        checkPreTransferOutputState();
        if (arg instanceof OutputStream) {
            os = (OutputStream) arg;
        } else {
            os = new FileOutputStream(arg instanceof File ? (File) arg : fileOut);
        }
        return os;
    }

    @Override
    public void startTransfer(InputStream ins, OutputStream outs) throws IOException {
        checkStartTransferState();
        ThreadHolder holder = getThreadHolder();
        try {
            synchronized (holder) {
                holder.unsynchronizedSetThread(Thread.currentThread());
            }
            streamCopy(ins != null ? ins : is, outs != null ? outs : os);
        } finally {
            synchronized (holder) {
                holder.unsynchronizedSetThread(null);
            }
        }
    }

    @Override
    public void endTransfer(Object arg) throws IOException {
        checkEndTransferState();
        try {
            if (os != null) {
                os.close();
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    @Override
    public float getEstimatedCompressionRatio() {
        return compressionEnabled ? 2.0f : 1.0f;
    }

    @Override
    public String toString() {
        return "stream decompressor; fileOut: " + fileOut;
    }

    protected static KDebug db = new KDebug("StreamDecompressor");
}
