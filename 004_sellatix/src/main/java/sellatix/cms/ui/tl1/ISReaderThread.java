package sellatix.cms.ui.tl1;

import sellatix.util.KDebug;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/** Constantly monitors and reads the specified input stream. */
public class ISReaderThread implements Runnable {
    /**
     * Constructs the input stream reader that continually monitors the input stream.
     */
    public ISReaderThread(InputStream is, DataProcessor dp) {
        inputStream = is;
        dataProcessor = dp;
        live = true;
        // The thread starts from inside the constructor, so run() may begin before the caller
        // receives the object.
        new Thread(this, "ISReaderThread[" + index++ + "]").start();
    }

    public void run() {
        int readCount = 0;
        byte[] buffer = new byte[4096];
        while (live) {
            readCount = 0;
            // Only a read timeout or interrupt keeps the loop going; it is remembered so that a
            // zero count from it does not count as end of stream.
            InterruptedIOException ioe = null;
            try {
                readCount = inputStream.read(buffer);
                // The buffer is reused for the next read, so the processor must consume the data
                // before it returns.
                if (dataProcessor != null && live && readCount > 0) {
                    dataProcessor.incomingData(buffer, readCount, buffer, 0, this);
                }
            } catch (InterruptedIOException e) {
                ioe = e;
            } catch (IOException ioe2) {
                live = false;
            }
            // A return of -1 or 0 without an interrupt is taken as end of stream and stops the
            // loop.
            if ((readCount < 1) && (ioe == null)) {
                live = false;
            }
        }
        // The stream is closed and the processor told of termination on every exit path, including
        // terminate().
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                KDebug.printStackTrace(e);
            }
        }
        if (dataProcessor != null) {
            dataProcessor.terminated(this);
        }
    }

    /** Stops the monitoring and reading of the input stream. */
    public void terminate() {
        // This only clears the flag; a thread blocked in read() stops after that read returns or
        // times out.
        live = false;
    }

    /** input stream being read */
    private InputStream inputStream;

    /** who we kick it up to */
    private DataProcessor dataProcessor;

    /** Indicates if this is to continue monitoring the input stream. */
    private boolean live;

    private static long index = 0;
}
