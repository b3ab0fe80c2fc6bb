/*
 * Measures a DownloadTask's speed over a sliding window of about 2000 ms of per-chunk byte counts,
 * and separately records wall-clock marks for a duration. Each recordBytes call adds the time
 * since the previous call to task.elapsedMillis, ages every sample, stores the new chunk in an
 * expired slot or a new one, and recomputes speed at most once per 200 ms before writing it to
 * task.speed. start() resets the tick base, so it belongs before the first recordBytes.
 */
package com.tencent.download.event;

import android.os.SystemClock;

import com.tencent.download.core.config.TaskConfig;

import java.util.LinkedList;
import java.util.List;

public class SpeedMeter
{
    private long lastTickMillis = 0L;
    private long startMillis = 0L;
    private long endMillis = 0L;
    private int totalBytes = 0;
    private long lastSampleTime = 0L;
    private long lastWindowTime = 0L;
    private int currentSpeed = 0;
    private List<Sample> samples = new LinkedList<Sample>();
    private DownloadTask task;
    
    public SpeedMeter(DownloadTask task)
    {
        this.task = task;
    }
    
    public final void start()
    {
        this.lastTickMillis = SystemClock.elapsedRealtime();
        this.startMillis = 0L;
        this.endMillis = 0L;
    }
    
    public final void recordBytes(int delta, int total)
    {
        boolean updateSpeed = true;
        int speed = 0;
        // Accumulates the second argument, not delta; nothing shown here reads it back.
        this.totalBytes += total;
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - this.lastTickMillis;
        this.lastTickMillis = now;
        this.task.elapsedMillis += elapsed;
        // A non-positive delta has no bytes to store, so it is treated as already placed and no
        // slot is used.
        boolean sampled = (delta <= 0);
        long sampleTime = SystemClock.elapsedRealtime();
        // On the first call lastSampleTime is still zero, so this gap spans the whole uptime; the
        // list is empty then, so no sample ages by it.
        int deltaTime = (int) (sampleTime - this.lastSampleTime);
        this.lastSampleTime = sampleTime;
        if (this.samples.size() == 0)
        {
            if (!sampled) this.samples.add(new Sample(delta));
        }
        else
        {
            for (Sample sample : this.samples)
            {
                sample.ageMillis += deltaTime;
                // Only the first expired slot is reused; later expired slots keep aging and drop
                // out of the sum below.
                if (!sampled && sample.ageMillis > 2000)
                {
                    // reuse an expired slot for the new chunk
                    sample.ageMillis = 0;
                    sample.timestamp = delta;
                    sampled = true;
                }
            }
            // Caps the list. With a sampleInterval of 100 the cap is 20, and the check below still
            // allows adding up to 22 entries.
            int max = 2000 / TaskConfig.sampleInterval;
            if (!sampled && this.samples.size() <= max + 1)
            {
                this.samples.add(new Sample(delta));
            }
            // Throttles recomputation: calls within 200 ms of the last recompute keep the previous
            // speed.
            if (sampleTime - this.lastWindowTime <= 200L)
            {
                updateSpeed = false;
            }
        }
        if (updateSpeed)
        {
            if (this.samples.size() != 0)
            {
                long bytes = 0L;
                for (Sample sample : this.samples)
                {
                    if (sample.ageMillis <= 2000) bytes += sample.timestamp;
                }
                // Scales the 2000 ms total to bytes per second. For example, 60000 bytes in live
                // samples gives 60000 * 1000 / 2000 = 30000.
                speed = (int) (bytes * 1000L / 2000L);
            }
            this.currentSpeed = speed;
            this.lastWindowTime = sampleTime;
        }
        this.task.speed = this.currentSpeed;
    }
    
    public final void markStart()
    {
        this.startMillis = System.currentTimeMillis();
    }
    
    public final void markEnd()
    {
        this.endMillis = System.currentTimeMillis();
    }
    
    /**
     * Both marks are zeroed by start(), so this is 0 until markStart and markEnd are both called
     * after it.
     */
    public final long getDuration()
    {
        return this.endMillis - this.startMillis;
    }
}
