/*
 * Works like NewPlayerGuideView on the same layout, but swaps the bubble image and logs under
 * different analytics names. Tapping the icon starts an endless game through HomeCenterBtView and
 * closes the guide 500 ms later. Its own static guideShown flag blocks repeat show calls only for
 * this class, separately from the first guide. Like the first guide, it loads the icon and starts
 * the hand loop only when the context is a HomeActivity with homeView set.
 */
package com.talvavia.snake.module.guide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.config.HomeUiConfig;
import com.talvavia.snake.helper.image.PlaceholderImageLoader;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.PressImageView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.home.main.viewController.center.HomeCenterBtView;

public class NewPlayerGuideViewV2 extends DialogContainerView {

	private PressImageView endlessImage;
	private GuidanceHandPointView handPointView;
	/**
	 * Defaults to false and is not read anywhere in this class.
	 */
	public static boolean enabled = false;

	public NewPlayerGuideViewV2(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.new_player_guide_view, this);
		handPointView = (GuidanceHandPointView) findViewById(R.id.guide_point_view);
		endlessImage = (PressImageView) findViewById(R.id.guide_endless_iv);
		ViewHelper.applyPressFeedback(endlessImage);
		endlessImage.setOnClickListener(clickListener);
		// This flag is separate from NewPlayerGuideView's, so each guide's open state is tracked
		// on its own.
		guideShown = true;
        ImageView bubble = (ImageView) findViewById(R.id.bubble);
        // The only visual change from the first guide: the bubble picture inside the shared layout
        // is replaced.
        bubble.setImageResource(R.drawable.guide_desc_icon_v2);
		refreshIfHomeReady();
	}

	private static boolean guideShown = false;

	public static void show(Context context) {
		if (guideShown) return;
		Analytics.trackEvent(context, "second_guidance_exposure");
		NewPlayerGuideViewV2 view = new NewPlayerGuideViewV2(context);
		DialogBuilder.create()
				.setContentView(view)
				.setTheme(R.style.dialog_full_80_tran)
				.setBackKeyEnabled(false)
				.setCancelableOnTouchOutside(false)
				.build();
	}

	private void loadEndlessIcon() {
		HomeUiConfig config = ConfigManager.getInstance().config.homeUiConfig;

		//图片开关判断，没开的用默认图
		PlaceholderImageLoader.displayWithPlaceholder(endlessImage, config.endless_icon_imgurl, R.drawable.home_center_endless);
		handPointView.startAnimation();
	}

	private void refreshIfHomeReady() {
		Context context = getContext();
		// Without a ready HomeActivity, the icon keeps its layout default and no hand animation
		// starts.
		if (context instanceof HomeActivity && ((HomeActivity) context).homeView != null) {
			loadEndlessIcon();
		}
	}

	SingleClickListener clickListener = new SingleClickListener() {
		@Override
		public void onClicked(View v) {
			// The game is started before the entry event is logged and before the delayed close.
			HomeCenterBtView.startEndlessGame(getContext());
			Analytics.trackEvent(getContext(), "enter_second_guidance");
			// close the guide shortly after the click
			postDelayed(() -> dismiss(), 500);
		}

		void dismiss() {
			close();
		}
	};

	@Override
	public void close() {
		// Only clears the flag before the container closes, which allows a later show call to open
		// the guide again.
		guideShown = false;
		super.close();
	}
}
