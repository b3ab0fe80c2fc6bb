package com.talvavia.snake.module.social.church;

import android.view.View;

/**
 * 婚礼邀请函点击
 */
final class WeddingListAdapterLambda1 implements View.OnClickListener {
  /**
   * Captures the row position so each item's click opens its own invite card.
   */
  private final int position;

  private WeddingListAdapterLambda1(int position) {
    this.position = position;
  }

  public static View.OnClickListener create(int position) {
    return new WeddingListAdapterLambda1(position);
  }

  @Override public void onClick(View view) {
    WeddingListAdapter.openInviteCard(position, view);
  }
}
