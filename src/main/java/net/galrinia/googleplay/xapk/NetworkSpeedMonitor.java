package net.galrinia.googleplay.xapk;

import android.net.TrafficStats;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class NetworkSpeedMonitor {
    long startTime;
    long lastRxBytes;
    int uid;
    int[] samples;
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> sampleTask;

    public NetworkSpeedMonitor() {
        // Ten one-second samples, so the average covers at most the last ten seconds.
        samples = new int[10];
        uid = android.os.Process.myUid();
    }

    private synchronized void recordSample() {
        // The size of our sample set determines the window that we average our data over.
        // We slide the sample window over by one, then add the new data to the data set.
        for (int i = samples.length - 1; i > 0; i--) {
            samples[i] = samples[i - 1];
        }
        long rxBytes = getRxBytes();
        samples[0] = (int) (rxBytes - lastRxBytes);
        lastRxBytes = rxBytes;
    }

    private synchronized long averageSample() {
        int count = 0;
        int total = 0;
        int i = 0;
        // Stops at the first non-positive sample: with 3000, 1000, 0, 5000 the average is 2000.
        while ((i < samples.length) && (samples[i] > 0)) {
            total += samples[i];
            count++;
            i++;
        }
        return (count != 0 ? total / count : 0);
    }

    private long getRxBytes() {
        return TrafficStats.getUidRxBytes(uid);
    }

    public float getSpeedKb() {
        long speedB = averageSample();
        // We're reporting speed in kbps, so there is an implicit conversion to kb.
        return speedB / 1024.0f  ;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        lastRxBytes = getRxBytes();

        // The first run has no delay, then one run per second measured against lastRxBytes.
        sampleTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                recordSample();
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        // The executor cannot schedule again after this, so this instance cannot be restarted.
        scheduler.shutdown();
    }

    @Override
    public String toString() {
        String result;
        float speedKb = getSpeedKb();
        // Above 2048 KB/s the speed shows in whole megabytes: 3072 gives 3mb/s.
        if (speedKb > 2048.0f) {
            result = String.format("%.0f", speedKb / 1024.0f) + "mb/s";
        } else if (speedKb > 0) {
            result = String.format("%.2f", speedKb) + "kb/s";
        } else {
            result = "0b/s";
        }
        return result;
    }

}
