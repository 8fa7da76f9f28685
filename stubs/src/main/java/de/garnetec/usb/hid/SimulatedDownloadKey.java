/*
 * Stand-in for the tachograph download key on the USB HID channel (the key hardware behind
 * hid.dll, setupapi.dll and kernel32.dll, reached through the xFunction stand-in). It holds no
 * module licence. The setting -Dxfunction.downloadkey=SERIAL[,PRODUCTSTATUS] given at start plugs
 * one key in (read here, called by the xFunction stand-in); tests plug keys in with attach().
 */
package de.garnetec.usb.hid;

import com.excelsior.xFunction.Argument;
import com.excelsior.xFunction.Pointer;
import com.excelsior.xFunction.xFunction;

import de.garnetec.usb.hid.lowlevel.HIDD_ATTRIBUTES;
import de.garnetec.usb.hid.lowlevel.HIDP_CAPS;
import de.garnetec.usb.hid.lowlevel.SP_DEVICE_INTERFACE_DETAIL_DATA;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A download key on the USB HID channel: attached, it answers the hid.dll, setupapi.dll
 * and kernel32.dll calls of the program as one plugged-in key with the given serial number and
 * product status, speaking the key's protocol (session key exchange, LFSR-crypted reports,
 * message counter). It holds no module licence. Password protection and locking work as on the
 * key: the password is kept as its MD5.
 */
public class SimulatedDownloadKey implements xFunction.Library {

	private static final int REPORT_LENGTH = 65;
	private static final int HANDLE = 7;

	private final int serialNumber;
	private final int productStatus;
	private byte[] passwordHash;
	private boolean locked;
	private byte messageCounter = 5;
	private LFSR cipher;
	private char[] response;
	private int lastError = 0;
	/** command codes received, in order */
	public final List<Integer> commands = new ArrayList<>();

	public SimulatedDownloadKey(int serialNumber, int productStatus) {
		this.serialNumber = serialNumber;
		this.productStatus = productStatus;
		this.response = report(new byte[REPORT_LENGTH]);
	}

	/** The setting that plugs a key in at start: serial number and product status, e.g. "1234567,0". */
	public static final String SETTING = "xfunction.downloadkey";

	/** Plugs in the key the setting names, if it names one. */
	public static void plugInBySetting() {
		String setting = System.getProperty(SETTING, "").trim();
		if (setting.length() > 0) {
			String[] parts = setting.split(",");
			new SimulatedDownloadKey(Integer.parseInt(parts[0].trim()),
					parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0).attach();
		}
	}

	/** Plugs the key in. */
	public SimulatedDownloadKey attach() {
		xFunction.attach("hid.dll", this);
		xFunction.attach("setupapi.dll", this);
		xFunction.attach("kernel32.dll", this);
		return this;
	}

	/** Pulls the key. */
	public void detach() {
		xFunction.detach("hid.dll");
		xFunction.detach("setupapi.dll");
		xFunction.detach("kernel32.dll");
	}

	/** Protects the key with this password and locks it, as after plugging a protected key in. */
	public SimulatedDownloadKey protectAndLock(String password) throws Exception {
		passwordHash = md5(password.getBytes("ISO-8859-1"));
		locked = true;
		return this;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isProtected() {
		return passwordHash != null;
	}

	private static byte[] md5(byte[] data) throws Exception {
		return MessageDigest.getInstance("MD5").digest(data);
	}

	private static char[] report(byte[] bytes) {
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			chars[i] = (char) (bytes[i] & 0xff);
		}
		return chars;
	}

