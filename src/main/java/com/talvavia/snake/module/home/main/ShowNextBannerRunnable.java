/*
 * Runnable that resumes a StartBannerContainer's queue. The container hands one to each
 * StartBannerView it adds, so running it shows the next banner or ends the queue.
 */
package com.talvavia.snake.module.home.main;

final class ShowNextBannerRunnable implements Runnable {
  private final StartBannerContainer container;

  private ShowNextBannerRunnable(StartBannerContainer container) {
    this.container = container;
  }

  public static Runnable create(StartBannerContainer container) {
    return new ShowNextBannerRunnable(container);
  }

  @Override public void run() {
    container.resumeBanners();
  }
}
