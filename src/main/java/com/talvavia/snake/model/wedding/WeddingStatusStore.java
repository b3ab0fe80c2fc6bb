/*
 * Holds the current WeddingStatus for the whole process and pushes it to registered listeners.
 * setState replaces the state and notifies every listener only when WeddingStatus.equals says the
 * old and new values differ. Packet updates keep the local enabled flag across server updates.
 * Listener add, remove and broadcast are synchronized on the store, but the state field and
 * setState are not. resetAsync runs its reset on the main thread.
 */
package com.talvavia.snake.model.wedding;

import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.wedding.event.WeddingEventBridge;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.online.model.wedding.WeddingState;

import java.util.ArrayList;
import java.util.List;

public class WeddingStatusStore {

    /**
     * Starts at status 0 with enabled false; getState never returns null unless null is passed to
     * setState.
     */
    private WeddingStatus state = WeddingStatus.create(0);
    private List<StateListener> listeners = new ArrayList<>();

    public static WeddingStatusStore getInstance() {
        return WeddingStatusStore.InstanceHolder.INSTANCE;
    }

    /**
     * The new state is stored even when no notification is sent; for example, a state differing
     * only in text replaces the old one silently.
     */
    public WeddingStatus setState(WeddingStatus newState) {
        WeddingStatus last = state;
        state = newState;
        if (!last.equals(newState)) {
            notifyAllListeners();
        }

        return state;
    }

    public WeddingStatus updateFromPacket(WeddingState packetState) {
        WeddingStatus newState = WeddingStatus.fromPacket(packetState);
        // Copying the flag keeps a packet from clearing the sent mark, and keeps equals from
        // seeing a change in that flag.
        newState.enabled = state.enabled;
        return setState(newState);
    }

    /**
     * A newly added listener at once receives the current state; null or duplicate listeners are
     * refused with false.
     */
    public synchronized boolean addListener(StateListener o) {
        if (o != null && !listeners.contains(o)) {
            listeners.add(o);
            notifyListener(o);
            return true;
        }

        return false;
    }

    public void stop() {
        WeddingEventBridge.getInstance().register();
    }

    public synchronized boolean removeListener(StateListener o) {
        if (o != null && listeners.contains(o)) {
            listeners.remove(o);
            return true;
        }

        return false;
    }

    public void resetAsync() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Listeners see status 1000 before events are unregistered and seat info is
                // cleared.
                setState(new WeddingStatus(1000));

                // 注销事件并清理座位信息
                WeddingEventBridge.getInstance().unregister();
                WeddingRoomManager.getInstance().clearSitInfo();
            }
        });
    }

    public void notifyListener(StateListener o) {
        if (o != null) {
            o.onStateChanged(state);
        }
    }

    public void markUnsent() {
        // Mutates the current object and passes it to setState, so equals compares the object with
        // itself; listeners are therefore notified directly when the sent flag was set.
        boolean wasSent = state.enabled;
        state.enabled = false;
        setState(state);
        if (wasSent) {
            notifyAllListeners();
        }
    }

    public boolean isSent() {
        return state.enabled;
    }

    /**
     * Notifies only if the current state differs from a fresh status 0 with default fields.
     */
    public WeddingStatus resetState() {
        setState(new WeddingStatus(0));
        return state;
    }

    public WeddingStatus getState() {
        return state;
    }

    public synchronized void notifyAllListeners() {
        // Iterates over a copy because the lock is reentrant, so a listener that adds or removes
        // itself during the callback would otherwise change the list mid-loop.
        for (StateListener listener : new ArrayList<>(listeners)) {
            notifyListener(listener);
        }
    }

    private static class InstanceHolder {
        private static WeddingStatusStore INSTANCE = new WeddingStatusStore();
    }

    /**
     * 婚礼状态改变通知
     */
    public interface StateListener {
        /**
         * 状态改变
         */
        void onStateChanged(WeddingStatus state);
    }
}
