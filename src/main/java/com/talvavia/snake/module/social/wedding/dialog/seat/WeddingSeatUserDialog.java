/*
 * Shows the profile card of a player in the wedding room: avatar, nickname, gender, age and area,
 * charm level, and follow and gift actions. showUser loads the UserInfo asynchronously and builds
 * the card only when loading succeeds; a failure shows just a toast. When a real seat id is given,
 * an extra stand-up button is bound that asks the server to clear that seat. It goes through
 * changeSeatStatus or, when forced, through setSeatStatus with the target user id. Like the seat
 * sheet, the card closes itself when a WeddingExitEvent arrives while it is attached.
 */
package com.talvavia.snake.module.social.wedding.dialog.seat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.userinfo.cache.UserInfoLoader;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.module.gift.sendGift.SendGiftView;
import com.talvavia.snake.module.home.main.event.store.StoreItemHolder;
import com.talvavia.snake.module.home.main.logic.CharmLevelManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.module.network.handler.follow.FollowingUserHandler;
import com.talvavia.snake.module.user.detail.charm.CharmIconView;
import com.talvavia.snake.module.user.edit.LocationUtil;
import com.talvavia.snake.online.model.wedding.event.WeddingExitEvent;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.api.WeddingApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 婚宴 玩家信息弹窗
 */
public class WeddingSeatUserDialog extends DialogContainerView {

    private HeadIconView headIcon;
    private TextView nameTextView;
    private ImageView genderIcon;
    private TextView infoTextView;
    private CharmIconView charmIcon;
    private TextView charmNumTextView;
    private TextView focusTextView;
    private TextView giftTextView;
    /**
     * Extra action row; only bindSitButton makes it visible and gives it a handler, so without a
     * seat id it keeps its layout state.
     */
    private TextView extTextView;

