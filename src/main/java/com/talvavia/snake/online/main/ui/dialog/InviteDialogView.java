/*
 * Shows an incoming team invite from another player, with accept, refuse and ignore actions. bind
 * copies the room, mode, invite type and source from CounterInfo and then fills the title, user,
 * level and description. Accepting closes the dialog and dismisses all invites through the
 * manager. For invite type 7 the accept step waits for the champion race entry info; otherwise it
 * runs at once. The accept step enters the game screen, posts JumpToGameEvent and sends an accept
 * reply through GameConnect. Cancel switches to a refusal form, which sends a refuse reply with a
 * reason.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.event.JumpToGameEvent;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.social.concern.ActionCooldown;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.online.data.CounterInfo;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.render.GameConnect;

import org.greenrobot.eventbus.EventBus;

public class InviteDialogView extends DialogContainerView {


    /**
     * Set only by bind, so bind must run before any button can accept.
     */
    private InviteDialogManager actionListener;
    private TextView titleText;
    private LinearLayout infoLayout;
    private int sourceType = 0;
    private HeadIconView headIcon;
    private ImageView genderIcon;
    private TextView nickText;
    private TextView descText;
    private ImageView graderIcon;
    private TextView graderText;
    private TextView cancelButton;
    private TextView sureButton;
    private ImageView ignoreIcon;
    private FrameLayout ignoreLayout;
    private LinearLayout buttonLayout;
    private TextView refuseSendButton;
    private LinearLayout refuseInfoLayout;
    private EditText refuseReasonEdit;
    private ImageView closeIcon;
    private int inviteType;
    /**
     * Kept so the accept step can tell whether it is already inside OGameActivity or must start
     * it.
     */
    private Context context;

    private Runnable onAcceptCallback;
    private int roomId;
    private int gameMode;
    private String targetUid;

    public InviteDialogView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * One listener serves all five clickable views and dispatches on the view instance.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == ignoreLayout) {
                toggleIgnore();
            } else if (v == sureButton) {
                acceptInvite();
            } else if (v == cancelButton) {
                // Cancel does not close the dialog; it swaps in the refusal form.
                showMode(false);
            } else if (v == closeIcon) {
                close();
            } else if (v == refuseSendButton) {
                sendRefuse();
            }
        }
    };

    @NonNull
    private static String getModeName(int mode, int inviteType, int sourceType) {
        String modeName = "";
        switch (mode) {
            case 1:
                modeName = "自由模式";
                break;
            case 6:
                modeName = "战队赛";
                break;
            default:
                if (inviteType == 7) {
                    modeName = ChampionRaceManager.getRaceName();
                } else {
                    modeName = "团战模式";
                }
                break;
        }
        return modeName;

    }

    /**
     * 初始化DialogView
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.online_dialog_invite_friend, this);
        titleText = (TextView) findViewById(R.id.online_invite_tl);
        headIcon = (HeadIconView) findViewById(R.id.online_invite_head_icon);
        genderIcon = (ImageView) findViewById(R.id.online_invite_gender_icon);
        nickText = (TextView) findViewById(R.id.online_invite_nick_tx);
        descText = (TextView) findViewById(R.id.online_invite_desc_tx);
        cancelButton = (TextView) findViewById(R.id.online_invite_cancel_bt);
        sureButton = (TextView) findViewById(R.id.online_invite_sure_bt);
        graderIcon = (ImageView) findViewById(R.id.online_invite_grader_icon);
        graderText = (TextView) findViewById(R.id.online_invite_grader_tx);
        ignoreIcon = (ImageView) findViewById(R.id.invite_ignore_icon);
        ignoreLayout = (FrameLayout) findViewById(R.id.invite_ignore_lay);
        buttonLayout = (LinearLayout) findViewById(R.id.online_invite_button_lay);
        infoLayout = (LinearLayout) findViewById(R.id.online_invite_info_lay);
        refuseSendButton = (TextView) findViewById(R.id.online_refuse_send_bt);
        refuseInfoLayout = (LinearLayout) findViewById(R.id.online_refuse_info_lay);
        refuseReasonEdit = (EditText) findViewById(R.id.online_refuse_reason_et);
        closeIcon = (ImageView) findViewById(R.id.online_close_iv);
        cancelButton.setOnClickListener(clickListener);
        sureButton.setOnClickListener(clickListener);
        ignoreLayout.setOnClickListener(clickListener);
        refuseSendButton.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(clickListener);
    }

    private void updateTitle(int inviteType) {
        String text = "邀请";
        // Invite type 2 gets a suffix naming its source.
        if (inviteType == 2) {
            text += "（来自附近的人）";
        }
        titleText.setText(text);
    }

    private void updateDesc(int mode, int inviteType) {
        String modeName = getModeName(mode, inviteType, sourceType);
        String text = "邀请你组队" + modeName;
        SpannableString spannableString = new SpannableString(text);
        // The prefix 邀请你组队 is 5 characters long, so the span starts at 5 and covers exactly the
        // mode name. Example: the name 战队赛 colors characters 5 to 8.
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#69c66d")),
                5, 5 + modeName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descText.setText(spannableString);
    }

    private void bindUser(UserInfo info) {
        headIcon.showAvatar(info);
        nickText.setText(info.nickname);
        // The icon is hidden when there is no gender, but the male or female drawable is still
        // assigned.
        genderIcon.setVisibility(info.hasGender() ? VISIBLE : GONE);
        genderIcon.setImageResource(
                info.isMale() ? R.drawable.gender_boy_with_background : R.drawable.gender_girl_with_background);
    }

    /**
     * 显示不同的显示模式，邀请，拒绝
     *
     * @param isInvite 是否是接受模式
     */
    private void showMode(boolean isInvite) {
        // Invite mode shows the user info and the accept and cancel buttons; refuse mode shows
        // only the reason form and its send button.
        infoLayout.setVisibility(isInvite ? View.VISIBLE : View.GONE);

        refuseInfoLayout.setVisibility(isInvite ? View.GONE : View.VISIBLE);

        buttonLayout.setVisibility(isInvite ? View.VISIBLE : View.GONE);
        refuseSendButton.setVisibility(isInvite ? View.GONE : View.VISIBLE);
    }

    private void acceptInvite() {
        // The dialog closes first, then the manager dismisses the other invite dialogs.
        close();


        actionListener.dismissAll();

        boolean isChampionRace = inviteType == 7;
        final boolean finalIsChampionRace = isChampionRace;
        Runnable onEnterInfoSuccess = new Runnable() {
            @Override
            public void run() {
                if (onAcceptCallback != null) {
                    onAcceptCallback.run();
                }
                // Cleared after the first run, so a repeated accept step cannot invoke the
                // caller's callback twice.
                onAcceptCallback = null;
                // The flag is 1 only for champion race invites, and it is passed with the mode to
                // the game screen.
                int championFlag = 0;
                if (finalIsChampionRace) {
                    championFlag = 1;
                }

                if (finalIsChampionRace) {
                    // For the champion race the reply is sent before entering the game screen; the
                    // other branch enters first and replies after.
                    GameConnect.getInstance().sendInviteHandleWithType(roomId, targetUid,
                            1, 7, sourceType);
                    // Inside OGameActivity the state is switched in place; from any other context
                    // the activity is started.
                    if (context instanceof OGameActivity) {
                        ((OGameActivity) context).setGameStateWithFlag(gameMode, championFlag, true);
                    } else
                        OGameActivity.startWithParams(context, gameMode, championFlag, -1, true);
                    EventBus.getDefault().post(new JumpToGameEvent());
                } else {
                    if (context instanceof OGameActivity) {
                        ((OGameActivity) context).setGameStateWithFlag(gameMode, championFlag, true);
                    } else
                        OGameActivity.startWithParams(context, gameMode, championFlag, -1, true);

                    EventBus.getDefault().post(new JumpToGameEvent());

                    // The reply type is derived from the invite type: 2 gives 4, 7 gives 7, and
                    // anything else gives 0.
                    int type = resolveRoomType();
                    GameConnect.getInstance().sendInviteHandleWithType(roomId, targetUid,
                            1, type, sourceType);
                }
            }
        };

        if (isChampionRace) {
            // Defers the accept step until the champion race manager has entry info;
            // InviteRaceListener wraps the runnable.
            ChampionRaceManager.getInstance().withEnterRaceInfo(InviteRaceListener.create(onEnterInfoSuccess));
        } else {
            onEnterInfoSuccess.run();
        }
    }


    private void loadLevelInfo(UserInfo info) {
        GradeInfo grade_info = info.grade_info;
        QualifyingLevelManager levelManager = QualifyingLevelManager.getInstance();
        RankConfig.LevelInfo levelInfo = levelManager
                .getMaxChallengerLevel(info.uid, grade_info.star, grade_info.isChallenger());
        ImageLoader.displayImage(levelInfo.url, graderIcon);
        graderText.setText(levelInfo.name);
    }

    /**
     * The entry info is ignored, and the runnable is simply run.
     */
    static void runCallback(Runnable call, ChampionEnterRaceInfo data) {
        call.run();
    }

    private void toggleIgnore() {
        // While ignore is selected, accept is disabled and the sender's uid is recorded in
        // ActionCooldown; clearing the selection removes the uid again.
        ignoreIcon.setSelected(!ignoreIcon.isSelected());
        sureButton.setEnabled(!ignoreIcon.isSelected());

        if (ignoreIcon.isSelected()) {
            ActionCooldown.getInstance().record(targetUid);
        } else {
            ActionCooldown.getInstance().remove(targetUid);
        }
    }

    private void sendRefuse() {
        String refuseReason = refuseReasonEdit.getText().toString();
        // An empty field sends a default excuse. Text of only spaces, such as two spaces, trims to
        // empty, shows a toast and keeps the dialog open without sending.
        if (refuseReason.isEmpty()) {
            refuseReason = "不好意思，现在不方便，下次约。";
        } else if (refuseReason.trim().isEmpty()) {
            //空回复
            ToastUtil.show("内容不能为空");
            return;
        }

        int type = resolveRoomType();

        // Response code 3 marks a refusal, while the accept step sends 1.
        GameConnect.getInstance().sendInviteHandleFull(roomId, targetUid, 3, type, refuseReason, sourceType);
        close();
    }

    private int resolveRoomType() {
        int type;
        if (inviteType == 2) {
            type = 4;
        } else if (inviteType == 7) {
            type = 7;
        } else {
            type = 0;
        }
        return type;
    }


    public void bind(InviteDialogManager actionListener,
                     UserInfo userInfo,
                     CounterInfo counterInfo,
                     Runnable onAcceptCallback) {
        this.actionListener = actionListener;
        // Maps the CounterInfo fields: count is the room, total the game mode, offset the invite
        // type and status the source.
        roomId = counterInfo.count;
        gameMode = counterInfo.total;
        targetUid = userInfo.uid;
        inviteType = counterInfo.offset;
        sourceType = counterInfo.status;
        updateTitle(counterInfo.offset);
        bindUser(userInfo);
        loadLevelInfo(userInfo);
        showMode(true);
        updateDesc(gameMode, inviteType);
        // Stored last; the accept step reads it and then clears it.
        this.onAcceptCallback = onAcceptCallback;
    }
}
