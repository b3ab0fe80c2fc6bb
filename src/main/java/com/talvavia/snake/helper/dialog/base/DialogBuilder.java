/*
 * Fluent builder that stores dialog settings and, in build(), creates, sizes and shows a
 * BaseDialog2 around a content view. The builder stays the source of truth after build: the key,
 * dismiss and outside-click adapters call back into onKey, onDismissed and onOutsideClick, which
 * read the fields at event time, so setters called later still change behavior. The content may be
 * wrapped in a full-screen DialogMainView that animates it by mode and reports taps outside it.
 */
package com.talvavia.snake.helper.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StyleRes;
import android.view.KeyEvent;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.impl.CloseListenerHolder;
import com.talvavia.snake.helper.dialog.base.impl.OnDismissListener;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

public class DialogBuilder {
    private int themeResId = R.style.dialog_full_70_tran;

    private DialogInterface.OnKeyListener keyListener;
    private View contentView;
    /**
     * Called through its onShow() from onDismissed, that is, when the dialog is dismissed.
     */
    private OnShowListener dismissListener;
    private OnShowListener showListener;
    /**
     * Called through onDismiss() from onOutsideClick after each outside tap in the wrapped view.
     */
    private OnDismissListener outsideClickListener;
    /**
     * Entry animation chosen in DialogMainView.showView: 1, 2 or 3 animate; 0 and any other value
     * add none.
     */
    private int mode = 0;

    private boolean wrapInMainView = true;    // 默认使用DialogMainView

    // 默认开启返回事件
    private boolean backKeyEnabled = true;

    // 默认外部可点击
    private boolean cancelableOnTouchOutside = true;

    public static DialogBuilder create() {
        return new DialogBuilder();
    }

    void onDismissed(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onShow();
        }
    }

    void onOutsideClick(BaseDialog2 dialog) {
        // The outside listener below is notified whether or not this tap dismissed the dialog.
        if (cancelableOnTouchOutside) {
            dialog.dismiss();
        }

        if (outsideClickListener != null) {
            outsideClickListener.onDismiss();
        }
    }

    final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // A custom key listener replaces the default handling fully, so backKeyEnabled has no
        // effect once one is set.
        if (keyListener != null) {
            return keyListener.onKey(dialog, keyCode, event);
        } else {
            // 监听返回按钮
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // 返回钮事件取消
                if (!backKeyEnabled) {
                    // Returning true marks the back key as handled, so the dialog is not cancelled
                    // by it; this holds for both down and up events.
                    return true;
                }
            }
        }

        return false;
    }

    public DialogBuilder setTheme(@StyleRes int resId) {
        this.themeResId = resId;
        return this;
    }

    public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.keyListener = listener;
        return this;
    }

    public DialogBuilder setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public DialogBuilder setOnDismissListener(OnShowListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public DialogBuilder setOnShowListener(OnShowListener showListener) {
        this.showListener = showListener;
        return this;
    }

    public DialogBuilder setOutsideClickListener(OnDismissListener listener) {
        this.outsideClickListener = listener;
        return this;
    }

    public DialogBuilder setWrapInMainView(boolean wrapInMainView) {
        this.wrapInMainView = wrapInMainView;
        return this;
    }

    public Dialog build() {
        // Without a content view there is no context, so nothing is created and null is returned.
        if (contentView == null)
            return null;
        Context context = contentView.getContext();

        BaseDialog2 dialog = new BaseDialog2(context, themeResId);
        View content = contentView;
        if (wrapInMainView) {
            DialogMainView mainView = new DialogMainView(context);
            mainView.showView(contentView, mode);
            // Outside taps on the wrapper go through OutsideClickAdapter to onOutsideClick,
            // together with this dialog.
            mainView.setOnOutSideClickListener(OutsideClickAdapter.of(this, dialog));
            content = mainView;
        }

        dialog.setContentView(content);

        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside); // 点击外边取消
        // The wrapper fills the screen so it can catch taps around the content; unwrapped content
        // keeps its window size and is offset by shiftUp instead.
        if (wrapInMainView) {
            dialog.setFullScreen();
        } else {
            dialog.shiftUp();
        }
        // The key, close and dismiss listeners are attached after show(), so anything that happens
        // while showing does not reach them; the show listener is the one set before.
        if (showListener != null)
            dialog.setOnShowListener(d -> showListener.onShow());
        // BaseDialog2.show() may return without showing when no live Activity is found; the
        // listeners below are still set and the dialog is still returned.
        dialog.show();

        dialog.setOnKeyListener(KeyAdapter.of(this));

        if (contentView instanceof CloseListenerHolder)
            ((CloseListenerHolder) contentView).registerOnCloseListener(CloseAdapter.of(dialog));

        dialog.setOnDismissListener(DismissAdapter.of(this));

        return dialog;
    }

    public DialogBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public DialogBuilder setBackKeyEnabled(boolean backKeyEnabled) {
        this.backKeyEnabled = backKeyEnabled;
        return this;
    }

    public DialogBuilder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        return this;
    }
}
