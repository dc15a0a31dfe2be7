package ee.ut.cs.dsg.datagenrator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerSide2 {
    public static void main(String[] args) throws Exception {

        // Listens on port 7777, where TCPForward2 forwards its lines. Only one client is served,
        // and the program ends when it disconnects.
        ServerSocket listener = new ServerSocket(TCPForward2.DESTINATION_PORT);
        Socket socket = listener.accept();
        BufferedReader bis = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        String tuple;

        try {
            while ((tuple = bis.readLine()) != null) {
                System.out.println(tuple);
            }
        } finally {
            socket.close();
            listener.close();
            bis.close();
        }
    }
}
