/*
 * Every two seconds, starting at once, prints the current time in milliseconds, the same instant
 * as text and a Gaussian sample with its minus sign and decimal point removed, so -1.25 prints as
 * 125.
 */
package ee.ut.cs.dsg.datagenrator;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

public class TempDataGenerator {
    public static void main(String[] args) throws Exception{
        ScheduledExecutorService executorService
                = Executors.newSingleThreadScheduledExecutor();

        // The executor's non-daemon thread keeps the program running after main returns.
        executorService.scheduleAtFixedRate(TempDataGenerator::GenNumWithNormalDist,  0, 2, TimeUnit.SECONDS);
    }

    private static void GenNumWithNormalDist() {
        Instant currTimeStamp = Instant.now();
        Random random = new Random();
        Long TSInMil = currTimeStamp.getMillis();
        double nextGauss =  random.nextGaussian();
        String nextGaussStr = nextGauss+"";
        nextGaussStr = nextGaussStr.replace("-", "");
        System.out.println(TSInMil+"     "+currTimeStamp+"    "+nextGaussStr.replace(".", ""));
    }


}
