/*
 * Shows a dialog built from the clan_vice_caption layout that takes no data and has no callback.
 * Its only action is the OK button, which closes it.
 */
package com.talvavia.snake.module.clan.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;

public class ClanManyViceCaptionView extends DialogContainerView {

    public ClanManyViceCaptionView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.clan_vice_caption, this);
        findViewById(R.id.tv_ok_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }
}
