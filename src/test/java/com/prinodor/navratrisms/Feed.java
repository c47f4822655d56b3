/*
 * Test fixture that writes a small feed into a temporary folder and starts a separate Java process
 * to serve that folder over HTTP. The feed is three solid png images, 11, 12 and 13 pixels wide by
 * 5 high, plus album.json listing their urls and messages.json holding the three messages. Tests
 * tell images apart by width. waitFor lets a test block until the work that screens' worker
 * threads post to the main looper has run.
 */
package com.prinodor.navratrisms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Serves the tests' feed through stubs/feed/FeedServer.java: three images 11, 12 and 13 px wide,
 * and three messages.
 */
class Feed {

    /**
     * Appending an index and ".png" gives each image's url, which matches the file names that
     * serve writes.
     */
    static final String IMAGE = "http://localhost:8765/image";
    static final String[] MESSAGES = {"First wish", "Second wish", "Third wish"};

    private static Process server;

    /**
     * The method is synchronized and checks for a running server first, so the files are written
     * and the process started only once per JVM, however many test classes call it.
     */
    static synchronized void serve() throws Exception {
        if (server != null) {
            return;
        }
        File folder = Files.createTempDirectory("feed").toFile();
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            ImageIO.write(new BufferedImage(11 + i, 5, BufferedImage.TYPE_INT_RGB), "png",
                    new File(folder, "image" + i + ".png"));
            // Only the first entry gets no leading comma. For i = 1 this appends a comma and then
            // an entry whose content src is IMAGE + "1.png".
            entries.append(i == 0 ? "" : ",").append("{\"content\": {\"src\": \"" + IMAGE + i + ".png\"}}");
        }
        write(folder, "album.json", "{\"feed\": {\"title\": {\"$t\": \"Album\"}, \"entry\": [" + entries + "]}}");
        // String.join places the closing and reopening of an item between messages, so the array
        // holds one item object per message, in order.
        write(folder, "messages.json", "{\"shakti\": [{\"item\": \"" + String.join("\"}, {\"item\": \"", MESSAGES) + "\"}]}");
        server = start(folder.getPath());
    }

    /** Starts the feed stand-in on the folder, until this JVM ends. */
    static Process start(String folder) throws Exception {
        // Launches the single source file with the running JVM's own java binary, passing the
        // folder as its argument. stderr is merged into stdout so that one stream carries all
        // output.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/feed/FeedServer.java", folder).redirectErrorStream(true).start();
        process.getInputStream().read(); // its first line comes once it listens
        // The shutdown hook destroys the child when the test JVM exits, so the server stops with
        // the tests.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        return process;
    }

    private static void write(File folder, String name, String text) throws Exception {
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds, as the screens' worker threads post to it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, sleeping 50 ms and then running queued main-looper tasks each
        // time, for about 10 seconds in all. The final assert fails the test if the condition
        // still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
