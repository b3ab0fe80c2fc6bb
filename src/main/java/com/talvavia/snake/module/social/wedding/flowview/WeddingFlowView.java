/*
 * Shows the wedding ceremony screen as one shared fragment layout. show() creates it only while
 * the stored wedding status is 1 to 10, and close() or an enabled status change finishes it. Its
 * controller listens to the status store, drives the dialogs and calls updateSpeakerText. That
 * method switches the caption, the groom and bride speaking timers and the ring animation by
 * status value. While attached to a window the view also takes event-bus events for voice icons
 * and danmu messages. Detaching from the container unregisters the controller and clears the
 * shared instance, so the next show() builds a fresh view.
 */
package com.talvavia.snake.module.social.wedding.flowview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.widget.LargeMemoryImageView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.danmu.DanmuLayout;
import com.talvavia.snake.lib.widget.danmu.DanmuMessage;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.lib.widget.wedding.SpeakerView;
import com.talvavia.snake.model.wedding.WeddingStatus;
import com.talvavia.snake.model.wedding.WeddingStatusStore;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.model.entity.social.wedding.WeddingBroadcast;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitInfo;
import com.talvavia.snake.module.social.wedding.flowview.animationview.WeddingRingMoveView;
import com.talvavia.snake.module.social.wedding.site.partView.BackImageView;
import com.talvavia.snake.module.social.wedding.site.partView.BottomBarView;
import com.talvavia.snake.module.social.wedding.site.partView.WeddingMusicSwitchView;
import com.talvavia.snake.online.model.wedding.WeddingBroadcastList;
import com.talvavia.snake.online.model.wedding.event.WeddingDanmuEvent;
import com.talvavia.snake.online.model.wedding.WeddingTeamIds;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 婚礼流程界面
 */

public class WeddingFlowView extends FragmentLayoutBase {

    /**
     * The single live view used by show, close and isShowing; set in show and reset to null in
     * onDetach.
     */
    private static WeddingFlowView instance;

    private BackImageView backView;
    private WeddingMusicSwitchView musicSwitchView;
    public LargeMemoryImageView ringBoxView;
    private TextView speakerText;
    public SpeakerView groomView;
    public SpeakerView brideView;
    private BottomBarView bottomBar;
    private DanmuLayout danmuLayout;
    private WeddingRingMoveView ringMoveView;

    private WeddingFlowViewController controller;


    /**
     * Private, so views only come from show(). Views are looked up before the controller is built
     * because the controller's listener calls into them, and the bottom bar must exist before its
     * visibility is set from the current sit info.
     */
    private WeddingFlowView(@NonNull final Context context) {
        super(context);
        inflate(context, R.layout.wedding_flow_view, this);
        initViews();
        controller = new WeddingFlowViewController(this);
        updateBottomBarVisibility();
    }

