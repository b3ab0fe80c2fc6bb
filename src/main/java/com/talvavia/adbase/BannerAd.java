/*
 * Base for ads that draw into a host view: subclasses bind to that view, handle clicks and decide
 * canShow, while init and attachTo do nothing here. setListener keeps the load listener in a
 * protected field for subclasses to call.
 */
package com.talvavia.adbase;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.adbase.callback.AdLoadListener;
import com.talvavia.adbase.model.AdPlacementConfig;

public abstract class BannerAd<T extends AdPlacementConfig> extends BaseAd {
	protected AdLoadListener loadListener;

	public BannerAd(@NonNull AdPlacementConfig ad) {
		super(ad);
	}

	public abstract void bindView(View splash);

	public abstract void onClicked(View v);

	public void setListener(AdLoadListener listener) {
		this.loadListener = listener;
	}

	public abstract boolean canShow(Context context);

	@Override
	public void init(Activity activity) {

	}

	public void attachTo(Activity activity, ViewGroup container) {

	}
}
