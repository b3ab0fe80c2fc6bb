/*
 * Shows a caller-supplied explanation text with a single button that closes the dialog. The static
 * show method builds the view, which inflates its layout and sets the text inside the constructor.
 * It then hands the view to DialogBuilder with setBackKeyEnabled(true).
 */
package com.talvavia.snake.module.lottery.dialog;

import android.content.Context;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.aspect.ClickAudioAspect;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LotteryGameExplainDialog extends DialogContainerView {

    private TextView tipText;

    private TextView okButton;

    String explainText;

    public LotteryGameExplainDialog(Context context, String desc) {
        super(context);
        // The text must be stored before initViews runs, because initViews copies it into the tip
        // view.
        this.explainText = desc;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.lottery_game_explain_dialog, this);
        tipText = findViewById(R.id.lottery_game_explain_tip);
        okButton = findViewById(R.id.lottery_game_explain_ok_tv);
        tipText.setText(explainText);
        // On click, ClickAudioAspect.beforeOnClick runs first and then close(). The finally block
        // passes the join point to the analytics click hook even if close throws.
        okButton.setOnClickListener(new android.view.View.OnClickListener() { @Override public void onClick(android.view.View v) { JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v); try { ClickAudioAspect.getInstance().beforeOnClick(joinPoint);close(); } finally { ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint); } }private static JoinPoint.StaticPart onClickStaticPart = null; static { initStaticPart(); }private static void initStaticPart() { Factory factory = new Factory("LotteryGameExplainDialog.java", LotteryGameExplainDialog.class); onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.talvavia.snake.module.lottery.dialog.LotteryGameExplainDialog$1", "android.view.View", "v", "", "void"), 38); }});
    }

    public static void show(Context context, String desc) {

        DialogBuilder.create().setContentView(new LotteryGameExplainDialog(context, desc))
                .setMode(1)
                .setBackKeyEnabled(true)
                .build();
    }
}
