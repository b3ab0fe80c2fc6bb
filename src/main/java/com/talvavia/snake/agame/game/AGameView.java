/*
 * Abstract frame that inflates a subclass's layout, binds the GL surface and overlay widgets
 * inside it, and runs what follows the player's death. handleGameEnd narrows
 * SettleParams.canRevive and then shows either the revive overlay with a countdown or the
 * settlement through LifeGameOverController. Every revive choice leads to continueGame, which
 * stops the countdown, prepares the scene's next frame and hides both overlays. The reset methods
 * restore controls and widgets between rounds.
 */
package com.talvavia.snake.agame.game;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.widget.ADebugInfoView;
import com.talvavia.snake.agame.game.widget.AGameControllerView;
import com.talvavia.snake.agame.game.widget.AGameExpressiveForceView;
import com.talvavia.snake.agame.game.widget.AGameInfoView;
import com.talvavia.snake.agame.game.widget.AGameLifeHonorView;
import com.talvavia.snake.agame.game.widget.AGameOperateSkillView;
import com.talvavia.snake.agame.game.widget.AGameReliveView;
import com.talvavia.snake.agame.game.widget.AGameTipsView;
import com.talvavia.snake.agame.game.widget.gameover.AGameOverView;
import com.talvavia.snake.agame.over.LifeGameOverController;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.model.entity.game.OffGameScoreInfoLife;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.game.logic.ReviveManager;

public abstract class AGameView extends FrameLayout {
    public AGameGLSurfaceView glView;
    public ADebugInfoView debugView;
    public AGameControllerView controllerView;
    public AGameOperateSkillView skillView;
    public AGameReliveView reliveView;
    public AGameOverView gameOverView;
    public AGameInfoView infoView;
    public AGameExpressiveForceView forceView;
    public AGameLifeHonorView honorView;
    public AGameTipsView tipsView;


    public LifeGameOverController overController;


    public AGameView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The layout must contain every id bound in initViews, because resetControls and the skill
     * calls use those widgets right after binding.
     */
    protected abstract int getLayoutId();


    /**
     * Runs from the constructor, so a subclass's getLayoutId is called before that subclass's own
     * field initializers have run.
     */
    protected void initViews(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        glView = (AGameGLSurfaceView) findViewById(R.id.view_agame_glsurface);
        debugView = (ADebugInfoView) findViewById(R.id.view_agame_debug_info);
        controllerView = (AGameControllerView) findViewById(R.id.view_agame_controller);
        skillView = (AGameOperateSkillView) findViewById(R.id.view_agame_operate_skill);
        reliveView = (AGameReliveView) findViewById(R.id.view_agame_relive);
        gameOverView = (AGameOverView) findViewById(R.id.view_agame_over);
        infoView = (AGameInfoView) findViewById(R.id.view_agame_info);
        forceView = (AGameExpressiveForceView) findViewById(R.id.view_agame_expressive_force);
        honorView = (AGameLifeHonorView) findViewById(R.id.view_agame_honor);
        tipsView = (AGameTipsView) findViewById(R.id.view_agame_tip);

        resetControls();
        // viceSkillBtns[0] belongs to this single vice skill, and showGameOver reads its count.
        skillView.setMainSkill(2);
        skillView.setViceSkills(new int[]{4});

        // Created last, once every widget it may use has been bound.
        overController = new LifeGameOverController(AGameView.this);
    }

    /**
     * Filled by the GL renderer when the player dies. handleGameEnd may turn canRevive off before
     * the result is shown.
     */
    public static class SettleParams {
        public int score;
        public int killCount;
        public int rank;
        public int length;
        public int bestLength;
        public int skinId;
        public int coins;
        public int maxCombo;
        public int duration;
        public boolean canRevive;
    }

    public void handleGameEnd(SettleParams s) {
        SoundEffectManager.getLobbyInstance().playSound(60);
        // canRevive stays true only if ReviveManager accepts the next revive number, which is the
        // revives used so far plus one; after one ad revive it asks about 2.
        s.canRevive = s.canRevive && ReviveManager.isLevelConfigured(8, reliveView.appleReviveCount + reliveView.adReviveCount + 1);
        // Both overlays are hidden first, so only the chosen one is visible afterwards.
        reliveView.setVisibility(GONE);
        gameOverView.setVisibility(GONE);
        if(s.canRevive) {
            // Declining leads to the settlement, while free, paid and ad revives all resume the
            // game through continueGame.
            reliveView.bind(s, new AGameReliveView.ReviveListener() {
                @Override
                public void onReviveShown() {
                }

                @Override
                public void onReviveCancel() {
                    reliveView.setVisibility(GONE);
                    showGameOver(s);
                }

                @Override
                public void onFreeRevive() {
                    continueGame();
                }

                @Override
                public void onPaidRevive() {
                    continueGame();
                }

                @Override
                public void onAdRevive() {
                    continueGame();
                }
            });
            reliveView.setVisibility(VISIBLE);
            // The countdown starts only once the overlay is visible.
            reliveView.startCountdown();
        } else {
            showGameOver(s);
        }
    }

    /**
     * Passes the canRevive value as narrowed by handleGameEnd.
     */
    private void showGameOver(SettleParams s) {
        // In the order of settleGame's parameters; the helmets used are those the helmet button
        // (vice skill 4) took off the owned count this game, one per crash a helmet saved.
        overController.settleGame(s.length, s.killCount, s.score, s.maxCombo,
                s.bestLength,
                s.coins, s.skinId,
                LoginUserStore.getItemCount(20005) - skillView.viceSkillBtns[0].getValidCount(), s.duration,
                reliveView.getAppleReviveCount(),
                reliveView.getAdReviveCount(),
                s.canRevive, true);
    }

    public void showScoreInfo(OffGameScoreInfoLife info) {
        // The result is shown only when GameConstants.resultHidden is false.
        if(!GameConstants.resultHidden) {
            gameOverView.showResult(info.score, info.killCount, info.comboMax, info.skinId, info.add_gold_coin, info.limit_text,
                    info.aliveTime, info.isNewRecord, info.rewardInfos);
        }
    }

    /**
     * Lighter than resetAll: it leaves the controls, info, honor and overlay visibility as they
     * are.
     */
    public void resetViews() {
        skillView.refreshSkills();
        reliveView.reset();
    }

    public void resetAll() {
        resetControls();
        infoView.reset();
        honorView.refresh();

        reliveView.reset();
        reliveView.setVisibility(GONE);
        gameOverView.setVisibility(GONE);
    }

    protected void resetControls() {
        controllerView.applyOperateSide();
        skillView.updateMainSkillSide();
    }

    public void continueGame() {
        // The countdown is stopped before the overlays are hidden, so it does not keep running
        // behind a resumed game.
        reliveView.cancelCountdown();
        glView.session.scene.prepareFrame();

        reliveView.setVisibility(GONE);
        gameOverView.setVisibility(GONE);
    }
}
