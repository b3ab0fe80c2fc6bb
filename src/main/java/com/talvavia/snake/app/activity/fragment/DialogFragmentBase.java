/*
 * A full-screen fragment layout that can be dismissed and that reports, through one optional
 * listener, when it has been detached from its container.
 */
package com.talvavia.snake.app.activity.fragment;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;

public abstract class DialogFragmentBase extends FragmentLayoutBase{

    public DialogFragmentBase(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    public void dismiss() {
        finish();
    }


    /**
     * Single slot: each call to setOnFinishListener replaces the previous listener, and null turns
     * notification off.
     */
    private OnFinishListener listener;

    /**
     * The base detach runs first, so by the time the listener is notified the fragment is already
     * detached.
     */
    @Override
    public void onDetach(FragmentContainer container) {
        super.onDetach(container);
        if (listener != null) {
            listener.onFinish();
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        public void onFinish();
    }

}
