/*
 * One member row of the clan score panel. bindReward marks the row when the reward belongs to the
 * logged-in user, shows the MVP badge and the cup gain, and then asks UserInfoManager for the
 * member's profile. The avatar and nickname are filled only when that callback succeeds, so they
 * appear after the cup text, whenever the fetch returns.
 */
package com.talvavia.snake.online.main.ui.over;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.game.OlCupReward;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.user.UserInfoListener;

public class OClanScoreItem extends FrameLayout {


    private ImageView mvpIcon;
    private HeadIconView headIcon;
    private TextView nameText;
    private TextView cupText;

    /**
     * All four constructors inflate the same layout, so the item works both when built in code and
     * when inflated from XML.
     */
    public OClanScoreItem(@NonNull Context context) {
        super(context);
        initViews();
    }

    public OClanScoreItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OClanScoreItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OClanScoreItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    private void initViews() {

        inflate(getContext(), R.layout.clan_score_item, this);

        mvpIcon = findViewById(R.id.mvp_icon);
        headIcon = findViewById(R.id.clan_role_icon);
        nameText = findViewById(R.id.role_name);
        cupText = findViewById(R.id.cup_num);
    }


    public void bindReward(OlCupReward reward){
        // Compares the reward's uid with LoginUserStore.getUid(); a match gets a fixed highlight
        // colour, and any other uid gets 0, which clears the background.
        setBackgroundColor(reward.uid.equals(LoginUserStore.getUid()) ? Color.parseColor("#28D8D8D8") : 0);
        // INVISIBLE rather than GONE keeps the badge's space, so rows with and without the badge
        // line up.
        mvpIcon.setVisibility(reward.isMvp ? VISIBLE : INVISIBLE);
        // Formats the gain with a sign; for example, a cup of 12 gives "+12".
        cupText.setText(String.format("+%d", reward.cup));
        UserInfoManager.getInstance().fetchUserInfo(reward.uid, new UserInfoListener() {
            @Override
            public void onSuccess(UserInfo entity) {
                headIcon.showAvatar(entity);
                nameText.setText(entity.nickname);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }
}
