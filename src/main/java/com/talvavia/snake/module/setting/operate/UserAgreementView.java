/*
 * Shows the user agreement page in a WebView inside a dialog whose agree button closes it. show
 * always opens the dialog. showOnce opens it only while the "agreement_shown" flag in SnakePrefs
 * is unset, and otherwise calls the listener's onShow directly. The view is also the dialog's key
 * listener, so Back steps through the page history.
 */
package com.talvavia.snake.module.setting.operate;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.prefs.SnakePrefs;

/**
 * 用户协议
 */
public class UserAgreementView extends DialogContainerView implements DialogInterface.OnKeyListener {

    private WebView webView;

    public UserAgreementView(Context context) {
        super(context);

        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.user_agreement_view, this);

        findViewById(R.id.agree_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        webView = (WebView) findViewById(R.id.agreement_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load followed links itself instead of handing
                // them to another app.
                return false;
            }
        });

        webView.loadUrl("https://game-site.example/user_agreement.html");
    }

    public static void show(Context context) {
        showDialog(context, null);
    }

    public static void showOnce(Context context, OnShowListener listener) {
        boolean shown = SnakePrefs.getInstance().getBoolean("agreement_shown", false);

        if (shown) {
            if (listener != null) listener.onShow();
        } else {
            // The flag is stored right after the dialog is built, before the user taps agree.
            showDialog(context, listener);
            SnakePrefs.getInstance().setBoolean("agreement_shown", true);
        }
    }

    private static void showDialog(Context context, OnShowListener listener) {
        UserAgreementView us = new UserAgreementView(context);
        // The listener passed in is given to setOnDismissListener, so on the first show it is not
        // called at once.
        DialogBuilder.create()
                .setContentView(us)
                .setMode(1)
                .setCancelableOnTouchOutside(false)
                .setOnDismissListener(listener)
                .setOnKeyListener(us)
                .setBackKeyEnabled(false)
                .build();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes every key. On Back release the page goes back when it has
        // history, and otherwise nothing happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && webView.canGoBack()) {
            webView.goBack();
        }
        return true;
    }
}
