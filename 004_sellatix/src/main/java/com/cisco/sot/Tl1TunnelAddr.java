/*
 * Holds one TL1 tunnel target: the GNE's resolved address and host text, the PNE TID, an encoding
 * word, a port, and an optional GNE TID and credentials. It is built either from explicit values,
 * where a missing port defaults from the encoding's mode bits, or from the comma-separated string
 * that getPersistedValue writes, which carries no credentials. The low two bits of the encoding
 * pick LV, RAW or Telnet framing, and bit 0x80 picks raw over Base64 data; the is* helpers and
 * getEncoding read those bits. equals and hashCode key on address, PNE TID and port, and the
 * address book relies on them to find duplicates.
 */
package com.cisco.sot;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

// Address of a TL1 tunnel: the GNE address and the TID of the PNE target.
public class Tl1TunnelAddr {
  private static final String DELIMITER = ",";

  public static final int TL1_ENCODING_LV = 0;

  public static final int TL1_ENCODING_RAW = 1;
  public static final int TL1_ENCODING_TELNET = 2;

  public static final int TL1_BASE_PORT = 3081;

  /**
   * Bit 0x80 of encoding is clear for Base64 data and set for raw data; getEncoding reports it
   * only in LV mode.
   */
  public static final int TL1_DATA_B64 = 0x00;
  public static final int TL1_DATA_RAW = 0x80;

  public       InetAddress     ip;
  public       String          host;
  public       String          pneTid;
  public       int             encoding; // LowNibble bits for LV (0), RAW (1), TELNET (2) ; HighNibble bits: B64 (0), RAW (1)
  public       int             gneTl1Port;
  public       String          gneUsername;
  public       String          gnePassword;
  public       String          gneTid;

  public Tl1TunnelAddr(InetAddress gneIp, String pneTid, int encoding) {
    this(gneIp, pneTid, encoding, null, 0, null, null);
  }

  public Tl1TunnelAddr(InetAddress gneIp, String pneTid, int encoding, String gneTid, int gneTl1Port, String gneUsername, String gnePassword) {
    super();
    this.ip=gneIp;
    // The PNE TID is stored upper-cased, and a null pneTid makes this line throw
    // NullPointerException.
    this.pneTid=pneTid.toUpperCase();

    // A GNE TID that is blank after trimming stays null, so toString and getPersistedValue treat
    // it as absent.
    if(gneTid != null) {
        gneTid = gneTid.toUpperCase();
        gneTid = normalizeString(gneTid);
        this.gneTid = gneTid;
    }

    this.encoding=encoding;
    if(gneTl1Port<=0) {
      // With no port given, the port follows the mode bits of the encoding, e.g. RAW (1) gives 3082.
      this.gneTl1Port=TL1_BASE_PORT+(encoding & 0x03);
    }
    else {
      this.gneTl1Port=gneTl1Port;
    }
    // Blank credentials become null, and toString then leaves out uname.
    gneUsername = normalizeString(gneUsername);
    gnePassword = normalizeString(gnePassword);
    this.gneUsername=gneUsername;
    this.gnePassword=gnePassword;
    // host defaults to the textual IP, and the String-host constructor then replaces it with the
    // name as given.
    host=ip.getHostAddress();
  }

  public Tl1TunnelAddr(String gneHost, String pneTid, int encoding, String gneTid, int gneTl1Port, String gneUsername, String gnePassword) throws UnknownHostException {
      this(InetAddress.getByName(gneHost), pneTid, encoding, gneTid, gneTl1Port, gneUsername, gnePassword);
      // Keeps the host text as typed, so getPersistedValue and the book's host lookups use the
      // name and not the resolved IP.
      this.host=gneHost;
  }

  private String normalizeString(String str) {
    if(str != null) {
        str = str.trim();
        if(str.length() == 0) {
            str = null;
        }
    }
    return str;
  }

