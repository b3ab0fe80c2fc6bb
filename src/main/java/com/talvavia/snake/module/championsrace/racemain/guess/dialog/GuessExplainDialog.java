/*
 * Builds a race-styled dialog with a fixed question title and a body filled once, at construction,
 * with the bet manager's coin rule text. show wraps a new instance in a DialogBuilder in mode 1.
 */
package com.talvavia.snake.module.championsrace.racemain.guess.dialog;

import android.content.Context;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.ui.RaceBaseDialog;
import com.talvavia.snake.module.championsrace.racemain.guess.BetManager;

/**
 * Dialog explaining how to obtain the guess currency; its body text comes from BetManager rather
 * than from the layout.
 */
public class GuessExplainDialog extends RaceBaseDialog {

    private TextView betExplainView;

    public GuessExplainDialog(Context context) {
        super(context);
        setContentView(R.layout.squad_explain_dialog);
        setRaceTitle("如何获取猜猜币?");
        // The lookup only succeeds after setContentView has inflated the layout, so it and the
        // setText below must stay after that call.
        betExplainView = (TextView) findViewById(R.id.squad_bet_explain_tv);
        betExplainView.setText(BetManager.getInstance().getBetCoinRuleText());
    }

    public static void show(Context context) {
        DialogBuilder.create().setContentView(new GuessExplainDialog(context)).setMode(1).build();
    }
}
