/*
 * Runs as a thread that emits a fixed number of ad records, each with a user key from
 * Main.generateKey, a gem pack number cycling through 1 to keyEnd and the current time in
 * milliseconds. run writes each record into the three fields through the setters and reads it back
 * through the getters to build one message. The message goes to a Kafka topic, to standard output
 * or to a socket on TCPForward2.SOURCE_PORT. consumerType and the other settings must be assigned
 * before start, because run reads them on its own thread.
 */
package ee.ut.cs.dsg.datagenrator;

import java.net.Socket;
import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.joda.time.Instant;
import org.json.JSONObject;

/**
 * Thread that produces numberOfRequiredElements ad records, each with a userID, a cycling gemPackID
 * and the current time. Records go to the Kafka "ads" topic, to stdout or to a socket on
 * localhost:6666, and the thread sleeps between records.
 */
public class Ads extends Thread {

        /**
         * userID, gemPackID and timeStamp hold only the latest record, and each loop pass
         * overwrites them before formatting.
         */
        int userID = 1;
        int gemPackID = 1;
        Long timeStamp = Instant.now().getMillis();
        int keyStart = 1;
        int keyEnd = 100;
        int numberOfRequiredElements = 1000;
        String distribution = "RR";
        int maxPrice = 100;
        int approxRequiredTPS=10;
        int standardDeviation=10;
        String consumerType = "kafka";
        private String topic = "ads";
        private String bootStrap_Servers = "kafka-node-01:9092,kafka-node-02:9092,kafka-node-03:9092";

        public Ads(){


        }
        public Ads(int keyStart, int keyEnd, int numberOfRequiredElements, String distribution,
                          int approxRequiredTPS,int standardDeviation){

            this.keyStart = keyStart;
            this.keyEnd = keyEnd;
            this.numberOfRequiredElements = numberOfRequiredElements;
            this.distribution = distribution;
            this.approxRequiredTPS = approxRequiredTPS;
            this.standardDeviation = standardDeviation;
        }
        /**
         * run creates this producer on every start, even for console or socket output, and the
         * finally block closes it.
         */
        private Producer<String, String> createProducer() {
            Properties props = new Properties();
            props.put("bootstrap.servers", bootStrap_Servers);
            props.put("client.id", "KafkaExampleProducer");

            props.put("key.serializer", StringSerializer.class.getName());
            props.put("value.serializer", StringSerializer.class.getName());
            return new KafkaProducer<String, String>(props);
        }
        public void run(){

            Producer<String,String> producer = createProducer();
            Socket soc = null;
            try {
                System.out.println("Generating ... ");
                int originalKeyStart= keyStart;
                int gemPackcounter =1;
                int elementCounter =0;
                boolean active = true;
                // The loop ends after numberOfRequiredElements records, or when an exception reaches
                // the catch blocks. After each record it sleeps 1000/approxRequiredTPS ms in integer
                // division: 10 TPS gives 100 ms, above 1000 TPS gives 0, and 0 TPS throws
                // ArithmeticException.
                while(active){
                    // Round-robin wrap: with keyStart 5 and keyEnd 10 the keys are 6, 7, 8 and 9.
                    // keyStart then reaches 9 and resets to 5, giving 6 again, so key 10 is not
                    // produced. The test is exact equality, so a keyStart that begins above
                    // keyEnd-1 never resets.
                    if(keyStart==keyEnd-1)
                        keyStart=originalKeyStart;
                    setUserID( Main.generateKey(distribution,keyStart,  keyEnd, standardDeviation));
                    if(distribution.equalsIgnoreCase("RR"))
                         keyStart++;
                    setTimeStamp(Instant.now().getMillis());
                    // The first record gets 2. With keyEnd 10 the values run 2 to 10, then 10%10+1
                    // gives 1 and the cycle repeats.
                    gemPackcounter =(gemPackcounter%keyEnd)+1;
                    setGemPackID(gemPackcounter);

                    if(this.consumerType.equalsIgnoreCase("kafka") ){

                        String msg1 = "{ userID:"+getUserID()+", gemPackID:"+getGemPackID()+
                                ",timeStamp:"+getTimeStamp()+"}" ;
                        // If org.json cannot parse the text, this throws and ends the thread
                        // before the send.
                        JSONObject jsonObj1 = new JSONObject(msg1);
                        ProducerRecord<String,String> record = new ProducerRecord<>(topic, null,msg1 );
                        // get() blocks until the broker acknowledges the record, so sends go one
                        // at a time. A failed send throws, is caught below and ends the thread.
                        producer.send(record).get();
                        producer.flush();
                    }
                    else if(consumerType.equalsIgnoreCase("console")){

                             // println adds its own line end, so the extra \n leaves a blank line
                             // after each record.
                             System.out.println("p"+getUserID()+","+getGemPackID()+","+getTimeStamp()+"\n" );
                    }
                    else if(consumerType.equalsIgnoreCase("socket")){
                        // The socket opens on the first socket record and is reused after that.
                        if(soc==null)
                            soc = new Socket("localhost", TCPForward2.SOURCE_PORT);
                        soc.getOutputStream().write(("p"+getUserID()+","+getGemPackID()+","+getTimeStamp()+"\n").getBytes());
                    }
                    // The count is checked after the record is emitted, so
                    // numberOfRequiredElements of 3 gives three records, and 0 or less still gives
                    // one.
                    active = ++elementCounter < numberOfRequiredElements;

                    //sleep
                    Thread.sleep(1000/approxRequiredTPS);
                }//end wile loop
            }catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                producer.close();
            }
        }

        public int getUserID() {
            return userID;
        }

        public void setUserID(int userID) {
            this.userID = userID;
        }

        public int getGemPackID() {
            return gemPackID;
        }

        public void setGemPackID(int gemPackID) {
            this.gemPackID = gemPackID;
        }

        public Long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(Long timeStamp) {
            this.timeStamp = timeStamp;
        }

}
