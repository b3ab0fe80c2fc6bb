/*
 * Shows a static explanation dialog whose content comes entirely from its layout; the only wiring
 * in code is the close icon calling the inherited close(). It is opened with the static show(),
 * which wraps a new instance using the same DialogBuilder settings as ChurchExplainDialog.
 */
package com.talvavia.snake.module.social.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;

public class LoveExplainDialog extends DialogContainerView {
    private ImageView closeIcon;

    public LoveExplainDialog(Context context) {
        super(context);
        initView();
        initListener();
    }

    private void initView() {
        inflate(getContext(), R.layout.love_explain_dialog, this);

        closeIcon = (ImageView) findViewById(R.id.love_explain_dialog_close_iv);
    }

    private void initListener() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Each call creates a new dialog, with the back key enabled so it can also be dismissed
     * without the close icon.
     */
    public static void show(Context ctx) {

        DialogBuilder.create()
                .setContentView(new LoveExplainDialog(ctx))
                .setMode(1)
                .setBackKeyEnabled(true)
                .build();
    }
}
