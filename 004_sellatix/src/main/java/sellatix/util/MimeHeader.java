package sellatix.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The header of one HTTP message as the client exchanges it with a network element: request
 * properties to send (on a URLConnection or written out as a request) and the status line and
 * header fields read back from a raw stream.
 */
public class MimeHeader {

    private static final String CRLF = "\r\n";

    private final Map<String, String> props = new LinkedHashMap<String, String>();
    private String method;
    private String host;
    private String file;
    private int responseCode = -1;

    public MimeHeader() {
    }

    /** A request header: method, host and path, with its content type and length. */
    public MimeHeader(String method, String host, String file, String contentType, long contentLength) {
        this.method = method;
        this.host = host;
        this.file = file;
        setProperty("Content-Type", contentType);
        setProperty("Content-Length", Long.toString(contentLength));
    }

    public void setProperty(String name, String value) {
        props.put(key(name), name + "\u0000" + value);
    }

    public String getProperty(String name) {
        String v = props.get(key(name));
        return v == null ? null : v.substring(v.indexOf('\u0000') + 1);
    }

    /** Hands every property on to the connection as a request property. */
    public void setProperties(URLConnection uc) {
        for (Iterator<String> it = props.values().iterator(); it.hasNext();) {
            String v = it.next();
            int i = v.indexOf('\u0000');
            uc.setRequestProperty(v.substring(0, i), v.substring(i + 1));
        }
    }

    /** Writes the request line and the header fields, ended by an empty line. */
    public void generateRequest(PrintStream os) {
        StringBuilder sb = new StringBuilder();
        sb.append(method).append(' ').append(file).append(" HTTP/1.1").append(CRLF);
        sb.append("Host: ").append(host).append(CRLF);
        for (Iterator<String> it = props.values().iterator(); it.hasNext();) {
            String v = it.next();
            int i = v.indexOf('\u0000');
            sb.append(v.substring(0, i)).append(": ").append(v.substring(i + 1)).append(CRLF);
        }
        sb.append(CRLF);
        os.print(sb.toString());
        os.flush();
    }

    /** Reads a status line and the header fields that follow it. */
    public void read(InputStream is) throws IOException {
        reset();
        String status = readLine(is);
        while (status != null && status.length() == 0) {
            status = readLine(is);
        }
        if (status == null) {
            throw new PrematureEOFException("no HTTP status line");
        }
        responseCode = parseStatus(status);
        readFields(is);
    }

    /** Reads header fields whose status line was already read, with that line's code. */
    public void read(InputStream is, int responseCode) throws IOException {
        reset();
        this.responseCode = responseCode;
        readFields(is);
    }

    public void reset() {
        props.clear();
        responseCode = -1;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** The Content-Length field, or -1 when there is none. */
    public long getContentLength() {
        String v = getProperty("Content-Length");
        if (v == null) {
            return -1;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    void readFields(InputStream is) throws IOException {
        String line;
        while ((line = readLine(is)) != null && line.length() > 0) {
            int i = line.indexOf(':');
            if (i > 0) {
                setProperty(line.substring(0, i).trim(), line.substring(i + 1).trim());
            }
        }
    }

    private static int parseStatus(String status) {
        // "HTTP/1.1 200 OK"
        String[] parts = status.trim().split("\\s+");
        if (parts.length >= 2) {
            try {
                return Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                // not a status line
            }
        }
        return -1;
    }

    /** Reads one line ended by LF (a CR before it is dropped); null at end of stream. */
    static String readLine(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = is.read()) != -1) {
            if (c == '\n') {
                int n = sb.length();
                if (n > 0 && sb.charAt(n - 1) == '\r') {
                    sb.setLength(n - 1);
                }
                return sb.toString();
            }
            sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static String key(String name) {
        return name.toLowerCase(java.util.Locale.ENGLISH);
    }

    public String toString() {
        return "MimeHeader[" + responseCode + " " + props.keySet() + "]";
    }
}
