/*
 * Fills the profile header of a player's detail screen: avatar, show view, nickname, gender, age,
 * area, follow and fan counts, charm level, partner summary, star-time banner and cheer badge.
 * bind runs each section binder in turn for one score info and does nothing for null.
 * bindBasicInfo, bindFollow and bindCharm are also public so one section can be refreshed alone,
 * and updateHead replaces only the avatar. One shared listener handles taps by comparing the
 * tapped view with the cached fields. The star-time shimmer is started in loadHotStar and stopped
 * when hidden or when the view leaves the window.
 */
package com.talvavia.snake.module.user.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.screen.ClipboardUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.show.UserShowIconView;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankItem;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.social.CharmRankManager;
import com.talvavia.snake.model.store.item.RingManager;
import com.talvavia.snake.module.home.main.logic.CharmLevelManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.qualifying.LightMoveView;
import com.talvavia.snake.module.social.wedding.dialog.certification.MarryCertificationDialog;
import com.talvavia.snake.module.user.detail.charm.CharmExplainView;
import com.talvavia.snake.module.user.detail.charm.CharmIconView;
import com.talvavia.snake.module.user.edit.LocationUtil;
import com.talvavia.snake.module.user.edit.avatar.AvatarModifyView;

import java.util.ArrayList;

/**
 * 描述：玩家详情界面--个人简介布局
 */
public class PersonalProfileView extends FrameLayout {

    public PersonalProfileView(Context context) {
        super(context);
        initViews();
    }

    public PersonalProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private HeadIconView headIcon;      // 头像
    private UserShowIconView showIcon;  // 本命皮肤
    private ImageView badgeImage;       // 勋章
    private ImageView titleImage;       // 称号

    private LinearLayout hotStarLayout; // 明星时间
    private TextView hotStarTime;
    private LightMoveView hotStarLight; // 明星时间的流光效果

    private TextView nameText;          // 用户昵称

    private CharmIconView charmIcon;    // 魅力icon
    private TextView      charmNum;     // 魅力数量
    private View          charmLayout;

    private ImageView genderImage;      // 性别 男 or 女

    private TextView ageText;           // 年龄
    private TextView locationText;      // 地区

    private TextView attentionNum;      // 关注数
    private TextView fansNum;           // 粉丝数

    private LinearLayout cpThumbLayout; // cp 缩略信息布局 (没有cp是不显示)
    private RingView ringView;
    private TextView loveText;
    private HeadIconView cpHeadIcon;        // cp 头像



    /**
     * Inflates the layout into this view and caches every child. clickListener is a field
     * initializer, which runs after super() and before initViews, so it is already non-null when
     * attached here. Only the avatar, charm area and nickname get it.
     */
    private void initViews() {
        inflate(getContext(), R.layout.user_detail_personal_profile_view, this);

        headIcon = (HeadIconView) findViewById(R.id.user_head_img);
        showIcon = (UserShowIconView) findViewById(R.id.user_show_view);
        hotStarLayout = (LinearLayout) findViewById(R.id.hot_star_lay);
        hotStarTime   = (TextView) findViewById(R.id.hot_star_time);
        hotStarLight  = (LightMoveView) findViewById(R.id.hot_star_light);

        nameText = (TextView) findViewById(R.id.user_name_tx);

        charmIcon   = (CharmIconView) findViewById(R.id.charm_icon);
        charmNum    = (TextView) findViewById(R.id.charm_num);
        charmLayout = findViewById(R.id.charm_lay);

        genderImage = (ImageView) findViewById(R.id.user_gender_img);

        ageText      = (TextView) findViewById(R.id.user_age_tx);
        locationText = (TextView) findViewById(R.id.user_location_tx);

        attentionNum = (TextView) findViewById(R.id.attention_num);
        fansNum      = (TextView) findViewById(R.id.fans_num);

        cpThumbLayout = (LinearLayout) findViewById(R.id.cp_thumb_info_layout);
        ringView = (RingView) findViewById(R.id.ring_iv);
        loveText = (TextView) findViewById(R.id.love_tv);
        cpHeadIcon = (HeadIconView) findViewById(R.id.cp_headicon_view);

        titleImage = (ImageView) findViewById(R.id.user_title_iv);
        badgeImage = (ImageView) findViewById(R.id.user_badge_iv);

        headIcon.setOnClickListener(clickListener);
        charmLayout.setOnClickListener(clickListener);
        nameText.setOnClickListener(clickListener);
        setClickable(true);

    }



    /**
     * Branches by identity against the cached views, so it only works for the three views
     * registered in initViews.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == headIcon) { // 头像
                // The avatar editor opens only when the tag on the avatar view equals the
                // logged-in uid. Taps on anyone else's avatar do nothing.
                if (TextUtils.equals((CharSequence) v.getTag(), LoginUserStore.getUid())) { //只有是自己才能点
                    AvatarModifyView.show(getContext(), null);
                }
            } else if (v == charmLayout) { // 魅力
                CharmExplainView.show(getContext());
            } else if (v == nameText) { // 昵称
                // The nickname is trimmed before copying. A blank nickname copies nothing and
                // shows no toast.
                String nickname = nameText.getText().toString().trim();
                if (!TextUtils.isEmpty(nickname)) {
                    ClipboardUtil.copy(getContext(), nickname);
                    ToastUtil.show("昵称复制成功!");
                }
            }
        }
    };



    /**
     * The banner shows only when the charm-rank manager finds a star entry for this uid. When no
     * entry is found, the shimmer is hidden and its animation stopped as well as the banner.
     */
    private void loadHotStar (String uid) {
        // 是否是明星
        CharmRankItem hotStarTimeInfo  = CharmRankManager.getInstance().findStarByUid(uid);

        if (hotStarTimeInfo == null) {
            hotStarLayout.setVisibility(GONE);
            hotStarLight.setVisibility(GONE);
            hotStarLight.stopMoveAnimation();
        } else {
            hotStarLayout.setVisibility(VISIBLE);
            hotStarLight.setVisibility(VISIBLE);
            hotStarLight.startMoveAnimation();

            // The entry's time is treated as seconds and multiplied by 1000L, in long arithmetic,
            // to get the milliseconds the month-day formatter takes.
            hotStarTime.setText(DateUtil.formatMonthDay(hotStarTimeInfo.time * 1000L));
        }
    }

