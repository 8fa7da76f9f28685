package de.ixsavio.networking.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The update check fetches the version file from the host of the setting update.host; here that
 * host is this machine.
 */
class FileRequestTest {

	private HttpServer server;
	private String host;

	@TempDir
	Path dir;

	@BeforeEach
	void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ver_keytools_ws", exchange -> {
			byte[] body = "1.0\n2.0;new version;KeyToolsSetup.exe;1024\n".getBytes(StandardCharsets.US_ASCII);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		host = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	@Test
	void versionFileIsFetchedFromTheUpdateHost() throws IOException {
		Path target = dir.resolve("Ver_KeyToolsWS.txt");
		new FileRequest(true).getFile(host + "/ver_keytools_ws", target.toString(), -1, 1000, 10000);
		assertEquals("2.0;new version;KeyToolsSetup.exe;1024", Files.readAllLines(target).get(1));
	}

	@Test
	void missingFileOnTheHostFails() {
		Path target = dir.resolve("missing.txt");
		assertThrows(IOException.class,
				() -> new FileRequest(true).getFile(host + "/nothing", target.toString(), -1, 1000, 10000));
	}
}
