/*
 * Contract for receiving activity lifecycle, activity result and permission result calls, as
 * fanned out by the dispatcher and consumed by the video manager.
 */
package com.talvavia.lifecycle;

import android.app.Activity;
import android.content.Intent;

public interface ActivityLifecycleListener {
  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

  void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

  void onCreate(Activity activity);

  void onStart(Activity activity);

  void onResume(Activity activity);

  void onPause(Activity activity);

  void onStop(Activity activity);

  void onDestroy(Activity activity);
}
