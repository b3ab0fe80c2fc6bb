package com.talvavia.snake.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.talvavia.ad.VideoAdManager;
import com.talvavia.ad.listener.AdResultCallback;
import com.talvavia.ad.widget.GDTEmptyActivity;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * A revive's reward video (the GDT template video through the GDT stand-in, in the ad groups that
 * AdManager2.init wires from the server stand-in's ad config) is loaded, shown over the ad
 * library's empty screen, counts down, is closed, and the reward callback follows.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    @Test
    public void aWatchedVideoGivesTheReward() throws Exception {
        ApiStandIn.pointApp();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the ad groups as the start flow wires them (StartFlowController.initAppServices): the ad
        // config from the server stand-in, then the videos of the ad source
        AdManager2.getInstance().init();
        final VideoAdManager videos = VideoAdManager.getInstance();
        Loopers.await(() -> {
            videos.resumeVideo(activity);
            return videos.isVideoReady(activity);
        }, 10000);
        assertTrue(videos.isVideoReady(activity));

        final String[] result = new String[1];
        // the revive's call (AGameReliveController.requestAdRelive)
        AdHelper.showRewardVideo(activity, 3, 1, new AdResultCallback() {
            @Override
            public void onSuccess(String adId) {
                result[0] = "rewarded:" + adId;
            }

            @Override
            public void onFail(String msg) {
                result[0] = "failed:" + msg;
            }
        }, true);
        final Intent[] over = new Intent[1];
        Loopers.await(() -> (over[0] = shadowOf(activity).peekNextStartedActivity()) != null, 5000);
        assertNotNull(over[0]);
        assertEquals(GDTEmptyActivity.class.getName(), over[0].getComponent().getClassName());
        Robolectric.buildActivity(GDTEmptyActivity.class, over[0]).setup();

        // the close button shows after the 3 s countdown
        Loopers.await(() -> closeButton() != null && closeButton().getVisibility() == View.VISIBLE, 8000);
        closeButton().performClick();
        Loopers.await(() -> result[0] != null, 5000);

        assertEquals("rewarded:GDT_VIDEO_POS_ID", result[0]);
    }

    private static View closeButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(com.talvavia.libbase.R.id.ad_close_bt);
    }
}
