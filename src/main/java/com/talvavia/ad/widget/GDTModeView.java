/*
 * Shows an ad view inside a full-screen, non-cancelable dialog hosted by a separate activity. show
 * stores a callback in the static field and starts GDTEmptyActivity in a new task, and the view
 * and dialog are built only when onActivity is later called with an Activity. With a positive
 * countdown the close button stays hidden until CountDownView finishes. Pressing it dismisses the
 * dialog, finishes that activity, clears the static callback and runs onClose.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.libbase.R;

public class GDTModeView extends FrameLayout {

	private CountDownView countDown;
	private FrameLayout container;
	private ImageView closeButton;

	public interface ActivityCallback {
		void onActivity(Activity activity);
	}

	/**
	 * Holds at most one pending show: a second call to show replaces the first callback before it
	 * runs.
	 */
	public static ActivityCallback callback = null;

	public static void show(Context context, final View adView, final int countdown, final Runnable onClose) {
		GDTModeView.callback = new ActivityCallback() {
			@Override
			public void onActivity(final Activity activity) {
				final GDTModeView view = new GDTModeView(activity, adView, countdown);
				final Dialog dialog = createDialog(view);
				final Window window = dialog.getWindow();
				view.setCloseListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (window != null) {
							window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
						}
						dialog.dismiss();
						activity.finish();
						GDTModeView.callback = null;

						if (onClose != null) {
							onClose.run();
						}

					}
				});
				dialog.show();
				if (window != null) {
					// Added again after show; the task SafeDialog.show has already posted clears
					// it, so the window becomes focusable once the current main-thread message
					// ends.
					window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				}
			}
		};
		final Intent intent = new Intent(context, GDTEmptyActivity.class);
		// Needed because context may not be an Activity, such as an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void show(Context context, final View adView, Runnable onClose) {
		// A countdown of 0 means no timer, so the close button is visible at once.
		show(context, adView, 0, onClose);
	}

	public GDTModeView(Context context, View adView, int countdown) {
		super(context);
		setup(adView, countdown);
	}


	private void startCountdown(int countdown) {
		if (countdown > 0) {
			countDown.setMaxProgress(countdown);
			post(new Runnable() {
				@Override
				public void run() {
					countDown.startCountDown(new Runnable() {
						@Override
						public void run() {
							countDown.setVisibility(View.GONE);

							// The close button appears 500 ms after the countdown view is hidden.
							postDelayed(new Runnable() {
								@Override
								public void run() {
									closeButton.setVisibility(View.VISIBLE);
								}
							}, 500);
						}
					});
				}
			});
		}
	}


	private void setup(View adView, int countdown) {
		inflate(getContext(), R.layout.gdt_mode_layout, this);

		container = (FrameLayout) findViewById(R.id.ad_container_view);
		closeButton = (ImageView) findViewById(R.id.ad_close_bt);
		countDown = (CountDownView) findViewById(R.id.ad_playing_countdown);
		View empty = findViewById(R.id.gdt_empty);
		// Setting even a null listener makes the view clickable, so it takes taps without acting
		// on them.
		empty.setOnClickListener(null);

		countDown.setVisibility(countdown > 0? VISIBLE : GONE);
		closeButton.setVisibility(countdown > 0? GONE : VISIBLE);
		startCountdown(countdown);


		final FrameLayout.LayoutParams frameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		if (adView != null) {
			final ViewGroup parent = (ViewGroup) adView.getParent();
			if (parent != null) {
				// Every child of the old parent is removed, not only adView, because a view that
				// still has a parent cannot be added to the container.
				parent.removeAllViews();
			}
		}


		container.addView(adView, frameParams);
	}


	private static Dialog createDialog(final View view) {
		final Dialog dialog = new SafeDialog(view.getContext(), R.style.Dialog_GDT);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void setCloseListener(OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}


}
