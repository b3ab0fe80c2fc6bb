/*
 * Builds the invite-friends reward dialog: a title, a subtitle with the remaining coin balance, a
 * horizontal row of rewards taken from the mail's attachments, and two buttons that share the
 * user's link through WeChat or QQ and then close the dialog. show() creates the view and
 * registers two listeners that both lead back to one stored Runnable, which callers set through
 * setAfterClose on the returned view. runCallback and dismissWithCallback each run that Runnable
 * and then null it, so whichever reaches it first runs it and later calls find nothing.
 */
package com.talvavia.snake.module.rank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.plugin.ShareContent;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.social.ShareInfoManager;
import com.talvavia.snake.model.entity.system.MailInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.UserShareInfo;
import com.talvavia.snake.module.reward.RewardItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * description: 邀请好友领取奖励弹框
 */
@SuppressLint("ViewConstructor")
public class InviteGiftRewardView extends DialogContainerView {
    /**
     * Null until setAfterClose sets it, and reset to null each time it runs.
     */
    private Runnable closeCallback;

    /**
     * giftMailInfo must be non-null because its annexs list is read directly; Locale.CHINA fixes
     * how the %d balance is rendered instead of following the device default.
     */
    public InviteGiftRewardView(Context context, MailInfo giftMailInfo, int balance) {
        super(context);
        initViews(giftMailInfo.annexs, String.format(Locale.CHINA, "你还有%d金币可以通过邀请好友获得，赶快行动哦!", balance), "获取奖励");
    }

    /**
     * The dismiss listener and the outside-click listener both hold this view and route into the
     * same one-shot callback, so it runs once the dialog has closed.
     */
    public static InviteGiftRewardView show(Context context, MailInfo giftMailInfo, int balance) {
        InviteGiftRewardView inviteGiftRewardView = new InviteGiftRewardView(context, giftMailInfo, balance);
        // The callback must be set before the dialog closes, because the listeners only read the
        // field at the moment they fire.
        DialogBuilder.create().setContentView(inviteGiftRewardView)
                .setMode(1)
                .setOnDismissListener(InviteGiftConfirmListener.create(inviteGiftRewardView))
                .setOutsideClickListener(InviteGiftDismissListener.create(inviteGiftRewardView))
                .build();
        return inviteGiftRewardView;
    }

    private void initViews(@NonNull List<RewardInfo> rewardList, String subTitle, String title) {
        LayoutInflater.from(getContext()).inflate(R.layout.invite_gift_reward, this);
        TextView subTitleTv = (TextView) findViewById(R.id.invite_gift_text);
        TextView titleTv = (TextView) findViewById(R.id.invite_gift_title);
        subTitleTv.setText(subTitle);
        titleTv.setText(title);

        // Share info and channel config are read on each click, so changes made after the dialog
        // opened are picked up.
        findViewById(R.id.invite_gift_wechat).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                UserShareInfo userShareInfo = ShareInfoManager.getInstance().getShareInfo();

                // Only the link is set, and the same link-only content is built for the QQ button.
                ShareContent shareContent = new ShareContent.ShareContentBuilder()
                        .setLink(userShareInfo.share_link)
                        .build();
                // Only a wechat_friend value of 1 takes the shareToWeChatFriend path. Any other
                // value falls back to copying the link and opening WeChat.
                if (ConfigManager.getInstance().getShareChannel().wechat_friend == 1) {
                    ShareUtil.shareToWeChatFriend(getContext(), shareContent);
                } else {
                    ShareUtil.shareToWeChat(getContext(), shareContent);
                }

                // Closing here also triggers the dismiss listener, which tries the callback again.
                // By then the callback is already cleared, so it does not run twice.
                dismissWithCallback();
            }
        });

        findViewById(R.id.invite_gift_qq).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                UserShareInfo userShareInfo = ShareInfoManager.getInstance().getShareInfo();

                ShareContent shareContent = new ShareContent.ShareContentBuilder()
                        .setLink(userShareInfo.share_link)
                        .build();
                // Only a qq_friend value of 2 takes shareToQqFriend; any other value copies the link
                // and opens QQ. Both cast the context to Activity, so the view must be created
                // with an Activity context for it to work.
                if (ConfigManager.getInstance().getShareChannel().qq_friend == 2) {
                    ShareUtil.shareToQqFriend((Activity) getContext(), shareContent);
                } else {
                    ShareUtil.shareToQQ((Activity) getContext(), shareContent);
                }

                // Same closing path as the WeChat button.
                dismissWithCallback();
            }
        });

        RecyclerView inviteGiftRewardRecycler = (RecyclerView) findViewById(R.id.invite_gift_recycler);
        // Horizontal and not reversed, so the rewards sit in one row in list order.
        inviteGiftRewardRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // 除最后一项外，每项右侧留20dp的间隔
        inviteGiftRewardRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Converted from dp once, when the decoration is created, and not for every item.
            private int spacing = DensityUtil.dp2px(20.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // With 3 rewards the count minus one is 2, so positions 0 and 1 get the 20dp gap
                // and position 2 gets none.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.right = spacing;
                }
            }
        });
        inviteGiftRewardRecycler.setAdapter(new InviteGiftRewardAdapter(rewardList));
    }

    /**
     * Closes first, then runs and clears the callback, so the dismiss listener that the close
     * triggers runs nothing more.
     */
    public void dismissWithCallback() {
        // Whichever of this method and runCallback reaches the Runnable first runs it and the
        // other finds null, so it still runs once even if close() leads to runCallback.
        close();

        if (closeCallback != null) {
            closeCallback.run();
            closeCallback = null;
        }
    }

    /**
     * Runs and clears the pending callback without closing anything, so a second call does
     * nothing.
     */
    public void runCallback() {
        if (closeCallback != null) {
            closeCallback.run();
            closeCallback = null;
        }
    }

    /**
     * Copies the rewards into its own list, so later changes to the caller's list do not change
     * the rows shown.
     */
    class InviteGiftRewardAdapter extends RecyclerView.Adapter<InviteGiftViewHolder> {
        private ArrayList<RewardInfo> rewards = new ArrayList<>();

        InviteGiftRewardAdapter(List<RewardInfo> rewards) {
            if (rewards != null) {
                this.rewards.addAll(rewards);
            }
        }

        RewardInfo getReward(int position) {
            return rewards.get(position);
        }

        @Override
        public InviteGiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public InviteGiftViewHolder createItemView(ViewGroup parent, int viewType) {
            // viewType is ignored, and every row is a RewardItemView at its default size.
            RewardItemView rewardItemView = new RewardItemView(parent.getContext());
            rewardItemView.setDefaultSize();
            return new InviteGiftViewHolder(rewardItemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(InviteGiftViewHolder itemView, int position) {
            bindItemView(itemView, position);
        }

        @SuppressLint("SetTextI18n")
        public void bindItemView(InviteGiftViewHolder holder, int position) {
            RewardInfo rewardInfo = getReward(position);
            // Holders from createItemView always wrap a RewardItemView; any other item view would
            // be left unbound.
            if (holder.itemView instanceof RewardItemView) {
                RewardItemView rewardItemView = (RewardItemView) holder.itemView;
                rewardItemView.setRewardInfo(rewardInfo);
            }
        }

        @Override
        public int getItemCount() {
            return rewards.size();
        }
    }

    static class InviteGiftViewHolder extends RecyclerView.ViewHolder {

        public InviteGiftViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces any pending callback, and passing null cancels it; once it has run it must be set
     * again.
     */
    public void setAfterClose(Runnable callback) {
        closeCallback = callback;
    }
}
