/*
 * Binds each candidate user to a row of the invite list, showing avatar, gender, nickname, rank
 * level, an online-state label and an invite button. The rows come from
 * InviteCandidateList.getUsers, and the same InviteCandidateList tells each bind whether that user
 * was already invited. Pressing invite calls SquadManager.joinSquad. Only on success is the uid
 * marked invited and the whole list rebound, which turns the button into its disabled invited
 * form.
 */
package com.talvavia.snake.module.championsrace.squad.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.DotView;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.champion.manager.SquadManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;

/**
 * Description:队伍邀请适配器
 */
public class RaceSquadInviteAdapter extends BaseRecyclerAdapter<UserInfo> {
    /**
     * 模型持有者, 用来保存候选列表和邀请数据
     */
    private InviteCandidateList inviteList;

    public RaceSquadInviteAdapter(Context context, InviteCandidateList list) {
        super(context, R.layout.race_squad_invite_item_view, list.getUsers());
        this.inviteList = list;
    }

    private void updateOnlineState(final DotView squadOnlineStateDotView, final TextView squadOnlineStateTextView,final UserInfo user) {
        String onlineState;
        int color = Color.parseColor("#69C66D");
        int colorPlaying = Color.parseColor("#EEBE00");
        int colorOffline = Color.parseColor("#9292B4");
        // States 3, 4 and 5 share the in-play color. State 1 and any unknown value share the
        // offline color, and state 2 keeps the initial color. An unknown state shows an empty
        // label.
        switch (user.online_friend_state) {
            case 1:
                color = colorOffline;
                onlineState = "离线";
                break;
            case 2:
                onlineState = "在线";
                break;
            case 3:
                color = colorPlaying;
                onlineState = "组队中";
                break;
            case 4:
                color = colorPlaying;
                onlineState = "匹配中";
                break;
            case 5:
                color = colorPlaying;
                onlineState = "游戏中";
                break;
            default:
                color = colorOffline;
                onlineState = "";
                break;
        }
        squadOnlineStateTextView.setText(onlineState);
        squadOnlineStateTextView.setTextColor(color);
        squadOnlineStateDotView.setDotColor(color);
    }

    /**
     * 绑定邀请操作
     */
    private void bindInviteButton(final UserInfo user, TextView squadInviteView) {
        // Every visual property is set on both branches because rows are recycled. A view last
        // bound to an invited user must be fully reset when it shows an uninvited one.
        boolean isInvited = inviteList.isInvited(user.uid);
        squadInviteView.setEnabled(!isInvited);
        squadInviteView.setSelected(!isInvited);
        squadInviteView.setText(isInvited ? "已邀请" : "邀请");
        if (!isInvited) {
            squadInviteView.setBackgroundResource(R.drawable.sel_ff5758_corners14);
            squadInviteView.setTextSize(12);
        } else {
            // Invited rows drop the button background and use larger text, so the label reads as
            // status text rather than a button.
            squadInviteView.setBackgroundDrawable(null);
            squadInviteView.setTextSize(14);
        }

        // 点击发送邀请
        squadInviteView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // A failure only shows the error text. The uid stays uninvited, so the button
                // remains usable for another try.
                SquadManager.joinSquad(user.uid, new SimpleHandler.SimpleCallback() {

                    @Override
                    public void onError(String errorInfo) {
                        ToastUtil.show(errorInfo);
                    }

                    @Override
                    public void onSuccess() {
                        // Marking before notifyDataSetChanged lets the rebind see the new state.
                        // The refresh redraws every row, not only this one.
                        inviteList.markInvited(user.uid);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, final UserInfo user, int position) {
        HeadIconView headIconView = (HeadIconView) holder.getView(R.id.race_squad_head_view);
        ImageView genderView = (ImageView) holder.getView(R.id.invite_gender);
        TextView squadNameView = (TextView) holder.getView(R.id.invite_name);
        ImageView qualifyingIvView = (ImageView) holder.getView(R.id.qualifying_img);
        TextView qualifyingTvView = (TextView) holder.getView(R.id.qualifying_name_tx);
        DotView squadOnlineStateDotView = (DotView) holder.getView(R.id.squad_online_state_iv);
        TextView squadOnlineStateTextView = (TextView) holder.getView(R.id.squad_online_state_tv);
        TextView squadInviteView = (TextView) holder.getView(R.id.squad_invite_tv);

        headIconView.showAvatar(user);
        // The gender image is picked from isMale even for users without a gender; hasGender then
        // decides whether it is shown at all.
        genderView.setImageResource(user.isMale() ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);
        if (user.hasGender()) {
            genderView.setVisibility(View.VISIBLE);
        } else {
            genderView.setVisibility(View.GONE);
        }
        squadNameView.setText(user.nickname);
        // grade_info must be non-null, since its star and challenger flag feed the rank lookup.
        RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getMaxChallengerLevel(user.uid, user.grade_info.star, user.grade_info.isChallenger());
        ImageLoader.displayImage(levelInfo.url, qualifyingIvView);
        qualifyingTvView.setText(levelInfo.name);

        updateOnlineState(squadOnlineStateDotView, squadOnlineStateTextView, user);

        // 操作
        bindInviteButton(user, squadInviteView);
    }
}
