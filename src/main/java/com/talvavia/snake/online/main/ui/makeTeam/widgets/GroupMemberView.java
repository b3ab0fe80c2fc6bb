/*
 * Shows one team slot with a head icon, a nickname, a voice volume indicator and a corner icon
 * that acts as a delete button or a ready badge. setMember stores the uid, clears the cached info,
 * and either shows an empty head or starts an asynchronous user info load with retries. The load
 * result is applied only if the view still holds that uid, because slots can be rebound while
 * requests are in flight. Tapping the delete icon reports the uid to the listener, and tapping the
 * slot reloads info when nothing is loaded or loading.
 */
package com.talvavia.snake.online.main.ui.makeTeam.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.ChatVolumeView;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.online.main.GameState;

import java.util.concurrent.atomic.AtomicInteger;

public class GroupMemberView extends RelativeLayout {

    private HeadIconView headIcon;
    private ChatVolumeView voiceView;
    private TextView nicknameText;
    private ImageView deleteIcon;

    private String uid;
    private UserInfo userInfo;
    /**
     * True from the start of a load until its final success or failure, retries included; it stops
     * clicks from starting a duplicate load.
     */
    private boolean loading;

    OnMemberClickListener listener;

    public GroupMemberView(Context context) {
        this(context, null);
    }

