package com.talvavia.snake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.testing.ApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric (README: mvn -B test -Dtest=StartAppRun; it is no test, so the
 * plain test run leaves it out): the API stand-in on loopback, the app pointed at it through its
 * base_url setting, then the launcher activity through the real Application and manifest; prints
 * what the screen shows while the start runs (it stops where the code stops it: at the signature
 * check).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppRun {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiStandIn.pointApp();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("API stand-in: " + server.getBaseUrl());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, StartActivity.class);
        Activity activity = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        for (int second = 0; second <= 5; second++) {
            long end = System.currentTimeMillis() + (second > 0 ? 1000 : 0);
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(50);
            }
            System.out.println("--- screen after " + second + " s:");
            print(activity.getWindow().getDecorView(), "  ");
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        System.out.println("requests to the stand-in: " + server.getRequestLog());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        String id = "";
        try {
            id = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (Exception ignored) {
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + name + (id.isEmpty() ? "" : " #" + id) + ": " + text);
            }
        } else if (!id.isEmpty()) {
            System.out.println(indent + name + " #" + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
