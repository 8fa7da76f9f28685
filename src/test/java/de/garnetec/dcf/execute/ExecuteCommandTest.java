package de.garnetec.dcf.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garnetec.keytool.exception.KeyToolException;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.garnetec.keytool.managedownloadkey.usb.TdesCrypter;
import de.garnetec.usb.hid.DownloadKey;
import de.garnetec.usb.hid.SimulatedDownloadKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Running a signed DCF command file on a key: "DCF", length, crypt flag, commands (bound to the
 * key by the MD5 of its 7-digit serial, optionally 3DES-crypted) and the 16-byte signature.
 */
class ExecuteCommandTest {

	private static final String SERIAL = "1234567";
	/** HID command "get status byte": report id, command code, flags */
	private static final byte[] STATUS_COMMAND = { 0, (byte) DownloadKey.CMD_GET_STATUS_BYTE, 0 };

	@TempDir
	File dir;

	private String oldHome;
	private SimulatedDownloadKey key;

	@BeforeEach
	void plugKey() {
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", dir.getPath() + "/");
		key = new SimulatedDownloadKey(Integer.parseInt(SERIAL), 0).attach();
	}

	@AfterEach
	void pullKey() {
		key.detach();
		System.setProperty("user.home", oldHome);
	}

	/** The command part: MD5 of the serial, number of commands, each as length+1, crypt flag, bytes. */
	private static byte[] commands(String serial, byte[] hidCommand) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ExecuteCommand.md5Sum(serial.getBytes()));
		out.write(1);
		out.write(hidCommand.length + 1);
		out.write(1);
		out.write(hidCommand);
		byte[] plain = out.toByteArray();
		return Arrays.copyOf(plain, plain.length + 8 - plain.length % 8);
	}

	private File dcf(byte[] commandPart, boolean crypted, byte[] signature) throws Exception {
		byte[] body = commandPart;
		if (crypted) {
			body = new TdesCrypter(ExecuteCommand.md5Sum(SERIAL.getBytes()), signature).encipherTDES(commandPart);
		}
		int len = body.length + 16;
		File file = new File(dir, "command.dcf");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 'D', 'C', 'F', (byte) (len >> 8), (byte) len, (byte) (crypted ? 1 : 0) });
			out.write(body);
			out.write(signature);
		}
		return file;
	}

	@Test
	void cryptedCommandFileOfTheKeyRunsItsCommands() throws Exception {
		byte[] part = commands(SERIAL, STATUS_COMMAND);
		File file = dcf(part, true, ExecuteCommand.md5Sum(part));
		DownloadData downloadData = new DownloadData("", "", SERIAL);
		assertTrue(ExecuteCommand.executeCommands(null, null, downloadData, file));
		assertTrue(key.commands.contains(DownloadKey.CMD_GET_STATUS_BYTE));
	}

	@Test
	void commandFileOfAnotherKeyIsRefusedBeforeAnyCommand() throws Exception {
		byte[] part = commands("7654321", STATUS_COMMAND);
		File file = dcf(part, false, new byte[16]);
		KeyToolException refused = assertThrows(KeyToolException.class,
				() -> ExecuteCommand.executeCommands(null, null, new DownloadData("", "", SERIAL), file));
		assertEquals(KeyToolException.ID_DCF_NOT_ALLOWED_SERIAL, refused.getErrCode());
		assertTrue(key.commands.isEmpty());
	}

	@Test
	void fileWithoutMagicOrWithWrongLengthIsRefused() throws Exception {
		File file = dcf(commands(SERIAL, STATUS_COMMAND), false, new byte[16]);
		byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
		data[4]++;
		java.nio.file.Files.write(file.toPath(), data);
		assertEquals(KeyToolException.ID_FILE_WRONG_FILELEN, assertThrows(KeyToolException.class,
				() -> ExecuteCommand.executeCommands(null, null, new DownloadData("", "", SERIAL), file)).getErrCode());
		data[0] = 'X';
		java.nio.file.Files.write(file.toPath(), data);
		assertEquals(KeyToolException.ID_FILE_WRONG_FILEFORMAT, assertThrows(KeyToolException.class,
				() -> ExecuteCommand.executeCommands(null, null, new DownloadData("", "", SERIAL), file)).getErrCode());
	}
}
