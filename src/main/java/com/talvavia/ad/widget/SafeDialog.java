/*
 * Keeps the system bars hidden, starts non-focusable and refuses to show for a context that is not
 * a live Activity. Once shown, it posts a task that clears the non-focusable flag.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import com.talvavia.ad.util.DisplayUtils;

public class SafeDialog extends Dialog {
	private Context context;

	public SafeDialog(Context context, int styleId) {
		super(context, styleId);
		this.context = context;

		DisplayUtils.hideDialogSystemUi(this);
		if (getWindow() != null) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
		DisplayUtils.keepDialogSystemUiHidden(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		try {
			// A non-Activity context fails the cast and is caught, so the dialog stays hidden, as
			// it does for a finishing activity.
			Activity activity = (Activity) context;
			if (activity.isFinishing()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		super.show();

		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (getWindow() != null) {
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
					}
				} catch (Exception e) {
				}
			}
		});
	}
}
