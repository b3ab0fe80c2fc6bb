/*
 * Runs on the handler that TaskNotifier.postEvent posts to, and delivers one task event to the
 * notifier's listeners vector. Each case first sends the matching report to the TaskReporter
 * singleton and then calls the matching TaskListener method on every non-null listener, passing
 * the owner's task. The report always comes before the listener callbacks for the same event.
 * Inform_Deleted has no case, and postEvent never posts it here anyway.
 */
package com.tencent.download.event;

import com.tencent.download.core.TaskListener;
import com.tencent.download.core.report.TaskReporter;

import java.util.Iterator;

final class EventDispatchTask implements Runnable
{
    /**
     * Chooses which reporter call and which listener method run; it is fixed at construction.
     */
    private TaskEvent event;
    /**
     * Supplies both the task handed to callbacks and the listeners vector iterated under its lock.
     */
    private TaskNotifier owner;
    
    EventDispatchTask(TaskNotifier tn, TaskEvent event)
    {
        this.owner = tn;
        this.event = event;
    }
    
    @Override
    public final void run()
    {
    	TaskListener localTaskListener;
        // Every case follows the same report-then-notify pattern, so a new event type needs its
        // own case here or it silently falls into default.
        switch (event )
        {
        case Inform_Pending:
		TaskReporter.getInstance().reportPending(owner.task);
		// Holding the vector's monitor for the whole loop makes addListener, which locks the same
		// vector, wait until every callback has returned.
		synchronized (owner.listeners)
		{
			Iterator localIterator = owner.listeners.iterator();
			while (true)
			{
				if (!localIterator.hasNext())
				{
					break;
				}
				localTaskListener = (TaskListener) localIterator.next();
				// Null entries are skipped rather than failing the whole dispatch.
				if (localTaskListener != null)
					localTaskListener.onPending(this.owner.task);
			}
		}

		break;
        case Inform_Started :
		TaskReporter.getInstance().reportStarted(owner.task);
		synchronized (owner.listeners)
		{
			Iterator localIterator = owner.listeners.iterator();
			while (true)
			{
				if (!localIterator.hasNext())
				{
					break;
				}
				localTaskListener = (TaskListener) localIterator.next();
				if (localTaskListener != null)
					localTaskListener.onStarted(this.owner.task);
			}

		}

		break;
        case Inform_Detected :
		TaskReporter.getInstance().reportDetected(owner.task);
		synchronized (owner.listeners)
		{
			Iterator localIterator = owner.listeners.iterator();
			while (true)
			{
				if (!localIterator.hasNext())
				{
					break;
				}
				localTaskListener = (TaskListener) localIterator.next();
				if (localTaskListener != null)
					localTaskListener.onDetected(this.owner.task);
			}
		}

		break;
        case Inform_Received :
		TaskReporter.getInstance().reportReceived(this.owner.task);
		
		synchronized (this.owner.listeners)
		{
			Iterator localIterator = this.owner.listeners.iterator();
			while (true)
			{
				if (!localIterator.hasNext())
				{
					break;
				}
				localTaskListener = (TaskListener) localIterator.next();
				if (localTaskListener != null)
					localTaskListener.onReceived(this.owner.task);
			}
		}

		break;
        case Inform_Paused :
		TaskReporter.getInstance().reportPaused(this.owner.task);

		synchronized (this.owner.listeners)
		{
			Iterator localIterator = this.owner.listeners.iterator();
			while (true)
			{
				if (!localIterator.hasNext())
				{
					break;
				}
				localTaskListener = (TaskListener) localIterator.next();
				if (localTaskListener != null)
					localTaskListener.onPaused(this.owner.task);
			}
		}

		break;
        case Inform_Failed :
	TaskReporter.getInstance().reportFailed(
			this.owner.task);
		synchronized (this.owner.listeners)
		{
			Iterator localIterator = this.owner.listeners.iterator();
			while (true)
			{
				if (!localIterator.hasNext())
				{
					break;
				}
				localTaskListener = (TaskListener) localIterator.next();
				if (localTaskListener != null)
					localTaskListener.onFailed(this.owner.task);
			}
		}

		break;
        case Inform_Succeed :
		TaskReporter.getInstance().reportSucceed(
				this.owner.task);
		synchronized (this.owner.listeners)
		{
			Iterator localIterator = this.owner.listeners.iterator();
			while (true)
			{
				if (!localIterator.hasNext())
				{
					break;
				}
				localTaskListener = (TaskListener) localIterator.next();
				if (localTaskListener != null)
					localTaskListener.onSucceed(this.owner.task);
			}
		}

		break;
        // Reached by Inform_Deleted, which neither reports nor notifies.
        default:
		break;
        }
    }
}
