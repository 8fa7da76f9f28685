package se.tortevio.esl.confclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import se.tortevio.api.server.EslConfigServer;
import se.tortevio.api.server.SampleData;
import se.tortevio.esl.confclient.base.EslStorageException;

class MainTest {

    /** A refused login token ends the start (in a JVM of its own) with the client's message and exit code 1. */
    @Test
    void refusedLoginEndsTheStart() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        EslConfigServer server = new EslConfigServer("config", "secret");
        SampleData.fill(server);
        int port = server.start(0);
        Path log = Files.createTempFile("esl-main", ".log");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                Main.class.getName(), "localhost", String.valueOf(port), "config", "wrong")
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try {
            boolean ended = p.waitFor(60, TimeUnit.SECONDS);
            String out = Files.readString(log);
            assertTrue(ended, out);
            assertEquals(1, p.exitValue(), out);
            assertTrue(out.contains("L70015"), out);
            // the start ends on the refused data, before the window is made (not on a later failure)
            assertTrue(out.contains("Failed to start: " + EslStorageException.class.getName()), out);
        } finally {
            p.destroyForcibly();
            server.stop();
        }
    }
}
