/*
 * Renders one row of the end-of-game score list: rank badge or number, avatar, gender icon, name,
 * length, kill count, an add-friend icon and dividers. bindSelfScore fills the row for the
 * logged-in user with a 1-based rank and a highlight color. bindScore fills it for any player from
 * a 0-based position and the local user cache. Both use the same rank rule: ranks 1 to 3 show a
 * medal image and hide the number, while other ranks show the number.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.login.LoginUserStore;

public class OGamerOverItem extends LinearLayout {

    private Context context;

    private ImageView rankIcon;
    private TextView rankNumber;
    private HeadIconView headView;
    private ImageView genderIcon;
    private TextView nameView;
    private TextView lengthView;
    private TextView killView;
    public ImageView addFriendIcon;
    private TextView bottomDivider;
    private TextView topDivider;

    public OGamerOverItem(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public OGamerOverItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.online_over_item_view, this);
        rankIcon = (ImageView) findViewById(R.id.over_rank_icon_iv);
        rankNumber = (TextView) findViewById(R.id.over_rank_number_tv);
        headView = (HeadIconView) findViewById(R.id.over_rank_head_iv);
        genderIcon = (ImageView) findViewById(R.id.over_sev_iv);
        nameView = (TextView) findViewById(R.id.over_name_tv);
        lengthView = (TextView) findViewById(R.id.over_length_tv);
        killView = (TextView) findViewById(R.id.over_kill_tv);
        addFriendIcon = (ImageView) findViewById(R.id.over_add_frined_iv);
        bottomDivider = (TextView) findViewById(R.id.over_bottom_divider);
        topDivider = (TextView) findViewById(R.id.over_top_divider);
    }


    /**
     * 绑定自己的信息
     */
    public void bindSelfScore(OlGamerScore score, int rank) {
        // A null score leaves the row as it was.
        if (score == null)
            return;
        //头像
        UserInfo userInfo = LoginUserStore.getUserInfo();
        headView.showAvatar(userInfo);
        //字体颜色
        int color = Color.parseColor("#FF5758");

        //名字
        nameView.setText(userInfo.nickname);
        // Name, length and kill text all get this same color, which sets this row apart from rows
        // bound by bindScore.
        nameView.setTextColor(color);
        //长度
        lengthView.setText("" + score.length);
        lengthView.setTextColor(color);
        //击杀
        killView.setText("" + score.kill);
        killView.setTextColor(color);
        //添加好友
        addFriendIcon.setVisibility(INVISIBLE);
        //排名
        if (rank == 1) {
            rankIcon.setVisibility(View.VISIBLE);
            rankIcon.setImageResource(R.drawable.rank_winner_icon);
            rankNumber.setVisibility(View.INVISIBLE);
        } else if (rank == 2) {
            rankIcon.setVisibility(View.VISIBLE);
            rankIcon.setImageResource(R.drawable.rank_second_icon);
            rankNumber.setVisibility(View.INVISIBLE);
        } else if (rank == 3) {
            rankIcon.setVisibility(View.VISIBLE);
            rankIcon.setImageResource(R.drawable.rank_third_icon);
            rankNumber.setVisibility(View.INVISIBLE);
        } else {
            rankIcon.setVisibility(View.INVISIBLE);
            rankNumber.setVisibility(View.VISIBLE);
            // The number text is written only in this branch, so a medal row keeps whatever hidden
            // number it had before.
            rankNumber.setText("" + rank);
        }
        //性别图标
        genderIcon.setImageResource(userInfo.isMale() ? R.drawable.details_man : R.drawable.details_woman);

        // The icon image is set before this check. When no gender is known the icon is GONE, and
        // the name loses its 18 dp left padding so it starts where the icon would be.
        if (userInfo.hasGender()) {
            genderIcon.setVisibility(View.VISIBLE);
            nameView.setPadding(DensityUtil.dp2px(18), 0, 0, 0);
        } else {
            genderIcon.setVisibility(View.GONE);
            nameView.setPadding(0, 0, 0, 0);
        }
    }


    /**
     * 绑定玩家积分item
     */
    public void bindScore(OlGamerScore score, int rank, boolean isMyGame) {
        // index keeps the 0-based position for the divider check below, while rank becomes
        // 1-based. For example, position 0 shows the winner image, and position 3 shows the number
        // 4.
        int index = rank;
        rank = rank + 1;
        rankNumber.setText("" + rank);
        //排名
        if (rank == 1) {
            rankIcon.setVisibility(View.VISIBLE);
            rankIcon.setImageResource(R.drawable.rank_winner_icon);
            rankNumber.setVisibility(View.INVISIBLE);
        } else if (rank == 2) {
            rankIcon.setVisibility(View.VISIBLE);
            rankIcon.setImageResource(R.drawable.rank_second_icon);
            rankNumber.setVisibility(View.INVISIBLE);
        } else if (rank == 3) {
            rankIcon.setVisibility(View.VISIBLE);
            rankIcon.setImageResource(R.drawable.rank_third_icon);
            rankNumber.setVisibility(View.INVISIBLE);
        } else {
            rankIcon.setVisibility(View.INVISIBLE);
            rankNumber.setVisibility(View.VISIBLE);
        }
        //名字
        String uid = score.uid;
        // The user info is read from the cache by uid; nothing is fetched here, unlike the
        // fetchUserInfo call used elsewhere.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(uid);
        nameView.setText(userInfo.nickname);
        //头像
        headView.showAvatar(userInfo);
        //长度
        lengthView.setText("" + score.length);
        //击杀
        killView.setText("" + score.kill);
        //添加好友
        boolean isMe = LoginUserStore.getUid().equals(uid);
        boolean isFri = ConcernManager.getInstance().isConcerned(uid);
        // The icon is shown only when isMyGame is false, the uid is not the logged-in user's, and
        // ConcernManager does not report it as concerned. Any one of these hides it, and the
        // enabled state below follows the same result.
        int visibility = (isMyGame || isMe || isFri) ? View.INVISIBLE : View.VISIBLE;
        addFriendIcon.setVisibility(visibility);
        addFriendIcon.setImageResource(R.drawable.sel_ic_over_add_focus_red);
        addFriendIcon.setEnabled(visibility == View.VISIBLE);
        //分割线
        bottomDivider.setVisibility(View.VISIBLE);
        // Only the row at index 0 draws a top divider, while every row draws a bottom one. Rows
        // stacked in order therefore get a single line between each pair.
        topDivider.setVisibility(index == 0 ? VISIBLE : GONE);

        //性别图标
        genderIcon.setImageResource(userInfo.isMale() ? R.drawable.details_man : R.drawable.details_woman);

        if (userInfo.hasGender()) {
            genderIcon.setVisibility(View.VISIBLE);
            nameView.setPadding(DensityUtil.dp2px(18), 0, 0, 0);
        } else {
            genderIcon.setVisibility(View.GONE);
            nameView.setPadding(0, 0, 0, 0);
        }
    }
}
