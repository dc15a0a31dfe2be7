package ee.ut.cs.dsg.datagenrator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerSide2 {
    public static void main(String[] args) throws Exception {

        // Port 7777 is the DESTINATION_PORT named in TCPForward2. Only one client is served, and
        // the program ends when it disconnects.
        ServerSocket listener = new ServerSocket(7777);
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
