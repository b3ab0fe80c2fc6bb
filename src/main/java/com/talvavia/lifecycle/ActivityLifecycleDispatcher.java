/*
 * Single fan-out point for activity callbacks: whoever drives it calls the matching method, and it
 * passes the same arguments to each registered listener in registration order. The six lifecycle
 * methods also record the event in a state field; the two result methods leave it unchanged.
 */
package com.talvavia.lifecycle;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedList;

public class ActivityLifecycleDispatcher implements ActivityLifecycleListener {

  /**
   * Listeners are unique by equals and kept in insertion order.
   */
  private LinkedList<ActivityLifecycleListener> listeners = new LinkedList<>();
  private LifecycleState state = LifecycleState.ON_NONE;

  private static class ActivityLifecycleDispatcherHolder {
    /**
     * The holder class gives one lazily created instance shared by all callers.
     */
    private static final ActivityLifecycleDispatcher instance = new ActivityLifecycleDispatcher();
  }

  public static ActivityLifecycleDispatcher getInstance() {
    return ActivityLifecycleDispatcherHolder.instance;
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityLifecycleListener listener : listeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    for (ActivityLifecycleListener listener : listeners) {
      listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
  }

  public void addListener(ActivityLifecycleListener listener) {
    // Null and already-present listeners are ignored, so repeated registerLifecycle calls leave a
    // single entry.
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(ActivityLifecycleListener listener) {
    // Removing an absent or null listener does nothing.
    if (listener != null && listeners.contains(listener)) {
      listeners.remove(listener);
    }
  }

  @Override
  public void onCreate(Activity activity) {
    // State is set before the listeners run, so it already reads ON_CREATE during their callbacks.
    state = LifecycleState.ON_CREATE;
    for (ActivityLifecycleListener listener : listeners) {
      listener.onCreate(activity);
    }
  }

  @Override
  public void onStart(Activity activity) {
    state = LifecycleState.ON_START;
    for (ActivityLifecycleListener listener : listeners) {
      listener.onStart(activity);
    }
  }

  @Override
  public void onResume(Activity activity) {
    state = LifecycleState.ON_RESUME;
    for (ActivityLifecycleListener listener : listeners) {
      listener.onResume(activity);
    }
  }

  @Override
  public void onPause(Activity activity) {
    state = LifecycleState.ON_PAUSE;
    for (ActivityLifecycleListener listener : listeners) {
      listener.onPause(activity);
    }
  }

  @Override
  public void onStop(Activity activity) {
    state = LifecycleState.ON_STOP;
    for (ActivityLifecycleListener listener : listeners) {
      listener.onStop(activity);
    }
  }

  @Override
  public void onDestroy(Activity activity) {
    state = LifecycleState.ON_DESTROY;
    for (ActivityLifecycleListener listener : listeners) {
      listener.onDestroy(activity);
    }
  }
}
