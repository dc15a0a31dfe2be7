package ee.ut.cs.dsg.datagenrator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

public class TCPForward2 {
    public static final int SOURCE_PORT = 6666;
    public static final String DESTINATION_HOST = "localhost";
    public static final int DESTINATION_PORT = 7777;

    public static void main(String[] args) throws Exception {


        ServerSocket listener = new ServerSocket(SOURCE_PORT);
        Socket socket = listener.accept();
        BufferedReader bis= new BufferedReader(new InputStreamReader(socket.getInputStream()));
        String tuple;
        // This connects to DESTINATION_HOST:DESTINATION_PORT. Something must accept it before any
        // line is read, or the constructor throws and main exits. Incoming lines are printed and
        // forwarded.
        Socket out = new Socket(DESTINATION_HOST , DESTINATION_PORT);

        try{
            while ((tuple = bis.readLine())!=null) {
                System.out.println(tuple);
                out.getOutputStream().write((tuple+"\n").getBytes());
            }
        } finally{
            out.close();
            socket.close();
            listener.close();
            bis.close();
        }
    }
}
