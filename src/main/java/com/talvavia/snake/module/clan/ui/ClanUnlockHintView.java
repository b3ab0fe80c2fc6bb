/*
 * Shows a fixed clan-unlock notice from its layout and closes when its OK button is tapped.
 */
package com.talvavia.snake.module.clan.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;

public class ClanUnlockHintView extends DialogContainerView implements View.OnClickListener {
    private final Context context;

    public ClanUnlockHintView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.clan_unlock_view, this);
        findViewById(R.id.tv_ok_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id check means only the OK button closes the dialog, even if another view is later
        // given this same listener.
        if(v.getId() == R.id.tv_ok_bt) {
            close();
        }
    }
}
