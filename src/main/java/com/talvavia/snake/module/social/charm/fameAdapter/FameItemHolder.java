/*
 * Binds one fame list row: the user's avatar, gender icon, nickname and a month-day date, with a
 * click that opens that user's profile. Each binding replaces the previous click listener, so a
 * reused row opens the profile of its current user.
 */
package com.talvavia.snake.module.social.charm.fameAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.avatar.IAvatarSource;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankItem;
import com.talvavia.snake.module.user.UserInfoView;

public class FameItemHolder {
    public View itemView;

    private HeadIconView headIcon;
    private ImageView genderImg;
    private TextView nameText;
    private TextView dateText;

    public FameItemHolder(View itemView) {
        this.itemView = itemView;
        findViews();
    }

    private void findViews() {
        headIcon = (HeadIconView) itemView.findViewById(R.id.head_icon);
        genderImg = (ImageView) itemView.findViewById(R.id.gender_img);
        nameText = (TextView) itemView.findViewById(R.id.name_tv);
        dateText = (TextView) itemView.findViewById(R.id.rank_date_tv);
    }

    private void bindUser(final String uid, String nickname, int gender, IAvatarSource avatar, long time) {
        nameText.setText(nickname);
        RankViewHelper.setGenderIcon(gender, genderImg);
        headIcon.showAvatar(avatar);

        itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                UserInfoView.show(v.getContext(), 8, uid);
            }
        });

        // time is multiplied by 1000, treated as seconds and passed on as milliseconds; 1,000
        // becomes 1,000,000.
        dateText.setText(DateUtil.formatMonthDay(time * 1000));
    }

    public void bind(CharmRankItem item) {
        // The item supplies the text fields and also serves as the avatar source.
        bindUser(item.uid, item.nickname, item.gender, item, item.time);
    }
}
