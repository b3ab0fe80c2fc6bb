/*
 * Provides the full-screen content of the death and revival dialog, showing the killer and the
 * length and offering revive or back to home. GameDialogUtil creates it once and calls bind with
 * the dialog that hosts it, and dismiss closes that dialog. In round matches, back can switch to a
 * cut-star panel with its own exit and revive buttons instead of leaving at once. Revive sends
 * either a user-attribute request or a revival request, and closes the dialog only after the write
 * succeeds.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.BgmPlayer;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.render.GameLogic;
import com.talvavia.snake.online.main.ui.team.OCutStarTipsView;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;

public class ReliveDialogView extends DialogContainerView {
    /**
     * Snake from the last bind with a non-null snake; null before then.
     */
    private SnakeState reviveInfo;
    /**
     * Length from the last bind; clamped by the snake and used as the revival length.
     */
    private double length;

    private TextView backText;
    private ImageView backImage;
    public TextView reliveText;
    private RelativeLayout teamDieInfoLayout;
    private RelativeLayout rootLayout;

    private OCutStarTipsView cutStarView;

    private TextView killerNameText;
    private TextView lengthText;
    /**
     * Host dialog set by bind; dismiss does nothing until then.
     */
    private Dialog reliveDialog;

    public ReliveDialogView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_death_view, this);
        teamDieInfoLayout = findViewById(R.id.ol_team_die_info_lay);
        killerNameText = findViewById(R.id.death_killer_name_tv);
        lengthText = findViewById(R.id.death_length_tv);
        backImage = findViewById(R.id.death_back_iv);
        backText = findViewById(R.id.death_back_tx);
        rootLayout = findViewById(R.id.online_death_root_lay);
        reliveText = findViewById(R.id.death_re_live_tv);
        cutStarView = findViewById(R.id.ol_cut_star_view);
        // Sizes the root layout to DensityUtil's screen width and height so the view fills the
        // screen.
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = DensityUtil.getScreenWidth();
        params.height = DensityUtil.getScreenHeight();

        rootLayout.setLayoutParams(params);
    }

    /**
     * Hides the death info and shows the cut-star panel, wiring its exit to exitToHome and its
     * revive to the same handler as the main revive text.
     */
    private void showCutStarOptions() {
        teamDieInfoLayout.setVisibility(View.INVISIBLE);
        cutStarView.setVisibility(View.VISIBLE);

        cutStarView.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitToHome();
            }
        });

        cutStarView.reviveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReviveClicked();
            }
        });
    }

    /**
     * Sends leave, then exit with code 0, closes the dialog, returns the OGameActivity home and
     * resumes background music.
     */
    private void exitToHome() {
        GameConnect.getInstance().sendLeaveGame(null);
        GameConnect.getInstance().sendExitGame(0, null);
        dismiss();
        ((OGameActivity)getContext()).returnHome();
        BgmPlayer.getInstance().resume(true);
    }

    /**
     * A request is sent only when GameState.retryCount is 2; any other value just closes the
     * dialog.
     */
    private void onReviveClicked() {
        if (GameState.retryCount != 2) {
            dismiss();
            return;
        }
        // When the bound snake's nickname differs from the logged-in uid, a user-attribute request
        // is sent instead of a revival.
        if (reviveInfo != null && !LoginUserStore.getUid().equals(reviveInfo.nickname)) {
            GameConnect.getInstance().sendUserAttribute(new WriteCallback() {
                @Override
                public void onWriteSuccess() {
                    dismiss();
                }
                @Override
                public void onWriteFailed() {
                    // On failure the dialog stays open, so the player can try again.
                    ToastUtil.show("请求失败");
                }
            });
        } else {
            // Without a bound snake, the length falls back to GameConfig.snakeKillEffectCount;
            // otherwise clampRevival bounds the stored length. The result is cut to an int, so
            // 152.7 is sent as 152.
            double revivalLength = GameConfig.snakeKillEffectCount;
            if (reviveInfo != null) {
                revivalLength = reviveInfo.clampRevival(length);
            }
            GameConnect.getInstance().sendRevival((int)revivalLength, new WriteCallback() {
                @Override
                public void onWriteSuccess() {
                    dismiss();
                    GameState.dirtyFlag = true;
                }
                @Override
                public void onWriteFailed() {
                    ToastUtil.show("请求失败");
                }
            });
        }
    }
    public void dismiss() {
        if (reliveDialog != null) {
            reliveDialog.dismiss();
        }
    }
    /**
     * A null snake leaves everything unchanged, including the host dialog. Click listeners are
     * replaced on each call, and a negative length skips the text and panel updates.
     */
    public void bind(final SnakeState snake, String killerName, final double length, Dialog dialog) {
        if (snake == null) return;
        reliveDialog = dialog;
        reviveInfo = snake;
        this.length = length;
        // Clan and round matches hide the back controls; nothing in this method makes them visible
        // again.
        if (GameState.matchInfo.isClanMode() || GameState.matchInfo.hasRound()) {
            backImage.setVisibility(View.GONE);
            backText.setVisibility(View.GONE);
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Time since the match started above 60000 ms counts as timed out.
                long now = GameLogic.elapsedTime();

                boolean islifeTimeOut = (now - GameState.matchInfo.startTime) > 60 * 1000L;
                boolean isTeamAbandonOnly = GameState.matchInfo.teamAbandonOnly;

                // Only in a round match does timeout or team-abandon-only open the cut-star panel,
                // and timeout takes priority: 70 seconds after the start shows the out-of-time
                // layout even when abandon-only is set. Every other case exits home directly.
                if (GameState.matchInfo.hasRound() && (islifeTimeOut || isTeamAbandonOnly)) {
                    if (islifeTimeOut) {
                        cutStarView.showOutTimeLayout();
                    } else if (isTeamAbandonOnly) {
                        cutStarView.showInTimeLayout();
                    }
                    showCutStarOptions();
                } else {
                    exitToHome();
                }
            }
        });

        reliveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReviveClicked();
            }
        });

        if (length < 0) return;
        // Killer names longer than 8 characters are cut to their first 8 and HTML-escaped before
        // going inside the red font tag; an empty name shows the wall-death text instead.
        if (!TextUtils.isEmpty(killerName) && killerName.length() > 8) {
            killerName = killerName.substring(0, 8);
        }
        Spanned nameStr = Html.fromHtml(TextUtils.isEmpty(killerName) ? "你撞墙死了"
                : "你被<font color=\"#FF5758\" >" + TextUtils.htmlEncode(killerName) + "</font>杀死了！");

        killerNameText.setText(nameStr);
        // Shows the length truncated to an int, for example 152.7 as 152.
        lengthText.setText(""+(int)length);
        // Restores the death info and hides the cut-star panel that an earlier death may have left
        // visible.
        teamDieInfoLayout.setVisibility(View.VISIBLE);
        cutStarView.setVisibility(View.INVISIBLE);
    }
}
