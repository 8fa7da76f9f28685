package de.garnetec.keytool.update;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.ixsavio.networking.http.FileRequest;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The online update check asks the host of the setting update.host (here this machine) for the
 * version file and offers an update only when the last version line names another version. The
 * host is the plain static file server the README names (python3 -m http.server) over a folder
 * holding the version file and the setup file.
 */
class UpdateKeyTest {

	/** where performUpdate keeps the version file when TEMP is not set (as here) */
	private static final File VERSION_COPY = new File(System.getenv("TEMP") + "\\Ver_KeyToolsWS.txt");

	@TempDir
	File dir;

	private File served;
	private File log;
	private Process server;
	private int port;

	@BeforeEach
	void startServer() throws IOException {
		served = new File(dir, "server");
		served.mkdirs();
		log = new File(dir, "server.log");
		server = new ProcessBuilder("python3", "-u", "-m", "http.server", "0", "--bind", "127.0.0.1", "--directory",
				served.getPath()).redirectError(log).start();
		// it answers once it has told its port ("Serving HTTP on 127.0.0.1 port N ...")
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.US_ASCII));
		Matcher serving = Pattern.compile(" port (\\d+) ").matcher(String.valueOf(out.readLine()));
		assertTrue(serving.find(), "python3 -m http.server did not start");
		port = Integer.parseInt(serving.group(1));
	}

	@AfterEach
	void stopServer() throws InterruptedException {
		server.destroy();
		server.waitFor();
		VERSION_COPY.delete();
	}

	/** the paths the server was asked for, from its log */
	private List<String> requests() throws IOException {
		return Files.readAllLines(log.toPath()).stream().filter(line -> line.contains("\"GET "))
				.map(line -> line.substring(line.indexOf("\"GET ") + 5, line.indexOf(" HTTP/"))).collect(Collectors.toList());
	}

	private String config() throws IOException {
		Properties prop = new Properties();
		prop.setProperty("update.host", "http://127.0.0.1:" + port);
		prop.setProperty("update.version_file", "/ver_keytools_ws");
		File file = new File(dir, "KeyTools.prop");
		try (FileOutputStream out = new FileOutputStream(file)) {
			prop.store(out, null);
		}
		return file.getPath();
	}

	@Test
	void currentVersionNeedsNoUpdate() throws IOException {
		Files.write(new File(served, "ver_keytools_ws").toPath(),
				"0.9;old;KeyToolsSetup_09.exe;100\n1.0;current;KeyToolsSetup_10.exe;100\n".getBytes(StandardCharsets.US_ASCII));
		assertFalse(UpdateKey.checkForUpdate(null, config(), "1.0", ""));
		assertEquals(List.of("/ver_keytools_ws"), requests());
	}

	@Test
	void unreachableHostMeansNoUpdate() throws Exception {
		String config = config();
		stopServer();
		assertFalse(UpdateKey.checkForUpdate(null, config, "1.0", ""));
	}

	/** the setup file of the version line arrives whole, as the updater fetches it (with its progress monitor) */
	@Test
	void setupFileIsDownloaded() throws IOException {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the download's progress monitor needs a display");
		byte[] setup = new byte[300000];
		new Random(31).nextBytes(setup);
		Files.write(new File(served, "KeyToolsSetup_11.exe").toPath(), setup);
		File target = new File(dir, "KeyToolsSetup_11.exe");
		new FileRequest(true).getFile("http://127.0.0.1:" + port + "/KeyToolsSetup_11.exe", target.getPath(), setup.length,
				1000, 10000, "KeyToolsSetup_11.exe");
		assertArrayEquals(setup, Files.readAllBytes(target.toPath()));
	}
}
