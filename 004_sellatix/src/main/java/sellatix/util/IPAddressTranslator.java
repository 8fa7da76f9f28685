package sellatix.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IPAddressTranslator implements IIPAddressTranslator
{
	/**
	 * increments a 128-bit serial number
	 */
	private static class BigSerial
	{
		private byte[] bytes;
		private byte[] start;
		private byte[] end;
	
		public BigSerial()
		{
			// Relies on startAddr having been set by instance() before this constructor runs. The
			// private IPAddressTranslator constructor is only called from instance(), after
			// startAddr is assigned.
			this(startAddr);
		}
		
		public BigSerial(byte[] start)
		{
			//throw RuntimeException if start is null
			bytes = new byte[16];
			this.start = start;
			System.arraycopy(start, 0, bytes, bytes.length - start.length, start.length);
			try {
				// The constructor always sets the default end address first. instance() then
				// replaces it with the configured end address if that address resolves.
				setEnd(InetAddress.getByName(DEFAULT_END_VIRTUAL_ADDR).getAddress());
			} catch (UnknownHostException e) {
				// this should never happen
			}
		}
		
		public BigSerial(InetAddress start)
		{
			this(start.getAddress());
		}
		
		public byte[] getStart()
		{
			return start;
		}
		
		public byte[] getEnd()
		{
			return end;
		}
		
		public InetAddress getStartAddr()
		{
			InetAddress addr = null;
			try {
				addr = InetAddress.getByAddress(start);
			} catch(UnknownHostException e) {
				// this should never happen
			}
			
			return addr;
		}
		
		public InetAddress getEndAddr()
		{
			InetAddress addr = null;
			try {
				addr = InetAddress.getByAddress(end);
			} catch(UnknownHostException e) {
				// this should never happen
			}
			return addr;
		}
		
		protected final void setEnd(byte[] end)
		{
			if (end != null) {
				this.end = end;
				// The check compares the current serial value against the new end, so it also
				// fails if addresses have already been handed out past that end. The end is stored
				// before the exception is thrown, so the failed value stays in place.
				if (compareTo(end) > 0) {
					String startStr = getStartAddr().getHostAddress();
					String endStr = getEndAddr().getHostAddress();
					String actualAddrStr = "-any-";
					String errMsg = KErrorMsg.getString(KEMC.OUT_OF_VIRTUAL_ADDRS, actualAddrStr,
															startStr, endStr);
					db.severe(errMsg + ". End address is < start address.");
					throw new OutOfVirtualAddressesException(errMsg, actualAddrStr, startStr, endStr);
				}
			}
		}
	
		protected final void setEnd(InetAddress endAddr)
		{
			setEnd(endAddr == null ? null : endAddr.getAddress());
		}
		protected final void increment(InetAddress actualAddr)
		{
			// The range check runs before the increment, so the value equal to the end address is
			// still handed out. Only the request after that one is refused.
			if (compareTo(end) > 0) {
				String actualHostName = actualAddr.getHostAddress();
				String startAddrHostName = getStartAddr().getHostAddress();
				String endAddrHostName = getEndAddr().getHostAddress();
				String errMsg = KErrorMsg.getString(KEMC.OUT_OF_VIRTUAL_ADDRS, actualHostName,
						startAddrHostName, endAddrHostName);
				db.severe(errMsg + " If CTM is using the default CTC implementation of IIpAddressTranslator, " + 
						"this is probably the root cause of the problem. " +
						"IP address recycling is mandatory in a 24x7 ENMS.");
				throw new OutOfVirtualAddressesException(errMsg, actualHostName, startAddrHostName,
															endAddrHostName);
			}
			int carry = 1;
			// Carry-propagating increment from the last byte: with carry set, 0xff becomes 0x00
			// and the carry moves on, so ...00 00 ff ff becomes ...00 01 00 00. Once the carry is
			// cleared, the remaining bytes are left unchanged.
			for (int i = bytes.length -1; i >= 0; i--) {
				int byteval = (bytes[i] & 0xff);
				if (carry != 0) {
					byteval++;
					bytes[i] = (byte)(byteval & 0xff);
					carry = (byteval > 255 ? 1 : 0);
				}
			}
		}
		
		protected final int compareTo(byte[] otherBytes)
		{
			return compareTo(bytes, otherBytes);
		}
		
		/**
		 * compare the two byte arrays, zero-extending and right justifying the arrays if necessary
		 */
		static int compareTo(byte[] bytes1, byte[] bytes2) {
			int result = 0;
			int otherLen = bytes2 == null ? 0 : bytes2.length;
			int diff = bytes1.length - otherLen;
			// The loop runs over bytes1 only. If bytes2 is longer, its extra high-order bytes are
			// never compared, and a negative diff indexes past the end of bytes2.
			for (int i = 0; result == 0 && i < bytes1.length; i++) {
				int unsignedMe = (bytes1[i] & 0xff);
				int unsignedOther = (diff > i ? 0 : (bytes2[i - diff] & 0xff));
				result = ComparisonUtil.compare(unsignedMe, unsignedOther);
			}
			return result;
		}
		
		public InetAddress toInet4Address()
		{
			byte[] inet4 = new byte[4];
			// Only the low four bytes are used. Any carry into byte 11 and above changes
			// toInet6Address and comparisons, but it does not change the IPv4 address returned
			// here.
			System.arraycopy(bytes, 12, inet4, 0, 4);
			InetAddress retval = null;
			try {
				retval = InetAddress.getByAddress(inet4);
			} catch (UnknownHostException e) {
				db.println("toInet4Address: UnknownHostException");
				db.printStackTrace(e);
			}
			return retval;
		}
		
		public InetAddress toInet6Address()
		{
			InetAddress retval = null;
			try {
				retval = InetAddress.getByAddress(bytes);
			} catch (UnknownHostException e) {
				db.println("toInet6Address: UnknownHostException");
				db.printStackTrace(e);
			}
			return retval;
		}
		
		private String toHexDigit(byte b)
		{
			String retval = Integer.toHexString(b & 0xff);
			if (retval.length() < 2) {
				retval = "0" + retval;
			}
			return retval;
		}
		
		public String toString()
		{
			StringBuffer result = new StringBuffer();
			result.append(toHexDigit(bytes[0]));
			result.append(toHexDigit(bytes[1]));
			result.append(' ');
			result.append(toHexDigit(bytes[2]));
			result.append(toHexDigit(bytes[3]));
			result.append(' ');
			result.append(toHexDigit(bytes[4]));
			result.append(toHexDigit(bytes[5]));
			result.append(' ');
			result.append(toHexDigit(bytes[6]));
			result.append(toHexDigit(bytes[7]));
			result.append(' ');
			result.append(toHexDigit(bytes[8]));
			result.append(toHexDigit(bytes[9]));
			result.append(' ');
			result.append(toHexDigit(bytes[10]));
			result.append(toHexDigit(bytes[11]));
			result.append(' ');
			result.append(toHexDigit(bytes[12]));
			result.append(toHexDigit(bytes[13]));
			result.append(' ');
			result.append(toHexDigit(bytes[14]));
			result.append(toHexDigit(bytes[15]));
			return result.toString();
		}
	} /* end class BigSerial */
	
	private static class ActualAddress
	{
		private final InetAddress actualIpAddr;
		private final InetAddress secureIpAddr;
		private final InetAddress publicIpAddr;
		private final InetAddress nodeIpv6Addr;
		private final Integer nodeId;

		public ActualAddress (InetAddress actualAddr, int nodeId)
		{
			InetAddress subsitute = null;
			InetAddress ipv6Substitute = null;
			try {
				// The two-argument form fills the secure, public and IPv6 fields with the all-zero
				// address. This keeps hashCode and equals free of nulls, and lets keys with the
				// same actual address and node id compare equal.
				subsitute = InetAddress.getByName("0.0.0.0");
				ipv6Substitute = InetAddress.getByName("0:0:0:0:0:0:0:0");
			} catch (UnknownHostException e) {
				subsitute = actualAddr;
				ipv6Substitute = actualAddr;
			}
			this.actualIpAddr = actualAddr;
			this.secureIpAddr = subsitute;
			this.publicIpAddr = subsitute;
			this.nodeIpv6Addr = ipv6Substitute;
			this.nodeId = new Integer(nodeId);
		}
		
		public ActualAddress (InetAddress actualAddr, InetAddress secureAddr,
				InetAddress publicAddr, InetAddress ipv6Addr, int nodeId)
		{
			this.actualIpAddr = actualAddr;
			this.secureIpAddr = secureAddr;
			this.publicIpAddr = publicAddr;
			this.nodeIpv6Addr = ipv6Addr;
			this.nodeId = new Integer(nodeId);
		}
		/**
		 * Same as the five-argument form, except that the IPv6 address defaults to the all-zero
		 * IPv6 address.
		 */
		public ActualAddress (InetAddress actualAddr, InetAddress secureAddr, InetAddress publicAddr, int nodeId)
		{
			InetAddress ipv6Substitute = null;
			try {
				ipv6Substitute = InetAddress.getByName("0:0:0:0:0:0:0:0");
			} catch (UnknownHostException e) {
				ipv6Substitute = actualAddr;
			}
			this.actualIpAddr = actualAddr;
			this.secureIpAddr = secureAddr;
			this.publicIpAddr = publicAddr;
			this.nodeIpv6Addr = ipv6Substitute;
			this.nodeId = new Integer(nodeId);
		}
		
		public InetAddress getActualAddress()
		{
			return actualIpAddr;
		}
		public InetAddress getSecureAddress()
		{
			return secureIpAddr;
		}
		public InetAddress getPublicAddress()
		{
			return publicIpAddr;
		}
		public InetAddress getIPv6Address()
		{
			return nodeIpv6Addr;
		}
		public Integer getNodeId()
		{
			return nodeId;
		}
		
		/**
		 * Combines every field. Any change to secure, public, IPv6 or node id gives a new key,
		 * which is why updates remove the old key and put a new one.
		 */
		public int hashCode()
		{
			int result = 17;
			result = 37 * result + actualIpAddr.hashCode();
			result = 37 * result + secureIpAddr.hashCode();
			result = 37 * result + publicIpAddr.hashCode();
			result = 37 * result + nodeIpv6Addr.hashCode();
			result = 37 * result + nodeId.hashCode();
			return result;
		}
		
		public boolean equals(Object other)
		{
			if (other == null) {
				return false;
			} else if (other == this) {
				return true;
			} else if (other instanceof ActualAddress) {
				ActualAddress that = (ActualAddress) other;
				return (that.actualIpAddr.equals(this.actualIpAddr) &&
						that.secureIpAddr.equals(this.secureIpAddr) &&
						that.publicIpAddr.equals(this.publicIpAddr) &&
						that.nodeIpv6Addr.equals(this.nodeIpv6Addr) &&
						that.nodeId.equals(this.nodeId));
			} else {
				return false;
			}
		}
		
		/**
		 * returns a string containing the ip address and node id in the format:
		 * <ip address>(<node id in hex>)
		 */
		public String getIpNodeIdString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append(actualIpAddr.getHostAddress());
			sb.append('(');
			sb.append(getNodeIdString());
			sb.append(')');
			return sb.toString();
		}
		
		public String getNodeIdString()
		{
			StringBuffer sb = new StringBuffer(Integer.toHexString(nodeId.intValue()));
			// Pads to eight hex digits, for example 0x1a2 becomes 000001a2. A negative id such as
			// -1 already has eight digits: ffffffff.
			while (sb.length() < 8) {
				sb.insert(0, '0');
			}
			return sb.toString();
		}
		
		public String toStringWithVirtual()
		{
			String virtAddrStr = "";
			try {
				InetAddress virtual = IPAddressTranslator.instance().findVirtualAddress(this.getPublicAddress(), this.getNodeId().intValue());
				virtAddrStr = (virtual == null ? "unknown" : virtual.getHostAddress());
			}
			catch (UnknownHostException e) {
			}
			return toString() + " virtual " + virtAddrStr;
		}
		
		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append("node id ");
			sb.append(getNodeIdString());
			sb.append(", actual ip ");
			sb.append(actualIpAddr.getHostAddress());
			sb.append(", public ip ");
			sb.append(publicIpAddr.getHostAddress());
			sb.append(", secure ip ");
			sb.append(secureIpAddr.getHostAddress());
			sb.append(", ipv6 addr ");
			sb.append(nodeIpv6Addr.getHostAddress());
			return sb.toString();
		}
	} /* end class ActualAddress */
	
	private static class IPAddressTranslatorDebug extends KDebug
	{
		public IPAddressTranslatorDebug()
		{
			super("IPAddressTranslator");
		}
		
		/**
		 * dumps the start, end, and next virtual addresses as well as the IP address
		 * to IP address map
		 */
		public final void dumpDiag() throws java.lang.Exception
		{
			println("dup ip enabled: " + enabled);
			if (_instance instanceof IPAddressTranslator) {
				IPAddressTranslator tr = (IPAddressTranslator)_instance;
				println("start virtual address: " + tr.getStartAddr().getHostAddress());
				println("end virtual address: " + tr.getEndAddr().getHostAddress());
				println("next virtual address to be returned: " + tr.getNext().getHostAddress());
			}
			dumpAddressMap();
		}
		
		/**
		 * dumps the virtual map
		 */
		public final void dumpVirtual() throws java.lang.Exception
		{
			_instance.dumpVirtualMap(this);
		}
		
		/**
		 * dumps the IP address to IP address map
		 */
		public final void dumpAddressMap()
		{
			_instance.dumpAddressTranslations(this);
		}
	}

	// preference keys
	private static final String TRANSLATOR_PATH = "ctc";
	private static final String TRANSLATOR_KEY = "addressTranslatorClass";
	private static final String DUP_IP = "dupip";
	private static final String ENABLE_KEY = "dupip.enable";
	private static final String START_VIRTUAL_KEY = "dupip.startvirtual";
	private static final String END_VIRTUAL_KEY = "dupip.endvirtual";

	/** preferences holding the translator settings */
	protected static final Preferences prefs = Preferences.instance();
	/** class name of an alternative translator implementation */
	private static final String className = prefs.getProperty(
		TRANSLATOR_PATH, TRANSLATOR_KEY, null);
	/** flag to indicate whether we are allowing duplicate ip addresses */
	protected static final boolean enabled = prefs.getBoolean(
		TRANSLATOR_PATH, ENABLE_KEY, false);
	/** default start address for allocating virtual addresses */
	protected static final String DEFAULT_START_VIRTUAL_ADDR = "240.0.0.0";
	protected static final String startVirtual = prefs.getProperty(
		TRANSLATOR_PATH, START_VIRTUAL_KEY, DEFAULT_START_VIRTUAL_ADDR);
	static final String DEFAULT_END_VIRTUAL_ADDR = "255.255.255.254";
	protected static final String endVirtual = prefs.getProperty(
		TRANSLATOR_PATH, END_VIRTUAL_KEY, DEFAULT_END_VIRTUAL_ADDR);
	
	/** start address for allocating virtual addresses */
	static InetAddress startAddr = null;
	
	// static members
	private static KDebug db = new IPAddressTranslatorDebug();
	private static IIPAddressTranslator _instance = null;
	
	// non-static members
	private BigSerial serial;
	// maps actual to virtual addrs
	private HashMap<ActualAddress, InetAddress> actualMap; 
	// maps virtual to actual addrs
	private HashMap<InetAddress, ActualAddress> virtualMap;
	
	public boolean isEnabled()
	{
		return enabled;
	}

	public byte[] getStart()
	{
		return serial.getStart();
	}

	public byte[] getEnd()
	{
		return serial.getEnd();
	}

	public InetAddress getStartAddr()
	{
		return serial.getStartAddr();
	}

	public InetAddress getEndAddr()
	{
		return serial.getEndAddr();
	}

	public InetAddress getNext()
	{
		return serial.toInet6Address();
	}

	protected final void setEnd(InetAddress endAddr)
	{
		serial.setEnd(endAddr);
	}

	/**
	 * gets the singleton IIPAddressTranslator
	 * @return the singleton IIPAddressTranslator
	 */
	public static synchronized IIPAddressTranslator instance()
	{
		// Lazy initialization of the singleton. The method is synchronized, so startAddr, the
		// choice of implementation and the end address are all set once, before any caller gets
		// the instance.
		if (_instance == null) {
			try {
				startAddr = InetAddress.getByName(startVirtual);
			} catch (UnknownHostException e) {
				db.println("Invalid start virtual address: " + startVirtual);
				db.println("Falling back to default start virtual addr.");
				db.printStackTrace(e);
				try {
					startAddr = InetAddress.getByName(DEFAULT_START_VIRTUAL_ADDR);
				} catch (UnknownHostException e2) {
					// this should never happen
				}
			}
			// A configured class that loads but does not implement IIPAddressTranslator leaves
			// _instance null, so it falls back to the default in the same way as a class that
			// fails to load.
			if (className != null) {
				try {
					Class t = Class.forName(className);		
					Object retval = t.newInstance();
					if (retval instanceof IIPAddressTranslator) {
						_instance = (IIPAddressTranslator)retval;
					}
				} catch (java.lang.ClassNotFoundException e) {
					db.println("ClassNotFoundException loading " + className);
					db.println("Falling back to default implementation.");
					db.printStackTrace(e);
					_instance = null;
				} catch (java.lang.InstantiationException e) {
					db.println("InstantiationException creating " + className);
					db.println("Falling back to default implementation.");
					db.printStackTrace(e);
					_instance = null;
				} catch (java.lang.IllegalAccessException e) {
					db.println("IllegalAccessException creating " + className);
					db.println("Falling back to default implementation.");
					db.printStackTrace(e);
					_instance = null;
				}
			}
			if (_instance == null) {
				_instance = new IPAddressTranslator();
			}
			// The end address is only applied to the default implementation. A configured end that
			// does not resolve keeps the default end set in BigSerial.
			if (_instance instanceof IPAddressTranslator) {
				InetAddress endAddr = null;
				try {
					endAddr = InetAddress.getByName(endVirtual);
					((IPAddressTranslator)_instance).setEnd(endAddr);
				} catch (UnknownHostException e) {
					db.println("Invalid end virtual address: " + endVirtual);
					db.println("Falling back to default end virtual addr.");
					db.printStackTrace(e);
				}
			}
		}
		return _instance;
	}
	
	private IPAddressTranslator()
	{
		serial = new BigSerial();
		actualMap = new HashMap<ActualAddress, InetAddress>();
		virtualMap = new HashMap<InetAddress, ActualAddress>();
	}
	
	/**
	 * if IP address duplication is disabled, this function always returns true. Otherwise, it
	 * returns <code>true</code> if <code>address</code> is in the virtual range (i.e. between the
	 * starting address and the ending address, inclusive), and false otherwise.
	 */
	public boolean isVirtual(InetAddress addr)
	{
		// With duplicate handling off, every address counts as virtual.
		if (!enabled) {
			return true; // everything is virtual if duplicate suppression is disabled
		}
		byte[] start = this.getStart();
		byte[] end = this.getEnd();
		byte[] addrBytes = addr.getAddress();
		// Compares the raw address against the start and end bytes, both ends inclusive. A 16-byte
		// address compared with 4-byte bounds is padded on the bounds side.
		if (BigSerial.compareTo(addrBytes, start) < 0 ||
			BigSerial.compareTo(addrBytes, end) > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * if IP address duplication is disabled, this function always returns true. Otherwise, it
	 * returns <code>true</code> if <code>address</code> is in the virtual range (i.e. between the
	 * starting address and the ending address, inclusive), and false otherwise.
	 * Returns false if the address cannot be resolved.
	 */
	public boolean isVirtual(String addr)
	{
		InetAddress realAddr = null;
		try {
			realAddr = InetAddress.getByName(addr);
		}
		catch (UnknownHostException e) {
			return false;
		}
		return isVirtual(realAddr);
	}

	/**
	 * Get an "address" that is used to identify an actual node in the IDS network.  The address
	 * may be virtual, or secure or public (in the case of duplicate elimination turned off).  It
	 * is synchronized, so only one thread at a time can access the serial number, thereby
	 * preventing duplicates from being assigned.
	 *
	 * @param ipAddr the physical address associated with the node
	 * @param nodeId the nodeId associated with the node (sellatix id of the node)
	 *
	 * @return the "address" for this node
	 *
	 * @throws UnknownHostException
	 */
	public InetAddress getVirtualAddress(String ipAddr, int nodeId) throws UnknownHostException
	{
		return getVirtualAddress(InetAddress.getByName(ipAddr), nodeId);
	}
	
	/**
	 * Get an "address" that is used to identify an actual node in the IDS network.  The address
	 * may be virtual, or secure or public (in the case of duplicate elimination turned off).  It
	 * is synchronized, so only one thread at a time can access the serial number, thereby
	 * preventing duplicates from being assigned.
	 *
	 * @param ipAddr the physical address associated with the node
	 * @param nodeId the nodeId associated with the node (sellatix id of the node)
	 *
	 * @return the "address" for this node
	 *
	 * @throws UnknownHostException
	 */
	public InetAddress getVirtualAddress(InetAddress ipAddr, int nodeId) throws UnknownHostException
	{
		synchronized (this) {
			// don't generate a new virtual address for a virtual address
			if (virtualMap.keySet().contains(ipAddr)) {
				return ipAddr;
			}
			InetAddress virtual = findVirtualAddress(ipAddr, nodeId);
			ActualAddress key = new ActualAddress(ipAddr, nodeId);
			if (virtual == null) {
				// When duplicate handling is disabled, the address maps to itself and no serial
				// number is used up.
				if (enabled) {
					// The address is taken from the current serial value before increment advances
					// it. Reversing these two lines would skip the start address, and every later
					// address would be handed out one step early.
					virtual = serial.toInet4Address();
					serial.increment(ipAddr);
				} else {
					virtual = ipAddr;
				}
				// Both maps are written together so that each virtual address has exactly one
				// ActualAddress and the reverse lookup stays consistent.
				actualMap.put(key, virtual);
				virtualMap.put(virtual, key);
				if (db.on()) {
					db.println("getVirtualAddress: Added mapping for " + key.getIpNodeIdString() +
								" => " + virtual.getHostAddress());
					if (db.isFinestEnabled()) {
						db.printStackTrace( new Throwable().fillInStackTrace() );
					}
				}
			}
			return virtual;
		}
	}
	
	/**
	 *  Replaces all virtual IP address in the message, msg passed as the argument, with 
	 *  corresponding actual IP Address.
	 */
	public String translateIPsVirtualToActual(String msg)
	{
		if (msg == null) {
			return "";
		}
		String updatedMsg = msg;
		ArrayList<String> list = new ArrayList<String>();
		String regExp = "\\d\\d?\\d?\\.\\d\\d?\\d?\\.\\d\\d?\\d?\\.\\d\\d?\\d?";
		Matcher matcher = Pattern.compile(regExp).matcher(msg);
		
		while (matcher.find()) {
			list.add(matcher.group());
		}
		for (String ipString : list) {			
			InetAddress addr = null;
			try {
				addr = getActualAddress(InetAddress.getByName(ipString));
			} catch (UnknownHostException e) {
				continue;
			}
			if(addr != null) {
				// substitute virtual with actual
				matcher.usePattern(Pattern.compile("(?<!\\d)" + Pattern.quote(ipString) + "(?!\\d)"));
				updatedMsg = matcher.replaceFirst(addr.getHostAddress());
				matcher.reset(updatedMsg);
			}
 			db.fine("translateIPsVirtualToActual: msg " + updatedMsg);
		}

		return updatedMsg;
	}
	
	/**
	 * returns the actual address for virtual address passed in as argument.
	 */
	public InetAddress getActualAddress(InetAddress virtualAddr)
	{
		ActualAddress key = virtualMap.get(virtualAddr);
		return key == null ? null : key.getActualAddress();
	}
	
	public String getActualAddressDisplay(String virtualAddress)
	{
		InetAddress addr = getActualAddress(virtualAddress);
		return addr == null ? virtualAddress : addr.getHostAddress();
	}
	
	/**
	 * returns the actual address for virtual address passed in as argument.
	 */
	public InetAddress getActualAddress(String virtualAddr) 
	{
		InetAddress virtAddr;
		try {
			virtAddr = InetAddress.getByName(virtualAddr);
		} catch (UnknownHostException e) {
			return null;
		}
		return getActualAddress(virtAddr);
	}
	
	public String getSecureAddressDisplay(String virtualAddress)
	{
		InetAddress addr = getSecureAddress(virtualAddress);
		return addr == null ? virtualAddress : addr.getHostAddress();
	}
	
	/**
	 * returns the secure address for virtual address passed in as argument.
	 */
	public InetAddress getSecureAddress(InetAddress virtualAddr)
	{
		ActualAddress key = virtualMap.get(virtualAddr);
		return key == null ? null : key.getSecureAddress();
	}
	
	/**
	 * returns the secure address for virtual address passed in as argument.
	 */
	public InetAddress getSecureAddress(String virtualAddr) 
	{
		InetAddress virtAddr;
		try {
			virtAddr = InetAddress.getByName(virtualAddr);
		} catch (UnknownHostException e) {
			return null;
		}
		return getSecureAddress(virtAddr);
	}

	/**
	 * returns the public address for virtual address passed in as argument.
	 */
	public InetAddress getPublicAddress(InetAddress virtualAddr)
	{
		ActualAddress key = virtualMap.get(virtualAddr);
		return key == null ? null : key.getPublicAddress();
	}
	
	public String getPublicAddressDisplay(String virtualAddress)
	{
		InetAddress addr = getPublicAddress(virtualAddress);
		return addr == null ? virtualAddress : addr.getHostAddress();
	}
	/**
	 * returns the public address for virtual address passed in as argument.
	 */
	public InetAddress getPublicAddress(String virtualAddr) 
	{
		InetAddress virtAddr;
		try {
			virtAddr = InetAddress.getByName(virtualAddr);
		} catch (UnknownHostException e) {
			return null;
		}
		return getPublicAddress(virtAddr);
	}
	
	/**
	 *	Gets the node id for the given virtual ip.
	 */
	public int getActualNodeId(InetAddress virtualAddr)
	{
		ActualAddress key = virtualMap.get(virtualAddr);
		if (key == null) {
			if (db.on()) {
				if (virtualAddr != null) {
					db.println("getActualNodeId: No mapping for " + virtualAddr.getHostAddress());
				} else {
					db.println("getActualNodeId: virtual address passed for lookup is null");
				}
			}
			return -1;
		}
		return key.getNodeId().intValue();
	}
	
	/**
	 *	Gets the node id for the given virtual ip.
	 */
	public int getActualNodeId(String virtualAddr)
	{
		InetAddress virtAddr;
		try {
			virtAddr = InetAddress.getByName(virtualAddr);
		} catch (UnknownHostException e) {
			return -1;
		}
		return getActualNodeId(virtAddr);
	}
	
	/**
	 *	Finds the virtual IP address given the actual or public address
	 */
	public InetAddress findVirtualAddress(InetAddress ad) throws UnknownHostException
	{
		// An address inside the virtual range is refused as an actual address. With handling
		// disabled, isVirtual is always true, so this check is skipped entirely.
		if (enabled) {
			if (isVirtual(ad)) {
				throw new UnknownHostException("actual addr " + ad + " is in the virtual range");
			}
		}
		InetAddress retval = null;
		synchronized (this) {
			Iterator it = actualMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry)it.next();
				// Matches on either the public or the actual address. If more than one entry
				// matches, the lookup throws instead of picking one.
				if (((ActualAddress)entry.getKey()).getPublicAddress().equals(ad) ||
					((ActualAddress)entry.getKey()).getActualAddress().equals(ad)) {
					if (retval == null) {
						retval = (InetAddress)entry.getValue();
					} else {
						throw new UnknownHostException("unable to translate actual address " +
									ad.getHostAddress() + " to a virtual " + "address because more than one mapping exists");
					}
				}
			}
		}
		return retval;
	}

	/**
	 *	Finds the virtual IP address given the real/public address and node id
	 *	handles the case where nodeId is zero (meaning don't care)
	 * @throws UnknownHostException
	 */
	public InetAddress findVirtualAddress(String ad, int id) throws UnknownHostException
	{
		if (ad == null) {
			return findVirtualAddress(id);
		}
		return findVirtualAddress(InetAddress.getByName(ad), id);
	}
	
	/**
	 *	Finds the virtual IP address given the real/public address and node id
	 *	handles the case where nodeId is zero (meaning don't care)
	 * @throws UnknownHostException
	 */
	public InetAddress findVirtualAddress(InetAddress ad, int id) throws UnknownHostException
	{
		InetAddress retval = null;
		// For a 16-byte address with a default id of 0 or -1, the IPv6 field is searched first.
		if (ad.getAddress().length == 16 && (id == 0 || id == -1)) {
			retval = findVirtualAddressForIPv6(ad);
			if (retval != null) {
				return retval;
			}
		}
		try {
			retval = findVirtualAddress(id);
			// When the id is a default, a node found by that id only counts if its public address
			// is this address. Otherwise no mapping is returned.
			if (retval != null && !ad.equals(getPublicAddress(retval))) {
				// the node found by a default id has a different public address,
				// so no mapping is reported for this address
				if (id == 0 || id == -1) {
					return null;
				}
			}
		} catch (UnknownHostException e) {
			// An UnknownHostException from an id lookup means the id appears more than once. For
			// default ids the search falls back to the address; for any other id it is reported as
			// a duplicate.
			if (id == 0 || id == -1) {
				if (db.on()) {
					db.println("findVirtualAddress: caught " + e.getMessage() +
					            " exception.  Retrying query for virtual ip with " +
					            ad.getHostAddress());
				} 
			} else {
				throw new UnknownHostException("node id " + Integer.toHexString(id) +
									" is a duplicate");
			}

			//Try query by ip address
			retval = findVirtualAddress(ad);
		}
		
		synchronized (this) {			
			try {
				if (retval == null) {  
					// still no mapping, search the actual map for a previous mapping
					ActualAddress key0 = new ActualAddress(ad, 0);
					ActualAddress keyMinus1 = new ActualAddress(ad, -1);
					retval = actualMap.get(key0);
					if (retval != null) {
						updateNodeId(retval, id);
					} else {
						retval = actualMap.get(keyMinus1);
						if (retval != null) {
							updateNodeId(retval, id);
						}
					}
					
				}
			} catch (UnknownHostException e) {
				db.println("findVirtualAddress: caught UnknownHostException " + e.getMessage());
				db.printStackTrace(e);
			}
		}
		return retval;
	} /* end method findVirtualAddress(InetAddress, int) */
	
	/**
	 *	Finds the virtual IP address given the node id
	 */
	public InetAddress findVirtualAddress(int id) throws UnknownHostException
	{
		InetAddress retval = null;
		Integer key = new Integer(id);
		
		synchronized (this) {
			Iterator it = actualMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry)it.next();
				// Returns null when no entry has this id, and throws when more than one entry has
				// it.
				if (((ActualAddress)entry.getKey()).getNodeId().equals(key)) {
					if (retval == null) {
						retval = (InetAddress)entry.getValue();
					} else {
						throw new UnknownHostException("unable to translate nodeId " +
									Integer.toHexString(id) + " to a virtual " + "address because more than one mapping exists");
					}
				}
			}
		}
		return retval;
	}

	/** Update the secure ip address for an existing node.  This method will fail if the virtual
	 *  address doesn't exist in the translation table.
	 */
	public boolean updateSecureIpAddress(String virtual, String newIpAddr) throws UnknownHostException
	{
		InetAddress virt = InetAddress.getByName(virtual);
		if (virt == null || virtualMap.get(virt) == null) {
			String virtualAddr = virt == null ? "unknown" : virt.getHostAddress();
			throw new UnknownHostException("updateSecureIpAddress: host " + virtualAddr + " not found");
		}
		ActualAddress old = virtualMap.get(virt);
		InetAddress secure = InetAddress.getByName(newIpAddr);
		if (secure.equals(old.getSecureAddress())) {
			return false;
		}
		if (db.on()) {
			db.println("updateSecureIpAddress: BEFORE - " + old.toStringWithVirtual() + 
					"attempting to change to" + secure);
		}
		InetAddress actual = old.getActualAddress();
		InetAddress publicAddr = old.getPublicAddress();
		InetAddress oldSecure = old.getSecureAddress();
		if (!oldSecure.equals(publicAddr) && oldSecure.equals(actual)) {
			actual = secure; // the actual ip follows the secure ip when they were the same
		}
		ActualAddress newActualAddr = new ActualAddress(actual, secure, publicAddr,
				old.getIPv6Address(), old.getNodeId().intValue());
		updateMapsWithNewActualAddress(old, virt, newActualAddr);
		if (db.on()) {
			db.println("updateSecureIpAddress: AFTER - " + newActualAddr.toStringWithVirtual());
		}
		return true;		
	}

	/**
	 * updates both the actualMap and the virtualMap with new actualAddr
	 * 
	 * @param oldActualAddr
	 *            the old actualAddr
	 * @param virtualAddr
	 *            the ip address of key in virtualMap
	 * @param newActualAddr
	 *            the new actual address
	 */
	private void updateMapsWithNewActualAddress(ActualAddress oldActualAddr,
			InetAddress virtualAddr, ActualAddress newActualAddr) {
		if (db.on()) {
			db.fine("Inside updateMapsWithNewActualAddress ");
		}
		synchronized (this) {
			// When enabled, the virtual key is kept. When disabled, the virtual address equals the
			// actual address, so the entry is re-keyed under the new actual address.
			if (enabled) {
				actualMap.remove(oldActualAddr);
				virtualMap.remove(virtualAddr);
				actualMap.put(newActualAddr, virtualAddr);
				virtualMap.put(virtualAddr, newActualAddr);
			} 
			else 
			{
				actualMap.remove(oldActualAddr);
				virtualMap.remove(virtualAddr);
				InetAddress actuAddress = newActualAddr.getActualAddress();
				actualMap.put(newActualAddr, actuAddress);
				virtualMap.put(actuAddress, newActualAddr);
			}
		}
	}
	
	/** Update the public ip address for an existing node.  This method will fail if the virtual
	 *  address doesn't exist in the translation table.
	 */
	public boolean updatePublicIpAddress(String virtual, String newIpAddr) throws UnknownHostException
	{
		InetAddress virt = InetAddress.getByName(virtual);
		if (virt == null || virtualMap.get(virt) == null) {
			String virtualAddr = virt == null ? "unknown" : virt.getHostAddress();
			throw new UnknownHostException("updatePublicIpAddress: host " + virtualAddr + " not found");
		}

		ActualAddress old = virtualMap.get(virt);
		InetAddress pub = InetAddress.getByName(newIpAddr);
		if (pub.equals(old.getPublicAddress())) {
			return false;
		}
		if (db.on()) {
			db.println("updatePublicIpAddress: BEFORE - " + old.toStringWithVirtual() + 
					"attempting to change to" + pub);
		}
		InetAddress actual = old.getActualAddress();
		InetAddress publicAddr = old.getPublicAddress();
		InetAddress secureAddr = old.getSecureAddress();
		// This mirrors updateSecureIpAddress: the actual address follows the public address only
		// when actual equals public and public differs from secure.
		if (!publicAddr.equals(secureAddr) && publicAddr.equals(actual)) {
			actual = pub; // the actual ip follows the public ip when they were the same
		}
		ActualAddress newActualAddr = new ActualAddress(actual, secureAddr, pub,
				old.getIPv6Address(), old.getNodeId().intValue());
		updateMapsWithNewActualAddress(old, virt, newActualAddr);
		if (db.on()) {
			db.println("updatePublicIpAddress: AFTER - " + newActualAddr.toStringWithVirtual());
		}
		return true;		
	}
	
	/**
	 *	Update the nodeId for an existing node.  This method will fail if the virtual address
	 * doesn't exist in the translation table.  This method will also fail if the new nodeId
	 * is already allocated to some other node.
	 */
	public void updateNodeId(String virtual, int nodeId) throws UnknownHostException
	{
		updateNodeId(InetAddress.getByName(virtual), nodeId);
	}
	
	/**
	 *	Update the nodeId for an existing node.  This method will fail if the virtual address
	 * doesn't exist in the translation table.  This method will also fail if the new nodeId
	 * is already allocated to some other node.
	 */
	public void updateNodeId(InetAddress virtual, int nodeId) throws UnknownHostException
	{
		ActualAddress old = virtualMap.get(virtual);
		if (old == null) {
			throw new UnknownHostException("updateNodeId: host " + virtual.getHostAddress() + " not found");
		}
		// An unchanged id is a no-op. This also avoids the owner check below, which would
		// otherwise find this node's own mapping.
		if (old.getNodeId().intValue() == nodeId) {
			return;
		}
		
		InetAddress virtualByNodeId = null;
		try {
			virtualByNodeId = findVirtualAddress(nodeId);
		}
		catch (UnknownHostException e) {
			//The non-default nodeId already has several mappings; for an IPv6 address the
			//translation entry for this virtual address is removed as redundant.
			if ((nodeId != 0 && nodeId != -1) && (virtual.getAddress().length == 16)){
				if (db.on()) {
					db.println("updateNodeId : Removing redundant IPv6 entry from translation map");
				}
				removeVirtual(virtual.getHostName());
			}
			return;
		}
			
		//zero/-1 is default value for nodeId
		if (virtualByNodeId != null && nodeId != 0 && nodeId != -1) {
			// the nodeId is already translated so we cannot do the update
			ActualAddress actualAddr = virtualMap.get(virtualByNodeId);

			//Though update should fail we remove the redundant IPv6 entry
			if (virtual.getAddress().length == 16){
				if (db.on()) {
					db.println("updateNodeId : Removing redundant IPv6 entry from translation map");
				}
				removeVirtual(virtual.getHostName());
			}
			throw new UnknownHostException("unable to update " + virtual.getHostAddress() +
												" because the nodeId is owned by actual " +
												actualAddr.getIpNodeIdString() +
												" virtual " +
												virtualByNodeId.getHostAddress());
		}
		
		if (db.on()) {
			db.println("updateNodeId: BEFORE - " + old.toStringWithVirtual());
		}
		ActualAddress newActualAddr = new ActualAddress(old.getActualAddress(), old.getSecureAddress(),
							old.getPublicAddress(), old.getIPv6Address(), nodeId);
		updateMapsWithNewActualAddress(old, virtual, newActualAddr);
		if (db.on()) {
			db.println("updateNodeId: AFTER - " + newActualAddr.toStringWithVirtual());
		}
	}

	/**
	 *	Update the existing host 'host' with the secure and public ip addresses from 'otherhost' 
	 */
	public boolean updateActualAddress(String host, String otherhost) throws UnknownHostException
	{
		if (host.equals(otherhost)) {
			return false;
		}
		if (getActualAddress(host) == null || getActualAddress(otherhost) ==  null) {
			throw new UnknownHostException("updateActualAddress: host " + host +
						" or host " + otherhost + " not found");
		}

		// The old values are read before both updates run, because the updates change what the
		// display lookups for host return.
		String otherSecureIp = getSecureAddressDisplay(otherhost);
		String oldSecureIp = getSecureAddressDisplay(host);
		String otherPublicIp = getPublicAddressDisplay(otherhost);
		String oldPublicIp = getPublicAddressDisplay(host);
		
		// Each update re-reads the mapping for host, so the public update sees the ActualAddress
		// that the secure update produced.
		updateSecureIpAddress(host, getSecureAddressDisplay(otherhost));	
		if (!enabled && getActualAddress(host) == null) {
			host = otherSecureIp; // the entry is now keyed under its new actual address
		}
		updatePublicIpAddress(host, getPublicAddressDisplay(otherhost));
		
		boolean ipAddressChanged = !(otherSecureIp.equals(oldSecureIp)) ||
								  !(otherPublicIp.equals(oldPublicIp));
		
		return ipAddressChanged;
	}
	
	/**
	 *	checks to see if a virtual address is in the mapping
	 */
	public boolean isVirtualMapped(String virtualAddr)
	{
		InetAddress addr = null;
		try {
			addr = InetAddress.getByName(virtualAddr);
		} catch (UnknownHostException e) {
			return false;
		}
		return virtualMap.containsKey(addr);
	}

	/**
	 *	removes the mapping for the given virtual address if one exists
	 */
	public void removeVirtual(String virtualAddr)
	{
		InetAddress addr = null;
		try {
			addr = InetAddress.getByName(virtualAddr);
		} catch (UnknownHostException e) {
			return;
		}
		
		synchronized (this) {
			if (virtualMap.containsKey(addr)) {
				ActualAddress key = virtualMap.get(addr);
				if (db.on()) {
					db.println("removeVirtual: removing " + key.getIpNodeIdString() +
						" virtual " + virtualAddr + " from the translation table");
				}
				actualMap.remove(key);
				virtualMap.remove(addr);
			}
		}
	}
	
	/**
	 * dumps the address translations to the given debug object.
	 */
	public void dumpAddressTranslations(KDebug db)
	{
		Iterator it = actualMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			db.println(((InetAddress)entry.getValue()).getHostAddress() + " ==> " +
							((ActualAddress)entry.getKey()).toString());
		}
	}

	/**
	 * dumps the virtual address mapping to the given debug object.
	 */
	public void dumpVirtualMap(KDebug db) 
	{
		db.println("----------------------VirtualMap------------------");
		Iterator it = virtualMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			db.println(((ActualAddress)entry.getValue()).toString() + " ==> " +
							((InetAddress)entry.getKey()).toString());
		}
	}

	/**
	 * get IPv6 address given virtual Ip
	 */
	public InetAddress getIPv6Address(InetAddress virtualAddr){
		ActualAddress key = virtualMap.get(virtualAddr);
		return key == null ? null : key.getIPv6Address();
	}

	/**
	 * get virtual Ip address given ipv6 address
	 */
	public InetAddress findVirtualAddressForIPv6(InetAddress ad) throws UnknownHostException{
		if (enabled) {
			if (isVirtual(ad)) {
				throw new UnknownHostException("actual addr " + ad +
												" is in the virtual range");
			}
		}
			
		InetAddress retval = null;
		synchronized (this) {
			Iterator it = actualMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry)it.next();
				if (((ActualAddress)entry.getKey()).getIPv6Address().equals(ad)) {
					if (retval == null) {
						retval = (InetAddress)entry.getValue();
					} else {
						throw new UnknownHostException("unable to translate IPv6 address " +
									ad.getHostAddress() + " to a virtual ");
					}
				}
			}
		}
		return retval;

	}

	/*
	 * Update actual map with ipv6 addres .
	 */
	public boolean updateIPv6Address(InetAddress virtual,
			int nodeId, InetAddress ipv6Address) throws UnknownHostException {
		
		if( db.on()) 
		{
			db.fine("Entering updateIPv6Address : virtual -> " + virtual + " nodeId -> "+ nodeId + "ipv6Address -> " + ipv6Address);
		}
		
		ActualAddress old = virtualMap.get(virtual);
		if (old == null) {
			db.println("updateIPv6Address: host " + virtual.getHostAddress() + " not found");
			return false;
		}

		InetAddress virtualByNodeId = null;
		try {
			// The duplicate check only applies to non-default ids. An id lookup that throws causes
			// the mapping to be removed, and the method returns false.
			if ((nodeId != 0 && nodeId != -1))
				virtualByNodeId = findVirtualAddress(nodeId);
		} 
		catch (UnknownHostException e) {
				//remove the virtual entry for the duplicate node id
				if (db.on()) {
					db.println( "Removing duplicate virtual entry\n");
				}
				removeVirtual(virtual.getHostName());
				return false;
		}
		if (virtualByNodeId != null && !virtualByNodeId.equals(virtual)) {
			db.println("updateIPv6Address: node id " + Integer.toHexString(nodeId) +
						" is owned by virtual " + virtualByNodeId.getHostAddress());
			return false;
		}

		// An unchanged id and IPv6 address count as success, and nothing is rewritten.
		if (old.getNodeId().intValue() == nodeId && old.getIPv6Address().equals(ipv6Address)) {
			return true;
		}

		if (db.on()) {
			db.println("updateIPv6Address: before update - " + old.toStringWithVirtual());
		}
		//Set the old node id if nodeId is default
		if (nodeId == 0 || nodeId == -1)
			nodeId = old.getNodeId();
		
		InetAddress actual = null;
		//An IPv6 actual address is replaced by the new IPv6 address
		actual = (old.getActualAddress().getAddress().length == 16) ? ipv6Address: old.getActualAddress();
		ActualAddress newActualAddr = new ActualAddress(actual, old.getSecureAddress(), old.getPublicAddress(),
							ipv6Address, nodeId);

		updateMapsWithNewActualAddress(old, virtual, newActualAddr);
		if (db.on()) {
			db.println("updateIPv6Address: after update - " + newActualAddr.toStringWithVirtual());
		}
		return true;
	}
}
