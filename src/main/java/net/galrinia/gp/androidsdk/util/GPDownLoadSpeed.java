/*
 * Estimates this app's download rate from TrafficStats. Once started, a single scheduled thread
 * reads the app UID's received-byte counter every second and pushes each one-second difference
 * onto the front of a ten-slot history. bytePerSec averages the leading positive entries, and the
 * kilobyte, megabyte and text forms derive from it. start must be called before readings mean
 * anything. stop shuts the executor down for good, so a later start on the same instance is
 * rejected.
 */
package net.galrinia.gp.androidsdk.util;

import android.net.TrafficStats;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * @Description : Web Download 読み方Speed測定クラス
 */
public final class GPDownLoadSpeed {
    long _bytes;
    long _start_old;
    long _bytes_old;
    long _start;
    int[] webSpeedList = new int[10];
    int myUid = android.os.Process.myUid();
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;

    /**
     * Web Speedを変数に入る
     */
    private synchronized void addWebSpeed() {
        for (int i = webSpeedList.length - 1; i > 0; i--) {
            webSpeedList[i] = webSpeedList[i - 1];
        }
        long bytes = getWebCounter();
        // Stores the bytes received since the previous sample; counter readings of 5000 then 8000
        // store 3000. The cast to int wraps if more than 2 GiB arrive in one second.
        webSpeedList[0] = (int)(bytes - _bytes);
        _bytes = bytes;
    };

    /**
     * @return Byte
     */
    private long getWebCounter() {
        return TrafficStats.getUidRxBytes(myUid);
    }

    /**
     * @return Byte 秒
     */
    public synchronized long bytePerSec() {
        int s = 0, sum = 0;
        for (int i = 0; i < webSpeedList.length; i++) {
            // Stops at the first zero or negative slot, so an idle second hides all older samples.
            // For example, [3000, 1000, 0, 5000] averages only 3000 and 1000, giving 2000 by
            // integer division.
            if (webSpeedList[i] > 0) {
                sum += webSpeedList[i];
                s++;
            } else {
                break;
            }
        }
        return s != 0 ? sum / s : 0;
    }

    /**
     * @return kb 秒
     */
    public float kilobytePerSec() {
        return ((float) bytePerSec() / 1024);
    }

    /**
     * @return mb 秒
     */
    public float megabytePerSec() {
        return ((float) bytePerSec() / (1024 * 1024));
    }

    /**
     * 開始
     */
    public void start() {
        _start = System.currentTimeMillis();
        _bytes = getWebCounter();
        future = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                addWebSpeed();
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止
     */
    public void stop() {
        scheduler.shutdown();
    }

    @Override
    public String toString() {
        float speed = kilobytePerSec();
        // Above 2048 KB/s the speed is shown in whole megabytes, so 3072 KB/s prints "3mb/s".
        if (speed > 2048) {
            return String.format("%.0f", speed / 1024) + "mb/s";
        } else if (speed > 0) {
            return String.format("%.2f", speed) + "kb/s";
        } else {
            return "0b/s";
        }
    }

}
