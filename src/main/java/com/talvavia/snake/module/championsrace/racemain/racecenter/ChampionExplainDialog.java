/*
 * Race explanation dialog: show wraps a new instance in a DialogBuilder with mode 1. The
 * constructor sets a title, the explanatory text from the race config and an OK button that closes
 * the dialog.
 */
package com.talvavia.snake.module.championsrace.racemain.racecenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.ui.RaceBaseDialog;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.store.ConfigManager;

/**
 * 赛事说明弹框
 */

public class ChampionExplainDialog extends RaceBaseDialog {
    private TextView explainText;

    public static void show(Context context) {
        DialogBuilder builder = DialogBuilder.create();
        ChampionExplainDialog dialog = new ChampionExplainDialog(context);
        builder.setContentView(dialog).setMode(1).build();
    }

    public ChampionExplainDialog(Context context) {
        super(context);

        setContentView(R.layout.champion_center_explain_dialog);

        setRaceTitle("赛事相关说明");
        // race_relate_text is read from the loaded config each time a dialog is built, so a config
        // change appears on the next open.
        String explainStr = ConfigManager.getInstance().config.activityConfig.raceConfig.race_relate_text;

        explainText = (TextView)findViewById(R.id.champion_center_explain_tv);
        explainText.setText(explainStr);

        findViewById(R.id.champion_center_explain_ok_btn).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                close();
            }
        });
    }
}
