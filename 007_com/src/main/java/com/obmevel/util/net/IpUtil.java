/*
 * Holds IPv4 helpers that carry each address or netmask as the low 32 bits of a long, so values
 * above 2^31 stay positive. Strings go through parseBytes and bytesToLong into a long, and back
 * through toBytes and formatBytes; the range constants are built by that same parser when the
 * class loads. Subnet tests compare address AND netmask, and the private, link-local and validity
 * checks compare against those constants.
 */
package com.obmevel.util.net;

import com.obmevel.util.ByteCodec;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IpUtil {

	public static final long ANY_ADDRESS = 0;

	/**
	 * Equal to 0xFFFFFFFF, all 32 bits set; unsigned() uses it as the mask.
	 */
	public static final long BROADCAST_ADDRESS = 4294967295L;

	public static final long MAX_ADDRESS = BROADCAST_ADDRESS;
	
	public static final long PRIVATE_10_START = parseAddress("10.0.0.0");
	public static final long PRIVATE_10_END = parseAddress("10.255.255.255");
	public static final long MASK_8 = parseAddress("255.0.0.0");

	public static final long PRIVATE_172_START = parseAddress("172.16.0.0");
	public static final long PRIVATE_172_END = parseAddress("172.31.255.255");
	public static final long MASK_12 = parseAddress("255.240.0.0");
	
	public static final long PRIVATE_192_START = parseAddress("192.168.0.0");
	public static final long PRIVATE_192_END = parseAddress("192.168.255.255");
	public static final long MASK_16 = parseAddress("255.255.0.0");

	public static final long LINK_LOCAL_START = parseAddress("169.254.1.0");
	public static final long LINK_LOCAL_END = parseAddress("169.254.254.255");

	public static final long NETMASK_16 = parseAddress("255.255.0.0");

	public static final long MASK_24 = parseAddress("255.255.255.0");

	
    /**
     * Masks all three inputs to 32 bits first, so a value carried as a sign-extended negative long
     * still matches its positive form: -1L becomes 0xFFFFFFFF.
     */
    public static boolean sameSubnet(long addr1, long addr2, long mask) {
    	addr1 = unsigned(addr1);
    	addr2 = unsigned(addr2);
    	mask = unsigned(mask);
    	
    	return (addr1 & mask) == (addr2 & mask);
    }

    
    /**
     * Makes sure IP address is unsigned - note that since the return type is long,
     * the address in the returned long will be unsigned and never negative.
     */
    public static long unsigned(long value) {
    	return value & MAX_ADDRESS;
    }


    public static long prefixToMask(int prefix) {
    	return ((1L << prefix) - 1) << (32-prefix) & 0xFFFFFFFFL;
    }

    
    public static boolean sameNetwork(long address1, long netmask1, long address2, long netmask2) {
    	return (unsigned(address1) & unsigned(netmask1)) == (unsigned(address2) & unsigned(netmask2));
    }
    

    public static long networkOf(long address, long netmask) {
		return unsigned(address) & unsigned(netmask) & 0xFFFFFFFFL;
	}

	
	public static boolean isWithinSubnet(long testAddress, long subnetAddress, long subnetNetmask) {
		// Compares the network bits of the test address with those of the subnet.
		return networkOf(testAddress, subnetNetmask) == networkOf(subnetAddress, subnetNetmask);
	}
    
	
	public static long broadcastOf(long address, long netmask) {
		return (address | ~netmask) & 0xFFFFFFFFL;
	}

	
	public static byte[] toBytes(long value) {
		return ByteCodec.toBytesBE(value, 4);
	}
	

	/**
	 * A null array yields 0; otherwise the whole array goes to ByteCodec.readLongBE and only the
	 * low 32 bits are kept.
	 */
	public static long bytesToLong(byte[] bytes) {
		long value = 0;
		if (bytes != null) {
			value = ByteCodec.readLongBE(bytes, 0, bytes.length);
		}
		return value & 0xFFFFFFFFL;
	}
	
	
	/**
	 * Null or empty input gives 0, because parseBytes returns null for it.
	 */
	public static long parseAddress(String ip) {
		byte[] bytes = parseBytes(ip);
		long addr = bytesToLong(bytes);
		return addr & 0xFFFFFFFFL;
	}


	public static String formatAddress(long address) {
		return formatBytes(toBytes(address));
	}


	/**
	 * Each byte is masked with 0xFF so values 128 to 255 print as positive numbers instead of
	 * negative ones.
	 */
	public static String formatBytes(byte[] bytes) {
		String result = "";
		if (bytes != null) {
			for (int i = 0; i < bytes.length; i++) {
				if (i > 0) {
					result += ".";
				}
				result += 0xFF & bytes[i];
			}
		}
		return result;
	}


	/**
	 * Returns one byte per dot-separated segment, so the array length follows the input: "1.2"
	 * gives two bytes. Each number is cast to byte, keeping its low 8 bits, so "300" stores 44; a
	 * segment that is not a number leaves its byte at 0.
	 */
	public static byte[] parseBytes(String ip) {
		if (ip == null || ip.length() == 0) {
			return null;
		}
		int dots = 0;
		int start = 0;
		int end = 0;
		while ((end = ip.indexOf('.', end+1)) != -1) {
			dots++;
		}
		byte[] bytes = new byte[dots + 1];
		start = 0;
		end = 0;
		int index = 0;
		
		for (int i = 0; i < dots; i++) {
			end = ip.indexOf('.', start);
			try {
				bytes[i] = (byte) Integer.parseInt(ip.substring(start, end));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
			start = end + 1;
		}
		try {
			bytes[bytes.length-1] = (byte) Integer.parseInt(ip.substring(start));
		} catch (NumberFormatException nfe) {
		}
		return bytes;
	}

	
	/**
	 * Returns null, after printing the exception, when the platform rejects the bytes.
	 */
	public static InetAddress toInetAddress(long addr) {
		InetAddress inaddr = null;
		try {
			inaddr = InetAddress.getByAddress(toBytes(addr));
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
		}
		return inaddr;
	}
	
	
	/**
	 * Math.random() stays below 1, so the result lies from LINK_LOCAL_START up to but not
	 * including LINK_LOCAL_END.
	 */
	public static long randomLinkLocal() {
		long size = LINK_LOCAL_END - LINK_LOCAL_START;
		long offset = (long) (size * Math.random());
		return LINK_LOCAL_START + offset;
	}

	
	/**
	 * The default for this method is to treat link-local addresses as NOT public!
	 */
	public static boolean isPublic(long address) {
		return !isPrivate(address, true);
	}
	

	/**
	 * Each range test includes its start value and excludes its end value. Later ranges are tested
	 * only when earlier ones fail, and link-local only when privateLinkLocal is true.
	 */
	public static boolean isPrivate(long address, boolean privateLinkLocal) {
		boolean isNet10 = false;
		boolean isNet172 = false;
		boolean isNet192 = false;
		boolean isLinkLocal = false;
		
		address = address & 0xFFFFFFFFL;
		
		isNet10 = address >= PRIVATE_10_START && address < PRIVATE_10_END;
		if (!isNet10) {
			isNet172 = address >= PRIVATE_172_START && address < PRIVATE_172_END;
		}
		if (!isNet10 && !isNet172) {
			isNet192 = address >= PRIVATE_192_START && address < PRIVATE_192_END;
		}
		if (privateLinkLocal && !isNet10 && !isNet172 && !isNet192) {
			isLinkLocal = address >= LINK_LOCAL_START && address < LINK_LOCAL_END;
		}
		return isNet10 || isNet172 || isNet192 || isLinkLocal;
	}
	
	
	public static boolean isLinkLocal(long address) {
		address = address & 0xFFFFFFFFL;
		return address >= LINK_LOCAL_START && address < LINK_LOCAL_END;
	}

	
	/**
	 * Requires an exact netmask match.
	 */
	public static boolean isPrivate10Net(long address, long netmask) {
		return (networkOf(address, netmask) == PRIVATE_10_START) && netmask == MASK_8;
	}

	
	public static boolean isPrivate172Net(long address, long netmask) {
		return (networkOf(address, netmask) == PRIVATE_172_START) && netmask == MASK_12;
	}

	
	public static boolean isPrivate192Net(long address, long netmask) {
		return (networkOf(address, netmask) == PRIVATE_192_START) && netmask == MASK_16;
	}

	// ------------------------------------------------------------------ forms the service calls

	/** The netmask of the VPN adapter's network (a /24). */
	public static final long DEFAULT_NETMASK = MASK_24;
	/**
	 * Same /24 value as DEFAULT_NETMASK under another name.
	 */
	public static final long ADAPTER_MASK = MASK_24;
	public static final long DEFAULT_VALUE = MASK_24;

	public static String format(long address) {
		return formatAddress(address);
	}

	public static String toIpString(long address) {
		return formatAddress(address);
	}

	public static String toAddressString(long address) {
		return formatAddress(address);
	}

	public static long parse(String ip) {
		return parseAddress(ip);
	}

	public static long fromBytes(byte[] bytes) {
		return bytesToLong(bytes);
	}

	public static long normalize(long value) {
		return unsigned(value);
	}

	public static long toUnsigned(long value) {
		return unsigned(value);
	}

	/**
	 * True for 0 and for any value whose low 32 bits are all zero, such as 1L << 32.
	 */
	public static boolean isZero(long address) {
		return unsigned(address) == 0;
	}

	public static long network(long address, long netmask) {
		return networkOf(address, netmask);
	}

	public static long networkAddress(long address, long netmask) {
		return networkOf(address, netmask);
	}

	public static boolean isInSubnet(long address, long subnet, long netmask) {
		return isWithinSubnet(address, subnet, netmask);
	}

	public static boolean isInNetwork(long address, long subnet, long netmask) {
		return isWithinSubnet(address, subnet, netmask);
	}

	public static boolean isZeroConf(long address) {
		return isLinkLocal(address);
	}

	/**
	 * A host address: neither 0 nor the broadcast address; with unicastOnly also not loopback
	 * (127/8) nor multicast or reserved (224.0.0.0 and up).
	 */
	public static boolean isValidAddress(long address, boolean unicastOnly) {
		// Masks first so sign-extended input compares correctly against the 32-bit constants.
		long unsignedAddress = unsigned(address);
		if (unsignedAddress == ANY_ADDRESS || unsignedAddress == BROADCAST_ADDRESS) {
			return false;
		}
		if (unicastOnly) {
			long first = unsignedAddress >>> 24;
			return first != 127 && first < 224;
		}
		return true;
	}

	public static boolean isValid(long address, boolean unicastOnly) {
		return isValidAddress(address, unicastOnly);
	}

	/** A unicast host address that is not link-local. */
	public static boolean isUsable(long address) {
		// Link-local addresses pass isValidAddress but are excluded here.
		return isValidAddress(address, true) && !isLinkLocal(address);
	}

	/** An address for the VPN adapter when none was kept: a random link-local one. */
	public static long defaultAddress() {
		return randomLinkLocal();
	}
}
