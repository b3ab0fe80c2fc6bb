/*
 * Full-screen translucent page that shows start banners one at a time from a list it consumes.
 * showBanners pushes a container only when the list has entries; an empty list reports the end at
 * once. show starts the queue. Each banner view gets a runnable that calls resumeBanners, which
 * takes the next banner and skips those StartBannerManager rejects. Once the list is empty, the
 * end listener runs and the page finishes.
 */
package com.talvavia.snake.module.home.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.activity.reward.StartBannerManager;
import com.talvavia.snake.module.home.event.StartBannerView;

import java.util.List;

public class StartBannerContainer extends FragmentLayoutBase {

  /**
   * Banners still to show. The list passed in is the one consumed, so the caller's list ends up
   * empty.
   */
  public List<StartBanner> banners;

  private OnBannerEndListener bannerEndListener;

  public StartBannerContainer(Context context) {
    this(context, null);
  }

  public StartBannerContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    setClickable(true);
    setBackgroundColor(getResources().getColor(R.color.color_transparent70));
  }

  public static void showBanners(FragmentContainer container, final List<StartBanner> banners,
      OnBannerEndListener listener) {
    // An empty list ends at once: the listener is notified and no page is pushed.
    if (banners.isEmpty()) {
      if (listener != null) {
        listener.onBannersFinished();
      }
      return;
    }

    StartBannerContainer bannerContainer = new StartBannerContainer(container.getContext());
    bannerContainer.setBannerList(banners);
    bannerContainer.setShowBannerEndListener(listener);
    container.push(bannerContainer);
  }

  private void showNextBanner() {
    if (banners.isEmpty()) {
      // The end listener runs before finish removes the page.
      if (bannerEndListener != null) {
        bannerEndListener.onBannersFinished();
      }
      finish();
      return;
    }
    // remove(0) changes the caller's list. Each rejected banner adds one recursive call, so a long
    // run of skipped banners deepens the stack.
    final StartBanner pre = banners.remove(0);
    // 跳过不需要展示的banner
    if (!StartBannerManager.getInstance().shouldShowBanner(pre)) {
      showNextBanner();
    } else {
      // The banner is marked shown before its view is built and added.
      StartBannerManager.getInstance().markBannerShown(pre);
      StartBannerView startBannerView =
          new StartBannerView(getContext(), ShowNextBannerRunnable.create(this));
      startBannerView.bind(pre);
      // -2 is WRAP_CONTENT for both width and height, and the banner view is centred in this
      // layout.
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
      layoutParams.gravity = Gravity.CENTER;
      addView(startBannerView, layoutParams);
    }
  }

  final void resumeBanners() {
    showNextBanner();
  }

  /**
   * Reports the page as full screen. Together with the clickable, translucent background, this
   * covers the screen beneath while banners show.
   */
  @Override public boolean isFullScreen() {
    return true;
  }

  @Override public void show(FragmentContainer fragmentContainer) {
    super.show(fragmentContainer);
    showNextBanner();
  }

  public void setBannerList(List<StartBanner> banners) {
    this.banners = banners;
  }

  public void setShowBannerEndListener(OnBannerEndListener bannerEndListener) {
    this.bannerEndListener = bannerEndListener;
  }

  public interface OnBannerEndListener {
    void onBannersFinished();
  }
}
