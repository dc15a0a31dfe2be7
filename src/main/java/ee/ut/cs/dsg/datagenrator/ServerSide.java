package ee.ut.cs.dsg.datagenrator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accepts a single client on port 6666 and prints every line it sends
 * to the console.
 */
public class ServerSide {

    public static void main(String[] args) throws Exception {


        ServerSocket listener = new ServerSocket(TCPForward2.SOURCE_PORT);
        // Only one connection is accepted. When that client closes its side, readLine returns null
        // and the program ends.
        Socket socket = listener.accept();
        BufferedReader bis= new BufferedReader(new InputStreamReader(socket.getInputStream()));
        String tuple;

        try{
            while ((tuple = bis.readLine())!=null) {
                System.out.println(tuple);
           }


        } finally{
            // The sockets and reader are closed even when reading throws.
            socket.close();
            listener.close();
            bis.close();
        }

    }

}
