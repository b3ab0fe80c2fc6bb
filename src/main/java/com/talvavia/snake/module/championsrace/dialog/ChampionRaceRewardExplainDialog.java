/*
 * Explains how to collect a cash prize: it shows a contact line from the reward config, a fixed
 * tax and timing note, and an OK button and a close icon that both dismiss it. show records in
 * UserPrefs that it has been displayed. ChampionRaceRewardDialog reads that record to open it on
 * its own at most once after a claim, while its explain link can open it again at any time.
 */
package com.talvavia.snake.module.championsrace.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.ConfigManager;

public class ChampionRaceRewardExplainDialog extends DialogContainerView {

    private TextView tipTv;
    private TextView okTv;
    private ImageView closeIv;
    private TextView qqTv;

    public ChampionRaceRewardExplainDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.champion_race_reward_explain_dialog, this);
        tipTv = (TextView) findViewById(R.id.race_reward_explain_tip_tv);
        okTv = (TextView) findViewById(R.id.race_reward_explain_ok_tv);
        closeIv = (ImageView) findViewById(R.id.race_reward_explain_close_iv);
        qqTv = (TextView) findViewById(R.id.race_reward_explain_QQ_tv);
        // The contact text comes from ConfigManager's reward config, read once when the views are
        // built.
        qqTv.setText(ConfigManager.getInstance().config.rewardConfig.money_reward_contact);

        tipTv.setText("1.恭喜获得现金大奖，请尽快联系客服登记领奖信息；\n\n2.所得奖励根据国家规定，将缴纳20%个人所得税；\n\n3." +
                "奖励信息的确认和奖励发放将在2周内完成。\n");

        okTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });

        closeIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    /**
     * The preference is written before the dialog is built, so the flag is set on every call,
     * including the first.
     */
    public static void show(Context context) {
        UserPrefs.getInstance().putBoolean("KEY_CHAMPION_RACE_HAS_SHOW_REAL_REWARD_DIALOG", true);

        DialogBuilder.create()
                .setContentView(new ChampionRaceRewardExplainDialog(context))
                .setMode(1)
                .setBackKeyEnabled(true)
                .build();
    }

}
