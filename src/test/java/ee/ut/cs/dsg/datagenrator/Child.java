/*
 * Starts a program's main class in a separate JVM that uses the test's own java binary and
 * classpath, so a test can read its standard output or wait for it to end. The static
 * awaitListening holds a test back until a server's port is open. Instances go in
 * try-with-resources, so close kills any child still running.
 */
package ee.ut.cs.dsg.datagenrator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * One of the programs, run as a user runs it: a child JVM on the test classpath, with the hosts
 * setting of the README, whose standard output the test reads.
 */
class Child implements AutoCloseable {

    final Process process;
    final BufferedReader out;

    Child(String mainClass, String... args) throws Exception {
        // Host names in the child resolve from stubs/hosts through jdk.net.hosts.file, a path
        // relative to the working directory.
        List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djdk.net.hosts.file=stubs/hosts", "-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(Arrays.asList(args));
        // Standard error goes straight to the test's console, so a crashing child shows its trace;
        // only standard output is piped back.
        process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        out = new BufferedReader(new InputStreamReader(process.getInputStream()));
    }

    /** Waits until the program ends by itself, then gives all that it printed. */
    List<String> linesAtEnd() throws Exception {
        assertTrue("the program did not end by itself", process.waitFor(60, TimeUnit.SECONDS));
        List<String> lines = new ArrayList<>();
        for (String line; (line = out.readLine()) != null; )
            lines.add(line);
        return lines;
    }

    /** Waits until a socket listens on the port, without connecting: the servers take one client. */
    static void awaitListening(int port) throws Exception {
        // Matches a kernel TCP table row whose local port is the port as four upper-case hex
        // digits (9092 gives :2384), with an all-zero remote address and state 0A, which is
        // LISTEN.
        Pattern listening = Pattern.compile(String.format(":%04X [0:]+ 0A ", port));
        // 200 polls at 50 ms give about ten seconds before failing.
        for (int i = 0; i < 200; i++) {
            for (String table : new String[] {"/proc/net/tcp", "/proc/net/tcp6"})
                if (listening.matcher(new String(Files.readAllBytes(Paths.get(table)))).find())
                    return;
            Thread.sleep(50);
        }
        fail("nothing listens on " + port);
    }

    @Override
    public void close() throws Exception {
        process.destroyForcibly().waitFor();
    }
}
