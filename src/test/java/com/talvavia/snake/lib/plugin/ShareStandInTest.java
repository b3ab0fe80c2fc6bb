package com.talvavia.snake.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talvavia.snake.testing.Loopers;
import com.welib.share.ShareHelper;
import com.welib.share.ShareListener;
import com.welib.share.ShareRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A share builds its image (saved to a file) and hands the request to the share stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareStandInTest {

    @Test
    public void theShareImageReachesTheShareSdk() throws Exception {
        final String[] result = new String[1];
        ShareRequest.Builder builder = ShareRequest.newBuilder()
                .setContext(RuntimeEnvironment.getApplication())
                .setType(1)
                .setTitle("来玩贪吃蛇")
                .setUrl("http://127.0.0.1/invite");
        ShareUtil.shareImage(builder, new ShareListener() {
            @Override
            public void onSuccess() {
                result[0] = "shared";
            }

            @Override
            public void onFail(String msg) {
                result[0] = msg;
            }
        });
        Loopers.await(() -> result[0] != null, 5000);

        ShareRequest sent = ShareHelper.getLastRequest();
        assertNotNull(sent);
        assertEquals(1, sent.type);
        assertNotNull(sent.thumbnail);
        assertTrue(new File(sent.imagePath).exists());
        assertEquals("无可用的分享平台", result[0]);
    }
}
