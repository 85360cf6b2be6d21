/*
 * Checks that a WebServer rooted at a fresh temporary folder returns a stored file's exact bytes
 * over HTTP.
 */
package com.raltemex.serverfile;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

public class WebServerTest {

    @Test
    public void servesAStoredFilesBytes() throws Exception {
        Path root = Files.createTempDirectory("storage");
        Files.createDirectories(root.resolve("Movies"));
        // The bytes include 0 and 0xFF, so the body has to come back byte for byte.
        byte[] video = {0, 1, 2, (byte) 0xFF, 42};
        Files.write(root.resolve("Movies/one.mp4"), video);
        // The server is given port 0, so the URL below asks getListeningPort for the port it
        // actually uses.
        WebServer server = new WebServer("127.0.0.1", 0, root.toFile());
        server.start();
        try (InputStream body = new URL("http://127.0.0.1:" + server.getListeningPort() + "/Movies/one.mp4").openStream()) {
            assertArrayEquals(video, body.readAllBytes());
        } finally {
            // Stopping in finally shuts the server down even when the assertion fails.
            server.stop();
        }
    }
}
