/*
 * Tracks a DownloadTask's state and sends each change down two paths. setState goes through
 * updateState, which maps the state to an event and passes it to postEvent. postEvent posts an
 * EventDispatchTask to the shared handler for the listeners vector and also queues the event.
 * processEvents drains that queue on the caller's thread, sending reports and onTask callbacks to
 * the callbacks vector until a paused, failed, succeed or deleted event ends it. addListener puts
 * each listener in both vectors.
 */
package com.tencent.download.event;

import android.os.SystemClock;

import com.tencent.download.common.HandlerProvider;
import com.tencent.download.core.TaskListener;
import com.tencent.download.core.TaskState;
import com.tencent.download.core.report.TaskReporter;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

public final class TaskNotifier
{
    /**
     * {@link DownloadTask}的状态
     */
    private volatile TaskState state = TaskState.PENDING;
    /**
     * Receives the onTask callbacks from processEvents; it is locked during each iteration.
     */
    private Vector callbacks;
    /**
     * Package-private so that EventDispatchTask can iterate it and lock it.
     */
    Vector listeners;
    /**
     * Milliseconds spent in the onTaskSucceed callbacks of the last processed success; it stays 0
     * until one is processed.
     */
    private int lastDuration;
    
    /**
     * Task对象引用
     */
    DownloadTask task;
    /**
     * Volatile so isRunning sees changes made by the thread running processEvents.
     */
    private volatile boolean running;
    /**
     *  事件队列
     */
    private LinkedBlockingQueue eventQueue;
    
    /**
     *  Constructor for task.
     */
    public TaskNotifier(DownloadTask task)
    {
        this.callbacks = new Vector();
        this.listeners = new Vector();
        this.lastDuration = 0;
        this.running = false;
        this.eventQueue = new LinkedBlockingQueue();
        this.task = task;
    }
    
    /**
     * 更新Task的状态
     */
    private synchronized void updateState(TaskState value, boolean postEvent)
    {
        // Once the state is COMPLETE, FAILED, PAUSED or DELETED, only PENDING is accepted. For
        // example, PAUSED followed by STARTED is ignored with no event, while PAUSED followed by
        // PENDING resets the task and posts Inform_Pending.
        if (((this.state == TaskState.COMPLETE) || (this.state == TaskState.FAILED)
                || (this.state == TaskState.PAUSED) || (this.state == TaskState.DELETED)) && value != TaskState.PENDING)
            return ;
        
        this.state = value;
        TaskEvent event = null;
        // No state maps to Inform_Detected, so that event reaches the queue only when postEvent is
        // called directly.
        switch ( value )
        {
        // pending task to the tail of eventqueue
        case PENDING:
            event = TaskEvent.Inform_Pending;
            break;
        // started task to the tail of eventqueue
        case STARTED:
            event = TaskEvent.Inform_Started;
            break;
        // Received task to the tail of eventqueue
        case DOWNLOADING:
            event = TaskEvent.Inform_Received;
            break;
        // Inform_Succeed task to the tail of eventqueue
        case COMPLETE:
            event = TaskEvent.Inform_Succeed;
            break;
        // Inform_Failed task to the tail of eventqueue
        case FAILED:
            event = TaskEvent.Inform_Failed;
            break;
        // Inform_Paused task to the tail of eventqueue
        case PAUSED:
            event = TaskEvent.Inform_Paused;
            break;
        // Inform_Deleted task to the tail of eventqueue
        case DELETED:
            event = TaskEvent.Inform_Deleted;
            break;
        // A state with no case gives null, which postEvent ignores, although the state has already
        // been stored above.
        default:
            event = null;
        }
        this.postEvent(event);
    }

    public final TaskState getState()
    {
        return this.state;
    }

    /**
     *  Add TaskListener for task.
     * @param taskCallback event callback.
     */
    public final void addListener(TaskListener taskCallback)
    {
        // A null listener is ignored.
        if (!(taskCallback != null))
        return ;

        // Any exception while adding is swallowed, so a listener may end up in one vector but not
        // the other.
        try {
            synchronized (this.callbacks)
            {
                // The contains check prevents the same listener from being registered twice, so it
                // is called once per event.
                if (!(this.callbacks.contains(taskCallback))) this.callbacks.add(taskCallback);
            }
            synchronized (this.listeners)
            {
              if (!(this.listeners.contains(taskCallback))) this.listeners.add(taskCallback);
            }
        }
        catch (Throwable localThrowable)
        {
        }
    }

    /**
     * 向eventQueue的尾部插入事件
     */
    public final void postEvent(TaskEvent event)
    {
        if (!(event != null)) return;
        
        // The handler dispatch is posted before the event is queued. Inform_Deleted skips the
        // handler and is only queued, where it ends processEvents.
        if ((event != null) && (event != TaskEvent.Inform_Deleted))
        {
            EventDispatchTask eventDispatchTask = new EventDispatchTask(this, event);
            HandlerProvider.getHandler().post(eventDispatchTask);
        }
        if (event != null)
            try {
                // If the put is interrupted, the stack trace is printed and the event is missing
                // from the queue, although its handler dispatch was already posted.
                this.eventQueue.put(event);
            } catch (InterruptedException e) {
                e.printStackTrace();

            }
    }
    
