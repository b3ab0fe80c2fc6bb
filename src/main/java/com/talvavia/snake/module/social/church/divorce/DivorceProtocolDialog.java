/*
 * A dialog notice for an agreement divorce request, showing the partner's avatar and a close
 * control. showDialog wraps a new instance with DialogBuilder using mode 1. The close control
 * calls close(), which this class gets from DialogContainerView.
 */
package com.talvavia.snake.module.social.church.divorce;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.model.entity.baseEntity.Person;

/**
 * 协议离婚申请通知
 */

public class DivorceProtocolDialog extends DialogContainerView {


    private HeadIconView headIconView;
    private TextView closeView;

    public DivorceProtocolDialog(Context context, Person cp) {
        super(context);
        initView(cp);
    }

    /**
     * Builds and shows the dialog in one call; the caller gets no reference back.
     */
    public static void showDialog(Context context, Person cp) {
        DialogBuilder.create()
                .setContentView(new DivorceProtocolDialog(context, cp))
                .setMode(1).build();
    }

    private void onCloseClick(View view) {
        this.close();
    }


    /**
     * The layout must be inflated first, so the avatar and close views can be found.
     */
    private void initView(Person cp) {
        inflate(getContext(), R.layout.wedding_divorce_protocol_view, this);
        headIconView = (HeadIconView) findViewById(R.id.divorce_cp_head_iv);
        closeView = (TextView) findViewById(R.id.divorce_close_iv);
        headIconView.showAvatar(cp);
        closeView.setOnClickListener(this::onCloseClick);
    }
}
