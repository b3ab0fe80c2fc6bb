/*
 * Trampoline activity for LinkedME links: it reads the link properties the SDK placed in the
 * launching intent, takes the `jump_url` control parameter, and clears the SDK's session
 * parameters. It then posts the URL as a `DeepLinkEvent` and finishes at once. Transitions are
 * suppressed on entry and exit, so no animation plays.
 */
package com.talvavia.snake.helper.jump.deeplink.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.util.LinkProperties;
import com.talvavia.snake.helper.jump.deeplink.DeepLinkEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * LinkedMe中间活动
 */


public class MiddleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before `super.onCreate` and again after `finish()`, each time with zero
        // animations.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        Log.e("MiddleActivity", "onCreate: MiddleActivity is called.");
        Intent intent = getIntent();
        LinkProperties linkProperties = intent.getParcelableExtra("lmLinkProperties");

        // Defaults to an empty string so an event is still posted when the intent carries no link
        // properties.
        String refJumpUrl = "";
        if (linkProperties != null) {
            Log.i("MiddleActivity", "Channel " + linkProperties.getChannel());
            Log.i("MiddleActivity", "control params " + linkProperties.getControlParams());
            Log.i("MiddleActivity", "link(深度链接) " + linkProperties.getLMLink());
            refJumpUrl = linkProperties.getControlParams().get("jump_url");
            Log.i("MiddleActivity", "linked me url = " + refJumpUrl);
            // 清除本次应用参数，之后可以继续请求新的应用参数
            LinkedME.getInstance().clearSessionParams();
        }

        Log.i("MiddleActivity", "MiddleActivity jump url : " + refJumpUrl);
        EventBus.getDefault().post(new DeepLinkEvent(refJumpUrl));
        finish();
        overridePendingTransition(0, 0);
    }
}
