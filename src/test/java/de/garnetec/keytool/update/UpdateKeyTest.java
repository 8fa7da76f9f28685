package de.garnetec.keytool.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The online update check asks the host of the setting update.host (here this machine) for the
 * version file and offers an update only when the last version line names another version.
 */
class UpdateKeyTest {

	/** where performUpdate keeps the version file when TEMP is not set (as here) */
	private static final File VERSION_COPY = new File(System.getenv("TEMP") + "\\Ver_KeyToolsWS.txt");

	@TempDir
	File dir;

	private HttpServer server;
	private final List<String> requests = new ArrayList<>();
	private String versionLines = "";

	@BeforeEach
	void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			byte[] body = versionLines.getBytes(StandardCharsets.US_ASCII);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
		VERSION_COPY.delete();
	}

	private String config() throws IOException {
		Properties prop = new Properties();
		prop.setProperty("update.host", "http://127.0.0.1:" + server.getAddress().getPort());
		prop.setProperty("update.version_file", "/ver_keytools_ws");
		File file = new File(dir, "KeyTools.prop");
		try (FileOutputStream out = new FileOutputStream(file)) {
			prop.store(out, null);
		}
		return file.getPath();
	}

	@Test
	void currentVersionNeedsNoUpdate() throws IOException {
		versionLines = "0.9;old;KeyToolsSetup_09.exe;100\n1.0;current;KeyToolsSetup_10.exe;100\n";
		assertFalse(UpdateKey.checkForUpdate(null, config(), "1.0", ""));
		assertEquals(List.of("/ver_keytools_ws"), requests);
	}

	@Test
	void unreachableHostMeansNoUpdate() throws IOException {
		String config = config();
		server.stop(0);
		assertFalse(UpdateKey.checkForUpdate(null, config, "1.0", ""));
	}
}
