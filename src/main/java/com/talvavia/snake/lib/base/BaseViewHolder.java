package com.talvavia.snake.lib.base;

import android.content.Context;
import android.view.View;

/**
 * Controller of a part of a layout: holds its root view and finds views in it.
 */
public class BaseViewHolder {
    protected View rootView;

    public BaseViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return rootView.getContext();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
