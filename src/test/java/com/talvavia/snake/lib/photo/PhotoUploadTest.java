/*
 * Takes a gallery photo through picking, clipping and upload. An 800×600 JPEG is written to the
 * cache, and PhotoPicker's gallery request is answered with its file URI. The clip screen that
 * follows is built, confirmed, and its result fed back to the home activity. The test hears the
 * uploaded address as a LabelHolder event on EventBus, fetches the stored bytes from the server's
 * storage by that address, and checks they decode to a 600×600 square, the shorter side of the
 * original.
 */
package com.talvavia.snake.lib.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talvavia.lib.clip.ClipActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.module.home.main.event.collect.LabelHolder;
import com.talvavia.snake.standin.api.ApiServer;
import com.talvavia.snake.standin.api.upload.Storage;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A photo picked from the gallery at home (PhotoPicker, as the avatar panel opens it) is clipped to
 * a square (ClipActivity, its path handed back through ClipboardProxy) and uploaded to the storage
 * stand-in; the app then hears the uploaded picture's address.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    /**
     * Set by the bus subscriber and read by the polling wait, so an atomic holder is used.
     */
    private final AtomicReference<String> uploaded = new AtomicReference<>();
    private HomeActivity home;

    /**
     * The text of each LabelHolder posted on the default bus is taken as the uploaded picture's
     * address.
     */
    @Subscribe
    public void onUploaded(LabelHolder event) {
        uploaded.set(event.text);
    }

    @After
    public void leave() {
        EventBus.getDefault().unregister(this);
        // The controller is removed through its own unregister method, the view directly, each
        // only if it is still registered.
        if (home != null && EventBus.getDefault().isRegistered(home.homeController)) {
            home.homeController.unregisterEventBus();
        }
        if (home != null && EventBus.getDefault().isRegistered(home.homeView)) {
            EventBus.getDefault().unregister(home.homeView);
        }
    }

    @Test
    public void aPickedPhotoIsClippedAndUploaded() throws Exception {
        ApiServer server = ApiStandIn.pointApp();
        HomeTestSupport.loadConfigAndLogin();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EventBus.getDefault().register(this);
        // A solid 800×600 image, so a square clip of the shorter side must come out 600×600.
        File photo = new File(home.getCacheDir(), "gallery.jpg");
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 160, 90));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        PhotoPicker.openGallery(home);
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        // The gallery must be started with request code 101. Its result is then delivered with the
        // photo's file URI as data, the way a gallery answers.
        assertEquals(101, gallery.requestCode);
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult clip = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("the clip screen did not open", clip);
        assertEquals(ClipActivity.class.getName(), clip.intent.getComponent().getClassName());
        // ClipActivity is built from the exact intent the home screen started, so it receives the
        // same extras.
        ActivityController<ClipActivity> clipping = Robolectric.buildActivity(ClipActivity.class, clip.intent).setup();
        // Finds the button with this label anywhere in the clip window and presses it, which must
        // end the screen with RESULT_OK.
        button(clipping.get().getWindow().getDecorView(), "确定").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clipping.get()).getResultCode());
        // The clip result reaches home with no data intent, so the home screen must find the
        // clipped image without it.
        shadowOf(home).receiveResult(clip.intent, Activity.RESULT_OK, null);
        Loopers.await(() -> uploaded.get() != null, 10000);

        // The address must start with the server base URL plus "storage/". The remainder is the
        // key Storage files the bytes under, so base + "storage/abc.jpg" gives the key "abc.jpg".
        String prefix = server.getBaseUrl() + "storage/";
        // The latest toast is put in the failure message, so an upload error shown to the user
        // appears in the report.
        assertTrue("uploaded: " + uploaded.get() + ", toast: " + ShadowToast.getTextOfLatestToast(), uploaded.get() != null && uploaded.get().startsWith(prefix));
        byte[] stored = Storage.of(server.getState()).file(uploaded.get().substring(prefix.length()));
        Bitmap square = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(600, square.getWidth());
        assertEquals(600, square.getHeight());
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals the label. It returns the
     * first match in child order, or null if there is none. contentEquals lets the String be
     * compared with the button's CharSequence text.
     */
    private static View button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
