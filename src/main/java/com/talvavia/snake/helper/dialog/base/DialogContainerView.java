/*
 * FrameLayout base for dialog content that can close itself: close() calls the one registered
 * OnCloseListener, and setCloseButtonEnable wires a child button to close(). When DialogBuilder
 * builds a dialog around such a view, it registers a listener that dismisses the dialog, so
 * close() then dismisses it. Each constructor logs creation under the runtime class's simple name,
 * so subclasses appear under their own name.
 */
package com.talvavia.snake.helper.dialog.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.lib.log.DebugLogger;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.registry.Disposable;
import com.talvavia.snake.helper.dialog.base.impl.CloseListenerHolder;
import com.talvavia.snake.helper.dialog.base.impl.OnCloseListener;

public class DialogContainerView extends FrameLayout implements
        CloseListenerHolder, Disposable {

    /**
     * Only one listener is held; registering again replaces it, and until one is registered
     * close() only logs.
     */
    protected OnCloseListener closeListener;

    public DialogContainerView(Context context) {
        super(context);

        DebugLogger.getInstance().log(getClass().getSimpleName(), "create");
    }

    public DialogContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        DebugLogger.getInstance().log(getClass().getSimpleName(), "create");
    }

    public DialogContainerView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DebugLogger.getInstance().log(getClass().getSimpleName(), "create");
    }

    @TargetApi(21)
    public DialogContainerView(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        DebugLogger.getInstance().log(getClass().getSimpleName(), "create");
    }

    @Override
    public void close() {
        DebugLogger.getInstance().log(getClass().getSimpleName(), "close");

        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void registerOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setCloseButtonEnable(@IdRes int buttonId) {
        // A missing button id is ignored; clicks pass through SingleClickListener before reaching
        // close().
        if (findViewById(buttonId) != null) {
            findViewById(buttonId).setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    close();
                }
            });
        }
    }
}
