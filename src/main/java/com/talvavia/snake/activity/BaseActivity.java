package com.talvavia.snake.activity;

import android.app.Activity;
import android.os.Bundle;

import com.analytics.session.SessionTracker;
import com.talvavia.snake.base.ActivityTracker;
import com.talvavia.snake.helper.game.GameStopHelper;

/**
 * Base for the app's activities: registers each instance with ActivityTracker for its whole
 * created lifetime and forwards resume/pause to SessionTracker.
 */
public class BaseActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.getInstance().add(this);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
        SessionTracker.resume(this);
    }

    protected void onPause() {
        super.onPause();
        SessionTracker.pause(this);
    }

    protected void onStop() {
        super.onStop();
        // Every activity stop notifies GameStopHelper, so it also fires when switching between the
        // app's own activities.
        GameStopHelper.onAppStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.getInstance().remove(this);
    }
}
