/*
 * Checks the share-with-QR path to QQ. A white 480×800 PNG is written, ActivityTaskView.share is
 * called with its file URI and a link, and the QQ-friend entry of the latest dialog is clicked.
 * The test then waits until ShareHelper records a new request. That request's bitmap is read back
 * pixel by pixel and decoded with ZXing, and the decoded text must be the link given.
 */
package com.talvavia.snake.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talvavia.snake.R;
import com.talvavia.snake.home.HomeTestSupport;
import com.talvavia.snake.module.activity.ActivityTaskView;
import com.talvavia.snake.testing.ApiStandIn;
import com.talvavia.snake.testing.Loopers;
import com.welib.share.ShareHelper;
import com.welib.share.ShareRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * An activity's share (ActivityTaskView.share, picture with a QR code) through the app's share
 * panel to QQ: the picture is drawn with the QR code of the given link, saved, and handed to the
 * share stand-in. Native graphics, so that the drawn picture can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareStandInTest {

    @Test
    public void theSharedPictureCarriesTheQrCodeOfTheLink() throws Exception {
        ApiStandIn.pointApp();
        HomeTestSupport.loadConfigAndLogin();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(activity.getCacheDir(), "event.png");
        Bitmap white = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The last request before sharing is kept so the wait can spot a new one by reference.
        ShareRequest before = ShareHelper.getLastRequest();

        ActivityTaskView.share(activity, Uri.fromFile(picture).toString(), "http://127.0.0.1/invite/7");
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull(panel);
        panel.findViewById(R.id.share_qq_friend).performClick();
        // Waits on a change of reference, since a new request with equal fields is still a
        // different object.
        Loopers.await(() -> ShareHelper.getLastRequest() != before, 10000);

        ShareRequest sent = ShareHelper.getLastRequest();
        assertNotSame(before, sent);
        assertEquals(1, sent.type);
        // The drawn picture must also have been saved to a non-empty file, not only carried as a
        // bitmap.
        assertTrue(new File(sent.imagePath).length() > 0);
        // getPixels fills ARGB ints row by row with a stride equal to the width, the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[sent.bitmap.getWidth() * sent.bitmap.getHeight()];
        sent.bitmap.getPixels(pixels, 0, sent.bitmap.getWidth(), 0, 0, sent.bitmap.getWidth(), sent.bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white for the QR reader. decode
        // throws if no code is found, which fails the test.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(sent.bitmap.getWidth(), sent.bitmap.getHeight(), pixels)));
        assertEquals("http://127.0.0.1/invite/7", new QRCodeReader().decode(image).getText());
    }
}
