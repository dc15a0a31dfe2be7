/*
 * Checks the socket receivers. ServerSide prints the lines of a single client and exits.
 * TCPForward2 relays a client's lines to ServerSide2, and both print them.
 */
package ee.ut.cs.dsg.datagenrator;

import java.io.PrintWriter;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ServerSideTest {

    /**
     * One purchase-shaped line and one ad-shaped line, in the form Main writes.
     */
    static final List<String> LINES = Arrays.asList("p2,2,30,1797421758685", "p8,2,1797421758684");

    static void sendTwoLines(int port) throws Exception {
        Child.awaitListening(port);
        // Autoflush sends each line at once, and closing the socket ends the only client, which
        // lets the receiver exit.
        try (PrintWriter client = new PrintWriter(new Socket("localhost", port).getOutputStream(), true)) {
            LINES.forEach(client::println);
        }
    }

    @Test
    public void printsTheLinesOfOneClientAndEnds() throws Exception {
        try (Child server = new Child("ee.ut.cs.dsg.datagenrator.ServerSide")) {
            sendTwoLines(TCPForward2.SOURCE_PORT);
            assertEquals(LINES, server.linesAtEnd());
        }
    }

    @Test
    public void tcpForward2HandsTheLinesOnToServerSide2() throws Exception {
        try (Child server = new Child("ee.ut.cs.dsg.datagenrator.ServerSide2")) {
            // ServerSide2 is already listening on the destination port before TCPForward2 starts.
            Child.awaitListening(TCPForward2.DESTINATION_PORT);
            try (Child forward = new Child("ee.ut.cs.dsg.datagenrator.TCPForward2")) {
                sendTwoLines(TCPForward2.SOURCE_PORT);
                assertEquals(LINES, forward.linesAtEnd());
                assertEquals(LINES, server.linesAtEnd());
            }
        }
    }
}