    /**
     * 设置Task的状态
     */
    public final synchronized void setState(TaskState value)
    {
        this.updateState(value, true);
    }

    /**
     * 清空队列
     */
    public final synchronized void clearEvents()
    {
        // Drops queued events that have not been taken yet; a processEvents loop blocked in take
        // keeps waiting.
        this.eventQueue.clear();
    }

    /**
     * Blocks the calling thread, taking one event at a time until a terminal event is processed;
     * the events are handled in the order they were queued.
     */
    public final void processEvents()
    {
        this.running = true;
        boolean state = false;
        TaskEvent event;
        TaskListener listener;
        for (;;) {
            try {
                event = ((TaskEvent) this.eventQueue.take());
            } catch (InterruptedException reporter2) {
                reporter2.printStackTrace();
                continue;
            }
            try {
            switch (event) {
                // Pending only has a handler dispatch; nothing is reported or called back here.
                case Inform_Pending:

                    break;
                case Inform_Started:
                    TaskReporter.getInstance().reportTaskStarted(
                            this.task);

                    synchronized (this.callbacks) {

                        for (Iterator itor = this.callbacks.iterator(); itor
                                .hasNext();) {
                            listener = (TaskListener) itor.next();
                            // 回调 Started
                            if (listener != null) {
                                listener.onTaskStarted(task);
                            }
                        }

                    }
                    break;
                case Inform_Detected:
                    TaskReporter.getInstance().reportTaskDetected(
                            this.task);
                    // notify task callback
                    synchronized (this.callbacks) {
                        for (Iterator itor = this.callbacks.iterator(); itor
                                .hasNext();) {
                            listener = (TaskListener) itor.next();
                            if (listener != null) {
                                listener.onTaskDetected(this.task);
                            }
                        }
                    }
                    break;
                case Inform_Received:
                    TaskReporter.getInstance().reportTaskReceived(
                            this.task);
                    // notify callbacks
                    synchronized (this.callbacks) {
                        for (Iterator itor = this.callbacks.iterator(); itor
                                .hasNext();) {
                            listener = (TaskListener) itor.next();
                            if (listener != null) {
                                listener.onTaskReceived(this.task);
                            }
                        }
                    }
                    break;
                case Inform_Paused:
                    // The inner catch ensures the loop still ends even if reporting or a callback
                    // throws.
                    try {
                        // inform this task was paused
                        TaskReporter.getInstance().reportTaskPaused(
                                this.task);
                        // notify callbacks
                        synchronized (this.callbacks) {
                            for (Iterator itor = this.callbacks.iterator(); itor
                                    .hasNext();) {
                                listener = (TaskListener) itor.next();
                                if (listener != null) {
                                    listener.onTaskPaused(this.task);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // a failure here still ends the processing
                    }
                    state = true;
                    break;
                case Inform_Failed:
                    try {
                        TaskReporter.getInstance().reportTaskFailed(
                                this.task);
                        // notify callbacks
                        synchronized (this.callbacks) {
                            for (Iterator itor = this.callbacks.iterator(); itor
                                    .hasNext();) {
                                listener = (TaskListener) itor.next();
                                if (listener != null) {
                                    listener.onTaskFailed(this.task);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // a failure here still ends the processing
                    }
                    state = true;

                    break;
                case Inform_Succeed:
                    try {
                        // Start time for measuring how long the success callbacks take.
                        long timeCost = SystemClock.elapsedRealtime();
                        try {
                        synchronized (this.callbacks) {
                            for (Iterator itor = this.callbacks.iterator(); itor
                                    .hasNext();) {
                                listener = (TaskListener) itor.next();
                                if (listener != null) {
                                    listener.onTaskSucceed(this.task);
                                }
                            }
                        }
                        } catch (Throwable t) {
                            // a callback failure still lets the task finish
                        }
                        // time spent in the callbacks
                        timeCost = SystemClock.elapsedRealtime() - timeCost;
                        // For example, a start of 1000 and an end of 1350 give a lastDuration of
                        // 350.
                        this.lastDuration = (int) timeCost;
                        // finish task
                        this.task.finish();

                        SystemClock.elapsedRealtime();
                        TaskReporter.getInstance().reportTaskSucceed(
                                this.task);
                    } catch (Throwable t) {
                        // a failure here still ends the processing
                    }

                    state = true;
                    break;
                case Inform_Deleted:
                    state =true;
                    break;

                default:
                    break;
            }
            } catch (Throwable t) {
                // a callback failure does not stop the queue from being drained
            }
            // Only a terminal event sets this flag, so events queued after it stay in the queue
            // for the next processEvents call.
            if (state)
                break;
        }
        // Cleared only after a terminal event, because the loop has no other exit.
        this.running =false;

    }
    
    public final boolean isRunning()
    {
        return this.running;
    }
    
    public final int getLastDuration()
    {
        return this.lastDuration;
    }
}
