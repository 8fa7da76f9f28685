// Stand-in for org.dhcp4java.DHCPOption (dhcp4java, not served by Maven Central): one option of
// a DHCP packet, its code and raw value.
package org.dhcp4java;

public class DHCPOption {

	private final byte code;
	private final byte[] value;

	public DHCPOption(byte code, byte[] value) {
		this.code = code;
		this.value = value == null ? null : value.clone();
	}

	public byte getCode() {
		return code;
	}

	public byte[] getValue() {
		return value == null ? null : value.clone();
	}
}
