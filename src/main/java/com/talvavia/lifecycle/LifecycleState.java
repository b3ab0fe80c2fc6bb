/*
 * Named activity lifecycle points, plus ON_NONE before any event.
 */
package com.talvavia.lifecycle;

public enum LifecycleState {
  ON_NONE,
  ON_CREATE,
  ON_START,
  ON_RESTART,
  ON_RESUME,
  ON_PAUSE,
  ON_STOP,
  ON_DESTROY,
}
