/*
 * Downloads a URL into a local file through a proxy chosen when the object is built, and reports
 * progress to registered FileRequestIf listeners. getFile streams the response into the file and
 * counts the bytes in a field. A separate thread, started for each transfer, reads that count and
 * the expected total once a second and passes them to each listener until getFile clears the
 * active flag. Constructors register the object itself as a listener, so by default progress is
 * printed to standard output. Callers may add or remove listeners before calling getFile.
 */
package de.ixsavio.networking.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ProgressMonitorInputStream;

public class FileRequest implements FileRequestIf {

    private String proxyHost = "";
    private Proxy.Type proxyType = java.net.Proxy.Type.DIRECT;
    private int proxyPort = 0;
    private Proxy proxy;
    private int bytesRead = 0;
    private int totalSize = 0;
    private boolean transferActive = false;
    /**
     * Holds the listeners that the reporter thread calls, in the order they were added.
     */
    ArrayList informers = new ArrayList();

    public FileRequest() {
        this(Proxy.Type.DIRECT, "");
    }

    /**
     * With true, this enables system proxies, asks the default ProxySelector which proxy to use
     * for a fixed http URI, and keeps the first entry of the returned list.
     */
    public FileRequest(boolean useSystemProxies) {
        if (useSystemProxies) {
            try {
                System.setProperty("java.net.useSystemProxies", "true");
                java.net.ProxySelector defaultProxySelector = java.net.ProxySelector.getDefault();
                List proxies = defaultProxySelector.select(new URI("http://www.yahoo.com/"));
                Proxy proxy = null;
                if (proxies.size() > 0) {
                    Iterator iter = proxies.iterator();
                    proxy = (Proxy) iter.next();
                    this.proxy = proxy;
                }
            } catch (Exception e) {
                // The local proxy ends with the try, so this sets the field: no proxy after a failure.
                proxy = Proxy.NO_PROXY;
                e.printStackTrace();
            }
        } else {
            configureProxy(Proxy.Type.DIRECT, "", 0);
        }

        addInformer(this);
    }

    public FileRequest(Proxy.Type proxyType, String proxyUrl) {
        int proxyPort = 0;

        // Picks a default port by proxy type: 0 for DIRECT, 8080 for HTTP and 1080 for SOCKS.
        if (proxyType == Proxy.Type.DIRECT) {
            proxyPort = 0;
        } else if (proxyType == Proxy.Type.HTTP) {
            proxyPort = 8080;
        } else if (proxyType == Proxy.Type.SOCKS) {
            proxyPort = 1080;
        }

        configureProxy(proxyType, proxyUrl, proxyPort);
    }

    public FileRequest(Proxy.Type proxyType, String proxyUrl, int port) {
        configureProxy(proxyType, proxyUrl, port);
    }

    /**
     * Every constructor path except the system-proxy one ends here, and this method also registers
     * the object as a listener.
     */
    private void configureProxy(Proxy.Type type, String proxyUrl, int port) {
        // check proxy usage
        this.proxyType = type;
        this.proxyHost = proxyUrl;
        this.proxyPort = port;

        SocketAddress addr = new InetSocketAddress(proxyHost, proxyPort);
        // For DIRECT the address is not used; NO_PROXY makes openConnection connect straight to
        // the host.
        if (proxyType == Proxy.Type.DIRECT) {
            proxy = Proxy.NO_PROXY;
        } else {
            proxy = new Proxy(this.proxyType, addr);
        }

        addInformer(this);
    }

    /**
     * A 'Get' request for the specified file.
     *
     * @param strUrl remote file url
     * @param outputFilename local output filename
     * @throws java.io.IOException
     */
    public void getFile(String strUrl, String outputFilename, int size, int connectTimeout, int urlReadTimeout) throws IOException {
        getFile(strUrl, outputFilename, size, connectTimeout, urlReadTimeout, null);
    }

    /**
     * A 'Get' request for the specified file.
     *
     * @param strUrl remote file url
     * @param outputFilename local output filename
     * @throws java.io.IOException
     */
    public void getFile(String strUrl, String outputFilename, int size, int connectTimeout, int urlReadTimeout, String message) throws IOException {
        int read = 0;
        byte[] data = new byte[65536];
        FileOutputStream fos = null;
        InputStream in = null;
        try {
            // output file
            fos = new FileOutputStream(new File(outputFilename));

            URL url = new URL(strUrl);
            URLConnection conn = url.openConnection(proxy);

            System.out.println("Connection Timeout befor set: " + conn.getConnectTimeout());
            // Timeouts are in milliseconds, and 0 means wait without limit.
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(urlReadTimeout);
            System.out.println("Connection Timeout after set: " + conn.getConnectTimeout());

            if (message != null) {
                // With a message, the stream is wrapped so that Swing shows a progress dialog at
                // once, scaled to size.
                ProgressMonitorInputStream pmis = new ProgressMonitorInputStream(null, message, conn.getInputStream());
                pmis.getProgressMonitor().setMaximum(size);
                pmis.getProgressMonitor().setMillisToDecideToPopup(0);
                pmis.getProgressMonitor().setMillisToPopup(0);

                in = pmis;
            } else {
                in = conn.getInputStream();
            }


            // A negative size falls back to available(), which counts only the bytes readable
            // without blocking and may be far below the real file length.
            if (size < 0) {
                totalSize = in.available();
            } else {
                totalSize = size;
            }

            bytesRead = 0;
            // The counter is reset before the reporter starts, so the first report shows 0 of
            // totalSize.
            startProgressReporter();

            // Reads up to 64 KiB per call until read returns -1 at end of stream, and writes only
            // the bytes actually read.
            while (read != -1) {
                read = in.read(data);
                if (read != -1) {
                    bytesRead += read;
                    fos.write(data, 0, read);
                }
            }

            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Runs on both success and failure, so the reporter thread stops either way.
            stopProgressReporter();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    private void startProgressReporter() {
        transferActive = true;

        // Each call starts a new thread. It reports immediately, then every second, and ends
        // within about a second after transferActive turns false.
        Thread th = new Thread() {

            @Override
            public void run() {
                while (transferActive) {
                    for (int i = 0; i < informers.size(); i++) {
                        ((FileRequestIf) informers.get(i)).informReadStatus(bytesRead, totalSize);
                    }

                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        // nothing to do
                    }
                }
            }
        };

        th.start();
    }

    private void stopProgressReporter() {
        transferActive = false;
    }

    public void addInformer(FileRequestIf informer) {
        informers.add(informer);
    }

    public void removeInformer(FileRequestIf informer) {
        informers.remove(informer);
    }

    public static final void main(String[] args) {
        FileRequest fileRequest = new FileRequest(true);
        try {
            // Demo download with size -1, so totalSize comes from available(), and with timeouts
            // of 0.
            fileRequest.getFile("http://ftp2.vendor.example/ver_keytools",
                    "C:\\Temp\\Ver_KeyTools.txt", -1, 0, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void informReadStatus(int readBytes, int available) {
        // Default listener output, for example "65536 Bytes from 200000 Bytes read."
        System.out.println(readBytes + " Bytes from " + available + " Bytes read.");
    }
}
