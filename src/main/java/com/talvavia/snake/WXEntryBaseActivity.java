package com.talvavia.snake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the WeChat SDK's entry activities (&lt;package&gt;.wxapi.WXEntryActivity): each arrival
 * (a start or a new intent) is handed to the installed {@link EntryListener}
 * (module/wxapi/WXEntryHandler.register, called by the Application), which finishes the activity.
 */
public class WXEntryBaseActivity extends Activity {

    public interface EntryListener {
        void onEntry(Activity activity);
    }

    public static EntryListener entryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchEntry();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        dispatchEntry();
    }

    private void dispatchEntry() {
        if (entryListener != null) {
            entryListener.onEntry(this);
        } else {
            finish();
        }
    }
}
