/*
 * Starts TempDataGenerator, which never ends by itself, and reads its first two lines to check
 * their format and spacing; close then kills it.
 */
package ee.ut.cs.dsg.datagenrator;

import org.joda.time.Instant;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TempDataGeneratorTest {

    @Test
    public void printsATimestampedReadingEveryTwoSeconds() throws Exception {
        try (Child generator = new Child("ee.ut.cs.dsg.datagenrator.TempDataGenerator")) {
            long[] millis = new long[2];
            for (int i = 0; i < 2; i++) {
                // Each line holds epoch milliseconds, the same instant in ISO form and a reading,
                // separated by one or more spaces.
                String[] fields = generator.out.readLine().split(" +");
                assertEquals(3, fields.length);
                millis[i] = Long.parseLong(fields[0]);
                assertEquals(millis[i], Instant.parse(fields[1]).getMillis());
                // Double.toString writes readings below 0.001 as, say, 1.2E-4, which prints as 12E4.
                assertTrue(fields[2], fields[2].matches("[0-9]+(E[0-9]+)?"));
            }
            // The two readings are 2000 ms apart, with 200 ms of slack for scheduling.
            assertEquals(2000, millis[1] - millis[0], 200);
        }
    }
}
