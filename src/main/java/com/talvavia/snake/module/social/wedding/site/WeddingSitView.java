/*
 * The wedding room page, hosted as a fragment layout: it shows seats, chat, settings, the ready
 * state, the title and the guest count, and refreshes them from EventBus events while attached.
 * One instance is cached in a static field, so show reuses it until onDetach clears it. The
 * constructor inflates and binds the views, then initView creates the WeddingSiteStateController
 * that routes status changes back here. onDetach unregisters the bus and that controller and stops
 * music and voice.
 */
package com.talvavia.snake.module.social.wedding.site;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.audio.AgoraVoiceManager;
import com.talvavia.snake.helper.audio.WeddingMusicManager;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitInfo;
import com.talvavia.snake.model.wedding.WeddingStatusStore;
import com.talvavia.snake.model.wedding.WeddingVoiceReporter;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.module.social.wedding.dialog.redpackselect.RedpackSelectDialog;
import com.talvavia.snake.module.social.wedding.dialog.setting.WeddingPermissionIntroduceDialog;
import com.talvavia.snake.module.social.wedding.site.partView.BackImageView;
import com.talvavia.snake.module.social.wedding.site.partView.BottomBarView;
import com.talvavia.snake.module.social.wedding.site.partView.ChatWeddingView;
import com.talvavia.snake.module.social.wedding.site.partView.WeddingCollectionSeatView;
import com.talvavia.snake.module.social.wedding.site.partView.WeddingSettingView;
import com.talvavia.snake.module.social.wedding.site.partView.WeddingSiteReadyView;
import com.talvavia.snake.online.model.flags.VisibleFlag;
import com.talvavia.snake.online.model.wedding.event.WeddingGuestNumEvent;
import com.talvavia.snake.online.model.wedding.event.WeddingSeatsEvent;
import com.talvavia.snake.online.model.wedding.WeddingFlags;
import com.talvavia.snake.online.model.wedding.event.WeddingReadyEvent;
import com.talvavia.snake.online.model.wedding.WeddingTeamIds;
import com.talvavia.snake.online.model.wedding.WeddingValue;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeddingSitView extends FragmentLayoutBase {

    /**
     * Set by show and cleared in onDetach, so a detached page is rebuilt the next time it is
     * shown.
     */
    private static WeddingSitView  instance;
    private WeddingSiteReadyView   readyView;
    private ChatWeddingView        chatView;
    private WeddingSettingView     settingView;
    private WeddingCollectionSeatView seatView;
    private LinearLayout           redPacketLayout;

    private WeddingSiteStateController stateWatcher;
    private TextView                   titleView;
    private TextView                   roomCountView;
    private BottomBarView              bottomBar;
    private BackImageView              backView;

    int bootCount = 0;
    /**
     * Set true in onStop and false in onPause; onWeddingConfigChanged plays pinned music only
     * while it is false.
     */
    boolean hidden = false;

    public static void show(Context context) {
        if (instance == null) {
            instance = new WeddingSitView(context);
        }
        FragmentUtil.showFragment(context, instance);
    }

  public static void  enterWedding(final  Context context , int weddingId , final  ResultCallback callback) {
        WeddingRoomManager roomManager = WeddingRoomManager.getInstance();
        // If already in a wedding, a different id fails at once without leaving the current
        // wedding, and the same id reopens the page.
        if (roomManager.isInWedding()) {
            if (roomManager.getWeddingId() != weddingId) {
                if (callback != null) {
                    callback.onResult(false);
                }
            } else {
                WeddingStatusStore.getInstance().markUnsent();
                show(context);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        } else {
            // If not in a wedding, the page is shown only after the join returns, since initView
            // reads the room manager's sit info.
            WeddingRoomManager.joinWedding(context , weddingId, new PidCallbackManager.Callback<WeddingSitInfo>() {
                @Override
                public void onSuccess(WeddingSitInfo sitInfo) {
                    show(context);
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }

                @Override
                public void onFail(TCPError e) {
                    // A failure shows the server's message as a toast before reporting false.
                    ToastUtil.show(e.desc);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });
        }
    }

    private void setTitle(WeddingSitInfo sitInfo) {
        String title = sitInfo.getWeddingTitle();
        titleView.setText(title);
    }


    private void bindViews() {
        readyView = findViewById(R.id.wedding_flow_ready_view);
        seatView = findViewById(R.id.wedding_seats_view);
        chatView = findViewById(R.id.wedding_chat_view);
        settingView = findViewById(R.id.wedding_setting_view);
        titleView = findViewById(R.id.wedding_title_tv);
        roomCountView = findViewById(R.id.wedding_room_count_tv);
        bottomBar = findViewById(R.id.wedding_site_bottom_view);
        redPacketLayout = findViewById(R.id.wedding_take_red_packet_lay);
        backView = findViewById(R.id.wedding_sit_back);
        // clickListener is a field initializer, so it is already set when the constructor calls
        // bindViews.
        redPacketLayout.setOnClickListener(clickListener);
    }

    private void initView() {
        // Creating the controller registers its status listener at once, and it stays registered
        // until onDetach calls unregister.
        stateWatcher = new WeddingSiteStateController(this);
        bottomBar.hideDanmuShowBroadcast();
        readyView.refresh();
        loadSitInfo();
        updateRoomCount();
        showPermissionIntroIfNeeded();
    }

    private void showPermissionIntroIfNeeded() {
        // Only the host sees the permission intro, and only until the dialog's callback stores the
        // preference flag.
        if (WeddingRoomManager.getInstance().getSitInfo().isWeddingMajor()) {
            boolean introduced = UserPrefs.getInstance().getBoolean("wedding_permission_introduce", false);
            if (!introduced) {
                WeddingPermissionIntroduceDialog.show(getContext() , WeddingSitView::markPermissionIntroduced);
            }
        }
    }

    private void loadSitInfo() {
        final WeddingSitInfo sitInfo = WeddingRoomManager.getInstance().getSitInfo();
        // setTitle runs from the callback passed to setWeddingTitle with the sit info's uid and
        // cp_uid.
        WeddingRoomManager.setWeddingTitle(sitInfo.uid, sitInfo.cp_uid, () -> setTitle(sitInfo));
    }

    static void markPermissionIntroduced() {
        UserPrefs.getInstance().putBoolean("wedding_permission_introduce", true);
    }

    public WeddingSitView(@NonNull Context context) {
        super(context);
        // The views must be inflated and bound before initView, which uses bottomBar, readyView
        // and roomCountView.
        inflate(context, R.layout.wedding_site_view, this);
        bindViews();
        initView();
    }

    View.OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == redPacketLayout) {
                RedpackSelectDialog.show(getContext());
            }
        }
    };

    @Override
    public void onShow(FragmentContainer container) {
        Log.e("ssssss", "weddingsitView  onShowed ");
        super.onShow(container);
        WeddingMusicManager.getInstance().refreshWeddingState();
    }

    // 重新刷新主持人相关状态
    public void refreshMajorState() {
        // Only the host branch changes anything; for other users the views keep their state.
        WeddingSitInfo weddingSitInfo = WeddingRoomManager.getInstance().getSitInfo();
        if (weddingSitInfo.isWeddingMajor()) {
            redPacketLayout.setVisibility(VISIBLE);
            readyView.setVisibility(GONE);
            settingView.updateVisibility();

            // Server time is converted to seconds to compare with weddingEndTime. For example,
            // with now at 1000 s and the end at 1200 s, 1200 <= 1300 holds and the entry hides.
            long showEndTime = ServerTimeSync.currentServerTimeMillis() / 1000;
            // 婚礼时间是否已到达或者距离五分钟以内
            // 5分钟内不再显示红包
            if (weddingSitInfo.weddingEndTime <= showEndTime + 5 * 60) {
                redPacketLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onDetach(FragmentContainer container) {
        super.onDetach(container);
        // Undoes everything tied to this page: the bus registration from onAttachedToWindow, the
        // cached instance, the status listener, music and the voice channel.
        EventBus.getDefault().unregister(this);
        instance = null;
        stateWatcher.unregister();
        WeddingMusicManager.getInstance().stopBgm();
        AgoraVoiceManager.getInstance().leaveChannel();
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes through the exit confirmation and is reported as handled.
        backView.showExitConfirm();
        return true;
    }

    public void updateRoomCount() {
        int num = WeddingRoomManager.getInstance().getSitInfo().num;
        int totalNum = WeddingRoomManager.getInstance().getSitInfo().total_num;
        String content = String.format("房间人数：%d/%d", num, totalNum);
        roomCountView.setText(content);
    }

    @Override
    public void onPause() {
        super.onPause();
        hidden = false;
    }

    @Override
    public void onStart() {
        Log.e("ssssss", "weddingsitView  onActivityStart ");
        super.onStart();
        // Resumes the BGM, then switches to this wedding's track and refreshes the music state;
        // the voice reporter listens only between onStart and onStop.
        WeddingMusicManager.getInstance().resumeOrPlayBgm();
        WeddingRoomManager.playBgmById(WeddingRoomManager.getInstance().getWeddingId());
        WeddingMusicManager.getInstance().refreshWeddingState();
        WeddingVoiceReporter.getInstance().registerListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        hidden = true;
        // While stopped, the default music plays and the voice channel is left.
        WeddingMusicManager.getInstance().playDefaultBgm();
        WeddingVoiceReporter.getInstance().unregisterListener();
        AgoraVoiceManager.getInstance().leaveChannel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids a second registration when the view is attached again, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 数量变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuestCountChanged(WeddingGuestNumEvent event) {
        updateRoomCount();
    }

    /**
     * 房间状态改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinChannel(VisibleFlag event) {
        // Only a change to not visible resets the settings panel and refreshes the music state.
        if (!event.visible) {
            settingView.reset();
            settingView.updateVisibility();
            WeddingMusicManager.getInstance().refreshWeddingState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeatStateChanged(WeddingSeatsEvent event) {
        seatView.refresh();
        settingView.refresh();
        settingView.updateVisibility();
        chatView.updateInputHint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceStateChanged(WeddingTeamIds event) {
        seatView.updateSpeakers(event.teamIds);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeddingConfigChanged(WeddingFlags event) {
        // opened or locked refreshes the chat hint. locked also refreshes the mute state, resets
        // settings, refreshes music and clears the speaker marks through updateSpeakers(null).
        if (event.opened || event.locked) {
            chatView.updateInputHint();
            if (event.locked) {
                chatView.refreshMuteState();
                settingView.reset();
                WeddingMusicManager.getInstance().refreshWeddingState();
                seatView.updateSpeakers(null);
            }
        }

        // A pinned config plays the wedding BGM only while the page is not stopped and a BGM path
        // exists.
        if (event.pinned && !hidden) {
            if (!TextUtils.isEmpty(WeddingRoomManager.getBgmPath())) {
                WeddingMusicManager.getInstance().playBgmUrl(WeddingRoomManager.getBgmPath());
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeddingExtraEvent(WeddingValue event) {
        // Any WeddingValue event hides the red packet entry, whatever it carries.
        redPacketLayout.setVisibility(GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeddingReadyChanged(WeddingReadyEvent event) {
        // 就绪状态改变
        readyView.refresh();
    }

    /**
     * Reports whether enterWedding ended with the page shown.
     */
    public interface ResultCallback {

        void onResult(boolean success);
    }

}
