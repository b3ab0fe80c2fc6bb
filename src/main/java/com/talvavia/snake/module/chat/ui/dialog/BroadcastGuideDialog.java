/*
 * Shows a guide panel inside the shared dialog container, and tapping the guide text closes it.
 * Both static entry points build a fresh instance and hand it to DialogHelper in mode 1. One
 * passes no show listener and the other forwards the caller's listener.
 */
package com.talvavia.snake.module.chat.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.lib.widget.SingleClickListener;

public class BroadcastGuideDialog extends DialogContainerView{

    private TextView guideTextView;

    public BroadcastGuideDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.broadcast_guide_dialog, this);

        guideTextView = (TextView) findViewById(R.id.broadcast_guide_tv);

        // The guide text itself is the dismiss control; closing goes through the container's own
        // close().
        guideTextView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                BroadcastGuideDialog.this.close();
            }
        });

    }


    public static void show(Context context) {
        DialogHelper.showDialog(context, new BroadcastGuideDialog(context), 1, null);
    }

    /**
     * Same as show() except that the caller's listener is handed to DialogHelper instead of null.
     */
    public static void showWithCallback(Context context,OnShowListener onShowListener){
        DialogHelper.showDialog(context, new BroadcastGuideDialog(context), 1, onShowListener);
    }
}
