/*
 * Holds the views of one nearby-user row and fills them from a NearPeopleInfo. The constructor
 * looks up the child views and routes clicks on the follow button, the scan button and the row
 * itself to one shared listener. bind stores the user and refreshes the text, icons, charm badge,
 * online label and follow icon. Clicks read the user last bound, so a recycled row acts on its
 * current entry.
 */
package com.talvavia.snake.module.social.nearPeople.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.module.home.main.logic.CharmLevelManager;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleInfo;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.module.user.detail.charm.CharmIconView;

public class NearPeopleItemHolder {
    public View itemView;

    private HeadIconView headIcon;
    private ImageView genderImg;
    private TextView nameText;

    private CharmIconView charmIcon;
    private TextView descriptionText;
    private ImageView rankImg;
    private TextView rankText;
    private TextView distanceText;
    private TextView onlineStateText;

    /**
     * The follow button id goes to the follow callback. Every other id, including the scan button
     * and the row itself, falls to the default branch and opens the user's info view. Both
     * branches do nothing until bind has set user.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.follow_tv:
                    if (user != null && listener != null) {
                        listener.onFollowClick(user);
                    }
                    break;
                default:
                    if (user == null) return;
                    UserInfoView.show(v.getContext(), 13, user.uid);
            }
        }
    };

    private ImageView followButton;
    private ImageView scanButton;
    NearPeopleInfo user;
    /**
     * Injected by the adapter when the row is created; when it is null, follow clicks are ignored.
     */
    OnFollowClickListener listener;

    public NearPeopleItemHolder(View itemView) {
        this.itemView = itemView;
        this.bindViews();
    }

    private void bindViews() {
        headIcon = (HeadIconView) itemView.findViewById(R.id.head_icon);
        genderImg = (ImageView) itemView.findViewById(R.id.gender_img);
        nameText = (TextView) itemView.findViewById(R.id.name_tv);
        charmIcon = (CharmIconView) itemView.findViewById(R.id.charm_icon_imv);
        descriptionText = (TextView) itemView.findViewById(R.id.description_tv);
        rankImg = (ImageView) itemView.findViewById(R.id.rank_img);
        rankText = (TextView) itemView.findViewById(R.id.rank_tv);
        distanceText = (TextView) itemView.findViewById(R.id.distance_tv);
        onlineStateText = (TextView) itemView.findViewById(R.id.online_state_tv);
        followButton = (ImageView) itemView.findViewById(R.id.follow_tv);
        scanButton = (ImageView) itemView.findViewById(R.id.scan_tv);

        followButton.setOnClickListener(clickListener);
        scanButton.setOnClickListener(clickListener);
        itemView.setOnClickListener(clickListener);
    }

    /**
     * State 5 gets the in-game label and 1 gets the offline label. Any other value, including 0,
     * gets the online label, and each label has its own text colour.
     */
    private void setOnlineState(int onlineState) {
        switch (onlineState) {
            case 5:
                onlineStateText.setText("游戏中");
                onlineStateText.setTextColor(0xFFEEBE00);
                break;
            case 1:
                onlineStateText.setText("离线");
                onlineStateText.setTextColor(0xFF999999);
                break;
            default:
                onlineStateText.setText("在线");
                onlineStateText.setTextColor(0xFF69C66D);
        }
    }

    /**
     * TextUtils.isEmpty treats a null icon URL the same as an empty one and hides the badge in
     * either case; a level with an icon URL is shown and loaded.
     */
    private void updateCharm(long charm) {
        CharmSocialConfig.CharmLevel charmLevel = CharmLevelManager.getCharmLevel(charm);
        if (TextUtils.isEmpty(charmLevel.iconUrl)) {
            charmIcon.setVisibility(View.GONE);
        } else {
            charmIcon.setVisibility(View.VISIBLE);
            charmIcon.loadIcon(charmLevel);
        }
    }

    /**
     * The two-way check runs first, so a user matching both checks gets the two-way icon. The
     * state is read from ConcernManager at bind time, not from the info object.
     */
    private void updateFollowIcon(String uid) {
        if (ConcernManager.getInstance().isTwoWayConcern(uid)) {
            followButton.setImageResource(R.drawable.icon_fujin_huxiangguanzhu);
        } else if (ConcernManager.getInstance().isConcerned(uid)) {
            followButton.setImageResource(R.drawable.icon_fujin_yiguanzhu);
        } else {
            followButton.setImageResource(R.drawable.icon_fujin_guanzhu);
        }
    }

    /**
     * Sets user before filling the views so the shared click listener targets this entry; position
     * is not used. An empty or null description is replaced by a fixed placeholder text.
     */
    public void bind(int position, NearPeopleInfo info) {
        this.user = info;

        RankViewHelper.bindUserGrade(info, null, rankText, rankImg);
        nameText.setText(info.nickname);

        if (TextUtils.isEmpty(info.description)) {
            descriptionText.setText("这条蛇很懒,什么都没留下");
        } else {
            descriptionText.setText(info.description);
        }

        headIcon.showAvatar(info);
        RankViewHelper.setGenderIcon(info.gender, genderImg);

        this.distanceText.setText(info.getDistanceText());
        this.updateCharm(info.getCharm());
        this.setOnlineState(info.online_friend_state);
        this.updateFollowIcon(info.uid);
    }


    public void setListener(OnFollowClickListener listener) {
        this.listener = listener;
    }

    public interface OnFollowClickListener {
        void onFollowClick(NearPeopleInfo user);
    }
}
