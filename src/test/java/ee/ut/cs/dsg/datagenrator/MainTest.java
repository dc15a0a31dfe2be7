/*
 * Runs Main end to end in a child JVM with each of its outputs (console, kafka and socket) and
 * checks how many purchase and ad records come out and what they hold. It also has unit checks of
 * Main.generateKey. The kafka test needs a broker on localhost:9092 with purchases and ads topics.
 * The socket test starts ServerSide first to receive the records.
 */
package ee.ut.cs.dsg.datagenrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainTest {

    /**
     * A purchase line has four comma fields and an ad line three. Because matches needs the whole
     * line, each pattern rejects the other's lines, so userIDs counts the two kinds apart.
     */
    static final Pattern PURCHASE = Pattern.compile("p(\\d+),\\d+,\\d+,\\d+");
    static final Pattern AD = Pattern.compile("p(\\d+),\\d+,\\d+");

    /** The userIDs of the lines that match the pattern. */
    static List<Integer> userIDs(List<String> lines, Pattern pattern) {
        List<Integer> ids = new ArrayList<>();
        for (String line : lines) {
            Matcher m = pattern.matcher(line);
            // Lines that are neither kind, such as other printed output, are skipped.
            if (m.matches())
                ids.add(Integer.parseInt(m.group(1)));
        }
        return ids;
    }

    @Test
    public void consoleRunPrintsEachThreadsRecordsAndEnds() throws Exception {
        try (Child main = new Child("ee.ut.cs.dsg.datagenrator.Main", "30", "5", "RR", "console")) {
            // The run ends by itself, so these are the totals of everything it printed.
            List<String> lines = main.linesAtEnd();
            List<Integer> purchases = userIDs(lines, PURCHASE), ads = userIDs(lines, AD);
            assertEquals(10, purchases.size());
            assertEquals(5, ads.size());
            for (int id : purchases)
                assertTrue(id >= 2 && id <= 9);
            // Selectivity 30 starts the ads' keys at 7 of 1..10, so RR gives 8 and 9.
            for (int id : ads)
                assertTrue(id >= 8 && id <= 9);
        }
    }

    @Test
    public void kafkaRunSendsEachThreadsRecordsToItsTopic() throws Exception {
        Properties props = new Properties();
        props.put("bootstrap.servers", "localhost:9092");
        props.put("key.deserializer", StringDeserializer.class.getName());
        props.put("value.deserializer", StringDeserializer.class.getName());
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props)) {
            TopicPartition purchases = new TopicPartition("purchases", 0), ads = new TopicPartition("ads", 0);
            List<TopicPartition> partitions = Arrays.asList(purchases, ads);
            // End offsets taken before and after the run bound exactly the records this run sent,
            // so records left from earlier runs do not count.
            Map<TopicPartition, Long> before = consumer.endOffsets(partitions);
            try (Child main = new Child("ee.ut.cs.dsg.datagenrator.Main", "30", "5", "RR", "kafka")) {
                main.linesAtEnd();
            }
            Map<TopicPartition, Long> after = consumer.endOffsets(partitions);
            assertEquals(10, after.get(purchases) - before.get(purchases));
            assertEquals(5, after.get(ads) - before.get(ads));

            consumer.assign(partitions);
            // Seeking each partition to its old end offset makes the polls start at this run's
            // first record.
            before.forEach(consumer::seek);
            int read = 0;
            // Polls at most 100 times at 200 ms, about 20 s, and stops once all 15 records are
            // read.
            for (int polls = 0; read < 15 && polls < 100; polls++) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(200))) {
                    JSONObject json = new JSONObject(record.value());
                    // Each getter throws if the key is missing or not a number, which fails the
                    // test, so these calls check the JSON shape; only purchases carry price.
                    json.getInt("userID");
                    json.getInt("gemPackID");
                    json.getLong("timeStamp");
                    if (record.topic().equals("purchases"))
                        json.getInt("price");
                    read++;
                }
            }
            assertEquals(15, read);
        }
    }

    @Test
    public void socketRunWritesTheRecordsOfTheAcceptedThread() throws Exception {
        try (Child server = new Child("ee.ut.cs.dsg.datagenrator.ServerSide")) {
            // ServerSide takes one client, so the test waits for its listener without connecting
            // before it starts Main.
            Child.awaitListening(TCPForward2.SOURCE_PORT);
            try (Child main = new Child("ee.ut.cs.dsg.datagenrator.Main", "100", "3", "RR", "socket")) {
                main.linesAtEnd();
            }
            // The server ends when its client disconnects, so its output is complete here; every
            // one of the three lines must be a purchase or an ad.
            List<String> lines = server.linesAtEnd();
            assertEquals(3, lines.size());
            assertEquals(3, userIDs(lines, PURCHASE).size() + userIDs(lines, AD).size());
        }
    }

    @Test
    public void generateKeyRules() {
        // Pins the strategy rules: RR with these bounds gives 1, RAND stays within 3..5 inclusive
        // over 100 draws, and UNIFORM gives 0.
        assertEquals(1, Main.generateKey("RR", 10, 10, 10));
        for (int i = 0; i < 100; i++) {
            int key = Main.generateKey("RAND", 3, 5, 10);
            assertTrue(key >= 3 && key <= 5);
        }
        assertEquals(0, Main.generateKey("UNIFORM", 1, 10, 10));
    }
}
