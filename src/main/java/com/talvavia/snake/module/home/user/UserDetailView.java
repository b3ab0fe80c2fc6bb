/*
 * Shows one user's profile card: avatar, name, gender, age, area, rank badge with stars, plus an
 * edit button and an add-friend button. The owning view calls bindUserInfo with a UserScoreInfo
 * and a mode, and may call it again on the same instance, so every bind sets each widget's
 * visibility and state again. The edit button opens a PersonageDialog whose change callback goes
 * to refreshListener, which the owner registers through setUserChangeListener. The add-friend
 * button sends a friend request and shows a loading dialog until the request answers.
 */
package com.talvavia.snake.module.home.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.entity.RankConfig;
import com.talvavia.snake.entity.UserScoreInfo;
import com.talvavia.snake.helper.click.OnViewClickListener;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.home.friend.FriendManager;
import com.talvavia.snake.module.login.UserSession;
import com.talvavia.snake.module.net.api.FriendApi;
import com.talvavia.snake.module.net.handler.friend.FriendRequestHandler;
import com.talvavia.snake.module.qualifying.GradeLevelConfig;
import com.talvavia.snake.module.qualifying.StarView;
import com.talvavia.snake.lib.widget.HeadIconView;

public class UserDetailView extends LinearLayout {

    private Context context;

    private HeadIconView headIcon;               //头像
    private TextView nameText;                   //名字
    private ImageView genderImage;               //性别
    private TextView ageText;                    //年龄
    private TextView locationText;               //位置信息
    private ImageView qualifyingImage;           //资格赛图标
    private TextView qualifyingText;             //资格赛名称
    private StarView starView;                   //星级
    private TextView addFriendButton;              //加好友按钮
    /**
     * Original background of the add-friend button, captured once after inflation so that a later
     * bind can put it back after a successful request has swapped in the grey shape.
     */
    private Drawable addFriendBackground;
    private TextView editButton;                    //编辑按钮

    /**
     * Registered by UserInfoView through setUserChangeListener and called after the personage
     * dialog reports a change. It can be null, so it is checked before use.
     */
    public UserInfoView.UserRefreshListener refreshListener;