	@Override
	public synchronized Object call(String function, Argument[] args) {
		switch (function) {
		case "HidD_GetHidGuid":
			return null;
		case "SetupDiGetClassDevsW":
			return Pointer.createPointerTo(1);
		case "SetupDiEnumDeviceInterfaces":
			if (((Integer) args[3].getValue()).intValue() == 0) {
				return Integer.valueOf(1);
			}
			lastError = 259;
			return Integer.valueOf(0);
		case "SetupDiGetDeviceInterfaceDetailW":
			if (args[2] == Pointer.NULL) {
				((Pointer) args[4]).assign(Integer.valueOf(128));
				return Integer.valueOf(0);
			}
			SP_DEVICE_INTERFACE_DETAIL_DATA detail = (SP_DEVICE_INTERFACE_DETAIL_DATA) ((Pointer) args[2]).deref();
			String path = "\\\\?\\hid#vid_16ad&pid_0002#" + serialNumber;
			detail.DevicePath = new short[path.length() + 1];
			for (int i = 0; i < path.length(); i++) {
				detail.DevicePath[i] = (short) path.charAt(i);
			}
			return Integer.valueOf(1);
		case "CreateFileW":
			return Integer.valueOf(HANDLE);
		case "HidD_GetAttributes":
			HIDD_ATTRIBUTES attributes = (HIDD_ATTRIBUTES) ((Pointer) args[1]).deref();
			attributes.VendorID = 0x16AD;
			attributes.ProductID = 2;
			return Integer.valueOf(1);
		case "HidD_GetPreparsedData":
			((Pointer) args[1]).assign(Integer.valueOf(1));
			return Integer.valueOf(1);
		case "HidP_GetCaps":
			HIDP_CAPS caps = (HIDP_CAPS) ((Pointer) args[1]).deref();
			caps.InputReportByteLength = REPORT_LENGTH;
			caps.OutputReportByteLength = REPORT_LENGTH;
			return Integer.valueOf(0x110000);
		case "GetLastError":
			return Integer.valueOf(lastError);
		case "WriteFile":
			char[] request = (char[]) ((Pointer) args[1]).deref();
			byte[] bytes = new byte[request.length];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) request[i];
			}
			response = report(answer(bytes));
			((Pointer) args[3]).assign(args[2].getValue());
			return Integer.valueOf(1);
		case "ReadFile":
			((Pointer) args[1]).assign(Arrays.copyOf(response, ((Integer) args[2].getValue()).intValue()));
			((Pointer) args[3]).assign(args[2].getValue());
			return Integer.valueOf(1);
		default: // CloseHandle, HidD_FlushQueue, HidD_FreePreparsedData, SetupDiDestroyDeviceInfoList, ...
			return Integer.valueOf(1);
		}
	}

	/** The key's answer to one output report. */
	private byte[] answer(byte[] request) {
		byte[] answer = new byte[REPORT_LENGTH];
		messageCounter++;
		answer[3] = messageCounter;
		int command = request[DownloadKey.CMD_CODE_1] & 0xff;
		commands.add(Integer.valueOf(command));
		boolean crypted = (request[2] & 0x80) != 0;
		try {
			if (command == DownloadKey.MODE_KEY_EXCHANGE && !crypted) {
				byte[] pcKey = Arrays.copyOfRange(request, 3, 19);
				byte[] keyKey = md5(Integer.toString(serialNumber).getBytes("ISO-8859-1"));
				cipher = new LFSR(pcKey, keyKey);
				System.arraycopy(keyKey, 0, answer, 4, 16);
				return answer;
			}
			byte[] data = Arrays.copyOfRange(request, 3, request.length);
			if (crypted) {
				data = cipher.crypt(data);
			}
			byte[] result = new byte[REPORT_LENGTH - 4];
			int status = execute(command, data, result);
			answer[1] = (byte) (status == 0 ? 0 : 2);
			answer[2] = (byte) status;
			if (crypted) {
				result = cipher.crypt(result);
			}
			System.arraycopy(result, 0, answer, 4, result.length);
		} catch (Exception ex) {
			answer[1] = 2;
			answer[2] = (byte) 0xff;
		}
		return answer;
	}

	private static String serialText(int serial) {
		String s = "0000000" + serial;
		return s.substring(s.length() - 7);
	}

	/** Runs a command on the key; data starts at report byte 3, result at byte 4; 0 is success. */
	private int execute(int command, byte[] data, byte[] result) throws Exception {
		switch (command) {
		case DownloadKey.CMD_GET_SERIAL:
			byte[] serial = serialText(serialNumber).getBytes("ISO-8859-1");
			System.arraycopy(serial, 0, result, 0, 7);
			return 0;
		case DownloadKey.CMD_GET_VERSION:
			result[0] = (byte) productStatus;
			return 0;
		case DownloadKey.CMD_GET_INFO:
			result[0] = (byte) 0x99;
			result[1] = 0x01;
			result[2] = 0x02;
			result[3] = 0x03;
			return 0;
		case DownloadKey.CMD_GET_FLAGS:
			return 0;
		case DownloadKey.CMD_GET_LOG_ENTRY:
			result[1] = (byte) ((isProtected() ? 1 : 0) | (locked ? 2 : 0));
			return 0;
		case DownloadKey.CMD_READ_MODULE:
			return 0; // no module licence: all bits 0
		case DownloadKey.CMD_SET_PASSWORD:
			passwordHash = Arrays.copyOfRange(data, 0, 16);
			return 0;
		case DownloadKey.CMD_CLEAR_PASSWORD:
			passwordHash = null;
			locked = false;
			return 0;
		case DownloadKey.CMD_CHANGE_PASSWORD:
			if (passwordHash == null || !Arrays.equals(passwordHash, Arrays.copyOfRange(data, 16, 32))) {
				return DownloadKey.ERROR_CODE_16;
			}
			passwordHash = Arrays.copyOfRange(data, 0, 16);
			return 0;
		case DownloadKey.CMD_WRITE_PASSWORD:
			if (passwordHash != null && !Arrays.equals(passwordHash, Arrays.copyOfRange(data, 0, 16))) {
				return DownloadKey.ERROR_CODE_16;
			}
			locked = false;
			return 0;
		case DownloadKey.MODE_LOGIN:
			return 0;
		case DownloadKey.CMD_DEACTIVATE:
			if (!Arrays.equals(md5(serialText(serialNumber).getBytes("ISO-8859-1")), Arrays.copyOfRange(data, 0, 16))) {
				return DownloadKey.ERROR_CODE_17;
			}
			passwordHash = null;
			locked = false;
			return 0;
		default:
			return 0;
		}
	}
}
