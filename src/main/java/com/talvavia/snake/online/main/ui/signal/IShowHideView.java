package com.talvavia.snake.online.main.ui.signal;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An overlay of the game screen that is not part of its layout: show() puts it into the game
 * screen's container through the callback, hide() takes it out again.
 */
public class IShowHideView extends FrameLayout {

    private SignalViewCallback signalCallback;

    public IShowHideView(Context context) {
        super(context);
    }

    public void setSignalCallback(SignalViewCallback callback) {
        this.signalCallback = callback;
    }

    public void show() {
        if (signalCallback != null) {
            signalCallback.addToContainer(this);
        }
    }

    public void hide() {
        if (signalCallback != null) {
            signalCallback.removeFromContainer(this);
        }
    }
}
