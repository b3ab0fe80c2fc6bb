package com.talvavia.adbase.listener;

import android.app.Activity;

/**
 * Host-activity events an ad needs besides the lifecycle: the window's focus (a full-screen ad takes
 * it while shown).
 */
public interface AdActivityHooks {
    void onFocusChanged(Activity activity, boolean isFocus);
}