    public UserDetailView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public UserDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.user_detail_view, this);
        headIcon = (HeadIconView) findViewById(R.id.user_head_img);
        nameText = (TextView) findViewById(R.id.user_name_tx);
        genderImage = (ImageView) findViewById(R.id.user_gender_img);
        ageText = (TextView) findViewById(R.id.user_age_tx);
        locationText = (TextView) findViewById(R.id.user_location_tx);
        qualifyingImage = (ImageView) findViewById(R.id.user_qualifying_img);
        qualifyingText = (TextView) findViewById(R.id.user_qualifying_tx);
        addFriendButton = (TextView) findViewById(R.id.user_add_friend_bt);
        // Read straight after inflation, before any bind has had a chance to replace the
        // background.
        addFriendBackground = addFriendButton.getBackground();
        starView = (StarView) findViewById(R.id.user_star_view);

        editButton = (TextView) findViewById(R.id.user_edit_bt);

        editButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Each click builds a new dialog. Its change callback only forwards to
                // refreshListener, so reloading the user is left to whichever view registered the
                // listener.
                PersonageDialog personageDialog = new PersonageDialog(context);
                personageDialog.setOnPersonageListener(new PersonageDialog.PersonageListener() {
                    @Override
                    public void onPersonageChanged() {
                        // 刷新一次界面
                        if(refreshListener != null){
                            refreshListener.onUserChanged();
                        }
                    }
                });
                DialogHelper.showDialog(getContext(), personageDialog, 1);
            }
        });

        // The border never changes, so it is set once here rather than on every bind.
        headIcon.setBorder(57.0F, 1, Color.parseColor("#FF5758"));
    }

    /**
     * @param userInfo 用户信息实体类
     * @param mode     弹出框类型
     */
    public void bindUserInfo(final UserScoreInfo userInfo, int mode) {
        // A null userInfo leaves every widget as the previous bind left it.
        if (userInfo != null) {
            // 是否是自己的用户信息界面
            if (UserSession.getUid().equals(userInfo.uid) && mode == 0) {
                // Editing is offered only when the card shows the session's own uid and mode is 0.
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                editButton.setVisibility(VISIBLE);
            } else {
                editButton.setVisibility(INVISIBLE);
            }

            headIcon.setAvatar(userInfo.avatar);
            nameText.setText(userInfo.nickname);

            // 设置性别
            genderImage.setVisibility(userInfo.hasGender() ? VISIBLE : GONE);
            // Visibility follows hasGender, but the image is set either way. Any user who is not
            // male gets the girl drawable, and it only shows when a gender exists.
            genderImage.setImageResource(userInfo.isMale() ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);

            // 年龄字段
            if (userInfo.age > 0) {
                ageText.setVisibility(VISIBLE);
                // For example, age 25 shows "25岁". Zero or negative ages hide the text.
                ageText.setText(userInfo.age + "岁");
            } else {
                ageText.setVisibility(GONE);
            }

            // 所在地
            String location = AreaUtil.formatArea(userInfo.area.province, userInfo.area.city);
            // The " / " separator is added only when a gender icon or an age comes before the
            // area. With no gender and age 0 the text is just the area; with age 25 it reads as
            // "25岁" followed by " / " and the area.
            if(!userInfo.hasGender() && userInfo.age <= 0){
                locationText.setText(location);
            } else {
                locationText.setText(" / " + location);
            }

            // The tier is looked up from the star count and the challenger flag. Its start and end
            // star numbers, together with the user's own stars, let StarView draw progress within
            // that tier.
            RankConfig.LevelInfo levelInfo = GradeLevelConfig.getInstance().getLevelInfo(userInfo.grade_info.star, userInfo.grade_info.isChallenger());

            // 段位小徽章
            ImageLoader.loadImage(levelInfo.url, qualifyingImage);
            // 段位名称
            qualifyingText.setText(levelInfo.name);
            // 段位星级
            starView.setStars(levelInfo.star_start_num, levelInfo.star_end_num, userInfo.grade_info.star, userInfo.grade_info.isChallenger());

            // 加为好友按钮
            if (userInfo.uid.equals(UserSession.getUid())
                    || UserSession.isVisitor()
                    || FriendManager.getInstance().isFriend(userInfo.uid)
                    || userInfo.login_type == 1) {
                // Hidden for the session's own profile, for a visitor session, for an existing
                // friend, or when the shown user has login_type 1.
                addFriendButton.setVisibility(INVISIBLE);
            } else {
                addFriendButton.setVisibility(VISIBLE);
                // The button has to be enabled again and given its captured background because
                // this view is rebound, and an earlier successful request may have left it
                // disabled and grey.
                addFriendButton.setEnabled(true);
                addFriendButton.setBackgroundDrawable(addFriendBackground);
            }
            // Replaced on every bind so the request uses the uid of the user bound most recently.
            addFriendButton.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    final DialogManager loadingDialog = new DialogManager();
                    // Both callbacks dismiss this dialog, so it never outlives the request.
                    loadingDialog.show(getContext(), null, true);
                    FriendApi.sendFriendRequest(userInfo.uid, new FriendRequestHandler.Callback() {
                        @Override
                        public void onSuccess() {
                            loadingDialog.dismiss();
                            ToastUtil.show("请求成功发送");
                            // After a sent request the button is disabled and greyed for the rest
                            // of this bind; the next bind that shows it enables it again.
                            addFriendButton.setEnabled(false);
                            addFriendButton.setBackgroundResource(R.drawable.shape_999999_corner4);
                        }

                        @Override
                        public void onFail(@NonNull String msg) {
                            // On failure the button stays enabled, so the user can send the
                            // request again.
                            loadingDialog.dismiss();
                            ToastUtil.show(msg);
                        }
                    });
                }
            });
        }
    }

    public void setUserChangeListener(UserInfoView.UserRefreshListener userChangeListener) {
        this.refreshListener = userChangeListener;
    }
}