    /**
     * Both images are hidden first, then only entries with type 2 make the badge visible. Levels 1
     * to 5 pick a drawable, and any other level shows the badge with whatever image it last had.
     * With several type-2 entries, the last one decides the image. infos must be non-null.
     */
    private void showBadge(ArrayList<UserScoreInfo.TitleInfo> infos) {
        titleImage.setVisibility(GONE);
        badgeImage.setVisibility(GONE);

        for (UserScoreInfo.TitleInfo info : infos) {
            if (info.type == 2) { //应援勋章
                badgeImage.setVisibility(VISIBLE);
                if (info.level == 1) {
                    badgeImage.setImageResource(R.drawable.race_cheer_lv1);
                } else if (info.level == 2) {
                    badgeImage.setImageResource(R.drawable.race_cheer_lv2);
                } else if (info.level == 3) {
                    badgeImage.setImageResource(R.drawable.race_cheer_lv3);
                } else if (info.level == 4) {
                    badgeImage.setImageResource(R.drawable.race_cheer_lv4);
                } else if (info.level == 5) {
                    badgeImage.setImageResource(R.drawable.race_cheer_lv5);
                }
            }
        }

    }

    /**
     * The partner block is shown only when marryInfo is non-null; a null info leaves everything
     * unchanged. The ring is bound only when the ring manager knows the ring ID, so an unknown ID
     * leaves the ring view as it was. Tapping the block opens the certification dialog with the
     * whole score info.
     */
    private void bindMarry(final UserScoreInfo info){
        if(info != null){
            if(info.marryInfo != null){
                cpThumbLayout.setVisibility(VISIBLE);
                RingModel ring = RingManager.getInstance().getRingModel(info.marryInfo.ringID);
                if(ring != null){
                    ringView.bindRing(ring);
                }

                // The "\r\n" puts the love value on a second line under its label.
                loveText.setText("恩爱指数\r\n" + info.marryInfo.love);
                cpHeadIcon.showAvatar(info.marryInfo.cp);

                cpThumbLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MarryCertificationDialog.show(getContext(),info);
                    }
                });


            }else{
                cpThumbLayout.setVisibility(GONE);
            }
        }
    }

    public void updateHead(UserInfo info) {
        headIcon.showAvatar(info);
    }

    /**
     * Runs the section binders, then the star banner and badge. The binders only write to their
     * own views, so their order does not change the result.
     */
    public void bind(UserScoreInfo info) {
        if (info != null) {
            bindBasicInfo(info);    // headicon showicon nickname gender age loaction
            bindFollow(info);  // 关注 粉丝
            bindCharm(info);   // 魅力
            bindMarry(info);

            loadHotStar(info.uid);
            showBadge(info.titleInfos);
        }
    }


    public void bindBasicInfo(UserScoreInfo info) {
        if (info != null) {
            headIcon.showAvatar(info);
            nameText.setText(info.nickname);
            showIcon.bindShow(info.show,info.uid);

            // 性别
            genderImage.setVisibility(info.hasGender() ? VISIBLE : GONE);
            genderImage.setImageResource(info.isMale() ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);

            // 年龄
            if (info.age > 0) {
                ageText.setVisibility(VISIBLE);
                ageText.setText(info.age + "岁");
            } else {
                ageText.setVisibility(GONE);
            }

            // 地区
            String location = LocationUtil.joinArea(info.area.province,info.area.city);
            // The area gets a " / " prefix whenever gender or age is shown, so it reads as a
            // continuation of them. For example, no gender and age 0 show just the area, while age
            // 20 shows " / " plus the area. info.area must be non-null.
            if (!info.hasGender() && info.age <= 0) {
                locationText.setText(location);
            } else {
                locationText.setText(" / " + location);
            }
        }
    }

    public void bindFollow(UserScoreInfo info) {
        if (info != null) {
            attentionNum.setText(String.valueOf(info.following_count));
            fansNum.setText(String.valueOf(info.follower_count));
        }
    }

    public void bindCharm (UserScoreInfo info) {
        if (info != null) {
            // The level is looked up from the raw charm value, and socialInfo must be non-null.
            // The icon is hidden when the level has no icon URL, while the number always shows the
            // raw charm value.
            CharmSocialConfig.CharmLevel charmLevel = CharmLevelManager.getCharmLevel(info.socialInfo.charm);

            if (TextUtils.isEmpty(charmLevel.iconUrl)) {
                charmIcon.setVisibility(GONE);
            } else {
                charmIcon.setVisibility(VISIBLE);
                charmIcon.loadIcon(charmLevel);
            }

            charmNum.setText(String.valueOf(info.socialInfo.charm));
        }
    }


    /**
     * Stops the shimmer so its animation does not keep running after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hotStarLight.stopMoveAnimation();
    }
}
