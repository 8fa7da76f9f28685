package A.A.A;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Encoding of XML documents.
 */
class A_2 {
  private static final Pattern DECLARED = Pattern.compile("<\\?xml[^>]*encoding\\s*=\\s*[\"']([A-Za-z0-9._\\-]+)[\"']");

  /**
   * The encoding of the XML document at the URL: from its byte order mark or its XML declaration,
   * else the given default.
   */
  static String ā(URL url, String defaultEncoding) throws IOException {
    byte[] head;
    try (InputStream in = url.openStream()) {
      head = in.readNBytes(256);
    }
    if (head.length >= 2 && (head[0] & 0xff) == 0xfe && (head[1] & 0xff) == 0xff) return "UTF-16BE";
    if (head.length >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xfe) return "UTF-16LE";
    if (head.length >= 3 && (head[0] & 0xff) == 0xef && (head[1] & 0xff) == 0xbb && (head[2] & 0xff) == 0xbf) return "UTF-8";
    Matcher m = DECLARED.matcher(new String(head, StandardCharsets.ISO_8859_1));
    return m.find() ? m.group(1) : defaultEncoding;
  }
}
