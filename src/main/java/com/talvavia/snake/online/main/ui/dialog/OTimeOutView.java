/*
 * Timeout dialog with a confirm and a reconnect button. Both are exposed as public fields, and no
 * click listeners are set here.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.online.main.GameState;

public class OTimeOutView extends DialogContainerView {

    private Context context;

    public TextView sureView;
    public TextView reconnectView;

    public OTimeOutView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_time_out_view, this);
        sureView = (TextView) findViewById(R.id.timeout_sure_tv);
        reconnectView = (TextView) findViewById(R.id.timeout_reconnect_tv);
        // Visibility is decided once, at construction, from GameState.matchInfo. Clan mode or a
        // match with rounds hides the confirm button, leaving only reconnect.
        sureView.setVisibility(GameState.matchInfo.isClanMode() || GameState.matchInfo.hasRound() ? GONE : VISIBLE);
    }

}
