/*
 * Dialog content shown after a helmet reward ad has been watched; its confirm button only closes
 * the dialog. show wraps a new instance with DialogBuilder in mode 1 and passes the caller's
 * OnShowListener to the builder. That listener is how ALifeHelmetAdView learns the reward step was
 * reached.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.lib.widget.SingleClickListener;

public class ALifeHelmetAdRewardView extends DialogContainerView {

    private TextView sureButton;

    public ALifeHelmetAdRewardView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.agame_helmet_ad_reward_view, this);
        sureButton = (TextView) findViewById(R.id.helmet_sure_bt);

        // Closing is all the button does; any follow-up belongs to the listener given to show.
        sureButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    public static void show(Context context, OnShowListener listener) {
        DialogBuilder.create()
            .setContentView(new ALifeHelmetAdRewardView(context))
            .setMode(1)
            .setOnShowListener(listener)
            .build();
    }
}
