package sellatix.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the body of an HTTP message sent with chunked transfer encoding: each chunk is a hex
 * size line and that many bytes; a chunk of size 0 ends the body and the trailer fields after it
 * go into the given header.
 */
public class ChunkedInputStream extends FilterInputStream {

    private final MimeHeader header;
    private long remaining = 0;
    private boolean eof = false;
    private boolean started = false;

    public ChunkedInputStream(InputStream in, MimeHeader header) {
        super(in);
        this.header = header;
    }

    public int read() throws IOException {
        byte[] b = new byte[1];
        int n = read(b, 0, 1);
        return n <= 0 ? -1 : (b[0] & 0xff);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (!nextChunk()) {
            return -1;
        }
        int n = in.read(b, off, (int) Math.min(len, remaining));
        if (n < 0) {
            throw new PrematureEOFException("end of stream inside a chunk");
        }
        remaining -= n;
        return n;
    }

    public int available() throws IOException {
        return eof ? 0 : (int) Math.min(remaining, in.available());
    }

    public long skip(long n) throws IOException {
        byte[] buf = new byte[512];
        long done = 0;
        while (done < n) {
            int r = read(buf, 0, (int) Math.min(buf.length, n - done));
            if (r < 0) {
                break;
            }
            done += r;
        }
        return done;
    }

    public boolean markSupported() {
        return false;
    }

    /** Moves on to the next chunk when the current one is used up; false at the end. */
    private boolean nextChunk() throws IOException {
        if (eof) {
            return false;
        }
        if (remaining > 0) {
            return true;
        }
        if (started) {
            MimeHeader.readLine(in); // CRLF after the chunk data
        }
        started = true;
        String line = MimeHeader.readLine(in);
        while (line != null && line.trim().length() == 0) {
            line = MimeHeader.readLine(in);
        }
        if (line == null) {
            throw new PrematureEOFException("end of stream before the last chunk");
        }
        int semi = line.indexOf(';');
        String size = (semi >= 0 ? line.substring(0, semi) : line).trim();
        try {
            remaining = Long.parseLong(size, 16);
        } catch (NumberFormatException e) {
            throw new IOException("bad chunk size: " + line);
        }
        if (remaining == 0) {
            eof = true;
            if (header != null) {
                header.readFields(in);
            }
            return false;
        }
        return true;
    }
}
