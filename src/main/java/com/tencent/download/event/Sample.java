/*
 * One byte count (kept in timestamp) and its age in milliseconds, used by SpeedMeter's window.
 */
package com.tencent.download.event;

final class Sample
{
    int timestamp = 0;
    int ageMillis = 0;
    
    public Sample(int timestamp)
    {
        this.timestamp = timestamp;
    }
}
