/*
 * Runs one splash ad: load clears the state, arms a timeout, and asks SplashAdManager for a
 * BannerAd whose load listener fills the view, shows it and schedules an automatic close after
 * showDuration. Skip, timeout, automatic close, a failed load and declining the data dialog all go
 * through close, which reports onClosed at most once per load. A tap on the ad cancels the
 * automatic close; the host may then call scheduleHide, which closes one second later unless the
 * data warning dialog is up.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.talvavia.ad.SplashAdManager;
import com.talvavia.adbase.BannerAd;
import com.talvavia.adbase.callback.AdLoadListener;
import com.talvavia.adbase.model.AdInfo;
import com.talvavia.libbase.R;

public class SplashView extends FrameLayout {

	private AQuery query;
	/**
	 * Set once an ad arrives; the load timeout only closes while it is still false.
	 */
	private boolean adLoaded = false;
	private BannerAd adController;
	private ImageView typeButton;
	private SplashListener listener;
	/**
	 * Set by any tap on the ad; it stops the automatic close after showDuration and enables
	 * scheduleHide.
	 */
	private boolean clicked = false;
	/**
	 * Guards close so onClosed fires once; onAdLoaded checks it to drop an ad that arrives after
	 * the splash has closed.
	 */
	private boolean closed = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean dialogShowing = false;

	public SplashView(@NonNull Context context) {
		super(context);
		initView();
	}

	public SplashView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}



	private View.OnClickListener skip = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setVisibility(GONE);
			close();
		}
	};

	private void notifyProgress(int progress) {
		if (listener != null) {
			listener.onProgress(progress);
		}
	}


	private void bindAd(final AdInfo info) {
		query.id(R.id.splash_icon_iv).image(info.iconUrl, false, true);
		// The logo URL wins; without one, a nonzero resource is used, otherwise the logo view is
		// left untouched.
		if (TextUtils.isEmpty(info.logoUrl)) {
			if (info.logoRes != 0) {
				query.id(R.id.splash_logo_iv).image(info.logoRes);
			}
		} else {
			query.id(R.id.splash_logo_iv).image(info.logoUrl, false, true);
		}
		query.id(R.id.splash_title_tv).text(info.title);
		query.id(R.id.splash_desc_tv).text(info.description);
		query.id(R.id.container_lay).clicked(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				clicked = true;
				// When canShow is true, the click is forwarded only after the user confirms the
				// dialog, and declining closes the splash.
				if (adController.canShow(getContext())) {
					// 非 WiFi
					showDataWarning(new Runnable() {
						@Override
						public void run() {
							adController.onClicked(v);
						}
					});
				} else {
					adController.onClicked(v);
				}
			}
		});
		if (info.adTypeIcon != 0) {
			typeButton.setImageResource(info.adTypeIcon);
		}

		// Posted so the controller receives this view on a later main-thread turn, after the
		// bindings above.
		post(new Runnable() {
			@Override
			public void run() {
				adController.bindView(SplashView.this);
			}
		});

		query.id(R.id.splash_skip_bt).clicked(skip);
	}

	private void showDataWarning(final Runnable callback) {
		// Raised before the dialog shows and cleared by its dismiss listener, so scheduleHide does
		// nothing while it is open.
		this.dialogShowing = true;
		final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.Splash_Dialog).setTitle("温馨提示")
			.setMessage("当前处于非WiFi环境下，是否使用流量安装应用？")
			.setCancelable(false).create();
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.run();
				}
			}
		});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				close();
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// getButton only returns the buttons once the dialog has been shown, so the
				// styling happens here.
				Button bt = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				bt.setTypeface(Typeface.DEFAULT_BOLD);

				Button bt2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				bt2.setTypeface(Typeface.DEFAULT_BOLD);
				bt2.setTextColor(Color.parseColor("#999999"));
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialogShowing = false;
			}
		});
		dialog.show();
	}

	private void initView() {
		inflate(getContext(), R.layout.splash_view, this);
		typeButton = (ImageView)findViewById(R.id.ad_type_btn);
		query = new AQuery(this);

	}

	private void close() {
		if (!closed) {
			if (listener != null) {
				listener.onClosed();
			}

			closed = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Dropping the listener stops pending timers from reporting to it after the view leaves
		// the window; close still marks the view closed.
		if (listener != null) {
			listener = null;
		}
	}

	public void scheduleHide() {
		if (!dialogShowing && clicked) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setVisibility(GONE);
					close();
				}
			}, 1000);
		}
	}


	public interface SplashListener {
		void onProgress(int code);
		void onClosed();
		void onLoaded();

	}

	public void load(String adTag, long timeout, final long showDuration, final SplashListener listener) {
		this.listener = listener;
		// reset state
		closed = false;
		adLoaded = false;
		clicked  = false;

		// Worked case: timeout is 3000 and the ad arrives at 3500. At 3000 this runnable reports
		// progress 100 and closes, so at 3500 onAdLoaded sees closed and reports 103 instead of
		// showing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!adLoaded) {
					notifyProgress(100);
					close();
				}
			}
		}, timeout);

		this.adController = SplashAdManager.getInstance().showSplash((Activity) getContext(), adTag, new AdLoadListener() {
			@Override
			public void onAdLoaded(AdInfo info) {
				if (closed) {
					notifyProgress(103);
				} else {
					adLoaded = true;
					setVisibility(VISIBLE);
					bindAd(info);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!clicked) {
								setVisibility(GONE);
								close();
							}
						}
					}, showDuration);
				}
			}

			@Override
			public void onAdShown() {
				if (listener != null) {
					listener.onLoaded();
				}
			}

			@Override
			public void onAdFailed(String error) {
				close();
			}
		});

	}
}
