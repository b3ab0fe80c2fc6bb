/*
 * Tutorial variant of the life game screen. It uses its own layout and adds a return button that
 * asks before quitting the tutorial. It replaces end-of-game settlement and reset with reduced
 * versions. It also links its skill view back to itself so that skill clicks can reach the running
 * scene.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.ui.AGameLifeView;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.helper.dialog.ui.DoubleButtonDialog;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;

public class ALifeTutorialGameView extends AGameLifeView {

    public ImageView returnButton;
    public ALifeTutorialView tutorialView;

    public ALifeTutorialGameView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.agame_tutorial_life;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);

        // The layout must supply an ALifeTutorialOperateSkillView as skillView, or the cast that
        // follows throws. The back reference stored there is how onHelmetSkillClick reaches the
        // game scene.
        returnButton = (ImageView) findViewById(R.id.view_game_return_bt);
        ((ALifeTutorialOperateSkillView)skillView).gameView = this;

        ViewHelper.addClickEffect(returnButton);
        returnButton.setOnClickListener(v -> showExitDialog(v));
    }

    @Override
    public void handleGameEnd(AGameView.SettleParams settleData) {
        // A game end only shows a toast; nothing in settleData is used.
        ToastUtil.show("game over");
    }

    @Override
    public void resetViews() {
        // Resetting views only refreshes the skill buttons.
        skillView.refreshSkills();
    }



    @Override
    public void resetAll() {
        // Clears the controls and the info panel.
        resetControls();
        infoView.reset();
    }

    private void showExitDialog(View v) {
        DoubleButtonDialog.createBuilder(getContext())
                .setContent("要退出新手引导吗？")
                .setSureText("退出")
                .setCancelText("取消")
                .setCallback(new ConfirmClickListener() {
                    @Override
                    public void onClickSure() {
                        // Confirming ends the tutorial through the activity, passing false to
                        // finishTutorial. The cast requires the context's activity to be an
                        // ALifeTutorialActivity. Cancel does nothing here.
                        ALifeTutorialActivity activity = (ALifeTutorialActivity)ContextUtil.getActivity(getContext());
                        activity.finishTutorial(false);
                    }

                    @Override
                    public void onClickCancel() {

                    }
                })
                .show();
    }
}