    public WeddingSeatUserDialog( Context context ) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.wedding_seat_user_view , this);
        nameTextView = (TextView)findViewById(R.id.wedding_seat_user_name_tv);
        genderIcon = (ImageView)findViewById(R.id.wedding_seat_user_gender_iv);
        infoTextView = (TextView)findViewById(R.id.wedding_seat_user_info_tv);
        charmIcon = (CharmIconView)findViewById(R.id.wedding_seat_user_charm_icon);
        charmNumTextView = (TextView)findViewById(R.id.wedding_seat_user_charm_num);
        focusTextView = (TextView)findViewById(R.id.wedding_seat_user_focus_tv);
        giftTextView = (TextView)findViewById(R.id.wedding_seat_user_gift_tv);
        extTextView = (TextView)findViewById(R.id.wedding_seat_user_ext_tv);
        headIcon = (HeadIconView)findViewById(R.id.wedding_seat_user_icon);
    }

    /**
     * 显示座位上的玩家 普通
     */
    public static void show(final Context context , final String userId) {
        // Passes seat id -1 so no stand-up button is bound; the false forceStands is then never
        // read.
        showUser(context , userId , -1, false);
    }

    /**
     * 显示座位上的玩家
     * @param seatId 座位id 非已入座玩家列表 -1
     * @param forceStands 强制起立
     */
    public static void showUser(final Context context , final String userId, final int seatId, final boolean forceStands) {
        // The dialog is created inside the callback, so nothing appears until the load returns,
        // and the captured context must still be usable then.
        UserInfoLoader.getInstance().loadUserInfo(userId, new UserInfoListener() {
            @Override
            public void onSuccess(UserInfo user) {
                WeddingSeatUserDialog dialog = new WeddingSeatUserDialog(context);
                dialog.bindUser(user);
                // -1 marks a viewer not taken from the seated list; any other value adds the
                // stand-up button for that seat.
                if (seatId != -1) {
                    dialog.bindSitButton(userId, seatId, forceStands);
                }
                DialogBuilder.create()
                        .setContentView(dialog)
                        .setMode(1)
                        .setCancelableOnTouchOutside(true)
                        .setBackKeyEnabled(true)
                        .build();

            }

            @Override
            public void onFail(String msg) {
                // On failure no dialog is built; only the loader's message is shown.
                ToastUtil.show(msg);
            }
        });
    }

    /** 绑定数据 */
    private void bindUser(UserInfo user) {
        // 头像
        headIcon.showAvatar(user);

        // 昵称
        nameTextView.setText(user.nickname);
        // The image is always set, but the icon is hidden below for users without a gender, so the
        // boy or girl choice shows only for users who have one.
        genderIcon.setImageResource(user.isMale() ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);
        genderIcon.setVisibility(user.hasGender() ? View.VISIBLE : View.GONE);

        // 年龄 地区
        String age = "";
        // Ages of zero or below are left out of the info line.
        if (user.age > 0){
            age = user.age + "岁";
        }

        // The separator is added only with an age. For example, age 25 gives "25岁", a
        // tab-slash-tab separator, then the joined area, while age 0 gives the area alone.
        String info = age + (user.age> 0 ? "\t/\t" : "") + LocationUtil.joinArea(user.area.province, user.area.city);
        infoTextView.setText(info);

        // 魅力
        bindCharm(user);

        // 关注按钮
        bindFocusButton(user.uid);

        // 送礼按钮
        bindGiftButton(user);
    }

    /**
     * 绑定 关注按钮
     * @param uid 当前查看用户id
     */
    private void bindFocusButton(final String uid) {
        // The button is hidden both on the logged-in user's own card and for users already
        // followed.
        boolean concern = TextUtils.equals(uid, LoginUserStore.getUid())
                || ConcernManager.getInstance().isConcerned(uid);
        focusTextView.setVisibility(concern ? GONE : VISIBLE);
        focusTextView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                ConcernManager.getInstance().concern(uid, new FollowingUserHandler.FollowingUserCallback() {
                    @Override
                    public void onSuccess(UserInfo user) {
                        // Rebinding re-reads ConcernManager, so the button hides once the follow
                        // is recorded there; the click listener is set again each time.
                        bindFocusButton(uid);
                    }

                    @Override
                    public void onFailure(String errorStr) {
                        ToastUtil.show(errorStr);
                    }
                });
            }
        });
    }

    /**
     * 绑定 送礼按钮
     * @param user 当前查看用户
     */
    private void bindGiftButton(final UserInfo user) {
        giftTextView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // The card closes before the gift step, so a chat-ban toast appears after the card
                // is gone.
                close();
                sendGift(user);
            }
        });
    }

    /**
     * 打开送礼界面
     */
    private void sendGift(UserInfo user) {
        // Gifting is blocked while the whole room's chat is banned; the flag is read at click
        // time, not when the card was built.
        boolean chatBanned = WeddingRoomManager.getInstance().getSitInfo().getWeddingSitConfig().isChatBan();
        if (chatBanned) {
            ToastUtil.show("全场禁言中，请稍后再送");
        }else {
            SendGiftView.show(getContext() , new StoreItemHolder(user.uid, user.nickname, 11));
        }
    }

    /** 绑定魅力信息 */
    private void bindCharm(UserInfo user) {
        // The level comes from the raw charm value, and only its iconUrl decides whether the icon
        // shows.
        CharmSocialConfig.CharmLevel level = CharmLevelManager.getCharmLevel(user.charm);

        // An empty icon URL hides the icon instead of loading nothing, while the numeric charm
        // below is always shown.
        if (TextUtils.isEmpty(level.iconUrl)) {
            charmIcon.setVisibility(View.GONE);
        } else {
            charmIcon.setVisibility(View.VISIBLE);
            charmIcon.loadIcon(level);
        }

        charmNumTextView.setText(String.valueOf(user.charm));
    }

    /**
     * 绑定起身按钮
     * @param userId 实际操作的玩家id
     * @param seatId 当前玩家所在的座位id
     * @param forceStands 强制起立
     */
    public void bindSitButton(final String userId, final int seatId, final boolean forceStands) {
        // One button, two actions: a forced stand for another player, or standing up to watch.
        extTextView.setText(forceStands ? "强制站起" : "站起围观");
        extTextView.setVisibility(View.VISIBLE);
        extTextView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // Room state is read at click time, so the wedding id and MC seat reflect the room
                // as it is then.
                WeddingSitInfo sitInfo = WeddingRoomManager.getInstance().getSitInfo();
                if (forceStands) {
                    // 强制站起
                    int currentMcSeat = WeddingRoomManager.getInstance().getSitInfo().getMcSeatId();
                    // A forced stand sends 1 for an ordinary seat and 2 for the MC seat. With the
                    // MC on seat 5, clearing seat 3 sends 1 and clearing seat 5 sends 2.
                    int seatStatus = seatId != currentMcSeat ? 1 : 2;
                    // This request names the target userId; the non-forced branch below instead
                    // calls changeSeatStatus with status 2 and no user id.
                    WeddingApi.setSeatStatus(sitInfo.getWeddingId(), seatId, seatStatus, userId, new PidCallbackManager.Callback<String>() {
                        @Override
                        public void onSuccess(String o) {
                            close();
                        }

                        @Override
                        public void onFail(TCPError error) {
                            // Both branches close only on success; a failure keeps the card open
                            // and shows the server's description.
                            ToastUtil.show(error.desc);
                        }
                    });
                } else {
                    // 站起围观
                    WeddingApi.changeSeatStatus(sitInfo.getWeddingId(), seatId, 2, new PidCallbackManager.Callback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            close();
                        }

                        @Override
                        public void onFail(TCPError error) {
                            ToastUtil.show(error.desc);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips a second registration, which EventBus would reject, if this view is attached
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeddingExit(WeddingExitEvent event) {
        // Main-thread delivery keeps this close on the UI thread.
        close();
    }

}
