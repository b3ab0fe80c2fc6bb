package com.talvavia.adbase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvavia.adbase.callback.AdController;
import com.talvavia.adbase.callback.AdLifecycle;
import com.talvavia.adbase.callback.AdShowCallback;
import com.talvavia.adbase.init.AdInitCallback;
import com.talvavia.adbase.listener.AdActivityHooks;
import com.talvavia.adbase.model.AdPlacementConfig;
import com.talvavia.lifecycle.ActivityLifecycleListener;

/**
 * Base class for ad placements. Callbacks to the show listener are posted to the main looper;
 * lifecycle hooks are empty so subclasses override only what they need.
 */
public abstract class BaseAd<T extends AdPlacementConfig> implements ActivityLifecycleListener, AdActivityHooks {
	public Handler handler;
	private AdController callback;
	private AdShowCallback listener;
	private Object extra;
	private boolean pendingShow;
	private boolean initialized;
	private T ad;
	private AdLifecycle lifecycle;

	public BaseAd(@NonNull T ad) {
		handler = new Handler(Looper.getMainLooper());
		pendingShow = false;
		this.ad = ad;
	}

	public T getAd() {
		return ad;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}

	public void onFocusChanged(Activity activity, boolean isFocus) {
		if (lifecycle != null) {
			lifecycle.onFocusChanged(isFocus);
		}
		// A show requested while the activity lacked focus is replayed once focus returns.
		if (isFocus && pendingShow) {
			// Reset before the call, so restoreState receives false and stores no new pending
			// show; that prevents a loop.
			pendingShow = false;
			this.restoreState(activity, pendingShow, extra, listener);
		}
	}

	/**
	 * The ad network's part, done by each ad: set up, load, whether one is loaded and may be shown,
	 * show it, and let go of it. An ad with nothing of its own here has nothing loaded.
	 */
	public void init(Activity activity) {

	}

	public void load(Activity activity) {

	}

	public boolean isReady(Activity activity) {
		return false;
	}

	public boolean canShow(Context context) {
		return false;
	}

	/**
	 * Shows the ad: the first time it is set up (which loads it, and the ad shows itself once
	 * loaded); after that its loaded content is shown.
	 */
	public void show(Activity activity) {
		if (!initialized) {
			initialized = true;
			init(activity);
			return;
		}
		restoreState(activity, false, null, listener);
	}

	/**
	 * Gets an ad ready: set up the first time (which loads it), loaded again after that.
	 */
	public void prepare(Activity activity) {
		if (!initialized) {
			initialized = true;
			init(activity);
		} else {
			load(activity);
		}
	}

	public void destroy(Activity activity) {

	}

	/**
	 * Only stores the listener, extra and pending flag; subclasses act on them.
	 */
	public void restoreState(Activity activity, boolean showAfterRestore, @Nullable Object extra, AdShowCallback listener) {
		this.listener = listener;
		this.pendingShow = showAfterRestore;
		this.extra = extra;
	}

	public void onAppInit(Application app, AdInitCallback listener) {

	}

	public void setCallback(AdController callback) {
		this.callback = callback;
	}

	public void setLifecycle(AdLifecycle lifecycle) {
		this.lifecycle = lifecycle;
	}

	public void notifyError(final String error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFail(error);
				}
			}
		});
	}

	public void reportEvent(String category, String action) {
		if (callback != null) {
			callback.log(category, action);
		}
	}

	public void notifyLoad() {
		if (lifecycle != null) {
			lifecycle.onReady();
		}
	}

	public void notifyShow() {
		if (lifecycle != null) {
			lifecycle.onShow();
		}
	}

	public void notifyClick() {
		if (lifecycle != null) {
			lifecycle.onClicked();
		}
	}

	public void notifyClose() {
		if (lifecycle != null) {
			lifecycle.onClosed();
		}
	}

	public void release() {

		// Posted so onFinish runs on the main thread after callbacks queued earlier. The listener
		// is cleared so it is called at most once.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onSuccess();
					listener = null;
				}

			}
		});

	}

	@Override
	public void onCreate(Activity activity) {

	}
}
