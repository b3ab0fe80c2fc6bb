/*
 * Singleton that passes game events to registered GameEventListener objects on one of two threads.
 * Room data, message packets, start info and batches of room actions are queued onto the GL thread
 * of the most recently added GLSurfaceView. Match room info, race status and timed records are
 * posted to the main looper instead. The listener list is copy-on-write: synchronized add and
 * remove build a new list and publish it through a volatile field, which each delivery loop then
 * reads. GL-thread events are dropped while no view is registered, but main-thread events are
 * posted whether or not any view exists.
 */
package com.talvavia.snake.online.main.dispatch;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.online.data.MatchRoomInfo;
import com.talvavia.snake.online.data.MessagePacket;
import com.talvavia.snake.online.data.RaceStatus;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.data.StartInfo;
import com.talvavia.snake.online.model.TimedRecord;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * 游戏内部事件回调
 */
public class EventDispatcher {
    /**
     * Bound to the main looper, so every runnable posted here runs on the main thread whatever
     * thread calls the post methods.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    private static EventDispatcher instance;

    private EventDispatcher() {

    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    /**
     * Views are kept in registration order, and only the last one is used as the target for
     * GL-thread events.
     */
    private ArrayList<GLSurfaceView> glViews = new ArrayList<>();

    public void addView(GLSurfaceView view) {
        glViews.add(view);
    }

    /**
     * Unregisters the view and the listener together; once the last view is gone, the GL-thread
     * dispatch methods return without delivering anything.
     */
    public void removeView(GLSurfaceView view, GameEventListener gameSceneLayer) {
        glViews.remove(view);
        removeListener(gameSceneLayer);
    }

    /**
     * The event is lost, not held back, when no view is registered. The RoomData is passed by
     * reference and read only when the GL task runs, so changes made to it after this call are
     * what listeners see.
     */
    public void dispatchAction(final RoomData roomData) {
        if (glViews.size() == 0) {
            return;
        }
        // With views [A, B], events go to B's GL thread; after B is removed they go to A.
        GLSurfaceView view = glViews.get(glViews.size() - 1);
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Listeners may be added or removed from other threads while this loop runs; the
                    // loop walks an unchanging snapshot, so such changes apply from the next event.
                    try {
                        for (GameEventListener listener : listeners) {
                            listener.onEvent(roomData);
                        }
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same GL-thread delivery as dispatchAction.
     */
    public void dispatchUpdate(final MessagePacket packet) {
        if (glViews.size() == 0) {
            return;
        }

        GLSurfaceView view = glViews.get(glViews.size() - 1);
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (GameEventListener listener : listeners) {
                            listener.onEvent(packet);
                        }
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Needs no GLSurfaceView, so this delivery happens even when no view is registered.
     */
    public void postEvent(final MatchRoomInfo roomInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (GameEventListener listener : listeners) {
                    listener.onEvent(roomInfo);
                }
            }
        });
    }

    /**
     * Main-thread delivery; no exception is caught here.
     */
    public void postNotice(final RaceStatus reconnectRace) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (GameEventListener listener : listeners) {
                    listener.onEvent(reconnectRace);
                }
            }
        });
    }

    /**
     * Also catches ArrayIndexOutOfBoundsException.
     */
    public void dispatchNotice(final StartInfo startInfo) {
        if (glViews.size() == 0) {
            return;
        }
        GLSurfaceView view = glViews.get(glViews.size() - 1);
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (GameEventListener listener : listeners) {
                            listener.onEvent(startInfo);
                        }
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public void postMessage(final TimedRecord timedRecord) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (GameEventListener listener : listeners) {
                    listener.onEvent(timedRecord);
                }
            }
        });
    }

    /**
     * Shared by the main thread and GL-thread tasks; each change publishes a new list and never
     * modifies one in place.
     */
    private volatile ArrayList<GameEventListener> listeners = new ArrayList<>();

    /**
     * Copies the current list, appends, then swaps the field, so a loop already running keeps its
     * old list. Duplicates are not checked: adding the same listener twice delivers every event to
     * it twice.
     */
    public synchronized void addListener(GameEventListener listener) {
        ArrayList<GameEventListener> copy = new ArrayList<>(listeners);
        copy.add(listener);
        listeners = copy;
    }

    /**
     * The whole list reaches each listener as one event object, not one call per element.
     */
    public void dispatchActions(final ArrayList<RoomData> roomActions) {

        if (glViews.size() == 0) {
            return;
        }
        GLSurfaceView view = glViews.get(glViews.size() - 1);
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (GameEventListener listener : listeners) {
                            listener.onEvent(roomActions);
                        }
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry; a listener that is not present
     * leaves the contents unchanged, though a new copy is still published.
     */
    public synchronized void removeListener(GameEventListener listener) {
        ArrayList<GameEventListener> copy = new ArrayList<>(listeners);
        copy.remove(listener);
        listeners = copy;
    }

}
