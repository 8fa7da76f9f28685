package com.cisco.ctc.core.launcher;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Test stand-in for a network element's web server on localhost: /getNeType, /getApiVersion,
 * /getSwVersion and the client jars under /fs/ (a launcher jar whose manifest carries the
 * element's software version, or the jars of a folder).
 */
class NeHttpStandIn implements AutoCloseable {

    private final HttpServer server;
    private final String swVersion;
    private volatile Path jars;
    final Map<String, AtomicInteger> requests = new ConcurrentHashMap<String, AtomicInteger>();

    NeHttpStandIn(String swVersion) throws IOException {
        this(swVersion, (Map<String, String>) null);
    }

    /** Serves the jars of the folder (as ne-start/split.py cuts them) under /fs/. */
    NeHttpStandIn(String swVersion, Path jars) throws IOException {
        this(swVersion, (Map<String, String>) null);
        this.jars = jars;
    }

    /** With pages given, only those are served (path to text); others answer 404. */
    NeHttpStandIn(String swVersion, final Map<String, String> pages) throws IOException {
        this.swVersion = swVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            requests.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            byte[] body = null;
            if (pages != null) {
                String text = pages.get(path);
                body = text == null ? null : text.getBytes(StandardCharsets.US_ASCII);
            } else if (path.equals("/getNeType")) {
                body = "ONS 15454".getBytes(StandardCharsets.US_ASCII);
            } else if (path.equals("/getApiVersion") || path.equals("/getSwVersion")) {
                body = swVersion.getBytes(StandardCharsets.US_ASCII);
            } else if (jars != null && path.startsWith("/fs/")) {
                Path jar = jars.resolve(path.substring(4));
                body = Files.isRegularFile(jar) ? Files.readAllBytes(jar) : null;
            } else if (path.equals("/fs/LAUNCHER.jar")) {
                body = launcherJar();
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
    }

    /** Points the client's http requests at this server (the ctc.http.port setting). */
    String select() {
        System.setProperty("ctc.http.port", Integer.toString(server.getAddress().getPort()));
        return "127.0.0.1";
    }

    int count(String path) {
        AtomicInteger n = requests.get(path);
        return n == null ? 0 : n.get();
    }

    byte[] launcherJar() throws IOException {
        Manifest m = new Manifest();
        Attributes a = m.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        a.put(Attributes.Name.MAIN_CLASS, "sellatix.launcher.Bootstrap");
        // the build information reader takes only jars whose title starts like this
        a.put(Attributes.Name.SPECIFICATION_TITLE, "ctc launcher");
        a.put(Attributes.Name.SPECIFICATION_VERSION, swVersion);
        a.put(Attributes.Name.IMPLEMENTATION_VERSION, swVersion);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (JarOutputStream j = new JarOutputStream(b, m)) {
            j.putNextEntry(new JarEntry("version.txt"));
            j.write(swVersion.getBytes(StandardCharsets.US_ASCII));
        }
        return b.toByteArray();
    }

    public void close() {
        server.stop(0);
    }
}
