/*
 * Shows the opening screen of the proposal flow with a tip that states the configured marryPoint
 * threshold, and forwards its two buttons to the WeddingOperator: the close icon to onDismiss and
 * the propose button to onResult(true).
 */
package com.talvavia.snake.module.social.church.propose;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.social.church.WeddingOperator;

public class ProposeCoverView extends RelativeLayout {

    /**
     * Supplied by the owner; both click handlers call it without a null check, so it must be
     * non-null.
     */
    private WeddingOperator callback;
    private TextView tipsTextView;
    public ProposeCoverView(Context context,WeddingOperator operator) {
        super(context);
        this.callback=operator;
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.propose_cover_view,this);
        tipsTextView=(TextView)findViewById(R.id.propose_tips_tv);
        tipsTextView.setText(String.format("对TA的守护值达到%d，就可以求婚哦",
                ConfigManager.getInstance().config.charmSocialConfig.marryPoint));
        findViewById(R.id.covert_close_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDismiss();
            }
        });
        findViewById(R.id.covert_go_propose_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(true);
            }
        });
    }

}
