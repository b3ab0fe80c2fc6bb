/*
 * A click listener bound to one wedding row position; it passes that position and the clicked view
 * to WeddingListAdapter.openInviteCard, and it can only be built through create.
 */
package com.talvavia.snake.module.social.church;

import android.view.View;

/**
 * 婚礼邀请函点击
 */
final class InviteCardClickListener implements View.OnClickListener {
  private final int position;

  private InviteCardClickListener(int position) {
    this.position = position;
  }

  public static View.OnClickListener create(int position) {
    return new InviteCardClickListener(position);
  }

  @Override public void onClick(View view) {
    WeddingListAdapter.openInviteCard(position, view);
  }
}
