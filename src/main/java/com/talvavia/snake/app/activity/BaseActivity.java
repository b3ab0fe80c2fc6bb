/*
 * Base for the app's activities. Each lifecycle callback runs the platform step first and then
 * forwards the same event and arguments to the shared ActivityLifecycleDispatcher, so subclasses
 * that call super first get this work before their own. onCreate registers the instance on
 * ActivityStack and onDestroy removes it. Pause and resume pair the two analytics session calls,
 * and pause and stop also stop audio items and clear throttle state.
 */
package com.talvavia.snake.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.WindowManager;

import com.analytics.session.SessionTracker;
import com.tendcloud.tenddata.TalkingDataGA;
import com.talvavia.lifecycle.ActivityLifecycleDispatcher;
import com.talvavia.snake.helper.media.ThrottleUtil;
import com.talvavia.snake.lib.uncertain_class.ActivityStack;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.chat.cache.AudioItemManager;

public class BaseActivity extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLifecycleDispatcher.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An "adjust" extra of true resizes the window for the soft keyboard, starts with the
        // keyboard hidden and uses a title-less theme. A missing extra reads as false and takes
        // the density and orientation adaptation instead.
        if (getIntent().getBooleanExtra("adjust", false)) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            this.setTheme(android.R.style.Theme_NoTitleBar);
        } else {
            DensityUtil.adaptDensity(this);
            DensityUtil.adaptOrientation(this);
        }

        Log.e("999", "-------->BaseActivity onCreate = " + this.getClass().getName());

        // The activity is pushed here and popped in onDestroy, so the stack holds each created
        // activity until it is destroyed.
        ActivityStack.getInstance().push(this);

        ActivityLifecycleDispatcher.getInstance().onCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().pop(this);

        ActivityLifecycleDispatcher.getInstance().onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionTracker.pause(this);
        TalkingDataGA.onPause(this);

        // Asks the audio item manager to stop its playback whenever any activity built on this
        // base leaves the foreground.
        AudioItemManager.getInstance().stopAll();

        ActivityLifecycleDispatcher.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityLifecycleDispatcher.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionTracker.resume(this);
        TalkingDataGA.onResume(this);

        ActivityLifecycleDispatcher.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleDispatcher.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThrottleUtil.clearAll();

        ActivityLifecycleDispatcher.getInstance().onStop(this);
    }
}
