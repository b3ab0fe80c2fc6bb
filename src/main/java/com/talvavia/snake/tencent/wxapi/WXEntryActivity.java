/*
 * SDK callback activity extending YSDKWXEntryActivity that passes itself to WXEntryHandler at
 * creation and on each re-delivered intent, after the base class's own handling.
 */
package com.talvavia.snake.tencent.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;
import com.talvavia.snake.module.wxapi.WXEntryHandler;

/**
 * 微信SDK相关回调
 */
public class WXEntryActivity extends YSDKWXEntryActivity {

    private void handleIntent() {
        WXEntryHandler.handleWxIntent(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WXEntryActivity", "---->onCreate");
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("WXEntryActivity", "---->onNewIntent");

        // setIntent makes getIntent return this newer intent rather than the one the activity was
        // created with.
        setIntent(intent);
        handleIntent();
    }
}
