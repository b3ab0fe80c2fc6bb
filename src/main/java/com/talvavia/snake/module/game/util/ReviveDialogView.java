/*
 * Shows a full-screen dialog with a title and one button. Each static show method builds the view,
 * sets the texts, makes it visible and attaches a handler. It then shows the dialog with the back
 * key and outside taps disabled. A button press closes the dialog first and then restarts the
 * game, applies a growth step or runs a callback. The free and growth variants cast the context to
 * GameActivity, so any other context throws ClassCastException on click.
 */
package com.talvavia.snake.module.game.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;

public class ReviveDialogView extends DialogContainerView {

    private TextView reviveTitle;
    private TextView reviveButton;

    public ReviveDialogView(Context context) {
        super(context);
        initViews();
    }


    public static void showFreeRevive(final Context activity) {
        ReviveDialogView mView = new ReviveDialogView(activity);
        mView.setTexts("你获得了1次复活机会", "立即复活").makeVisible().setReviveClick(v -> onFreeReviveClick(activity, v));

        DialogBuilder.create()
                .setContentView(mView)
                .setBackKeyEnabled(false)
                .setCancelableOnTouchOutside(false)
                .setWrapInMainView(false)
                .setTheme(R.style.dialog_full_70_tran)
                .setMode(1)
                .build();

    }


    /**
     * num appears in the title and is passed as-is to onGameStep when the button is pressed.
     */
    public static void showGrowthRevive(final Context activity, int num) {
        ReviveDialogView mView = new ReviveDialogView(activity);
        mView.setTexts("出生长度加" + num, "开始游戏").makeVisible().setReviveClick(v -> onGrowthReviveClick(activity, num, v));

        DialogBuilder.create()
                .setContentView(mView)
                .setBackKeyEnabled(false)
                .setCancelableOnTouchOutside(false)
                .setWrapInMainView(false)
                .setTheme(R.style.dialog_full_70_tran)
                .setMode(1)
                .build();

    }


    /**
     * Needs no GameActivity; with a null runnable the button only closes the dialog.
     */
    public static void showCallbackRevive(final Context activity, final Runnable runnable) {
        ReviveDialogView mView = new ReviveDialogView(activity);
        mView.setTexts("你获得了1次复活机会", "立即复活").makeVisible().setReviveClick(v -> onCallbackReviveClick(runnable, v));

        DialogBuilder.create()
                .setContentView(mView)
                .setBackKeyEnabled(false)
                .setCancelableOnTouchOutside(false)
                .setWrapInMainView(false)
                .setTheme(R.style.dialog_full_70_tran)
                .setMode(1)
                .build();
    }




    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.game_revive_free_view, this);
        reviveTitle = (TextView) findViewById(R.id.revive_title);
        reviveButton = (TextView) findViewById(R.id.game_revive_free_bt);

    }

    private static void onGrowthReviveClick(Context context, int growth, View v) {
        ((GameActivity) context).onGameStep(growth);
    }

    private static void onFreeReviveClick(Context context, View v) {
        ((GameActivity) context).restartGame();
    }

    private static void onCallbackReviveClick(Runnable runnable, View v) {
        if (runnable != null) {
            runnable.run();
        }
    }


    /**
     * Returns this so that setTexts and setReviveClick can be chained after it.
     */
    public ReviveDialogView makeVisible() {
        this.setVisibility(VISIBLE);
        return this;
    }

    public ReviveDialogView setTexts(String title, String button) {
        reviveTitle.setText(title);
        reviveButton.setText(button);
        return this;
    }

    /**
     * Returns void, so it must be the last call in a chain. The wrapper closes the dialog before
     * the listener runs, and a null listener only closes it.
     */
    public void setReviveClick(final View.OnClickListener onClickListener) {
        reviveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

}
