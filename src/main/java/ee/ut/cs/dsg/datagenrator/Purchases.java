/*
 * Runs as a thread that emits a fixed number of purchase records with no pause between them. Each
 * record has a user key from Main.generateKey, a gem pack number cycling through 1 to keyEnd, a
 * random price below maxPrice and the current time. run fills the four fields through the setters
 * and reads them back through the getters to build one message. The message goes to the Kafka
 * purchases topic, to standard output or to a socket on TCPForward2.SOURCE_PORT. Settings such as
 * consumerType must be assigned before start.
 */
package ee.ut.cs.dsg.datagenrator;

import java.net.Socket;
import java.util.Properties;
import java.util.Random;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.joda.time.Instant;
import org.json.JSONObject;

/**
 * Thread that produces numberOfRequiredElements purchase records, each with a userID, a cycling
 * gemPackID, a random price and the current time. Records go to the Kafka "purchases" topic, to
 * stdout or to a socket on localhost:6666.
 */
public class Purchases extends Thread{

        /**
         * These four fields hold only the record being built, and each pass overwrites them.
         */
        int userID = 1;
        int gemPackID = 1;
        int price =1;
        Long timeStamp = Instant.now().getMillis();
        int keyStart = 1;
        int keyEnd = 100;
        int numberOfRequiredElements = 1000;
        String distribution = "RR";
        int maxPrice = 100;
        int approxRequiredTPS=10;
        int standardDeviation=10;
        String consumerType = "kafka";
        private String topic = "purchases";
        private String bootStrap_Servers = "kafka-node-01:9092,kafka-node-02:9092,kafka-node-03:9092";

        public Purchases(){}
        /**
         * Unlike Ads, this constructor takes maxPrice, which bounds the random price.
         */
        public Purchases(int keyStart, int keyEnd, int numberOfRequiredElements, String distribution,int maxPrice,
                           int approxRequiredTPS,int standardDeviation){

            this.keyStart = keyStart;
            this.keyEnd = keyEnd;
            this.numberOfRequiredElements = numberOfRequiredElements;
            this.distribution = distribution;
            this.maxPrice = maxPrice;
            this.approxRequiredTPS = approxRequiredTPS;
            this.standardDeviation = standardDeviation;
        }
        /**
         * run creates this producer whatever the output kind, and the finally block closes it.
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
                // One Random supplies the prices for the whole run.
                Random random = new Random();
                System.out.println("Generating ... ");
                int originalKeyStart= keyStart;
                int gemPackcounter =1;
                int elementCounter =0;

                boolean active = true;
                // There is no sleep, so the rate is bounded only by how fast each blocking send
                // completes. The loop ends after numberOfRequiredElements records or an exception.
                while(active){
                    // set tuples attribute
                    if(keyStart==keyEnd-1)
                        keyStart=originalKeyStart;
                    // Under RR, the reset above and the increment below make the keys cycle. Main
                    // passes start 1 and end 10, so the keys run 2 to 9, and keyStart resets to 1
                    // when it reaches 9. RAND and NORM leave keyStart fixed.
                    setUserID( Main.generateKey(distribution,keyStart,  keyEnd, standardDeviation));
                    if(distribution.equalsIgnoreCase("RR"))
                        keyStart++;
                    setTimeStamp(Instant.now().getMillis());
                    // The first value is 2. With keyEnd 10 the ids run 2 to 10, then 1.
                    gemPackcounter =(gemPackcounter%keyEnd)+1;
                    setGemPackID(gemPackcounter);
                    // nextInt gives 0 to maxPrice-1, so Main's 100 gives 0 to 99. A maxPrice of 0
                    // or less throws and ends the thread.
                    setPrice(random.nextInt(maxPrice));

                    //send to Kafka
                    if(this.consumerType.equalsIgnoreCase("kafka") ){

                        String msg1 = "{ userID:"+getUserID()+", gemPackID:"+getGemPackID()+", price:"+getPrice() +
                                ",timeStamp:"+getTimeStamp()+"}" ;

                        // A message that org.json cannot parse throws here and ends the loop
                        // before it is sent.
                        JSONObject jsonObj1 = new JSONObject(msg1);
                        ProducerRecord<String,String> record = new ProducerRecord<>(topic, null,msg1 );
                        // This waits for the broker's acknowledgement, so records go one at a
                        // time. A failure surfaces as an exception caught below.
                        producer.send(record).get();
                        producer.flush();
                    }
                    //send to console
                    else if(consumerType.equalsIgnoreCase("console")){

                         // Console lines carry no trailing \n. Socket lines need one so the
                         // receiving readLine can split the records.
                         System.out.println("p"+getUserID()+","+getGemPackID()+","+getPrice()+","+getTimeStamp() );
                    }
                    //send to socket
                    else if(consumerType.equalsIgnoreCase("socket")){
                        // The socket opens on the first socket record and stays open for the rest
                        // of the run.
                        if(soc==null)
                            soc = new Socket("localhost", TCPForward2.SOURCE_PORT);
                        soc.getOutputStream().write(("p"+getUserID()+","+getGemPackID()+","+getPrice()+","+getTimeStamp()+"\n").getBytes());
                    }
                    // The count is checked after output, so the loop always produces at least one
                    // record.
                    active = ++elementCounter < numberOfRequiredElements;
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

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public Long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(Long timeStamp) {
            this.timeStamp = timeStamp;
        }
    }
