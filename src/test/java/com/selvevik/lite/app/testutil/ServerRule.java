package com.selvevik.lite.app.testutil;

import com.selvevik.lite.app.sockets.SocketManager;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: runs the server stand-in (stubs/server/server.js, Node.js) on the port of R.string.domain with a
 * seed from src/test/resources, and stops it after the test. Use as a @Rule (fresh server per test) or @ClassRule.
 * While another run holds the port (parallel builds on one machine), it waits for the port to be free.
 */
public class ServerRule extends ExternalResource {

    public static final int PORT = 8099;
    public static final String URL = "http://localhost:" + PORT;
    /**
     * Five minutes, the longest before() waits for another run to free the port.
     */
    private static final long START_TIMEOUT_MS = 5 * 60 * 1000;

    private final String seedResource;
    /**
     * Copied into the child's environment before PORT, SEED and EXIT_WITH_STDIN, so those three
     * always win over an entry of the same name.
     */
    private final Map<String, String> env = new HashMap<>();
    private Process process;

    /** seedResource: a class path resource, e.g. "seeds/basic.json". */
    public ServerRule(String seedResource) {
        this.seedResource = seedResource;
    }

    /** Extra server setting (MIN_APP_VERSION, REMOTE_CONFIG); takes effect at the next (re)start. */
    public ServerRule env(String key, String value) {
        env.put(key, value);
        return this;
    }

    @Override
    protected void before() throws Throwable {
        File dir = new File("stubs/server");
        // Fails at once with an install hint instead of waiting for node to fail on a missing
        // module.
        if (!new File(dir, "node_modules/socket.io").isDirectory()) {
            throw new IllegalStateException("stubs/server/node_modules is missing: run `npm install` in "
                    + dir.getAbsolutePath());
        }
        File seed = new File(ServerRule.class.getClassLoader().getResource(seedResource).toURI());
        long deadline = System.currentTimeMillis() + START_TIMEOUT_MS;
        while (true) {
            ProcessBuilder builder = new ProcessBuilder("node", "server.js").directory(dir).redirectErrorStream(true);
            builder.environment().putAll(env);
            builder.environment().put("PORT", String.valueOf(PORT));
            builder.environment().put("SEED", seed.getAbsolutePath());
            builder.environment().put("EXIT_WITH_STDIN", "1");
            process = builder.start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder log = new StringBuilder();
            // Every line is kept, so a failed start can report the server's full output.
            for (String line; (line = out.readLine()) != null; ) {
                log.append(line).append('\n');
                if (line.contains("listening on")) {
                    // After the ready line, a daemon thread keeps copying output so the child
                    // never blocks on a full pipe.
                    drain(out);
                    return;
                }
            }
            // The output ended without the ready line, so the process is exiting. A retry happens
            // only for a port clash and only before the deadline.
            process.waitFor();
            if (!log.toString().contains("EADDRINUSE") || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("server stand-in did not start:\n" + log);
            }
            Thread.sleep(1000); // another run holds the port
        }
    }

    @Override
    protected void after() {
        // sockets a test left open would reconnect to the next test's server under the same seed token
        SocketManager.getInstance(null).destroyAllSockets();
        stop();
    }

    private void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                // An interrupted wait ends in a forced kill.
                process.destroyForcibly();
            }
            // Cleared so a second stop, as in restart followed by after, does nothing.
            process = null;
        }
    }

    /** Stops and starts the server (empty memory again, new env values); connected clients reconnect by themselves. */
    public void restart() throws Throwable {
        stop();
        // Runs the full start path again, including the port retry loop and the current env map.
        before();
    }

    private static void drain(final BufferedReader out) {
        Thread thread = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    System.out.println("[server stand-in] " + line);
                }
            } catch (Exception ignored) {
                // the server stopped
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
