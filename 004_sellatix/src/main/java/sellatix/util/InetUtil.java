package sellatix.util;

import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.IIpConfig;
import sellatix.cms.model.ISecureIpConfig;
import sellatix.cms.model.IpAddr;
import sellatix.cms.model.IpConfigError;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class InetUtil {

  public static final String UNSPECIFIED_IPV6 = "0:0:0:0:0:0:0:0";

  /**
   * Uninstantiable Class
   */
  private InetUtil() {
  }

  public static String regEx() {
    // Only checks the shape of four dotted groups of 1 to 3 digits; values above 255 still match.
    return "([0-9]{1,3}\\.){3}[0-9]{1,3}";
  }

  public static int makeNetMask(int prefixLength) {
    // Prefix 0 is special-cased because shifting an int by 32 leaves it unchanged in Java; for
    // example prefix 24 gives 0xFFFFFF00.
    return (prefixLength == 0) ? 0 : (-1) << (32 - prefixLength);
  }

  public static int maskToPrefix(IIpAddr mask) {
    int intMask = makeIpV4(mask);
    int prefix = 32;
    int nextMask = ~intMask;
    while (nextMask != 0) {
      nextMask >>>= 1;
      prefix--;
    }
    return prefix;
  }

  /**
   * Create a String representation of an ip address.
   * @param ipAddr
   * @param isIpV6 - use ipv6 representation.
   * @return String
   */
  public static String makeDottedString(IIpAddr ipAddr, boolean isIpV6) {
    String result = null;
    if (isIpV6) {
      result = makeDottedStringV6(ipAddr);
    } else {
      result = makeDottedString(makeIpV4(ipAddr));
    }
    return result;
  }

  /**
   * Create a String representation of an ip address, as IPv4 if the
   * address is IPv4-compatible, otherwise as IPv6.
   * @param ipAddr
   * @return
   */
  public static String makeDottedString(IIpAddr ipAddr) {

    String result = null;
    // Test for IP V4
    if (!validV6IpAddr(ipAddr)) {
      result = makeDottedString(makeIpV4(ipAddr));
    } else {
      result = makeDottedStringV6(ipAddr);
    }
    return result;
  }

  public static String makeDottedString(String ipAddr)
      throws UnknownHostException, NumberFormatException {
    return makeDottedString(makeIpAddr(ipAddr));
  }

  /**
   * This method will check to see if the passed in IIpAddr is a valid IPV6 address.
   * IPv4-compatible addresses are not, except the IPV6 loopback address.
   * @param ipAddr
   * @return
   */
  public static boolean validV6IpAddr(IIpAddr ipAddr) {
    boolean result = true;
    //Check for IP V4
    boolean validV4 = validV4IpAddr(ipAddr);
    if (validV4) {
      if (!isLoopBackIpv6Addr(ipAddr)) {
        result = false;
      }
    }
    return result;
  }

  /**
   * Check if the address is the IPV6 loopback address or localhost.
   * @param ipAddr
   * @return boolean
   */
  public static boolean isLoopBackIpv6Addr(IIpAddr ipAddr) {
    boolean result = true;
    // Check to make sure all bytes but the last are 0.
    for (int i = 0; i < 15; i++) {
      // Expects a 16-byte address.
      if (ipAddr.getAddr()[i] != (byte)0) {
        result = false;
        break;
      }
    }
    // Check to see if last byte is 1.
    if (ipAddr.getAddr()[15] != (byte)1) {
      result = false;
    }
    return result;
  }

  /**
   * Checks for the first 12 bytes to be 0.
   * @param ipAddr
   * @return boolean
   */
  public static boolean validV4IpAddr(IIpAddr ipAddr) {
    boolean result = true;
    for (int i = 0; i < 12; i++) {
      if (ipAddr.getAddr()[i] != (byte)0) {
        result = false;
        break;
      }
    }
    return result;
  }

  public static char[] hexCharSet =
      {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
        'B', 'C', 'D', 'E', 'F'};

  public static String toHexString(byte bytes[]) {
    short count = 0;
    StringBuffer hexAddress = new StringBuffer(bytes.length + 7);
    for (int i = 0; i < bytes.length; i++) {
      hexAddress.append(hexCharSet[(bytes[i] & 0xF0) >>> 4]);
      hexAddress.append(hexCharSet[bytes[i] & 0x0F]);
      count++;
      // Adds a colon after every two bytes except after byte index 15, giving eight groups of four
      // hex digits for a 16-byte address.
      if ((count == 2) && (i != 15)) {
        hexAddress.append(':');
        count = 0;
      }
    }
    return hexAddress.toString();
  }

  public static String makeDottedStringV6(IIpAddr ipAddr) {
    String result = null;
    String address = toHexString(ipAddr.getAddr());
    InetAddress ipV6 = null;
    try {
      // The string is pure hex groups, so getByName parses it without a name lookup.
      ipV6 = Inet6Address.getByName(address);
      result = ipV6.getHostAddress();
    } catch (UnknownHostException e) {
      throw new NumberFormatException("The IP address " + address + " is invalid.");
    }
    return result;
  }

  public static boolean isIPv6Address(IIpAddr ipAddr) {
    boolean result = false;
    // IPv4-compatible addresses print as dotted IPv4 and then parse to 4 bytes, so this returns
    // false for them.
    String ip = makeDottedString(ipAddr);
    try {
      InetAddress inet = InetAddress.getByName(ip);
      int len = inet.getAddress().length;
      if (len == 16) {
        result = true;
      }
    } catch (UnknownHostException ex) {
      ex.printStackTrace();
    }
    return result;
  }

  /**
   * Create a string representation of a V4 ip address.
   *
   * @param ip
   * @return
   */
  public static String makeDottedString(int ip) {
    return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) +
        "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
  }

  public static int parseDottedString(String ip)
      throws NumberFormatException {

    try {
      // Use InetAddress to validate ip.
      InetAddress inetAddr = InetAddress.getByName(ip);
      byte[] addr = inetAddr.getAddress();
      int result = 0;
      for (int i = 0; i < addr.length; i++) {
        // Packs the bytes big-endian; only a 4-byte address fits in the int, longer ones keep
        // their last four bytes.
        result = (result << 8) | (addr[i] & 0xFF);
      }
      return result;
    } catch (UnknownHostException e) {
      throw new NumberFormatException("The IP address " + ip + " is invalid.");
    }
  }

  /**
   * Make a SEC-style IpAddr from a String using java.net classes
   * to ensure it is in a valid format.  Converts a V4 ip address
   * to a V6 address.
   *
   * @param ipAddr
   * @return
   * @exception NumberFormatException - thrown if ipAddr is not in a valid format.
   */
  public static IIpAddr makeIpAddr(String ipAddr) {

    try {
      // Use InetAddress to validate ip address.
      InetAddress uknAddr = InetAddress.getByName(ipAddr);
      byte[] address = uknAddr.getAddress();

      // Check to see if V4 and convert to V6.
      if (address.length == 4) {
        byte[] temp = new byte[16];
        System.arraycopy(address, 0, temp,
            (16 - address.length), address.length);
        address = temp;
      } else if (address.length != 16) {
        throw new NumberFormatException("'" + ipAddr + "' cannot be " +
                "converted to an IP address.\n" +
                 4 + " or " + 16 +
                " bytes were expected but " + address.length + " bytes were received.");
      }
      return new IpAddr(address);
    } catch (UnknownHostException e) {
      throw new NumberFormatException("The IP address " + ipAddr + " is invalid.");
    }
  }

  /**
   * Creates a V6 address representation of an IPV4 address.
   * @param ipv4Address
   * @return IIpAddr
   */
  public static IIpAddr makeIpAddr(int ipv4Address) {
    byte[] address = new byte[16];
    int temp = ipv4Address;
    for (int i = 15; i >= 12; i--) {
      address[i] = (byte)(temp & 0xFF);
      temp = temp >> 8;
    }
    return new IpAddr(address);
  }

  public static int makeIpV4(IIpAddr ip) {
    // Bytes are signed, so each lower byte is masked after its shift to stop sign extension from
    // overwriting higher bits; the top byte needs no mask.
    return ((ip.getAddr()[12]) << 24) |
        ((ip.getAddr()[13]) << 16) & 0x00ff0000 |
        ((ip.getAddr()[14]) << 8) & 0x0000ff00 |
        ((ip.getAddr()[15])) & 0x000000ff;
  }

  /**
   * Checks the passed in configuration to see if it is valid. Throws IpConfigError if not.
   *
   * This should only be used with V4 addresses.
   * @param customer
   * @param proposed
   * @throws IpConfigError
   */
  public static void validateIpConfig(ISecureIpConfig customer,
      IIpConfig proposed,
      String resource) throws IpConfigError {

    IIpAddr customerAddr = proposed.getIpAddress();
    IIpAddr provisionedAddr = customer.getIpAddress();

    IIpAddr proposedRouter = proposed.getDefaultRouter();

    int proposedNetMask = makeNetMask(proposed.getNetMaskPrefixLength());
    int netMask = makeNetMask(customer.getNetMaskPrefixLength());

    // The router is checked against the provisioned address with the customer's mask, not against
    // the proposed address.
    InetUtil.validateConfig(provisionedAddr, proposedRouter, netMask, resource);

    checkForSameSubnet(provisionedAddr, netMask, customerAddr, proposedNetMask);
  }

  /**
   * Checks the passed in IP settings to make sure that valid ip addresses for the
   * control LAN and the Backplane LAN.
   * @param alsoSet The IpAddr that must be checked to not be on the same subnet.
   * @param alsoNetMask The alsoSet's netmask.
   * @param set The IpAddr to check against alsoSet.
   * @param netMask The set's netmask.
   * @throws IpConfigError This will be thrown if the subnets overlap.
   */

  public static void checkForSameSubnet(IIpAddr alsoSet, int alsoNetMask,
      IIpAddr set, int netMask) throws IpConfigError {

    // Overlap here means the two networks are equal after each is cut by its own mask.
    int alsoNetwork = makeIpV4(alsoSet) & alsoNetMask;
    int network = makeIpV4(set) & netMask;

    if (alsoNetwork == network) {
      throw new IpConfigError("The IP address for the controller LAN port cannot be on the same \n" +
          "subnet as the IP address for the backplane LAN port.");
    }
  }

  /**
   * Checks the passed in configuration to see if it valid. Throws IpConfigError if not.
   * Only V4 IP address should be passed into this method.
   * @param config
   * @throws IpConfigError
   */
  public static void validateIpConfig(IIpConfig config, String resource)
      throws IpConfigError {

    IIpAddr addr = config.getIpAddress();
    IIpAddr defaultRouter = config.getDefaultRouter();

    int netMask = makeNetMask(config.getNetMaskPrefixLength());

    InetUtil.validateConfig(addr, defaultRouter, netMask, resource);
  }
  public static void validateConfig(IIpAddr addr, IIpAddr defaultRouter,
      int netMask, String resource)
      throws IpConfigError {

    // Convert IIpAddr to ints
    int intAddr = makeIpV4(addr);
    int intRouterAddr = 0;
    if (defaultRouter != null) {
      intRouterAddr = makeIpV4(defaultRouter);
    }

    // All-zero is refused before the class test, which would otherwise take it as class A.
    if (intAddr == 0) {
      throw new IpConfigError("The IP address cannot be all zeroes.");
    }

    // check the *net part is valid
    int netPartType = intAddr >>> 31;

    // the code converts the address to a 32bit int
    // 0xxxxxx.. = class A, 10xxxx.. = class B, 110xxx.. = class C
    // so 0 = class A, 2 = class B, 6 = class C
    // these are used in determining the default *net mask
    if (netPartType != 0) {
      netPartType = intAddr >>> 30;
      if (netPartType != 2) {
        netPartType = intAddr >>> 29;
        if (netPartType != 6) {
          throw new IpConfigError("The IP address must be a class A, B or C address.");
        } else {
          // Class C maps to index 2 and class B to 1 in defaultNetMasks; class A stays 0.
          netPartType = 2;
        }
      } else {
        netPartType = 1;
      }
    }

    int defaultNetMasks[] = {
        makeNetMask(8), makeNetMask(16), makeNetMask(24)
    };
    // Validate IP address.
    String type = "IP address";
    int defaultNetMask = defaultNetMasks[netPartType];
    // Uses the shorter of the configured and class default masks, so a supernet is checked on its
    // own network bits.
    checkAllZerosOrOnes(intAddr, type, Math.min(netMask, defaultNetMask), "network");
    // The host part cannot be all zeros or all ones; a /32 mask makes the host mask 0, so that
    // check always throws.
    checkAllZerosOrOnes(intAddr, type, ~netMask, resource);

    // Validate default router address.
    if (intRouterAddr != 0) {
      if ( (intAddr & netMask) != (intRouterAddr & netMask)) {
        throw new IpConfigError("The default router address and this IP address must be on the same subnet.  \n" +
            "The default router can be set to 0.0.0.0 if it is not needed.");
      }
      checkAllZerosOrOnes(intRouterAddr, "default router", ~netMask, resource);

    }
  }

  private static void checkAllZerosOrOnes(int testMe, String type,
      int mask, String resource)
      throws IpConfigError {
    int part = testMe & mask;

    // A zero mask always throws here, because part is then 0.
    if (part == 0) {
      throw new IpConfigError("The " + resource + " part of " +
          " the " + type + " cannot be all zeroes.");
    } else if (part == mask) {
      throw new IpConfigError("The " + resource + " part of " +
          " the " + type + " cannot be all ones.");
    }
  }
}