  public Tl1TunnelAddr(String preferenceString) throws UnknownHostException, IllegalArgumentException {
    // Expects host,pneTid,encoding,port[,gneTid], and resolving the host can throw
    // UnknownHostException; StringTokenizer drops empty fields, so the trailing comma written when
    // there is no GNE TID leaves gneTid null. A non-numeric encoding or port throws
    // NumberFormatException, which is an IllegalArgumentException.
    StringTokenizer st = new StringTokenizer(preferenceString, DELIMITER);

      if(st.hasMoreTokens()) {
          host = st.nextToken();
          ip = InetAddress.getByName(host);
      }
      else throw new IllegalArgumentException();

      if(st.hasMoreTokens()) {
          pneTid = st.nextToken();
      }
      else throw new IllegalArgumentException();

      if(st.hasMoreTokens()) {
          encoding = Integer.parseInt(st.nextToken());
      }
      else throw new IllegalArgumentException();

      if(st.hasMoreTokens()) {
          gneTl1Port = Integer.parseInt(st.nextToken());
      }
      else throw new IllegalArgumentException();

      if(st.hasMoreTokens()) {
          gneTid = st.nextToken().toUpperCase();
      }

      // Credentials are not part of the stored string, so an address loaded this way starts with
      // empty ones.
      gneUsername = "";
      gnePassword = "";

      int mode = encoding & 0x03;

      // Only LV, RAW or Telnet modes are accepted here.
      if(pneTid.length() == 0 || mode <0 || mode > 2 || gneTl1Port <=0) {
          throw new IllegalArgumentException();
      }
  }


  public int getPort() {
    return gneTl1Port;
  }
  
  public final boolean isLV() {
    return (encoding & 0x03)==TL1_ENCODING_LV;
  }
  public final boolean isTelnet() {
    return (encoding & 0x03)==TL1_ENCODING_TELNET;
  }
  
  public final boolean isRaw() {
    return (encoding & 0x03)==TL1_ENCODING_RAW;
  }

  /**
   * True when bit 0x80 is clear, so encoding 0x00 gives true and 0x80 gives false.
   */
  public final boolean isDataBase64() {
    return (encoding & TL1_DATA_RAW)==TL1_DATA_B64;
  }

  /**
   * Only LV reports the data format; any mode that is not LV or RAW, including 3, reads as Telnet.
   */
  public String getEncoding() {
    if(isLV()) {
      return isDataBase64() ? "LV+Base64" : "LV+Binary";
    }
    else{
      return isRaw() ? "RAW" : "Telnet";
    }    
  }
   
  /**
   * For example, Telnet mode on port 3083 gives true, and LV mode on port 3083 gives false.
   */
  public boolean isDefaultPort() {
    // Compares against the base port plus the mode bits only, the port the constructor picks
    // when none is given.
    return gneTl1Port==TL1_BASE_PORT+(encoding & 0x03);
  }
  /**
   * The password is never printed.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("GNE IP=" + ip.toString() );
    sb.append(":" + gneTl1Port );
    sb.append(" TID=" + pneTid );
    sb.append(" mode=" + getEncoding() );
    if(gneUsername != null)  sb.append(" uname=" + gneUsername);

    if(gneTid !=null ) sb.append(" gneTid=" + gneTid);
    return sb.toString();
  }
  
  public boolean equals(Object o) {
    if(o instanceof Tl1TunnelAddr) {
      Tl1TunnelAddr t = (Tl1TunnelAddr)o;
      // Identity is GNE address, PNE TID and port; encoding, GNE TID and credentials are ignored,
      // and hashCode uses the same fields.
      return (t.ip.equals(ip) && t.pneTid.equals(pneTid)) && t.gneTl1Port==gneTl1Port;
    }
    return false;
  }

  public int hashCode() {
    return (ip.hashCode() * 31 + pneTid.hashCode()) * 31 + gneTl1Port;
  }

    /**
     * Writes the string the preference constructor parses; host gne1, TID NODE1, encoding 1, port
     * 3082 and no GNE TID give gne1,NODE1,1,3082, with a trailing comma.
     */
    protected String getPersistedValue() {
        return host + DELIMITER + pneTid + DELIMITER + encoding + DELIMITER + gneTl1Port + DELIMITER + ((gneTid==null)? "" : gneTid);
    }
}
