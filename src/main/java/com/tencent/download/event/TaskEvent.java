/*
 * Events that a TaskNotifier queues for its task; every one except Inform_Deleted is also
 * dispatched through an EventDispatchTask.
 */
package com.tencent.download.event;

public enum TaskEvent
{
    Inform_Pending,
    Inform_Started,
    Inform_Detected,
    Inform_Received,
    Inform_Paused,
    Inform_Failed,
    Inform_Succeed,
    Inform_Deleted;
    
    public static TaskEvent[] valuesCopy()
    {
        return ((TaskEvent[])values().clone());
    }
}