    public GroupMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_group_member_view, this);
        headIcon = (HeadIconView) findViewById(R.id.head_icon_view);
        voiceView = (ChatVolumeView) findViewById(R.id.online_group_voice_view);
        nicknameText = (TextView) findViewById(R.id.group_nickname_tx);
        deleteIcon = (ImageView) findViewById(R.id.delete_iv);
        deleteIcon.setOnClickListener(clickListener);
        setOnClickListener(clickListener);
        // 禁用音效
        ClickAudioHelper.getInstance().suppressAudio(this);
    }

    /**
     * 加载用户信息，结果只在当前view关联的uid未变时生效
     */
    private void loadUserInfo(final String uid) {
        loading = true;
        requestUserInfo(uid, new UserInfoListener() {
            @Override
            public void onSuccess(UserInfo info) {
                loading = false;
                // Compares the uid in the returned info with the view's current uid, so a response
                // for a slot rebound in the meantime is dropped and userInfo stays null.
                if (TextUtil.equalsOrBothEmpty(info.uid, GroupMemberView.this.uid)) {
                    // 信息加载完成后，要首先检查当前view关联的uid是否与请求的uid一致。不一致信息也就没用了。
                    userInfo = info;
                    setUserInfoSuccess(info);
                }
            }

            @Override
            public void onFail(String reason) {
                loading = false;
                // On failure the requested uid is compared instead; a matching slot falls back to
                // the default head and keeps userInfo null, so a later click can try again.
                if (TextUtil.equalsOrBothEmpty(uid, GroupMemberView.this.uid)) {
                    showDefaultHead();
                }
            }
        });
    }

    /**
     * 请求用户信息，失败时每隔500毫秒重试，最多请求3次
     *
     * @param uid      当前的队友uid
     * @param listener 请求用户信息的回调
     */
    private void requestUserInfo(final String uid, final UserInfoListener listener) {
        // The counter starts at 3 and each failure decrements it before the check: the first two
        // failures leave 2 and then 1 and are retried after 500 ms, and the third leaves 0 and
        // reports failure, so at most three requests are made.
        final AtomicInteger retryCount = new AtomicInteger(3);

        UserInfoManager.getInstance().fetchUserInfo(uid, new UserInfoListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (listener != null) {
                    listener.onSuccess(userInfo);
                }
            }

            // Reuses this same listener, so every retry shares one counter and a late success
            // still reaches the caller's listener.
            void retry(String uid) {
                UserInfoManager.getInstance().fetchUserInfo(uid, this);
            }

            @Override
            public void onFail(String reason) {
                if (retryCount.decrementAndGet() > 0) {
                    postDelayed(() -> retry(uid), 500);
                } else if (listener != null) {
                    listener.onFail(reason);
                }
            }
        });
    }

    /**
     * Used for an empty slot; it shows the match default head, unlike showDefaultHead, which uses
     * a different default image after a failed load.
     */
    private void resetToEmptyHead() {
        nicknameText.setText("");
        headIcon.showDefaultAvatar();
        headIcon.setBorderVisible(true);
        headIcon.setHeadResource(R.drawable.match_head_default);
    }

    private void showDefaultHead() {
        headIcon.showDefaultAvatar();
        headIcon.setBorderVisible(true);
        nicknameText.setText("");
        headIcon.setHeadResource(R.drawable.default_head_icon);
    }

    /**
     * Matches with rounds use a 24 dp corner icon and 10 dp nickname text, otherwise 28 dp and 12
     * dp; the layout params are set back on the icon so the new size is applied.
     */
    private void updateDeleteIconSize() {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) deleteIcon.getLayoutParams();
        if(GameState.matchInfo.hasRound()){
            layoutParams.width = DensityUtil.dp(24.0F);
            layoutParams.height = DensityUtil.dp(24.0F);
            nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10.0F);
            nicknameText.setMinHeight(DensityUtil.dp(10.0F));
        }else {
            layoutParams.width = DensityUtil.dp(28.0F);
            layoutParams.height = DensityUtil.dp(28.0F);
            nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12.0F);
            nicknameText.setMinHeight(DensityUtil.dp(12.0F));
        }
        deleteIcon.setLayoutParams(layoutParams);
    }

    private void setUserInfoSuccess(UserInfo info) {
        headIcon.setBorderVisible(true);
        headIcon.showAvatar(info);
        nicknameText.setText(info.nickname);
    }

    /**
     * 改变声音的大小
     *
     * @param volume 声音的大小
     */
    public void setVoiceVolume(Integer volume) {
        voiceView.setVolume(volume);
    }

    /**
     * 删除按钮和自身的点击事件
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // 删除好友
            if (v == deleteIcon) {
                // The delete tap returns early so it never also runs the reload check below; with
                // no listener set it does nothing.
                if (listener != null) {
                    listener.onMemberClick(v, uid);
                }
                return;
            }
            // 点击自身时，若用户信息未加载且不在加载中，则重新加载
            if (v == GroupMemberView.this && !TextUtils.isEmpty(uid) && userInfo == null && !loading) {
                loadUserInfo(uid);
            }
        }
    };

    /**
     * 设定成员
     *
     * @param uid        用户id
     * @param deleteMode 0两者都不显示，1显示删除按钮，2显示准备按钮
     */
    public void setMember(String uid, int deleteMode) {
        // Clearing userInfo before loading marks the slot as unloaded, so the click-to-reload
        // check works for the new uid and a late result for the old uid fails the uid comparison.
        this.uid = uid;
        this.userInfo = null;
        if (TextUtils.isEmpty(uid)) {
            resetToEmptyHead();
        } else {
            loadUserInfo(uid);
        }

        // Mode 2 shows the ready icon but keeps it disabled, so it cannot act as a delete button;
        // any mode outside 0 to 2 leaves the icon as the previous binding set it.
        switch (deleteMode) {
            case 0:{
                deleteIcon.setVisibility(View.INVISIBLE);
                deleteIcon.setEnabled(false);
            }
            break;
            case 1:{
                deleteIcon.setVisibility(View.VISIBLE);
                deleteIcon.setImageResource(R.drawable.delete_friend_icon);
                deleteIcon.setEnabled(true);
            }
            break;
            case 2:{
                deleteIcon.setVisibility(View.VISIBLE);
                deleteIcon.setImageResource(R.drawable.match_champion_ready_icon);
                deleteIcon.setEnabled(false);
            }
            break;
            default:break;
        }

        updateDeleteIconSize();
    }

    public String getUid() {
        return uid;
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    public interface OnMemberClickListener {
        void onMemberClick(View view, String uid);
    }
}