    /**
     * Finishes the shared view if there is one; an exception from finish is reported instead of
     * thrown, so callers need no guard.
     */
    public static void close() {
        if (instance != null) {
            try {
                instance.finish();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Reached for any status that updateSpeakerText does not handle, and ends the screen; the
     * status argument is not read.
     */
    private void refreshView(WeddingStatus status) {
        finish();
    }

    /**
     * Adds the ring layer at most once per view, so repeated status 7 updates do not restart the
     * animation.
     */
    private void ensureRingMoveView(WeddingStatus status) {
        if (ringMoveView == null) {
            addRingMoveView();
        }
    }

    /**
     * True from show() until onDetach clears the instance, which is not the same as being visible
     * on screen.
     */
    public static boolean isShowing() {
        return instance != null;
    }

    private void initViews() {
        backView = (BackImageView) findViewById(R.id.wedding_flow_back_view);
        speakerText = (TextView) findViewById(R.id.wedding_flow_speaker_tv);
        groomView = (SpeakerView) findViewById(R.id.wedding_flow_groom_view);
        brideView = (SpeakerView) findViewById(R.id.wedding_flow_bride_view);
        danmuLayout = (DanmuLayout) findViewById(R.id.wedding_flow_danmu_layout);
        bottomBar = (BottomBarView) findViewById(R.id.wedding_flow_bottom_view);
        ringBoxView = (LargeMemoryImageView) findViewById(R.id.wedding_flow_ring_box_view);
        musicSwitchView = (WeddingMusicSwitchView) findViewById(R.id.wedding_flow_music_switch_view);
        musicSwitchView.setInCenemony(true);
        // The listener fields are initialised before the constructor body runs, so they are
        // non-null when they are wired here.
        bottomBar.setOnDanmuListener(danmuListener);
        brideView.setOnStopClickListener(stopClickListener);
        groomView.setOnStopClickListener(stopClickListener);
    }

    /**
     * Does nothing when the wedding is not active. Otherwise it reuses any existing instance, so a
     * later call's context is only used to show that same view.
     */
    public static void show(Context context) {
        if (isWeddingActive(WeddingStatusStore.getInstance().getState())) {
            if (instance == null) {
                instance = new WeddingFlowView(context);
            }
            FragmentUtil.showFragment(context, instance);
        }
    }

    /**
     * Active means status 1 through 10: a status of 0 or 11, or a null status, gives false.
     */
    private static boolean isWeddingActive(WeddingStatus status) {
        if (status == null || status.status < 1 || status.status >= 11) {
            return false;
        }
        return true;
    }

    /**
     * Removes any earlier ring layer, then adds a full-size one above the existing children and
     * starts it with showRing.
     */
    private void addRingMoveView() {
        if (ringMoveView != null) {
            removeView(ringMoveView);
        }
        ringMoveView = new WeddingRingMoveView(getContext(), null);
        ringMoveView.setWeddingFlowView(this);
        addView(ringMoveView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ringMoveView.showRing();
    }

    private WeddingSitInfo getWeddingSitInfo() {
        return WeddingRoomManager.getInstance().getSitInfo();
    }

    /**
     * Only guests, meaning neither bride nor groom, see the bottom bar and get its scheduled
     * refresh.
     */
    private void updateBottomBarVisibility() {
        if (getWeddingSitInfo().isBride()) {
            bottomBar.setVisibility(GONE);
        } else if (getWeddingSitInfo().isGroom()) {
            bottomBar.setVisibility(GONE);
        } else {
            bottomBar.setVisibility(VISIBLE);
            bottomBar.scheduleRefresh();
        }
    }

    @Override
    public void onShow(FragmentContainer container) {
        super.onShow(container);
        // The groom view gets the sit info's uid and the bride view gets its cp_uid.
        groomView.loadSpeakerInfo(getWeddingSitInfo().uid);
        brideView.loadSpeakerInfo(getWeddingSitInfo().cp_uid);

        // The couple cannot see the music switch or the back button; guests see both.
        boolean isRoomMemberInCeremony = getWeddingSitInfo().isBride() || getWeddingSitInfo().isGroom();
        musicSwitchView.setVisibility(isRoomMemberInCeremony ? View.GONE : View.VISIBLE);
        backView.setVisibility(isRoomMemberInCeremony ? View.GONE : View.VISIBLE);
    }

    /**
     * The controller calls this for enabled statuses, and any such change closes the screen.
     */
    public void onWeddingStateChanged(WeddingStatus weddingStatus) {
        finish();
    }

    @Override
    public void onDetach(FragmentContainer container) {
        // Removes the status listener, which also dismisses both dialogs, and clears the instance
        // so isShowing turns false.
        super.onDetach(container);
        controller.unregister();
        instance = null;
    }

    public void updateSpeakerText(WeddingStatus status) {
        // Statuses 1, 2, 4 and 6 share one caption, 3 and 5 are the groom and bride speaking
        // phases, and 7 and 8 are the ring phases. Only 7 adds the ring layer. Any other value
        // finishes the view.
        switch (status.status) {
            case 1:
            case 2:
            case 4:
            case 6:
                speakerText.setText("新人表白");
                break;
            case 3:
                speakerText.setText("新郎发言");
                break;
            case 5:
                speakerText.setText("新娘发言");
                break;
            case 7:
                speakerText.setText("佩戴戒指");
                ensureRingMoveView(status);
                break;
            case 8:
                speakerText.setText("佩戴戒指");
                break;
            default:
                refreshView(status);
                break;
        }

        // Speaking ends 90 seconds after the server timestamp, which is in seconds. For example,
        // timestamp 1000 gives 1,000,000 + 90,000 = 1,090,000 ms server time, which is then
        // converted to the local clock. Only the speaker's own client passes true as the first
        // flag, and the other view is reset.
        if (status.status == 3) {
            long speakOverTimeMillis = ServerTimeSync.toLocalTime(status.timestamp * 1000L + 90 * 1000);
            groomView.updateSpeakState(getWeddingSitInfo().isGroom(), true, speakOverTimeMillis);
            brideView.updateSpeakState(false, false, 0);
        } else if (status.status == 5) {
            long speakOverTimeMillis = ServerTimeSync.toLocalTime(status.timestamp * 1000L + 90 * 1000);
            brideView.updateSpeakState(getWeddingSitInfo().isBride(), true, speakOverTimeMillis);
            groomView.updateSpeakState(false, false, 0);
        } else {
            groomView.updateSpeakState(false, false, 0);
            brideView.updateSpeakState(false, false, 0);
        }

    }

    /**
     * Returns true for every back press; the screen is left only through close() or finish.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means the @Subscribe handlers below
        // run only while the view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the sender's own danmu locally as soon as the bottom bar reports it.
     */
    BottomBarView.DanmuListener danmuListener = new BottomBarView.DanmuListener() {
        @Override
        public void onDanmuSent(String data) {
            danmuLayout.addMessage(new DanmuMessage(data));
        }
    };

    /**
     * Shared by both stop buttons. It asks the server to end the couple's speech for the current
     * wedding. On success, the groom's view is reset if the local user is the groom, and the
     * bride's view otherwise. On failure, nothing changes.
     */
    View.OnClickListener stopClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            //结束说话
            WeddingRoomManager.stopCoupleSpeak(getWeddingSitInfo().getWeddingId(), new PidCallbackManager.Callback() {
                @Override
                public void onSuccess(Object o) {
                    onStopped((String) o);
                }

                public void onStopped(String pid) {
                    if (getWeddingSitInfo().isGroom()) {
                        groomView.updateSpeakState(false, false, 0);
                    } else {
                        brideView.updateSpeakState(false, false, 0);
                    }
                }

                @Override
                public void onFail(TCPError error) {

                }
            });
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceStateChanged(WeddingTeamIds event) {
        // Needs at least two ids: index 0 drives the groom icon and index 1 the bride icon. A null
        // or shorter list is ignored.
        if (event.teamIds == null || event.teamIds.size() < 2) return;
        groomView.setVolumeIcon(event.teamIds.get(0));
        brideView.setVolumeIcon(event.teamIds.get(1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeddingFlowBroadcastEvent(WeddingBroadcastList event) {
        // Turns each broadcast's content into one message and adds them as a single batch; a null
        // list is skipped.
        List<WeddingBroadcast> danmus = event.broadcasts;
        if (danmus != null) {
            List<DanmuMessage> messages = new ArrayList<>();
            for (WeddingBroadcast broadcast : danmus) {
                messages.add(new DanmuMessage(broadcast.getContent()));
            }
            danmuLayout.addMessages(messages);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeddingNewDanmuEvent(WeddingDanmuEvent event) {
        // The event's own data is not read. Pending danmu are taken from the sit info, which
        // clears them, so each one is shown once.
        List<DanmuMessage> messages = WeddingRoomManager.getInstance().getSitInfo().getDanmuAndClear();
        danmuLayout.addMessages(messages);
    }


}
