/*
 * Shows a script text in a dialog and keeps at most one such dialog tracked at a time. show
 * dismisses any dialog still held in the static field, builds a new dialog around a fresh view and
 * stores it. dismiss closes the stored dialog and clears the field. The dismiss listener clears
 * the field only when the closing dialog is the one still stored, so a late dismissal of an older
 * dialog cannot drop a newer one.
 */
package com.talvavia.snake.module.social.wedding.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;

/**
 * Description : wedding flow script view
 */
public class WeddingScriptDialog extends DialogContainerView {

    /**
     * The field is static and shared by every caller; it is null when no script dialog is tracked.
     */
    private static Dialog currentDialog;

    private TextView scriptText;
    private View maskView;

    public WeddingScriptDialog(Context context) {
        super(context);
        // Inflating into this view attaches the layout's content as children of this container, so
        // bindViews can find them here.
        inflate(context, R.layout.wedding_flow_script_view, this);
        bindViews();
    }

    public static Dialog show(Context context, String text) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        WeddingScriptDialog weddingScriptDialog = new WeddingScriptDialog(context);
        weddingScriptDialog.setScript(text);

        // The back key is disabled, so the dialog stays up until dismiss is called or a later show
        // replaces it.
        currentDialog = DialogBuilder.create()
                .setContentView(weddingScriptDialog)
                .setWrapInMainView(true)
                .setBackKeyEnabled(false)
                .setMode(1)
                .build();

        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == currentDialog) {
                    currentDialog = null;
                }
            }
        });

        return currentDialog;
    }

    public static void dismiss() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    private void bindViews() {
        scriptText = (TextView) findViewById(R.id.wedding_flow_script_tv);
        maskView = findViewById(R.id.wedding_flow_script_mask_view);
        // Making the mask clickable lets it consume touches, so they do not fall through to views
        // beneath it.
        maskView.setClickable(true);
    }

    public void setScript(String script) {
        scriptText.setText(script);
    }

}
