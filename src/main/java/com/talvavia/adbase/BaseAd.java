package com.talvavia.adbase;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvavia.adbase.listener.AdActivityHooks;
import com.talvavia.adbase.listener.AdController;
import com.talvavia.adbase.listener.AdLifecycle;
import com.talvavia.adbase.listener.AdShowCallback;
import com.talvavia.adbase.model.AdConfig2;
import com.talvavia.adbase.model.AdInitCallback;
import com.talvavia.lifecycle.ActivityLifecycleListener;

/**
 * Base class for ad placements. Callbacks to the show listener are posted to the main looper;
 * lifecycle hooks are empty so subclasses override only what they need.
 */
public abstract class BaseAd<T extends AdConfig2> implements ActivityLifecycleListener, AdActivityHooks {
	public Handler handler;
	private AdController callback;
	private AdShowCallback listener;
	private Object extra;
	private boolean pendingShow;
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
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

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
					listener.onError(error);
				}
			}
		});
	}

	public void reportEvent(String category, String action) {
		if (callback != null) {
			callback.onEvent(category, action);
		}
	}

	public void notifyLoad() {
		if (lifecycle != null) {
			lifecycle.onLoad();
		}
	}

	public void notifyShow() {
		if (lifecycle != null) {
			lifecycle.onShow();
		}
	}

	public void notifyClick() {
		if (lifecycle != null) {
			lifecycle.onClick();
		}
	}

	public void notifyClose() {
		if (lifecycle != null) {
			lifecycle.onClose();
		}
	}

	public void release() {

		// Posted so onFinish runs on the main thread after callbacks queued earlier. The listener
		// is cleared so it is called at most once.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onFinish();
					listener = null;
				}

			}
		});

	}

	@Override
	public void onActivityCreated(Activity activity) {

	}
}
