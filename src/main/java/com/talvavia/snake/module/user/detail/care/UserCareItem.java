/*
 * A FrameLayout item that shows one cared-for user from the social info: the avatar, a gender
 * badge, a medal chosen by rank level, a count and the nickname. The constructors inflate the
 * layout and set one click handler. bindData then fills the views and keeps the entry, so a click
 * opens that user's info view. A click before any non-null bindData does nothing, because the
 * stored entry is still null.
 */
package com.talvavia.snake.module.user.detail.care;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.user.UserInfoView;

public class UserCareItem extends FrameLayout {

    private HeadIconView avatarView;
    private ImageView rankIcon;
    private TextView careNumText;
    private ImageView genderIcon;
    private TextView nickNameText;
    /**
     * The last entry passed to bindData, read by the click handler; it stays null until a non-null
     * entry is bound.
     */
    private UserScoreInfo.SocialInfo.CareInfo careInfo;

    public UserCareItem(@NonNull Context context) {
        this(context, null);
    }

    public UserCareItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(this.getContext(), R.layout.user_care_item, this);
        avatarView = findViewById(R.id.first_avatar);
        rankIcon = findViewById(R.id.care_index_icon);
        careNumText = findViewById(R.id.guard_index_num);
        genderIcon = findViewById(R.id.care_gender_icon);
        nickNameText = findViewById(R.id.care_nick_name);

        // onClicked reads whatever entry is bound at click time, so binding this item to another
        // user changes where a click leads without setting a new listener.
        this.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (careInfo != null) {
                    UserInfoView.show(getContext(), 9, careInfo.uid);
                }
            }
        });
    }

    /**
     * Levels 1, 2 and 3 map to gold, silver and bronze. Any other level leaves the icon's current
     * image unchanged.
     */
    private void setRankIconByLevel(int level) {
        switch (level) {
            case 1:
                rankIcon.setImageResource(R.drawable.icon_team_gold);
                break;
            case 2:
                rankIcon.setImageResource(R.drawable.icon_team_silver);
                break;
            case 3:
                rankIcon.setImageResource(R.drawable.icon_team_bronze);
                break;
        }
    }

    public void bindData(UserScoreInfo.SocialInfo.CareInfo data, int level) {
        // A null entry leaves every view and the stored entry as they were.
        if (data == null) {
            return;
        }
        careInfo = data;
        avatarView.showAvatar(data);
        genderIcon.setVisibility(data.hasGender() ? VISIBLE : GONE);
        // The image is picked even when the badge is hidden; when isMale is false the girl image
        // is used, whatever hasGender returns.
        genderIcon.setImageResource(data.isMale() ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);
        setRankIconByLevel(level);
        careNumText.setText(data.getCareNum());
        nickNameText.setText(data.nickname);
    }
}
