/*
 * Reads four arguments: selectivity rate, record count, key distribution and output kind. It
 * builds two purchase generators and one ad generator over keys 1 to 10, sets their output kind
 * and starts all three threads. generateKey is the key source that each thread calls once per
 * record.
 */
package ee.ut.cs.dsg.datagenrator;

import java.util.Random;

import org.joda.time.Instant;

public class Main {

    public static Integer tpsCounter=0;
    public static Long tpschecker =Instant.now().getMillis();

    public static void main(String args[]) throws Exception {
        double selectivetyRate = Double.parseDouble(args[0]);
        int numOfRequiredElements = Integer.parseInt(args[1]);
        String KeyGenDistribution  = args[2];
        String consuerType = args[3];//console//kafka//socket

        int st1KeyStart = 1;
        int st1KeyEnd = 10;
        int st1NumOfRequiredElements = numOfRequiredElements;
        String st1KeyGenDistribution = KeyGenDistribution;
        int st1MaxPrice = 100;
        int st1ApproxRequiredTPS = 100;
        int st1StandardDeviation = 10;


        int st2KeyStart = 1;
        int st2KeyEnd = 10;
        int st2NumOfRequiredElements = numOfRequiredElements;
        String st2KeyGenDistribution = KeyGenDistribution;
        int st2ApproxRequiredTPS = 100;
        int st2StandardDeviation = 10;

        // Raises the ad key start by the share that selectivetyRate leaves out: 50 gives
        // (10-1+1)*0.5+0=5, 100 gives 0 and 0 gives 10.
        st2KeyStart = (int)( (st2KeyEnd - st2KeyStart + 1 ) * ((100.0 - selectivetyRate) / 100.0) + (st2KeyStart - 1));

        Purchases p = new Purchases(st1KeyStart, st1KeyEnd, st1NumOfRequiredElements, st1KeyGenDistribution, st1MaxPrice, st1ApproxRequiredTPS, st1StandardDeviation);
        Purchases p2 = new Purchases(st1KeyStart, st1KeyEnd, st1NumOfRequiredElements, st1KeyGenDistribution, st1MaxPrice, st1ApproxRequiredTPS, st1StandardDeviation);
        Ads ads = new Ads(st2KeyStart, st2KeyEnd, st2NumOfRequiredElements, st2KeyGenDistribution, st2ApproxRequiredTPS, st2StandardDeviation);

        p.consumerType = consuerType;
        p2.consumerType = consuerType;
        ads.consumerType = consuerType;
        p.start();
        p2.start();
        ads.start();


        // This prints as soon as the threads start, without waiting for them.
        System.out.println(tpsCounter);

    }
    public static int generateKey(String distribution, int start, int end,int standardDeviation) {
        int key = 0;
        Random rand = new Random();
        if(distribution.equalsIgnoreCase("RR")){
            // RR draws no random number: start 5 and end 10 give 6.
            key = (start % end) + 1;
        }
        else if(distribution.equalsIgnoreCase("RAND")){
            // RAND draws uniformly from start to end inclusive.
            key = rand.nextInt((end - start) + 1) + start;
        }
        else if(distribution.equalsIgnoreCase("NORM")){
            // NORM centres on half the range width, not offset by start. Start 1 and end 10 give
            // mean 5, and with deviation 10 a key can fall below start, above end or below zero.
            // Any other distribution name returns 0.
            int mean= (end-start+1)/2 ;
           key = (int)(rand.nextGaussian()*standardDeviation+mean);
        }
        return key;
    }
}
